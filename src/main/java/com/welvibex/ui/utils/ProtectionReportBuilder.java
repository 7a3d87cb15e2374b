/*
 * Builds HTML report text for a breaker's protection settings from data objects held in the shared
 * CommonCache, plus semicolon-separated measurement rows for CMV and MV values. The constructor
 * can fill one field per data object from the cache, and loadSettingGroups can then replace some
 * of them with settings found in setting groups. buildReport picks sections by tab index. Each
 * section gathers non-null objects into a list, often gated by a mode value, and passes the list
 * to buildSettingsText or buildCurveText. Those two methods read the shared newLineMode and
 * skipLineBreak fields, so every section sets newLineMode just before calling them.
 */
package com.welvibex.ui.utils;

import android.content.Context;

import app.breaker.data.refs.BreakerDataRefs;
import app.res.strings.StringIds;
import app.alarm2.TimeAndAlarmFormatter;
import com.welvibex.communication.data.CommonCache;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcCmv;
import com.welvibex.pdm.cdc.tCdcEng;
import com.welvibex.pdm.cdc.tCdcMv;
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.pdm.cdc.tCdcSps;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one field per breaker data object, and a null field means the object was not found. The
 * report sections read these fields only when they are built, so the latest values from
 * initDataObjects or loadSettingGroups are the ones printed.
 */
public class ProtectionReportBuilder {

    /**
     * Used for every localised string lookup and passed to each formatter, so the report text
     * follows this context's locale.
     */
    private final Context context;
    /**
     * This flag carries over from one item to the next and from one call of buildSettingsText or
     * buildCurveText to the next. Each Asg item resets it to false, and so does each Eng item when
     * showAllLabels is true. Sps items leave it as they find it.
     */
    private boolean skipLineBreak = false; // true => do not add a HTML line break after the current item of the list.
    /**
     * Starts null and is set by each section just before buildSettingsText or buildCurveText. Both
     * methods call equalsIgnoreCase on it, so it must be set first. "No Curve Type" hides Eng
     * items, and "No New Line" drops the closing break.
     */
    private String newLineMode;
    /**
     * Filled from the Lt PTOC Sgcb cache entry by initDataObjects and overwritten, even with null,
     * by loadSettingGroups. settingGroupLabel uses it first.
     */
    private tCdcSgcb settingGroupPrimary;
    /**
     * settingGroupLabel uses this only when settingGroupPrimary is null.
     */
    private tCdcSgcb settingGroupSecondary;
    private tCdcEng gPtocMod; // Ig mode
    /**
     * buildIgfSection reads this field through gPtocCurve, and the curve line appears only when it
     * is non-null.
     */
    private tCdcEng gPtocCrv;
    private tCdcEng piocMod; // mode
    private tCdcAsg lphdARtg; // In
    private tCdcEng ltPtocCrv;// protection curve type
    private tCdcEng stPtocCrv; // protection curve type

    private tCdcAsg ltPtocStrVal; // Ir
    private tCdcAsg ltPtocOpDlTm;// Tr
    private tCdcAsg stPtocStrVal; // Isd
    private tCdcAsg stPtocOpDlTm;// Tsd
    private tCdcAsg gPtocStrVal;// Ig
    private tCdcAsg gPtocOpDlTm;// Tg
    private tCdcAsg efPtocStrVal;
    private tCdcAsg efPtocOpDlTm;
    private tCdcAsg biocStrVal;// Ii
    /**
     * Put first in piocAlarmList, ahead of biocStrVal, so its line comes before the Ii threshold.
     */
    private tCdcEng piocOpDlBeh;

    // Voltage Fields List
    private tCdcEng vminPtuvMode;
    /**
     * Each of the four voltage groups has a mode, a threshold, a delay and three Sps flags. The
     * list builders always emit the mode and add the rest only when the mode's set value reads
     * "On".
     */
    private tCdcAsg vminPtuvStrVal;
    private tCdcAsg vminPtuvOpDlTm;
    /**
     * Sps flags like this one are printed by formatSps, which picks its text from the flag kind
     * and its state.
     */
    private tCdcSps vminPtuvInhByDiIn;
    private tCdcSps vminPtuvIsBasedOnVln;
    private tCdcSps vminPtuvTripAct;

    private tCdcEng vmaxPtuvMode;
    private tCdcAsg vmaxPtuvStrVal;
    private tCdcAsg vmaxPtuvOpDlTm;
    private tCdcSps vmaxPtuvIsBasedOnVln;
    private tCdcSps vmaxPtuvInhByDiIn;
    private tCdcSps vmaxPtuvTripAct;

    private tCdcEng vminPtovMode;
    private tCdcAsg vminPtovStrVal;
    private tCdcAsg vminPtovOpDlTm;
    private tCdcSps vminPtovIsBasedOnVln;
    private tCdcSps vminPtovInhByDiIn;
    private tCdcSps vminPtovTripAct;

    private tCdcEng vmaxPtovMode;
    private tCdcAsg vmaxPtovStrVal;
    private tCdcAsg vmaxPtovOpDlTm;
    private tCdcSps vmaxPtovIsBasedOnVln;
    private tCdcSps vmaxPtovInhByDiIn;
    private tCdcSps vmaxPtovTripAct;

    // ANSI
    private tCdcEng forwardAnsiMode;
    /**
     * The ANSI fields come from BreakerDataRefs keys (fwdPtoc and rvPtoc) and not from field-name
     * lookups, and they are printed by buildAnsiSection.
     */
    private tCdcAsg forwardAnsiStrVal;
    private tCdcAsg forwardAnsiOpDlTm;
    private tCdcSps forwardAnsiInhByDiIn;
    private tCdcSps forwardAnsiTripAct;

    private tCdcEng reverseAnsiMode;
    private tCdcAsg reverseAnsiStrVal;
    private tCdcAsg reverseAnsiOpDlTm;
    private tCdcSps reverseAnsiInhByDiIn;
    private tCdcSps reverseAnsiTripAct;

    private tCdcEng idmtlMode;
    private tCdcAsg idmtlStrVal;
    private tCdcAsg idmtlOpDlTm;
    private tCdcSps idmtlInhByDiIn;
    private tCdcSps idmtlTripAct;
    /**
     * buildCurveText turns this enum's state value into a fixed curve string, and idmtlCurveDef
     * gets a separate mapping.
     */
    private tCdcEng idmtlCurveSit;
    private tCdcEng idmtlCurveDef;
    /**
     * Read from the idmtlPtocRsDlTm key and listed last in idmtlList.
     */
    private tCdcAsg idmtlAsg;


    private tCdcEng pdopMode;
    private tCdcAsg pdopStrVal;
    private tCdcAsg pdopOpDlTm;
    private tCdcSps pdopInhByDiIn;
    private tCdcSps pdopTripAct;

    private tCdcEng overFreqMode;
    private tCdcAsg overFreqStrVal;
    private tCdcAsg overFreqOpDlTm;
    private tCdcSps overFreqInhByDiIn;
    private tCdcSps overFreqTripAct;
    /**
     * underFreqSgcb gets the same treatment: each is added at the end of its frequency list when
     * the mode is "On".
     */
    private tCdcSgcb overFreqSgcb;

    private tCdcEng underFreqMode;
    private tCdcAsg underFreqStrVal;
    private tCdcAsg underFreqOpDlTm;
    private tCdcSps underFreqInhByDiIn;
    private tCdcSps underFreqTripAct;
    private tCdcSgcb underFreqSgcb;

    // Options Q7, U7, Z7, Y7
    private tCdcAsg overloadAlarmStrVal;
    /**
     * This field is read from the unbPtocPwrOnOpDlTm key and listed third in the phase-unbalance
     * section. overloadAlarmStrVal comes from the ltPtocAlmDlTm key.
     */
    private tCdcAsg phaseUnbalanceAsg;
    private tCdcAsg phaseUnbalanceStrVal;
    private tCdcAsg phaseUnbalanceOpDlTm;
    private tCdcAsg jamStrVal;
    private tCdcAsg jamOpDlTm;
    /**
     * The jam settings are listed only when this is null or has state value 3. A non-null mode is
     * always printed as its own line.
     */
    private tCdcEng jamMode;
    private tCdcAsg longStartStrVal;
    private tCdcAsg longStartOpDlTm;
    /**
     * Gates the long-start settings with the same null-or-3 rule as jamMode.
     */
    private tCdcEng longStartMode;
    private tCdcAsg gfAlarmStrVal;
    private tCdcAsg gfAlarmOpDlTm;
    /**
     * Printed through formatIgMode. The gf alarm settings appear only when this is null or has
     * state value 3.
     */
    private tCdcEng gfAlarmMode;
    /**
     * Printed through formatIgMode, and gates the ef alarm settings by the same null-or-3 rule.
     */
    private tCdcEng efAlarmMode;
    private tCdcAsg efAlarmStrVal;
    private tCdcAsg efAlarmOpDlTm;

    /**
     *
     * @param context : the Context to use to localise texts.
     * @param initDataObjects : Whether to query the cache for the breaker's information.
     */
    public ProtectionReportBuilder(Context context, boolean initDataObjects){
        // When initDataObjects is false, every data field stays null until loadSettingGroups
        // classifies a group. Until then the filtered list builders return empty lists.
        this.context = context;
        if(initDataObjects){
            this.initDataObjects();
        }
    }



    /**
     * Resolves the id through the context and delegates to appendBoldTitle, so every heading
     * shares its bold, coloured layout followed by a blank line. It returns the same builder so
     * calls can be chained.
     */
    public StringBuilder appendHeading(StringBuilder builder, int stringId){
        appendBoldTitle(builder, context.getString(stringId));
        return builder;
    }

    /**
     * Adds a leading space before the text, then two break tags. The second break is what leaves a
     * blank line under the title.
     */
    public StringBuilder appendBoldTitle(StringBuilder builder, String text){
        builder.append("<b>");
        builder.append("<font color=" + "\"#4FA600\">");
        builder.append(" ");
        builder.append(text);
        builder.append("</font>");
        builder.append("</b>");
        builder.append("<br //>");
        builder.append("<br //>");

        return builder;
    }

    /**
     * Unlike appendBoldTitle, this adds only one break, so the section's first setting starts
     * right on the next line.
     */
    public StringBuilder appendItalicHeading(StringBuilder builder, int stringId){
        builder.append("<i>");
        builder.append("<font color=" + "\"#4FA600\">");
        builder.append(context.getResources().getString(stringId));
        builder.append("</font>");
        builder.append("</i>");
        builder.append("<br //>");
        return builder;
    }

