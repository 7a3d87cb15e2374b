/*
 * Provides the shared base for protection-setting charts drawn on a CombinedChart. It holds the
 * setting data objects that setters store in public fields and a curveType selector, and it
 * defines three ValueFormatter inner classes that turn each bubble entry's exact float value into
 * a caption, a state text or a trip/alarm text. Subclasses build BubbleData, pass non-empty entry
 * lists to the add methods, which wrap them in styled data sets, and use the line helpers to draw
 * thin grey guide lines. The formatters read fields while the chart draws, so the setters and
 * setCurveType must run before drawing.
 */
package com.welvibex.lanrotec.ui.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.welvibex.lanrotec.R;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcEng;
import com.welvibex.pdm.cdc.tCdcEns;
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.pdm.cdc.tCdcSps;
import com.welvibex.ui.utils.TripUnitDetector;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.data.BubbleData;
import com.github.mikephil.charting.data.BubbleDataSet;
import com.github.mikephil.charting.data.BubbleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Only onNothingSelected of OnChartValueSelectedListener is implemented here, so each concrete
 * subclass must supply onValueSelected as well as refreshThrottled.
 */
public abstract class ProtectionChartView extends LinearLayout implements OnChartValueSelectedListener {

    /**
     * Prefix that setLPHD1Std puts before the standard text; a stValToString result of "ABC" is
     * stored as "/ABC".
     */
    private static final String LPHD1_STD_SEPARATOR = "/";

    /**
     * Marker values matched by StatusLabelFormatter with Float.compare, so a bubble entry must
     * carry exactly 503 or 506 to get these states.
     */
    private static final int PIOC1_MOD_STATUS = 503;
    private static final int MGPTOC1_CRV_STATUS = 506;

    /**
     * Markers for the first setting of a curve pair, read by TripLabelFormatter: 403 picks trip or
     * alarm, 408 a caption and 411 the inhibitable text, each chosen by curveType 3, 4, 7 or 8.
     */
    private static final int TRIP_ALARM_PROT_SWITCH = 403;
    private static final int TRIP_ALARM_PROT = 408;
    private static final int INHIBITABLE_ALARM_PROT = 411;

    /**
     * Markers for the second setting of a curve pair: 407 picks trip or alarm, 412 the inhibitable
     * text and 409 a caption, using the other data objects of the same curveType.
     */
    private static final int TRIP_ALARM_CONTROL_SWITCH = 407;
    private static final int TRIP_ALARM_CONTROL_UNBALANCE = 412;
    private static final int TRIP_ALARM_CONTROL = 409;

    /**
     * The forward markers, 417 and 416, and the reverse markers, 422 and 421, read their flags
     * without looking at curveType.
     */
    private static final int TRIP_ALARM = 417;
    private static final int INHIBITABLE_ALARM_FWD = 416;

    private static final int TRIP_ALARM_RV = 422;
    private static final int INHIBITABLE_ALARM_RV = 421;

    /**
     * Markers whose text StatusLabelFormatter builds from a mode object's state; which object it
     * reads depends on curveType.
     */
    private static final int IG_STATUS = 507;
    private static final int OPERATION_STATUS = 402;
    private static final int DOWNSTREAM_STATUS = 406;

    /**
     * Passed to setSpaceBetweenLabels in configureChart.
     */
    private static final int MIN_VALUE = 0;

    /**
     * Mode objects read for OPERATION_STATUS and DOWNSTREAM_STATUS: curveType 3 reads vMinPtuv1Mod
     * and vMaxPtov1Mod, and curveType 4 reads vMaxPtuv1Mod and vMinPtov1Mod.
     */
    public tCdcEng vMinPtov1Mod;
    public tCdcEng vMaxPtov1Mod;
    public tCdcEng vMinPtuv1Mod;
    public tCdcEng vMaxPtuv1Mod;

    /**
     * Trip and inhibition flags in these groups feed TripLabelFormatter; a null flag reads as
     * alarm, or as no inhibitable text.
     */
    public tCdcAsg vMinPtov1StrVal;
    public tCdcAsg vMinPtov1OpDlTm;
    public tCdcSps vMinPtov1Inh;
    public tCdcSps vMinPtov1TripAct;
    public tCdcSps vMinPtov1IsBasedVln;

    public tCdcAsg vMinPtuv1StrVal;
    public tCdcAsg vMinPtuv1OpDlTm;
    public tCdcSps vMinPtuv1Inh;
    public tCdcSps vMinPtuv1TripAct;
    public tCdcSps vMinPtuv1IsBasedVln;

    public tCdcAsg vMaxPtuv1StrVal;
    public tCdcAsg vMaxPtuv1OpDlTm;
    public tCdcSps vMaxPtuv1Inh;
    public tCdcSps vMaxPtuv1TripAct;
    public tCdcSps vMaxPtuv1IsBasedVln;

    public tCdcAsg vMaxPtov1StrVal;
    public tCdcAsg vMaxPtov1OpDlTm;
    public tCdcSps vMaxPtov1Inh;
    public tCdcSps vMaxPtov1TripAct;
    public tCdcSps vMaxPtov1IsBasedVln;

    public tCdcEng pioc1OpDlBeh;

    public tCdcAsg gptoc1StrVal;
    public tCdcAsg gptoc1OpDlTm;
    public tCdcEng gptoc1Mod;
    /**
     * Filled by setGPTOC1StrVal from getFloatSetMag; passing null leaves the previous magnitude, 0
     * at first.
     */
    public float gptoc1StrValMag;

    public tCdcAsg pioc1StrVal;
    /**
     * Cached by setPIOC1StrVal in the same way; null keeps the old value.
     */
    public float pioc1StrValMag;

    public tCdcAsg stPtoc1StrVal;
    public tCdcAsg stPtoc1OpDlTm;
    /**
     * Cached by setStPTOC1StrVal; null keeps the old value.
     */
    public float stPtoc1StrValMag;
    public tCdcEng stPtoc1Crv;

