/*
 * Shows past maintenance entries as rows of type, date, serviced-by and performed-by, using the
 * localized not-available text for missing values. New entries are appended through addItems,
 * which skips entries already in the list.
 */
package app.alarms.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;

import com.welvibex.lanrotec.ui.models.PreviousMaintenanceData;

import java.util.List;

public class PreviousMaintenanceAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<PreviousMaintenanceData> items;

    public PreviousMaintenanceAdapter(Context context, List<PreviousMaintenanceData> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Unlike HistoryListAdapter, a null list is not handled here, so items must be set before
        // the view asks for its size.
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PreviousMaintenanceViewHolder previousMaintenanceViewHolder = (PreviousMaintenanceViewHolder) holder;
        String defaultText = context.getString(StringRes.na);
        String servicedBy = context.getString(StringRes.na);
        String performedBy = context.getString(StringRes.na);
        String doneOn;

        // TextUtils.isEmpty covers both null and empty strings, so either one falls back to the
        // not-available text.
        if (!TextUtils.isEmpty(items.get(position).getServicedBy())) {
            servicedBy = items.get(position).getServicedBy();
        }

        if (!TextUtils.isEmpty(items.get(position).getPerformedBy())) {
            performedBy = items.get(position).getPerformedBy();
        }

        // doneOn is checked with isEmpty directly, so getDoneOn must not return null.
        if (!items.get(position).getDoneOn().isEmpty()) {
            doneOn = items.get(position).getDoneOn();
        } else {
            doneOn = defaultText;
        }


        // The maintenance type is shown as it is, with no fallback text.
        previousMaintenanceViewHolder.typeText.setText(items.get(position).getMaintenanceType());
        previousMaintenanceViewHolder.doneOnText.setText(doneOn);
        previousMaintenanceViewHolder.servicedByText.setText(servicedBy);
        previousMaintenanceViewHolder.performedByText.setText(performedBy);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching keeps the row layout's own parameters.
        View rootView = LayoutInflater.from(context).inflate(LayoutRes.view_previous_maintenance_row, parent, false);
        return new PreviousMaintenanceViewHolder(rootView);
    }

    public static class PreviousMaintenanceViewHolder extends RecyclerView.ViewHolder {
        public TextView typeText;
        public TextView doneOnText;
        public TextView servicedByText;
        public TextView performedByText;

        public PreviousMaintenanceViewHolder(View itemView) {
            super(itemView);
            typeText = itemView.findViewById(ViewIds.previous_type);
            doneOnText = itemView.findViewById(ViewIds.previous_done_on);
            servicedByText = itemView.findViewById(ViewIds.previous_serviced_by);
            performedByText = itemView.findViewById(ViewIds.previous_performed_by);
        }

    }

    public void addItems(List<PreviousMaintenanceData> previousMaintenances) {
        for (PreviousMaintenanceData data : previousMaintenances) {
            // contains relies on PreviousMaintenanceData.equals to detect entries that are already
            // present.
            if (!items.contains(data))
                items.add(data);
            // The notify call sits inside the loop, so it runs once per input entry, duplicates
            // included, and not at all for an empty input list.
            notifyDataSetChanged();
        }
    }
}
