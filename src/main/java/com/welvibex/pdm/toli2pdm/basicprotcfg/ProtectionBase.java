/*
 * Holds one protection function's settings for one setting group as a committed set of values plus
 * a pending (edit) set, and converts between that state, ProtectionConfig objects and
 * setting-group control blocks (tCdcSgcb). applyConfig writes a ProtectionConfig into either set,
 * and toConfig reads the sets back with pending values overriding committed ones.
 * buildConfigFromSgcb turns the members of an incoming sgcb into a ProtectionConfig, and toSgcb
 * packs the subclass's getCommons members for sending. Pending numeric fields use -1, and
 * pendingBool uses null, to mean no change from the committed value. updateGroup, resolveGroup and
 * markPendingChange track which group is active or being edited, and that choice steers the group
 * written by toConfig and toSgcb.
 */
package com.welvibex.pdm.toli2pdm.basicprotcfg;

import com.welvibex.pdm.cdc.common.DateTimeFormatTI081;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.ens.tCdcEnsOpDlBeh;
import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcEng;
import com.welvibex.pdm.cdc.tCdcSgcb;
import app.breaker.data.refs.BreakerDataRefs;

/**
 * Subclasses must supply getCommons and updatePublishState, and may override roundSetMag,
 * applyGroupMag, setSetMag and refresh, which here pass values through or do nothing.
 */
public abstract class ProtectionBase
{
  private String[] settingNames = null;
  private ProtectionConfig.SettingGroup[] settingGroups = null;
  /**
   * Group-dependent ratio written through updateFloat; reset never clears it, and only the
   * constructor sets it to 0.
   */
  private float committedFloat;
  private int committedInt;
  private float committedSetMag;
  private float committedScale;
  private Boolean committedBool;
  /**
   * reset sets this to 0 while updateFloat uses -1 for no change, so readers must treat any value
   * not above 0 as unset.
   */
  private float pendingFloat;
  private int pendingInt;
  private float pendingSetMag;
  private float pendingScale;
  private Boolean pendingBool;
  private ProtectionConfig.SettingGroup currentGroup;
  private boolean edited = false;

  private ProtectionConfig.Type type;
  private tCdcTime primaryTime;
  private tCdcTime secondaryTime;
  private ProtectionConfig.SettingGroup group;
  private boolean enabled;
  protected iPdmPublisher publisher;
  protected boolean publishNeeded;
  /**
   * Set by markPendingChange and cleared by consumePendingChange; while set, toConfig and toSgcb
   * address SETTING_GROUP_ERMS and isGroupMatch is true.
   */
  private boolean pendingChange = false;
  private ProtectionConfig.SettingGroup resolvedGroup;
  /**
   * Raised by incrementCounter; isExhausted reports true from 3 on, and reset(false) returns it to
   * 0.
   */
  int retryCount = 0;

  public ProtectionBase(ProtectionConfig.Type configType, ProtectionConfig.SettingGroup settingGroup)
  {
    this.group = settingGroup;
    this.type = configType;
    this.currentGroup = ProtectionConfig.SettingGroup.UNKNOWN;
    this.enabled = true;
    this.publishNeeded = false;
    this.resolvedGroup = ProtectionConfig.SettingGroup.UNKNOWN;
    this.committedFloat = 0.0F;
    // reset(false) puts the committed values at their -1 or null markers, so toConfig returns null
    // until a config has been applied.
    reset(false);
  }

  /**
   * Compares with equals, and requires setSettingGroups to have been called first.
   */
  private boolean hasErmsGroup()
  {
    for (ProtectionConfig.SettingGroup g : this.settingGroups)
    {
      if (!(g.equals(ProtectionConfig.SettingGroup.SETTING_GROUP_ERMS)))
        continue;
      return true;
    }

    return false;
  }

  /**
   * In pending mode the value is kept only when it differs from a known committed value; with no
   * committed value, or an equal one, pendingBool becomes null. Example: committed true with value
   * false stores false, while value true stores null.
   */
  private final void updateBool(boolean value, boolean pending)
  {
    if (pending)
    {
      boolean conflict = false;
      if (this.committedBool != null)
        conflict = value != this.committedBool.booleanValue();

      this.pendingBool = (conflict ? Boolean.valueOf(value) : null);
    }
    else
    {
      this.committedBool = Boolean.valueOf(value);
    }
  }

