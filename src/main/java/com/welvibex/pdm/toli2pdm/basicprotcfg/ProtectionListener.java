/*
 * Callbacks for a config changed at an index in a setting group, and for ready data.
 */
package com.welvibex.pdm.toli2pdm.basicprotcfg;

public abstract interface ProtectionListener
{
  public abstract void onConfigChanged(int index, ProtectionConfig config, ProtectionConfig.SettingGroup settingGroup);

  public abstract void onDataReady(ProtectionConfigurable configurable);
}