    /**
     * Append to the StringBuilder a CMV.
     * @param builder to write in.
     * @param dataObject cmv data to write. Will only print if not null
     * @param hDataObject max value. May be null..
     * @param hhDataObject absolute max value. May be null
     * @param textLabel label of the row
     * @param unitLabel unit
     * @param isPercent true to process this data as a percent
     * @return The builder.
     */
    public StringBuilder appendCmvLine(StringBuilder builder, tCdcCmv dataObject, tCdcCmv hDataObject, tCdcCmv hhDataObject,
                                       int textLabel, int unitLabel, boolean isPercent){
        // The whole row is skipped when dataObject is null. Otherwise it writes eight fields
        // joined by seven semicolons: label; value unit; h value unit; h time; h time; hh value
        // unit; hh time; hh time. For example, with both h and hh null the result is "label;12
        // A;;;;;;" followed by a break, so the column count stays the same.
        if(dataObject != null){
            float fMagnitude= dataObject.getCVal().getMag();
            String formattedValue;
            // Percent values are scaled by 100 and given one decimal, so a magnitude of 0.125 is
            // formatted from 12.5. Other values go through toIntString.
            if(isPercent){
                formattedValue = ValueFormatter.format1Decimal(fMagnitude*100);
            }else{
                formattedValue = ValueFormatter.toIntString(fMagnitude);
            }
            builder.append(context.getResources().getString(textLabel));
            builder.append(";");

            builder.append(formattedValue);
            builder.append(" ");
            builder.append(context.getResources().getString(unitLabel));
            builder.append(";");

            // The h value uses the same percent rule as the main value, so the columns share one
            // scale.
            if(hDataObject != null){
                float hMagnitude= hDataObject.getCVal().getMag();
                if(isPercent){
                    formattedValue = ValueFormatter.format1Decimal(hMagnitude*100);
                }else{
                    formattedValue = ValueFormatter.toIntString(hMagnitude);
                }
                builder.append(formattedValue);
                builder.append(" ");
                builder.append(context.getResources().getString(unitLabel));
                builder.append(";");
                // The same timestamp is formatted twice, once with true and once with false, which
                // gives two separate time columns.
                builder.append(TimeAndAlarmFormatter.formatCdcTime(context, hDataObject.getTime(), true));
                builder.append(";");
                builder.append(TimeAndAlarmFormatter.formatCdcTime(context, hDataObject.getTime(), false));
            }
            else {
                // Two empty fields stand in for the missing value and its two time columns, so the
                // hh block still starts at the same column.
                builder.append(";");
                builder.append(";");
            }

            // This separator is always written, even when h is absent, because the previous block
            // does not end with a semicolon.
            builder.append(";");
            if(hhDataObject != null){
                float hhMagnitude= hhDataObject.getCVal().getMag();

                if(isPercent){
                    formattedValue = ValueFormatter.format1Decimal(hhMagnitude*100);
                }else{
                    formattedValue = ValueFormatter.toIntString(hhMagnitude);
                }
                builder.append(formattedValue);
                builder.append(" ");
                builder.append(context.getResources().getString(unitLabel));
                builder.append(";");

                builder.append(TimeAndAlarmFormatter.formatCdcTime(context, hhDataObject.getTime(), true));
                builder.append(";");
                builder.append(TimeAndAlarmFormatter.formatCdcTime(context, hhDataObject.getTime(), false));
            }
            else {
                builder.append(";");
                builder.append(";");
            }
            // One break ends the row, so each data object takes its own line.
            builder.append("<br //>");
        }

        return builder;
    }


    /**
     * Picks a format by flag priority. keepInVoltUnit beats isInkA, isInkA beats ieShowDecimal,
     * and ieShowDecimal beats isFrequency. The row is skipped when dataObject is null, and
     * otherwise it has the same eight-field layout as appendCmvLine.
     */
    public StringBuilder appendMvLine(StringBuilder builder, tCdcMv dataObject, tCdcMv hDataObject, tCdcMv hhDataObject,
                                      int textLabel, int unitLabel, boolean keepInVoltUnit, boolean isInkA,
                                      boolean ieShowDecimal, boolean isFrequency) {
        if(dataObject != null){
            float fMagnitude=0f;
            String formattedValue="";
            if(!keepInVoltUnit){
                // Kiloamp mode divides by 1000 before integer formatting, so a magnitude of 2500
                // is formatted from 2.5. isInkA overrides ieShowDecimal and isFrequency.
                if(isInkA){
                    fMagnitude = dataObject.getMag() / 1000f;
                    formattedValue = ValueFormatter.toIntString(fMagnitude);
                }else {
                    fMagnitude = dataObject.getMag();
                    if (ieShowDecimal){
                        // Two decimals win over the frequency flag when both are set. A frequency
                        // alone gets one decimal, and everything else gets an integer string.
                        formattedValue = ValueFormatter.format2Decimals(fMagnitude);
                    }else if(isFrequency){
                        formattedValue = ValueFormatter.format1Decimal(fMagnitude);
                    }else{
                        formattedValue = ValueFormatter.toIntString(fMagnitude);
                    }
                }
            }else{
                // When keepInVoltUnit is true the value is scaled by 100 with one decimal, so 0.95
                // is formatted from 95, and the other flags are ignored.
                fMagnitude= dataObject.getMag()*100;
                formattedValue = ValueFormatter.format1Decimal(fMagnitude);
            }



            builder.append(context.getResources().getString(textLabel));
            builder.append(";");

            builder.append(formattedValue);
            builder.append(" ");
            builder.append(context.getResources().getString(unitLabel));
            builder.append(";");

            if(hDataObject != null){

                // Repeats the main value's flag priority so the h column uses the same scale and
                // precision.
                if(!keepInVoltUnit){
                    if(isInkA){
                        fMagnitude = hDataObject.getMag() / 1000f;
                        formattedValue = ValueFormatter.toIntString(fMagnitude);
                    }else {
                        fMagnitude = hDataObject.getMag();
                        if (ieShowDecimal){
                            formattedValue = ValueFormatter.format2Decimals(fMagnitude);
                        }else if(isFrequency){
                            formattedValue = ValueFormatter.format1Decimal(fMagnitude);
                        }else{
                            formattedValue = ValueFormatter.toIntString(fMagnitude);
                        }
                    }
                }else{
                    fMagnitude= hDataObject.getMag()*100;
                    formattedValue = ValueFormatter.format1Decimal(fMagnitude);
                }
                builder.append(formattedValue);
                builder.append(" ");
                builder.append(context.getResources().getString(unitLabel));
                builder.append(";");
                builder.append(TimeAndAlarmFormatter.formatCdcTime(context, hDataObject.getTime(), true));
                builder.append(";");
                builder.append(TimeAndAlarmFormatter.formatCdcTime(context, hDataObject.getTime(), false));
            }
            else {
                // Two empty fields keep the hh block in the same columns when h is missing.
                builder.append(";");
                builder.append(";");
            }

            // Always written, because the h block ends without a separator.
            builder.append(";");
            if(hhDataObject != null){

                // Same flag priority again for the hh column.
                if (!keepInVoltUnit){
                    if(isInkA){
                        fMagnitude = hhDataObject.getMag() / 1000f;
                        formattedValue = ValueFormatter.toIntString(fMagnitude);
                    }else {
                        fMagnitude = hhDataObject.getMag();
                        if (ieShowDecimal){
                            formattedValue = ValueFormatter.format2Decimals(fMagnitude);
                        }else if(isFrequency){
                            formattedValue = ValueFormatter.format1Decimal(fMagnitude);
                        }else{
                            formattedValue = ValueFormatter.toIntString(fMagnitude);
                        }
                    }
                }else{
                    fMagnitude= hhDataObject.getMag()*100;
                    formattedValue = ValueFormatter.format1Decimal(fMagnitude);
                }
                builder.append(formattedValue);
                builder.append(" ");
                builder.append(context.getResources().getString(unitLabel));
                builder.append(";");


                builder.append(TimeAndAlarmFormatter.formatCdcTime(context, hhDataObject.getTime(), true));
                builder.append(";");
                builder.append(TimeAndAlarmFormatter.formatCdcTime(context, hhDataObject.getTime(), false));
            }
            else {
                builder.append(";");
                builder.append(";");
            }
            // Ends the row with one break.
            builder.append("<br //>");
        }

        return builder;
    }

    /**
     * Inits all these DataObjects, via the CommonCache
     */
    private void initDataObjects() {
        // Every field is read from the cache before any setting group is applied. A later
        // loadSettingGroups call can overwrite the fields that match its filters.
        initLtPtocFields();
        initGPtocFields();
        initEfPtocFields();
        // Cast from the generic cache lookup. A null result stays null, but an object of another
        // type would throw ClassCastException here.
        settingGroupPrimary=(tCdcSgcb)CommonCache.getInstance().getByFields(null,"Lt","PTOC",1,"Sgcb");

        initVminPtuvFields();
        initVmaxPtovFields();
        initVmaxPtuvFields();
        initVminPtovFields();

        initPdopFields();
        initUnderFreqFields();
        initOverFreqFields();
        // for Q7, U7, Z7 an Y7 options.
        initPhaseUnbalanceFields();
        initJamFields();
        initLongStartFields();
        initOverloadAlarmFields();
        initGfAlarmFields();
        initEfAlarmFields();
        //Protection Fields
        initIdmtlFields();
        initForwardAnsiFields();
        initReverseAnsiFields();

    }

    /**
     * Classifies all the settings in this setting group
     */
    private void classifySettings(tCdcSgcb sgcb){
        // Checks each Asg or Eng setting of the group against filters in a fixed order, and the
        // first filter that matches decides which field receives it. Settings of other types are
        // ignored.
        for(tCdcCommon current : sgcb.getSettings()){
            // Process the various fields that can be modified via a SGCB
            if(current instanceof tCdcAsg){
                tCdcAsg currentAsg = (tCdcAsg)current;

                // isEdited is checked for the whole group, so when the group is edited every
                // branch is false and no field is replaced.
                if(      CdcSourceFilters.matchesGPtocStrVal(currentAsg) && ! sgcb.isEdited()) { gPtocStrVal= currentAsg;}
                else if( CdcSourceFilters.isGptoc1OpDlTm(currentAsg) && ! sgcb.isEdited()) { gPtocOpDlTm= currentAsg;}
                else if( CdcSourceFilters.matchesLtPtocStrVal(currentAsg) && ! sgcb.isEdited()) { ltPtocStrVal= currentAsg;}
                else if( CdcSourceFilters.matchesLtPtocOpDlTm(currentAsg) && ! sgcb.isEdited()) { ltPtocOpDlTm= currentAsg;}
                else if( CdcSourceFilters.matchesStPtocStrVal(currentAsg) && ! sgcb.isEdited()) { stPtocStrVal= currentAsg;}
                else if( CdcSourceFilters.isStPtoc1OpDlTm(currentAsg) && ! sgcb.isEdited()) { stPtocOpDlTm= currentAsg;}
                else if( CdcSourceFilters.matchesPiocStrVal(currentAsg) && ! sgcb.isEdited()) { biocStrVal= currentAsg;}
            }
            else if(current instanceof tCdcEng){
                tCdcEng currentEng= (tCdcEng)current;
                // The Eng branch also covers the four voltage modes. The curve and PIOC behaviour
                // fields are replaced only when they match here.
                if(      CdcSourceFilters.matchesGPtocCrv(currentEng) && ! sgcb.isEdited()) { gPtocCrv= currentEng;}
                else if( CdcSourceFilters.matchesGPtocMod(currentEng) && ! sgcb.isEdited()) { gPtocMod= currentEng;}
                else if( CdcSourceFilters.matchesStPtocCrv(currentEng) && ! sgcb.isEdited()) { stPtocCrv= currentEng;}
                else if( CdcSourceFilters.matchesPiocOpDlBeh(currentEng) && ! sgcb.isEdited()) { piocOpDlBeh= currentEng;}
                else if( CdcSourceFilters.matchesPiocMod(currentEng) && ! sgcb.isEdited()) { piocMod= currentEng;}

                // Voltage
                else if( CdcSourceFilters.matchesVMinPtuvMod(currentEng) && ! sgcb.isEdited()) { vminPtuvMode= currentEng;}
                else if( CdcSourceFilters.matchesVMaxPtovMod(currentEng) && ! sgcb.isEdited()) { vmaxPtovMode= currentEng;}
                else if( CdcSourceFilters.matchesVMaxPtuvMod(currentEng) && ! sgcb.isEdited()) { vmaxPtuvMode= currentEng;}
                else if( CdcSourceFilters.matchesVMinPtovMod(currentEng) && ! sgcb.isEdited()) { vminPtovMode= currentEng;}

            }

        }
    }
    /**
     * Sets the setting group objects and classifies their settings.
     *
     * @param primarySgcb : setting group used for the setting group label
     * @param otherSgcb : additional setting group to classify
     * @param generalSgcb : additional setting group to classify
     * @param secondarySgcb : setting group used for the label when the primary one is missing
     */
    public void loadSettingGroups(tCdcSgcb primarySgcb, tCdcSgcb otherSgcb, tCdcSgcb generalSgcb, tCdcSgcb secondarySgcb){

        // The primary field is overwritten even when the argument is null, so a null primary makes
        // settingGroupLabel fall back to the secondary group.
        settingGroupPrimary = primarySgcb;
        if(settingGroupPrimary!=null)

            classifySettings(settingGroupPrimary);

        // Groups are classified in the order primary, other, general, secondary. If two groups
        // hold a setting matching the same filter, the later group's object wins.
        if(otherSgcb!=null)
            classifySettings(otherSgcb);
        if(generalSgcb!=null)
            classifySettings(generalSgcb);

        // Classified last, so its matches override those of the three earlier groups.
        settingGroupSecondary = secondarySgcb;
        if(settingGroupSecondary!=null)
            classifySettings(settingGroupSecondary);


    }

