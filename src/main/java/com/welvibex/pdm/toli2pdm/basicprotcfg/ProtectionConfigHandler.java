/*
 * Creates protection configs for a type and setting group, and decides whether to accept one.
 */
package com.welvibex.pdm.toli2pdm.basicprotcfg;

public abstract interface ProtectionConfigHandler
{
  public abstract ProtectionConfig createProtectionConfig(ProtectionConfig.Type type, ProtectionConfig.SettingGroup settingGroup);

  public abstract boolean acceptConfig(ProtectionConfig config);
}