    public tCdcEng ltPtoc1Crv;
    public tCdcAsg ltPtoc1StrVal;
    public tCdcAsg ltPtoc1OpDlTm;
    /**
     * Cached by setLtPTOC1StrVal; null keeps the old value.
     */
    public float ltPtoc1StrValMag;

    public tCdcEng pioc1Mod;
    /**
     * Overwritten each time StatusLabelFormatter formats PIOC1_MOD_STATUS, so it holds the last
     * mode text read.
     */
    public String pioc1ModValue;

    public tCdcEng mGptoc1Crv;

    public tCdcAsg efPtoc1StrVal;
    public tCdcAsg efPtoc1OpDlTm;

    public tCdcEng fwdPtocMod;
    public tCdcAsg fwdPtocStrVal;
    public tCdcAsg fwdPtocOpDlTm;
    public tCdcSps fwdPtocTripAct;
    public tCdcSps fwdPtocInhib;

    public tCdcEng rvPtocMod;
    public tCdcAsg rvPtocStrVal;
    public tCdcAsg rvPtocOpDlTm;
    public tCdcSps rvPtocTripAct;
    public tCdcSps rvdPtocInhib;

    public tCdcEng ptof1Mod;
    public tCdcAsg ptof1StrVal, ptof1OpDlTm;
    public tCdcSps ptof1InhByDiIn, ptof1TripAct;

    public tCdcEng ptuf1Mod;
    public tCdcAsg ptuf1StrVal, ptuf1OpDlTm;
    public tCdcSps ptuf1InhByDiIn, ptuf1TripAct;

    public tCdcEng gfPtoc2Mod;
    public tCdcAsg gfPtoc2StrVal, gfPtoc2OpDlTm;

    public tCdcEng efPtoc2Mod;
    public tCdcAsg efPtoc2StrVal, efPtoc2OpDlTm;

    /**
     * anySgcb and sgcb are separate fields with separate setters, and getSgcb returns only sgcb.
     */
    public tCdcSgcb anySgcb;
    public tCdcSgcb sgcb;

    public tCdcAsg lphd1ARtg;
    public float lphd1ARtgMag;

    /**
     * Selects the data objects that the formatters and getMode read. The code uses 1, 3, 4, 5, 6,
     * 7 and 8; with the default 0, getMode returns null, the 400 and 404 captions take the voltage
     * text, and the status markers take their else branches.
     */
    public int curveType = 0;
    /**
     * Stays empty until setLPHD1Std receives a non-null object.
     */
    public String lphd1Std = "";

    public ChartListener listener;
    public SharedPreferences sharedPreferences;

    public void setSharedPreference(SharedPreferences preferences) {
        this.sharedPreferences = preferences;
    }

    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    /**
     * Callback contract for chart events: onStateChanged passes one data object and a boolean
     * state.
     */
    public interface ChartListener {
        void onReset();

        void onStateChanged(tCdcCommon cdcCommon, boolean state);
    }

    /**
     * Only forwards to LinearLayout, so every data field starts as null or 0 until its setter
     * runs.
     */
    public ProtectionChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Maps marker values of bubble entries to setting captions.
    public class AlarmLabelFormatter implements ValueFormatter {
        /**
         * Entries with value 401 or 405 both get t_adv. Entries with value 400 or 404 get
         * f_adv_bubble when curveType is 7 and v_adv_bubble otherwise. An entry with value 501
         * gets classLSI when TripUnitDetector.hasOptionU7() is true and tr otherwise.
         */
        @Override
        public String getFormattedValue(float value) {
            // -1 marks "no match"; only a positive resource id is looked up, so a value such as
            // 400.5 or 600 yields "".
            int resId = -1;
            if (Float.compare(value, 400) == 0) {
                switch (curveType) {
                    case 7: // ptuf1
                        resId = R.string.f_adv_bubble;
                        break;
                    default:
                        resId = R.string.v_adv_bubble;
                }
            } else if (Float.compare(value, 401) == 0) {
                resId = R.string.t_adv;
            } else if (Float.compare(value, 404) == 0) {
                switch (curveType) {
                    case 7: // ptuf1
                        resId = R.string.f_adv_bubble;
                        break;
                    default:
                        resId = R.string.v_adv_bubble;
                }
            } else if (Float.compare(value, 405) == 0) {
                resId = R.string.t_adv;
            } else if (Float.compare(value, 413) == 0) {
                resId = R.string.ifw;
            } else if (Float.compare(value, 414) == 0) {
                resId = R.string.tifw;
            } else if (Float.compare(value, 418) == 0) {
                resId = R.string.irv;
            } else if (Float.compare(value, 419) == 0) {
                resId = R.string.tirv;
            } else if (Float.compare(value, 500) == 0) {
                resId = R.string.ir;
            } else if (Float.compare(value, 498) == 0) {
                resId = R.string.ii;
            } else if (Float.compare(value, 502) == 0) {
                resId = R.string.isd;
            } else if (Float.compare(value, 501) == 0) {
                if (TripUnitDetector.hasOptionU7())
                    resId = R.string.classLSI;
                else
                    resId = R.string.tr;
            } else if (Float.compare(value, 499) == 0) {
                resId = R.string.tsd;
            } else if (Float.compare(value, 504) == 0) {
                resId = R.string.ig;
            } else if (Float.compare(value, 505) == 0) {
                resId = R.string.tg;
            } else if (Float.compare(value, 508) == 0) {
                resId = R.string.ideln;
            } else if (Float.compare(value, 509) == 0) {
                resId = R.string.deltat;
            }
            if (resId > 0)
                return getContext().getString(resId);
            return "";
        }
    }