    /**
     * @param hideOverloadSettings : true for the active setting group, false for the edited one
     * @return A label that says something like " Setting Group A", with the corresponding label.
     */
    private String settingGroupLabel(boolean hideOverloadSettings){
        // Stays empty when both setting groups are null, so callers append nothing and no break.
        String settingGroupLabel="";

        if(settingGroupPrimary!=null) {
            settingGroupLabel = PercentFormatter.formatWithEqual(context.getString(StringIds.setting_group_label), context, true);
            // When true the active group number is named, and when false the edit group number is
            // named. In both cases it goes through SettingGroupNames.
            if (hideOverloadSettings)
                settingGroupLabel=settingGroupLabel.concat(SettingGroupNames.getSettingGroupName(context, settingGroupPrimary.getActiveSettingGroup())) ;
            else
                settingGroupLabel=settingGroupLabel.concat(SettingGroupNames.getSettingGroupName(context, settingGroupPrimary.getEditSettingGroup()));

            // The break is added only when a label was built, so an absent label leaves no blank
            // line.
            settingGroupLabel=settingGroupLabel.concat("<br //>");
        }
        else if (settingGroupSecondary!=null) {
            // Used only when no primary group is set, with the same active or edit choice.
            settingGroupLabel = PercentFormatter.formatWithEqual(context.getString(StringIds.setting_group_label), context, true);
            if(hideOverloadSettings)
                settingGroupLabel=settingGroupLabel.concat((SettingGroupNames.getSettingGroupName(context, settingGroupSecondary.getActiveSettingGroup())));
            else
                settingGroupLabel=settingGroupLabel.concat((SettingGroupNames.getSettingGroupName(context, settingGroupSecondary.getEditSettingGroup())));

            settingGroupLabel=settingGroupLabel.concat("<br //>");
        }

        return settingGroupLabel;
    }


    /**
     * true prints the vmax PTUV and vmin PTOV groups, and false prints the vmin PTUV and vmax PTOV
     * groups, each under its own italic heading. A group whose mode is null gives an empty list
     * and is left out completely, heading included.
     */
    private StringBuilder buildVoltageSection(boolean isUnderVoltage) {
        StringBuilder builder = new StringBuilder();
        List<tCdcCommon> listParam;
        if (isUnderVoltage) {
            listParam = vmaxPtuvList();
            if(!listParam.isEmpty()){
                // Set before each call because buildSettingsText dereferences newLineMode. "No
                // Change" keeps Eng labels and values and keeps the closing break.
                this.newLineMode = "No Change";
                appendItalicHeading(builder, StringIds.under_voltage_272);
                // showAllLabels true makes the mode line read "label = value" and clears
                // skipLineBreak before the line's break.
                builder.append(buildSettingsText(listParam, true));
            }

            listParam = vminPtovList();
            if(!listParam.isEmpty()){
                this.newLineMode = "No Change";
                appendItalicHeading(builder, StringIds.over_voltage_592);
                builder.append(buildSettingsText(listParam, true));
            }
        }
        else {
            listParam = vminPtuvList();
            if(!listParam.isEmpty()){
                this.newLineMode = "No Change";
                appendItalicHeading(builder, StringIds.under_voltage_271);
                builder.append(buildSettingsText(listParam, true));
            }

            listParam = vmaxPtovList();
            if(!listParam.isEmpty()){
                this.newLineMode = "No Change";
                appendItalicHeading(builder, StringIds.over_voltage_591);
                builder.append(buildSettingsText(listParam, true));
            }
        }

        return builder;
    }

    /**
     * Under- and over-frequency each get a heading only when their mode exists. Their extra
     * settings follow only when the mode reads "On".
     */
    private StringBuilder buildFrequencySection() {

        StringBuilder builder = new StringBuilder();
        List<tCdcCommon> listParam = underFreqList();
        if(!listParam.isEmpty()){
            this.newLineMode = "No Change";
            appendItalicHeading(builder, StringIds.under_frequency);
            builder.append(buildSettingsText(listParam, true));
        }

        listParam = overFreqList();
        if(!listParam.isEmpty()){
            this.newLineMode = "No Change";
            appendItalicHeading(builder, StringIds.over_frequency);
            builder.append(buildSettingsText(listParam, true));
        }

        return builder;
    }


    /**
     * Forward and reverse ANSI groups, each left out when its mode is null.
     */
    private StringBuilder buildAnsiSection() {
        StringBuilder builder = new StringBuilder();
        List<tCdcCommon> listParam = forwardAnsiList();
        if(!listParam.isEmpty()){
            this.newLineMode = "No Change";
            appendItalicHeading(builder, StringIds.forward_ansi);
            builder.append(buildSettingsText(listParam, true));
        }

        listParam = reverseAnsiList();
        if(!listParam.isEmpty()){
            this.newLineMode = "No Change";
            appendItalicHeading(builder, StringIds.reverse_ansi);
            builder.append(buildSettingsText(listParam, true));
        }

        return builder;
    }



    /**
     * Prints the PDOP group under the reverse power heading, or nothing when pdopMode is null.
     */
    private StringBuilder buildReversePowerSection() {
        StringBuilder builder = new StringBuilder();
        List<tCdcCommon> listParam =  reversePowerList();
        if(!listParam.isEmpty()){
            this.newLineMode = "No Change";
            appendItalicHeading(builder, StringIds.reverse_power_32p);
            builder.append(buildSettingsText(listParam, true));
        }

        return builder;
    }

    /**
     * Writes up to three blocks: long time, short time and the PIOC block. Each is skipped when
     * its list is empty.
     */
    private StringBuilder buildOverCurrentSection() {
        StringBuilder builder = new StringBuilder();
        List<tCdcCommon> listParam = ltCurveList();
        if(!listParam.isEmpty()){
            // With "No Curve Type" and showAllLabels false, the curve item writes nothing and sets
            // skipLineBreak, so no blank line appears before the threshold. For the list [Crv,
            // StrVal, OpDlTm] the output is the StrVal line, the OpDlTm line, then one closing
            // break.
            this.newLineMode = "No Curve Type";
            // With option U7 the headings switch to the thermal and short-time strings.
            appendItalicHeading(builder, TripUnitDetector.hasOptionU7() ? StringIds.overload_thermal_49 : StringIds.lto);
            builder.append(buildSettingsText(listParam, false));
        }
        listParam = shortTimeList();
        if(!listParam.isEmpty()){
            // "No Change" makes the short-time curve print as "label = value". Its break still
            // depends on skipLineBreak as the long-time block left it, and that block ends on an
            // Asg item, which sets it to false.
            this.newLineMode = "No Change";
            appendItalicHeading(builder, TripUnitDetector.hasOptionU7() ? StringIds.short_time : StringIds.sto);
            builder.append(buildSettingsText(listParam, false));
        }

        // piocAlarmList is empty unless piocMod reads "On", so this whole block depends on that
        // mode.
        listParam = piocAlarmList();
        if(!listParam.isEmpty()){
            appendItalicHeading(builder, StringIds.ic);
            // piocModeList(false) holds at most piocMod itself. A break is added even when
            // formatIiMode returns null.
            for (tCdcEng currentEng : piocModeList(false)){
                String iiModeLabel=formatIiMode(currentEng);
                if (iiModeLabel!=null) {
                    builder.append(iiModeLabel);
                }
                builder.append("<br //>");
            }

            // piocMod cannot be null here because the list is only non-empty when piocMod exists.
            // In practice the settings follow only when its state value is 3.
            if( piocMod==null ||(piocMod.getStVal()==3)) {
                this.newLineMode = "No Change";
                builder.append(buildSettingsText(listParam, false));
            }

        }


        return builder;
    }

    /**
     * Builds the ground section as a String with an inline bold heading and one break, not through
     * appendBoldTitle.
     */
    private String buildIgfSection() {

        String htmlText="";
        htmlText = htmlText.concat("<b><font color=\"#4FA600\">" + context.getResources().getString(StringIds.IGF)	+ "</font></b>");
        htmlText=htmlText.concat("<br //>");

        // The curve line needs a curve object and a mode that is null or has state value 3. The
        // curve text is translated from its set value.
        if(gPtocCurve()!= null && ( (gPtocMod==null ||(gPtocMod.getStVal()==3)))){
            htmlText=htmlText.concat(CdcValueFormatter.getLabel(gPtocCurve(), context)
                    + " = <b>" + LabelTranslator.translate(context, gPtocCurve().setValToString())+ "</b><br //>");
        }
        // Build Html text
        for (tCdcAsg currentAsg : gPtocList(false)){
            // The mode check is repeated for each setting. When the mode has another value, no
            // lines or breaks are added for the settings at all.
            if((gPtocMod==null ||(gPtocMod.getStVal()==3))){
                String igLabel=formatAsg(currentAsg);
                if (igLabel!=null){
                    htmlText=htmlText.concat(igLabel);
                }
                htmlText = htmlText.concat("<br //>");
            }
        }
        // Mode lines are written whatever the mode's value, after the settings.
        for (tCdcEng currentEng : gPtocModeList(false)){
            String iModeLabel=formatIgMode(currentEng);
            if (iModeLabel!=null) {
                htmlText = htmlText.concat(iModeLabel);
            }
            htmlText = htmlText.concat("<br //>");
        }

        // The extra break leaves a blank line before the next section.
        htmlText=htmlText.concat("<br //>");
        return htmlText;
    }