  /**
   * In pending mode a value equal to the committed one is stored as -1, so -1 doubles as the
   * no-change marker; committed mode stores the value as given.
   */
  private final void updateInt(int value, boolean pending)
  {
    if (pending)
    {
      this.pendingInt = ((value == this.committedInt) ? -1 : value);
    }
    else
    {
      this.committedInt = value;
    }
  }

  /**
   * Same pending rule as updateInt, with -1.0F as the no-change marker.
   */
  private final void updateSetMag(float value, boolean pending)
  {
    if (pending)
    {
      this.pendingSetMag = ((value == this.committedSetMag) ? -1.0F : value);
    }
    else
    {
      this.committedSetMag = value;
    }
  }

  /**
   * Same pending rule as updateInt, with -1.0F as the no-change marker.
   */
  private final void updateScale(float value, boolean pending)
  {
    if (pending)
    {
      this.pendingScale = ((value == this.committedScale) ? -1.0F : value);
    }
    else
    {
      this.committedScale = value;
    }
  }

  /**
   * Returns null for an index outside the configured list, negative indices included.
   */
  private ProtectionConfig.SettingGroup groupAt(int index)
  {
    ProtectionConfig.SettingGroup[] sgs = getSettingGroups();
    return ((index >= 0) && (index < sgs.length) ? sgs[index] : null);
  }

  /**
   * Compares by identity, and returns -1 for null, for a group without a name, or for one not in
   * the list; toSgcb passes the result on as an index.
   */
  private int indexOfGroup(ProtectionConfig.SettingGroup g)
  {
    ProtectionConfig.SettingGroup[] groups = getSettingGroups();

    if ((g != null) && (g.getName() != null))
    {
      for (int i = 0; i < groups.length; ++i)
      {
        if (g == groups[i])
          return i;
      }
    }

    return -1;
  }

  /**
   * Takes the config's start time when it is valid. A null config, a missing or invalid time and
   * both alarm types all yield tCdcTime(0L, 2); with a null config the first test in the second
   * condition is already true, so getType is never reached.
   */
  public static tCdcTime primaryTimeOf(ProtectionConfig config)
  {
    tCdcTime config_primaryTime = null;
    if ((config != null) && (config.getStartTime() != null) && (config.getStartTime().IsValid()))
    {
      config_primaryTime = config.getStartTime().getIntoTCdcTime();
    }

    if ((config_primaryTime == null) || (config.getType() == ProtectionConfig.Type.GroundFaultAlarm) || (config.getType() == ProtectionConfig.Type.EarthFaultAlarm))
    {
      config_primaryTime = new tCdcTime(0L, 2);
    }
    return config_primaryTime;
  }

  /**
   * Mirrors primaryTimeOf, using the config's end time.
   */
  public static tCdcTime secondaryTimeOf(ProtectionConfig config)
  {
    tCdcTime config_secondaryTime = null;
    if ((config != null) && (config.getEndTime() != null) && (config.getEndTime().IsValid()))
    {
      config_secondaryTime = config.getEndTime().getIntoTCdcTime();
    }

    if ((config_secondaryTime == null) || (config.getType() == ProtectionConfig.Type.GroundFaultAlarm) || (config.getType() == ProtectionConfig.Type.EarthFaultAlarm))
    {
      config_secondaryTime = new tCdcTime(0L, 2);
    }

    return config_secondaryTime;
  }

  public final boolean isEdited()
  {
    return this.edited;
  }

  public boolean isExhausted()
  {
    return (this.retryCount >= 3);
  }

  /**
   * True only when a pending bool differs from the committed one, as updateBool keeps it.
   */
  public final boolean hasBoolValue()
  {
    return (getBool(true) != null);
  }

  public final boolean isPublishNeeded()
  {
    return this.publishNeeded;
  }

  public final boolean isEnabled()
  {
    return this.enabled;
  }

  public void incrementCounter()
  {
    this.retryCount += 1;
  }

