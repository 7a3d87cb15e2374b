/*
 * Sorts alarm records into eight fixed health categories and shows one summary row per category in
 * a RecyclerView. setAlarms clears every list and buckets each alarm by its short name through the
 * static id sets. For each non-empty category it then runs a secondary and a primary filter pass,
 * which copy the matching alarms into that category's secondary and primary lists. Each row shows
 * the first primary alarm in red, else the first secondary alarm in orange, else a no-alarms line;
 * the battery row skips the filters and shows its first alarm directly. The filter identifiers (1,
 * 3 to 8) differ from the row positions (0 to 7), and bindGroup, getGroupCount and getFirstAlarm
 * all use the same row order.
 */
package app.alarms.list;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import analytics.AnalyticsTracker;

import app.alarm2.AlarmTextResolver;
import app.res.ColorRes;
import app.res.DrawableRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;

import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.common.tCdcAlm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Adapter for displaying breaker health alarms in a RecyclerView with multiple groups.
 * Each group corresponds to a health-related alarm category.
 */
public class HealthAlarmAdapter extends RecyclerView.Adapter {

    public final Context context;
    /**
     * Holds every alarm passed to setAlarms, including those that match no category and so appear
     * in no row.
     */
    public final List<tCdcAlm> allAlarms = new ArrayList<>();
    /**
     * The eight category lists are filled only by setAlarms, and the else-if chain there puts each
     * alarm into at most one of them.
     */
    public final List<tCdcAlm> controlUnitAlarms = new ArrayList<>();
    public final List<tCdcAlm> closingOpeningAlarms = new ArrayList<>();
    /**
     * Battery alarms are shown unfiltered and have no primary or secondary pair.
     */
    public final List<tCdcAlm> batteryAlarms = new ArrayList<>();
    public final List<tCdcAlm> contactStateAlarms = new ArrayList<>();
    public final List<tCdcAlm> breakerOperationAlarms = new ArrayList<>();
    public final List<tCdcAlm> springChargingAlarms = new ArrayList<>();
    public final List<tCdcAlm> maintenanceAlarms = new ArrayList<>();
    public final List<tCdcAlm> accessoriesAlarms = new ArrayList<>();


    /**
     * Each primary or secondary list is filled by filterAlarms from its category list, so it only
     * ever holds alarms that are also in that category list.
     */
    public final List<tCdcAlm> controlUnitPrimaryAlarms = new ArrayList<>();
    public final List<tCdcAlm> controlUnitSecondaryAlarms = new ArrayList<>();

    public final List<tCdcAlm> closingOpeningPrimaryAlarms = new ArrayList<>();
    public final List<tCdcAlm> closingOpeningSecondaryAlarms = new ArrayList<>();

    public final List<tCdcAlm> contactStatePrimaryAlarms = new ArrayList<>();
    public final List<tCdcAlm> contactStateSecondaryAlarms = new ArrayList<>();

    public final List<tCdcAlm> breakerOperationPrimaryAlarms = new ArrayList<>();
    public final List<tCdcAlm> breakerOperationSecondaryAlarms = new ArrayList<>();

    public final List<tCdcAlm> springChargingPrimaryAlarms = new ArrayList<>();
    public final List<tCdcAlm> springChargingSecondaryAlarms = new ArrayList<>();

    public final List<tCdcAlm> maintenancePrimaryAlarms = new ArrayList<>();
    public final List<tCdcAlm> maintenanceSecondaryAlarms = new ArrayList<>();

    public final List<tCdcAlm> accessoriesPrimaryAlarms = new ArrayList<>();
    public final List<tCdcAlm> accessoriesSecondaryAlarms = new ArrayList<>();