    // Maps marker values of bubble entries to the state of the matching setting.
    public class StatusLabelFormatter implements ValueFormatter {
        /**
         * Unlike the other formatters, several branches dereference their data object without a
         * null check. stPtoc1Crv, pioc1OpDlBeh, pioc1Mod, mGptoc1Crv, ltPtoc1Crv and the curve's
         * IG mode object must therefore be set before the chart draws entries with those values.
         */
        @Override
        public String getFormattedValue(float value) {
            // Reads ltPtoc1Crv through the static getter and shows its setValToString text
            // unchanged.
            if (Float.compare(value, 499) == 0) {
                return getLtPtoc1Crv(ProtectionChartView.this).setValToString();
            }
            if (Float.compare(value, 500) == 0) {
                // State 5 maps to i2t_on, 7 to i2t_off, and any other state to i2t_na.
                switch (stPtoc1Crv.getStVal()) {
                    case 5:
                        return getContext().getString(R.string.i2t_on);
                    case 7:
                        return getContext().getString(R.string.i2t_off);
                    default:
                        return getContext().getString(R.string.i2t_na);
                }
            }

            else if (Float.compare(value, 501) == 0) {
                // The set value, not the state value, is read here: 0 gives fast, 1 gives
                // standard, and anything else gives na.
                switch (pioc1OpDlBeh.getSetVal()) {
                    case 0:
                        return getContext().getString(R.string.fast);
                    case 1:
                        return getContext().getString(R.string.standard);
                    default:
                        return getContext().getString(R.string.na);
                }
            }

            else if (Float.compare(value, PIOC1_MOD_STATUS) == 0) {
                pioc1ModValue = pioc1Mod.setValToString();
                // Only the exact text "Off" gives off; any other text, and a null result, gives
                // on.
                if ("Off".equals(pioc1ModValue))
                    return getContext().getString(R.string.off);
                else
                    return getContext().getString(R.string.on);
            }

            else if (Float.compare(value, MGPTOC1_CRV_STATUS) == 0) {
                switch (mGptoc1Crv.getStVal()) {
                    case 5:
                        return getContext().getString(R.string.i2t_on);
                    case 7:
                        return getContext().getString(R.string.i2t_off);
                    default:
                        return getContext().getString(R.string.i2t_na);
                }
            }

            else if (Float.compare(value, IG_STATUS) == 0) {
                String prefix;
                // curveType 1 reads gptoc1Mod, 5 reads gfPtoc2Mod, and 6 reads efPtoc2Mod with the
                // ideln prefix. State 3 appends "On" and any other state appends "Off", so a
                // prefix P prints as "P On". Any other curveType falls through to the final "".
                switch (curveType) {
                    case 1: // gptoc1
                        prefix = getContext().getString(R.string.parameters_protection_trip_ig);
                        if (gptoc1Mod.getStVal() == 3)
                            return String.format(Locale.getDefault(), "%s %s", prefix, "On");
                        else
                            return String.format(Locale.getDefault(), "%s %s", prefix, "Off");
                    case 5: // gfPtoc2
                        prefix = getContext().getString(R.string.parameters_protection_trip_ig);
                        if (gfPtoc2Mod.getStVal() == 3)
                            return String.format(Locale.getDefault(), "%s %s", prefix, "On");
                        else
                            return String.format(Locale.getDefault(), "%s %s", prefix, "Off");
                    case 6: // efPtoc2
                        prefix = getContext().getString(R.string.ideln);
                        if (efPtoc2Mod.getStVal() == 3)
                            return String.format(Locale.getDefault(), "%s %s", prefix, "On");
                        else
                            return String.format(Locale.getDefault(), "%s %s", prefix, "Off");
                }
            }
            else if (Float.compare(value, OPERATION_STATUS) == 0) {
                // In this and the next three branches, state 3 gives "On", 2 gives "Off" and
                // anything else gives "N/A". A null mode object skips the switch and ends at the
                // final "".
                if (curveType == 3) {
                    if (vMinPtuv1Mod != null)
                        switch (vMinPtuv1Mod.getStVal()) {
                            case 3:
                                return "On";
                            case 2:
                                return "Off";
                            default:
                                return "N/A";
                        }
                } else if (curveType == 4) {
                    if (vMaxPtuv1Mod != null)
                        switch (vMaxPtuv1Mod.getStVal()) {
                            case 3:
                                return "On";
                            case 2:
                                return "Off";
                            default:
                                return "N/A";
                        }
                } else {
                    // The else branch covers every curveType besides 3 and 4, including 7 and 0,
                    // and reads ptuf1Mod.
                    if (ptuf1Mod != null)
                        switch (ptuf1Mod.getStVal()) {
                            case 3:
                                return "On";
                            case 2:
                                return "Off";
                            default:
                                return "N/A";
                        }
                }
            }
            else if (Float.compare(value, DOWNSTREAM_STATUS) == 0) {
                if (curveType == 3) {
                    if (vMaxPtov1Mod != null)
                        switch (vMaxPtov1Mod.getStVal()) {
                            case 3:
                                return "On";
                            case 2:
                                return "Off";
                            default:
                                return "N/A";
                        }
                } else if (curveType == 4) {
                    if (vMinPtov1Mod != null)
                        switch (vMinPtov1Mod.getStVal()) {
                            case 3:
                                return "On";
                            case 2:
                                return "Off";
                            default:
                                return "N/A";
                        }
                } else {
                    // As above, every curveType besides 3 and 4 reads ptof1Mod.
                    if (ptof1Mod != null)
                        switch (ptof1Mod.getStVal()) {
                            case 3:
                                return "On";
                            case 2:
                                return "Off";
                            default:
                                return "N/A";
                        }
                }
            }
            else if (Float.compare(value, 415) == 0) {
                // Forward and reverse states ignore curveType.
                if (fwdPtocMod != null)
                    switch (fwdPtocMod.getStVal()) {
                        case 3:
                            return "On";
                        case 2:
                            return "Off";
                        default:
                            return "N/A";
                    }
            }
            else if (Float.compare(value, 420) == 0) {
                if (rvPtocMod != null)
                    switch (rvPtocMod.getStVal()) {
                        case 3:
                            return "On";
                        case 2:
                            return "Off";
                        default:
                            return "N/A";
                    }
            }

            return "";
        }
    }

