/*
 * Describes segmented metering scales and places a measured value on them for a MeteringBarView. A
 * scale is a list of MeasurementRecord entries in which labelled ticks, each 0.5 wide, alternate
 * with coloured segments whose widths add up to about 100 bar units. buildScale picks a scale by
 * measurement type 1 to 8. buildMeteringBar converts a CDC value to a number, walks the chosen
 * scale to find the interval holding it and interpolates the bar size. It then picks a highlight
 * colour and the label text using the is... predicates.
 */
package com.welvibex.lanrotec.ui.utils.helper;

import app.modules.lv.R;

import com.welvibex.lanrotec.ui.views.MeteringBarView;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.tCdcBcr;
import com.welvibex.pdm.cdc.tCdcMv;

import app.ble.records.MeasurementRecord;
import app.ble.records.MeteringBarEntry;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MeteringScaleFactory {

    /**
     * Ticks at 0, 5 and 10 sit at bar units 0, 50 and 100, so each percent of unbalance spans
     * about 10 units.
     */
    public static void addUnbalanceScale(List<MeasurementRecord> list) {
        //0-5%
        list.add(new MeasurementRecord(R.color.body_text, 0.5f, true, "0"));
        list.add(new MeasurementRecord(R.color.se_logo_green, 49.5f, false, null));

        list.add(new MeasurementRecord(R.color.body_text, 0.5f, true, "5"));

        //5-10%
        list.add(new MeasurementRecord(R.color.red, 49.5f, false, null));

        list.add(new MeasurementRecord(R.color.body_text, 0.5f, true, "10"));
    }

    public static void addBcrScale(List<MeasurementRecord> list) {
        //0-80%
        list.add(new MeasurementRecord(R.color.body_text, 0.5f, true, "0"));
        list.add(new MeasurementRecord(R.color.se_logo_green, 70f, false, null));

        list.add(new MeasurementRecord(R.color.body_text, 0.5f, true, "80"));

        //80-100%
        list.add(new MeasurementRecord(R.color.orange, 20.5f, false, null));

        list.add(new MeasurementRecord(R.color.body_text, 0.5f, true, "100"));

        //100%
        list.add(new MeasurementRecord(R.color.red, 9.5f, false, null));
    }

    public static void addMagScale(List<MeasurementRecord> list) {
        //0-60%
        list.add(new MeasurementRecord(R.color.body_text, 0.5f, true, "0"));
        list.add(new MeasurementRecord(R.color.se_logo_green, 59.5f, false, null));

        list.add(new MeasurementRecord(R.color.body_text, 0.5f, true, "60"));

        //60-100%
        list.add(new MeasurementRecord(R.color.orange, 39.5f, false, null));

        list.add(new MeasurementRecord(R.color.red, 0.5f, true, "100"));
    }

    public static MeteringBarEntry buildMeteringBar(int measurementType, tCdcCommon cdcInfo) {
        // direction0 is the value to place; direction3 keeps the upper label of the last interval
        // examined and is checked again after the loop.
        double direction0 = 0;
        Double direction3 = 0.0d;

        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setDecimalSeparatorAlwaysShown(false);
        // Returned unchanged when cdcInfo is null.
        MeteringBarEntry meteringBarEntry = new MeteringBarEntry("0", R.color.transparent, 0, MeteringBarView.Direction.SOUTH);
        List<MeasurementRecord> measurementRecords = buildScale(measurementType);

        if (cdcInfo != null) {
            if (cdcInfo instanceof tCdcMv) {
                // Type 8 turns the magnitude into a whole percent; other types keep two decimals,
                // of the percent for most types and of the raw magnitude for type 3. Example: type
                // 6 with 0.0734 gives 734 / 100.0 = 7.34, and type 3 with 0.6987 gives 70 / 100.0
                // = 0.7.
                if (measurementType == 8) {
                    direction0 = Math.round(((tCdcMv) cdcInfo).getMag() * 100);
                } else {
                    direction0 = Math.round(((tCdcMv) cdcInfo).getMag() * (measurementType != 3 ? 10000 : 100)) / 100.0;
                }
            } else if (cdcInfo instanceof tCdcBcr) {
                // A tCdcBcr is read only for type 7, and any other CDC class leaves the value at
                // 0.
                if (measurementType == 7) {
                    direction0 = ((tCdcBcr) cdcInfo).getActVal();
                }
            }

            float direction2 = 0;

            // find the labelled interval holding the value and interpolate its position on the bar
            for (int i = 0; i < measurementRecords.size() - 1; ++i) {
                // direction2 is the running width up to and including record i, so at a tick it
                // marks where the next segment starts.
                direction2 += measurementRecords.get(i).magnitude;

                if (measurementRecords.get(i).label != null) {
                    Double direction1 = Double.parseDouble(measurementRecords.get(i).label.replaceAll("%", ""));

                    int next = i + 1;
                    int j = next;

                    // Scans forward to the next tick; each unlabelled record passed on the way
                    // copies its index into position, so position ends up with the segment after
                    // tick i.
                    for (; j < measurementRecords.size(); ++j) {
                        if (measurementRecords.get(j).label != null) {
                            direction3 = Double.parseDouble(measurementRecords.get(j).label.replaceAll("%", ""));
                            break;
                        } else {
                            meteringBarEntry.position = measurementRecords.get(j).index;
                        }
                    }

                    // Inside the interval, the size is the segment start plus the value's share of
                    // that segment: type 8 at 75 falls between 60 and 100 and gets (int)(60.5 + 15
                    // / 40 * 39.5) = 75. With rising labels, a value below the first tick gets the
                    // fixed minimum size pointing east.
                    if (direction0 >= direction1 && direction0 <= direction3) {
                        meteringBarEntry.size = (int) (direction2 + ((direction0 - direction1) / (direction3 - direction1)) * measurementRecords.get(next).magnitude);
                        break;
                    } else if (direction0 < direction1) {
                        meteringBarEntry.size = 5;
                        meteringBarEntry.direction = MeteringBarView.Direction.EAST;
                        break;
                    }
                }
            }

            // A value above the last tick reached gets the fixed near-full size pointing west;
            // with the empty scale of an unknown type, direction3 stays 0, so any positive value
            // lands here.
            if (direction0 > direction3) {
                meteringBarEntry.size = 97;
                meteringBarEntry.direction = MeteringBarView.Direction.WEST;
            }

            // The colour checks below compare this formatted text, so they match whole values such
            // as "100" but not "100.5".
            String formattedDir0 = decimalFormat.format(direction0);

            if (measurementType == 3) {
                // Exactly 0.7, reached for example from a raw magnitude of 0.6987, is highlighted
                // green; -0.7 is not.
                if (direction0 == 0.7) {
                    meteringBarEntry.position = R.color.se_logo_green;
                }

                meteringBarEntry.label = formattedDir0;
            } else {
                // Red when the text equals a red tick for the type, such as "4" for type 2 or
                // "100" for types 7 and 8; otherwise 60 on type 8 turns green and 80 on type 7
                // turns orange.
                if (isRedBoundary(measurementType, formattedDir0) || isRedValue(measurementType, formattedDir0) || isMaxValue(measurementType, formattedDir0)) {
                    meteringBarEntry.position = R.color.red;
                } else {
                    if (measurementType == 8 && "60".equals(formattedDir0)) {
                        meteringBarEntry.position = R.color.se_logo_green;
                    } else if (measurementType == 7 && "80".equals(formattedDir0)) {
                        meteringBarEntry.position = R.color.orange;
                    }
                }

                meteringBarEntry.label = formattedDir0 + "%";
            }
        }

        return meteringBarEntry;
    }

    public static boolean isRedBoundary(int type, String value) {
        // && binds tighter than ||, so this reads as (type 2 and "4") or (type 1 and "10").
        return type == 2 && "4".equals(value) || type == 1 && "10".equals(value);
    }

    public static boolean isSpecialA(int type, String value) {
        return type == 4 && "2".equals(value);
    }

    public static boolean isSpecialB(int type, String value) {
        return type == 5 && "2".equals(value);
    }

    public static boolean isEdgeValue(int type, String value) {
        return type == 6 && "5".equals(value);
    }

    public static boolean isRedValue(int type, String value) {
        return isSpecialA(type, value) || isSpecialB(type, value) || isEdgeValue(type, value);
    }

    public static boolean isMaxValue(int type, String value) {
        return (type == 8 || type == 7) && "100".equals(value);
    }

    public static List<MeasurementRecord> buildScale(int measurementType) {
        ArrayList<MeasurementRecord> scale = new ArrayList<>();
        // Types 4 and 5 share the two-level scale; any type outside 1 to 8 returns an empty list.
        switch (measurementType) {
            case 1:
                addVoltageScale(scale);
                break;
            case 2:
                addRangeScale(scale);
                break;
            case 3:
                addCurrentScale(scale);
                break;
            case 4:
            case 5:
                addTwoLevelScale(scale);
                break;
            case 6:
                addUnbalanceScale(scale);
                break;
            case 7:
                addBcrScale(scale);
                break;
            case 8:
                addMagScale(scale);
        }

        return scale;
    }

    public static void addRangeScale(List<MeasurementRecord> scale) {
        // Tick spacing is not linear: -6 to -1 spans 23 units but -1 to 0 only 5, so type 2 at -3
        // gets (int)(20.5 + 3 / 5 * 23) = 34.
        scale.add(new MeasurementRecord(R.color.body_text, 0.5F, true, "-10"));
        scale.add(new MeasurementRecord(R.color.red, 19.5F, false, null));
        scale.add(new MeasurementRecord(R.color.body_text, 0.5F, true, "-6"));
        scale.add(new MeasurementRecord(R.color.orange, 23.0F, false, null));
        scale.add(new MeasurementRecord(R.color.body_text, 0.5F, true, "-1"));
        scale.add(new MeasurementRecord(R.color.se_logo_green, 5.0F, false, null));
        scale.add(new MeasurementRecord(R.color.body_text, 0.5F, true, "0"));
        scale.add(new MeasurementRecord(R.color.se_logo_green, 5.0F, false, null));
        scale.add(new MeasurementRecord(R.color.body_text, 0.5F, true, "1"));
        scale.add(new MeasurementRecord(R.color.orange, 14.5F, false, null));
        scale.add(new MeasurementRecord(R.color.body_text, 0.5F, true, "4"));
        scale.add(new MeasurementRecord(R.color.red, 29.5F, false, null));
        scale.add(new MeasurementRecord(R.color.body_text, 0.5F, true, "10"));
    }

    public static void addVoltageScale(List<MeasurementRecord> scale) {
        // The labels are symmetric but the widths are not: -30 to -15 spans 19.5 units while 10 to
        // 30 spans 29.5.
        scale.add(new MeasurementRecord(R.color.body_text, 0.5F, true, "-30"));
        scale.add(new MeasurementRecord(R.color.red, 19.5F, false, null));
        scale.add(new MeasurementRecord(R.color.body_text, 0.5F, true, "-15"));
        scale.add(new MeasurementRecord(R.color.orange, 9.5F, false, null));
        scale.add(new MeasurementRecord(R.color.body_text, 0.5F, true, "-10"));
        scale.add(new MeasurementRecord(R.color.se_logo_green, 19.5F, false, null));
        scale.add(new MeasurementRecord(R.color.body_text, 0.5F, true, "0"));
        scale.add(new MeasurementRecord(R.color.se_logo_green, 19.5F, false, null));
        scale.add(new MeasurementRecord(R.color.body_text, 0.5F, true, "10"));
        scale.add(new MeasurementRecord(R.color.red, 29.5F, false, null));
        scale.add(new MeasurementRecord(R.color.body_text, 0.5F, true, "30"));
    }

    public static void addTwoLevelScale(List<MeasurementRecord> scale) {
        // Green from 0 up to 2 over 69.5 units, then red from 2 to 3 over 29.
        scale.add(new MeasurementRecord(R.color.body_text, 0.5F, true, "0"));
        scale.add(new MeasurementRecord(R.color.se_logo_green, 69.5F, false, null));
        scale.add(new MeasurementRecord(R.color.body_text, 0.5F, true, "2"));
        scale.add(new MeasurementRecord(R.color.red, 29.0F, false, null));
        scale.add(new MeasurementRecord(R.color.body_text, 0.5F, true, "3"));
    }

    public static void addCurrentScale(List<MeasurementRecord> scale) {
        // The ticks step through -1, -0.7, 0, 0.7 and 1, matching type 3 values, which are kept as
        // raw magnitudes with two decimals.
        scale.add(new MeasurementRecord(R.color.body_text, 0.5F, true, "-1"));
        scale.add(new MeasurementRecord(R.color.se_logo_green, 18.5F, false, null));
        scale.add(new MeasurementRecord(R.color.body_text, 0.5F, true, "-0.7"));
        scale.add(new MeasurementRecord(R.color.red, 29.5F, false, null));
        scale.add(new MeasurementRecord(R.color.body_text, 0.5F, true, "0"));
        scale.add(new MeasurementRecord(R.color.red, 30.5F, false, null));
        scale.add(new MeasurementRecord(R.color.body_text, 0.5F, true, "0.7"));
        scale.add(new MeasurementRecord(R.color.se_logo_green, 19.0F, false, null));
        scale.add(new MeasurementRecord(R.color.body_text, 0.5F, true, "1"));
    }
}
