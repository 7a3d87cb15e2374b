/*
 * Runs a screen where the user operates a breaker (mode 1) or an ERMS lock (modes 2 to 5) by
 * dragging a handle button across a middle zone onto a target drop zone. Touch handlers start the
 * drag and set openDragging or closeDragging. The middle zone's listener sets dragOver, and the
 * target zone's listener acts on the drop only when dragOver is set. Breaker drops go to the host
 * activity through BreakerListener, while ERMS drops send a stored Base64 value, or a mode 4
 * request, through PdmCdcService and set a pending flag. CdcEventListener callbacks, mainly
 * onStateChanged, clear those flags, show result dialogs and redraw the drop zones, arrows and
 * colour bars.
 */
package app.ui.fragments;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.welvibex.communication.bluetoothle.communication.protocol.PhoneProtocolConstants;
import com.welvibex.communication.data.CommonCache;
import com.welvibex.communication.data.filter.CdcFilter;
import com.welvibex.communication.data.filter.RefFilter;
import com.welvibex.lanrotec.ui.utils.ChannelUtils;
import com.welvibex.lanrotec.ui.utils.ErmsStateDialog;
import com.welvibex.lanrotec.ui.views.ERMSVisibilityTextView;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.ens.tCdcEnsCbClsCap;
import com.welvibex.pdm.cdc.ens.tCdcEnsCtlAuto;
import com.welvibex.pdm.cdc.ens.tCdcEnsCtlRem;
import com.welvibex.pdm.cdc.tCdcDpc;
import com.welvibex.pdm.cdc.tCdcDpl;

import analytics.AnalyticsManager;
import analytics.AnalyticsTracker;
import app.ble.listeners.ConnectionProvider;
import app.ble.listeners.RecordListener;
import app.cdc.service.CdcEventListener;
import app.cdc.service.PdmCdcService;
import app.res.ColorRes;
import app.res.DrawableRes;
import app.res.StringRes;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives PdmCdcService events as a CdcEventListener, and onPause detaches it from bleClient.
 * Most fields are public and must be assigned before the view methods run, because several methods
 * use them without null checks.
 */
public class BreakerFragment extends BaseScreenFragment implements CdcEventListener {

    public static final String TAG = BreakerFragment.class.getSimpleName();

    /**
     * Callbacks the host activity must implement. showAlert, the progress cancel path and the mode
     * 1 close drop cast getActivity() to this type without checking, so any other host fails with
     * ClassCastException there.
     */
    public interface BreakerListener {
        void onModeChanged(int mode);
        void onBreakerPosChanged(tCdcDpc breakerPos);
        void onBreakerBusyChanged(boolean isBusy);
        void onAlertDismissed();
        void refreshView();
    }

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment. pollTask is scheduled on it, and onPause removes all of its
     * callbacks.
     */
    public final Handler uiHandler = new Handler();

    public SETextView statusText;
    public SETextView actionText;
    public SETextView messageText;
    public SETextView closeDropZone;
    public SETextView openDropZone;
    public SETextView openButton;
    public SETextView closeButton;
    public ImageView verticalArrow;
    public ImageView horizontalArrow;
    public ImageView ermsDropZone;

    public ERMSVisibilityTextView ermsText;

    public ConnectionProvider controller;

    public RecordListener listLoader;

    /**
     * Gates updateErmsState, updateBreakerState, resetDropZones and the redraw at the end of
     * onStateChanged. While it is false those calls do nothing, so the view fields may still be
     * unbound.
     */
    public boolean visible = false;
    /**
     * Cleared when a handle drag starts and set again only by a counted drop. ErmsDragListener
     * redraws the state on drag end only while this is still false, which brings back the hidden
     * handle after an abandoned drag.
     */
    public boolean ready = true;
    /**
     * Tells which handle is being dragged: openDragging for openButton, closeDragging for
     * closeButton. Each drop zone listener reacts only to the opposite zone's handle, and every
     * listener clears both flags on ACTION_DRAG_ENDED.
     */
    public boolean openDragging = false;
    public boolean closeDragging = false;
    /**
     * Set when a drag enters ermsDropZone and cleared when the drag ends. The open and close zones
     * ignore drops and hover colours unless it is set, so a drop counts only after the handle has
     * passed over that middle zone.
     */
    public boolean dragOver = false;

    /**
     * Only its "message" string is read, as the payload of the mode 4 force-unlock request. A
     * missing bundle or key sends an empty string.
     */
    public Bundle messageBundle;

    /**
     * Latest CDC values for the breaker, which updateBreakerState reads. onPause sets them to null
     * so stale values are not shown after resuming.
     */
    public tCdcEnsCbClsCap closeCap;
    public tCdcDpc breakerPos;
    public tCdcEnsCtlAuto autoCtl;
    public tCdcEnsCtlRem remoteCtl;
    public tCdcDpl deviceInfo;

    public int mode; // 1 for breaker, 2 to 5 for ERMS operations

    public ProgressDialog progressDialog;
    public LinearLayout progressLayout;
    public LinearLayout topBar;
    public LinearLayout stateBar;

