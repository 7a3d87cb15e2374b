/*
 * Shows protection curves for a circuit breaker as a tabbed pager, with the set of pages chosen by
 * `curveType`. Nothing is built until `onSettingsReceived` gets the first mode SPS record for
 * curve types 0 and 1; that call runs `setupFragments`, and later value flips or `onStateChanged`
 * rebuild the tabs through `rebuildTabs`. `onCurveReceived` keeps the latest setting-group records
 * by kind and recolors the tab strip. `execute3`, reached through `CallbackImpl.sendMail`, mails a
 * report built from those records with a bitmap of the visible curve. `onResume` hands the host
 * activity the record filters that this curve type needs.
 */
package app.ui.fragments;

import app.alarms.list.PageAdapter;
import app.ble.listeners.ActionCallback;
import app.ble.listeners.ConnectionProvider;
import app.ble.listeners.RecordListener;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.activities.BluetoothActivity;
import analytics.AnalyticsTracker;
import app.breaker.data.refs.BreakerDataRefs;
import app.status.StatusListener;
import app.status.StatusSource;
import lib.core.res.R;

import com.welvibex.communication.bean.AppState;
import com.welvibex.communication.bluetoothle.communication.CommunicationLayer;
import com.welvibex.communication.bluetoothle.communication.protocol.PhoneProtocolConstants;
import com.welvibex.communication.data.filter.CdcFilter;
import com.welvibex.communication.data.filter.RefFilter;
import com.welvibex.lanrotec.ui.utils.ChannelUtils;
import com.welvibex.lanrotec.ui.utils.DataSetBuilders;
import com.welvibex.lanrotec.ui.utils.SlidingTabLayout;
import com.welvibex.lanrotec.ui.utils.helper.CommonHolder;
import com.welvibex.lanrotec.ui.utils.helper.DigitalModuleHelper;
import com.welvibex.lanrotec.ui.views.CustomViewPager;
import com.welvibex.lanrotec.ui.views.ERMSVisibilityTextView;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.pdm.cdc.tCdcSps;
import com.welvibex.ui.utils.CdcSourceFilters;
import com.welvibex.ui.utils.DigitalModuleManager;
import com.welvibex.ui.utils.MailHelper;
import com.welvibex.ui.utils.ProtectionReportBuilder;
import com.welvibex.ui.utils.SettingGroupNames;
import com.welvibex.ui.utils.dialog.ButtonDialogFragment;
import com.welvibex.ui.utils.protectiontransactions.CommandSender;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Status and index callbacks from outside arrive here and end in `rebuildTabs` or a tab-strip
 * rebind. `send` lets pages publish setting-group records through the current communication layer.
 */