    /**
     * Lists the Ef threshold and delay, without the rating. A break follows each item even when
     * formatAsg returns null for it.
     */
    private String buildEarthLeakageSection() {
        String htmlText="";
        htmlText = htmlText.concat("<b><font color=\"#4FA600\">" + context.getResources().getString(StringIds.earth_leakage_51)	+ "</font></b>");
        htmlText=htmlText.concat("<br //>");
        // Build Html text
        for (tCdcAsg currentAsg : efPtocList(false)){
            String efLabel=formatAsg(currentAsg);
            if (efLabel!=null) {
                htmlText=htmlText.concat(efLabel);
            }
            htmlText = htmlText.concat("<br //>");
        }

        htmlText=htmlText.concat("<br //>");
        return htmlText;
    }

    private StringBuilder buildAdvProtectionHeader() {
        StringBuilder builder = new StringBuilder();
        appendHeading(builder, StringIds.adv_protection_settings);
        return builder;
    }


    private String buildLongStartSection() {
        String htmlText="";
        htmlText = htmlText.concat("<b><font color=\"#4FA600\">" + context.getResources().getString(StringIds.longStart)+ " : " 	+ "</font></b>");
        htmlText=htmlText.concat("<br //>");
        List<tCdcCommon> listParam = longStartList();
        // settings are only listed when the mode is unknown or 3
        if(longStartMode==null ||(longStartMode.getStVal()==3))
            for (tCdcCommon currentValue : listParam ){
                // jamList and longStartList can hold nulls, so each entry is checked. Only Asg
                // entries print, with magnitude formatting, so the mode entry in the list is
                // skipped here.
                if (currentValue != null){
                    if (currentValue instanceof tCdcAsg) {
                        htmlText = htmlText.concat(CdcValueFormatter.getLabel(currentValue, context));
                        htmlText=htmlText.concat(" = ");
                        htmlText=htmlText.concat(CdcValueFormatter.formatCurrentSetMag((tCdcAsg) currentValue, context, true ));
                        htmlText=htmlText.concat("<br //>");
                    }
                }
            }
        // The mode gets its own line whenever it exists, after any settings.
        if (longStartMode!=null){
            htmlText=htmlText.concat(context.getResources().getString(StringIds.mode)+ " = ");
            htmlText=htmlText.concat(formatEngValue(longStartMode));
            htmlText=htmlText.concat("<br //>");
        }
        htmlText=htmlText.concat("<br //>");

        return  htmlText;
    }

    /**
     * Same layout as the long-start section: gated settings first, then the mode line.
     */
    private String buildJamSection() {

        String htmlText="";
        htmlText = htmlText.concat("<b><font color=\"#4FA600\">" + context.getResources().getString(StringIds.jam_protection ) + " : "   +"</font></b>");
        htmlText=htmlText.concat("<br //>");
        List<tCdcCommon> listParam = jamList();
        // settings are only listed when the mode is unknown or 3
        if(jamMode==null ||(jamMode.getStVal()==3))

            for (tCdcCommon currentValue : listParam ){
                // Null entries from jamList are skipped here.
                if (currentValue != null){
                    if (currentValue instanceof tCdcAsg) {
                        htmlText = htmlText.concat(CdcValueFormatter.getLabel(currentValue, context));
                        htmlText=htmlText.concat(" = ");
                        htmlText=htmlText.concat(CdcValueFormatter.formatCurrentSetMag((tCdcAsg) currentValue, context, true ));
                        htmlText=htmlText.concat("<br //>");
                    }
                }
            }
        if(jamMode!=null) {
            htmlText=htmlText.concat(context.getResources().getString(StringIds.mode)+ " = ");
            htmlText=htmlText.concat(formatEngValue(jamMode));
            htmlText=htmlText.concat("<br //>");
        }
        htmlText=htmlText.concat("<br //>");

        return  htmlText;
    }

    /**
     * This section has no mode gating: every non-null Asg entry prints, up to three lines.
     */
    private String buildPhaseUnbalanceSection() {
        String htmlText="";
        htmlText = htmlText.concat("<b><font color=\"#4FA600\">" + context.getResources().getString(StringIds.phase_unbalance ) + " : "   +"</font></b>");
        htmlText=htmlText.concat("<br //>");

        List<tCdcCommon> listParam = phaseUnbalanceList();
        for (tCdcCommon currentValue : listParam ){
            if (currentValue != null){
                if (currentValue instanceof tCdcAsg) {
                    htmlText = htmlText.concat(CdcValueFormatter.getLabel(currentValue, context));
                    htmlText=htmlText.concat(" = ");
                    htmlText=htmlText.concat(CdcValueFormatter.formatCurrentSetMag((tCdcAsg) currentValue, context, true ));
                    htmlText=htmlText.concat("<br //>");
                }
            }
        }
        htmlText=htmlText.concat("<br //>");

        return  htmlText;
    }

    /**
     * Mode line first, then the settings when the mode is null or has state value 3.
     */
    private String buildGfAlarmSection() {
        String htmlText="";
        htmlText = htmlText.concat("<b><font color=\"#4FA600\">" + context.getResources().getString(StringIds.gf_alarm_title_ansi)	+ " : " +  "</font></b>");
        htmlText=htmlText.concat("<br //>");
        String igModeLabel=formatIgMode(gfAlarmMode);
        // Build Html text
        if (igModeLabel!=null) {
            htmlText = htmlText.concat(igModeLabel);
        }
        // The break is added even when the mode is null, leaving an empty line under the heading.
        htmlText=htmlText.concat("<br //>");

        for (tCdcAsg currentAsg : gfAlarmList()){
            // Checked for each setting, so when the mode has another value the loop adds nothing.
            if(gfAlarmMode==null ||(gfAlarmMode.getStVal()==3)){
                String gfLabel=formatAsg(currentAsg);
                if (gfLabel!=null) {
                    htmlText = htmlText.concat(gfLabel);
                }
                htmlText=htmlText.concat("<br //>");
            }
        }
        htmlText=htmlText.concat("<br //>");

        return htmlText;
    }
    /**
     * Prints one line for overloadAlarmStrVal with label and magnitude, then a blank line.
     */
    private String buildOverloadAlarm() {
        String htmlText="";
        htmlText = htmlText.concat("<b><font color=\"#4FA600\">" + context.getResources().getString(StringIds.overload_alarm)	+ " : " + "</font></b>");
        htmlText=htmlText.concat("<br //>");
        htmlText=htmlText.concat(CdcValueFormatter.getLabel(overloadAlarmStrVal, context));
        htmlText=htmlText.concat(" = ");
        htmlText=htmlText.concat(CdcValueFormatter.formatCurrentSetMag(overloadAlarmStrVal, context, true ));
        htmlText=htmlText.concat("<br //>");
        htmlText=htmlText.concat("<br //>");

        return  htmlText;
    }

    /**
     * Same structure as buildGfAlarmSection but with the ef alarm mode and settings.
     */
    private String buildEfAlarmSection() {
        String htmlText="";
        htmlText = htmlText.concat("<b><font color=\"#4FA600\">" + context.getResources().getString(StringIds.ef_alarm_title_ansi)	+ " : " +  "</font></b>");
        htmlText=htmlText.concat("<br //>");
        String igModeLabel=formatIgMode(efAlarmMode);
        // Build Html text
        if (igModeLabel!=null) {
            htmlText = htmlText.concat(igModeLabel);
        }
        htmlText=htmlText.concat("<br //>");

        for (tCdcAsg currentAsg : efAlarmList()){
            // Same null-or-3 rule as the gf alarm, applied to each setting.
            if(efAlarmMode==null ||(efAlarmMode.getStVal()==3)){
                String iLabel=formatAsg(currentAsg);
                if (iLabel!=null) {
                    htmlText = htmlText.concat(iLabel);
                }
                htmlText=htmlText.concat("<br //>");
            }
        }
        htmlText=htmlText.concat("<br //>");

        return htmlText;
    }

    /**
     * Builds the protection settings heading followed by the setting group label.
     * @param includeSettingGroupToSave : passed on to the setting group label.
     * @return The heading and the setting group label.
     */

    private StringBuilder buildProtectionSettings(boolean includeSettingGroupToSave) {
        // The flag is forwarded as settingGroupLabel's hideOverloadSettings, so false, which every
        // buildReport tab except 9 passes, names the edit setting group.
        StringBuilder builder = new StringBuilder();
        appendHeading(builder, StringIds.protection_settings);
        builder.append(settingGroupLabel(includeSettingGroupToSave));
        return builder;
    }

    /**
     * Field lookups use prefix, logical node type, instance 1 and data object name. The PIOC and
     * LPHD entries use an empty prefix. Casts pass nulls through.
     */
    private void initLtPtocFields() {
        this.ltPtocOpDlTm=(tCdcAsg)fetchDataObject(null,"Lt","PTOC",1,"OpDlTm");
        this.stPtocOpDlTm=(tCdcAsg)fetchDataObject(null,"St","PTOC",1,"OpDlTm");
        this.ltPtocStrVal=(tCdcAsg)fetchDataObject(null,"Lt","PTOC",1,"StrVal");
        this.stPtocStrVal=(tCdcAsg)fetchDataObject(null,"St","PTOC",1,"StrVal");
        this.biocStrVal=(tCdcAsg)fetchDataObject(null,"","PIOC",1,"StrVal");
        this.lphdARtg=(tCdcAsg)fetchDataObject(null,"","LPHD",1,"ARtg");
        this.stPtocCrv=(tCdcEng)fetchDataObject(null,"St","PTOC",1,"Crv");
        this.ltPtocCrv=(tCdcEng)fetchDataObject(null,"Lt","PTOC",1,"Crv");
        this.piocOpDlBeh=(tCdcEng)fetchDataObject(null,"","PIOC",1,"OpDlBeh");
        this.piocMod=(tCdcEng)fetchDataObject(null,"","PIOC",1,"Mod");
    }

    /**
     * Reads the G PTOC threshold, delay, curve and mode. The mode later gates the IGF settings.
     */
    private void initGPtocFields() {
        this.gPtocOpDlTm=(tCdcAsg)fetchDataObject(null,"G","PTOC",1,"OpDlTm");
        this.gPtocStrVal=(tCdcAsg)fetchDataObject(null,"G","PTOC",1,"StrVal");
        this.gPtocCrv=(tCdcEng)fetchDataObject(null,"G","PTOC",1,"Crv");
        this.gPtocMod=(tCdcEng)fetchDataObject(null,"G","PTOC",1,"Mod");
    }

    private void initEfPtocFields() {
        this.efPtocStrVal=(tCdcAsg)fetchDataObject(null,"Ef","PTOC",1,"StrVal");
        this.efPtocOpDlTm=(tCdcAsg)fetchDataObject(null,"Ef","PTOC",1,"OpDlTm");
    }

