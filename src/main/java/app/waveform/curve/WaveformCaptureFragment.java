/*
 * Builds and drives a tabbed screen for one waveform capture. setupPages takes the capture from
 * the WaveformHolder singleton and sorts its curves by type and unit into current, voltage,
 * frequency and digital lists. It then gives each list, with its largest X and the sampling
 * interval, to a page fragment in a pager whose swiping is turned off. PageChangeListener records
 * the selected page, logs analytics, shows or hides the filter button and asks the Host activity
 * to run a deferred action, which opens the filter popup for that page's curves. Confirming the
 * popup writes each curve's display flag and redraws the page.
 */
package app.waveform.curve;

import app.alarms.list.PageAdapter;
import app.ui.fragments.BackHandlingFragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewAnimationUtils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.welvibex.communication.bean.AppState;
import com.welvibex.lanrotec.ui.models.WaveformCaptureCurveCustom;
import com.welvibex.lanrotec.ui.utils.ChannelUtils;
import com.welvibex.lanrotec.ui.utils.OneAppUtils;
import com.welvibex.lanrotec.ui.utils.SlidingTabLayout;
import com.welvibex.lanrotec.ui.views.CustomViewPager;
import com.welvibex.lanrotec.ui.views.ERMSVisibilityTextView;
import com.welvibex.toli.tfs.ble.common.WaveformCapture;
import com.welvibex.toli.tfs.ble.curve.WaveformCaptureCurve;
import com.welvibex.ui.utils.dialog.ButtonDialogFragment;

import app.ble.listeners.PowerStateListener;
import app.ble.records.WaveformHolder;
import analytics.AnalyticsTracker;
import filter.ui.FilterItem;
import filter.ui.FilterPopup;
import common.lib.res.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The view fields must be assigned by a subclass before setupPages runs, because setupPages uses
 * ermsText, viewPager and tabLayout without null checks.
 */
public class WaveformCaptureFragment extends BackHandlingFragment {
    public CustomViewPager viewPager;
    public SlidingTabLayout tabLayout;
    public FloatingActionButton fab;
    public ERMSVisibilityTextView ermsText;
    public WaveformCapture waveformCapture;
    public List<Fragment> pageFragments;
    public DigitalCurveFragment digitalFragment;
    public DetailFragment overviewFragment;
    /**
     * setupPages sets these per capture, and hasVoltage and hasFrequency decide which list
     * positions 2 and 3 map to. fabShown is true from the start of a show until the next hide.
     */
    public boolean hasDigital, hasVoltage, fabShown = false, hasFrequency;
    /**
     * Index of the selected pager page. It is reset to 0 by setupPages, updated by onPageSelected
     * and used by the filter button.
     */
    public int currentPage = 0;

    /**
     * Largest getMaxX of each curve group, where zero means no curve has been recorded yet.
     */
    public long voltageMaxX = 0, analogMaxX = 0, frequencyMaxX = 0, digitalMaxX = 0;
    public PageAdapter pagerAdapter;
    /**
     * Curve wrappers grouped by page. The filter popup flips display flags on these objects and
     * then asks the page to redraw.
     */
    public ArrayList<WaveformCaptureCurveCustom> voltageCurves, analogCurves, frequencyCurves, digitalCurves;
    public FilterPopup filterDialog;
    /**
     * Ten colours that curves cycle through by their position in the capture.
     */
    public int[] tabColors;
    public Host host;

    public WaveformCaptureFragment() {
    }