public class ProtectionCurvePagerFragment extends BaseScreenFragment implements CommandSender, ProtectionCurveFragment.IndexCallback, ActionCallback, StatusListener {
    /**
     * Passed to the host activity by `setupFragments` when the activity implements `TabSelector`;
     * its `sendMail` runs `execute3`.
     */
    public final CallbackImpl callbackHolder = new CallbackImpl();
    /**
     * Selects the page set, the record filters in `onResume` and the accepted references in
     * `isRelevantRef`; the code handles values 0 to 8, and only 0 and 1 get more than one page.
     */
    public int curveType = 0;
    /**
     * Last selected pager position as recorded by `setCurrentTab`; it is reused to reposition the
     * pager whenever the tabs are rebuilt.
     */
    public int selectedTab = 0;
    public CustomViewPager viewPager;
    public PageAdapter pagerAdapter;
    /**
     * The same list object is handed to the `PageAdapter` constructor, so `rebuildTabs` clears and
     * refills it in place instead of replacing it.
     */
    public List<Fragment> fragments;
    public SlidingTabLayout tabLayout;
    public ERMSVisibilityTextView ermsView;
    /**
     * Taken from the host in `setupFragments`; until then `send` drops every record.
     */
    public CommunicationLayer bleClient = null;
    public ConnectionProvider host;
    public RecordListener dataCallback;
    /**
     * Set once `altCurveFragment0` is placed in the pager, so `execute3` can capture the alt page
     * at positions 0 and 2 without checking the list.
     */
    public boolean altFragmentReady = false;
    public ProtectionReportBuilder shareDialog;
    public DigitalModuleManager digitalModuleManager;
    /**
     * Pages for curve type 0, created with tab indexes 0 to 3 in their arguments; index 1 is
     * listed only while the state is active and index 3 only while `settingsEnabled` is set.
     */
    public BaseProtectionSettingsFragment curveFragment0;
    public BaseProtectionSettingsFragment curveFragment1;
    public BaseProtectionSettingsFragment curveFragment2;
    public BaseProtectionSettingsFragment curveFragment3;
    /**
     * The same four-page layout for curve type 1; `altCurveFragment0` also serves as the single
     * page for curve types 2, 5 and 6.
     */
    public BaseProtectionSettingsFragment altCurveFragment0;
    public BaseProtectionSettingsFragment altCurveFragment1;
    public BaseProtectionSettingsFragment altCurveFragment2;
    public BaseProtectionSettingsFragment altCurveFragment3;
    public ButtonDialogFragment settingsDialog = null;
    /**
     * Latest setting-group records kept by `onCurveReceived` according to the source filter they
     * match; all four go into the mail report and are resent by `resendPendingSgcbs`.
     */
    public tCdcSgcb firstSgcb;
    public tCdcSgcb primarySgcb;
    /**
     * Null until the first mode record arrives, which is what triggers the first page build; its
     * value decides whether the index-1 page is in the pager.
     */
    public tCdcSps stateSps;
    public tCdcSgcb secondSgcb;
    public tCdcSgcb thirdSgcb;

    /**
     * Single-page views for curve types 3 and 4 and, shared by both, for 7 and 8; the shared one
     * keeps the curve type it was created with.
     */
    public BaseProtectionSettingsFragment thirdFragment;
    public BaseProtectionSettingsFragment fourthFragment;
    public BaseProtectionSettingsFragment fifthFragment;

    /**
     * The loading text is hidden and the pager layout shown when the first mode record arrives.
     */
    public LinearLayout pagerLayout;
    public TextView loadingText;

    /**
     * Set by `onStateChanged`; while true, `rebuildTabs` appends the index-3 page and jumps to it.
     */
    public boolean settingsEnabled = false;
    public StatusSource listener;
    /**
     * One shared instance, so the remove-then-add pairs below never register it twice.
     */
    private final PageChangeListener pageChangeListener = new PageChangeListener();

    @Override
    public boolean onBackPressed2() {
        return false;
    }

    @Override
    public void send(tCdcSgcb dataRequest) {
        // Records sent before a communication layer is known are silently dropped.
        if (bleClient != null) {
            bleClient.publishCdc(dataRequest);
        }
    }

    /**
     * Builds a fresh record addressed back to the given record's source, keeping its group names
     * and time but with no settings and with both the active and edit group set to the count plus
     * one. For example, a record reporting 2 setting groups produces active and edit group 3.
     */
    public final void sendEditedSettings(tCdcSgcb editSettingGroup2) {
        tCdcSgcb.Builder settingGroup2 = tCdcSgcb.newBuilder();
        settingGroup2.setSrc(PhoneProtocolConstants.PROT_SET)
                .setDst(editSettingGroup2.getSrc())
                .setSettings(null)
                .setSettingGroupNames(editSettingGroup2.getSettingGroupNames())
                .setTime(editSettingGroup2.getTime())
                .setActiveSettingGroup(editSettingGroup2.getNbSettingGroups() + 1)
                .setEditSettingGroup(editSettingGroup2.getNbSettingGroups() + 1)
                .setIsEdited(false);
        send(settingGroup2.build());
    }

