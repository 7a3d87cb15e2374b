/*
 * Holds two snapshots of one protection setting, published and edited, each as a TSU record and as
 * a PDM CDC, and converts between the two forms. accept takes a bus CDC and derives a record from
 * it; takeSnapshot takes a record, turns it into a CDC through the overridable translate, and
 * stores both. Time records update a base time and an override time shared by both snapshots, and
 * buildTime turns these into the CDC timestamp. The filter built from the source CDC decides which
 * bus CDCs this helper takes.
 */
package com.welvibex.pdm.toli2pdm.protsettings;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.ens.tCdcEnsProtMod;
import com.welvibex.pdm.cdc.ens.tCdcEnsPtocCrv;
import com.welvibex.pdm.cdc.pdmbus.tCdcFilter;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcEng;
import com.welvibex.pdm.cdc.tCdcSps;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SettingHelper {

    private static Logger log = LoggerFactory.getLogger(SettingHelper.class);

    private InfoElement publishedRecord;
    private InfoElement editedRecord;
    private tCdcCommon publishedCdc;
    private tCdcCommon editedCdc;
    private final tCdcCommon sourceCdc;
    private final tCdcFilter filter;
    private final boolean isLocal;
    /**
     * Only the low 16 bits are matched against a record header in takeSnapshot; the length code
     * extracted from it selects the override time record.
     */
    private int label;
    /**
     * Equals overrideTime when that is nonzero, otherwise baseTime; it is recomputed by every
     * updateTimes call.
     */
    private long timestamp = 0;
    /**
     * Set by type-bits 3 records; a negative value makes buildTime return no time.
     */
    private int qualityValue = 0;
    private long baseTime = 0;
    private long overrideTime = 0;

    public SettingHelper(tCdcCommon aSetting, int label, boolean localOnly) {
        this.sourceCdc = aSetting;
        this.filter = tCdcFilter.createFilter(aSetting, true, true);
        this.label = label;
        this.isLocal = localOnly;

        // A new helper starts with both snapshots empty.
        reset();
    }

    /**
     * Maps a record value to a CDC of the source's type. SPS is on for a positive value; ASG
     * clones the source with the value as set magnitude; a protection-mode ENG becomes stVal 2 or
     * 3; a curve ENG carries the value as setVal. Other types, and a null value, give null.
     */
    protected tCdcCommon translate(InfoElement setting) {

        log.debug("translate setting {} \nto {}", setting, sourceCdc);
        tCdcCommon cdc = null;
        tCdcTime timestamp = buildTime(setting);
        Number value = setting.getValue();
        if (value != null) {
            switch (sourceCdc.getPdmType()) {
                case tCdcSps:
                    // A value of 1 gives true; 0 or a negative value gives false.
                    boolean isOn = value.intValue() > 0;
                    cdc = new tCdcSps(sourceCdc.getSrc(), isOn, timestamp);
                    break;
                case tCdcAsg:
                    cdc = ((tCdcAsg) sourceCdc).cloneAsg(value.floatValue(), timestamp);
                    break;
                case tCdcEng:
                    if (((tCdcEng) sourceCdc).getTheCdcEns() instanceof tCdcEnsProtMod) {
                        // A record of 0 gives stVal 2, and a positive record gives stVal 3.
                        int stVal = 2;
                        if (((Number) value).longValue() > 0) {
                            stVal = 3;
                        }
                        cdc = new tCdcEng(new tCdcEnsProtMod(sourceCdc.getSrc(), stVal, timestamp),
                                ((tCdcEng) sourceCdc).getSubSetOfStVal());
                    } else if (((tCdcEng) sourceCdc).getTheCdcEns() instanceof tCdcEnsPtocCrv) {
                        cdc = new tCdcEng(new tCdcEnsPtocCrv(sourceCdc.getSrc(), 0, timestamp),
                                ((tCdcEng) sourceCdc).getSubSetOfStVal(), value.intValue());

                    } else {
                        // NO Other subtype should be used !!!!
                        throw new IllegalArgumentException("ENS subtype not supported");
                    }
                    break;
                default:
                    break;
            }
        } else {
            cdc = null;
        }
        return cdc;
    }

    public void updateTimes(InfoElement setting) {
        // Only type-bits 2 records are times. Length code 0 sets the base time, and a length code
        // equal to this label's sets the override. The value must be a Long, and a null value
        // resets that time to 0. For example, base 1000 with override 0 gives 1000, and an
        // override of 1500 then gives 1500.
        if (setting.getTypeBits() == 2) {
            Number timeStamp = setting.getValue();
            if (setting.getLengthCode() == 0) {
                baseTime = (timeStamp != null) ? (((Long) setting.getValue()).longValue()) : 0;
            } else if (setting.getLengthCode() == InfoElement.extractLengthCode(label)) {
                overrideTime = (timeStamp != null) ? (((Long) setting.getValue()).longValue()) : 0;
            }
        }
        timestamp = overrideTime == 0 ? baseTime : overrideTime;
    }

    protected tCdcCommon getSourceCdc() {
        return sourceCdc;
    }

    public final tCdcCommon getCdc(boolean isEdited) {
        return (isEdited) ? editedCdc : publishedCdc;
    }

    public final int getLabel() {
        return label;
    }

    public final tCdcORef getSrc() {
        return sourceCdc.getSrc();
    }

    public long getTimestamp() {
        return timestamp;
    }

    public InfoElement getRecord(boolean isEdited) {
        return (isEdited) ? editedRecord : publishedRecord;
    }

    public final ePdmType getPdmType() {
        return sourceCdc.getPdmType();
    }

    public final boolean isLocal() {
        return isLocal;
    }

    public void reset() {
        clear(true);
        clear(false);
    }

    public final void clear(boolean isEdited) {
        if (isEdited) {
            editedCdc = null;
            editedRecord = null;
        } else {
            publishedCdc = null;
            publishedRecord = null;
        }
    }

    /**
     * Returns true when the filter keeps the CDC and it is a different instance from the stored
     * one. A nonzero quality clears both snapshots and still returns true.
     */
    public final boolean accept(tCdcCommon cdc, boolean isEdited) {
        boolean changed = false;
        if (filter.DoWeKeep(cdc)) {
            changed = getCdc(isEdited) != cdc;
            if (changed) {
                if (cdc.getQuality() != 0) {
                    // bad quality: drop both snapshots
                    reset();
                } else {
                    // update record and CDC
                    if (isEdited) {
                        editedCdc = cdc;
                    } else {
                        publishedCdc = cdc;
                    }
                    // Starts from the existing record, which is replaced only when the CDC value
                    // differs from it.
                    InfoElement newRec = isEdited ? editedRecord : publishedRecord;
                    switch (sourceCdc.getPdmType()) {
                        case tCdcSps:
                            int value = 0;
                            boolean stVal = true;
                            if (newRec != null) {
                                value = newRec.getValue().intValue();
                                stVal = ((tCdcSps) cdc).getStVal();
                                // This XOR detects a change: a stored record of 1 with stVal false
                                // gives false ^ true = true, so the record becomes 0; a stored 1
                                // with stVal true keeps the old record.
                                stVal ^= value > 0;
                            }
                            if (stVal) {
                                newRec = new InfoElement(label, new Integer(((tCdcSps) cdc).getStVal() ? 1 : 0));
                            }

                            break;
                        case tCdcAsg:
                            stVal = true;
                            if (newRec != null) {
                                // Uses exact float comparison, so any difference in the set
                                // magnitude creates a new record.
                                stVal = ((tCdcAsg) cdc).getFloatSetMag() != newRec.getValue().floatValue();
                            }

                            if (stVal) {
                                newRec = new InfoElement(label, new Float(((tCdcAsg) cdc).getFloatSetMag()));
                            }

                            break;
                        case tCdcEng:
                            if (((tCdcEng) sourceCdc).getTheCdcEns() instanceof tCdcEnsProtMod) {
                                stVal = true;
                                if (newRec != null) {
                                    // stVal 3 maps to record value 1; every other stVal maps to 0.
                                    stVal = ((tCdcEng) cdc).getStVal() == 3;
                                    stVal ^= newRec.getValue().intValue() > 0;
                                }

                                if (stVal) {
                                    newRec = new InfoElement(label,
                                            new Integer(((tCdcEng) cdc).getStVal() == 3 ? 1 : 0));
                                }

                            } else if (((tCdcEng) sourceCdc).getTheCdcEns() instanceof tCdcEnsPtocCrv) {
                                // Curve settings always get a fresh record carrying setVal.
                                newRec = new InfoElement(label, new Integer(((tCdcEng) cdc).getSetVal()));
                            } else {
                                throw new IllegalArgumentException("ENS subtype not supported");
                            }

                            break;
                        default:
                            break;
                    }

                    if (isEdited) {
                        editedRecord = newRec;
                    } else {
                        publishedRecord = newRec;

                        // Only a published CDC with a nonzero time moves the shared timestamp.
                        if (cdc.getTime().getMse() != 0) {
                            timestamp = cdc.getTime().getMse();
                        }
                    }
                }
            }
        }
        return changed;
    }

    public final boolean takeSnapshot(InfoElement setting, boolean isEdited) {

        log.debug("snapshot takeSetting (label={}) {}", label, setting);
        boolean changed = false;
        tCdcCommon cdc = null;

        // A null record clears both snapshots and reports no change.
        if (setting == null) {
            reset();
        } else if ((setting.getHeaderValue() & 0xffff) == (label & 0xffff)) {
            changed = setting.getValue() != null;
            // check if the value has changed
            InfoElement oldValue = getRecord(isEdited);
            // The same instance reports no change, without translating again.
            if (oldValue == setting) {
                // settings are the same, hence, the value has not changed
                log.debug("snapshot setting is the same instance as editedSetting {}", setting);
                return false;
            }
            log.debug("snapshot editedSetting {}", oldValue);
            // The values are compared as object references, so an equal number in a different
            // object still counts as changed. With no old record, even a null value counts, but
            // translate then returns null and the result becomes false.
            changed = oldValue == null
                    || setting.getValue() != null
                    && setting.getValue() != oldValue.getValue();

            if (changed) {
                // translate record if value differs from old one
                cdc = translate(setting);
                // translate returning null means nothing is stored and no change is reported.
                changed = cdc != null;
            }
        } else if ((setting.getTypeBits() & 2) != 0) {
            if (setting.getValue() != null) {
                buildTime(setting);
                if (publishedCdc != null) {
                    publishedCdc.setTime(new tCdcTime(timestamp, qualityValue));
                }
            }
        }

        // store the translated CDC and its record
        if (cdc != null) {
            if (isEdited) {
                editedCdc = cdc;
            } else {
                publishedCdc = cdc;
            }
            if (isEdited) {
                editedRecord = setting;
            } else {
                publishedRecord = setting;
            }
        }

        return changed;
    }

    /**
     * Returns null when there is no timestamp or the quality is negative. A type-bits 3 value must
     * be an Integer, and the quality itself is never carried into the time, which always gets 0.
     */
    protected tCdcTime buildTime(InfoElement setting) {
        updateTimes(setting);
        if (setting.getTypeBits() == 3) {
            qualityValue = (Integer) (setting.getValue());
        }

        tCdcTime time = (timestamp != 0 && qualityValue >= 0) ? new tCdcTime(timestamp, 0) : null;
        return time;
    }

}