    /**
     * Each voltage group reads the same six data object names, with prefix VMin or VMax and node
     * type PTUV or PTOV.
     */
    private void initVminPtuvFields() {
        this.vminPtuvStrVal=(tCdcAsg)fetchDataObject(null,"VMin","PTUV",1,"StrVal");
        this.vminPtuvOpDlTm=(tCdcAsg)fetchDataObject(null,"VMin","PTUV",1,"OpDlTm");
        this.vminPtuvInhByDiIn=(tCdcSps)fetchDataObject(null,"VMin","PTUV",1,"InhByDiIn");
        this.vminPtuvMode=(tCdcEng)fetchDataObject(null,"VMin","PTUV",1,"Mod");
        this.vminPtuvTripAct=(tCdcSps)fetchDataObject(null,"VMin","PTUV",1,"TripAct");
        this.vminPtuvIsBasedOnVln=(tCdcSps)fetchDataObject(null,"VMin","PTUV",1,"IsBasedOnVLN");
    }

    private void initVmaxPtuvFields() {
        this.vmaxPtuvStrVal=(tCdcAsg)fetchDataObject(null,"VMax","PTUV",1,"StrVal");
        this.vmaxPtuvOpDlTm=(tCdcAsg)fetchDataObject(null,"VMax","PTUV",1,"OpDlTm");
        this.vmaxPtuvInhByDiIn=(tCdcSps)fetchDataObject(null,"VMax","PTUV",1,"InhByDiIn");
        this.vmaxPtuvMode=(tCdcEng)fetchDataObject(null,"VMax","PTUV",1,"Mod");
        this.vmaxPtuvTripAct=(tCdcSps)fetchDataObject(null,"VMax","PTUV",1,"TripAct");
        this.vmaxPtuvIsBasedOnVln=(tCdcSps)fetchDataObject(null,"VMax","PTUV",1,"IsBasedOnVLN");
    }

    private void initVminPtovFields() {
        this.vminPtovStrVal=(tCdcAsg)fetchDataObject(null,"VMin","PTOV",1,"StrVal");
        this.vminPtovOpDlTm=(tCdcAsg)fetchDataObject(null,"VMin","PTOV",1,"OpDlTm");
        this.vminPtovInhByDiIn=(tCdcSps)fetchDataObject(null,"VMin","PTOV",1,"InhByDiIn");
        this.vminPtovMode=(tCdcEng)fetchDataObject(null,"VMin","PTOV",1,"Mod");
        this.vminPtovTripAct=(tCdcSps)fetchDataObject(null,"VMin","PTOV",1,"TripAct");
        this.vminPtovIsBasedOnVln=(tCdcSps)fetchDataObject(null,"VMin","PTOV",1,"IsBasedOnVLN");

    }

    private void initVmaxPtovFields() {
        this.vmaxPtovStrVal=(tCdcAsg)fetchDataObject(null,"VMax","PTOV",1,"StrVal");
        this.vmaxPtovOpDlTm=(tCdcAsg)fetchDataObject(null,"VMax","PTOV",1,"OpDlTm");
        this.vmaxPtovInhByDiIn=(tCdcSps)fetchDataObject(null,"VMax","PTOV",1,"InhByDiIn");
        this.vmaxPtovMode=(tCdcEng)fetchDataObject(null,"VMax","PTOV",1,"Mod");
        this.vmaxPtovTripAct=(tCdcSps)fetchDataObject(null,"VMax","PTOV",1,"TripAct");
        this.vmaxPtovIsBasedOnVln=(tCdcSps)fetchDataObject(null,"VMax","PTOV",1,"IsBasedOnVLN");

    }

    private void initPdopFields() {
        this.pdopStrVal=(tCdcAsg)fetchDataObject(null,"","PDOP",1,"StrVal");
        this.pdopOpDlTm=(tCdcAsg)fetchDataObject(null,"","PDOP",1,"OpDlTm");
        this.pdopInhByDiIn=(tCdcSps)fetchDataObject(null,"","PDOP",1,"InhByDiIn");
        this.pdopMode=(tCdcEng)fetchDataObject(null,"","PDOP",1,"Mod");
        this.pdopTripAct=(tCdcSps)fetchDataObject(null,"","PDOP",1,"TripAct");
    }

    /**
     * The frequency groups are read by BreakerDataRefs keys, not field lookups, and their Sgcb
     * entry is kept too.
     */
    private void initOverFreqFields() {
        CommonCache cache = CommonCache.getInstance();
        this.overFreqStrVal=(tCdcAsg)cache.get(BreakerDataRefs.ptofStrVal);
        this.overFreqOpDlTm=(tCdcAsg)cache.get(BreakerDataRefs.ptofOpDlTm);
        this.overFreqInhByDiIn=(tCdcSps)cache.get(BreakerDataRefs.ptofInhByDiIn);
        this.overFreqMode=(tCdcEng)cache.get(BreakerDataRefs.ptofMod);
        this.overFreqTripAct=(tCdcSps)cache.get(BreakerDataRefs.ptofTripAct);
        this.overFreqSgcb=(tCdcSgcb)cache.get(BreakerDataRefs.ptofSgcb);

    }

    private void initUnderFreqFields() {
        CommonCache cache = CommonCache.getInstance();
        this.underFreqStrVal=(tCdcAsg)cache.get(BreakerDataRefs.ptufStrVal);
        this.underFreqOpDlTm=(tCdcAsg)cache.get(BreakerDataRefs.ptufOpDlTm);
        this.underFreqInhByDiIn=(tCdcSps)cache.get(BreakerDataRefs.ptufInhByDiIn);
        this.underFreqMode=(tCdcEng)cache.get(BreakerDataRefs.ptufMod);
        this.underFreqTripAct=(tCdcSps)cache.get(BreakerDataRefs.ptufTripAct);
        this.underFreqSgcb=(tCdcSgcb)cache.get(BreakerDataRefs.ptufSgcb);
    }

    /**
     * Each call fetches the cache singleton again. The result is the same as using one local
     * reference.
     */
    private void initReverseAnsiFields() {
        this.reverseAnsiStrVal=(tCdcAsg)CommonCache.getInstance().get(BreakerDataRefs.rvPtocStrVal);
        this.reverseAnsiOpDlTm=(tCdcAsg)CommonCache.getInstance().get(BreakerDataRefs.rvPtocOpDlTm);
        this.reverseAnsiInhByDiIn=(tCdcSps)CommonCache.getInstance().get(BreakerDataRefs.rvPtocInhByDiIn);
        this.reverseAnsiMode=(tCdcEng)CommonCache.getInstance().get(BreakerDataRefs.rvPtocMod);
        this.reverseAnsiTripAct=(tCdcSps)CommonCache.getInstance().get(BreakerDataRefs.rvPtocTripAct);
    }

    private void initForwardAnsiFields() {
        this.forwardAnsiStrVal=(tCdcAsg)CommonCache.getInstance().get(BreakerDataRefs.fwdPtocStrVal);
        this.forwardAnsiOpDlTm=(tCdcAsg)CommonCache.getInstance().get(BreakerDataRefs.fwdPtocOpDlTm);
        this.forwardAnsiInhByDiIn=(tCdcSps)CommonCache.getInstance().get(BreakerDataRefs.fwdPtocInhByDiIn);
        this.forwardAnsiMode=(tCdcEng)CommonCache.getInstance().get(BreakerDataRefs.fwdPtocMod);
        this.forwardAnsiTripAct=(tCdcSps)CommonCache.getInstance().get(BreakerDataRefs.fwdPtocTripAct);
    }

    /**
     * Reads eight objects, including the two curve enums and the delay that buildCurveText and
     * formatAsg handle specially.
     */
    private void initIdmtlFields() {
        this.idmtlStrVal=(tCdcAsg)CommonCache.getInstance().get(BreakerDataRefs.idmtlPtocStrVal);
        this.idmtlOpDlTm=(tCdcAsg)CommonCache.getInstance().get(BreakerDataRefs.idmtlPtocOpDlTm);
        this.idmtlInhByDiIn=(tCdcSps)CommonCache.getInstance().get(BreakerDataRefs.idmtlPtocInhByDiIn);
        this.idmtlTripAct=(tCdcSps)CommonCache.getInstance().get(BreakerDataRefs.idmtlPtocTripAct);
        this.idmtlMode =(tCdcEng)CommonCache.getInstance().get(BreakerDataRefs.idmtlPtocMod);
        this.idmtlCurveSit=(tCdcEng)CommonCache.getInstance().get(BreakerDataRefs.idmtlPtocCrv);
        this.idmtlCurveDef=(tCdcEng)CommonCache.getInstance().get(BreakerDataRefs.idmtlPtocRsCrv);
        this.idmtlAsg=(tCdcAsg)CommonCache.getInstance().get(BreakerDataRefs.idmtlPtocRsDlTm);

    }

    private void initOverloadAlarmFields() {
        // The overload alarm value comes from the ltPtocAlmDlTm key.
        this.overloadAlarmStrVal=(tCdcAsg)CommonCache.getInstance().get(BreakerDataRefs.ltPtocAlmDlTm);
    }

    private void initPhaseUnbalanceFields() {

        this.phaseUnbalanceStrVal=(tCdcAsg)CommonCache.getInstance().get(BreakerDataRefs.unbPtocStrVal);
        this.phaseUnbalanceOpDlTm=(tCdcAsg)CommonCache.getInstance().get(BreakerDataRefs.unbPtocOpDlTm);
        this.phaseUnbalanceAsg=(tCdcAsg)CommonCache.getInstance().get(BreakerDataRefs.unbPtocPwrOnOpDlTm);
    }

    private void initJamFields() {
        this.jamStrVal=(tCdcAsg)CommonCache.getInstance().get(BreakerDataRefs.mjPtocStrVal);
        this.jamOpDlTm=(tCdcAsg)CommonCache.getInstance().get(BreakerDataRefs.mjPtocOpDlTm);
        this.jamMode =(tCdcEng)CommonCache.getInstance().get(BreakerDataRefs.mjPtocMod);
    }

    private void initLongStartFields() {
        this.longStartStrVal=(tCdcAsg)CommonCache.getInstance().get(BreakerDataRefs.pmssStrVal);
        this.longStartOpDlTm=(tCdcAsg)CommonCache.getInstance().get(BreakerDataRefs.pmssOpDlTm);
        this.longStartMode =(tCdcEng)CommonCache.getInstance().get(BreakerDataRefs.pmssMod);

    }

    private void initGfAlarmFields() {
        gfAlarmStrVal=(tCdcAsg)CommonCache.getInstance().get(BreakerDataRefs.gPtoc2StrVal);
        gfAlarmMode=(tCdcEng)CommonCache.getInstance().get(BreakerDataRefs.gPtoc2Mod);
        gfAlarmOpDlTm=(tCdcAsg)CommonCache.getInstance().get(BreakerDataRefs.gPtoc2OpDlTm);
    }
    private void initEfAlarmFields() {
        efAlarmMode=(tCdcEng)CommonCache.getInstance().get(BreakerDataRefs.efPtoc2Mod);
        efAlarmStrVal=(tCdcAsg)CommonCache.getInstance().get(BreakerDataRefs.efPtoc2StrVal);
        efAlarmOpDlTm=(tCdcAsg)CommonCache.getInstance().get(BreakerDataRefs.efPtoc2OpDlTm);
    }