    /**
     * Caller must have set `stateSps`, since its value is read unconditionally. The pager is
     * emptied and detached, then the list is refilled with the existing page instances in order:
     * page 0, page 1 only while the state is true, page 2, and page 3 only while `settingsEnabled`
     * is set.
     */
    public final void rebuildTabs(final boolean showMessage) {
        viewPager.removeAllViews();
        fragments.clear();
        pagerAdapter.clearFragments();
        viewPager.setAdapter(null);
        if (curveType == 0) {
            fragments.add(curveFragment0);
            if (stateSps.getStVal()) {
                fragments.add(curveFragment1);
            }
            fragments.add(curveFragment2);
            if (settingsEnabled) {
                fragments.add(curveFragment3);
            }
        } else if (curveType == 1) {
            fragments.add(altCurveFragment0);
            if (stateSps.getStVal()) {
                fragments.add(altCurveFragment1);
            }
            fragments.add(altCurveFragment2);
            if (settingsEnabled) {
                fragments.add(altCurveFragment3);
            }
        }
        // Reattaching the adapter after the list is refilled makes the pager pick up the new page
        // count.
        viewPager.setAdapter(pagerAdapter);
        viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
        tabLayout.setViewPager(viewPager);
        pagerAdapter.notifyDataSetChanged();
        viewPager.invalidate();
        // The settings page is the last page, so it sits at position 3 when the index-1 page is
        // present and at position 2 when it is not.
        int tabIndex = !stateSps.getStVal() ? 2 : 3;
        if (settingsEnabled) {
            selectedTab = tabIndex;
            viewPager.setCurrentItem(tabIndex);
        } else if (selectedTab > 0 && !stateSps.getStVal()) {
            viewPager.setCurrentItem(selectedTab - 1);
            tabIndex = selectedTab - 1;
        } else {
            viewPager.setCurrentItem(selectedTab);
            tabIndex = selectedTab;
        }
        setCurrentTab(tabIndex);
        // At most one dialog at a time; both buttons reset `settingsDialog` to null so the next
        // state flip can show another.
        if (settingsDialog == null && showMessage) {
            // The message is filled with two strings picked by `isStateActive`, describing whether
            // the mode was activated or deactivated.
            settingsDialog = ButtonDialogFragment.createWithYesButton(
                    getString(R.string.ok_btn), getString(R.string.popup_dual_settings_title),
                    String.format(Locale.getDefault(), getString(R.string.popup_dual_settings_message),
                            getString(isStateActive() ? R.string.digital_module_activate : R.string.deactivated),
                            getString(isStateActive() ? R.string.activation : R.string.deactivation)), "");
            settingsDialog.setListener(new ButtonDialogFragment.ButtonDialogListener() {
                @Override
                public void onYes(ButtonDialogFragment dialog) {
                    dialog.dismiss();
                    settingsDialog = null;
                }

                @Override
                public void onNo(ButtonDialogFragment dialog) {
                    dialog.dismiss();
                    settingsDialog = null;
                }

            });
            // Shown only while attached, through the activity's framework fragment manager.
            if (getActivity() != null) {
                settingsDialog.show(getActivity().getFragmentManager(), "");
            }
        }
    }

    /**
     * Resends each stored record that is not null, in the order first, second, third, primary, by
     * way of `sendEditedSettings`; the return value is always true.
     */
    public boolean resendPendingSgcbs() {
        if (firstSgcb != null)
            sendEditedSettings(firstSgcb);
        if (secondSgcb != null)
            sendEditedSettings(secondSgcb);
        if (thirdSgcb != null)
            sendEditedSettings(thirdSgcb);
        if (primarySgcb != null)
            sendEditedSettings(primarySgcb);
        return true;
    }

    /**
     * Matches either of two references while ignoring the logical-device name; `isRelevantRef`
     * uses it for curve types 7 and 8.
     */
    public final boolean isSpecialRef(tCdcORef ref) {
        return BreakerDataRefs.ptufSgcb.equalsIgnoreLdName(ref)
                || BreakerDataRefs.ptofSgcb.equalsIgnoreLdName(ref);
    }