    /**
     * Short names that setAlarms checks in chain order: control unit, closing/opening, the
     * LowBatteryID literal, contact state, breaker operation, spring charging, maintenance, then
     * accessories. A name that appeared in two sets would land in the earlier one.
     */
    public static final Set<String> controlUnitAlarmIds = new HashSet<>(Arrays.asList("BTCommFailureID", "CTDisconnectedID", "DefaultProtFallbackID", "DiaInternalFailure2ID", "DiaInternalFailure3ID", "DiaInternalFailure4ID", "DiaInternalFailure5ID", "DiaProtSettings1ID", "DiaProtSettings2ID", "DiaProtSettings3ID", "DiaProtSettings4ID", "DiaProtSettings5ID", "EHMI_WL_Failure2ID", "EHMI_WL_Failure3ID", "ENCTDisconnectedID", "FWDiscrepancyInBUID", "MajorFailureID", "MajorFailure2ID", "MajorFailure3ID", "MajorFailure4ID", "MajorFailure5ID", "MetAdvProtFailure2ID", "MetAdvProtFailure3ID", "NFCFailureID", "NFCFailure2ID", "NFCFailure3ID", "PlugFailureID", "VigiSensorOpenID", "ZBCommFailureID", "OtherProtectionFailureID","HWDiscrepancyInBUID",  "ProtSetDefID", "HMicrologicSrvLifeLessID", "HMicrologicSrvLife0ID", "IRONCTDisconnectedID", "IRONCTDisconnected2ID", "PartIRONCTDisconnectedID", "PartIRONCTDisconnectedMajorID"));
    public static final Set<String> closingOpeningAlarmIds = new HashSet<>(Arrays.asList("SCBR1_HealthAlmID", "Coil1AutodiagNOKID", "Coil1LostComID", "Coil2AutodiagNOKID", "Coil2LostComID", "Coil3AutodiagNOKID", "Coil3LostComID", "MNAutodiagNOKID", "MNNotDetectedID", "MNLostComID", "MX2AutodiagNOKID", "MX2VLossID", "Coil3VLossID", "Coil1SrvLifeLessID", "Coil1SrvLife0ID", "Coil2SrvLifeLessID", "Coil2SrvLife0ID", "Coil3SrvLifeLessID", "Coil3SrvLife0ID", "Coil4SrvLifeLessID", "Coil4SrvLife0ID"));
    public static final Set<String> contactStateAlarmIds = new HashSet<>(Arrays.asList("HContactState60ID", "HContactState95ID", "HContactState100ID"));
    public static final Set<String> breakerOperationAlarmIds = new HashSet<>(Arrays.asList("HBreakerSrvLifeLess20ID", "HBreakerSrvLife0ID"));
    public static final Set<String> springChargingAlarmIds = new HashSet<>(Arrays.asList("NbChargeOp80ID", "NbChargeOp100ID"));
    public static final Set<String> maintenanceAlarmIds = new HashSet<>(Arrays.asList("SchedStdMaintID", "SchedManuMaintID", "SchedBasMaintID"));
    public static final Set<String> accessoriesAlarmIds = new HashSet<>(Arrays.asList("M2CSrvLifeLessID", "M2CSrvLife0ID", "ESMSrvLifeLessID", "ESMSrvLife0ID"));

    /**
     * May stay null, in which case row clicks are only logged.
     */
    public OnItemClickListener listener;

    public HealthAlarmAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the adapter's own list rather than a copy; its raw return type is why bindGroup
     * casts the element to tCdcAlm.
     */
    public static List getBatteryAlarms(HealthAlarmAdapter adapter) {
        return adapter.batteryAlarms;
    }