    /**
     * pollTask runs only while this is true. When it is false, the task returns without
     * rescheduling itself.
     */
    public boolean polling = false;

    public int pendingCount = 0;
    /**
     * Last engaged state reported by onStateChanged. In mode 5 it is not overwritten, so hasLock
     * there uses the earlier value.
     */
    public boolean engaged = false;
    /**
     * True only when onStateChanged reported at least one lock and engaged is set. For example,
     * lockCount 2 with engaged true gives true, and lockCount 0 gives false.
     */
    public boolean hasLock = false;
    /**
     * Each pending flag stands for one outstanding ERMS request. It is set when its drop sends a
     * command and cleared by the callback that reports the outcome. While any flag is set,
     * onStateChanged does not redraw the drop zones.
     */
    public boolean lockPending = false;
    /**
     * Remote lock state from the last onStateChanged. It decides whether the mode 2 and mode 5
     * screens match the device state.
     */
    public boolean remoteLocked = false;
    public boolean unlockPending = false;
    public boolean forceUnlockPending = false;
    public boolean addLockPending = false;
    /**
     * Holds Base64 strings keyed by the communication layer's version string. readStoredValue and
     * clearStoredValue both build the key the same way.
     */
    public SharedPreferences preferences;

    public PdmCdcService bleClient;

    /**
     * True while onStateChanged runs. A pollTask tick in that window skips re-registering the
     * state listener but still reschedules.
     */
    public boolean updating = false;