    /**
     * Writes "In = " followed by the rating in bold, or the unknown string when lphdARtg is null,
     * then one break.
     */
    private String buildInputHeader() {
        String htmlText=context.getString(StringIds.in)+" = ";
        if (lphdARtg!=null) {
            htmlText=htmlText.concat("<b>" + CdcValueFormatter.formatCurrentSetMag(lphdARtg, context, true)+ "</b>");

        } else {
            htmlText=htmlText.concat(context.getString(StringIds.unknown));
        }
        htmlText=htmlText.concat("<br //>");
        return htmlText;
    }

    private tCdcEng gPtocCurve() {
        return gPtocCrv;
    }



        /**
         * The order is threshold, delay, then the rating when addIn is true. Null entries are left
         * out, so the list can be empty.
         */
        private List<tCdcAsg> efPtocList(boolean addIn){
            List<tCdcAsg> list = new ArrayList<tCdcAsg>();
            if (efPtocStrVal!=null)
                list.add(efPtocStrVal);

            if (efPtocOpDlTm!=null)
                list.add(efPtocOpDlTm);

            if(addIn && lphdARtg!=null)
                list.add(lphdARtg);

            return list;
        }

        /**
         * With the flag false, the only value passed here, the list holds gPtocMod once or is
         * empty.
         */
        private List<tCdcEng> gPtocModeList(boolean T6orExpert) {
            List<tCdcEng> list = new ArrayList<tCdcEng>();
            if (gPtocMod!=null)
                list.add(gPtocMod);
            if(T6orExpert)
                if (gPtocMod!=null)
                    list.add(gPtocMod);
            return list;
        }

        private List<tCdcAsg> gPtocList(boolean addIn){
            List<tCdcAsg> list = new ArrayList<tCdcAsg>();
            if (gPtocStrVal!=null)
                list.add(gPtocStrVal);
            if (gPtocOpDlTm!=null)
                list.add(gPtocOpDlTm);
            if(addIn && lphdARtg!=null)
                list.add(lphdARtg);

            return list;
        }

        /**
         * Called with false, so it holds piocMod at most once.
         */
        private List<tCdcEng> piocModeList( boolean T6orExpert) {
            List<tCdcEng> list = new ArrayList<tCdcEng>();
            if (piocMod!=null)
                list.add(piocMod);
            if(T6orExpert)
                if (piocMod!=null)
                    list.add(piocMod);
            return list;
        }

        // OverCurrent
        private List<tCdcCommon> ltCurveList() {
            // The curve comes first, so in "No Curve Type" mode the hidden curve entry sits before
            // the threshold.
            ArrayList<tCdcCommon> list = new ArrayList<tCdcCommon>();
            if (ltPtocCrv!=null)
                list.add(ltPtocCrv);
            if (ltPtocStrVal!=null)
                list.add(ltPtocStrVal);
            if (ltPtocOpDlTm!=null)
                list.add(ltPtocOpDlTm);

            return list;
        }

        private List<tCdcCommon> shortTimeList() {
            ArrayList<tCdcCommon> list = new ArrayList<tCdcCommon>();
            if (stPtocCrv!=null)
                list.add(stPtocCrv);
            if (stPtocStrVal!=null)
                list.add(stPtocStrVal);
            if (stPtocOpDlTm!=null)
                list.add(stPtocOpDlTm);

            return list;
        }

        private List<tCdcCommon> piocAlarmList(){
            List<tCdcCommon> list = new ArrayList<tCdcCommon>();
            // "On" is compared with case-sensitive equals on the set-value string. Any other
            // value, or a null mode, gives an empty list.
            if(piocMod!=null && "On".equals(piocMod.setValToString()) )
            {
                if(piocOpDlBeh!=null)
                    list.add(piocOpDlBeh);
                if (biocStrVal!=null)
                    list.add(biocStrVal);

            }
            return list;
        }

        // Voltage
        private List<tCdcCommon> vmaxPtuvList(){
            // The mode goes in whenever it exists. The remaining five entries are added, in a
            // fixed order and skipping nulls, only when its set value is "On".
            List<tCdcCommon> list = new ArrayList<tCdcCommon>();
            if (vmaxPtuvMode!=null)
                list.add(vmaxPtuvMode);

            if (vmaxPtuvMode!=null && "On".equals(vmaxPtuvMode.setValToString())){

                if (vmaxPtuvIsBasedOnVln!=null)
                    list.add(vmaxPtuvIsBasedOnVln);
                if (vmaxPtuvStrVal!=null)
                    list.add(vmaxPtuvStrVal);
                if (vmaxPtuvOpDlTm!=null)
                    list.add(vmaxPtuvOpDlTm);
                if (vmaxPtuvTripAct!=null)
                    list.add(vmaxPtuvTripAct);
                if (vmaxPtuvInhByDiIn!=null)
                    list.add(vmaxPtuvInhByDiIn);

            }
            return list;
        }
        /**
         * Same pattern as vmaxPtuvList for the vmin PTUV group.
         */
        private List<tCdcCommon> vminPtuvList(){
            List<tCdcCommon> list = new ArrayList<tCdcCommon>();
            if(vminPtuvMode!=null)
                list.add(vminPtuvMode);
            //Mode = ON
            if(vminPtuvMode!=null && "On".equals(vminPtuvMode.setValToString())){
                if (vminPtuvIsBasedOnVln!=null)
                    list.add(vminPtuvIsBasedOnVln);
                if (vminPtuvStrVal!=null)
                    list.add(vminPtuvStrVal);
                if (vminPtuvOpDlTm!=null)
                    list.add(vminPtuvOpDlTm);
                if (vminPtuvTripAct!=null)
                    list.add(vminPtuvTripAct);
                if (vminPtuvInhByDiIn!=null)
                    list.add(vminPtuvInhByDiIn);
            }
            return list;
        }
        /**
         * Same pattern for the vmax PTOV group.
         */
        private List<tCdcCommon> vmaxPtovList(){
            ArrayList<tCdcCommon> list = new ArrayList<tCdcCommon>();
            if(vmaxPtovMode!=null)
                list.add(vmaxPtovMode);
            //Mode = ON
            if(vmaxPtovMode!=null && "On".equals(vmaxPtovMode.setValToString())){
                if (vmaxPtovIsBasedOnVln!=null)
                    list.add(vmaxPtovIsBasedOnVln);
                if (vmaxPtovStrVal!=null)
                    list.add(vmaxPtovStrVal);
                if (vmaxPtovOpDlTm!=null)
                    list.add(vmaxPtovOpDlTm);
                if (vmaxPtovTripAct!=null)
                    list.add(vmaxPtovTripAct);
                if (vmaxPtovInhByDiIn!=null)
                    list.add(vmaxPtovInhByDiIn);
            }
            return list;
        }

        /**
         * Same pattern for the vmin PTOV group.
         */
        private List<tCdcCommon> vminPtovList(){
            List<tCdcCommon> list = new ArrayList<tCdcCommon>();
            if(vminPtovMode!=null)
                list.add(vminPtovMode);

            //Mode = ON
            if(vminPtovMode!=null && "On".equals(vminPtovMode.setValToString())){
                if (vminPtovIsBasedOnVln!=null)
                    list.add(vminPtovIsBasedOnVln);
                if (vminPtovStrVal!=null)
                    list.add(vminPtovStrVal);
                if (vminPtovOpDlTm!=null)
                    list.add(vminPtovOpDlTm);
                if (vminPtovTripAct!=null)
                    list.add(vminPtovTripAct);
                if (vminPtovInhByDiIn!=null)
                    list.add(vminPtovInhByDiIn);
            }
            return list;
        }

        /**
         * Mode always, then threshold, delay, inhibit and trip action when the mode reads "On".
         */
        private  List<tCdcCommon> reverseAnsiList() {
            List<tCdcCommon> list = new ArrayList<tCdcCommon>();
            if (reverseAnsiMode!=null)
                list.add(reverseAnsiMode);
            if (reverseAnsiMode!=null && "On".equals(reverseAnsiMode.setValToString())){
                if (reverseAnsiStrVal!=null)
                    list.add(reverseAnsiStrVal);
                if (reverseAnsiOpDlTm!=null)
                    list.add(reverseAnsiOpDlTm);
                if (reverseAnsiInhByDiIn!=null)
                    list.add(reverseAnsiInhByDiIn);
                if (reverseAnsiTripAct!=null)
                    list.add(reverseAnsiTripAct);
            }
            return list;
        }

        //Reverse Power
        private List<tCdcCommon> reversePowerList(){
            // The PDOP list follows the mode-then-"On" pattern, with trip action before inhibit.
            List<tCdcCommon> list = new ArrayList<tCdcCommon>();
            if (pdopMode!=null)
                list.add(pdopMode);
            if (pdopMode!=null && "On".equals(pdopMode.setValToString())){
                if (pdopStrVal!=null)
                    list.add(pdopStrVal);
                if (pdopOpDlTm!=null)
                    list.add(pdopOpDlTm);
                if (pdopTripAct!=null)
                    list.add(pdopTripAct);
                if (pdopInhByDiIn!=null)
                    list.add(pdopInhByDiIn);
            }
            return list;
        }

        private List<tCdcCommon> forwardAnsiList() {
            ArrayList<tCdcCommon> list = new ArrayList<tCdcCommon>();
            if (forwardAnsiMode!=null)
                list.add(forwardAnsiMode);

            if(forwardAnsiMode!=null && "On".equals(forwardAnsiMode.setValToString())){
                if (forwardAnsiStrVal!=null)
                    list.add(forwardAnsiStrVal);
                if (forwardAnsiOpDlTm!=null)
                    list.add(forwardAnsiOpDlTm);
                if (forwardAnsiInhByDiIn!=null)
                    list.add(forwardAnsiInhByDiIn);
                if (forwardAnsiTripAct!=null)
                    list.add(forwardAnsiTripAct);



            }
            return list;
        }

        // under Frequency
        private List<tCdcCommon> underFreqList() {
            // Mode always, then four settings and the setting group object when the mode reads
            // "On".
            List<tCdcCommon> list = new ArrayList<tCdcCommon>();
            if (underFreqMode!=null)
                list.add(underFreqMode);
            if (underFreqMode!=null && "On".equals(underFreqMode.setValToString())){
            if (underFreqStrVal!=null)
                list.add(underFreqStrVal);
            if (underFreqOpDlTm!=null)
                list.add(underFreqOpDlTm);
            if (underFreqInhByDiIn!=null)
                list.add(underFreqInhByDiIn);
            if (underFreqTripAct!=null)
                list.add(underFreqTripAct);
            if (underFreqSgcb!=null)
                list.add(underFreqSgcb);
            }
            return list;
        }