  /**
   * Hook that buildConfigFromSgcb applies to non-negative magnitudes; here the value comes back
   * unchanged.
   */
  protected float roundSetMag(float mag, boolean editPhase)
  {
    return mag;
  }

  public abstract void updatePublishState();

  /**
   * reset(true) drops only the pending values and the edit flag. reset(false) also clears the
   * committed values, both times and the retry counter.
   */
  public void reset(boolean updateEdit)
  {
    if (!(updateEdit))
    {
      this.committedInt = -1;
      this.committedSetMag = -1.0F;
      this.committedScale = -1.0F;
      this.committedBool = null;
      this.primaryTime = new tCdcTime();
      this.secondaryTime = new tCdcTime();
      this.retryCount = 0;
    }
    this.pendingInt = -1;
    this.pendingSetMag = -1.0F;
    this.pendingScale = -1.0F;
    this.pendingBool = null;
    this.pendingFloat = 0.0F;
    this.edited = false;
  }

  /**
   * Reacts only to this function's reference, ignoring the LD name. An out-of-range index sets
   * currentGroup to null, which isGroupMatch then counts as a match.
   */
  public final void updateGroup(tCdcORef ref, int newGroup)
  {
    if ((getRef() != null) && (getRef().equalsIgnoreLdName(ref)))
      this.currentGroup = groupAt(newGroup);
  }

  public final void setCurrentGroup(ProtectionConfig.SettingGroup g)
  {
    this.currentGroup = g;
  }

  /**
   * Writes the committed ratio (committedFloat) through updateFloat; the magnitude itself is not
   * touched.
   */
  public void setSetMag(float value)
  {
    updateFloat(value, false);
  }

  /**
   * Does nothing here; subclasses that track a per-group ratio override it.
   */
  public void applyGroupMag(float value, ProtectionConfig.SettingGroup group, boolean publish)
  {
  }

  public void setEdited(boolean editorSession)
  {
    this.edited = editorSession;
  }