    /**
     * Polls device state every 1500 ms by calling registerStateListener and rescheduling itself on
     * uiHandler. It stops when polling is false or bleClient is null, and onPause also removes it
     * from the handler.
     */
    public final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            if (!polling) {
                return;
            }
            if (bleClient != null) {
                if (!updating) {
                    bleClient.registerStateListener();
                }
                // The repost happens even when this tick skipped the request because updating was
                // set, so polling carries on after the update finishes.
                uiHandler.postDelayed(this, 1500L);
            }
        }
    };

    /**
     * Wires the drag flow. The close zone accepts openButton, the open zone accepts closeButton,
     * and the middle ERMS zone only records that the drag passed over it. All view fields must be
     * bound before this call.
     */
    public final void bindDragListeners() {
        openDropZone.setOnDragListener(new OpenDragListener());
        closeDropZone.setOnDragListener(new CloseDragListener());
        ermsDropZone.setOnDragListener(new ErmsDragListener());

        openButton.setOnTouchListener((view, event) -> {
            return startOpenDrag(view, event);
        });

        closeButton.setOnTouchListener((view, event) -> {
            return startCloseDrag(view, event);
        });
    }

    /**
     * On ACTION_DOWN this starts a system drag with an empty ClipData and the button itself as
     * local state. It uses startDragAndDrop on API 24 and later and the older startDrag otherwise.
     * The button is hidden so that only its shadow moves, and it reappears when a state update
     * redraws the handles. Other touch actions return false and are not consumed.
     */
    private boolean startOpenDrag(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ClipData dragData = ClipData.newPlainText("", "");
                View.DragShadowBuilder myShadow = new View.DragShadowBuilder(view);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    view.startDragAndDrop(dragData, myShadow, view, 0);
                } else {
                    view.startDrag(dragData, myShadow, view, 0);
                }

                view.setVisibility(View.INVISIBLE);

                // Marks the open handle as dragged so that CloseDragListener acts on the drop. It
                // also clears ready so that an abandoned drag is redrawn on drag end.
                openDragging = true;
                ready = false;

                AnalyticsTracker.getInstance2().logEventWithParam("Operate_Breaker", "breaker_open", "");

                return true;
            }
        return false;
    }

    /**
     * Works the same as startOpenDrag but for closeButton. Setting closeDragging routes the drop
     * to OpenDragListener.
     */
    private boolean startCloseDrag(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ClipData dragData = ClipData.newPlainText("", "");
                View.DragShadowBuilder myShadow = new View.DragShadowBuilder(view);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    view.startDragAndDrop(dragData, myShadow, view, 0);
                } else {
                    view.startDrag(dragData, myShadow, view, 0);
                }

                view.setVisibility(View.INVISIBLE);

                closeDragging = true;
                ready = false;

                AnalyticsTracker.getInstance2().logEventWithParam("Operate_Breaker", "breaker_close", "");
                return true;
            }
        return false;
    }

    /**
     * Removes every pending runnable and message from uiHandler, which stops pollTask. It then
     * drops the cached breaker values and detaches from bleClient, so no CDC events reach a paused
     * fragment.
     */
    @Override
    public void onPause() {
        super.onPause();
        uiHandler.removeCallbacksAndMessages(null);
        breakerPos = null;
        closeCap = null;
        autoCtl = null;
        remoteCtl = null;
        if (bleClient != null) {
            bleClient.removeListener(this);
        }
    }

    /**
     * Removes the stored value for the current communication layer version, if one is present, and
     * is called after an unlock finishes or fails. apply writes in the background. Requires
     * controller and its communication layer to be set.
     */
    public final void clearStoredValue() {
        String key = controller.getCommunicationLayer().getVersion();
        if (preferences != null && preferences.contains(key)) {
            SharedPreferences.Editor editorPreferences = preferences.edit();
            editorPreferences.remove(key);
            editorPreferences.apply();
        }
    }

    /**
     * Registers the screen with analytics and asks listLoader for records. In mode 1 it passes
     * seven filters for Pos, RkdPos, CbChaInd, CbClsCap, CtlAuto and CtlRem under XCBR and CSWI.
     * In every other mode the list is empty.
     */
    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance2().setCurrentScreen(getActivity(), "OpenClose");
        AnalyticsTracker.getInstance2().setUserProperty("Channel", ChannelUtils.getConnectionMode());
        List<CdcFilter> filters = new ArrayList<>();
        if (mode == 1) {
            filters.add(new CdcFilter(ePdmType.tCdcDpc, new RefFilter(null, "", "XCBR", 1, "Pos"), null));
            filters.add(new CdcFilter(ePdmType.tCdcDpc, new RefFilter(null, "", "CSWI", 1, "Pos"), null));
            filters.add(new CdcFilter(ePdmType.tCdcEns, new RefFilter(null, "", "XCBR", 1, "RkdPos"), null));
            filters.add(new CdcFilter(ePdmType.tCdcEns, new RefFilter(null, "", "XCBR", 1, "CbChaInd"), null));
            filters.add(new CdcFilter(ePdmType.tCdcEns, new RefFilter(null, "", "XCBR", 1, "CbClsCap"), null));
            filters.add(new CdcFilter(ePdmType.tCdcEns, new RefFilter(null, "", "CSWI", 1, "CtlAuto"), null));
            filters.add(new CdcFilter(ePdmType.tCdcEns, new RefFilter(null, "", "CSWI", 1, "CtlRem"), null));
        }
        // listLoader must be set here, and the empty list is still passed on outside mode 1.
        listLoader.onRecordsUpdated(filters);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDataReceived(byte[] data) {
    }

    @Override
    public void onDownloadStarted() {
    }

    /**
     * Reports a failed request, and res is not read. In mode 2 it shows the lock-error alert and
     * clears lockPending; in mode 5 it shows the add-lock error and clears addLockPending. Other
     * modes ignore it, so a mode 3 lockPending stays set.
     */
    @Override
    public void onGetResult(int res) {
        if (mode == 2) {
            showAlert(getString(StringRes.erms_lock_error),
                    getResources().getColor(ColorRes.orange),
                    getString(StringRes.erms_not_engaged),
                    getResources().getColor(ColorRes.orange),
                    2);
            lockPending = false;
        } else if (mode == 5) {
            showAlert(getString(StringRes.erms_add_lock_error),
                    getResources().getColor(ColorRes.orange),
                    getString(StringRes.erms_not_lock_phone),
                    getResources().getColor(ColorRes.blue),
                    1);
            addLockPending = false;
        }
    }

    @Override
    public void onCommandResult(int res) {

    }

    /**
     * Treated as a failed unlock in every mode. It shows the unlock-error alert, deletes the
     * stored value and clears unlockPending; res is not read.
     */
    @Override
    public void onValueUpdated(int res) {
        showAlert(getString(StringRes.erms_unlock_error),
                getResources().getColor(ColorRes.orange),
                getString(StringRes.erms_still_engaged),
                getResources().getColor(ColorRes.blue),
                1);
        clearStoredValue();
        unlockPending = false;
    }

    /**
     * Records the reported state, resolves whichever pending request the counts confirm, then
     * redraws if nothing is still pending. The pendingCount parameter is not used.
     */
    @Override
    public void onStateChanged(int pendingCount, boolean engaged, boolean remotelyLocked, int lockCount) {

        updating = true;

        // In mode 5 the stored engaged value is kept. hasLock below therefore combines the new
        // lockCount with the previous engaged state.
        if (mode != 5) {
            this.engaged = engaged;
        }

        this.remoteLocked = remotelyLocked;

        this.hasLock = (lockCount > 0) && this.engaged;

        // In modes 2 and 3, a lock completes once lockCount is positive and an unlock once it is
        // zero. The unlock message then depends on whether the device is still engaged. Until
        // those counts arrive, the flags stay set and the screen keeps waiting.
        if (mode == 2 || mode == 3) {
            if (lockPending) {
                if (lockCount > 0) {
                    showAlert(getString(StringRes.erms_lock_completed),
                            getResources().getColor(ColorRes.se_life_green),
                            getString(StringRes.erms_is_engaged),
                            getResources().getColor(ColorRes.blue),
                            1);

                    lockPending = false;
                    // Logs the serial number with the completed lock, or an empty string when the
                    // device info or its serial is missing.
                    String serial = deviceInfo != null && deviceInfo.getSerNum() != null ? deviceInfo.getSerNum() : "";
                    AnalyticsTracker.getInstance2().logEventWithParam("Device", "ERMS", serial);
                }
            } else if(unlockPending) {
                if (lockCount == 0) {
                    if (engaged) {
                        showAlert(getString(StringRes.erms_unlock_completed),
                                getResources().getColor(ColorRes.se_life_green),
                                getString(StringRes.erms_engaged_somebody),
                                getResources().getColor(ColorRes.blue),
                                1);
                    } else {
                        showAlert(getString(StringRes.erms_unlock_completed),
                                getResources().getColor(ColorRes.se_life_green),
                                getString(StringRes.erms_disengaged),
                                getResources().getColor(ColorRes.se_life_green),
                                2);
                    }
                    unlockPending = false;
                    // The stored value is deleted only after an unlock has completed.
                    clearStoredValue();
                }
            }
        } else if (mode == 5 && addLockPending) {
            if (lockCount > 0) {
                if (!engaged) {
                    showAlert(getString(StringRes.erms_add_lock_error),
                            getResources().getColor(android.R.color.holo_red_dark),
                            getString(StringRes.error_erms_state),
                            getResources().getColor(android.R.color.holo_red_dark),
                            3);

                } else {
                    showAlert(getString(StringRes.erms_add_lock_completed),
                            getResources().getColor(ColorRes.se_life_green),
                            getString(StringRes.erms_is_engaged),
                            getResources().getColor(ColorRes.blue),
                            1);
                }
                addLockPending = false;
            }
        } else if (mode == 4) {
            if (forceUnlockPending) {
                if (lockCount == 0) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (engaged) {
                        showAlert(getString(StringRes.erms_force_unlock_completed),
                                getResources().getColor(ColorRes.se_life_green),
                                getString(StringRes.erms_engaged_somebody),
                                getResources().getColor(ColorRes.blue),
                                1);
                    } else {
                        showAlert(getString(StringRes.erms_force_unlock_completed),
                                getResources().getColor(ColorRes.se_life_green),
                                getString(StringRes.erms_disengaged),
                                getResources().getColor(ColorRes.se_life_green),
                                2);
                    }
                    forceUnlockPending = false;
                }
            }
        }

        // Redraws only when the screen is visible and no request is outstanding. Otherwise the
        // progress layout stays up and the screen waits for the next state event.
        if (visible && !lockPending && !unlockPending &&
                !forceUnlockPending && !addLockPending) {
            boolean hideProgressLayout = (progressLayout != null && progressLayout.getVisibility() == View.VISIBLE);

            if (hideProgressLayout) {
                progressLayout.setVisibility(View.GONE);
            }

            // Checks whether the device state allows this mode's action. Mode 5 needs a remote
            // lock and no lock held here, mode 2 needs no remote lock, and mode 4 needs a lock
            // held; modes 1 and 3 always match. For example, mode 2 with remotelyLocked true greys
            // out the zones and shows the state error instead of the ERMS controls.
            boolean notMatched;
            if (mode == 5) {
                notMatched = hasLock || !remoteLocked;
            } else if (mode == 2) {
                notMatched = remoteLocked;
            } else if (mode == 4) {
                notMatched = !hasLock;
            } else {
                notMatched = false;
            }

            if (notMatched) {
                resetDropZones();

                if (messageText != null) {
                    messageText.setText(StringRes.error_erms_state);
                }
            } else {
                updateErmsState();
            }
        }

        updating = false;
    }

    /**
     * Draws the ERMS screen from engaged and mode. When engaged, it shows the close handle with
     * arrow_up and arrow_left, and labels the open zone disengage. When not engaged, it shows the
     * open handle with arrow_down and arrow_right, and labels the close zone engage, or lock in
     * mode 5. During a drag, handles, zone backgrounds and bars are left alone, but texts and
     * arrows are always updated.
     */
    public final void updateErmsState() {
        if (!visible) {
            return;
        }

        if (verticalArrow == null || horizontalArrow == null) return;
        
        verticalArrow.setVisibility(View.VISIBLE);
        horizontalArrow.setVisibility(View.VISIBLE);
        
        if (engaged) {
            // Drop zones are left as they are while a handle is being dragged.
            if (!openDragging && !closeDragging) {
                openButton.setVisibility(View.INVISIBLE);
                closeButton.setVisibility(View.VISIBLE);
                closeDropZone.setBackgroundResource(DrawableRes.background_circle_erms_blue);
                openDropZone.setBackgroundResource(DrawableRes.background_circle_erms_blue);
                ermsDropZone.setBackgroundResource(DrawableRes.background_circle_erms_blue);
                stateBar.setBackgroundColor(ContextCompat.getColor(getContext(), ColorRes.blue));
                topBar.setBackgroundColor(ContextCompat.getColor(getContext(), ColorRes.blue));
                openDropZone.setText(getResources().getString(StringRes.drop_disengage));
                closeDropZone.setText("");
            }
            // Mode 4 switches the texts to the force-disengage variants, while the other modes
            // share the normal ones.
            String action = mode == 4 ?
                    getString(StringRes.force_disengage_erms) :
                    getString(StringRes.disengage_erms);
            String statusMessage = getString(StringRes.erms_is_engaged) + ".";
            String message = mode == 4 ?
                    getString(StringRes.force_engage_state) :
                    getString(StringRes.engage_state);
            statusText.setTextColor(ContextCompat.getColor(getContext(), ColorRes.blue));
            verticalArrow.setVisibility(View.VISIBLE);
            horizontalArrow.setVisibility(View.VISIBLE);
            verticalArrow.setImageResource(DrawableRes.arrow_up);
            horizontalArrow.setImageResource(DrawableRes.arrow_left);
            actionText.setText(action);
            statusText.setText(statusMessage);
            messageText.setText(message);
        } else {
            if (!openDragging && !closeDragging) {
                openButton.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.INVISIBLE);
                closeDropZone.setBackgroundResource(DrawableRes.background_circle_red2);
                openDropZone.setBackgroundResource(DrawableRes.background_circle_red2);
                ermsDropZone.setBackgroundResource(DrawableRes.background_circle_red2);
                stateBar.setBackgroundColor(ContextCompat.getColor(getContext(), ColorRes.red));
                topBar.setBackgroundColor(ContextCompat.getColor(getContext(), ColorRes.red));
                openDropZone.setText("");
                closeDropZone.setText(mode == 5 ?
                        getResources().getString(StringRes.drop_lock) :
                        getResources().getString(StringRes.drop_engage));
            }
            // In mode 5 the not-engaged branch shows the add-lock texts with a blue status; other
            // modes show the engage texts in red.
            String action = mode == 5 ?
                    getString(StringRes.add_lock) :
                    getString(StringRes.engage_erms);
            String statusMessage = mode == 5 ?
                    getString(StringRes.erms_is_engaged) + "." :
                    getString(StringRes.erms_disengaged) + ".";
            String message = mode == 5 ?
                    getString(StringRes.lock_state) :
                    getString(StringRes.disengage_state);
            statusText.setTextColor(ContextCompat.getColor(getContext(),
                    mode == 5 ? ColorRes.blue : ColorRes.red));
            verticalArrow.setVisibility(View.VISIBLE);
            horizontalArrow.setVisibility(View.VISIBLE);
            verticalArrow.setImageResource(DrawableRes.arrow_down);
            horizontalArrow.setImageResource(DrawableRes.arrow_right);
            actionText.setText(action);
            statusText.setText(statusMessage);
            messageText.setText(message);
        }
    }

    /**
     * Draws the breaker screen, and needs autoCtl and remoteCtl to be non-null. Position stVal 2
     * shows closed with the close handle aimed at the open zone. Position 1 with close capability
     * 1 shows open with the open handle aimed at the close zone. Capability 0 shows not ready, and
     * any other case shows breaker not found; both grey out the zones.
     */
    public final void updateBreakerState() {
        if (!visible) {
            return;
        }

        // Example: autoCtl stVal 0 with remoteCtl stVal 1 counts as an error. The zones are
        // greyed, so nothing can be dragged, and only the status line reports the position.
        boolean isOnError = autoCtl.getStVal() != 0 || remoteCtl.getStVal() != 0;
        if (isOnError) {
            messageText.setText(StringRes.error_breaker_state);
            resetDropZones();
            if (breakerPos != null && breakerPos.getStVal() == 2) {
                statusText.setTextColor(ContextCompat.getColor(getContext(), ColorRes.se_life_green));
                statusText.setText(StringRes.breaker_closed);
            } else {
                // In the error state, an open breaker updates the status only when its close
                // capability is known. A missing position or capability leaves the status text
                // unchanged.
                if(breakerPos == null || breakerPos.getStVal() != 1 || closeCap == null) {
                    return;
                }
                switch (closeCap.getStVal()){
                    case 0:
                        statusText.setTextColor(ContextCompat.getColor(getContext(), ColorRes.red));
                        statusText.setText(StringRes.breaker_not_ready_close);
                        break;
                    case 1:
                        statusText.setTextColor(ContextCompat.getColor(getContext(), ColorRes.red));
                        statusText.setText(StringRes.breaker_open);
                        break;
                    default:
                        statusText.setTextColor(ContextCompat.getColor(getContext(), ColorRes.red));
                        statusText.setText(StringRes.error_state_breaker_not_found);
                        messageText.setText("");
                        break;
                }
            }
        } else {
            verticalArrow.setVisibility(View.VISIBLE);
            horizontalArrow.setVisibility(View.VISIBLE);
            if (breakerPos != null && breakerPos.getStVal() == 2) {
                // Drop zones are left as they are while a handle is being dragged.
                if (!openDragging && !closeDragging) {
                    openButton.setVisibility(View.INVISIBLE);
                    closeButton.setVisibility(View.VISIBLE);
                    openDropZone.setBackgroundResource(DrawableRes.background_circle_green);
                    closeDropZone.setBackgroundResource(DrawableRes.background_circle_green);
                    ermsDropZone.setBackgroundResource(DrawableRes.background_circle_green);
                    topBar.setBackgroundColor(ContextCompat.getColor(getContext(), ColorRes.material_green_a400));
                    stateBar.setBackgroundColor(ContextCompat.getColor(getContext(), ColorRes.material_green_a400));
                    openDropZone.setText(getResources().getString(StringRes.drop_open));
                    closeDropZone.setText("");
                }
                statusText.setTextColor(ContextCompat.getColor(getContext(), ColorRes.se_life_green));
                statusText.setText(StringRes.breaker_closed);
                messageText.setText(StringRes.close_state);
                verticalArrow.setImageResource(DrawableRes.arrow_up);
                horizontalArrow.setImageResource(DrawableRes.arrow_left);
            } else if (breakerPos != null && breakerPos.getStVal() == 1 && closeCap != null) {
                // Example: position 1 with capability 1 enables the open handle. Capability 0
                // reports not ready and returns after greying the zones.
                int state = closeCap.getStVal();
                if (state == 0) {
                    statusText.setTextColor(ContextCompat.getColor(getContext(), ColorRes.red));
                    statusText.setText(StringRes.breaker_not_ready_close);
                    messageText.setText(StringRes.error_breaker_not_ready_to_close);
                    resetDropZones();
                    return;
                }
                
                if (state == 1) {
                    if (!openDragging && !closeDragging) {
                        openButton.setVisibility(View.VISIBLE);
                        closeButton.setVisibility(View.INVISIBLE);
                        openDropZone.setBackgroundResource(DrawableRes.background_circle_red2);
                        closeDropZone.setBackgroundResource(DrawableRes.background_circle_red2);
                        ermsDropZone.setBackgroundResource(DrawableRes.background_circle_red2);
                        topBar.setBackgroundColor(ContextCompat.getColor(getContext(), ColorRes.red));
                        stateBar.setBackgroundColor(ContextCompat.getColor(getContext(), ColorRes.red));
                        openDropZone.setText("");
                        closeDropZone.setText(getResources().getString(StringRes.drop_close));
                    }
                    statusText.setTextColor(ContextCompat.getColor(getContext(), ColorRes.red));
                    statusText.setText(StringRes.breaker_open);
                    messageText.setText(StringRes.open_state);
                    verticalArrow.setImageResource(DrawableRes.arrow_down);
                    horizontalArrow.setImageResource(DrawableRes.arrow_right);
                } else {
                    statusText.setTextColor(ContextCompat.getColor(getContext(), ColorRes.red));
                    statusText.setText(StringRes.error_state_breaker_not_found);
                    messageText.setText("");
                    resetDropZones();
                }
            } else {
                statusText.setTextColor(ContextCompat.getColor(getContext(), ColorRes.red));
                statusText.setText(StringRes.error_state_breaker_not_found);
                messageText.setText("");
                resetDropZones();
            }
        }
    }

    /**
     * Shows an ErmsStateDialog with an OK button, passing res through unchanged (1, 2 or 3 in this
     * class). Pressing OK notifies the host activity through onAlertDismissed with an unchecked
     * cast.
     */
    public final void showAlert(String title, int titleColor, String message,
                          int messageColor, int res) {
        ErmsStateDialog dialog = new ErmsStateDialog(getContext(), getView(),
                title, titleColor, message, messageColor, res, getString(StringRes.ok_btn), "",
                new ErmsStateDialog.ErmsStateListener() {
                    @Override
                    public void onYesClicked() {
                        if (getActivity() != null) {
                            ((BreakerListener) getActivity()).onAlertDismissed();
                        }
                    }

                    @Override
                    public void onNoClicked() {
                    }
                });
        dialog.show();
    }

    /**
     * Greys out all three zones and both bars, and hides both handles and both arrows, so nothing
     * is left to drag. Only openButton is checked for binding, so the other views must be bound
     * whenever openButton is.
     */
    public final void resetDropZones() {
        if (!visible) {
            return;
        }

        if (openButton != null) {
            closeButton.setVisibility(View.INVISIBLE);
            openButton.setVisibility(View.INVISIBLE);
            horizontalArrow.setVisibility(View.INVISIBLE);
            verticalArrow.setVisibility(View.INVISIBLE);
            closeDropZone.setBackgroundResource(DrawableRes.background_circle_grey);
            openDropZone.setBackgroundResource(DrawableRes.background_circle_grey);
            ermsDropZone.setBackgroundResource(DrawableRes.background_circle_grey);
            stateBar.setBackgroundColor(ContextCompat.getColor(getContext(), ColorRes.material_grey_400));
            topBar.setBackgroundColor(ContextCompat.getColor(getContext(), ColorRes.material_grey_400));
        }
    }

    /**
     * Listens on openDropZone and acts only while closeDragging is set, and a drop counts only if
     * dragOver was set. Mode 1 hands the action to the host activity, mode 4 requests a force
     * unlock with a progress dialog, and other modes send the stored value as an unlock command.
     */
    public class OpenDragListener implements View.OnDragListener {
        public boolean onDrag(View v, DragEvent event) {

            if (closeDragging) {
                switch (event.getAction()) {
                    case DragEvent.ACTION_DROP:
                        if (dragOver) {
                            // A counted drop sets ready, so the ERMS zone's drag-end handler does
                            // not redraw over the result.
                            ready = true;
                            AnalyticsManager.getInstance().logOpenClose("ModifiedStatus", getString(StringRes.open_breaker));

                            // Mode 1 order: mark the breaker busy, pause the communication layer,
                            // report the current breakerPos, grey out the zones, then ask the host
                            // to refresh.
                            if (mode == 1) {
                                if (getActivity() instanceof BreakerListener) {
                                    ((BreakerListener) getActivity()).onBreakerBusyChanged(true);
                                }
                                if (controller != null && controller.getCommunicationLayer() != null) {
                                    controller.getCommunicationLayer().pause();
                                }
                                if (getActivity() instanceof BreakerListener) {
                                    ((BreakerListener) getActivity()).onBreakerPosChanged(breakerPos);
                                }
                                resetDropZones();

                                if (getActivity() instanceof BreakerListener) {
                                    ((BreakerListener) getActivity()).refreshView();
                                }

                            } else if (mode == 4) {
                                if (bleClient != null) {
                                    String message = messageBundle != null &&
                                            messageBundle.containsKey("message") ?
                                            messageBundle.getString("message") : "";
                                    // The pending flag makes onStateChanged in mode 4 report
                                    // completion, and registerStateListener asks for fresh state
                                    // at once.
                                    bleClient.requestFile(PhoneProtocolConstants.PROT_SET, message);
                                    forceUnlockPending = true;
                                    bleClient.registerStateListener();
                                    showProgress();
                                }
                            } else {
                                if (bleClient != null) {
                                    // Without a stored value, nothing is sent and no flag is set,
                                    // so the drop has no visible effect.
                                    String pin = readStoredValue();
                                    if(pin != null && !pin.isEmpty()) {
                                        // The stored string is Base64 and is decoded to raw bytes
                                        // before sending. progressLayout must be bound here.
                                        byte buf[] = Base64.decode(pin, Base64.DEFAULT);
                                        bleClient.sendCommand(buf, PhoneProtocolConstants.PROT_SET);
                                        unlockPending = true;
                                        bleClient.registerStateListener();
                                        progressLayout.setVisibility(View.VISIBLE);
                                    }

                                }
                            }
                        }

                        break;

                    // Hover colours apply only after the drag has passed the ERMS zone. Exiting
                    // restores the current mode's green or blue.
                    case DragEvent.ACTION_DRAG_ENTERED:
                        if(dragOver) {
                            stateBar.setBackgroundColor(ContextCompat.getColor(getContext(),ColorRes.red));
                            v.setBackgroundResource(DrawableRes.background_circle_red2);
                        }
                        break;

                    case DragEvent.ACTION_DRAG_EXITED:
                        if(dragOver) {
                            v.setBackgroundResource(mode == 1 ?
                                    DrawableRes.background_circle_green :
                                    DrawableRes.background_circle_erms_blue);
                        }
                        break;

                    // Both drag flags are cleared here and in the other two listeners, whichever
                    // receives the end event first.
                    case DragEvent.ACTION_DRAG_ENDED:
                        closeDragging = false;
                        openDragging = false;
                        break;
                    case DragEvent.ACTION_DRAG_STARTED:
                        closeDropZone.setBackgroundResource(DrawableRes.background_circle_red2);
                        break;
                    default:
                        break;
                }
            }
            return true;
        }

        /**
         * Handles the progress dialog's back button: it dismisses the dialog and notifies the
         * host. forceUnlockPending stays set, so a later state event can still report completion.
         */
        private void onProgressCancelled(DialogInterface dialog, int button) {
            dialog.dismiss();
            if (getActivity() != null) {
                ((BreakerListener) getActivity()).onAlertDismissed();
            }
        }

        /**
         * Creates and shows the force-unlock progress dialog unless one is already showing, so
         * repeated drops do not stack dialogs.
         */
        public final void showProgress() {
            if (progressDialog != null && progressDialog.isShowing()) {
                return;
            }
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle(getString(StringRes.health_status_alert));
            progressDialog.setMessage(getString(StringRes.force_unlock_progress));
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(StringRes.btn_go_back),
                    (dialog, button) -> {
                        onProgressCancelled(dialog, button);
                    });
            progressDialog.show();
        }
    }

    /**
     * Listens on closeDropZone and acts only while openDragging is set, and only after dragOver.
     * Mode 1 hands the close to the host activity. Modes 2, 3 and 5 write the stored value as a
     * parameter, set the pending flag, then request state and show progress.
     */
    public class CloseDragListener implements View.OnDragListener {
        public boolean onDrag(View v, DragEvent event) {

            if (openDragging) {
                switch (event.getAction()) {
                    case DragEvent.ACTION_DROP:
                        if (dragOver) {
                            ready = true;
                            AnalyticsManager.getInstance().logOpenClose("ModifiedStatus", getString(StringRes.close_breaker));

                            // After the busy callback, mode 1 calls the host without an instanceof
                            // check. The break at the end skips the state request below.
                            if (mode == 1) {
                                if (getActivity() instanceof BreakerListener) {
                                    ((BreakerListener) getActivity()).onBreakerBusyChanged(false);
                                }
                                if (controller != null && controller.getCommunicationLayer() != null) {
                                    controller.getCommunicationLayer().stopCapture();
                                }
                                ((BreakerListener) getActivity()).onBreakerPosChanged(breakerPos);
                                resetDropZones();
                                
                                ((BreakerListener) getActivity()).refreshView();
                                break;

                            } else if (mode == 2 || mode == 3) { // Engage/Disengage.
                                 if (bleClient != null) {
                                     String pin = readStoredValue();
                                     if(pin != null && !pin.isEmpty()) {
                                        byte buf[] = Base64.decode(pin, Base64.DEFAULT);
                                        bleClient.writeParameter(buf, PhoneProtocolConstants.PROT_SET);
                                        lockPending = true;
                                     } else {
                                         // Returning early skips the state request and the
                                         // progress layout, so nothing appears pending when there
                                         // is no stored value or client.
                                         return true;
                                     }
                                 } else {
                                     return true;
                                 }
                            } else if (mode == 5) { // Add_Lock.
                                if (bleClient != null) {
                                    String pin = readStoredValue();
                                    if(pin != null && !pin.isEmpty()) {
                                        byte buf[] = Base64.decode(pin, Base64.DEFAULT);
                                        bleClient.writeParameter(buf, PhoneProtocolConstants.PROT_SET);
                                        addLockPending = true;
                                    } else {
                                        return true;
                                    }
                                } else {
                                    return true;
                                }
                            } else {
                                return true;
                            }
                            // Reached only after a command was written in modes 2, 3 or 5.
                            // progressLayout stays visible until onStateChanged sees no pending
                            // flag and hides it.
                            if(bleClient != null) {
                                bleClient.registerStateListener();
                                progressLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    // Hovering turns the zone green in mode 1 or blue in the ERMS modes, and
                    // leaving turns it back red.
                    case DragEvent.ACTION_DRAG_ENTERED:
                        if(dragOver) {
                            if (mode == 1) {
                                topBar.setBackgroundColor(ContextCompat.getColor(getContext(),ColorRes.material_green_a400));
                                v.setBackgroundResource(DrawableRes.background_circle_green);
                            } else {
                                topBar.setBackgroundColor(ContextCompat.getColor(getContext(),ColorRes.blue));
                                v.setBackgroundResource(DrawableRes.background_circle_erms_blue);
                            }
                        }
                        break;

                    case DragEvent.ACTION_DRAG_EXITED:
                        if(dragOver) {
                            v.setBackgroundResource(DrawableRes.background_circle_red2);
                        }
                        break;

                    case DragEvent.ACTION_DRAG_ENDED:
                        closeDragging = false;
                        openDragging = false;
                        break;
                    case DragEvent.ACTION_DRAG_STARTED:
                        openDropZone.setBackgroundResource(mode == 1 ?
                                DrawableRes.background_circle_green :
                                DrawableRes.background_circle_erms_blue);
                        break;
                }
            }
            return true;
        }
    }

    /**
     * Listens on the middle zone and takes no action on a drop. It records that the drag passed
     * over it, and on drag end it resets the drag flags and redraws the state if no counted drop
     * happened.
     */
    public class ErmsDragListener implements View.OnDragListener {
        /**
         * Called when a drag event is dispatched to a view. This allows listeners
         * to get a chance to override base View behavior.
         *
         * @param v     The View that received the drag event.
         * @param event The {@link DragEvent} object for the drag event.
         * @return {@code true} if the drag event was handled successfully, or {@code false}
         * if the drag event was not handled.
         */
        @Override
        public boolean onDrag(View v, DragEvent event) {
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_ENTERED:
                    // Colours depend on which handle is moving: red for the close handle,
                    // otherwise green in mode 1 or blue in the ERMS modes.
                    dragOver = true;
                    if (closeDragging) {
                        v.setBackgroundResource(DrawableRes.background_circle_red2);
                        topBar.setBackgroundColor(ContextCompat.getColor(getContext(),ColorRes.red));
                    } else if (mode == 1) {
                        v.setBackgroundResource(DrawableRes.background_circle_green);
                        stateBar.setBackgroundColor(ContextCompat.getColor(getContext(),ColorRes.material_green_a400));
                    } else {
                        v.setBackgroundResource(DrawableRes.background_circle_erms_blue);
                        stateBar.setBackgroundColor(ContextCompat.getColor(getContext(),ColorRes.blue));
                    }
                    break;
                case DragEvent.ACTION_DROP:
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    dragOver = false;
                    closeDragging = false;
                    openDragging = false;
                    // An abandoned drag in mode 1 redraws the breaker state, which brings back the
                    // hidden handle, but only once both control values are known. Modes 2 and 3
                    // redraw the ERMS state, and the other modes do not redraw here.
                    if (!ready && mode == 1 && autoCtl != null && remoteCtl != null) {
                        updateBreakerState();
                        break;
                    }
                    if (!ready && (mode == 2 || mode == 3)) {
                        updateErmsState();
                    }
                default:
                    break;
            }
            return true;
        }
    }

    /**
     * Looks up a cached CDC value in the shared CommonCache using the five given fields.
     */
    public final tCdcCommon getCdc(String device, String prefix, String lnClass, int lnInst, String dataObject) {
        return CommonCache.getInstance().getByFields(device, prefix, lnClass, lnInst, dataObject);
    }

    /**
     * Returns the stored Base64 string for the current communication layer version, or an empty
     * string if none is stored. Requires controller, its communication layer and preferences to be
     * set.
     */
    private String readStoredValue() {
        String key = controller.getCommunicationLayer().getVersion();
        return preferences.getString(key, "");
    }
}
