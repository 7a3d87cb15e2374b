/*
 * Implements short-delay protection on top of ProtectionBase, keeping the data members for
 * magnitude, delay, curve and mode. The magnitude is stored divided by the group-dependent ratio
 * (getFloat) and multiplied back out whenever members are rebuilt. refreshObjects rebuilds the
 * committed members from the committed values and derives active members for the pending view.
 * getCommons and refresh call it first, so the members they use match the latest values.
 * updatePublishState asks the publisher whether any of these references, or the sgcb, need
 * publishing.
 */
package com.welvibex.pdm.toli2pdm.basicprotcfg;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.ens.tCdcEnsProtMod;
import com.welvibex.pdm.cdc.ens.tCdcEnsPtocCrv;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcEng;
import app.breaker.data.refs.BreakerDataRefs;

public class ShortDelayProtection extends ProtectionBase
{
  /**
   * Members built from the committed values.
   */
  tCdcAsg setMagAsg = null;
  tCdcAsg scaleAsg = null;
  tCdcEng curveEng = null;
  tCdcEng modeEng = null;

  /**
   * Members for the pending view; they alias the committed ones whenever nothing is pending.
   */
  tCdcAsg activeSetMagAsg = null;
  tCdcAsg activeScaleAsg = null;
  tCdcEng activeCurveEng = null;

  /**
   * Built from the state reset leaves behind, so the magnitude member starts at -1 until a config
   * is applied.
   */
  public ShortDelayProtection(ProtectionConfig.SettingGroup settingGroup)
  {
    super(ProtectionConfig.Type.ShortDelay, settingGroup);

    this.setMagAsg = new tCdcAsg(BreakerDataRefs.stPtocStrVal, ProtectionCoordinator.UNIT_SCALE, getSetMag(false), 5, getPrimaryTime(), 0.0F, 0.0F, 0.0F, 0);

    this.scaleAsg = new tCdcAsg(BreakerDataRefs.stPtocOpDlTm, ProtectionCoordinator.TENTH_SCALE, 0.0F, 4, getPrimaryTime(), 0.0F, 0.1F, 0.4F, 0);

    this.curveEng = new tCdcEng(new tCdcEnsPtocCrv(BreakerDataRefs.stPtocCrv, 7, getPrimaryTime()), ProtectionCoordinator.ALT_TYPE_CODES);

    this.modeEng = new tCdcEng(new tCdcEnsProtMod(BreakerDataRefs.stPtocMod, 2, getSecondaryTime()));

    this.activeSetMagAsg = this.setMagAsg;
    this.activeScaleAsg = this.scaleAsg;
    this.activeCurveEng = this.curveEng;
  }

  /**
   * Divides by the committed ratio, or in the edit phase by the pending ratio when that is
   * positive. The quotient then goes through TENTH_SCALE.float2int and the integer is divided by
   * 10; with no positive divisor, -1 goes into that conversion.
   */
  @Override
  protected final float roundSetMag(float mag, boolean editPhase)
  {
    float divisor = getFloat(false);
    float result = -1.0F;

    if (editPhase)
    {
      float editDivisor = getFloat(true);

      if (!(editDivisor <= 0.0F))
      {
        divisor = editDivisor;
      }

    }

    if (divisor > 0.0F)
    {
      result = mag / divisor;
    }

    return ProtectionCoordinator.TENTH_SCALE.float2int(result) / 10.0F;
  }

  /**
   * A disabled function never needs publishing, and with no publisher the flag keeps its last
   * value.
   */
  @Override
  public final void updatePublishState()
  {
    if (!(isEnabled()))
    {
      this.publishNeeded = false;
      return;
    }

    if (this.publisher == null)
    {
      return;
    }

    boolean result = (this.publisher.DoINeedToPublish(ePdmType.tCdcAsg, this.setMagAsg.getSrc(), null)) || (this.publisher.DoINeedToPublish(ePdmType.tCdcAsg, this.scaleAsg.getSrc(), null)) || (this.publisher.DoINeedToPublish(ePdmType.tCdcEng, this.curveEng.getSrc(), null)) || (this.publisher.DoINeedToPublish(ePdmType.tCdcEng, this.modeEng.getSrc(), null)) || (this.publisher.DoINeedToPublish(ePdmType.tCdcSgcb, getRef(), null));

    this.publishNeeded = result;
  }

  /**
   * Left empty, so the ratio can only be set through applyGroupMag.
   */
  @Override
  public final void setSetMag(float value)
  {
  }

  /**
   * Values for other groups are ignored; for its own group the ratio is written to the committed
   * or pending set.
   */
  @Override
  public void applyGroupMag(float value, ProtectionConfig.SettingGroup group, boolean pending)
  {
    if (getGroup() == group)
    {
      updateFloat(value, pending);
    }
  }