    /**
     * Sets the alarm data and organizes it into groups.
     */
    public void setAlarms(List<tCdcAlm> alarms) {
        // All 23 lists are cleared first because filterAlarms only appends; without this, a second
        // call would keep the previous alarms and list them twice.
        allAlarms.clear();

        controlUnitAlarms.clear();
        closingOpeningAlarms.clear();
        batteryAlarms.clear();
        contactStateAlarms.clear();
        breakerOperationAlarms.clear();
        springChargingAlarms.clear();
        maintenanceAlarms.clear();
        accessoriesAlarms.clear();

        controlUnitPrimaryAlarms.clear();
        controlUnitSecondaryAlarms.clear();

        closingOpeningPrimaryAlarms.clear();
        closingOpeningSecondaryAlarms.clear();

        contactStatePrimaryAlarms.clear();
        contactStateSecondaryAlarms.clear();

        breakerOperationPrimaryAlarms.clear();
        breakerOperationSecondaryAlarms.clear();

        springChargingPrimaryAlarms.clear();
        springChargingSecondaryAlarms.clear();

        maintenancePrimaryAlarms.clear();
        maintenanceSecondaryAlarms.clear();

        accessoriesPrimaryAlarms.clear();
        accessoriesSecondaryAlarms.clear();

        // Null or empty input still notifies, so every row redraws in its no-alarms state.
        if (alarms == null || alarms.isEmpty()) {
            notifyDataSetChanged();
            return;
        }

        // Copies the references, so later changes to the caller's list do not change the adapter's
        // data.
        allAlarms.addAll(alarms);

        if (!allAlarms.isEmpty()){
            for (tCdcAlm alarm : allAlarms){

                String shortName = alarm.getShortName();

                // The first set that contains the name decides the category, and names found in no
                // set are dropped from every row.
                if (controlUnitAlarmIds.contains(shortName)) {
                    controlUnitAlarms.add(alarm);
                } else if (closingOpeningAlarmIds.contains(shortName)) {
                    closingOpeningAlarms.add(alarm);
                } else if (shortName.equals("LowBatteryID")) {
                    batteryAlarms.add(alarm);
                } else if (contactStateAlarmIds.contains(shortName)) {
                    contactStateAlarms.add(alarm);
                } else if (breakerOperationAlarmIds.contains(shortName)) {
                    breakerOperationAlarms.add(alarm);
                } else if (springChargingAlarmIds.contains(shortName)) {
                    springChargingAlarms.add(alarm);
                } else if (maintenanceAlarmIds.contains(shortName)) {
                    maintenanceAlarms.add(alarm);
                } else if (accessoriesAlarmIds.contains(shortName)) {
                    accessoriesAlarms.add(alarm);
                }

            }
        }

        // Filters run only for categories that received alarms; the others keep the empty lists
        // left by the clearing above. Example: a single control-unit alarm that passes only the
        // secondary filter ends up in controlUnitSecondaryAlarms, and row 0 shows it in orange.
        if (!controlUnitAlarms.isEmpty()){
            refreshSecondary(1);
            refreshPrimary(1);

        }

        if(!closingOpeningAlarms.isEmpty()){
            refreshSecondary(6);
            refreshPrimary(6);
        }

        if(!contactStateAlarms.isEmpty()){
            refreshSecondary(3);
            refreshPrimary(3);
        }

        if (!breakerOperationAlarms.isEmpty()){
            refreshSecondary(4);
            refreshPrimary(4);
        }

        if(!springChargingAlarms.isEmpty()){
            refreshSecondary(5);
            refreshPrimary(5);

        }
        if(!maintenanceAlarms.isEmpty()){
            refreshSecondary(7);
            refreshPrimary(7);
        }

        if(!accessoriesAlarms.isEmpty()){
            refreshSecondary(8);
            refreshPrimary(8);
        }

        notifyDataSetChanged();
    }

    /**
     * Builds a 16-flag filter with every flag on except flag 1 and sends it through filterAlarms
     * into the primary list of the category with this identifier.
     */
    public final void refreshPrimary(int identifier){
        //Filtre pour récupérer uniquement les alarmes Primaires
        boolean optionsBoolean2[] = new boolean[16];
        Arrays.fill(optionsBoolean2, true);

        // Flag 1 is the second severity flag given to matchesSeverity. Clearing it is the only
        // difference from the secondary filter, which clears flag 0 instead.
        optionsBoolean2[1] = false;
        filterAlarms(optionsBoolean2, true, identifier);        // Filter Primary Alarms

    }