    /**
     * Rebuilds all page state from scratch. Pages and the adapter are created only when the
     * capture has at least one sampling rate. Otherwise only the orientation, colour, Host,
     * analytics and PowerStateListener steps run.
     */
    public void setupPages() {
        // Reset latest data
        this.pageFragments = new ArrayList<>();

        digitalFragment = new DigitalCurveFragment();
        overviewFragment = new DetailFragment();
        AnalogCurveFragment chronogramCurrentFragment = new AnalogCurveFragment();
        AnalogCurveFragment chronogramVoltageFragment = new AnalogCurveFragment();
        AnalogCurveFragment chronogramFrequencyFragment = new AnalogCurveFragment();
        ermsText.attachToActivity(getActivity());
        voltageCurves = new ArrayList<>();
        analogCurves = new ArrayList<>();
        frequencyCurves = new ArrayList<>();
        digitalCurves = new ArrayList<>();
        // Lets the activity follow device rotation while this screen is shown.
        if(getActivity() != null)
         getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        // Tab page colors
        tabColors = new int[10];
        // Without a context every colour stays 0.
        if(getContext() != null) {
            tabColors[0] = ContextCompat.getColor(getContext(), R.color.material_blue_500);
            tabColors[1] = ContextCompat.getColor(getContext(), R.color.material_green_a400);
            tabColors[2] = ContextCompat.getColor(getContext(), R.color.material_purple);
            tabColors[3] = ContextCompat.getColor(getContext(), R.color.material_yellowGreen);
            tabColors[4] = ContextCompat.getColor(getContext(), R.color.material_brown);
            tabColors[5] = ContextCompat.getColor(getContext(), R.color.material_yellowDark);
            tabColors[6] = ContextCompat.getColor(getContext(), R.color.orange);
            tabColors[7] = ContextCompat.getColor(getContext(), R.color.material_green);
            tabColors[8] = ContextCompat.getColor(getContext(), R.color.material_indigo);
            tabColors[9] = ContextCompat.getColor(getContext(), R.color.material_dark);
        }
        // Activity should have impl curve listener
        if (getActivity() instanceof  Host) {
            // prepare is paired with release, which onDestroyView and a switch to portrait call.
            // host stays null if the activity does not implement Host.
            host = (Host) getActivity();
            host.prepare();
        }
        /** Tracking */
        AnalyticsTracker.getInstance2().setCurrentScreen(getActivity(), "WaveformsCapture");
        AnalyticsTracker.getInstance2().setUserProperty("Channel", ChannelUtils.getConnectionMode());

        // The capture is read from the shared WaveformHolder, not from the arguments. The
        // arguments only decide whether it is read; without them waveformCapture keeps its
        // previous value.
        if (getArguments() != null)
            waveformCapture = WaveformHolder.getInstance().capture;

        if (waveformCapture != null && waveformCapture.getDataInformations().getSamplingRates() != null && waveformCapture.getDataInformations().getSamplingRates().length > 0) {
            // index counts every curve and picks its colour. indexAnalog counts only analog curves
            // and points into the analogic data array, so the nth analog curve takes the unit of
            // the nth analogic entry. Example: curves [digital, analog, analog] get colours 0, 1,
            // 2 and analogic entries 0, 1. A capture's twelfth curve (index 11) gets colour 11 %
            // 10 = 1.
            int index = 0, indexAnalog = 0;
            // Every page receives the sample interval of the first sampling rate as its measure
            // time.
            long measure_time = waveformCapture.getDataInformations().getSamplingRates()[0].getTimeBetweenTwoSamplesInMicroSecond();
            hasVoltage = false;
            hasFrequency = false;
            hasDigital = false;
            voltageMaxX = 0;
            analogMaxX = 0;
            frequencyMaxX = 0;
            digitalMaxX = 0;
            for (WaveformCaptureCurve curve : waveformCapture.getWaveformCaptureCurveList()) {
                WaveformCaptureCurveCustom temp = new WaveformCaptureCurveCustom(curve, tabColors[index % tabColors.length]);

                if (curve.getCurveType() == WaveformCaptureCurve.CurveType.Analogic) {
                    if (waveformCapture.getDataInformations().getAnalogicDataArray()[indexAnalog].getUnit().equals("A")) {
                        analogCurves.add(temp);
                        // Keeps the largest maxX, and the zero test lets the first curve set it.
                        // Example: curves with 500, 300, 800 give 500, then 500, then 800.
                        if (analogMaxX < curve.getMaxX() || analogMaxX == 0)
                            analogMaxX = curve.getMaxX();

                    } else if (waveformCapture.getDataInformations().getAnalogicDataArray()[indexAnalog].getUnit().equals("V")) {
                        hasVoltage = true;
                        voltageCurves.add(temp);
                        if (voltageMaxX < curve.getMaxX() || voltageMaxX == 0)
                            voltageMaxX = curve.getMaxX();
                    } else if (waveformCapture.getDataInformations().getAnalogicDataArray()[indexAnalog].getUnit().equals("Hz")) {
                        hasFrequency = true;
                        frequencyCurves.add(temp);
                        if (frequencyMaxX < curve.getMaxX() || frequencyMaxX == 0)
                            frequencyMaxX = curve.getMaxX();
                    }

                    // Also advances for a unit other than A, V or Hz, whose curve joins no list
                    // and appears on no page.
                    indexAnalog++;

                } else {
                    // Any curve type other than Analogic is treated as digital.
                    hasDigital = true;
                    digitalCurves.add(temp);
                    if (digitalMaxX < curve.getMaxX() || digitalMaxX == 0)
                        digitalMaxX = curve.getMaxX();
                }
                index++;
            }
            Bundle bundle = new Bundle();
            overviewFragment.setArguments(bundle);
            // The overview is always page 0, with an empty bundle.
            pageFragments.add(overviewFragment);

            Bundle currentBundle = new Bundle();
            currentBundle.putSerializable("bundle.data", analogCurves); // Key, value
            currentBundle.putLong("bundle.max_x", analogMaxX); // Key, value
            currentBundle.putLong("bundle.measure_time", measure_time); // Key, value
            // The current page is always page 1, even when no curve has unit A; its filter then
            // shows the no-data dialog. The analog pages share the bundle.* keys and differ by one
            // extra int entry under their own key.
            currentBundle.putInt("Current", 1);
            chronogramCurrentFragment.setArguments(currentBundle);
            pageFragments.add(chronogramCurrentFragment);

            if (hasVoltage) {
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("bundle.data", voltageCurves); // Key, value
                bundle1.putLong("bundle.max_x", voltageMaxX); // Key, value
                bundle1.putLong("bundle.measure_time", measure_time); // Key, value
                bundle1.putInt("Voltage", 2);
                chronogramVoltageFragment.setArguments(bundle1);
                pageFragments.add(chronogramVoltageFragment);
            }

            if (hasFrequency) {
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("bundle.data", frequencyCurves); // Key, value
                bundle1.putLong("bundle.max_x", frequencyMaxX); // Key, value
                bundle1.putLong("bundle.measure_time", measure_time); // Key, value
                bundle1.putInt("Frequency", 3);
                chronogramFrequencyFragment.setArguments(bundle1);
                pageFragments.add(chronogramFrequencyFragment);
            }

            // Digital curves get a page only when there is no voltage page, so position 2 holds
            // voltage, else frequency, else digital; after a frequency page, 3 holds digital.
            if (hasDigital && !hasVoltage) {
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("bundle.data", digitalCurves); // Key, value
                bundle2.putLong("bundle.max_x", digitalMaxX); // Key, value
                bundle2.putLong("bundle.measure_time", measure_time); // Key, value
                digitalFragment.setArguments(bundle2);
                pageFragments.add(digitalFragment);
            }

            // With two pages kept alive on either side, every page fragment is kept alive from any
            // tab except the overview.
            viewPager.setOffscreenPageLimit(2);
            pagerAdapter = new PageAdapter(getChildFragmentManager(), pageFragments, getActivity());
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(0);
            // Swiping is off, so pages change only through the tab layout.
            viewPager.setPagingEnabled(false);

            viewPager.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            currentPage = 0;
            // Page selections reach PageChangeListener through the tab layout rather than the
            // pager directly.
            tabLayout.setOnPageChangeListener(new PageChangeListener());
            tabLayout.setDistributeEvenly(true);
            // Customize tab color
            tabLayout.setCustomTabColorizer(this::getLogoGreen);
            tabLayout.setViewPager(viewPager);
        }
        // Sends the thirty_five dimension, in pixels and truncated to int; onDestroy sends 0 to
        // undo it.
        if (getActivity() instanceof PowerStateListener) {
            ((PowerStateListener) getActivity()).onPolesChanged((int) getActivity().getResources().getDimension(R.dimen.thirty_five));
        }
    }


