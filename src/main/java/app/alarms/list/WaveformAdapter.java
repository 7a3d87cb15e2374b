/*
 * Feeds a RecyclerView with waveform capture rows and turns each row's download state into which
 * labels, icons and loaders are shown. The adapter keeps the list, merges incoming captures
 * through updateItem, and keeps it in descending order. When the list is empty it reports one row
 * of type 0, so onCreateViewHolder builds the empty placeholder instead of a capture row. Each
 * WaveformViewHolder is an inner class, so its click handlers share the adapter's permission
 * helpers and host fragment, and they read the capture last bound by onBindViewHolder. The popup
 * menu is handed to WaveformMenuListener, which calls back into shareWaveform.
 */
package app.alarms.list;

import app.ui.fragments.WaveformsFragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.ble.records.WaveformCaptureInfo;
import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.MenuIds;
import app.res.StringRes;
import app.res.ViewIds;
import app.drabeno.FileNameBuilder;

import analytics.AnalyticsTracker;

import com.welvibex.lanrotec.ui.utils.helper.DescendingComparator;
import com.welvibex.lanrotec.ui.utils.helper.DigitalModuleHelper;
import com.welvibex.lanrotec.ui.utils.helper.PermissionManager;
import com.welvibex.toli.tfs.ble.common.WaveformCapture;
import com.welvibex.ui.utils.DigitalModuleManager;
import com.welvibex.ui.utils.HelpClearDataPopup;
import com.welvibex.ui.utils.MailHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WaveformAdapter extends RecyclerView.Adapter {

    /**
     * Backing list; while it is not empty, RecyclerView position i maps to index i here. It is
     * public and final, so callers can change it directly, but only updateItem also notifies the
     * adapter.
     */
    public final List<WaveformCaptureInfo> items = new ArrayList<>();
    /**
     * Singleton fetched once in the constructor; onDownloadClick uses it to ask for storage
     * permissions before checking them.
     */
    public final PermissionManager helper;

    /**
     * Created on the first download click whose permission was refused without rationale, then
     * reused for later such clicks from any row.
     */
    public HelpClearDataPopup permissionHelper;
    /**
     * Host fragment, used for colors and for the activity behind permission checks. When it is a
     * WaveformsFragment, it is also used to open and download captures.
     */
    public final Fragment fragment;


    public WaveformAdapter(Fragment fragment) {
        this.fragment = fragment;
        helper = PermissionManager.getInstance();
    }

    @Override
    public int getItemCount() {
        // An empty list still yields one row so the placeholder is drawn; e.g. 0 captures gives a
        // count of 1, and 3 captures gives 3.
        if(!items.isEmpty()) {
            return items.size();
        }
        else {
            return 1;//Empty View
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type value must match the branch in onCreateViewHolder: 1 builds a capture row, and
        // any other value builds the empty placeholder.
        if (!items.isEmpty()) {
            return 1;//Standard
        } else {
            return 0;//Empty View
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The placeholder row is also cast here and skips the block below, so it only receives the
        // background color at the end.
        BaseViewHolder h = ((BaseViewHolder)holder);
        if(h instanceof WaveformViewHolder) {
            WaveformViewHolder item = (WaveformViewHolder) h;

            // Stored on the holder so the click handlers and the popup menu act on the capture
            // shown in this row at click time.
            item.item = items.get(position);
            item.nameText.setText(FileNameBuilder.buildFileName(item.item.getName(), item.item.capture));

            // States set view visibility explicitly because holders are recycled and can still
            // carry the layout of the row they showed before.
            switch (item.item.getStatus()) {
                // Only the download icon is offered, alongside the station and timestamp details.
                case ReadyToDownload:
                    item.statusText.setVisibility(View.GONE);
                    item.zoneText.setText(item.item.getStationName());
                    item.dateText.setText(item.item.getTimestampText());
                    item.additionalInfoLayout.setVisibility(View.VISIBLE);
                    item.actionLayout.setVisibility(View.VISIBLE);
                    item.downloadIcon.setVisibility(View.VISIBLE);
                    item.showDataIcon.setVisibility(View.GONE);
                    item.moreIcon.setVisibility(View.GONE);
                    item.waitingLoader.setVisibility(View.GONE);
                    item.downloadingLayout.setVisibility(View.GONE);
                    break;
                // Queued: the waiting spinner replaces every action icon.
                case WaitingForDownload:
                    item.statusText.setVisibility(View.GONE);
                    item.zoneText.setText(item.item.getStationName());
                    item.dateText.setText(item.item.getTimestampText());
                    item.additionalInfoLayout.setVisibility(View.VISIBLE);
                    item.actionLayout.setVisibility(View.VISIBLE);
                    item.downloadIcon.setVisibility(View.GONE);
                    item.showDataIcon.setVisibility(View.GONE);
                    item.moreIcon.setVisibility(View.GONE);
                    item.waitingLoader.setVisibility(View.VISIBLE);
                    item.downloadingLayout.setVisibility(View.GONE);
                    break;
                case Downloading:
                    // The max is set before the progress because ProgressBar clamps progress to
                    // the current max; e.g. with a data size of 2048 and 1024 downloaded, the bar
                    // shows half.
                    item.downloadingLoader.setMax(item.item.capture.getDatFileInformation().getDataSize());
                    item.statusText.setVisibility(View.GONE);
                    item.zoneText.setText(item.item.getStationName());
                    item.dateText.setText(item.item.getTimestampText());
                    item.additionalInfoLayout.setVisibility(View.VISIBLE);
                    item.actionLayout.setVisibility(View.VISIBLE);
                    item.downloadIcon.setVisibility(View.GONE);
                    item.showDataIcon.setVisibility(View.GONE);
                    item.moreIcon.setVisibility(View.GONE);
                    item.waitingLoader.setVisibility(View.GONE);
                    item.downloadingLayout.setVisibility(View.VISIBLE);
                    item.nameText.setSelected(false);

                    item.downloadingLoader.setProgress(item.item.capture.getDatFileInformation().getDataSizeDownloaded());
                    break;
                // Downloaded is the only state that shows the data icon and the more icon that
                // opens the popup menu.
                case Downloaded:
                    item.statusText.setVisibility(View.GONE);
                    item.zoneText.setText(item.item.getStationName());
                    item.dateText.setText(item.item.getTimestampText());
                    item.additionalInfoLayout.setVisibility(View.VISIBLE);
                    item.actionLayout.setVisibility(View.VISIBLE);
                    item.downloadIcon.setVisibility(View.GONE);
                    item.showDataIcon.setVisibility(View.VISIBLE);
                    item.moreIcon.setVisibility(View.VISIBLE);
                    item.waitingLoader.setVisibility(View.GONE);
                    item.downloadingLayout.setVisibility(View.GONE);
                    item.nameText.setSelected(true);
                    break;
                // Incomplete rows show just the status message, with the details and actions
                // hidden.
                case Incomplete:
                    item.statusText.setText(item.context.getString(StringRes.incomplete_download));
                    item.statusText.setVisibility(View.VISIBLE);
                    item.additionalInfoLayout.setVisibility(View.GONE);
                    item.actionLayout.setVisibility(View.GONE);
                    item.waitingLoader.setVisibility(View.GONE);
                    item.downloadingLayout.setVisibility(View.GONE);
                    break;
                case Error:
                    // The error code picks the message. Only DownloadFail keeps the details and
                    // the download icon, so the download can be started again from this row.
                    switch (item.item.capture.getErrorCode()){
                        case Unknow:
                            item.statusText.setText(item.context.getString(StringRes.internal_error));
                            item.additionalInfoLayout.setVisibility(View.GONE);
                            item.downloadIcon.setVisibility(View.GONE);
                            item.actionLayout.setVisibility(View.GONE);
                            break;
                        case DownloadFail:
                            item.statusText.setText(item.context.getString(StringRes.communication_error));
                            item.zoneText.setText(item.item.getStationName());
                            item.dateText.setText(item.item.getTimestampText());
                            item.additionalInfoLayout.setVisibility(View.VISIBLE);
                            item.downloadIcon.setVisibility(View.VISIBLE);
                            item.actionLayout.setVisibility(View.VISIBLE);
                            break;
                        case ParseCfgFail:
                        case DownloadError:
                            item.statusText.setText(item.context.getString(StringRes.waveform_corrupted));
                            item.additionalInfoLayout.setVisibility(View.GONE);
                            item.downloadIcon.setVisibility(View.GONE);
                            item.actionLayout.setVisibility(View.GONE);
                            break;
                        default:
                            item.statusText.setText(item.context.getString(StringRes.unknown_error));
                            item.additionalInfoLayout.setVisibility(View.GONE);
                            item.downloadIcon.setVisibility(View.GONE);
                            item.actionLayout.setVisibility(View.GONE);
                            break;
                    }
                    // Applied after any error code, so every error row shows its message and none
                    // of the loaders, data icon or more icon.
                    item.statusText.setVisibility(View.VISIBLE);
                    item.downloadingLayout.setVisibility(View.GONE);
                    item.waitingLoader.setVisibility(View.GONE);
                    item.showDataIcon.setVisibility(View.GONE);
                    item.moreIcon.setVisibility(View.GONE);
                    break;
                // Any other status only replaces the status text and hides the actions; the other
                // views keep whatever visibility they had.
                default:
                    item.statusText.setText(item.context.getString(StringRes.popup_error_title));
                    item.actionLayout.setVisibility(View.GONE);
                    break;
            }
        }

        // Rows alternate by position parity: even positions get the white background and odd ones
        // the grey, e.g. position 0 white, 1 grey, 2 white.
        h.itemView.setBackgroundColor(ContextCompat.getColor((position % 2 == 0) ? fragment.getContext() : fragment.getContext(), (position % 2 == 0) ? ColorRes.background_white : ColorRes.background_grey));

    }

    @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder vh;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Both layouts are inflated with no parent, so the root's XML layout params are not
        // applied; the capture row sets its own in WaveformViewHolder.
        if (viewType == 1) {
            View standard = inflater.inflate(LayoutRes.view_waveformcapture_list, null);
            vh = new WaveformViewHolder(standard, fragment);
        } else {
            View noItems = inflater.inflate(LayoutRes.view_waveformcapture_list_empty, null);
            vh = new EmptyViewHolder(noItems);
        }
        return vh;
    }

    /**
     * Replaces the entry with the same name in place, or appends it when no name matches, then
     * re-sorts with DescendingComparator.
     */
    public void updateItem(WaveformCaptureInfo item) {
        int index = indexOfItem(item);
        if(index != -1) {
            items.remove(index);
            items.add(index, item);
            notifyItemChanged(index);
        }
        else {
            items.add(item);
            notifyItemInserted(items.size() -1);
        }
        // Sorting can move the updated or new entry to another index, so the single-item
        // notifications above are followed by a full refresh.
        Collections.sort(items, new DescendingComparator());
        notifyDataSetChanged();
    }

    /**
     * Linear scan by name only, returning the first match's index or -1. A null name on the
     * argument throws in equals.
     */
    public final int indexOfItem(WaveformCaptureInfo item) {
        int results = 0;
        for (WaveformCaptureInfo i: items) {
            if(item.getName().equals(i.getName())) {
                return results;
            }
            results++;
        }
        return -1;
    }

    /**
     * Common supertype, so onBindViewHolder can cast any holder before checking whether it is a
     * capture row.
     */
    public abstract static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Holds the placeholder view. It has no fields and is only given a background color when
     * bound.
     */
    public static class EmptyViewHolder extends BaseViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Inner rather than static, so its handlers can use the adapter's permission helpers. One
     * instance is reused for whichever capture is bound to it.
     */
    public class WaveformViewHolder extends BaseViewHolder {

        public final TextView nameText;
        public final TextView statusText;
        public final TextView zoneText;
        public final TextView dateText;
        public final LinearLayout additionalInfoLayout;
        public final LinearLayout actionLayout;
        public final LinearLayout textLayout;
        public final LinearLayout downloadingLayout;
        public final ImageView downloadIcon;
        public final ImageView showDataIcon;
        public final ImageView moreIcon;
        public final ProgressBar waitingLoader;
        public final ProgressBar downloadingLoader;

        public final Context context;
        public final Fragment fragment;

        /**
         * Null until the first bind. The click handlers dereference it, so they rely on a bind
         * having happened before the row is clicked.
         */
        public WaveformCaptureInfo item;

        public WaveformViewHolder(View v, Fragment fragment) {
            super(v);

            context = v.getContext();

            this.fragment = fragment;

            nameText = v.findViewById(ViewIds.wfc_name);
            statusText = v.findViewById(ViewIds.wfc_status);

            additionalInfoLayout =  v.findViewById(ViewIds.linearLayout_additionalInfos);
            // Hidden until onBindViewHolder picks a state.
            additionalInfoLayout.setVisibility(View.GONE);

            zoneText =  v.findViewById(ViewIds.wfc_zone);
            dateText =  v.findViewById(ViewIds.wfc_date);

            actionLayout =  v.findViewById(ViewIds.actionLayout);
            textLayout =  v.findViewById(ViewIds.textLayout);
            downloadingLayout = v.findViewById(ViewIds.linearLayoutDownloading);

            downloadIcon = v.findViewById(ViewIds.download);
            showDataIcon = v.findViewById(ViewIds.showData);
            moreIcon = v.findViewById(ViewIds.img_wave_more);
            waitingLoader = v.findViewById(ViewIds.loader_waiting);

            downloadingLoader = v.findViewById(ViewIds.loader_downloading);

            // Listeners are attached once per holder; they read item when clicked rather than
            // holding a capture from construction.
            setClickListeners();

            // Replaces the layout params lost by inflating without a parent: wrap content in both
            // directions with a 5-pixel top margin.
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 5, 0, 0);
            v.setLayoutParams(lp);

            nameText.setSelected(true);
        }

        private void showMoreMenu(final View view) {
            // Anchored to the more icon whatever view was passed in; menu choices go to
            // WaveformMenuListener with this holder.
            PopupMenu popup = new PopupMenu(context, moreIcon);

            popup.getMenuInflater().inflate(MenuIds.menu_wave_more, popup.getMenu());

            popup.setOnMenuItemClickListener(new WaveformMenuListener(this));

            popup.show();
        }

        public final void setClickListeners() {
            // Tapping the text area opens the capture only once it is downloaded. The show-data
            // icon opens it unconditionally, since binding makes it visible only in that state.
            textLayout.setOnClickListener(this::showWaveform);

            downloadIcon.setOnClickListener(this::onDownloadClick);

            moreIcon.setOnClickListener(this::showMoreMenu);

            showDataIcon.setOnClickListener(this::showWaveformData);
        }

        private void onDownloadClick(final View view) {
            // The request goes through the permission manager first. The check below then decides
            // between asking again, showing the help popup, or starting the download.
            helper.requestStoragePermissions(fragment.getActivity());
            // First child of the activity's content view, passed to the help popup's constructor.
            ViewGroup v = (ViewGroup) ((ViewGroup)fragment.getActivity().findViewById(android.R.id.content)).getChildAt(0);
            AnalyticsTracker.getInstance().logEventWithParam("Waveforms", "waveforms_download", "");
            if (ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // When a rationale is expected, both write and read storage permissions are
                // requested directly; otherwise the help popup is shown.
                if (ActivityCompat.shouldShowRequestPermissionRationale(fragment.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(fragment.getActivity(),
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},
                            124);
                } else {
                    // Permission was refused without rationale: explain how to grant it manually
                    if (permissionHelper == null) {
                        permissionHelper = new HelpClearDataPopup(fragment.getActivity(), v);
                    }
                    permissionHelper.show();
                }
            } else {
                // With permission held, the capture is passed to the storage host's communication
                // layer. Hosts other than WaveformsFragment do nothing here.
                if(fragment instanceof WaveformsFragment) {
                    WaveformsFragment wFragment = (WaveformsFragment) fragment;
                    wFragment.storageHost.getCommunicationLayer().onWaveformCaptured(item.capture);
                }
            }
        }

        private void showWaveformData(final View view) {
            AnalyticsTracker.getInstance().logEventWithParam("Waveforms", "show_waveforms", "");

            if(fragment instanceof WaveformsFragment) {
                final WaveformsFragment f = (WaveformsFragment) fragment;
                f.openWaveform(item.capture);
            }
        }

        private void showWaveform(final View view) {
            AnalyticsTracker.getInstance().logEventWithParam("Waveforms", "show_waveforms", "");
            // Ignores taps until the capture exists and reports Downloaded, so rows that are
            // waiting, downloading or failed cannot be opened.
            if (item.capture != null && item.capture.getStatus().equals(WaveformCapture.Status.Downloaded)) {
                if(fragment instanceof WaveformsFragment) {
                    final WaveformsFragment f = (WaveformsFragment) fragment;
                    f.openWaveform(item.capture);
                }
            }
        }

        /**
         * Attaches the configuration and data file paths of the bound capture, in that order, and
         * sends them through MailHelper with an empty body and a link for all digital modules.
         */
        public final void shareWaveform() {
            List<String> toAttach = new ArrayList<String>();
            toAttach.add(item.capture.getCfgFileInformation().getFilePath());
            toAttach.add(item.capture.getDatFileInformation().getFilePath());
            MailHelper.shareMailWithFiles(
                    fragment.getActivity(),
                    fragment.getString(StringRes.wfc_mail_subject),
                    "",
                    toAttach,
                    DigitalModuleHelper.buildDigitalModuleUrl(DigitalModuleManager.DigitalModuleId.ALL));
            AnalyticsTracker.getInstance().logEventWithParam("Waveforms", "waveforms_share", "");
        }
    }

}