        private List<tCdcCommon> overFreqList() {
            List<tCdcCommon> list = new ArrayList<tCdcCommon>();
            if (overFreqMode!=null)
                list.add(overFreqMode);
            if (overFreqMode!=null && "On".equals(overFreqMode.setValToString())){
            if (overFreqStrVal!=null)
                list.add(overFreqStrVal);
            if (overFreqOpDlTm!=null)
                list.add(overFreqOpDlTm);
            if (overFreqInhByDiIn!=null)
                list.add(overFreqInhByDiIn);
            if (overFreqTripAct!=null)
                list.add(overFreqTripAct);
            if (overFreqSgcb!=null)
                list.add(overFreqSgcb);
            }
            return list;
        }
        /**
         * Mode, threshold, delay, inhibit, trip, the two curve enums and the reset delay.
         * buildCurveText uses this order to print the curves after the flags.
         */
        private List<tCdcCommon> idmtlList() {
            List<tCdcCommon> list = new ArrayList<>();
            if (idmtlMode!=null)
                list.add(idmtlMode);
            if (idmtlMode!=null && "On".equals(idmtlMode.setValToString())){
                if (idmtlStrVal!=null)
                    list.add(idmtlStrVal);
                if (idmtlOpDlTm!=null)
                    list.add(idmtlOpDlTm);
                if (idmtlInhByDiIn!=null)
                    list.add(idmtlInhByDiIn);
                if (idmtlTripAct!=null)
                    list.add(idmtlTripAct);
                if (idmtlCurveSit!=null)
                    list.add(idmtlCurveSit);
                if (idmtlCurveDef!=null)
                    list.add(idmtlCurveDef);
                if (idmtlAsg!=null)
                    list.add(idmtlAsg);
            }
            return list;
        }






    /**
     * Fetch data object from the cache.
     * @return the required data object
     */
    private tCdcCommon fetchDataObject(String breaker, String cdcName, String cdcLnType, int cdcLnInst, String cdcDoName){
        // Every caller passes null as the breaker argument. The lookup returns the generic type,
        // so callers cast.
        return CommonCache.getInstance().getByFields(breaker, cdcName, cdcLnType, cdcLnInst, cdcDoName);

    }
    /**
     * Both entries are added even when null. buildJamSection filters them.
     */
    private List<tCdcCommon> jamList(){
        List<tCdcCommon> list = new ArrayList<tCdcCommon>();
        list.add(jamStrVal);
        list.add(jamOpDlTm);
        return list;
    }
    /**
     * The mode is included but is skipped by the Asg check in buildLongStartSection, which prints
     * the mode separately.
     */
    private List<tCdcCommon> longStartList(){
        List<tCdcCommon> list = new ArrayList<tCdcCommon>();
        list.add(longStartStrVal);
        list.add(longStartOpDlTm);
        list.add(longStartMode);
        return list;
    }
    /**
     * Only non-null settings are added, so the gf alarm loop needs no null check.
     */
    private List<tCdcAsg> gfAlarmList() {
        List<tCdcAsg> list = new ArrayList<tCdcAsg>();
        if(gfAlarmStrVal!=null)
            list.add(gfAlarmStrVal);
        if (gfAlarmOpDlTm!=null)
            list.add(gfAlarmOpDlTm);
        return list;
    }
    private List<tCdcAsg> efAlarmList() {
        List<tCdcAsg> list = new ArrayList<tCdcAsg>();
        if(efAlarmStrVal!=null)
            list.add(efAlarmStrVal);
        if (efAlarmOpDlTm!=null)
            list.add(efAlarmOpDlTm);
        return list;
    }

    /**
     * Returns null for a null mode. Callers skip null text but still add a break.
     */
    private String formatIiMode(tCdcEng biocMod) {
        String result = null;
        if (biocMod!=null) {
            result = PercentFormatter.formatWithEqual(context.getString(StringIds.ii_mode), context, true);
            result=result.concat("<b>" + LabelTranslator.translate(context, biocMod.setValToString())+ "</b>");
        }
        return result;
    }

    /**
     * Builds the mode line from the ig_mode string and the translated set value in bold, or
     * returns null for a null mode.
     */
    private String formatIgMode(tCdcEng gPtMod){
        String result = null;
        if (gPtMod!=null) {
            result = PercentFormatter.formatWithEqual(context.getString(StringIds.ig_mode), context, true);
            result=result.concat("<b>" + LabelTranslator.translate(context, gPtMod.setValToString())+ "</b>");
        }
        return result;


    }

    /**
     * Returns only the bold translated value without a label, or null for a null field.
     */
    private String formatEngValue(tCdcEng field){
        String result = null;
        if (field!=null){
            result = "<b>" +LabelTranslator.translate(context, field.setValToString())+ "</b>";
        }
        return result;}


    /**
     * All three entries are added even when null, and buildPhaseUnbalanceSection skips the nulls.
     */
    private List<tCdcCommon> phaseUnbalanceList(){
        List<tCdcCommon> list = new ArrayList<tCdcCommon>();
        list.add(phaseUnbalanceStrVal);
        list.add(phaseUnbalanceOpDlTm);
        list.add(phaseUnbalanceAsg);
        return list;
    }

    /**
     * Returns null for a null setting or for one that matches none of the filters below.
     */
    private String formatAsg(tCdcAsg dsp){
        String result = null;
        if (dsp!=null){
            // The first matching filter decides. The LT, PIOC, G and Ef thresholds are built with
            // the rating lphdARtg, and the ST threshold with ltPtocStrVal. Every other match
            // passes no extra objects.
            if(CdcSourceFilters.matchesLtPtocOpDlTm(dsp))
                result = CdcValueFormatter.buildLabelHtml(dsp, null, null, context);
            else if(CdcSourceFilters.isStPtoc1OpDlTm(dsp))
                result = CdcValueFormatter.buildLabelHtml(dsp, null, null, context);
            else if(CdcSourceFilters.matchesLtPtocStrVal(dsp))
                result = CdcValueFormatter.buildLabelHtml(dsp, lphdARtg, null, context);
            else if(CdcSourceFilters.matchesStPtocStrVal(dsp))
                result = CdcValueFormatter.buildLabelHtml(dsp, null, ltPtocStrVal, context);
            else if(CdcSourceFilters.matchesPiocStrVal(dsp))
                result = CdcValueFormatter.buildLabelHtml(dsp, lphdARtg, null, context);
            else if(CdcSourceFilters.isGptoc1OpDlTm(dsp))
                result = CdcValueFormatter.buildLabelHtml(dsp, null, null, context);
            else if(CdcSourceFilters.matchesGPtocStrVal(dsp))
                result = CdcValueFormatter.buildLabelHtml(dsp, lphdARtg, null, context);
            else if(CdcSourceFilters.matchesEfPtocOpDlTm(dsp))
                result = CdcValueFormatter.buildLabelHtml(dsp, null, null, context);
            else if(CdcSourceFilters.matchesEfPtocStrVal(dsp))
                result = CdcValueFormatter.buildLabelHtml(dsp, lphdARtg, null, context);
            else if(CdcSourceFilters.matchesVMinPtuvStrVal(dsp))
                result = CdcValueFormatter.buildLabelHtml(dsp, null, null, context);
            else if(CdcSourceFilters.matchesVMinPtuvOpDlTm(dsp))
                result = CdcValueFormatter.buildLabelHtml(dsp, null, null, context);
            else if(CdcSourceFilters.matchesVMaxPtovStrVal(dsp))
                result = CdcValueFormatter.buildLabelHtml(dsp, null, null, context);
            else if(CdcSourceFilters.matchesVMaxPtovOpDlTm(dsp))
                result = CdcValueFormatter.buildLabelHtml(dsp, null, null, context);
            else if(CdcSourceFilters.matchesVMaxPtuvStrVal(dsp))
                result = CdcValueFormatter.buildLabelHtml(dsp, null, null, context);
            else if(CdcSourceFilters.matchesVMaxPtuvOpDlTm(dsp))
                result = CdcValueFormatter.buildLabelHtml(dsp, null, null, context);
            else if(CdcSourceFilters.matchesVMinPtovStrVal(dsp))
                result = CdcValueFormatter.buildLabelHtml(dsp, null, null, context);
            else if(CdcSourceFilters.matchesVMinPtovOpDlTm(dsp))
                result = CdcValueFormatter.buildLabelHtml(dsp, null, null, context);
            else if(CdcSourceFilters.matchesPdopStrVal(dsp))
                result = CdcValueFormatter.buildLabelHtml(dsp, null, null, context);
            else if(CdcSourceFilters.matchesPdopOpDlTm(dsp))
                result = CdcValueFormatter.buildLabelHtml(dsp, null, null, context);
            else if(CdcSourceFilters.isUnderFreqStrVal(dsp))
                result = CdcValueFormatter.buildLabelHtml(dsp, null, null, context);
            else if(CdcSourceFilters.isUnderFreqOpDlTm(dsp))
                result = CdcValueFormatter.buildLabelHtml(dsp, null, null, context);
            else if(CdcSourceFilters.isOverFreqStrVal(dsp))
                result = CdcValueFormatter.buildLabelHtml(dsp, null, null, context);
            else if(CdcSourceFilters.isOverFreqOpDlTm(dsp))
                result = CdcValueFormatter.buildLabelHtml(dsp, null, null, context);
            else if(CdcSourceFilters.isCurrentSettingB(dsp))
                result = CdcValueFormatter.buildLabelHtml(dsp, null, null, context);
            else if(CdcSourceFilters.isGfPtoc2OpDlTm(dsp))
                result = CdcValueFormatter.buildLabelHtml(dsp, null, null, context);
            else if(CdcSourceFilters.isAmpSettingY(dsp))
                result = CdcValueFormatter.buildLabelHtml(dsp, null, null, context);
            else if(CdcSourceFilters.matchesEfPtoc2OpDlTm(dsp))
                result = CdcValueFormatter.buildLabelHtml(dsp, null, null, context);
            else if(CdcSourceFilters.matchesFwdPtocStrVal(dsp))
                result = CdcValueFormatter.buildLabelHtml(dsp, null, null, context);
            else if(CdcSourceFilters.isForwardAnsiOpDlTm(dsp))
                result = CdcValueFormatter.buildLabelHtml(dsp, null, null, context);
            else if(CdcSourceFilters.matchesRvPtocStrVal(dsp))
                result = CdcValueFormatter.buildLabelHtml(dsp, null, null, context);
            else if(CdcSourceFilters.isReverseAnsiOpDlTm(dsp))
                result = CdcValueFormatter.buildLabelHtml(dsp, null, null, context);
            else if(CdcSourceFilters.matchesIdmtlPtocStrVal(dsp))
                result = CdcValueFormatter.buildLabelHtml(dsp, null, null, context);
            else if(CdcSourceFilters.isIdmtlOpDlTm(dsp))
                result = CdcValueFormatter.buildLabelHtml(dsp, null, null, context);
            else if(CdcSourceFilters.isIdmtlAsg(dsp))
                result = CdcValueFormatter.buildLabelHtml(dsp, null, null, context);

        }
        return result;
    }


    /**
     * true and false states use different texts. TripAct gives trip or alarm, InhByDiIn gives on
     * or off, and the VLN flag gives the vln or vll voltage text. Any other Sps gives null.
     */
    private String formatSps(tCdcSps dsp){
        String result = null;
        if(dsp!=null){
            result = CdcValueFormatter.getLabel(dsp, context);
            if(dsp.getStVal()){
                if (CdcSourceFilters.isTripActSps(dsp)){
                    result = PercentFormatter.formatWithEqual(result, context, true);
                    result=result.concat("<b>" + context.getString(StringIds.trip)+ "</b>");
                }
                else if (CdcSourceFilters.isInhByDiInSps(dsp)){
                    result = PercentFormatter.formatWithEqual(result, context, true);
                    result=result.concat("<b>" + context.getString(StringIds.on)+ "</b>");
                }
                else if (CdcSourceFilters.isBasedOnVln(dsp)){
                    // For the VLN flag the label is replaced, not extended, so only the bold
                    // voltage text is shown.
                    result="<b>"+context.getString(StringIds.vln_voltage)+"</b>";}
                else
                {result = null;}
            }
            else{
                if (CdcSourceFilters.isTripActSps(dsp)){
                    result = PercentFormatter.formatWithEqual(result, context, true);
                    result=result.concat("<b>" + context.getString(StringIds.alarm)+ "</b>");
                }
                else if (CdcSourceFilters.isInhByDiInSps(dsp)){
                    result = PercentFormatter.formatWithEqual(result, context, true);
                    result=result.concat("<b>" + context.getString(StringIds.off) + "</b>");
                }
                else if (CdcSourceFilters.isBasedOnVln(dsp)){
                    result="<b>"+context.getString(StringIds.vll_voltage)+"</b>";}
                else
                {result = null;}
            }


        }
        return result;
    }

