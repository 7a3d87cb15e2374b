/*
 * Guides the user through operating a circuit breaker over a device connection, choosing a help
 * panel from cached and live device records. initialize reads the records for breaker position,
 * charge indication, close capability, auto control, remote control and lock from the shared
 * CommonCache. It fills the status texts and the BreakerState model, then wires the buttons.
 * onResume asks the host activity to subscribe to updates; onBreakerReceived and onStateReceived
 * store each new record, update texts and state, and call refreshView to pick a panel. Breaker
 * commands pass through a caution popup and a PIN dialog, whose entry is sent over the host's
 * communication layer.
 */
package app.ui.assistant;

import app.ble.listeners.ConnectionProvider;
import app.ble.listeners.RecordListener;
import app.ui.fragments.BaseScreenFragment;

import analytics.AnalyticsTracker;
import app.res.DrawableRes;
import app.res.StringRes;
import app.ui.dialog.DangerAlertDialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import com.welvibex.communication.data.CommonCache;
import com.welvibex.communication.data.filter.CdcFilter;
import com.welvibex.communication.data.filter.RefFilter;
import com.welvibex.lanrotec.ui.models.BreakerState;
import com.welvibex.lanrotec.ui.utils.ChannelUtils;
import com.welvibex.lanrotec.ui.utils.PinInputPopup;
import com.welvibex.lanrotec.ui.utils.helper.BreakerControlHelper;
import com.welvibex.lanrotec.ui.utils.helper.CdcEnumMapper;
import com.welvibex.lanrotec.ui.views.ERMSVisibilityTextView;
import com.welvibex.materialui.widget.SEButton;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.ens.TCdcEnsControlLock;
import com.welvibex.pdm.cdc.ens.tCdcEnsCbChaInd;
import com.welvibex.pdm.cdc.ens.tCdcEnsCbClsCap;
import com.welvibex.pdm.cdc.ens.tCdcEnsCtlAuto;
import com.welvibex.pdm.cdc.ens.tCdcEnsCtlRem;
import com.welvibex.pdm.cdc.pdmbus.PdmCommandType;
import com.welvibex.pdm.cdc.tCdcDpc;
import com.welvibex.pdm.cdc.tCdcEns;
import com.welvibex.ui.utils.CdcSourceFilters;
import com.welvibex.ui.utils.dialog.ButtonDialogFragment;

import java.io.Serializable;
import java.util.ArrayList;

public class BreakerOperateFragment extends BaseScreenFragment {

    /**
     * Host activity, cast in initialize; its communication layer carries the PIN commands.
     */
    public ConnectionProvider connectionProvider;

    //TextViews
    public SETextView titleText;
    public SETextView introText;
    public SETextView openText;//open status
    public SETextView autoText;
    public SETextView remText;
    public SETextView noText;
    public SETextView statusText;
    public View statusContainer;

    //ImageView
    public ImageView breakerImage;

    //Layouts
    public View operateLayout;
    public View controlLayout;
    public View modeLayout;

    //Smartphone button
    public SEButton smartphoneBtn;
    public SEButton mechanicalBtn;
    //4 main buttons
    public SEButton autoButton;
    public SEButton closeButton;
    public SEButton lockButton;
    public SEButton manualButton;

    public ERMSVisibilityTextView visibilityText;

    /**
     * closeFlag, openFlag and remoteFlag record which action started last: the smartphone path
     * sets closeFlag, the auto button sets openFlag, and the lock button's PIN path sets
     * remoteFlag.
     */
    public boolean closeFlag = false;
    public boolean openFlag = false;
    public boolean remoteFlag = false;
    /**
     * Set by the close and manual buttons. In refreshView, closeRequested keeps the mode-change
     * panel and manualRequested keeps the control-change panel from replacing the conditions panel
     * that those buttons show.
     */
    public boolean closeRequested = false;
    public boolean manualRequested = false;
    public RecordListener subscriber;
    public BreakerControlHelper stateHelper = null; //helper for breaker control dialogs
    /**
     * While true, refreshView leaves the manual panel in place instead of showing the operate
     * view; each other panel that refreshView chooses resets it.
     */
    public boolean manualOperateShown = false;             //flag to prevent operate screen
    /**
     * Set when a PIN dialog opens and cleared when the user cancels it.
     */
    public boolean passwordPending = false;
    public int breakerMode = 0;                //breaker position at first read: 0 unknown, 1 open, 2 closed

