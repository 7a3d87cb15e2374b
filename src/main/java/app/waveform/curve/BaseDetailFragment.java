/*
 * Holds the detail views and the capture that a subclass binds and fills in. The page title is
 * always the detail string, whatever its position, and onDestroy drops the capture.
 */
package app.waveform.curve;

import app.alarms.list.PageAdapter;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.welvibex.lanrotec.ui.views.LabelValueView;
import com.welvibex.toli.tfs.ble.common.WaveformCapture;

import app.res.StringRes;

public class BaseDetailFragment extends Fragment implements PageAdapter.TitleProvider {

    public LabelValueView nameView;
    public LabelValueView tripDateView;
    public LabelValueView stationNameView;
    public LabelValueView fileTypeView;
    public WaveformCapture capture;

    @Override
    public String getTitle(Context context, int position) {
        return context.getString(StringRes.detail);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The capture outlives onDestroyView and is released only here.
        capture = null;
    }
}