    /**
     * Builds the HTML text of a list of settings, one per line.
     * @param listParam : the settings to write.
     * @param showAllLabels : true to always write the label of the enumerated settings.
     */
    private String buildSettingsText(List<tCdcCommon> listParam, boolean showAllLabels){
        // Writes each item and then a break unless skipLineBreak is set, then a closing break
        // unless newLineMode is "No New Line". For [Mode "On", StrVal] with showAllLabels true the
        // output is "label = value", a break, the StrVal text, a break, then a closing break.
        String htmlText="";
        for (tCdcCommon current : listParam){
            if (current instanceof tCdcAsg){
                htmlText=htmlText.concat(formatAsg((tCdcAsg) current));
                skipLineBreak=false;
            }
            else if (current instanceof tCdcEng){
                String engText;
                // showAllLabels always writes the label and clears skipLineBreak, whatever
                // newLineMode holds.
                if (showAllLabels){
                    engText=CdcValueFormatter.getLabel(current, context)+" = ";
                    skipLineBreak=false;
                }
                else if (!newLineMode.equalsIgnoreCase("No Curve Type")){
                    engText=CdcValueFormatter.getLabel(current, context)+" = ";
                }
                else{
                    skipLineBreak=true;
                    engText="";
                }
                // In "No Curve Type" mode the value is dropped too, so the Eng item adds no text
                // at all.
                if (!newLineMode.equalsIgnoreCase("No Curve Type")){
                    engText=engText+formatEngValue((tCdcEng) current);
                }
                htmlText=htmlText.concat(engText);
            }
            else if (current instanceof tCdcSps){
                htmlText=htmlText.concat(formatSps((tCdcSps) current));
            }
            // Read after each item. An Sps item therefore breaks or not depending on the item
            // before it.
            if (!skipLineBreak){
                htmlText=htmlText.concat("<br //>");
            }
        }
        if (newLineMode.equalsIgnoreCase("No New Line")){
            return htmlText;
        }
        return htmlText.concat("<br //>");
    }

    /**
     * Same as buildSettingsText, but the IDMTL curve settings are written with their curve name.
     */
    private String buildCurveText(List<tCdcCommon> listParam, boolean showAllLabels){
        // Differs from buildSettingsText in three ways: a null Asg text is skipped, and the two
        // IDMTL curve enums are mapped to fixed strings, not translated set values.
        String htmlText="";
        for (tCdcCommon current : listParam){
            if (current instanceof tCdcAsg){
                String asgText=formatAsg((tCdcAsg) current);
                if (asgText!=null){
                    htmlText=htmlText.concat(asgText);
                }
                skipLineBreak=false;
            }
            else if (current instanceof tCdcEng){
                String engText;
                if (showAllLabels){
                    engText=CdcValueFormatter.getLabel(current, context)+" = ";
                    skipLineBreak=false;
                }
                else if (!newLineMode.equalsIgnoreCase("No Curve Type")){
                    engText=CdcValueFormatter.getLabel(current, context)+" = ";
                }
                else{
                    skipLineBreak=true;
                    engText="";
                }
                if (!newLineMode.equalsIgnoreCase("No Curve Type")){
                    int curveLabel;
                    // The sources are compared with equals against the two IDMTL curve keys, so
                    // only those objects get the mapped text.
                    if (current.getSrc().equals(BreakerDataRefs.idmtlPtocCrv)){
                        int curve=((tCdcEng) current).getStVal();
                        // For example, state value 3 maps to StringIds.eit and 6 to StringIds.dt.
                        // A 5, or any value outside 1 to 4 and 6, falls back to StringIds.na.
                        if (curve==1)
                            curveLabel=StringIds.sit;
                        else if (curve==2)
                            curveLabel=StringIds.vit;
                        else if (curve==3)
                            curveLabel=StringIds.eit;
                        else if (curve==4)
                            curveLabel=StringIds.hvf;
                        else if (curve==6)
                            curveLabel=StringIds.dt;
                        else
                            curveLabel=StringIds.na;
                        engText=engText+context.getString(curveLabel);
                    }
                    else if (!current.getSrc().equals(BreakerDataRefs.idmtlPtocRsCrv)){
                        engText=engText+formatEngValue((tCdcEng) current);
                    }
                    else{
                        // The reset curve has its own mapping: 5 gives inverse_time, 7 gives
                        // definite_time, and every other value gives na.
                        int curve=((tCdcEng) current).getStVal();
                        if (curve==5)
                            curveLabel=StringIds.inverse_time;
                        else if (curve==7)
                            curveLabel=StringIds.definite_time;
                        else
                            curveLabel=StringIds.na;
                        engText=engText+context.getString(curveLabel);
                    }
                }
                htmlText=htmlText.concat(engText);
            }
            else if (current instanceof tCdcSps){
                htmlText=htmlText.concat(formatSps((tCdcSps) current));
            }
            if (!skipLineBreak){
                htmlText=htmlText.concat("<br //>");
            }
        }
        if (newLineMode.equalsIgnoreCase("No New Line")){
            return htmlText;
        }
        return htmlText.concat("<br //>");
    }


    /**
     * Returns an empty string for an unknown tab, or for tabs 1 and 2 when the trip unit type does
     * not match. Cases 0 to 8 each print one area, and tab 9 joins many sections based on the trip
     * unit's options.
     */
    public String buildReport(int currentTab){
        StringBuilder stringBuilder= new StringBuilder();
        switch (currentTab){
            case 0:   {
                stringBuilder.append(buildInputHeader());
                stringBuilder.append(buildProtectionSettings(false));
                stringBuilder.append("<br //>");
                stringBuilder.append(buildOverCurrentSection());
                break;}
            case 1:   {
                // The IGF tab prints only for the TYPE_6_0_LSIG trip unit, and tab 2 prints only
                // for TYPE_7_0_LSIV.
                if(TripUnitDetector.detectTripUnitType() == TripUnitType.TYPE_6_0_LSIG){
                    stringBuilder.append(buildInputHeader());
                    stringBuilder.append(buildProtectionSettings(false));
                    stringBuilder.append(buildIgfSection());}
                break;}
            case 2:   {
                if(TripUnitDetector.detectTripUnitType() == TripUnitType.TYPE_7_0_LSIV){
                    stringBuilder.append(buildInputHeader());
                    stringBuilder.append(buildProtectionSettings(false));
                    stringBuilder.append(buildEarthLeakageSection());}
                break;}
            case 6:   {
                stringBuilder.append(buildInputHeader());
                stringBuilder.append(buildProtectionSettings(false));
                stringBuilder.append(buildEfAlarmSection());
                break;}
            case 5:   {
                stringBuilder.append(buildInputHeader());
                stringBuilder.append(buildProtectionSettings(false));
                stringBuilder.append(buildGfAlarmSection());
                break;}
            case 3:   {
                // The advanced tabs 3, 4, 7 and 8 skip the In header and the setting group label,
                // and open with the advanced heading and a blank line.
                stringBuilder.append(buildAdvProtectionHeader());
                stringBuilder.append("<br //>");
                stringBuilder.append(buildVoltageSection(false));
                break;}
            case 4:   {
                stringBuilder.append(buildAdvProtectionHeader());
                stringBuilder.append("<br //>");
                stringBuilder.append(buildVoltageSection(true));
                break;}
            case 7:   {
                stringBuilder.append(buildAdvProtectionHeader());
                stringBuilder.append("<br //>");
                stringBuilder.append(buildFrequencySection());
                break;}
            case 8:   {
                stringBuilder.append(buildAdvProtectionHeader());
                stringBuilder.append("<br //>");
                stringBuilder.append(buildAnsiSection());
                break;}
            case 9: { // all settings
                stringBuilder.append(buildInputHeader());
                stringBuilder.append("<br //>");
                // Passes true, so this tab names the active setting group while the single-area
                // tabs name the edit group.
                stringBuilder.append(settingGroupLabel(true));
                stringBuilder.append("<br //>");
                stringBuilder.append(buildOverCurrentSection());
                if(TripUnitDetector.hasGroundOvercurrentOne()){
                    stringBuilder.append(buildIgfSection());
                }
                if(TripUnitDetector.hasEarthFaultOvercurrentOne()){
                    stringBuilder.append(buildEarthLeakageSection());
                }
                if(TripUnitDetector.hasVoltageProtection()) {
                    // Both voltage variants are printed, so all four voltage groups appear when
                    // voltage protection exists.
                    stringBuilder.append(buildVoltageSection(false));
                    stringBuilder.append(buildVoltageSection(true));
                }
                if(TripUnitDetector.hasGroundFaultProtection()){
                    stringBuilder.append(buildFrequencySection());
                }
                if(TripUnitDetector.hasPowerDirectionProtection()){
                    stringBuilder.append(buildReversePowerSection());
                }
                if(TripUnitDetector.hasOptionQ7()) {
                    stringBuilder.append(buildPhaseUnbalanceSection());
                }
                if(TripUnitDetector.hasOptionU7()){
                    stringBuilder.append(buildJamSection());
                }
                if(TripUnitDetector.hasOptionZ7()){
                    stringBuilder.append(buildLongStartSection());
                }
                if(TripUnitDetector.hasOptionY7()) {
                    stringBuilder.append(buildOverloadAlarm());
                }
                if(TripUnitDetector.hasGroundOvercurrentTwo()){
                    stringBuilder.append(buildGfAlarmSection());
                }
                if(TripUnitDetector.hasEarthFaultOvercurrentTwo()){
                    stringBuilder.append(buildEfAlarmSection());
                }
                if(TripUnitDetector.hasShortTimeProtection()){
                    stringBuilder.append(buildIdmtlSection());
                }
                if(TripUnitDetector.hasLongOrShortTimeProtection()) {
                    stringBuilder.append(buildAnsiSection());
                }
                break;}
            default:
                break;

        }
        return stringBuilder.toString();
    }


    /**
     * Prints the IDMTL group through buildCurveText, or nothing when idmtlMode is null.
     */
    private StringBuilder buildIdmtlSection() {
        StringBuilder builder = new StringBuilder();
        List<tCdcCommon> listParam = idmtlList();
        if(!listParam.isEmpty()){
            // Set because buildCurveText reads newLineMode. With showAllLabels true every curve
            // line carries its label.
            this.newLineMode = "No Change";
            appendItalicHeading(builder, StringIds.idmtl_ansi);
            builder.append(buildCurveText(listParam, true));
        }

        return builder;
    }



}