    public DangerAlertDialog confirmDialog;        //caution popup to open or close the breaker smartly

    //callback listener to deal with fragment events
    @FunctionalInterface
    public interface BreakerHost{
        void notifyChanged();
    }

    //cdc nodes
    public tCdcDpc breakerPos;
    public tCdcEnsCbChaInd cbChaInd;
    public tCdcEnsCbClsCap cbClsCap;
    public tCdcEnsCtlAuto ctlAutoNode;
    public tCdcEnsCtlRem ctlRemNode;
    public TCdcEnsControlLock ctrlLock;

    public PinInputPopup passwordDialog;

    public BreakerControl control = new BreakerControl(); //control unit whose lock a protected session changes

    /**
     * Holds the control unit that the lock and unlock actions of this screen act on.
     */
    public static class BreakerControl {
        public final ControlUnit controlUnit = new ControlUnit();

        public ControlUnit getControlUnit() {
            return controlUnit;
        }
    }

    /**
     * Lock state of the control unit, as the last successful protected session left it.
     */
    public static class ControlUnit {
        public boolean locked;
        public boolean unlocked;

        public void setLocked(boolean locked) {
            this.locked = locked;
        }

        public void setUnlocked(boolean unlocked) {
            this.unlocked = unlocked;
        }
    }

    public BreakerState breakerState; //instance class to set breaker state

    public void initialize() {

        // Screen and channel are reported here and again in onResume, so each return to the screen
        // is tracked.
        AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "HelpOperateBreaker");
        AnalyticsTracker.getInstance().setUserProperty("Channel", ChannelUtils.getConnectionMode());

        if(getActivity() instanceof BreakerHost)
            ((BreakerHost)getActivity()).notifyChanged();

        // These casts require the host activity to implement ConnectionProvider and
        // RecordListener; otherwise initialize throws ClassCastException.
        connectionProvider = (ConnectionProvider)getActivity();
        subscriber = (RecordListener)getActivity();

        // The model must exist before the update methods below run, because they write into it.
        breakerState= new BreakerState();

        stateHelper = new BreakerControlHelper(getActivity());

        //Attach ErmsVisibility Text view
        visibilityText.attachToActivity(getActivity());

        //getting the breaker and CSWI node values
        breakerPos = (tCdcDpc) queryData(null, "", "XCBR", 1, "Pos");
        // Each record is looked up by logical node, instance 1 and data object name, and the
        // update methods skip a node that is null.
        cbChaInd=(tCdcEnsCbChaInd) queryData(null, "", "XCBR", 1, "CbChaInd");
        updateCbChaInd();
        cbClsCap=(tCdcEnsCbClsCap) queryData(null, "", "XCBR", 1, "CbClsCap");
        // Runs after both Pos and CbClsCap are read, because its open branch reads cbClsCap to set
        // ready-to-close.
        updateBreaker();

        ctlAutoNode = (tCdcEnsCtlAuto) queryData(null, "", "CSWI", 1, "CtlAuto");
        updateAutoText();

        ctlRemNode = (tCdcEnsCtlRem) queryData(null, "", "CSWI", 1, "CtlRem");
        updateRemText();

        // The lock record is only stored here; onLockClick reads it when the button is tapped.
        ctrlLock = (TCdcEnsControlLock) queryData(null,"","LPHD",1,"CtrlRemLockedBy");

        smartphoneBtn.setOnClickListener(new OperateClickListener());

        mechanicalBtn.setOnClickListener(this::onMechanicalClick);

        autoButton.setOnClickListener(this::onAutoClick);

        closeButton.setOnClickListener(this::onCloseClick);

        lockButton.setOnClickListener(this::onLockClick);

        manualButton.setOnClickListener(this::onManualClick);

