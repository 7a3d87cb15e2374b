/*
 * Lists alarms in a RecyclerView with optional filtering, and turns the same alarms into a
 * semicolon-separated mail body. setAlarms replaces and sorts the master list. applyFilter copies
 * the matching alarms into filteredAlarms and sets the filtered flag, and from then on item count,
 * binding and getItem read the filtered list. The view holder fills each row from one tCdcAlm,
 * hiding several parts on a compact display. buildMailBody and buildDataChange read only the
 * unfiltered list and write one row per alarm, plus rows for changed data.
 */
package app.alarms.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.helpers.UiHelpers;

import com.welvibex.communication.data.alarms.AlarmComparator;
import com.welvibex.lanrotec.ui.utils.helper.OriginTextHelper;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.common.tCdcAlm;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.tCdcDpc;
import com.welvibex.pdm.cdc.tCdcEns;
import com.welvibex.pdm.cdc.tCdcIns;
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.pdm.cdc.tCdcVsd;
import com.welvibex.ui.utils.CdcValueFormatter;
import com.welvibex.ui.utils.TripUnitDetector;

import app.alarm2.AlarmTextResolver;
import app.alarm2.TimeAndAlarmFormatter;
import app.breaker.data.refs.BreakerDataRefs;
import app.res.ColorRes;
import app.res.DrawableRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

    public class AlarmListAdapter extends RecyclerView.Adapter<AlarmListAdapter.AlarmViewHolder> {

        /**
         * Receives row taps from AlarmViewHolder.onClick, together with the adapter position at
         * tap time.
         */
        @FunctionalInterface
        public interface OnItemClickListener {
            void onItemClick(View view, int position);
        }
        /**
         * Optional; while it is null, taps are ignored.
         */
        public OnItemClickListener clickListener;

        /**
         * Master list, reset and sorted by setAlarms. buildMailBody and applyFilter both read this
         * list.
         */
        public final List<tCdcAlm> alarms = new ArrayList<>();
        /**
         * Rebuilt only by applyFilter. It holds the same tCdcAlm objects as alarms, not copies.
         */
        public final List<tCdcAlm> filteredAlarms = new ArrayList<>();
        public final Context context;
        /**
         * Nothing in this adapter sets this back to false once applyFilter sets it. setAlarms does
         * not rebuild filteredAlarms, so a filtered view keeps the old result until applyFilter
         * runs again.
         */
        public boolean filtered = false;

        public AlarmListAdapter(Context context) {
            this.context = context;
        }

        /**
         * Null or empty input leaves an empty list. The alarms menu sorts in the comparator's
         * DECREASING_TIME mode and any other caller in DECREASING_SEQ_NB. Only the copy in alarms
         * is sorted; the caller's list stays unchanged.
         */
        public void setAlarms(List<tCdcAlm> newAlarms, boolean isAlarmsMenu) {
            alarms.clear();
            if (newAlarms != null && !newAlarms.isEmpty()) {
                alarms.addAll(newAlarms);
                Collections.sort(alarms,
                        isAlarmsMenu
                                ? new AlarmComparator(AlarmComparator.Mode.DECREASING_TIME)
                                : new AlarmComparator(AlarmComparator.Mode.DECREASING_SEQ_NB));
            }
            // A full refresh is used because sorting can move every row.
            notifyDataSetChanged();
        }

        @Override
        public AlarmViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.view_alarm_list, parent, false);
            return new AlarmViewHolder(v);
        }

        @Override
        public void onBindViewHolder(AlarmViewHolder holder, int position) {
            // The flag picks the list, so position must stay below the size of whichever list
            // getItemCount reported.
            final tCdcAlm instance = filtered ? filteredAlarms.get(position) : alarms.get(position);
            if (instance != null) {
                holder.bind(instance);
            }
            // Rows are striped by position: 0, 2 and 4 are grey, 1, 3 and 5 are white. Both
            // branches set a colour because a recycled view keeps its last one.
            if (position % 2 == 0) {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context, ColorRes.background_grey));
            }
            else {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context, ColorRes.background_white));
            }
        }

        @Override
        public int getItemCount() {
            return (filtered ? filteredAlarms : alarms).size();
        }

        /**
         * Bounds-checked lookup in the active list. Any position outside it, such as -1, returns
         * null instead of throwing.
         */
        public tCdcAlm getItem(int position) {
            if (!filtered && position >= 0 && position < alarms.size()) {
                return alarms.get(position);
            }
            else if (filtered && position >= 0 && position < filteredAlarms.size()) {
                return filteredAlarms.get(position);
            }
            return null;
        }

        /**
         * Inner class, so bind and onClick can use the adapter's context and clickListener.
         */
        public class AlarmViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public final SETextView alarmName;
            public final SETextView alarmDate;
            public final SETextView alarmTime;
            public final ImageView severityIcon;
            public final ImageView statusIcon;
            public final SETextView alarmStatus;
            public final SETextView alarmLogbook;
            public final View actionLayout;
            public final SETextView occurrenceCount;

            public AlarmViewHolder(View itemView) {
                super(itemView);
                alarmName = itemView.findViewById(ViewIds.alarm_name);
                alarmDate = itemView.findViewById(ViewIds.alarm_date);
                alarmTime = itemView.findViewById(ViewIds.alarm_time);

                severityIcon = itemView.findViewById(ViewIds.severityIcoId);
                statusIcon = itemView.findViewById(ViewIds.alarm_status_icon);
                alarmStatus = itemView.findViewById(ViewIds.alarm_status);
                alarmLogbook = itemView.findViewById(ViewIds.alarm_logbook);

                actionLayout = itemView.findViewById(ViewIds.actionAlarmLayout);
                occurrenceCount = itemView.findViewById(ViewIds.alarm_nb_occurences);
                alarmName.setSelected(true);
                // The whole row is the click target, and the holder itself forwards the tap.
                itemView.setOnClickListener(this);
            }

            public void bind(tCdcAlm alm) {
                if (alm != null) {
                    // The row title is the text resolved from the short name, not the short name
                    // itself. The mail body writes both.
                    String alarmMsg = AlarmTextResolver.getAlarmText(context, alm.getShortName());
                    alarmName.setText(alarmMsg);
                    if (alm.getTime() != null) {
                        if (alm.getTime().isValid()) {
                            // Absolute times get a separate date line and time line from the same
                            // formatter, with the boolean choosing which half. The action layout
                            // is shown with them.
                            if (alm.getTime().isAbsolute()) {
                                actionLayout.setVisibility(View.VISIBLE);
                                String date = TimeAndAlarmFormatter.formatCdcTimeWithSeconds(context, alm.getTime(), true);
                                alarmDate.setText(date);
                                alarmDate.setVisibility(View.VISIBLE);
                                String time = TimeAndAlarmFormatter.formatCdcTimeWithSeconds(context, alm.getTime(), false);
                                alarmTime.setText(time);
                                alarmTime.setVisibility(View.VISIBLE);
                            } else {
                                // Relative time: show the device phase instead of a date
                                if (alm.getTime().getMse() >= 0 && alm.getTime().getMse() <= 500) {
                                    // Phase thresholds on getMse: 300 gives the power-up phase,
                                    // 800 the start-up phase, and 20000 or any negative value the
                                    // steady-state phase.
                                    alarmDate.setText(context.getResources().getString(StringRes.power_up_phase));
                                }
                                else if (alm.getTime().getMse() > 500 && alm.getTime().getMse() <= 10000) {
                                    alarmDate.setText(context.getResources().getString(StringRes.start_up_phase));
                                }
                                else {
                                    alarmDate.setText(context.getResources().getString(StringRes.steady_state_phase));
                                }
                                // Only the phase text stays visible. The action layout and time
                                // line are removed from the layout with GONE.
                                actionLayout.setVisibility(View.GONE);
                                alarmDate.setVisibility(View.VISIBLE);
                                alarmTime.setVisibility(View.GONE);
                            }
                        } else {
                            // For an invalid time the date line shows unknown. The time line is
                            // INVISIBLE, so it still takes its space.
                            actionLayout.setVisibility(View.VISIBLE);
                            alarmDate.setText(context.getString(StringRes.unknown));
                            alarmDate.setVisibility(View.VISIBLE);
                            alarmTime.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        // With no time at all, date, time and action layout all become INVISIBLE,
                        // which keeps the row height.
                        actionLayout.setVisibility(View.INVISIBLE);
                        alarmTime.setVisibility(View.INVISIBLE);
                        alarmDate.setVisibility(View.INVISIBLE);
                    }

                    // Severities 4, 2 and 1 each get their own icon. Any other value hides the
                    // icon but keeps its space.
                    switch (alm.getSeverity()) {
                        case 4:
                            severityIcon.setImageResource(DrawableRes.alarm_e);
                            severityIcon.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            severityIcon.setImageResource(DrawableRes.alarm_m);
                            severityIcon.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            severityIcon.setImageResource(DrawableRes.alarm_w);
                            // On a compact display a severity-1 row drops its date line, even if
                            // the time branch above just showed it.
                            if (TripUnitDetector.isCompactDisplay()) {
                                alarmDate.setVisibility(View.GONE);
                            }
                            severityIcon.setVisibility(View.VISIBLE);
                            break;
                        default:
                            severityIcon.setVisibility(View.INVISIBLE);
                    }

                    // The combined value 0x300 is tested first because it also has the 0x100 and
                    // 0x200 bits set. In the other order, 0x300 would show the up arrow. Extra
                    // bits do not matter, so 0x301 still shows the pulse.
                    if ((alm.getStatus() & 0x300) == 0x300) {
                        statusIcon.setImageResource(DrawableRes.status_pulse);
                        statusIcon.setVisibility(View.VISIBLE);
                        alarmStatus.setVisibility(View.GONE);
                    } else if ((alm.getStatus() & 0x100) == 0x100) {
                        statusIcon.setImageResource(DrawableRes.arrow_up_sentiment_copy);
                        statusIcon.setVisibility(View.VISIBLE);
                        alarmStatus.setVisibility(View.GONE);
                    } else if ((alm.getStatus() & 0x200) == 0x200) {
                        statusIcon.setImageResource(DrawableRes.arrow_down_sentiment_copy);
                        statusIcon.setVisibility(View.VISIBLE);
                        alarmStatus.setVisibility(View.GONE);
                    } else {
                        // When no known bit is set, the status is shown as text instead of an
                        // icon.
                        String status = TimeAndAlarmFormatter.getAlarmStatusText(context, alm.getStatus());
                        alarmStatus.setText(status);
                        alarmStatus.setVisibility(View.VISIBLE);
                        statusIcon.setVisibility(View.GONE);
                    }

                    // Runs after the status branch so that, on a compact display, it hides both
                    // the icon and the text whatever that branch chose.
                    if (TripUnitDetector.isCompactDisplay()) {
                        statusIcon.setVisibility(View.GONE);
                        alarmStatus.setVisibility(View.GONE);
                    }

                    // Applies only when the first data-set entry before the alarm comes from the
                    // calhAlmCnt source. That entry is then cast to tCdcIns to read its count.
                    if (alm.getDataSetBeforeAlm() != null && alm.getDataSetBeforeAlm().length > 0
                            && alm.getDataSetBeforeAlm()[0].getSrc().equalsIgnoreLdName(BreakerDataRefs.calhAlmCnt)) {
                        int calhAlmCntStVal = ((tCdcIns) alm.getDataSetBeforeAlm()[0]).getStVal();
                        // The shown number is the stored value plus one: 0 picks the one_occurred
                        // string with "1", and 3 picks occurred with "4".
                        occurrenceCount.setText(calhAlmCntStVal == 0 ?
                                String.format(
                                        Locale.getDefault(),
                                        context.getResources().getString(StringRes.one_occurred),
                                        Integer.toString(calhAlmCntStVal + 1))
                                : String.format(
                                        Locale.getDefault(),
                                        context.getResources().getString(StringRes.occurred),
                                        Integer.toString(calhAlmCntStVal + 1))
                        );
                        occurrenceCount.setVisibility(View.VISIBLE);
                    }
                    else {
                        occurrenceCount.setVisibility(View.GONE);
                    }

                    // An empty logbook text or a compact display removes the logbook line with
                    // GONE.
                    String logbook = TimeAndAlarmFormatter.getAlarmLogbookText(context, alm.getLogBook());
                    if (!logbook.isEmpty() && !TripUnitDetector.isCompactDisplay()) {
                        alarmLogbook.setText(logbook);
                        alarmLogbook.setVisibility(View.VISIBLE);
                    }
                    else {
                        alarmLogbook.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onClick(View itemView) {
                // The listener can resolve the position with getItem, which returns null for a
                // position outside the active list.
                if (clickListener != null) clickListener.onItemClick(itemView, getAdapterPosition());
            }

        }

        /**
         * Builds an HTML-like text: a bold subject, a header row of column titles, then one row
         * per alarm. Fields are separated by semicolons, and rows end with the <br //> markup. It
         * reads alarms, not filteredAlarms, so an on-screen filter does not narrow the mail.
         */
        public String buildMailBody(boolean isAlarmMenu) {
            StringBuilder header = new StringBuilder();
            String mailBody;
            mailBody = "<b>".concat(context.getString(isAlarmMenu ? StringRes.alarm_mail_subject : StringRes.alarm_history_mail_subject))
                    .concat("</b>").concat("<br //><br //>");
            // Seven base columns: short name, text, date, time, severity, status and logbook.
            // buildDataChange relies on this count when it indents setting rows.
            UiHelpers.appendResource(context, StringRes.title_alarm_short_name, header, ";");
            UiHelpers.appendResource(context, StringRes.title_alarm_text, header, ";");
            UiHelpers.appendResource(context, StringRes.title_alarm_date, header, ";");
            UiHelpers.appendResource(context, StringRes.title_alarm_time, header, ";");
            UiHelpers.appendResource(context, StringRes.title_alarm_severity, header, ";");
            UiHelpers.appendResource(context, StringRes.title_alarm_status, header, ";");
            header.append(context.getString(StringRes.title_alarm_logbook)).append(";");
            // Outside the alarms menu, three more columns hold the changed data: name, current
            // value and new value.
            if(!isAlarmMenu) {
                UiHelpers.appendResource(context, StringRes.title_data_name, header, ";");
                UiHelpers.appendResource(context, StringRes.current, header, ";");
                header.append(context.getString(StringRes.title_new_value)).append(";");
            }
            mailBody += header + "<br //>";

            for (int i = 0; i < alarms.size(); i++) {
                tCdcAlm instance = alarms.get(i);
                // The row's first seven fields, in header order, each end with a semicolon so
                // changed data can follow on the same row.
                String tmp = instance.getShortName().concat(";").concat(AlarmTextResolver.getAlarmText(context, instance.getShortName())).concat(";")
                        .concat(TimeAndAlarmFormatter.formatCdcTime(context, instance.getTime(), true)).concat(";")
                        .concat(TimeAndAlarmFormatter.formatCdcTime(context, instance.getTime(), false)).concat(";")
                        .concat(TimeAndAlarmFormatter.getAlarmSeverityText(context, instance.getSeverity())).concat(";")
                        .concat(TimeAndAlarmFormatter.getAlarmStatusText(context, instance.getStatus())).concat(";")
                        .concat(TimeAndAlarmFormatter.getAlarmLogbookText(context, instance.getLogBook())).concat(";");

                // Only alarms with data after the event get data columns. The rest end their row
                // here with a line break.
                if (instance.getDataSetAfterAlm() != null && instance.getDataSetAfterAlm().length > 0) {
                    String dataSet = "";
                    tCdcCommon[] dataSetBefore = instance.getDataSetBeforeAlm();
                    tCdcCommon[] dataSetAfter = instance.getDataSetAfterAlm();
                    if(dataSetBefore != null && dataSetAfter != null) {
                        // Entries are paired by index up to the shorter array, so extra entries on
                        // either side are skipped: 3 before and 5 after give 3 pairs.
                        int size = Math.min(dataSetBefore.length, dataSetAfter.length);
                        for (int j = 0; j < size; j++) {
                            tCdcCommon before = dataSetBefore[j];
                            tCdcCommon after = dataSetAfter[j];
                            // A setting-group pair expands into one row per setting, again up to
                            // the shorter list. k is passed as order, so the first setting stays
                            // on the alarm's row and later ones are indented under the data
                            // columns.
                            if (before instanceof tCdcSgcb && after instanceof tCdcSgcb) {
                                tCdcCommon[] settingsBefore = ((tCdcSgcb) before).getSettings();
                                tCdcCommon[] settingsAfter = ((tCdcSgcb) after).getSettings();
                                int minGrpSize = Math.min(settingsBefore.length, settingsAfter.length);
                                for (int k = 0; k < minGrpSize; k++) {
                                    dataSet = dataSet.concat(buildDataChange(settingsBefore[k], settingsAfter[k], k));
                                }
                            } else {
                                // A plain pair is written with order 0, so it gets no column
                                // prefix.
                                dataSet = dataSet.concat(buildDataChange(before, after, 0));
                            }
                        }
                    } else if(dataSetAfter != null) {
                        // With no before data, only tCdcEns, tCdcDpc and tCdcVsd entries produce a
                        // row, each showing just a current value. Null entries and other types are
                        // skipped.
                        dataSet = "";
                        for (tCdcCommon after : dataSetAfter) {
                            if (after != null) {
                                if (after instanceof tCdcEns) {
                                    String currentValue;
                                    // stVal 0 and 2 both map to license_install, 5 maps to
                                    // license_uninstall, and any other value maps to
                                    // purchase_popup_title.
                                    switch (((tCdcEns) after).getStVal()) {
                                        case 0:
                                        case 2: currentValue = context.getString(StringRes.license_install); break;
                                        case 5: currentValue = context.getString(StringRes.license_uninstall); break;
                                        default: currentValue = context.getString(StringRes.purchase_popup_title);
                                    }
                                    dataSet = dataSet.concat(UiHelpers.buildLocalizedRow(context, StringRes.alarm_details_modified_data, this, currentValue, ""));
                                } else if (after instanceof tCdcDpc) {
                                    String currentValue;
                                    // stVal 1 picks the open title and 2 the close title, each
                                    // with the origin text. Any other value writes unknown as both
                                    // title and value.
                                    if (((tCdcDpc) after).getStVal() == 1) {
                                        currentValue = OriginTextHelper.getOriginText((tCdcDpc) after, context);
                                        dataSet = dataSet.concat(UiHelpers.buildLocalizedRow(context, StringRes.cause_open_title, this, currentValue, ""));
                                    } else if (((tCdcDpc) after).getStVal() == 2) {
                                        currentValue = OriginTextHelper.getOriginText((tCdcDpc) after, context);
                                        dataSet = dataSet.concat(UiHelpers.buildLocalizedRow(context, StringRes.cause_close_title, this, currentValue, ""));
                                    } else {
                                        currentValue = context.getString(StringRes.unknown);
                                        dataSet = dataSet.concat(UiHelpers.buildLocalizedRow(context, StringRes.unknown, this, currentValue, ""));
                                    }
                                } else if (after instanceof tCdcVsd) {
                                    String currentValue;
                                    if (((tCdcVsd) after).getValue() != null) {
                                        currentValue = ((tCdcVsd) after).getValue();
                                        // The record-separator control character U+001E is
                                        // replaced by '-', so the value reads as dash-separated
                                        // text.
                                        if (currentValue.contains("\u001E")) {
                                            currentValue = currentValue.replace('\u001E', '-');
                                        }
                                    } else {
                                        currentValue = context.getString(StringRes.unknown);
                                    }
                                    dataSet = dataSet.concat(UiHelpers.buildLocalizedRow(context, StringRes.cause_erms_force_unlock, this, currentValue, ""));
                                }
                            }
                        }
                    }
                    // Data rows are appended straight after the alarm's seven fields; unlike the
                    // branch below, no line break is added here.
                    mailBody = mailBody + tmp + dataSet;
                } else {
                    mailBody = mailBody + tmp + "<br //>";
                }
            }
            mailBody +="<br //>";
            return mailBody;
        }

        /**
         * Writes one data-change row: the label of the before value, the old value and the new
         * value, each formatted by CdcValueFormatter, then a line break. The label comes from
         * before only.
         */
        public final String buildDataChange(tCdcCommon before, tCdcCommon after, int order) {
            String oldValue = CdcValueFormatter.describeValue(before, true, context);
            String newValue = CdcValueFormatter.describeValue(after, true, context);
            String dataName = CdcValueFormatter.getLabel(before, context);
            String br = "<br //>";
            String ord = "";
            // Any non-zero order adds seven empty fields, one per base column, so a setting row
            // that starts a new line sits under the data-name column. Order 0 continues the
            // alarm's own row.
            if(order != 0) {
                for (int i = 0; i < 7; i++)
                    ord = ord.concat(";");
            }
            return ord.concat(dataName).concat(";").concat(oldValue).concat(";").concat(newValue).concat(";").concat(br);
        }

        /**
         * Writes the title, an empty middle field and the value. For example, title ab and value 5
         * give ab;;5; followed by the line break.
         */
        public final String buildDataRow(String value, String title) {
            String br = "<br //>";
            return "".concat(title).concat(";").concat(";").concat(value).concat(";").concat(br);
        }

        /**
         * Sixteen flags, matching what applyFilter reads: 0 to 2 for severity, 3 to 7 for status
         * and 8 to 15 for logbook. All true still lets through only alarms whose severity, status
         * and logbook each hit one of the tested values.
         */
        public final boolean[] createAllEnabledFilter() {
            boolean[] filter = new boolean[16];
            Arrays.fill(filter, true);
            return filter;
        }

        /**
         * An alarm is kept only when all three groups match, each group being an OR over its
         * enabled values. The array needs at least 16 entries because index 15 is read. Alarms
         * keep their sorted master-list order.
         */
        public void applyFilter(boolean[] enabledFilter) {
            filteredAlarms.clear();
            for (tCdcAlm alm : alarms) {
                boolean statusMatch =
                        matchesSeverity(enabledFilter[0], enabledFilter[1], enabledFilter[2], alm) &&
                                matchesStatus(enabledFilter[3], enabledFilter[4], enabledFilter[5], enabledFilter[6], enabledFilter[7], alm) &&
                                matchesLogBook(alm, enabledFilter);
                if (statusMatch)
                    filteredAlarms.add(alm);
            }
            filtered = true;
            notifyDataSetChanged();
        }

        public static boolean matchesLogBook(tCdcAlm alm, boolean[] filter) {
            // Each logbook value has one flag: 1 uses index 8, 2 uses index 15, 64 uses index 9
            // and 16 uses index 10. A value not listed here, or one whose flag is false, fails
            // this half.
            boolean g = (filter[8] && alm.getLogBook() == 1)
                    || (filter[15] && alm.getLogBook() == 2)
                    || (filter[9] && alm.getLogBook() == 64)
                    || (filter[10] && alm.getLogBook() == 16);

            // 4 uses index 11, 128 uses index 12, 32 uses index 14 and 8 uses index 13. The two
            // halves are ORed, so one hit in either is enough.
            boolean l = (filter[11] && alm.getLogBook() == 4)
                    || (filter[12] && alm.getLogBook() == 128)
                    || (filter[14] && alm.getLogBook() == 32)
                    || (filter[13] && alm.getLogBook() == 8);

            return g || l;
        }

        public static boolean matchesStatus(
                boolean statusDn,
                boolean statusUp,
                boolean statusUpDown,
                boolean statusGone,
                boolean statusStored,
                tCdcAlm alm) {

            // Exact equality, unlike the bit tests in bind. 2, 4, 256, 512 and 768 each need their
            // own flag, and a status such as 257 matches none. For example, 512 passes only if
            // statusGone is true.
            return (statusDn && alm.getStatus() == 2)
                    || (statusUp && alm.getStatus() == 4)
                    || (statusUpDown && alm.getStatus() == 256)
                    || (statusGone && alm.getStatus() == 512)
                    || (statusStored && alm.getStatus() == 768);
        }

        public static boolean matchesSeverity(
                boolean severityError,
                boolean severityMinor,
                boolean severityWarning,
                tCdcAlm alm) {

            // Severities 4, 2 and 1 map to the error, minor and warning flags. Any other severity
            // is filtered out whatever the flags say.
            return (severityError && alm.getSeverity() == 4)
                    || (severityMinor && alm.getSeverity() == 2)
                    || (severityWarning && alm.getSeverity() == 1);
        }
    }