    // Maps marker values of bubble entries to trip, alarm and inhibition captions.
    public class TripLabelFormatter implements ValueFormatter {
        @Override
        public String getFormattedValue(float value) {
            // A flag that is present and true gives trip, and a null or false flag gives alarm. A
            // curveType other than 3, 4 or 7 matches no branch and returns "".
            if (Float.compare(value, TRIP_ALARM_PROT_SWITCH) == 0) {
                if (curveType == 3) {
                    if (vMinPtuv1TripAct != null && vMinPtuv1TripAct.getStVal())
                        return getContext().getString(R.string.trip);
                    else
                        return getContext().getString(R.string.alarm);
                } else if (curveType == 4) {
                    if (vMaxPtuv1TripAct != null && vMaxPtuv1TripAct.getStVal())
                        return getContext().getString(R.string.trip);
                    else
                        return getContext().getString(R.string.alarm);
                } else if (curveType == 7) {
                    if (ptuf1TripAct != null && ptuf1TripAct.getStVal())
                        return getContext().getString(R.string.trip);
                    else
                        return getContext().getString(R.string.alarm);
                }
            } else if (Float.compare(value, TRIP_ALARM_PROT) == 0) {
                // Captions depend only on curveType; 8 gets reverse here and forward for
                // TRIP_ALARM_CONTROL, and any other value returns "".
                if (curveType == 3)
                    return getContext().getString(R.string.v_271);
                else if (curveType == 4)
                    return getContext().getString(R.string.v_272);
                else if (curveType == 7)
                    return getContext().getString(R.string.f_81l);
                else if (curveType == 8)
                    return getContext().getString(R.string.reverse);
            } else if (Float.compare(value, INHIBITABLE_ALARM_PROT) == 0) {
                // The inhibitable text appears only when the matching flag is present and true;
                // every other case returns "" early, including a curveType outside 3, 4 and 7.
                if (curveType == 3) {
                    if (vMinPtuv1Inh == null || !vMinPtuv1Inh.getStVal())
                        return "";
                } else if (curveType == 4) {
                    if (vMaxPtuv1Inh == null || !vMaxPtuv1Inh.getStVal())
                        return "";
                } else if (curveType == 7) {
                    if (ptuf1InhByDiIn == null || !ptuf1InhByDiIn.getStVal())
                        return "";
                } else {
                    return "";
                }
                return getContext().getString(R.string.inhibitable);
            } else if (Float.compare(value, TRIP_ALARM_CONTROL_SWITCH) == 0) {
                // Mirrors the first setting: curveType 3 reads vMaxPtov1TripAct, 4 reads
                // vMinPtov1TripAct and 7 reads ptof1TripAct.
                if (curveType == 3) {
                    if (vMaxPtov1TripAct != null && vMaxPtov1TripAct.getStVal())
                        return getContext().getString(R.string.trip);
                    else
                        return getContext().getString(R.string.alarm);
                } else if (curveType == 4) {
                    if (vMinPtov1TripAct != null && vMinPtov1TripAct.getStVal())
                        return getContext().getString(R.string.trip);
                    else
                        return getContext().getString(R.string.alarm);
                } else if (curveType == 7) {
                    if (ptof1TripAct != null && ptof1TripAct.getStVal())
                        return getContext().getString(R.string.trip);
                    else
                        return getContext().getString(R.string.alarm);
                }
            } else if (Float.compare(value, TRIP_ALARM_CONTROL_UNBALANCE) == 0) {
                if (curveType == 3) {
                    if (vMaxPtov1Inh == null || !vMaxPtov1Inh.getStVal())
                        return "";
                } else if (curveType == 4) {
                    if (vMinPtov1Inh == null || !vMinPtov1Inh.getStVal())
                        return "";
                } else if (curveType == 7) {
                    if (ptof1InhByDiIn == null || !ptof1InhByDiIn.getStVal())
                        return "";
                } else {
                    return "";
                }
                return getContext().getString(R.string.inhibitable);
            } else if (Float.compare(value, TRIP_ALARM_CONTROL) == 0) {
                if (curveType == 3)
                    return getContext().getString(R.string.v_591);
                else if (curveType == 4)
                    return getContext().getString(R.string.v_592);
                else if (curveType == 7)
                    return getContext().getString(R.string.f_81h);
                else if (curveType == 8)
                    return getContext().getString(R.string.forward);
            } else if (Float.compare(value, INHIBITABLE_ALARM_FWD) == 0) {
                if (fwdPtocInhib == null || !fwdPtocInhib.getStVal())
                    return "";
                else
                    return getContext().getString(R.string.inhibitable);
            } else if (Float.compare(value, TRIP_ALARM) == 0) {
                if (fwdPtocTripAct != null && fwdPtocTripAct.getStVal())
                    return getContext().getString(R.string.trip);
                else
                    return getContext().getString(R.string.alarm);
            } else if (Float.compare(value, TRIP_ALARM_RV) == 0) {
                if (rvPtocTripAct != null && rvPtocTripAct.getStVal())
                    return getContext().getString(R.string.trip);
                else
                    return getContext().getString(R.string.alarm);
            } else if (Float.compare(value, INHIBITABLE_ALARM_RV) == 0) {
                // A null or false reverse flag leaves the branch without a return and ends at the
                // final "".
                if (rvdPtocInhib != null && rvdPtocInhib.getStVal())
                    return getContext().getString(R.string.inhibitable);
            }
            return "";
        }
    }

