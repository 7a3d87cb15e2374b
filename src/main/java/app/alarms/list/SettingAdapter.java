/*
 * Binds a list of HistoryRecord entries to RecyclerView rows, one row per record, each built from
 * setting_list_row with a SettingViewHolder that shares the single row-click listener. Each row
 * shows the serial number with the nominal and residual currents, plus the record's date formatted
 * as day.month.year.
 */
package app.alarms.list;

import app.storage.HistoryRecord;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.res.LayoutRes;
import app.res.StringRes;

import com.welvibex.lanrotec.ui.utils.OneAppUtils;

import java.util.List;

public class SettingAdapter extends RecyclerView.Adapter {

    /**
     * Stored without copying and may be null, in which case the list shows no rows.
     */
    public List<HistoryRecord> entries;
    public Context context;
    public final SettingViewHolder.OnRowClickListener listener;

    public SettingAdapter(Context context, SettingViewHolder.OnRowClickListener listener, List<HistoryRecord> entries){
        this.entries = entries;
        this.context=context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View layout;
        // Inflated against the parent without attaching, so the row gets layout params suited to
        // the RecyclerView.
        layout = inflater.inflate(LayoutRes.setting_list_row, parent, false);

        return new SettingViewHolder(layout, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SettingViewHolder devHolder= (SettingViewHolder)holder;

        HistoryRecord item = entries.get(position);

        // Joins the serial number, the in label, the nominal current, the ir label and the
        // residual current with " - " and " : ". The result passes through Html.fromHtml, so any
        // markup in these values is interpreted rather than shown as text.
        devHolder.nameView.setText(  Html.fromHtml(item.serialNumber + " - " + context.getResources().getString(StringRes.in) + " : " + item.nominalCurrent
                + " - " + context.getResources().getString(StringRes.ir) +  " : " + item.residualCurrent));

        String settingSaved =  OneAppUtils.formatDateMillis( item.getDate(), "dd.MM.yyyy");
        devHolder.timeView.setText( settingSaved);

        // Set on every bind, since holders are recycled between rows.
        devHolder.timeOnView.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return entries!=null?entries.size():0;
    }


}