    /**
     * Creates pages lazily, so repeated calls reuse existing instances. Each page gets its curve
     * type and tab index as arguments. The list is filled only when it is empty, and then a new
     * adapter is bound. It needs an attached activity, because the adapter takes the activity's
     * support fragment manager.
     */
    public final void setupFragments() {
        Bundle args;
        if (curveType == 0) {
            if (curveFragment0 == null) {
                curveFragment0 = new LsiProtectionCurveFragment_();
                args = new Bundle();
                args.putInt("curve type", curveType);
                args.putInt("tab index", 0);
                curveFragment0.setArguments(args);
            }
            // When `AppState` reports ready, only page 0 is created and listed, giving a
            // single-tab pager.
            if (!AppState.getInstance().isReady()) {
                if (curveFragment1 == null) {
                    curveFragment1 = new LsiProtectionCurveFragment_();
                    args = new Bundle();
                    args.putInt("curve type", curveType);
                    args.putInt("tab index", 1);
                    curveFragment1.setArguments(args);
                }
                if (curveFragment2 == null) {
                    curveFragment2 = new LsiProtectionCurveFragment_();
                    args = new Bundle();
                    args.putInt("curve type", curveType);
                    args.putInt("tab index", 2);
                    curveFragment2.setArguments(args);
                }
                if (curveFragment3 == null) {
                    curveFragment3 = new LsiProtectionCurveFragment_();
                    args = new Bundle();
                    args.putInt("curve type", curveType);
                    args.putInt("tab index", 3);
                    curveFragment3.setArguments(args);
                }
            }
        } else if (curveType == 1) {
            if (altCurveFragment0 == null) {
                altCurveFragment0 = new ProtectionCurveFragment_();
                args = new Bundle();
                args.putInt("curve type", curveType);
                args.putInt("tab index", 0);
                altCurveFragment0.setArguments(args);
            }
            if (!AppState.getInstance().isReady()) {
                if (altCurveFragment1 == null) {
                    altCurveFragment1 = new ProtectionCurveFragment_();
                    args = new Bundle();
                    args.putInt("curve type", curveType);
                    args.putInt("tab index", 1);
                    altCurveFragment1.setArguments(args);
                }
                if (altCurveFragment2 == null) {
                    altCurveFragment2 = new ProtectionCurveFragment_();
                    args = new Bundle();
                    args.putInt("curve type", curveType);
                    args.putInt("tab index", 2);
                    altCurveFragment2.setArguments(args);
                }
                if (altCurveFragment3 == null) {
                    altCurveFragment3 = new ProtectionCurveFragment_();
                    args = new Bundle();
                    args.putInt("curve type", curveType);
                    args.putInt("tab index", 3);
                    altCurveFragment3.setArguments(args);
                }
            }
        } else if ((altCurveFragment0 == null) && (curveType == 2 || curveType == 5 || curveType == 6)) {
            altCurveFragment0 = new ProtectionCurveFragment_();
            args = new Bundle();
            args.putInt("curve type", curveType);
            args.putInt("tab index", 0);
            altCurveFragment0.setArguments(args);
        }
        // A non-empty list is left as it is, for example one already refilled by `rebuildTabs`.
        if (fragments.isEmpty()) {
            if (curveType == 0) {
                fragments.add(curveFragment0);
                if (!AppState.getInstance().isReady()) {
                    // Before any mode record arrives, `isStateActive` is true, so the index-1 page
                    // is included.
                    if (isStateActive()) {
                        fragments.add(curveFragment1);
                    }
                    fragments.add(curveFragment2);
                }
            } else if (curveType == 1) {
                fragments.add(altCurveFragment0);
                if (!AppState.getInstance().isReady()) {
                    if (isStateActive()) {
                        fragments.add(altCurveFragment1);
                    }
                    fragments.add(altCurveFragment2);
                }
                altFragmentReady = true;
            } else if (curveType == 2 || curveType == 5 || curveType == 6) {
                fragments.add(altCurveFragment0);
                altFragmentReady = true;
            } else if (curveType == 3) {
                if (thirdFragment == null) {
                    thirdFragment = new OptionalProtectionsFragment();
                    thirdFragment.setCurveType(3);
                }
                fragments.add(thirdFragment);
            } else if (curveType == 4) {
                if (fourthFragment == null) {
                    fourthFragment = new OptionalProtectionsFragment();
                    fourthFragment.setCurveType(4);
                }
                fragments.add(fourthFragment);
            } else if (curveType == 7) {
                if (fifthFragment == null) {
                    fifthFragment = new OptionalProtectionsFragment();
                    fifthFragment.setCurveType(7);
                }
                fragments.add(fifthFragment);
            } else if (curveType == 8) {
                // Curve types 7 and 8 share `fifthFragment`; its curve type is set only when it is
                // first created.
                if (fifthFragment == null) {
                    fifthFragment = new OptionalProtectionsFragment();
                    fifthFragment.setCurveType(8);
                }
                fragments.add(fifthFragment);
            }
        }
        // Keeps the previous client when the host currently has no layer.
        if (host != null && host.getCommunicationLayer() != null)
            bleClient = host.getCommunicationLayer();
        // Gives the host activity the mail callback together with the current curve type.
        if (getActivity() instanceof TabSelector) {
            ((TabSelector)getActivity()).selectTab(callbackHolder, curveType);
        }
        // Up to two pages on each side stay alive off screen, and the pager does not save or
        // restore its own state.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setSaveEnabled(false);
        viewPager.refreshDrawableState();
        // Requires getActivity() to be attached; its fragment manager backs the new adapter.
        pagerAdapter = new PageAdapter(getActivity().getSupportFragmentManager(), fragments, getActivity());
        viewPager.setAdapter(pagerAdapter);
        viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
        tabLayout.setDistributeEvenly(true);
        // The colorizer returns the same logo color for every tab index.
        tabLayout.setCustomTabColorizer(index -> getLogoColor(index));
        tabLayout.setViewPager(viewPager);
        // Restores the remembered position into the newly bound pager and tells that page it was
        // selected.
        viewPager.setCurrentItem(selectedTab);
        setCurrentTab(selectedTab);
    }