    /**
     * The four style methods differ only in the formatter they attach and in colour. The plain
     * styles pass fixed colour entries and caption grey to setHighLightColor. The blue styles pass blue to setColor and
     * white to setHighLightColor, and only the blue status style also calls setHighlightCircleWidth(2f).
     */
    public void applyAlarmStyle(BubbleDataSet dataSet) {
        // Each data set gets a new inner formatter that reads this view's fields while drawing, so
        // later setter calls change the labels on the next draw.
        dataSet.setValueFormatter(new AlarmLabelFormatter());
        dataSet.setDrawValues(true);
        // The second argument sets full opacity, 255.
        dataSet.setColor(ColorTemplate.PALETTE[5], 255);

        dataSet.setHighLightColor(ContextCompat.getColor(getContext(), R.color.caption_grey));
        dataSet.setValueTextColor(ColorTemplate.PALETTE[6]);
        dataSet.setValueTextSize(13f);
    }

    public void applyStatusStyle(BubbleDataSet dataSet) {
        dataSet.setValueFormatter(new StatusLabelFormatter());
        dataSet.setDrawValues(true);
        dataSet.setColor(ColorTemplate.PALETTE[5], 255);

        dataSet.setHighLightColor(ContextCompat.getColor(getContext(), R.color.caption_grey));
        dataSet.setValueTextColor(ColorTemplate.PALETTE[6]);
        dataSet.setValueTextSize(13f);
    }

    public void applyBlueAlarmStyle(BubbleDataSet dataSet) {
        dataSet.setValueFormatter(new AlarmLabelFormatter());
        dataSet.setDrawValues(true);
        dataSet.setColor(ContextCompat.getColor(getContext(), R.color.blue));
        dataSet.setHighLightColor(ContextCompat.getColor(getContext(), R.color.background_white));
        dataSet.setValueTextColor(ColorTemplate.PALETTE[6]);
        dataSet.setValueTextSize(13f);
    }

    public void applyBlueStatusStyle(BubbleDataSet dataSet) {
        dataSet.setValueFormatter(new StatusLabelFormatter());
        dataSet.setDrawValues(true);
        dataSet.setColor(ContextCompat.getColor(getContext(), R.color.blue));
        dataSet.setHighLightColor(ContextCompat.getColor(getContext(), R.color.background_white));
        dataSet.setHighlightCircleWidth(2f);
        dataSet.setValueTextColor(ColorTemplate.PALETTE[6]);
        dataSet.setValueTextSize(13f);
    }

    /**
     * Builds a horizontal guide from the y axis to x at height value; for value 3 and x 2.5 the
     * points are (2.5, 3) and (0, 3). Highlighting and value text are off, so taps never select
     * it.
     */
    public LineDataSet createStepLine(int value, float x) {
        List<Entry> v = new ArrayList<>();
        v.add(new Entry(x, value));
        v.add(new Entry(0f, value));
        LineDataSet line = new LineDataSet(v, "");
        line.setColor(ContextCompat.getColor(getContext(), R.color.caption_grey));
        line.setLineWidth(0.5f);
        line.setDrawCircles(false);
        line.setHighlightEnabled(false);
        line.setDrawValues(false);
        return line;
    }

    /**
     * Applies the same thin grey, non-selectable style to a point list supplied by the caller.
     */
    public LineDataSet createCaptionLine(List<Entry> v) {
        LineDataSet line = new LineDataSet(v, "");
        line.setColor(ContextCompat.getColor(getContext(), R.color.caption_grey));
        line.setLineWidth(0.5f);
        line.setDrawCircles(false);
        line.setHighlightEnabled(false);
        line.setDrawValues(false);
        return line;
    }

    /**
     * Builds a vertical guide at x from value down to -1. That lies below the axis minimum of 0
     * set in configureChart, so the shown part reaches the x axis.
     */
    public LineDataSet createRangeLine(int value, float x) {
        List<Entry> v = new ArrayList<>();
        v.add(new Entry(x, value));
        v.add(new Entry(x, -1));
        LineDataSet line = new LineDataSet(v, "");
        line.setColor(ContextCompat.getColor(getContext(), R.color.caption_grey));
        line.setLineWidth(0.5f);
        line.setDrawCircles(false);
        line.setHighlightEnabled(false);
        line.setDrawValues(false);
        return line;
    }

    /**
     * A null chart is ignored. The draw order paints lines first and bubbles second, so markers
     * sit on top of the guide lines.
     */
    public void configureChart(CombinedChart chart) {

        if (chart != null) {
            chart.setDrawOrder(new CombinedChart.DrawOrder[] {
                    CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.BUBBLE
            });
            chart.setDescription("");
            chart.setDrawGridBackground(false);
            chart.getLegend().setEnabled(false);
            // Routes taps on bubbles to this view's onValueSelected and onNothingSelected.
            chart.setOnChartValueSelectedListener(this);
            // Zoom is off on both axes, so the fixed 0 to 6 y range set below always stays in
            // view.
            chart.setScaleXEnabled(false);
            chart.setScaleYEnabled(false);

            XAxis xAxis = chart.getXAxis();
            xAxis.setAxisLineWidth(2f);
            xAxis.setAxisLineColor(Color.BLACK);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            xAxis.setTextSize(15f);
            chart.getXAxis().setSpaceBetweenLabels(MIN_VALUE);

            YAxis leftYAxis = chart.getAxisLeft();
            leftYAxis.setAxisLineWidth(2f);
            leftYAxis.setAxisLineColor(Color.BLACK);
            leftYAxis.setDrawGridLines(false);
            leftYAxis.setTextSize(15f);
            // Fixes the left axis to 0 to 6 with 12 labels; the right axis is hidden.
            leftYAxis.setAxisMaxValue(6f);
            leftYAxis.setLabelCount(12);
            leftYAxis.setAxisMinValue(0f);
            leftYAxis.setStartAtZero(true);

            YAxis rightYAxis = chart.getAxisRight();
            rightYAxis.setEnabled(false);
            // Stores the system display density as text, for example "2.0" when the density is 2.
            // The value comes from Resources.getSystem rather than this view's own resources.
            chart.setContentDescription(String.valueOf(Resources.getSystem().getDisplayMetrics().density));
        }
    }