    /**
     * Same as refreshPrimary, except that flag 0 is turned off and the results go to the secondary
     * list.
     */
    public final void refreshSecondary(int identifier){
        //Filtre pour récupérer uniquement les alarmes Secondaires
        boolean optionsBoolean[] = new boolean[16];
        Arrays.fill(optionsBoolean, true);

        optionsBoolean[0] = false;

        filterAlarms(optionsBoolean, false, identifier);        // Filter Secondary Alarms

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Every row uses the same layout; viewType is ignored.
        View view = inflater.inflate(LayoutRes.view_breaker_health_list_item, null);
        return new AlarmViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AlarmViewHolder alarmViewHolder = (AlarmViewHolder) holder;
        alarmViewHolder.bindGroup(position);

        // Even positions are grey and odd ones white, e.g. row 0 grey, row 1 white.
        int bgColorRes = (position % 2 == 0) ? ColorRes.background_grey : ColorRes.background_white;
        alarmViewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, bgColorRes));
    }

    @Override
    public int getItemCount() {
        // All eight rows are always shown, even for categories with no alarms, so bindGroup must
        // handle each position from 0 to 7.
        return 8; // Number of groups
    }

    /**
     * Flags 0 to 2 go to matchesSeverity, flags 3 to 7 to matchesStatus and the whole array to
     * matchesLogBook, so the array needs at least eight entries; an alarm must pass all three
     * checks. The identifier picks the source category: 1 control unit, 3 contact state, 4 breaker
     * operation, 5 spring charging, 6 closing/opening, 7 maintenance, 8 accessories. Any other
     * value, including 2, adds nothing but still notifies.
     */
    public final void filterAlarms(boolean[] list, boolean isPrimary, int identifier){

        if (identifier == 1) {
            for (tCdcAlm alarm : controlUnitAlarms) {
                if (AlarmListAdapter.matchesSeverity(list[0], list[1], list[2], alarm)
                        && AlarmListAdapter.matchesStatus(list[3], list[4], list[5], list[6], list[7], alarm)
                        && AlarmListAdapter.matchesLogBook(alarm, list)) {
                    // Appends without clearing, so running the same pass twice for a category
                    // without setAlarms in between duplicates entries.
                    if (isPrimary) {
                        controlUnitPrimaryAlarms.add(alarm);
                    } else {
                        controlUnitSecondaryAlarms.add(alarm);
                    }
                }
            }

        } else if( identifier == 6){
            for (tCdcAlm alarm : closingOpeningAlarms) {
                if (AlarmListAdapter.matchesSeverity(list[0], list[1], list[2], alarm)
                        && AlarmListAdapter.matchesStatus(list[3], list[4], list[5], list[6], list[7], alarm)
                        && AlarmListAdapter.matchesLogBook(alarm, list)) {
                    if (isPrimary) {
                        closingOpeningPrimaryAlarms.add(alarm);
                    } else {
                        closingOpeningSecondaryAlarms.add(alarm);
                    }
                }
            }
        } else if (identifier == 3) {
            for (tCdcAlm alarm : contactStateAlarms) {
                if (AlarmListAdapter.matchesSeverity(list[0], list[1], list[2], alarm)
                        && AlarmListAdapter.matchesStatus(list[3], list[4], list[5], list[6], list[7], alarm)
                        && AlarmListAdapter.matchesLogBook(alarm, list)) {
                    if (isPrimary) {
                        contactStatePrimaryAlarms.add(alarm);
                    } else {
                        contactStateSecondaryAlarms.add(alarm);
                    }
                }
            }
        } else if (identifier == 4){
            for (tCdcAlm alarm : breakerOperationAlarms) {
                if (AlarmListAdapter.matchesSeverity(list[0], list[1], list[2], alarm)
                        && AlarmListAdapter.matchesStatus(list[3], list[4], list[5], list[6], list[7], alarm)
                        && AlarmListAdapter.matchesLogBook(alarm, list)) {
                    if (isPrimary) {
                        breakerOperationPrimaryAlarms.add(alarm);
                    } else {
                        breakerOperationSecondaryAlarms.add(alarm);
                    }
                }
            }
        } else if(identifier == 5){
            for (tCdcAlm alarm : springChargingAlarms) {
                if (AlarmListAdapter.matchesSeverity(list[0], list[1], list[2], alarm)
                        && AlarmListAdapter.matchesStatus(list[3], list[4], list[5], list[6], list[7], alarm)
                        && AlarmListAdapter.matchesLogBook(alarm, list)) {
                    if (isPrimary) {
                        springChargingPrimaryAlarms.add(alarm);
                    } else {
                        springChargingSecondaryAlarms.add(alarm);
                    }
                }
            }
        } else if(identifier == 7){
            for (tCdcAlm alarm : maintenanceAlarms) {
                if (AlarmListAdapter.matchesSeverity(list[0], list[1], list[2], alarm)
                        && AlarmListAdapter.matchesStatus(list[3], list[4], list[5], list[6], list[7], alarm)
                        && AlarmListAdapter.matchesLogBook(alarm, list)) {
                    if (isPrimary) {
                        maintenancePrimaryAlarms.add(alarm);
                    } else {
                        maintenanceSecondaryAlarms.add(alarm);
                    }
                }
            }
        } else if(identifier ==8){
            for (tCdcAlm alarm : accessoriesAlarms) {
                if (AlarmListAdapter.matchesSeverity(list[0], list[1], list[2], alarm)
                        && AlarmListAdapter.matchesStatus(list[3], list[4], list[5], list[6], list[7], alarm)
                        && AlarmListAdapter.matchesLogBook(alarm, list)) {
                    if (isPrimary) {
                        accessoriesPrimaryAlarms.add(alarm);
                    } else {
                        accessoriesSecondaryAlarms.add(alarm);
                    }
                }
            }
        }

        // Runs once per pass, so setAlarms triggers a full redraw after each filter pass and once
        // more at its end.
        notifyDataSetChanged();

    }

    /**
     * Counts the unfiltered category list for a row position in the same 0 to 7 order as
     * bindGroup; out-of-range positions return 0. Example: groupId 5 reads closingOpeningAlarms,
     * which is filter identifier 6.
     */
    public int getGroupCount(int groupId) {
        if (groupId < 0 || groupId >= 8) {
            return 0;
        }

        List<tCdcAlm> target;
        switch (groupId) {
            case 0:
                target = controlUnitAlarms;
                break;
            case 1:
                target = batteryAlarms;
                break;
            case 2:
                target = contactStateAlarms;
                break;
            case 3:
                target = breakerOperationAlarms;
                break;
            case 4:
                target = springChargingAlarms;
                break;
            case 5:
                target = closingOpeningAlarms;
                break;
            case 6:
                target = maintenanceAlarms;
                break;
            case 7:
                target = accessoriesAlarms;
                break;
            default:
                return 0;
        }

        return target.size();
    }



    /**
     * Holder for one category row; a click anywhere on the row logs an event and reports the row's
     * position.
     */
    public class AlarmViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final SETextView categoryView;
        public final SETextView alarmNameView;
        public final ImageView severityIconView;
        public final ImageView moreNotifyView;

        public AlarmViewHolder(View view) {
            super(view);
            categoryView = view.findViewById(ViewIds.diag_maint_category);
            alarmNameView = view.findViewById(ViewIds.alarm_name);
            severityIconView = view.findViewById(ViewIds.severityIcoId);
            moreNotifyView = view.findViewById(ViewIds.more_notify);

            categoryView.setSelected(true);
            view.setOnClickListener(this);
        }

        /**
         * groupId is the adapter position. Each case passes its category's full, primary and
         * secondary lists to bindAlarms together with the category title.
         */
        public void bindGroup(int groupId) {
            Resources res = context.getResources();

            switch (groupId) {
                case 0: // Control Unit
                    bindAlarms(controlUnitAlarms, controlUnitPrimaryAlarms, controlUnitSecondaryAlarms, res.getString(StringRes.control_unit_functioning));
                    break;
                case 1: // Battery
                    categoryView.setText(res.getString(StringRes.tci_battery_state));
                    // Battery alarms bypass the filters, so any LowBatteryID alarm is shown in
                    // orange with the alarm_m icon whatever its severity.
                    if (batteryAlarms.isEmpty()) {
                        alarmNameView.setText(context.getString(StringRes.no_alarms));
                        alarmNameView.setTextColor(ContextCompat.getColor(context, ColorRes.body_text));
                        severityIconView.setImageResource(DrawableRes.ic_info_okay);
                        moreNotifyView.setVisibility(View.INVISIBLE);
                    } else {
                        severityIconView.setImageResource(DrawableRes.alarm_m);
                        // Only the first battery alarm is named in the row.
                        alarmNameView.setText(AlarmTextResolver.getAlarmText(context, ((tCdcAlm) getBatteryAlarms(HealthAlarmAdapter.this).get(0)).getShortName()));
                        alarmNameView.setTextColor(ContextCompat.getColor(context, ColorRes.orange));
                        moreNotifyView.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2: // Contact State
                    bindAlarms(contactStateAlarms, contactStatePrimaryAlarms, contactStateSecondaryAlarms, res.getString(StringRes.contact_state));
                    break;
                case 3: // Breaker Operation
                    bindAlarms(breakerOperationAlarms, breakerOperationPrimaryAlarms, breakerOperationSecondaryAlarms, res.getString(StringRes.cb_operation_counter));
                    break;
                case 4: // Spring Charging
                    bindAlarms(springChargingAlarms, springChargingPrimaryAlarms, springChargingSecondaryAlarms, res.getString(StringRes.spring_charging_function));
                    break;
                case 5: // Closing and Opening
                    bindAlarms(closingOpeningAlarms, closingOpeningPrimaryAlarms, closingOpeningSecondaryAlarms, res.getString(StringRes.closing_opening_function));
                    break;
                case 6: // Product Maintenance
                    bindAlarms(maintenanceAlarms, maintenancePrimaryAlarms, maintenanceSecondaryAlarms, res.getString(StringRes.product_maintenance_state));
                    break;
                case 7: // Accessories
                    bindAlarms(accessoriesAlarms, accessoriesPrimaryAlarms, accessoriesSecondaryAlarms, res.getString(StringRes.accessories_state));
                    break;
            }
        }

        /**
         * Picks one of three states in priority order. If no alarm passed either filter, the row
         * shows the no-alarms text and hides the more icon; otherwise it shows the first primary
         * alarm in red with alarm_e, or failing that the first secondary alarm in orange with
         * alarm_m. Example: primary empty and secondary holding two alarms shows the first
         * secondary alarm's text in orange.
         */
        public final void bindAlarms(List<tCdcAlm> all, List<tCdcAlm> primary, List<tCdcAlm> secondary, String category) {
            int orange = ContextCompat.getColor(context, ColorRes.orange);
            int red = ContextCompat.getColor(context, ColorRes.red);
            int bodyText = ContextCompat.getColor(context, ColorRes.body_text);
            String noAlarms = context.getString(StringRes.no_alarms);

            categoryView.setText(category);

            // A category whose alarms all fail both filters is shown as having none, even though
            // its category list is not empty.
            if (all.isEmpty() || (primary.isEmpty() && secondary.isEmpty())) {
                alarmNameView.setText(noAlarms);
                alarmNameView.setTextColor(bodyText);
                severityIconView.setImageResource(DrawableRes.ic_info_okay);
                moreNotifyView.setVisibility(View.INVISIBLE);
            } else if (!primary.isEmpty()) {
                severityIconView.setImageResource(DrawableRes.alarm_e);
                alarmNameView.setText(AlarmTextResolver.getAlarmText(context, primary.get(0).getShortName()));
                alarmNameView.setTextColor(red);
                moreNotifyView.setVisibility(View.VISIBLE);
            } else if (!secondary.isEmpty()) {
                severityIconView.setImageResource(DrawableRes.alarm_m);
                alarmNameView.setText(AlarmTextResolver.getAlarmText(context, secondary.get(0).getShortName()));
                alarmNameView.setTextColor(orange);
                moreNotifyView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            // Logged on every click, before and regardless of whether a listener is set.
            AnalyticsTracker.getInstance2().logEventWithParam("HealthState", "health_state_recommendation","");

            if (listener != null) {
                // The position follows the 0 to 7 row order, so it can be passed to getFirstAlarm
                // or getGroupCount. RecyclerView can report NO_POSITION (-1) while an update is
                // pending, and for -1 those methods return null and 0.
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    @FunctionalInterface
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Returns the alarm a row displays: the first primary alarm, else the first secondary alarm,
     * else null, and for the battery row the first battery alarm. It reads the filtered lists,
     * unlike getGroupCount, so a category whose alarms pass neither filter returns null even when
     * getGroupCount is above 0.
     */
    public tCdcAlm getFirstAlarm(int groupId) {
        if (groupId < 0 || groupId >= 8) {
            return null;
        }

        switch (groupId) {
            case 0:
                if (!controlUnitPrimaryAlarms.isEmpty()) return controlUnitPrimaryAlarms.get(0);
                if (!controlUnitSecondaryAlarms.isEmpty()) return controlUnitSecondaryAlarms.get(0);
                return null;

            case 1:
                return !batteryAlarms.isEmpty() ? batteryAlarms.get(0) : null;

            case 2:
                if (!contactStatePrimaryAlarms.isEmpty()) return contactStatePrimaryAlarms.get(0);
                if (!contactStateSecondaryAlarms.isEmpty()) return contactStateSecondaryAlarms.get(0);
                return null;

            case 3:
                if (!breakerOperationPrimaryAlarms.isEmpty()) return breakerOperationPrimaryAlarms.get(0);
                if (!breakerOperationSecondaryAlarms.isEmpty()) return breakerOperationSecondaryAlarms.get(0);
                return null;

            case 4:
                if (!springChargingPrimaryAlarms.isEmpty()) return springChargingPrimaryAlarms.get(0);
                if (!springChargingSecondaryAlarms.isEmpty()) return springChargingSecondaryAlarms.get(0);
                return null;

            case 5:
                if (!closingOpeningPrimaryAlarms.isEmpty()) return closingOpeningPrimaryAlarms.get(0);
                if (!closingOpeningSecondaryAlarms.isEmpty()) return closingOpeningSecondaryAlarms.get(0);
                return null;

            case 6:
                if (!maintenancePrimaryAlarms.isEmpty()) return maintenancePrimaryAlarms.get(0);
                if (!maintenanceSecondaryAlarms.isEmpty()) return maintenanceSecondaryAlarms.get(0);
                return null;

            case 7:
                if (!accessoriesPrimaryAlarms.isEmpty()) return accessoriesPrimaryAlarms.get(0);
                if (!accessoriesSecondaryAlarms.isEmpty()) return accessoriesSecondaryAlarms.get(0);
                return null;

            default:
                return null;
        }
    }



}