    /**
     * A missing mode record counts as active, so pages that depend on it are shown until a false
     * value arrives.
     */
    public final boolean isStateActive() {
        return stateSps == null || stateSps.getStVal();
    }

    /**
     * The position is not used; the tab strip is only rebound to the pager once an adapter exists.
     */
    @Override
    public void onIndexSelected(int position) {
        if (pagerAdapter != null) {
            tabLayout.setViewPager(viewPager);
        }
    }

    public boolean isLocked() {
        return false;
    }

    /**
     * Posting to the main looper runs the rebuild on the UI thread, whatever thread delivers the
     * change.
     */
    @Override
    public void onStateChanged(boolean enable) {
        settingsEnabled = enable;
        // Nothing is rebuilt before the first mode record arrives or after `onDestroy` has cleared
        // `viewPager`.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A state change from this listener rebuilds without showing the dialog, and none
                // before the first state arrives or once the fragment is destroyed (viewPager cleared).
                if (viewPager != null && stateSps != null) rebuildTabs(false);
            }
        });
    }

    /**
     * Each reference is set only when the context implements the matching interface; otherwise it
     * stays as it was.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ConnectionProvider) {
            host = (ConnectionProvider) context;
        }
        if (context instanceof RecordListener) {
            dataCallback = (RecordListener) context;
        }
    }

    /**
     * On position 2 without the ERMS module (value -1), only a toast is shown and nothing is
     * mailed. Otherwise the report uses all stored records, and the attachment comes from the page
     * at the current pager position; it stays null when no candidate matches.
     */
    @Override
    public void execute3() {
        if ((selectedTab == 2) && digitalModuleManager.getValue(DigitalModuleManager.DigitalModuleId.ERMS) == -1) {
            Toast.makeText(getActivity(), getString(R.string.purchase_popup_title), Toast.LENGTH_SHORT).show();
            return;
        }
        String subject = getString(R.string.sub_line);
        shareDialog = new ProtectionReportBuilder(getActivity(), true);
        shareDialog.loadSettingGroups(firstSgcb, secondSgcb, thirdSgcb, primarySgcb);
        Bitmap attachment = null;
        // Curve types 0, 1, 2, 5 and 6 pick the attachment by pager position; the other types have
        // a single fixed page.
        boolean editable = curveType == 0
                || curveType == 2
                || curveType == 1;
        editable = editable || curveType == 5
                || curveType == 6;
        if (editable) {
            int current = viewPager.getCurrentItem();
            switch (current) {
                case 0:
                    if (curveFragment0 != null && fragments.contains(curveFragment0)) {
                        attachment = curveFragment0.captureCurve();
                    } else if (altCurveFragment0 != null && altFragmentReady) {
                        attachment = altCurveFragment0.captureCurve();
                    }
                    break;
                // The first listed candidate found in the current pages wins. Because page 1 may
                // be missing, position 1 can hold page 2 or 3.
                case 1:
                    if (curveFragment1 != null && fragments.contains(curveFragment1)) {
                        attachment = curveFragment1.captureCurve();
                    } else if (curveFragment2 != null && fragments.contains(curveFragment2)) {
                        attachment = curveFragment2.captureCurve();
                    } else if (curveFragment3 != null && fragments.contains(curveFragment3)) {
                        attachment = curveFragment3.captureCurve();
                    } else if (altCurveFragment1 != null && fragments.contains(altCurveFragment1)) {
                        attachment = altCurveFragment1.captureCurve();
                    } else if (altCurveFragment2 != null && fragments.contains(altCurveFragment2)) {
                        attachment = altCurveFragment2.captureCurve();
                    } else if (altCurveFragment3 != null && fragments.contains(altCurveFragment3)) {
                        attachment = altCurveFragment3.captureCurve();
                    }
                    break;
                case 2:
                    if (curveFragment2 != null && fragments.contains(curveFragment2)) {
                        attachment = curveFragment2.captureCurve();
                    } else if (altCurveFragment2 != null && altFragmentReady) {
                        attachment = altCurveFragment2.captureCurve();
                    }
                    break;
                // Position 3, the settings page when page 1 is shown, lands here, so only an error
                // is logged and no image is attached.
                default:
                    Log.e("ProtectionCurves", String.format(Locale.getDefault(), "%s invalid", "ProtectionCurvesFragment"));
            }
        } else if (curveType == 3) {
            attachment = thirdFragment.captureCurve();
        } else if (curveType == 4) {
            attachment = fourthFragment.captureCurve();
        } else if (curveType == 7 || curveType == 8) {
            attachment = fifthFragment.captureCurve();
        }
        // The report text is built for the current curve type; the bitmap may be null.
        MailHelper.shareMail(getActivity(), subject, shareDialog.buildReport(curveType), attachment, true, false,
                DigitalModuleHelper.buildDigitalModuleUrl(DigitalModuleManager.DigitalModuleId.ALL));
    }

    /**
     * Drops the fragment references. A null `viewPager` makes any still-pending `onStateChanged`
     * runnable skip its rebuild.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        pagerAdapter = null;
        fragments = null;
        curveFragment0 = null;
        curveFragment1 = null;
        curveFragment2 = null;
        curveFragment3 = null;
        altCurveFragment0 = null;
        altCurveFragment1 = null;
        altCurveFragment2 = null;
        pagerAdapter = null;
        viewPager = null;
        bleClient = null;
        shareDialog = null;
    }

    @Override
    public void onDestroyView() {
        // Stops status callbacks and releases the adapter's pages before the view hierarchy goes
        // away.
        if (listener != null) {
            listener.removeListener(this);
        }
        if (pagerAdapter != null) {
            pagerAdapter.clearFragments();
        }
        super.onDestroyView();
    }

    /**
     * Logs the screen, then, only inside a `BluetoothActivity`, builds the record filters and
     * passes them to `dataCallback`, which must have been set in `onAttach`.
     */
    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance2().setCurrentScreen(getActivity(), "ProtectionCurve");
        AnalyticsTracker.getInstance2().setUserProperty("Channel", ChannelUtils.getConnectionMode());
        if (getActivity() instanceof BluetoothActivity) {
            List<CdcFilter> filters = new ArrayList<>();
            // These three filters come first for every curve type; the entries that follow depend
            // on `curveType`, and an unknown type adds nothing more.
            filters.add(new CdcFilter(ePdmType.tCdcAsg, new RefFilter(null, "", "LPHD", 1, "ARtg"), null));
            filters.add(new CdcFilter(ePdmType.tCdcSps, new RefFilter(null, "", "LPHD", 1, "ProtSetRemEna"), null));
            filters.add(new CdcFilter(ePdmType.tCdcSps, new RefFilter(null, "", "Sgcb", 1, "Mod"), null));
            if (curveType == 0)
                DataSetBuilders.addStartTripEntries(filters);
            else if (curveType == 1)
                DataSetBuilders.addGroundFaultGroup1Entries(filters);
            else if (curveType == 2)
                DataSetBuilders.addEarthFaultGroup1Entries(filters);
            else if (curveType == 3 || curveType == 4) {
                DataSetBuilders.addUndervoltageMinEntries(filters);
                DataSetBuilders.addOvervoltageMaxEntries(filters);
                DataSetBuilders.addUndervoltageMaxEntries(filters);
                DataSetBuilders.addOvervoltageMinEntries(filters);
            } else if (curveType == 7) {
                DataSetBuilders.addFrequencyEntries(filters);
            } else if (curveType == 8) {
                DataSetBuilders.addReferencedSettingsSetA(filters);
                DataSetBuilders.addReferencedSettingsSetC(filters);
            } else if (curveType == 5) {
                DataSetBuilders.addGroundFaultGroup2Entries(filters);
            } else if (curveType == 6) {
                DataSetBuilders.addEarthFaultGroup2Entries(filters);
            }
            dataCallback.onRecordsUpdated(filters);
        }
    }

    /**
     * Reads the record from the intent extra and ignores it unless its source is relevant for
     * `curveType`. Second and third kinds are stored and return early. Only the first and primary
     * kinds also recolor the tab strip. Any other record is dropped.
     */
    public void onCurveReceived(Context context, Intent intent) {
        tCdcSgcb sgcb = (tCdcSgcb)intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");
        if (!isRelevantRef(sgcb.getSrc())) {
            return;
        }

        if ((CdcSourceFilters.matchesLtPtocSgcb(sgcb))) {
            firstSgcb = sgcb;
        } else if (CdcSourceFilters.matchesStPtocSgcb(sgcb)) {
            secondSgcb = sgcb;
            return;
        } else if (CdcSourceFilters.matchesPiocSgcb(sgcb)) {
            thirdSgcb = sgcb;
            return;
        } else if (CdcSourceFilters.matchesGPtocSgcb(sgcb)) {
            primarySgcb = sgcb;
        } else {
            return;
        }

        updateTabColor(sgcb);
    }

    /**
     * Only a mode SPS with a source is considered, and only for curve types 0 and 1. The first one
     * reveals the pager and builds it. Later ones rebuild with the dialog only when the value
     * flips, so a repeated value does nothing.
     */
    public void onSettingsReceived(Context context, Intent intent) {
        if (intent == null)
            return;
        tCdcSps sps = (tCdcSps) intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");
        if ((sps == null || sps.getSrc() == null || !CdcSourceFilters.isModSgcbSps(sps))) {
            return;
        }
        if (curveType == 0 || curveType == 1) {
            if (stateSps == null) {
                stateSps = sps;
                loadingText.setVisibility(View.GONE);
                pagerLayout.setVisibility(View.VISIBLE);
                setupFragments();
            } else if (sps.getStVal() != stateSps.getStVal()) {
                stateSps = sps;
                rebuildTabs(true);
            }
        }
    }

    /**
     * Only page selection matters; it is forwarded to `setCurrentTab` so `selectedTab` and the
     * page's state follow swipes.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageScrollStateChanged(int state) {
        }

        public void onPageSelected(int position) {
            setCurrentTab(position);
        }
    }

    /**
     * Looks up the name of the record's active setting group; a name equal to "ERMS", ignoring
     * case, gives a blue strip, and any other name gives green.
     */
    public final void updateTabColor(tCdcSgcb rx) {
        String activeSettingGroupName = SettingGroupNames.getSettingGroupName(getContext(),rx.getActiveSettingGroup());
        if (activeSettingGroupName.equalsIgnoreCase("ERMS")) {
            tabLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blue));
        } else {
            tabLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.se_life_green));
        }
    }

    /**
     * Each curve type accepts its own set of references, ignoring the logical-device name; any
     * type outside 0 to 8 accepts nothing.
     */
    public final boolean isRelevantRef(tCdcORef ref) {
        switch (curveType) {
            case 0:
                return BreakerDataRefs.ltPtocSgcb.equalsIgnoreLdName(ref)
                        || BreakerDataRefs.stPtocSgcb.equalsIgnoreLdName(ref)
                        || BreakerDataRefs.piocSgcb.equalsIgnoreLdName(ref);
            case 1:
                return BreakerDataRefs.gPtocSgcb.equalsIgnoreLdName(ref);
            case 2:
                return BreakerDataRefs.efPtocSgcb.equalsIgnoreLdName(ref);
            case 3:
                return BreakerDataRefs.vMinPtuvSgcb.equalsIgnoreLdName(ref)
                        || BreakerDataRefs.vMaxPtovSgcb.equalsIgnoreLdName(ref);
            case 4:
                return BreakerDataRefs.vMaxPtuvSgcb.equalsIgnoreLdName(ref)
                        || BreakerDataRefs.vMinPtovSgcb.equalsIgnoreLdName(ref);
            case 5:
                return BreakerDataRefs.gPtoc2Sgcb.equalsIgnoreLdName(ref);
            case 6:
                return BreakerDataRefs.efPtoc2Sgcb.equalsIgnoreLdName(ref);
            case 7:
            case 8:
                return isSpecialRef(ref);
        }
        return false;
    }

    /**
     * Maps a pager position to a page and notifies that page. For curve types 0 to 2 with the
     * state inactive, position 1 really shows page 2, so it is redirected. Positions above 2 match
     * no case and leave `selectedTab` unchanged. Curve types 5 and 6 are not handled here.
     */
    public final void setCurrentTab(int position) {
        if (curveType == 0 || curveType == 2 || curveType == 1) {
            if (!isStateActive() && (position == 1)) {
                position = 2;
            }
            switch (position) {
                case 0:
                    // Clears the shared `CommonHolder` values before the newly selected page
                    // reloads its curve.
                    CommonHolder.setCommon(null, null);
                    selectedTab = 0;
                    if (curveType == 0) {
                        curveFragment0.onNoSettings();
                        curveFragment0.onTabSelected(0);
                    } else if (curveType == 1 || curveType == 2) {
                        altCurveFragment0.onNoSettings();
                        altCurveFragment0.onTabSelected(0);
                    }
                    break;
                case 1:
                    CommonHolder.setCommon(null, null);
                    selectedTab = 1;
                    if (curveType == 0) {
                        curveFragment1.onNoSettings();
                        curveFragment1.onTabSelected(1);
                    } else if (curveType == 1 || curveType == 2) {
                        altCurveFragment1.onNoSettings();
                        altCurveFragment1.onTabSelected(1);
                    }
                    break;
                case 2:
                    CommonHolder.setCommon(null, null);
                    selectedTab = 2;
                    if (curveType == 0) {
                        curveFragment2.onNoSettings();
                        curveFragment2.onTabSelected(2);
                    } else if (curveType == 1 || curveType == 2) {
                        altCurveFragment2.onNoSettings();
                        altCurveFragment2.onTabSelected(2);
                    }
                    break;
            }
        } else if (curveType == 3) {
            // Single-page types only record position 0; reassigning `curveType` keeps it at the
            // same value.
            switch (position) {
                case 0:
                    selectedTab = 0;
                    curveType = 3;
                    break;
            }
        } else if (curveType == 4) {
            switch (position) {
                case 0:
                    selectedTab = 0;
                    curveType = 4;
                    break;
            }
        } else if (curveType == 7) {
            switch (position) {
                case 0:
                    selectedTab = 0;
                    curveType = 7;
                    break;
            }
        } else if (curveType == 8) {
            switch (position) {
                case 0:
                    selectedTab = 0;
                    curveType = 8;
                    break;
            }
        }
    }

    public interface TabCallback {
        /** Shares the shown curves by mail (the host's send-mail menu item). */
        void sendMail();
    }

    @FunctionalInterface
    public interface TabSelector {
        void selectTab(TabCallback callbackHolder, int i);
    }

    /**
     * The position is ignored, so every tab gets the same color.
     */
    private int getLogoColor(int position) {
        return ContextCompat.getColor(getContext(), R.color.se_logo_green);
    }

    /**
     * Routes the host's mail action to `execute3`.
     */
    public class CallbackImpl implements ProtectionCurvePagerFragment.TabCallback {

        @Override
        public void sendMail() {
            execute3();
        }
    }
}