    /**
     * Empty hook that subclasses may override.
     */
    public void onUpdated() {
    }

    /**
     * Deselecting a value does nothing at this level.
     */
    @Override
    public void onNothingSelected() {
    }

    /**
     * An empty list adds nothing, so the chart never gets an empty data set. The other add methods
     * follow the same rule with their own style.
     */
    public void addAlarmData(BubbleData data, List<BubbleEntry> alarmEntries) {
        if (!alarmEntries.isEmpty()) {
            BubbleDataSet alarms = new BubbleDataSet(alarmEntries, "");
            applyAlarmStyle(alarms);
            data.addDataSet(alarms);
        }
    }

    public void addStatusData(BubbleData data, List<BubbleEntry> statusEntries) {
        if (!statusEntries.isEmpty()) {
            BubbleDataSet s = new BubbleDataSet(statusEntries, "");
            applyStatusStyle(s);
            data.addDataSet(s);
        }
    }

    public void addBlueAlarmData(BubbleData data, List<BubbleEntry> alarmEntries) {
        if (!alarmEntries.isEmpty()) {
            BubbleDataSet alarms = new BubbleDataSet(alarmEntries, "");
            applyBlueAlarmStyle(alarms);
            data.addDataSet(alarms);
        }
    }

    public void addBlueStatusData(BubbleData data, List<BubbleEntry> statusEntries) {
        if (!statusEntries.isEmpty()) {
            BubbleDataSet s = new BubbleDataSet(statusEntries, "");
            applyBlueStatusStyle(s);
            data.addDataSet(s);
        }
    }

    /**
     * Returns the value from setSgcb, not from setAnySgcb.
     */
    public tCdcSgcb getSgcb() {
        return sgcb;
    }

