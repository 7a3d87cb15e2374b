/*
 * Shows alarm cases in a RecyclerView, one row per entry of the public alarms list, which callers
 * fill directly and then tell the adapter about. Each row is inflated from view_alarm_case_info.
 * The view holder looks up its date text and status icon once, and bind fills them from one
 * tCdcAlm, using the adapter's context for strings and date formatting.
 */
package app.alarms.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.common.tCdcAlm;

import app.alarm2.TimeAndAlarmFormatter;
import app.res.DrawableRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;

import java.util.ArrayList;
import java.util.List;

    public class AlarmCaseAdapter extends RecyclerView.Adapter<AlarmCaseAdapter.CaseInfoViewHolder> {

        /**
         * Filled by the caller. The adapter never sorts or copies it, so changes show only after a
         * notify call.
         */
        public final List<tCdcAlm> alarms = new ArrayList<>();
        public final Context context;

        public AlarmCaseAdapter(Context context) {
            this.context = context;
        }

        @Override
        public AlarmCaseAdapter.CaseInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.view_alarm_case_info, null);
            return new CaseInfoViewHolder(v);
        }

        @Override
        public void onBindViewHolder(AlarmCaseAdapter.CaseInfoViewHolder holder, int position) {
            // Null entries are skipped, so a recycled row keeps whatever the previous alarm put
            // into it.
            tCdcAlm instance = alarms.get(position);
            if(instance != null) {
                holder.bind(instance);
            }
        }

        @Override
        public int getItemCount() {
            return (alarms == null) ? 0 : alarms.size();
        }

        /**
         * Inner rather than static, so bind can reach the adapter's context for strings and date
         * formatting.
         */
        public class CaseInfoViewHolder extends RecyclerView.ViewHolder {

            public final SETextView dateText;
            public final ImageView statusIcon;

            public CaseInfoViewHolder(View itemView) {
                super(itemView);
                dateText = itemView.findViewById(ViewIds.alarm_case_date);
                statusIcon = itemView.findViewById(ViewIds.status_icon);
            }

            public void bind(tCdcAlm alm) {
                if (alm.getTime() == null) {
                    dateText.setText(context.getString(StringRes.unknown));
                } else {
                    // An invalid or null time shows "unknown".
                    if (alm.getTime().isValid()) {
                        // The formatter gets the raw getMse value, not the time object, and
                        // renders date and time down to seconds.
                        String dateString = TimeAndAlarmFormatter.formatDateTimeWithSeconds(context, alm.getTime().getMse());
                        dateText.setText(dateString);
                    } else {
                        dateText.setText(context.getString(StringRes.unknown));
                    }
                }

                // Matches the status exactly: 0x100 gives the up arrow, 0x200 the down arrow and
                // 0x300 the pulse. Any other value, such as 0x101, hides the icon with INVISIBLE,
                // so the row keeps its width.
                switch (alm.getStatus()) {
                    case 0x100:
                        statusIcon.setImageResource(DrawableRes.arrow_up_sentiment_copy);
                        statusIcon.setVisibility(View.VISIBLE);
                        break;
                    case 0x200:
                        statusIcon.setImageResource(DrawableRes.arrow_down_sentiment_copy);
                        statusIcon.setVisibility(View.VISIBLE);
                        break;
                    case 0x300:
                        statusIcon.setImageResource(DrawableRes.status_pulse);
                        statusIcon.setVisibility(View.VISIBLE);
                        break;
                    default:
                        statusIcon.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
