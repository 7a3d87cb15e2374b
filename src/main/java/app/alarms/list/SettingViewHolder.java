/*
 * Row holder for the settings-history list: it looks up the row's text and arrow views and
 * forwards any click on the row to the given listener.
 */
package app.alarms.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ViewIds;

public class SettingViewHolder extends RecyclerView.ViewHolder {

    @FunctionalInterface
    public interface OnRowClickListener {
        void onRowClick(View view);
    }

    public ImageView arrowView;
    public TextView nameView;
    public TextView timeView;
    public TextView timeOnView;

    public SettingViewHolder(View view, final OnRowClickListener listener) {
        super(view);

        // The method reference is bound to the listener at once, so a null listener throws
        // NullPointerException here. The listener receives the clicked row view.
        view.setOnClickListener(listener::onRowClick);
        this.nameView = (TextView) view.findViewById(ViewIds.setting_name);
        this.timeView =  (TextView)view.findViewById(ViewIds.time_saved);
        arrowView = (ImageView) view.findViewById(ViewIds.right_arrow);
        this.timeOnView = (TextView) view.findViewById(ViewIds.time_saved_on);

    }
}