        // Every node is loaded before the first refresh, so the first panel choice reflects the
        // cached state.
        refreshView();
    }


    //code for operating auto, rem, close, lock, manual
    private void onAutoClick(View view) {
        // Opens the PIN dialog in auto mode, so a submitted PIN is sent as SET_AUTO_MANU. A tap
        // after the fragment has lost its activity does nothing.
        if (getActivity() == null) {
            return;
        }

        //password entering dialog, setting auto parameter true
        showPasswordDialog(true);

        //assigning flags parameter to false for auto case
        closeFlag = false;
        openFlag = true;
        remoteFlag = false;
    }


    private void onLockClick(View view) {
        if (getActivity() == null) {
            return;
        }

        // When the lock record reads 1, only an information dialog is shown. Any other value, or
        // no record, opens the PIN dialog in non-auto mode.
        tCdcEns node = ctrlLock;

        //if locked, displays unlock dialog
        if(node != null && node.getStVal() == 1){

            ButtonDialogFragment f = ButtonDialogFragment.createWithYesButton(
                    getString(StringRes.ok_btn), getString(StringRes.io_lock_title), getString(StringRes.io_lock_msg), "");

            f.setListener(new DialogDismissListener(this));

            if (getActivity() != null)
                f.show(getActivity().getFragmentManager(), "");
        }

        else{
            //password entering dialog to set local lock
            showPasswordDialog(false);
            closeFlag = false;
            openFlag = false;
            remoteFlag = true;
        }
    }


    private void onManualClick(View view) {
        if (getActivity() == null) {
            return;
        }

        //setting the flag to be true
        manualRequested = true;

        // The conditions panel appears at once; manualRequested then keeps later refreshes from
        // switching to the control-change panel.
        showConditions();
    }


    private void onMechanicalClick(View view) {
        if (getActivity() == null) {
            return;
        }

        //showing the manual breaker operation
        manualOperateShown = true;
        // manualOperateShown keeps this panel through later refreshes that would otherwise end on
        // the operate view.
        titleText.setText(getString(StringRes.title_operate_manually));
        introText.setText(getString(StringRes.intro_operate));

        // The picture shows the opposite of the position at first read: open_breaker when the
        // breaker was first seen closed (mode 2), close_breaker for modes 0 and 1.
        if (breakerMode == 2)
            breakerImage.setImageResource(DrawableRes.open_breaker);
        else
            breakerImage.setImageResource(DrawableRes.close_breaker);

        breakerImage.setVisibility(View.VISIBLE);

        // Hiding all three button layouts leaves only the texts and the picture.
        operateLayout.setVisibility(View.GONE);
        controlLayout.setVisibility(View.GONE);
        modeLayout.setVisibility(View.GONE);
    }

    //Responsible for operating the breaker from the smartphone

    public class OperateClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (getActivity() == null) {
                return;
            }

            //getting AutoCtrl and RemCtrl values
            tCdcEns ctrlAuto = ctlAutoNode;

            // Operating from the phone is offered only when both CtlAuto and CtlRem read 0;
            // otherwise the helper explains which control blocks it. If either node is missing,
            // the tap does nothing.
            if(ctrlAuto != null && ctlRemNode != null) {

                boolean autoVal = ctrlAuto.getStVal() == 0;
                boolean remVal = ctlRemNode.getStVal() == 0;

                if (autoVal && remVal) {
                    // Passing false means a confirmed caution opens the PIN dialog in non-auto
                    // mode, whose entry is sent as OPERATE_BREAKER.
                    showCautionDialog(false);
                    closeFlag = true;
                    openFlag = false;
                    remoteFlag = false;
                } else {
                    stateHelper.showCannotCloseDialog(autoVal, remVal);
                }
            }
        }

        public final void showCautionDialog(final boolean isCloseAction){
            final String title = getString(StringRes.danger);
            final String message;
            // A position value of 2 swaps the middle paragraph from message2 to message4; the bold
            // first and last paragraphs stay the same.
            boolean isTrip = breakerPos.getStVal() == 2;
            if(isTrip){
                message = "<b>" +
                        getString(StringRes.breaker_caution_message1) +
                        "<br/> <br/></b>" +
                        getString(StringRes.breaker_caution_message4) +
                        "<br/> <br/> <b>" +
                        getString(StringRes.breaker_caution_message3) +
                        "</b>";
            } else {
                message = "<b>" +
                        getString(StringRes.breaker_caution_message1) +
                        "<br/> <br/></b>" +
                        getString(StringRes.breaker_caution_message2) +
                        "<br/> <br/> <b>" +
                        getString(StringRes.breaker_caution_message3) +
                        "</b>";
            }


            // Title and message go through Html.fromHtml, so the b and br tags render as bold text
            // and line breaks.
            confirmDialog = new DangerAlertDialog(getActivity(), Html.fromHtml(title), null, Html.fromHtml(message), null);

                confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(StringRes.i_understand_btn).toUpperCase(), (dialog, which) -> {
                    // The PIN dialog opens only while the helper's own passwordPending flag is
                    // false.
                    if (!stateHelper.passwordPending) {
                        showPasswordDialog(isCloseAction);
                    }
                });

                confirmDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(StringRes.cancel), (dialog, which) -> confirmDialog.dismiss());
                // The popup can be left only through its two buttons; touches outside it and the
                // back key do not dismiss it.
                confirmDialog.setCanceledOnTouchOutside(false);
                confirmDialog.setCancelable(false);
                confirmDialog.show();
        }
    }

    // callback for the password dialog
    public class PasswordCallback implements PinInputPopup.PinInputListener {

        /**
         * Fixed when the dialog is created: true sends SET_AUTO_MANU and false sends
         * OPERATE_BREAKER.
         */
        public boolean autoMode;
        public PasswordCallback(boolean isAutoMode){
            autoMode = isAutoMode;
        }

        @Override
        public void onSubmit(String value) {
            // An empty PIN keeps the dialog open with an error message and sends nothing.
            if(value.isEmpty()){
                passwordDialog.setErrorMessage(getString(StringRes.popup_password_empty));
            } else {
                //sends the command for auto mode or breaker operation
                passwordDialog.setLoading(true);
                // A command goes out only when the host provides a communication layer, and the
                // entered PIN is passed as the command argument.
                if (connectionProvider != null && connectionProvider.getCommunicationLayer() != null) {
                    if(autoMode){
                        connectionProvider.getCommunicationLayer().sendCommand(value, PdmCommandType.SET_AUTO_MANU);
                    } else {
                        connectionProvider.getCommunicationLayer().sendCommand(value, PdmCommandType.OPERATE_BREAKER);
                    }
                }
            }
        }

        @Override
        public void onCancel() {
            passwordPending = false;
        }
    }

    //method to show password dialog
    public final void showPasswordDialog(boolean isAutoMode){
        // PasswordCallback reaches the dialog through this field, so error and loading states go
        // to the most recently created popup.
        if(getActivity() != null) {
            passwordDialog = new PinInputPopup(getActivity(), getView(), true,
                    getString(StringRes.password_message),
                    "",
                    getString(StringRes.ok_btn), getString(StringRes.dialog_button_cancel),
                    new PasswordCallback(isAutoMode));
            passwordDialog.show();
            passwordPending = true;
        }
    }

    private void onCloseClick(View view) {
        if (getActivity() == null) {
            return;
        }

        // Same flow as the manual button, except that closeRequested suppresses the mode-change
        // panel rather than the control-change panel.
        closeRequested = true;

        showConditions();
    }

    @Override
    public void onResume(){
        super.onResume();
        AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "HelpOperateBreaker");
        AnalyticsTracker.getInstance().setUserProperty("Channel", ChannelUtils.getConnectionMode());

        //subscribes to the breaker, CSWI and LPHD records
        ArrayList<CdcFilter>filters = new ArrayList<>();
        // Each filter pairs a record type with the same reference fields that queryData uses.
        filters.add(new CdcFilter(ePdmType.tCdcDpc, new RefFilter(null, "", "XCBR", 1, "Pos"), null));
        filters.add(new CdcFilter(ePdmType.tCdcDpc, new RefFilter(null, "", "CSWI", 1, "Pos"), null));
        filters.add(new CdcFilter(ePdmType.tCdcEns, new RefFilter(null, "","XCBR", 1, "RkdPos"), null));
        filters.add(new CdcFilter(ePdmType.tCdcEns, new RefFilter(null, "", "XCBR", 1, "CbChaInd"), null));
        filters.add(new CdcFilter(ePdmType.tCdcEns, new RefFilter(null, "", "XCBR", 1, "CbClsCap"), null));
        filters.add(new CdcFilter(ePdmType.tCdcEns, new RefFilter(null, "", "CSWI", 1, "CtlAuto"), null));
        filters.add(new CdcFilter(ePdmType.tCdcEns, new RefFilter(null, "", "CSWI", 1, "CtlRem"), null));
        filters.add(new CdcFilter(ePdmType.tCdcEns, new RefFilter(null, "","LPHD", 1, "CtrlRemLockedBy"), null));
        // subscriber is assigned in initialize, so initialize must have run before the first
        // onResume.
        subscriber.onRecordsUpdated(filters);
    }



    /**
     * Chooses a panel by priority. For status 0: auto mode, remote control, not charged, tripped,
     * not ready, then the operate view. For status 1: auto, remote, charge when first seen open,
     * then the operate view. Any other status changes nothing. Example: position 1, CbClsCap 1,
     * charge 1, origin category not 8, and CtlAuto and CtlRem both 0 give status 0, ready and
     * charged, so the operate view shows.
     */
    public final void refreshView() {
        tCdcEns ctrlAuto = ctlAutoNode;
        tCdcEns ctrlRem = ctlRemNode;

        //////////////// Case where breaker is known to be opened //////////////////
        if(breakerState.getStatus() == 0){
            statusContainer.setVisibility(View.VISIBLE);

            // With auto on, the mode-change panel is shown unless the close button was used;
            // manualOperateShown is cleared in both cases.
            if(isAutoActive()){
                //AUTO case
                if(!closeRequested){
                    showModeChange();
                }
                manualOperateShown = false;
                return;
            } else if(isRemoteActive()){
                //REMOTE case
                if(!manualRequested){
                    showControlChange();
                }
                manualOperateShown = false;
                return;
            }

            //step:2 Breaker's state not Charged
            if(!breakerState.isCharged()){
                showChargeAction();
                manualOperateShown = false;
                return;
            }

            //step 3. Breaker Tripped
            if(breakerState.isTripped()){
                titleText.setText(getString(StringRes.reset_str));
                introText.setText(getString(StringRes.intro_reset));
                breakerImage.setImageResource(DrawableRes.reset_trip);
                breakerImage.setVisibility(View.VISIBLE);
                operateLayout.setVisibility(View.GONE);
                controlLayout.setVisibility(View.GONE);
                modeLayout .setVisibility(View.GONE);
                manualOperateShown = false;
                return;
            }

            //step 3. show conditions when the breaker is not ready to close
            if(!breakerState.isReadyToClose()){
                showConditions();
                manualOperateShown = false;
                return;
            }

            // A manual panel opened by the mechanical button survives updates for as long as the
            // breaker stays charged, untripped and ready.
            if(manualOperateShown){
                //manual operating - return
                return;
            }

            //step 4. finally show the operate layout, the breaker is ready to close
            showOperateView();
            return;
        }

        ///////////////// Case where breaker is known to be closed //////////////////
        if(breakerState.getStatus() == 1) {
            if(isAutoActive()){
                //auto case
                if(!closeRequested){
                    statusContainer.setVisibility(View.VISIBLE);
                    showModeChange();
                }
                manualOperateShown = false;
                return;
            } else if(isRemoteActive()){
                //REMOTE case
                if(!manualRequested){
                    statusContainer.setVisibility(View.VISIBLE);
                    showControlChange();
                }
                manualOperateShown = false;
                return;
            }
            //step 2. show conditions when auto or remote control is set
            boolean isEitherRemote = ctrlAuto != null && ctrlRem != null && ( ctrlAuto.getStVal() != 0 || ctrlRem.getStVal() != 0);
            if(isEitherRemote) {
                statusContainer.setVisibility(View.VISIBLE);
                manualOperateShown = false;
                showConditions();
                return;
            }

            //step 3. if the breaker was open at first read and is not charged, show the charge action
            boolean openedFirst = breakerMode == 1;
            boolean hasCharging = !breakerState.isCharged();
            if(openedFirst && hasCharging){
                statusContainer.setVisibility(View.VISIBLE);
                manualOperateShown = false;
                showChargeAction();
                return;
            }

            if(manualOperateShown){
                //manual operating - return
                return;
            }

            statusContainer.setVisibility(View.VISIBLE);
            showOperateView();
        }
    }

    /**
     * Each show method sets both texts and the visibility of the picture and the three layouts,
     * leaving at most one layout visible.
     */
    public final void showOperateView(){
        //show the operating view
        titleText.setText(getString(StringRes.title_operate));
        introText.setText(getString(StringRes.choice_operate_mode));
        breakerImage.setVisibility(View.GONE);
        operateLayout.setVisibility(View.VISIBLE);
        controlLayout.setVisibility(View.GONE);
        modeLayout.setVisibility(View.GONE);
        mechanicalBtn.setText(getString(StringRes.mechanical_pushbutton));
        smartphoneBtn.setText(getString(StringRes.smartphone));
    }

    public final void showConditions(){
        // breakerMode 2 (closed at first read) selects the opening-conditions texts; modes 0 and 1
        // select the closing ones.
        if(breakerMode == 2){
            titleText.setText(getString(StringRes.title_opening_conditions));
            introText.setText(getString(StringRes.intro_opening_codi));
        } else {
            titleText.setText(getString(StringRes.title_closing_conditions));
            introText.setText(getString(StringRes.intro_not_ready));
        }
        breakerImage.setVisibility(View.GONE);
        operateLayout.setVisibility(View.GONE);
        controlLayout.setVisibility(View.GONE);
        modeLayout.setVisibility(View.GONE);
    }

    public final boolean isAutoActive(){
        // Any nonzero value counts as active, and a missing node counts as inactive.
        return ctlAutoNode != null && ctlAutoNode.getStVal() != 0;
    }

    public final boolean isRemoteActive(){
        return ctlRemNode != null && ctlRemNode.getStVal() != 0;
    }

    public final void showModeChange(){
        titleText.setText(getString(StringRes.title_mode_change));
        introText.setText(getString(StringRes.change_mode_auto));
        breakerImage.setVisibility(View.GONE);
        operateLayout.setVisibility(View.GONE);
        controlLayout.setVisibility(View.GONE);
        modeLayout.setVisibility(View.VISIBLE);
    }

    public final void showChargeAction(){
        titleText.setText(getString(StringRes.title_charge_action));
        introText.setText(getString(StringRes.help_charge));
        breakerImage.setImageResource(DrawableRes.breaker_charge_help);
        breakerImage.setVisibility(View.VISIBLE);
        operateLayout.setVisibility(View.GONE);
        controlLayout.setVisibility(View.GONE);
        modeLayout.setVisibility(View.GONE);
    }

    public final void showControlChange(){
        titleText.setText(getString(StringRes.title_control_change));
        introText.setText(getString(StringRes.change_control_local));
        breakerImage.setVisibility(View.GONE);
        operateLayout.setVisibility(View.GONE);
        controlLayout.setVisibility(View.VISIBLE);
        modeLayout.setVisibility(View.GONE);
    }

    //method to receive Breaker node for an update
    public void onBreakerReceived(Context context, Intent intent) {
        Serializable serializable = intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");
        tCdcDpc node = (tCdcDpc) serializable;

        // The incoming record replaces the stored position only when CdcSourceFilters identifies
        // it as the breaker position; otherwise nothing changes.
        if(CdcSourceFilters.isBreakerPosition(node)){
            breakerPos = node;
            updateBreaker();
            refreshView();
        }
    }

    public void onStateReceived(Context context, Intent intent) {
        Serializable serializable = intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");
        tCdcEns node = (tCdcEns) serializable;
        // Records without a source are ignored. Each filter that matches replaces its node, and
        // the view is refreshed once per record.
        if(node.getSrc() != null){

            //breaker charge indication
            if(CdcSourceFilters.isCbChaInd(node)){
                cbChaInd = (tCdcEnsCbChaInd) node;
                updateCbChaInd();
            }

            //breaker capability to close
            if(CdcSourceFilters.isCloseCapability(node)){
                cbClsCap = (tCdcEnsCbClsCap) node;
                updateBreaker();
            }

            //CSWI - auto control
            if(CdcSourceFilters.isAutoControl(node)){
                ctlAutoNode = (tCdcEnsCtlAuto) node;
                if(ctlAutoNode != null){
                    autoText.setText(CdcEnumMapper.autoControlState(ctlAutoNode));
                }
            }

            //CSWI - remote control
            if(CdcSourceFilters.isControlRemote(node)){
                ctlRemNode = (tCdcEnsCtlRem) node;
                if(ctlRemNode != null){
                    remText.setText(CdcEnumMapper.localRemoteState(ctlRemNode));
                }
            }

            //Locked state for LPHD
            if(CdcSourceFilters.isControlLock(node)){
                // Only stored; the lock takes effect when the lock button is next tapped.
                ctrlLock = (TCdcEnsControlLock) node;

            }

            refreshView();
        }
    }
    @Override
    public boolean onBackPressed2() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nodes, model and helper are dropped here; initialize creates them again.
        breakerState = null;
        stateHelper = null;
        passwordDialog = null;
        ctlAutoNode = null;
        ctlRemNode = null;
        breakerPos = null;
        cbChaInd = null;
        cbClsCap = null;
        ctrlLock = null;
    }

    public final tCdcCommon queryData(String device, String idPrefix, String ln, int ind, String doName){
        // Every read goes to the process-wide CommonCache instance.
        return CommonCache.getInstance().getByFields(device, idPrefix, ln, ind, doName);
    }

    /**
     * Position 1 counts as open (status 0). CbClsCap 0 clears ready-to-close, 1 sets it, and any
     * other value or a missing node leaves it unchanged. Any other position counts as closed
     * (status 1, not tripped). The first known position fixes breakerMode, and later calls keep
     * it. With no position, both texts show unknown and the state is untouched.
     */
    public final void updateBreaker(){
        if(breakerPos != null){
            int breakerPostVal = breakerPos.getStVal();

            if(breakerPostVal == 1){
                if(breakerMode == 0) //if mode is unknown , we consider it as open case
                    breakerMode = 1;
                breakerState.setStatus(0);
                if (cbClsCap != null) {
                    int readyVal = cbClsCap.getStVal();
                    if (readyVal == 0) {
                        openText.setText(getString(StringRes.open_not_ready));
                        breakerState.setReadyToClose(false);
                    } else if (readyVal == 1) {
                        openText.setText(getString(StringRes.open_ready));
                        breakerState.setReadyToClose(true);
                    } else {
                        openText.setText(getString(StringRes.open));
                    }
                } else {
                    openText.setText(getString(StringRes.open));
                }
                // Example: position 1 with origin category 8 and a non-empty identity shows yes
                // and sets tripped; the early return skips the reset to false below.
                if (breakerPos.getOrigin() != null && breakerPos.getOrigin().getOrCat() == 8 && breakerPos.getOrigin().getOrIdent().length() > 0) {
                    noText.setText(getString(StringRes.yes_btn));
                    breakerState.setTripped(true);
                    return;
                } else {
                    noText.setText(getString(StringRes.no_btn));
                }
            } else{
                if(breakerMode == 0) //if mode is unknown , we consider it as closed case
                    breakerMode = 2;
                openText.setText(getString(StringRes.close));
                noText.setText(getString(StringRes.no_btn));
                breakerState.setStatus(1);
            }
            breakerState.setTripped(false);

        } else {
            openText.setText(getString(StringRes.unknown));
            noText.setText(getString(StringRes.unknown));
        }
    }

    public final void updateCbChaInd(){
        // Charge value 1 sets charged and 0 clears it; other values update only the text.
        if(cbChaInd != null){
            statusText.setText(getString(CdcEnumMapper.chargeState(cbChaInd)));
            if (cbChaInd.getStVal() == 1) {
                breakerState.setCharged(true);
            }
            if (cbChaInd.getStVal() == 0) {
                breakerState.setCharged(false);
            }
        }
    }

    public final void updateAutoText(){
        if(ctlAutoNode != null){
            autoText.setText(CdcEnumMapper.autoControlState(ctlAutoNode));
        }
    }

    public final void updateRemText(){
        if(ctlRemNode != null){
            remText.setText(CdcEnumMapper.localRemoteState(ctlRemNode));
        }
    }
}