  public final void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }

  /**
   * In pending mode a value equal to committedFloat is stored as -1.
   */
  protected final void updateFloat(float value, boolean pending)
  {
    if (pending)
    {
      this.pendingFloat = ((value == this.committedFloat) ? -1.0F : value);
    }
    else
    {
      this.committedFloat = value;
    }
  }

  public final void setPublisher(iPdmPublisher pub)
  {
    this.publisher = pub;
  }

  /**
   * Like updateGroup, but maps an out-of-range index to UNKNOWN and returns whether the resolved
   * group changed, compared by identity. Example: resolved UNKNOWN and a matching ref with index 0
   * of a two-group list gives the first group and true.
   */
  public final boolean resolveGroup(tCdcORef updtref, int updtgroup)
  {
    ProtectionConfig.SettingGroup old = getResolvedGroup();

    if ((getRef() != null) && (getRef().equalsIgnoreLdName(updtref)))
    {
      this.resolvedGroup = groupAt(updtgroup);
      if (this.resolvedGroup == null)
        this.resolvedGroup = ProtectionConfig.SettingGroup.UNKNOWN;
    }
    return (getResolvedGroup() != old);
  }

  public final void setSettingNames(String[] value)
  {
    this.settingNames = value;
  }

  public final void setSettingGroups(ProtectionConfig.SettingGroup[] value)
  {
    this.settingGroups = value;
  }

  /**
   * Returns false for a config of another type or group. With pending true, or a config whose
   * isInhibited is true, it writes magnitude, scale, extra and enabled into the chosen set, and
   * committed mode also takes both times and the enabled flag. Otherwise every value is cleared
   * and the function is disabled.
   */
  public boolean applyConfig(ProtectionConfig config, boolean pending)
  {
    boolean applied = false;

    if ((config.getType() != getType()) || (getGroup() != config.getSettingGroup()))
    {
      return false;
    }

    if ((pending) || (config.isInhibited()))
    {
      applied = true;
      updateSetMag(config.getPickupCurrent(), pending);
      updateScale(config.getSecondaryLevel(), pending);
      updateInt(config.getExtra(), pending);
      updateBool(config.isEnabled(), pending);

      if (!(pending))
      {
        this.primaryTime = secondaryTimeOf(config);
        this.secondaryTime = primaryTimeOf(config);
        this.enabled = config.isInhibited();
      }

    }
    else
    {
      // This also drops the committed magnitude, so toConfig returns null afterwards.
      reset(false);
      this.enabled = false;
    }

    return applied;
  }

  /**
   * Reads and clears the flag set by markPendingChange, so only the first call after marking
   * returns true.
   */
  public boolean consumePendingChange()
  {
    if (this.pendingChange)
    {
      this.pendingChange = false;
      return true;
    }
    return false;
  }

  /**
   * Returns null when the sgcb names this function neither as destination nor as source, when its
   * edit group index does not select this object's group, or when either member list is missing or
   * empty. A nonzero quality yields a config with everything disabled and zeroed. Otherwise the
   * sgcb's new members are merged over the current ones, each found by its DO name.
   */
  public ProtectionConfig buildConfigFromSgcb(tCdcSgcb sgcb, boolean pending)
  {
    ProtectionConfig pConfig = null;
    tCdcEng newModEng = null;
    tCdcAsg newOpDlTmAsg = null;
    float voidVal = 0.0F;

    // && binds tighter than ||, so this reads: no ref, or a ref that matches neither destination
    // nor source.
    if ((getRef() == null) || (!(getRef().equalsIgnoreLdName(sgcb.getDst()))) && (!(getRef().equalsIgnoreLdName(sgcb.getSrc()))))
    {
      return pConfig;
    }

    if (getGroup() != groupAt(sgcb.getEditSettingGroup()))
    {
      return pConfig;
    }

    if (sgcb.getQuality() != 0)
    {
      pConfig = new ProtectionConfig(getType(), getGroup(), false, false, null, null, 0.0F, 0.0F, 0.0F, 0.0F, 0);
    }
    else
    {
      int curveState = -1;
      tCdcEng newCrvEng = null;

      // The pending member list is used when the sgcb is in edit state, so the merge runs against
      // what is being edited.
      tCdcCommon[] currentMembers = getCommons(sgcb.isEdited());
      if ((currentMembers == null) || (sgcb.getSettings() == null) || (sgcb.getSettings().length == 0))
      {
        return null;
      }

      tCdcCommon[] newMembers = sgcb.getSettings();
      tCdcAsg newSetMagAsg = null;
      // Mod members carry their own timestamp; all other members share one, over current and new members
      tCdcTime modTime = new tCdcTime();
      tCdcTime settingTime = new tCdcTime();
      tCdcAsg currentSetMagAsg = null;
      tCdcEng currentCurveEng = null;
      tCdcAsg currentOpDlTmAsg = null;
      tCdcEng currentModEng = null;
      // Crv and OpDlBeh both fill the curve slot, so a later member in the array replaces an
      // earlier one.
      for (int i = 0; i < currentMembers.length; ++i)
      {
        if (currentMembers[i].getSrc().getDOName().equals("StrVal"))
        {
          currentSetMagAsg = ((tCdcAsg)currentMembers[i]);
          if (settingTime.getMse() < currentMembers[i].getTime().getMse())
          {
            settingTime = currentMembers[i].getTime();
          }
        }
        else if (currentMembers[i].getSrc().getDOName().equals("OpDlTm"))
        {
          currentOpDlTmAsg = ((tCdcAsg)currentMembers[i]);
          if (settingTime.getMse() < currentMembers[i].getTime().getMse())
            settingTime = currentMembers[i].getTime();
        }
        else if (currentMembers[i].getSrc().getDOName().equals("Crv"))
        {
          currentCurveEng = ((tCdcEng)currentMembers[i]);
          if (settingTime.getMse() < currentMembers[i].getTime().getMse())
          {
            settingTime = currentMembers[i].getTime();
          }
        }
        else if (currentMembers[i].getSrc().getDOName().equals("Mod"))
        {
          currentModEng = ((tCdcEng)currentMembers[i]);
          if (modTime.getMse() < currentMembers[i].getTime().getMse())
          {
            modTime = currentMembers[i].getTime();
          }
        }
        else if (currentMembers[i].getSrc().getDOName().equals("OpDlBeh"))
        {
          currentCurveEng = ((tCdcEng)currentMembers[i]);
          if (settingTime.getMse() < currentMembers[i].getTime().getMse())
          {
            settingTime = currentMembers[i].getTime();
          }
        }

      }

      // Incoming members are sorted the same way; each kind found here wins in the merge below,
      // and their times join the latest-time search.
      for (int i = 0; i < newMembers.length; ++i)
      {
        tCdcORef memberRef = newMembers[i].getSrc();
        if (memberRef.getDOName().equals("StrVal"))
        {
          newSetMagAsg = ((tCdcAsg)newMembers[i]);
          if (settingTime.getMse() < newMembers[i].getTime().getMse())
          {
            settingTime = newMembers[i].getTime();
          }
        }
        else if (newMembers[i].getSrc().getDOName().equals("OpDlTm"))
        {
          newOpDlTmAsg = ((tCdcAsg)newMembers[i]);
          if (settingTime.getMse() < newMembers[i].getTime().getMse())
          {
            settingTime = newMembers[i].getTime();
          }
          
        }
        else if (newMembers[i].getSrc().getDOName().equals("Crv"))
        {
          newCrvEng = ((tCdcEng)newMembers[i]);
          if (settingTime.getMse() < newMembers[i].getTime().getMse())
          {
            settingTime = newMembers[i].getTime();
          }
        }
        else if (newMembers[i].getSrc().getDOName().equals("Mod"))
        {
          newModEng = ((tCdcEng)newMembers[i]);
          if (modTime.getMse() < newMembers[i].getTime().getMse())
          {
            modTime = newMembers[i].getTime();
          }
        }
        else if (newMembers[i].getSrc().getDOName().equals("OpDlBeh"))
        {
          newCrvEng = ((tCdcEng)newMembers[i]);
          if (settingTime.getMse() < newMembers[i].getTime().getMse())
          {
            settingTime = newMembers[i].getTime();
          }
        }

      }

      DateTimeFormatTI081 modTS = DateTimeFormatTI081.GetDateTimeFormatCdcTime(modTime);
      DateTimeFormatTI081 settingTS = DateTimeFormatTI081.GetDateTimeFormatCdcTime(settingTime);

      // A new magnitude wins. In pending mode it is passed through the current member's
      // cloneFormatedAsg, and with no current member it becomes -1. Without a new value the
      // current one is used, and with neither the result is -1.
      float mag = 0.0F;
      if (newSetMagAsg != null)
      {
        if (pending)
        {
          if (currentSetMagAsg != null)
            mag = currentSetMagAsg.cloneFormatedAsg(newSetMagAsg.getFloatSetMag()).getFloatSetMag();
          else
            mag = -1.0F;
        }
        else
        {
          mag = newSetMagAsg.getFloatSetMag();
        }
      }
      else if (currentSetMagAsg != null)
      {
        mag = currentSetMagAsg.getFloatSetMag();
      }
      else
      {
        mag = -1.0F;
      }
      // Only non-negative magnitudes are rounded, and every negative one is normalised to -1.
      if (mag >= 0.0F)
      {
        mag = roundSetMag(mag, sgcb.isEdited());
      }
      else
      {
        mag = -1.0F;
      }

      // The delay follows the magnitude rules, except that a pending new value with no current
      // member is taken as given.
      float opDlTime = 0.0F;
      if (newOpDlTmAsg != null)
      {
        if (pending)
        {
          if (currentOpDlTmAsg != null)
            opDlTime = currentOpDlTmAsg.cloneFormatedAsg(newOpDlTmAsg.getFloatSetMag()).getFloatSetMag();
          else
            opDlTime = newOpDlTmAsg.getFloatSetMag();
        }
        else
        {
          opDlTime = newOpDlTmAsg.getFloatSetMag();
        }
      }
      else if (currentOpDlTmAsg != null)
      {
        opDlTime = currentOpDlTmAsg.getFloatSetMag();
      }
      else
      {
        opDlTime = -1.0F;
      }

      // In pending mode the new curve's stVal is mapped through the current member's stValToSetVal
      // and createNewCdcEng; with neither member present the result stays -1.
      if (newCrvEng != null)
      {
        if ((pending) && (currentCurveEng != null))
        {
          curveState = currentCurveEng.createNewCdcEng(currentCurveEng.stValToSetVal(newCrvEng.getStVal())).getSetVal();
        }
        else
        {
          curveState = newCrvEng.getSetVal();
        }
      }
      else if (currentCurveEng != null)
      {
        curveState = currentCurveEng.getSetVal();
      }
      else
      {
        curveState = -1;
      }
      // OpDlBeh members hold the curve selection inverted
      if ((curveState >= 0) && (((currentCurveEng != null) && (currentCurveEng.getTheCdcEns() instanceof tCdcEnsOpDlBeh)) || ((newCrvEng != null) && (newCrvEng.getTheCdcEns() instanceof tCdcEnsOpDlBeh))))
      {
        curveState = 1 - curveState;
      }
      // Stays false with no Mod member; otherwise it is true for any Mod stVal other than 2.
      boolean enabled = false;
      if (newModEng != null)
      {
        if ((pending) && (currentModEng != null))
        {
          tCdcEng tmp = currentModEng.createNewCdcEng(currentModEng.stValToSetVal(newModEng.getStVal()));
          enabled = (tmp.getStVal() != 2);
        }
        else
        {
          enabled = (newModEng.getStVal() != 2);
        }
      }
      else if (currentModEng != null)
      {
        enabled = (currentModEng.getStVal() != 2);
      }

      // This branch runs only with quality 0, so inhibit starts true, and in pending mode
      // isEnabled() replaces it.
      boolean inhibit = sgcb.getQuality() == 0;
      if (pending)
      {
        inhibit = isEnabled();
      }

      pConfig = new ProtectionConfig(getType(), getGroup(), enabled, inhibit, modTS, settingTS, mag, voidVal, opDlTime, voidVal, curveState);
    }

    return pConfig;
  }

  /**
   * Sets pendingChange only once, and only when the setting group list contains
   * SETTING_GROUP_ERMS; returns whether this call set it.
   */
  public boolean markPendingChange()
  {
    if ((!(this.pendingChange)) && (hasErmsGroup()))
    {
      this.pendingChange = true;
      return true;
    }
    return false;
  }

  public void refresh()
  {
  }

  public final Boolean getBool(boolean pending)
  {
    return ((pending) ? this.pendingBool : this.committedBool);
  }

  /**
   * 0 gives 7, 1 gives 5, and anything else, including the -1 no-change marker, gives 8.
   */
  protected int getStateCode(boolean pending)
  {
    switch (getInt(pending))
    {
    case 0:
      return 7;
    case 1:
      return 5;
    }
    return 8;
  }

  public final int getInt(boolean pending)
  {
    return ((pending) ? this.pendingInt : this.committedInt);
  }

  /**
   * null gives 5, true gives 3 and false gives 2.
   */
  protected int getBoolCode(boolean pending)
  {
    if (getBool(pending) == null)
    {
      return 5;
    }
    return (getBool(pending).booleanValue() ? 3 : 2);
  }

  public final tCdcTime getSecondaryTime()
  {
    return this.secondaryTime;
  }

  public final float getFloat(boolean pending)
  {
    return ((pending) ? this.pendingFloat : this.committedFloat);
  }

  public final float getSetMag(boolean pending)
  {
    return ((pending) ? this.pendingSetMag : this.committedSetMag);
  }

  /**
   * Returns null until a committed magnitude exists, and for a pending request outside an edit
   * session. Each pending value is used when set and the committed one otherwise; for example,
   * pendingSetMag -1 with committedSetMag 2.5 gives 2.5, while pendingSetMag 3.0 gives 3.0.
   */
  public final ProtectionConfig toConfig(boolean pending)
  {
    if ((getSetMag(false) < 0.0F) || ((pending) && (!(isEdited()))))
    {
      return null;
    }

    float mag = getSetMag(pending) >= 0.0F ? getSetMag(pending) : getSetMag(false);
    float dly = getScale(pending) >= 0.0F ? getScale(pending) : getScale(false);

    boolean enabled = getBool(pending) != null ? getBool(pending) : getBool(false);

    int curveType = getInt(pending) >= 0 ? getInt(pending) : getInt(false);

    boolean inhibit = isEnabled();

    tCdcTime primary_time = getPrimaryTime();
    tCdcTime secondary_time = getSecondaryTime();

    // While a pending change is marked, the config is addressed to SETTING_GROUP_ERMS instead of
    // this object's group.
    ProtectionConfig.SettingGroup sg = this.pendingChange ? ProtectionConfig.SettingGroup.SETTING_GROUP_ERMS : getGroup();

    return new ProtectionConfig(getType(), sg, enabled, inhibit, DateTimeFormatTI081.GetDateTimeFormatCdcTime(secondary_time), DateTimeFormatTI081.GetDateTimeFormatCdcTime(primary_time), mag, 0.0F, dly, 0.0F, curveType);
  }

  public final ProtectionConfig.SettingGroup getResolvedGroup()
  {
    return this.resolvedGroup;
  }

  public final tCdcTime getPrimaryTime()
  {
    return this.primaryTime;
  }

  public ProtectionConfig.SettingGroup getGroup()
  {
    return this.group;
  }

  public final String[] getSettingNames()
  {
    return this.settingNames;
  }

  public final ProtectionConfig.SettingGroup[] getSettingGroups()
  {
    return this.settingGroups;
  }

  @Override
  public String toString()
  {
    // The "!" is appended when isGroupMatch holds.
    return this.type + " protection (" + this.group + (isGroupMatch() ? "!" : "") + ")";
  }

  /**
   * Returns the data members for the committed or pending view; toSgcb sends the pending list, and
   * buildConfigFromSgcb merges against either one.
   */
  public abstract tCdcCommon[] getCommons(boolean pending);

  /**
   * Returns null when the function is enabled but has no pending members. Quality is 0 when
   * enabled and 2 when not. The edit group index comes from ERMS while a change is pending and
   * from currentGroup otherwise, and a group not in the list gives -1.
   */
  public final tCdcSgcb toSgcb()
  {
    tCdcSgcb theSgcbObj = null;
    boolean inEdit = isEdited();
    tCdcCommon[] members = getCommons(true);

    if ((!(isEnabled())) || ((members != null) && (members.length > 0)))
    {
      int editGroup = indexOfGroup(this.pendingChange ? ProtectionConfig.SettingGroup.SETTING_GROUP_ERMS : this.currentGroup);

      theSgcbObj = new tCdcSgcb(getRef(), null, getPrimaryTime(), (isEnabled() ? 0 : 2), getSettingNames(), members, editGroup, indexOfGroup(getGroup()), inEdit);
    }

    return theSgcbObj;
  }

  /**
   * Each supported type maps to a fixed sgcb reference. Any other type gives null, and
   * updateGroup, resolveGroup and buildConfigFromSgcb then ignore every update.
   */
  public final tCdcORef getRef()
  {
    switch (getType())
    {
    case GroundFault:
      return BreakerDataRefs.gPtocSgcb;
    case GroundFaultAlarm:
      return BreakerDataRefs.gPtoc2Sgcb;

    case EarthFault:
      return BreakerDataRefs.efPtocSgcb;
    case EarthFaultAlarm:
      return BreakerDataRefs.efPtoc2Sgcb;

    case LongDelay:
      return BreakerDataRefs.ltPtocSgcb;
    case ShortDelay:
      return BreakerDataRefs.stPtocSgcb;
    case Instantaneous:
      return BreakerDataRefs.piocSgcb;
    }

    return null;
  }

  public final float getScale(boolean pending)
  {
    return ((pending) ? this.pendingScale : this.committedScale);
  }

  public final ProtectionConfig.Type getType()
  {
    return this.type;
  }

  /**
   * True when the active group is this object's group or null, or while a pending ERMS change is
   * marked.
   */
  public final boolean isGroupMatch()
  {
    return ((this.group == this.currentGroup) || (this.currentGroup == null) || (this.pendingChange));
  }
}