    @Override
    public void onDestroy() {
        if(pagerAdapter != null) {
            // Releases the adapter's fragments before the superclass destroy runs.
            pagerAdapter.clearFragments();
        }
        if (getActivity() instanceof PowerStateListener) {
            ((PowerStateListener) getActivity()).onPolesChanged(0);
        }
        super.onDestroy();
        // References are dropped only after super.onDestroy, so the superclass still sees them
        // during teardown.
        waveformCapture = null;
        pageFragments = null;
        digitalFragment = null;
        overviewFragment = null;
        pagerAdapter = null;
        digitalCurves = null;
        host = null;
    }

    @Override
    public void onDestroyView() {
        // The popup is anchored to viewPager, so it is closed before the view goes away.
        if (filterDialog != null && filterDialog.isPopupShowing()) {
            filterDialog.dismissPopup();
        }

        if (host != null) {
            host.release();
        }

        // Undoes the hardware layer set in setupPages. It must come before super, because the
        // subclass clears viewPager after super.onDestroyView returns.
        viewPager.setLayerType(View.LAYER_TYPE_NONE, null);
        super.onDestroyView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In landscape the filter button appears on every page except the overview, and the Host
        // is told. In portrait the Host is released and the button hidden.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (currentPage != 0) {
                showFloatingButton();
            }
            // Callback handle rotate screen
            host.showLandscape();
        } else {
            host.release();
            hideFloatingButton();
        }
    }

    /**
     * Colour callback for the tab layout; it returns the same green for any position.
     */
    private int getLogoGreen(int i) {
        return ContextCompat.getColor(getContext(), R.color.se_logo_green);
    }


    /**
     * Static helper that shows the filter button of the given fragment.
     */
    public static void showFabFor(WaveformCaptureFragment f){
        f.showFloatingButton();
    }

    /**
     * Static helper that opens the filter dialog for the given page; it loads nothing else.
     */
    public static void loadPageFor(WaveformCaptureFragment f, int page){
        f.showFilterDialog(page);
    }

    /**
     * Only onPageSelected acts. It stores the position in currentPage and then dispatches by
     * position, using the same layout rule as setupPages.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            switch (position) {
                case 0:  {
                    showTabOverview(position);
                    break;
                }

                case 1: {
                    showCurrentPage(position);
                    break;
                }

                case 2: {
                    // With no voltage page but a frequency page, position 2 is frequency;
                    // otherwise it is voltage, or digital when there is neither.
                    if (!hasVoltage && hasFrequency)
                        showFrequencyPage(position);
                    else
                        showVoltageOrDigitalPage(position);
                    break;
                }

                case 3: {
                    // With no voltage page but a frequency page, position 3 is digital, reached
                    // through the voltage-or-digital handler.
                    if (!hasVoltage && hasFrequency)
                        showVoltageOrDigitalPage(position);
                    else
                        showFrequencyPage(position);
                    break;
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        /* Detail view */
        private void showTabOverview(int position) {
            /** Tracking */
            AnalyticsTracker.getInstance2().setCurrentScreen(getActivity(), "WaveformsDetail");
            AnalyticsTracker.getInstance2().logEventWithParam("Waveforms", "waveforms_detail", "");
            AnalyticsTracker.getInstance2().setUserProperty("Channel", ChannelUtils.getConnectionMode());

            // The overview queues no action for the Host; it only refreshes the Host and hides the
            // filter button.
            host.refresh();
            hideFloatingButton();
        }

        /* Current view */
        public final void showCurrentPage(final int position) {
            /** Tracking */
            AnalyticsTracker.getInstance2().setCurrentScreen(getActivity(), "WaveformsCurrent");
            AnalyticsTracker.getInstance2().logEventWithParam("Waveforms", "waveforms_current", "");
            AnalyticsTracker.getInstance2().setUserProperty("Channel", ChannelUtils.getConnectionMode());

            // The button is shown only in landscape, and this handler never hides it in portrait.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                WaveformCaptureFragment.showFabFor(WaveformCaptureFragment.this);
            }

            // The filter popup opens only when the Host runs this action. Example: selecting tab 1
            // ends in showFilterDialog(1), which lists analogCurves.
            host.runAfterPageChange(()->PageChangeListener.this.postCurrentPage(position));
        }

        /* Frequency view */
        public final void showFrequencyPage(final int position) {
            /** Tracking */
            AnalyticsTracker.getInstance2().setCurrentScreen(getActivity(), "WaveformsFrequency");
            AnalyticsTracker.getInstance2().logEventWithParam("Waveforms", "waveforms_frequency", "");
            AnalyticsTracker.getInstance2().setUserProperty("Channel", ChannelUtils.getConnectionMode());

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                WaveformCaptureFragment.showFabFor(WaveformCaptureFragment.this);
            }

            // Ends in showFilterDialog with the same position; the list chosen there depends on
            // the position and the flags.
            host.runAfterPageChange(()->PageChangeListener.this.postFrequencyPage(position));
        }

        /* Voltage or Digital page display */
        public final void showVoltageOrDigitalPage(final int position) {
            // This is the voltage page when voltage curves exist; otherwise it is the digital
            // page.
            if (hasVoltage) {
                /** Tracking */
                AnalyticsTracker.getInstance2().setCurrentScreen(getActivity(), "WaveformsVoltage");
                AnalyticsTracker.getInstance2().logEventWithParam("Waveforms", "waveforms_voltage", "");
            } else {
                /** Tracking */
                AnalyticsTracker.getInstance2().setCurrentScreen(getActivity(), "WaveformsDigital");
                AnalyticsTracker.getInstance2().logEventWithParam("Waveforms", "waveforms_digital", "");
            }
            AnalyticsTracker.getInstance2().setUserProperty("Channel", ChannelUtils.getConnectionMode());
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                showFloatingButton();
            }
            // The three post methods are identical; each one opens the filter dialog for its
            // position.
            host.runAfterPageChange(()->PageChangeListener.this.postDigitalPage(position));
        }

        private void postCurrentPage(int position) {
            WaveformCaptureFragment.loadPageFor(WaveformCaptureFragment.this,position);
        }

        private void postFrequencyPage(int position) {
            WaveformCaptureFragment.loadPageFor(WaveformCaptureFragment.this,position);
        }

        private void postDigitalPage(int position) {
            WaveformCaptureFragment.loadPageFor(WaveformCaptureFragment.this,position);
        }
    }

    @FunctionalInterface
    public interface PageAction{
        void run();
    }

    /**
     * Implemented by the hosting activity. prepare runs in setupPages and refresh runs on the
     * overview tab. runAfterPageChange receives each non-overview page action. release runs in
     * onDestroyView and on portrait, and showLandscape runs on landscape.
     */
    public interface Host {
        void prepare();

        void runAfterPageChange(PageAction action);

        void release();

        void refresh();

        void showLandscape();
    }

    @Override
    public boolean onBackPressed2() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        /** Tracking */
        AnalyticsTracker.getInstance2().setCurrentScreen(getActivity(), "WaveformsCapture");
        AnalyticsTracker.getInstance2().setUserProperty("Channel", ChannelUtils.getConnectionMode());
    }

    /**
     * Handler for the filter button; it opens the filter for whichever page currentPage holds.
     */
    public void onFilterClicked() {

        /** Tracking */
        AnalyticsTracker.getInstance2().logEventWithParam("Waveforms", "Filter", "");
        AnalyticsTracker.getInstance2().logEventWithParam("Application", "filter", "Waveforms");
        showFilterDialog(currentPage);
    }

    public final void showFilterDialog(int position) {
        // Looks the page up by position in the adapter's list. A null entry returns with no
        // dialog.
        Fragment page = pagerAdapter.fragments.get(position);
        if(page == null) return;
        ArrayList<WaveformCaptureCurveCustom> selections = null;
        // At position 2 the voltage list is used if it holds curves, then the frequency list,
        // then the digital list. Position 3 gets the digital list after a frequency page at 2,
        // else the frequency list. Position 0 and positions above 3 leave selections null and
        // show the no-data dialog.
        if (position == 1) {
            selections = analogCurves;
        } else if (position == 2) {
            // Example: with no voltage but frequency curves, position 2 lists frequencyCurves;
            // with neither, it lists digitalCurves.
            if(voltageCurves.size() > 0)
                selections = voltageCurves;
            else if (hasFrequency)
                selections = frequencyCurves;
            else
                selections = digitalCurves;
        } else if (position ==3){
            if (!hasVoltage && hasFrequency)
                selections = digitalCurves;
            else
                selections = frequencyCurves;
        }

        // A null or empty list, such as position 1 with no A-unit curves, shows the no-data dialog
        // instead.
        if (selections != null && !selections.isEmpty()) {
            List<FilterItem> filters = new ArrayList<>();
            for (WaveformCaptureCurveCustom curve : selections) {
                // Each item has the localised curve name as its label and the curve's display flag
                // as its checked state. Its value is the curve wrapper itself, so onConfirm can
                // cast it back.
                FilterItem filter = new FilterItem(OneAppUtils.localizeLabel(curve.getCurve().getName(),getActivity()), curve.isDisplay(), curve);
                filters.add(filter);
            }

            filterDialog = new FilterPopup(
                getActivity(),
                viewPager,
                getString(R.string.curve_filter),
                getString(R.string.filter),
                filters,
                new FilterPopup.Callback() {
                    @Override
                    public void onConfirm(View view, List<FilterItem> filters, String tag) {
                        // Writes every item's checked state to its curve, then redraws the page
                        // captured when the dialog was opened.
                        for (FilterItem filterItem : filters) {
                            WaveformCaptureCurveCustom curve = (WaveformCaptureCurveCustom)filterItem.getValue();
                            curve.setDisplay(filterItem.getChecked());
                        }
                        // Analog pages redraw with updateChart and digital pages with drawCurves;
                        // any other page type is not redrawn.
                        if(page instanceof BaseAnalogCurveFragment)
                            ((BaseAnalogCurveFragment) page).updateChart();
                        else if(page instanceof BaseDigitalCurveFragment)
                            ((BaseDigitalCurveFragment) page).drawCurves();
                    }
                    @Override
                    public void onCancel(View view) { }
                },
                false, "");
            filterDialog.show();
            // The demo badge is added after show, and only when AppState reports USB as ready.
            if(AppState.getInstance().isUsbReady())
                filterDialog.setDemoMode(0,
                                         getString(R.string.demo),
                                         ContextCompat.getDrawable(getContext(), R.drawable.mnb_demo_mode));
        } else {
            // Info dialog whose single button dismisses it; onNo does nothing.
            ButtonDialogFragment dialog = ButtonDialogFragment.createWithYesButton(getString(R.string.ok_btn), getString(R.string.popup_info_title), getString(R.string.no_data_available), null);
            dialog.setListener(new ButtonDialogFragment.ButtonDialogListener() {
                @Override
                public void onYes(ButtonDialogFragment popup) {
                    popup.dismiss();
                }

                @Override
                public void onNo(ButtonDialogFragment popup) {
                }

            });

            // Shown with the activity's framework fragment manager, and skipped when there is no
            // activity.
            if(getActivity() != null)
            dialog.show(getActivity().getFragmentManager(), "");

        }
    }

    /**
     * On Lollipop and later it runs a circular reveal that shrinks from the larger side to zero
     * over 500 ms around the button's centre. Example: a 56 by 56 button shrinks from radius 56
     * around (28, 28). fabShown is cleared at once, so a show during the animation can run. The
     * end listener hides the button only if no show happened meanwhile.
     */
    public final void hideFloatingButton() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // get the center for the clipping circle
            int cx = fab.getWidth() / 2;
            int cy = fab.getHeight() / 2;
            // get the start radius for the clipping circle
            int finalRadius = Math.max(fab.getWidth(), fab.getHeight());

            // create the animator for this view (the final radius is zero)
            Animator anim = ViewAnimationUtils.createCircularReveal(fab, cx, cy, finalRadius, 0);

            // make the view invisible when the animation is done
            anim.setDuration(500);
            anim.start();
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (fab != null && !fabShown) {
                        fab.setVisibility(View.GONE);
                    }
                }
            });

        } else {
            // Before Lollipop the button is hidden at once, without animation.
            fab.setVisibility(View.GONE);
        }
        fabShown = false;
    }

    public final void showFloatingButton() {
        // A show is ignored while fabShown is true, so an already visible button does not replay
        // the reveal.
        if(!fabShown){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // get the center for the clipping circle
                int cx = fab.getWidth() / 2;
                int cy = fab.getHeight() / 2;

                // get the final radius for the clipping circle
                int finalRadius = Math.max(fab.getWidth(), fab.getHeight());

                // create the animator for this view (the start radius is zero)
                Animator anim = ViewAnimationUtils.createCircularReveal(fab, cx, cy, 0, finalRadius);
                // The reveal grows from radius zero to the larger side of the button over 1500 ms.
                anim.setDuration(1500);
                // make the view visible and start the animation
                fab.setVisibility(View.VISIBLE);
                // Set before the animation starts, so a hide during the reveal sees the button as
                // shown and clears the flag.
                fabShown = true;
                anim.start();
            } else {
                fab.setVisibility(View.VISIBLE);
                fabShown = true;
            }
        }

    }

}
