/*
 * Shows the name, station, trip date and file type of the capture held in WaveformHolder. It
 * follows the same lifecycle as the curve pages: onCreate registers this fragment on its notifier,
 * onCreateView supplies the detail layout, and onViewCreated fires the notifier so that
 * onViewChanged binds the four rows and fills them in. onDestroyView clears the row references,
 * and the capture itself is released in the base class's onDestroy.
 */
package app.waveform.curve;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvibex.lanrotec.ui.views.LabelValueView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import app.alarm2.TimeAndAlarmFormatter;
import app.ble.records.WaveformHolder;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;
import app.drabeno.FileNameBuilder;

public final class DetailFragment extends BaseDetailFragment implements HasViews, OnViewChangedListener {
    public View contentView;
    public final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle bundle) {
        // The fragment's own notifier is current only during super.onCreate, which is when the
        // registration below attaches this fragment to it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.contentView == null) {
            this.contentView = inflater.inflate(LayoutRes.fragment_waveform_capture_detail, container, false);
        }
        return this.contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.contentView = null;
        this.nameView = null;
        this.tripDateView = null;
        this.stationNameView = null;
        this.fileTypeView = null;
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null once onDestroyView has cleared contentView, or before the view is created.
        if (this.contentView == null) {
            return null;
        }
        return this.contentView.findViewById(id);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged now that the inflated rows can be found.
        this.onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.nameView = (LabelValueView) hasViews.internalFindViewById(ViewIds.name);
        this.tripDateView = (LabelValueView) hasViews.internalFindViewById(ViewIds.tripDate);
        this.stationNameView = (LabelValueView) hasViews.internalFindViewById(ViewIds.stationName);
        this.fileTypeView = (LabelValueView) hasViews.internalFindViewById(ViewIds.fileType);
        if (getArguments() != null) {
            // The arguments only act as a gate, because the capture comes from the shared holder.
            // Without arguments, capture keeps its earlier value: null on first creation, or the
            // previous capture when only the view was recreated.
            this.capture = WaveformHolder.getInstance().getCapture();
        }

        // Each row is filled only when its value is non-null, so a null field leaves that row as
        // the layout defines it.
        if (this.capture != null) {
            if (this.capture.getName() != null) {
                // The name row shows a file name built from the capture's name together with the
                // capture itself, not the raw name.
                this.nameView.setLabelAndValue(getString(StringRes.setting_name), FileNameBuilder.buildFileName(this.capture.getName(), this.capture));
            }
            if (this.capture.getStationName() != null) {
                this.stationNameView.setLabelAndValue(getString(StringRes.station_name), this.capture.getStationName());
            }
            if (this.capture.getDataInformations().getDateTrip() != null) {
                // The trip date goes through TimeAndAlarmFormatter and is not shown as a raw
                // value.
                this.tripDateView.setLabelAndValue(getString(StringRes.trip_date), TimeAndAlarmFormatter.formatDate(this.capture.getDataInformations().getDateTrip()));
            }
            if (this.capture.getDataInformations().getFileType() != null) {
                this.fileTypeView.setLabelAndValue(getString(StringRes.file_type), this.capture.getDataInformations().getFileType());
            }
        }
    }
}