    /**
     * Throws unless a subclass overrides it; redraw and setXLegend do the same.
     */
    public Bitmap getCurveBitmap() {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the mode object for curveType 1, 5 or 6, and null for every other value or when that
     * object is unset.
     */
    public tCdcEng getMode() {
        switch (curveType) {
            case 1:
                return getGPTOC1Mod();
            case 5:
                return getgfPTOC2Mod();
            case 6:
                return getefPTOC2Mod();
            default:
                return null;
        }
    }

    private tCdcEng getGPTOC1Mod() {
        return gptoc1Mod;
    }

    private tCdcEng getefPTOC2Mod() {
        if (efPtoc2Mod != null) {
            return efPtoc2Mod;
        }
        return null;
    }

    private tCdcEng getgfPTOC2Mod() {
        if (gfPtoc2Mod != null) {
            return gfPtoc2Mod;
        }
        return null;
    }

    /**
     * Static accessor used by StatusLabelFormatter for the 499 marker.
     */
    public static tCdcEng getLtPtoc1Crv(ProtectionChartView that) {
        return that.ltPtoc1Crv;
    }

    /**
     * Returns its argument unchanged; 7 gives 7.
     */
    public static int identity(int value) {
        return value * 1;
    }

    /**
     * Each concrete chart defines how refreshes are limited.
     */
    public abstract void refreshThrottled();

    public void redraw() {
        throw new UnsupportedOperationException();
    }

    public void setXLegend(boolean tempHumidity) {
        throw new UnsupportedOperationException();
    }

    /**
     * A new layout clears the legend; otherwise it shows the ampere_legend text.
     */
    public void setLegendText(boolean newLayout, TextView lgn1) {
        lgn1.setText(newLayout ? "" : getResources().getString(R.string.ampere_legend));
    }

    /**
     * Only stores the value; labels follow it when the chart next formats its entries.
     */
    public void setCurveType(int curve) {
        curveType = curve;
    }

    /**
     * The setters below only store their argument, except setGPTOC1StrVal, setPIOC1StrVal,
     * setStPTOC1StrVal, setLtPTOC1StrVal and setLPHD1ARtg, which also cache getFloatSetMag, and
     * setLPHD1Std, which builds text.
     */
    public void setvMinPtov1Mod(tCdcEng vMinPtov1Mod) {
        this.vMinPtov1Mod = vMinPtov1Mod;
    }

    public void setvMaxPtov1Mod(tCdcEng vMaxPtov1Mod) {
        this.vMaxPtov1Mod = vMaxPtov1Mod;
    }

    public void setvMinPtov1StrVal(tCdcAsg vMinPtov1StrVal) {
        this.vMinPtov1StrVal = vMinPtov1StrVal;
    }

    public void setvMinPtov1OpDlTm(tCdcAsg vMinPtov1OpDlTm) {
        this.vMinPtov1OpDlTm = vMinPtov1OpDlTm;
    }

    public void setvMinPtov1Inh(tCdcSps vMinPtov1Inh) {
        this.vMinPtov1Inh = vMinPtov1Inh;
    }

    public void setvMinPtov1TripAct(tCdcSps vMinPtov1TripAct) {
        this.vMinPtov1TripAct = vMinPtov1TripAct;
    }

    public void setvMinPtov1IsBasedVln(tCdcSps vMinPtov1IsBasedVln) {
        this.vMinPtov1IsBasedVln = vMinPtov1IsBasedVln;
    }

    public void setvMaxPtuv1Mod(tCdcEng vMaxPtuv1Mod) {
        this.vMaxPtuv1Mod = vMaxPtuv1Mod;
    }

    public void setvMaxPtuv1StrVal(tCdcAsg vMaxPtuv1StrVal) {
        this.vMaxPtuv1StrVal = vMaxPtuv1StrVal;
    }

    public void setvMaxPtuv1OpDlTm(tCdcAsg vMaxPtuv1OpDlTm) {
        this.vMaxPtuv1OpDlTm = vMaxPtuv1OpDlTm;
    }

    public void setvMaxPtuv1Inh(tCdcSps vMaxPtuv1Inh) {
        this.vMaxPtuv1Inh = vMaxPtuv1Inh;
    }

    public void setvMaxPtuv1TripAct(tCdcSps vMaxPtuv1TripAct) {
        this.vMaxPtuv1TripAct = vMaxPtuv1TripAct;
    }

    public void setvMaxPtuv1IsBasedVln(tCdcSps vMaxPtuv1IsBasedVln) {
        this.vMaxPtuv1IsBasedVln = vMaxPtuv1IsBasedVln;
    }

    public void setvMinPtuv1Mod(tCdcEng vMinPtuv1Mod) {
        this.vMinPtuv1Mod = vMinPtuv1Mod;
    }

    public void setvMinPtuv1StrVal(tCdcAsg vMinPtuv1StrVal) {
        this.vMinPtuv1StrVal = vMinPtuv1StrVal;
    }

    public void setvMinPtuv1OpDlTm(tCdcAsg vMinPtuv1OpDlTm) {
        this.vMinPtuv1OpDlTm = vMinPtuv1OpDlTm;
    }

    public void setvMinPtuv1Inh(tCdcSps vMinPtuv1Inh) {
        this.vMinPtuv1Inh = vMinPtuv1Inh;
    }

    public void setvMinPtuv1TripAct(tCdcSps vMinPtuv1TripAct) {
        this.vMinPtuv1TripAct = vMinPtuv1TripAct;
    }

    public void setvMinPtuv1IsBasedVln(tCdcSps vMinPtuv1IsBasedVln) {
        this.vMinPtuv1IsBasedVln = vMinPtuv1IsBasedVln;
    }

    public void setvMaxPtov1StrVal(tCdcAsg vMaxPtov1StrVal) {
        this.vMaxPtov1StrVal = vMaxPtov1StrVal;
    }

    public void setvMaxPtov1OpDlTm(tCdcAsg vMaxPtov1OpDlTm) {
        this.vMaxPtov1OpDlTm = vMaxPtov1OpDlTm;
    }

    public void setvMaxPtov1Inh(tCdcSps vMaxPtov1Inh) {
        this.vMaxPtov1Inh = vMaxPtov1Inh;
    }

    public void setvMaxPtov1TripAct(tCdcSps vMaxPtov1TripAct) {
        this.vMaxPtov1TripAct = vMaxPtov1TripAct;
    }

    public void setvMaxPtov1IsBasedVln(tCdcSps vMaxPtov1IsBasedVln) {
        this.vMaxPtov1IsBasedVln = vMaxPtov1IsBasedVln;
    }

    /**
     * StatusLabelFormatter reads this for the 501 marker without a null check.
     */
    public void setPIOC1OpDlBeh(tCdcEng pioc1OpDlBeh) {
        this.pioc1OpDlBeh = pioc1OpDlBeh;
    }

    public void setGPTOC1StrVal(tCdcAsg gptoc1StrVal) {
        this.gptoc1StrVal = gptoc1StrVal;
        // A null argument clears the object but leaves the cached magnitude from the last non-null
        // call.
        if (gptoc1StrVal != null)
            gptoc1StrValMag = gptoc1StrVal.getFloatSetMag();
    }

    public void setGPTOC1OpDITm(tCdcAsg gptoc1OpDlTm) {
        this.gptoc1OpDlTm = gptoc1OpDlTm;
    }

    /**
     * getMode returns this for curveType 1, and IG_STATUS reads it without a null check.
     */
    public void setGPTOC1Mod(tCdcEng gptocMod) {
        this.gptoc1Mod = gptocMod;
    }

    public void setPIOC1StrVal(tCdcAsg pioc1StrVal) {
        this.pioc1StrVal = pioc1StrVal;
        if (pioc1StrVal != null)
            pioc1StrValMag = pioc1StrVal.getFloatSetMag();
    }

    public void setStPTOC1StrVal(tCdcAsg stPtoc1StrVal) {
        this.stPtoc1StrVal = stPtoc1StrVal;
        if (stPtoc1StrVal != null)
            stPtoc1StrValMag = stPtoc1StrVal.getFloatSetMag();
    }

    public void setStPTOC1OpDlTm(tCdcAsg stPtoc1OpDlTm) {
        this.stPtoc1OpDlTm = stPtoc1OpDlTm;
    }

    /**
     * StatusLabelFormatter reads this for the 500 marker without a null check.
     */
    public void setStPTOC1Crv(tCdcEng stPtoc1Crv) {
        this.stPtoc1Crv = stPtoc1Crv;
    }

    /**
     * StatusLabelFormatter reads this for PIOC1_MOD_STATUS without a null check.
     */
    public void setPIOC1Mod(tCdcEng pioc1Mod) {
        this.pioc1Mod = pioc1Mod;
    }

    public tCdcEng getPioc1Mod() {
        return pioc1Mod;
    }

    public void setEFPTOC1StrVal(tCdcAsg efPtoc1StrVal) {
        this.efPtoc1StrVal = efPtoc1StrVal;
    }

    public void setEFPTOC1OpDlTm(tCdcAsg efPtoc1OpDlTm) {
        this.efPtoc1OpDlTm = efPtoc1OpDlTm;
    }

    /**
     * StatusLabelFormatter reads this for MGPTOC1_CRV_STATUS without a null check.
     */
    public void setmGPTOC1Crv(tCdcEng mGptoc1Crv) {
        this.mGptoc1Crv = mGptoc1Crv;
    }

    public void setLtPTOC1Crv(tCdcEng ltPtoc1Crv) {
        this.ltPtoc1Crv = ltPtoc1Crv;
    }

    public void setLtPTOC1StrVal(tCdcAsg ltPtoc1StrVal) {
        this.ltPtoc1StrVal = ltPtoc1StrVal;
        if (ltPtoc1StrVal != null)
            ltPtoc1StrValMag = ltPtoc1StrVal.getFloatSetMag();
    }

    public void setLtPTOC1OpDlTm(tCdcAsg ltPtoc1OpDlTm) {
        this.ltPtoc1OpDlTm = ltPtoc1OpDlTm;
    }

    /**
     * Forward objects feed the 415 status and the forward trip and inhibition markers for every
     * curveType.
     */
    public void setFwdPtocMod(tCdcEng fwdPtocMod) {
        this.fwdPtocMod = fwdPtocMod;
    }

    public void setFwdPtocStrVal(tCdcAsg fwdPtocStrVal) {
        this.fwdPtocStrVal = fwdPtocStrVal;
    }

    public void setFwdPtocOpDlTm(tCdcAsg fwdPtocOpDlTm) {
        this.fwdPtocOpDlTm = fwdPtocOpDlTm;
    }

    public void setFwdPtocTripAct(tCdcSps fwdPtocTripAct) {
        this.fwdPtocTripAct = fwdPtocTripAct;
    }

    public void setFwdPtocInhib(tCdcSps fwdPtocInhib) {
        this.fwdPtocInhib = fwdPtocInhib;
    }

    public void setRvPtocMod(tCdcEng rvPtocMod) {
        this.rvPtocMod = rvPtocMod;
    }

    public void setRvPtocStrVal(tCdcAsg rvPtocStrVal) {
        this.rvPtocStrVal = rvPtocStrVal;
    }

    public void setRvPtocOpDlTm(tCdcAsg rvPtocOpDlTm) {
        this.rvPtocOpDlTm = rvPtocOpDlTm;
    }

    public void setRvPtocTripAct(tCdcSps rvPtocTripAct) {
        this.rvPtocTripAct = rvPtocTripAct;
    }

    public void setRvdPtocInhib(tCdcSps rvdPtocInhib) {
        this.rvdPtocInhib = rvdPtocInhib;
    }

    /**
     * ptof1 objects are read for DOWNSTREAM_STATUS whenever curveType is neither 3 nor 4, and for
     * trip and inhibition markers when curveType is 7.
     */
    public void setPTOF1Mod(tCdcEng pTOF1Mod) {
        this.ptof1Mod = pTOF1Mod;
    }

    public void setPTOF1StrVal(tCdcAsg pTOF1StrVal) {
        this.ptof1StrVal = pTOF1StrVal;
    }

    public void setPTOF1OpDlTm(tCdcAsg pTOF1OpDlTm) {
        this.ptof1OpDlTm = pTOF1OpDlTm;
    }

    public void setPTOF1InhByDiIn(tCdcSps pTOF1InhByDiIn) {
        this.ptof1InhByDiIn = pTOF1InhByDiIn;
    }

    public void setPTOF1TripAct(tCdcSps pTOF1TripAct) {
        this.ptof1TripAct = pTOF1TripAct;
    }

    /**
     * ptuf1 objects are read for OPERATION_STATUS whenever curveType is neither 3 nor 4, and for
     * trip and inhibition markers when curveType is 7.
     */
    public void setPTUF1Mod(tCdcEng ptuf1Mod) {
        this.ptuf1Mod = ptuf1Mod;
    }

    public void setPTUF1StrVal(tCdcAsg ptuf1StrVal) {
        this.ptuf1StrVal = ptuf1StrVal;
    }

    public void setPTUF1OpDlTm(tCdcAsg ptuf1OpDlTm) {
        this.ptuf1OpDlTm = ptuf1OpDlTm;
    }

    public void setPTUF1InhByDiIn(tCdcSps ptuf1InhByDiIn) {
        this.ptuf1InhByDiIn = ptuf1InhByDiIn;
    }

    public void setPTUF1TripAct(tCdcSps ptuf1TripAct) {
        this.ptuf1TripAct = ptuf1TripAct;
    }

    /**
     * gfPtoc2Mod drives IG_STATUS and getMode when curveType is 5; efPtoc2Mod does the same for 6.
     */
    public void setgfPTOC2Mod(tCdcEng gfPtoc2Mod) {
        this.gfPtoc2Mod = gfPtoc2Mod;
    }

    public void setgfPTOC2StrVal(tCdcAsg gfPtoc2StrVal) {
        this.gfPtoc2StrVal = gfPtoc2StrVal;
    }

    public void setgfPTOC2OpDlTm(tCdcAsg gfPtoc2OpDlTm) {
        this.gfPtoc2OpDlTm = gfPtoc2OpDlTm;
    }

    public void setefPTOC2Mod(tCdcEng efPtoc2Mod) {
        this.efPtoc2Mod = efPtoc2Mod;
    }

    public void setefPTOC2StrVal(tCdcAsg efPtoc2StrVal) {
        this.efPtoc2StrVal = efPtoc2StrVal;
    }

    public void setefPTOC2OpDlTm(tCdcAsg efPtoc2OpDlTm) {
        this.efPtoc2OpDlTm = efPtoc2OpDlTm;
    }

    public void setAnySgcb(tCdcSgcb sgcb) {
        this.anySgcb = sgcb;
    }

    public void setSgcb(tCdcSgcb sgcb) {
        this.sgcb = sgcb;
    }

    public void setLPHD1ARtg(tCdcAsg lphd1ARtg) {
        this.lphd1ARtg = lphd1ARtg;
        // Like the other magnitude caches, null keeps the previous lphd1ARtgMag.
        if (lphd1ARtg != null)
            lphd1ARtgMag = lphd1ARtg.getFloatSetMag();
    }

    /**
     * A null argument keeps the previous text instead of clearing it.
     */
    public void setLPHD1Std(tCdcEns lphd1Std) {
        if (lphd1Std != null)
            this.lphd1Std = new StringBuilder(LPHD1_STD_SEPARATOR).append(lphd1Std.stValToString()).toString();
    }

    public void setListener(ChartListener listener) {
        this.listener = listener;
    }
}