  /**
   * Committed members are rebuilt when the primary time has changed or their value no longer
   * matches. Example: committed magnitude 5.0 with ratio 100 gives a StrVal member of 500, with
   * the further values 150, 10 and 1000.
   */
  protected void refreshObjects()
  {
    float fine = 0.1F;
    float newGroupRatio = 0.0F;

    boolean ratioChanged = (this.setMagAsg.getTime().getMse() != getPrimaryTime().getMse());

    if ((ratioChanged) || (this.setMagAsg.getFloatSetMag() != getSetMag(false) * getFloat(false)))
    {
      this.setMagAsg = new tCdcAsg(BreakerDataRefs.stPtocStrVal, ProtectionCoordinator.UNIT_SCALE, getSetMag(false) * getFloat(false), 5, getPrimaryTime(), getFloat(false) * 1.5F, getFloat(false) * 0.1F, getFloat(false) * 10.0F, 0);
    }

    // A positive committed int gives the delay member 0.1 in place of 0 in the argument compared
    // with getMinVal.
    if (getInt(false) > 0)
    {
      newGroupRatio = fine;
    }

    if ((ratioChanged) || (this.scaleAsg.getFloatSetMag() != getScale(false)) || (this.scaleAsg.getMinVal() != newGroupRatio))
    {
      this.scaleAsg = this.scaleAsg.cloneAsg(getScale(false), getPrimaryTime(), newGroupRatio, 0.4F, 0.1F);
    }

    if ((ratioChanged) || (this.curveEng.getStVal() != getStateCode(false)))
    {
      this.curveEng = new tCdcEng(new tCdcEnsPtocCrv(BreakerDataRefs.stPtocCrv, getStateCode(false), getPrimaryTime()), ProtectionCoordinator.ALT_TYPE_CODES);
    }

    if ((this.modeEng.getTime().getMse() != getSecondaryTime().getMse()) || (this.modeEng.getStVal() != getBoolCode(false)))
    {
      this.modeEng = new tCdcEng(new tCdcEnsProtMod(BreakerDataRefs.stPtocMod, getBoolCode(false), getSecondaryTime()));
    }

    // The pending ratio is used when it is positive, otherwise the committed one.
    float groupRatio = getFloat(true) > 0.0F ? getFloat(true) : getFloat(false);

    // The committed magnitude member is reused only when no pending magnitude exists and the ratio
    // is unchanged.
    if ((!(getSetMag(true) >= 0.0F)) && (groupRatio == getFloat(false)))
    {
      this.activeSetMagAsg = this.setMagAsg;
    }
    else
    {
      float mag = getSetMag(true) >= 0.0F ? getSetMag(true) : getSetMag(false);

      if (this.activeSetMagAsg.getFloatSetMag() != mag * groupRatio)
      {
        this.activeSetMagAsg = new tCdcAsg(BreakerDataRefs.stPtocStrVal, ProtectionCoordinator.UNIT_SCALE, mag * groupRatio, 5, getPrimaryTime(), groupRatio * 1.5F, groupRatio * 0.1F, groupRatio * 10.0F, 0);
      }
    }

    // With a pending int, the delay member's value follows the pending int by the same rule.
    if (getInt(true) >= 0)
    {
      newGroupRatio = getInt(true) > 0 ? fine : 0.0F;
    }

    if ((!(getScale(true) >= 0.0F)) && (getInt(true) < 0))
    {
      this.activeScaleAsg = this.scaleAsg;
    }
    else
    {
      this.activeScaleAsg = this.scaleAsg.cloneAsg(getScale(true) >= 0.0F ? getScale(true) : getScale(false), getPrimaryTime(), newGroupRatio, 0.4F, 0.1F);
    }

    // The curve follows the pending state code only while a pending int is set.
    if (getInt(true) >= 0)
    {
      if (this.activeCurveEng.getStVal() != getStateCode(true))
      {
        this.activeCurveEng = this.curveEng.createNewCdcEng(this.curveEng.stValToSetVal(getStateCode(true)));
      }

    }
    else
      this.activeCurveEng = this.curveEng;
  }

  /**
   * After the rebuild, when the active curve member's stVal is 5 (getStateCode gives 5 for int 1)
   * and the active delay is 0, the current pending config is re-applied as pending with 0.1 in the
   * slot that toConfig fills from the scale. That gives the delay a nonzero pending value.
   */
  @Override
  public void refresh()
  {
    refreshObjects();

    if (getInt(true) < 0)
      return;

    if ((this.activeScaleAsg.getFloatSetMag() != 0.0D) || (this.activeCurveEng.getStVal() != 5))
      return;

    ProtectionConfig config = toConfig(true);
    applyConfig(new ProtectionConfig(config.getType(), config.getSettingGroup(), config.isEnabled(), config.isInhibited(), config.getStartTime(), config.getEndTime(), config.getPickupCurrent(), config.getDelay(), 0.1F, config.getLongDelayLevel(), config.getExtra()), true);
  }

  /**
   * With nothing committed, returns an empty array. A ratio of 0 drops the magnitude member (in the
   * pending list, only without a positive pending ratio), and the pending list leaves out the mode
   * member.
   */
  @Override
  public tCdcCommon[] getCommons(boolean pending)
  {
    // The members are rebuilt first so that the arrays below hold the current values.
    refreshObjects();

    if (getSetMag(false) < 0.0F)
    {
      return new tCdcCommon[0];
    }
    if (!(pending))
    {
      if (getFloat(false) == 0.0F)
      {
        return new tCdcCommon[] { 
          this.scaleAsg, 
          this.curveEng, 
          this.modeEng };
      }

      return new tCdcCommon[] { 
        this.setMagAsg, 
        this.scaleAsg, 
        this.curveEng, 
        this.modeEng };
    }

    if ((getFloat(false) == 0.0F) && !(getFloat(true) > 0.0F))
    {
      return new tCdcCommon[] { 
        this.activeScaleAsg, 
        this.activeCurveEng };
    }

    return new tCdcCommon[] { 
      this.activeSetMagAsg, 
      this.activeScaleAsg, 
      this.activeCurveEng };
  }
}
