package com.welvibex.communication.bluetoothle.communication;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.usb.UsbDevice;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.bootstrap.StackManager;
import app.cdc.service.PdmCdcService;
import app.filecache.FileCacheManager;
import app.status.StatusSource;
import app.waveform.FileTransferSession;
import app.waveform.WaveformCaptureListener;

import bus.frame.assembly.RawWriter;

import bus.frame.sender.FrameTransmitter;

import com.welvibex.communication.bean.AppState;
import com.welvibex.communication.bluetoothle.communication.protocol.PhoneProtocolConstants;
import com.welvibex.communication.bluetoothle.communication.waveform.FileEventBroadcaster;
import com.welvibex.communication.bluetoothle.communication.waveform.WaveformCaptureManager;
import com.welvibex.communication.bluetoothle.communication.models.ConnectionStatus;
import com.welvibex.communication.bluetoothle.core.BaseBluetoothLeService;
import com.welvibex.communication.bluetoothle.core.BluetoothLeInterface;
import com.welvibex.communication.bluetoothle.core.BluetoothLeService_;
import com.welvibex.communication.bluetoothle.core.UsbSerialController;
import com.welvibex.communication.bluetoothle.core.UsbSerialService;
import com.welvibex.communication.bluetoothle.core.UsbService_;
import com.welvibex.communication.data.CommonCache;
import com.welvibex.communication.data.alarms.AlarmManagerConnected;
import com.welvibex.communication.data.filter.CdcFilter;
import com.welvibex.communication.data.filter.CdcFilterSet;
import com.welvibex.communication.logger.NovaLogger;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcOrigin;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.ens.tCdcEnsCtlAuto;
import com.welvibex.pdm.cdc.ens.tCdcEnsCtlRem;
import com.welvibex.pdm.cdc.pdmbus.PdmBus;
import com.welvibex.pdm.cdc.pdmbus.PdmCommandType;
import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;
import com.welvibex.pdm.cdc.pdmbus.iPdmReader;
import com.welvibex.pdm.cdc.tCdcBcr;
import com.welvibex.pdm.cdc.tCdcDpc;
import com.welvibex.pdm.cdc.tCdcSpc;
import com.welvibex.toli.tfs.ble.common.WaveformCapture;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Communication service that handles Bluetooth/USB connectivity and PDM operations.
 * This service manages the stack initialization, connectivity monitoring, and CDC processing.
 */
public class NovaCommunicationService extends Service implements CommunicationLayer, iPdmReader, RawWriter, FrameTransmitter {

    private static final String TAG = NovaCommunicationService.class.getSimpleName();

    /** Service connection for USB service binding */
    private final ServiceConnection usbConnection = new ServiceConnection() {
        /**
         * Called when the USB service is connected.
         * Broadcasts an initialization intent to notify other components.
         *
         * @param componentName The component name of the service
         * @param iBinder The service's communication channel
         */
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            mUsbService = ((UsbSerialService.UsbServiceBinder) iBinder).getService();
            broadcastAction("schneider.android.nova.ble.ACTION_SERVICE_INITIALIZED");
            logInfo("NovaCommunicationService connected to UsbService");
        }

        /**
         * Called when the USB service is disconnected.
         * Clears the reference to the disconnected service.
         *
         * @param componentName The component name of the service
         */
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mUsbService = null;
        }
    };

    /** Service connection for Bluetooth LE service binding */
    private ServiceConnection bluetoothConnection = new ServiceConnection() {
        /**
         * Called when the Bluetooth LE service is connected.
         * Initializes it and broadcasts the initialization result.
         *
         * @param componentName The component name of the service
         * @param iBinder The service's communication channel
         */
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // bindBleService and connectBluetooth both bind this connection; it is connected once.
            if (mBluetoothService != null) return;
            mBluetoothService = ((BaseBluetoothLeService.LocalBinder) iBinder).getService();
            if (!mBluetoothService.checkAdapter(getApplicationContext())) {
                broadcastAction("schneider.android.nova.ble.ACTION_SERVICE_INITIALIZED_ERROR");
                return;
            }
            broadcastAction("schneider.android.nova.ble.ACTION_SERVICE_INITIALIZED");
            logInfo("Bluetooth Service Initialized");
        }

        /**
         * Called when the Bluetooth LE service is disconnected.
         * Clears the reference to the disconnected service.
         *
         * @param componentName The component name of the service
         */
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothService = null;
        }
    };

    private final IBinder binder = new LocalBinder();
    private final Object stateLock = new Object();
    private final Object watchdogLock = new Object();

    /** Data preference settings controlling what CDC objects we receive */
    CdcFilterSet dataStore = new CdcFilterSet();

    /** Connection status and monitoring fields */
    final ConnectionStatus connectionStatus = ConnectionStatus.getInstance();
    private long lastActivityTime;
    private long lastDataTime;
    boolean servicesReady;
    private boolean servicesDiscovered;
    /** 0 = Bluetooth LE, 1 = USB */
    private int physicalLayerType = 0;

    /** Timeout configurations */
    private WatchdogHandler watchdogHandler = new WatchdogHandler();
    private boolean watchdogActive;
    private boolean inactivityTimerRunning;
    /**
     * Both handlers use the no-argument Handler constructor during field initialisation, so they
     * post to the Looper of the thread that constructs the service.
     */
    private InactivityHandler inactivityHandler = new InactivityHandler();

    /** Service instances and bindings */
    PdmCdcService pdmReaderHandle;
    PdmBus pdmBus;
    BluetoothLeInterface mBluetoothService;

    /** Waveform capture and file management */
    WaveformCaptureManager pdmCommunicator;
    FileCacheManager pdmContext;

    /** Physical layer interfaces */
    private UsbSerialController mUsbService;
    private FileEventBroadcaster mWaveformCallBack;

    /** Bluetooth GATT service components */
    private BluetoothGattService gattService;
    private BluetoothGattCharacteristic gattCharacteristic;

    private iPdmPublisher cdcPublisher;

    private static final HashMap<ePdmType, String> actionByPdmType = new HashMap<>();

    private AppState appSettings = AppState.getInstance();

    private FileTransferSession protocolSession;
    String deviceName;
    private boolean connectionStarted;

    /** Maps PDM types to their broadcast action strings */
    static {
        // dispatchCdc looks up each type's broadcast action here.
        actionByPdmType.put(ePdmType.tCdcAlcb, "schneider.android.nova.ble.ALCB_READ");
        actionByPdmType.put(ePdmType.tCdcAlmList, "schneider.android.nova.ble.ALMLIST_READ");
        actionByPdmType.put(ePdmType.tCdcAsg, "schneider.android.nova.ble.ASG_READ");
        actionByPdmType.put(ePdmType.tCdcBcr, "schneider.android.nova.ble.BCR_READ");
        actionByPdmType.put(ePdmType.tCdcCmv, "schneider.android.nova.ble.CMV_READ");
        actionByPdmType.put(ePdmType.TCdcHCmv, "schneider.android.nova.ble.HCMV_READ");
        actionByPdmType.put(ePdmType.tCdcDpc, "schneider.android.nova.ble.DPC_READ");
        actionByPdmType.put(ePdmType.tCdcDpl, "schneider.android.nova.ble.DPL_READ");
        actionByPdmType.put(ePdmType.tCdcEng, "schneider.android.nova.ble.ENG_READ");
        actionByPdmType.put(ePdmType.tCdcEns, "schneider.android.nova.ble.ENS_READ");
        actionByPdmType.put(ePdmType.tCdcInc, "schneider.android.nova.ble.INC_READ");
        actionByPdmType.put(ePdmType.tCdcIns, "schneider.android.nova.ble.INS_READ");
        actionByPdmType.put(ePdmType.tCdcLogEntry, "schneider.android.nova.ble.LOG_ENTRY_READ");
        actionByPdmType.put(ePdmType.tCdcMv, "schneider.android.nova.ble.MV_READ");
        actionByPdmType.put(ePdmType.tCdcSgcb, "schneider.android.nova.ble.SGCB_READ");
        actionByPdmType.put(ePdmType.tCdcSps, "schneider.android.nova.ble.SPS_READ");
        actionByPdmType.put(ePdmType.tCdcSpc, "schneider.android.nova.ble.SPC_READ");
        actionByPdmType.put(ePdmType.tCdcDps, "schneider.android.nova.ble.DPS_READ");
    }

    /**
     * Processes incoming CDC data.
     * Handles logging and broadcasting of the CDC data based on the PDM type.
     *
     * @param cdc The CDC data received from the PDM
     * @param timestamp The timestamp of the data reception
     */
    private void dispatchCdc(final tCdcCommon cdc, final long timestamp) {

        final ePdmType pdmType = cdc.getPdmType();

        String src;
        if(AppState.getInstance().isUsbReady()) {
            src = "[DEMO]";
        } else if(AppState.getInstance().isDemoMode()) {
            src = "[USB]";
        } else {
            src = "[BLE]";
        }

        src += " " + cdc.getSrc().getORef();

        logCdc(src, cdc.toString(), pdmType);

        // Unknown types are logged but never broadcast.
        if (pdmType != ePdmType.Unknown) {
            String action = actionByPdmType.get(pdmType);
            broadcastCdc(action, cdc, timestamp);
        }
    }

    /**
     * Starts a USB session for PDM communication.
     * Initializes the serial stack and sets up necessary handlers.
     */
    private void startPdmSession() {
        // The serial stack is started and given this writer before the main loop. Unlike
        // startBluetoothSession, an exception from runMainLoop here is not caught and ends the
        // setup.
        StackManager.startSerialStack(appSettings.isConnected());
        StackManager.sendSerialMessage(this);
        StackManager.runMainLoop();

        pdmBus = StackManager.pdmBus;
        pdmBus.AddPdmReader(this);

        WaveformCaptureListener config = StackManager.getConfig();
        pdmCommunicator = new WaveformCaptureManager(config, pdmContext, LocalBroadcastManager.getInstance(this)::sendBroadcast);

        if (deviceName != null) {
            pdmCommunicator.setDevice(deviceName);
        }

        StackManager.registerHandler(pdmCommunicator);
        protocolSession = StackManager.getStatusModel();

        mWaveformCallBack = new FileEventBroadcaster(LocalBroadcastManager.getInstance(this)::sendBroadcast);
        protocolSession.setCallback(mWaveformCallBack);

        pdmReaderHandle = StackManager.getPdmCdcService();
        StackManager.getDataModel();
    }

    /**
     * Broadcasts a CDC action with the provided data and validity.
     * Handles different broadcast methods based on the action type.
     *
     * @param action The broadcast action string
     * @param cdc The CDC data to broadcast
     * @param validity The validity period of the data
     */
    private void broadcastCdc(String action, tCdcCommon cdc, long validity) {
        Intent intent = new Intent(action);
        intent.putExtra("schneider.android.nova.ble.CHARAC", cdc);
        intent.putExtra("schneider.android.nova.ble.VALIDITY", validity);
        // Only ALCB_READ goes through Context.sendBroadcast; every other action goes through
        // the LocalBroadcastManager. The validity extra holds whatever the caller passes, which for
        // dispatchCdc is the creation timestamp.
        if (action.equalsIgnoreCase("schneider.android.nova.ble.ALCB_READ")) {
            sendBroadcast(intent);
        } else {
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    /**
     * Broadcasts the current connecting state to update UI components.
     */
    private void broadcastConnecting() {
        Intent intent = new Intent("schneider.android.nova.ble.CONNECTING_STATE_CHANGED");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Publishes a position command to the PDM.
     *
     * @param position The position value to set
     */
    private void publishPosition(int position) {
        tCdcDpc.Builder dpcBuilder = tCdcDpc.newBuilder();
        tCdcDpc dpcStructure = dpcBuilder.setSrc(PhoneProtocolConstants.PROT_SET)
                .setDst(new tCdcORef("/MTZ", "", "CSWI", 1, "Pos"))
                .setOrigin(new tCdcOrigin(3, PhoneProtocolConstants.PROT_SET.toString()))
                .setCtlNum(1)
                .setStSeld(true)
                .setStVal(position)
                .build();
        publishCdc(dpcStructure);
    }

    /**
     * Sets notification state for a Bluetooth characteristic.
     *
     * @param characteristic The Bluetooth characteristic to set notification for
     * @param enable True to enable, false to disable
     * @return True if successful, false otherwise
     */
    private boolean setCharacteristicNotify(BluetoothGattCharacteristic characteristic, boolean enable) {
        return mBluetoothService.setNotification(characteristic, enable);
    }

    /**
     * Stops the inactivity timer.
     */
    private void stopHeartbeat() {
        synchronized (stateLock) {
            inactivityTimerRunning = false;
            // Message code 1 belongs to InactivityHandler and has to match the code used in
            // startInactivityTimer and in its handleMessage.
            inactivityHandler.removeMessages(1);
        }
    }

    /**
     * Stops the data watchdog monitoring.
     */
    private void stopWatchdog() {
        synchronized (watchdogLock) {
            watchdogActive = false;
            // Message code 2 belongs to WatchdogHandler; removing it cancels the check queued by
            // startWatchdog or by the handler itself.
            watchdogHandler.removeMessages(2);
        }
    }

    /**
     * Updates the last activity timestamp to the current time.
     */
    private void updateActivityTime() {
        lastActivityTime = System.currentTimeMillis();
    }

    /**
     * Updates the last data received timestamp to the current time.
     */
    private void updateDataTime() {
        synchronized (watchdogLock) {
            lastDataTime = System.currentTimeMillis();
        }
    }

    /**
     * Starts the inactivity timer for the PDM connection.
     */
    private void startInactivityTimer() {
        inactivityTimerRunning = true;
        // Zero tells InactivityHandler that no activity has been recorded yet, so its first check
        // only reschedules.
        lastActivityTime = 0;
        // The first check runs at once and, with no activity recorded, queues the next one 1665000
        // ms later.
        inactivityHandler.sendEmptyMessage(1);
    }

    /**
     * Binds to the Bluetooth LE service.
     */
    private void bindBluetoothService() {
        Intent bleServiceIntent = new Intent(this, BluetoothLeService_.class);
        bindService(bleServiceIntent, bluetoothConnection, Service.BIND_AUTO_CREATE);
    }

    /**
     * Binds to the USB service.
     */
    private void bindUsbService() {
        Intent serialServiceIntent = new Intent(this, UsbService_.class);
        bindService(serialServiceIntent, usbConnection, Service.BIND_AUTO_CREATE);
    }

    /**
     * Starts the data watchdog for monitoring data flow.
     */
    private void startWatchdog() {
        watchdogActive = true;
        // Starting from the current time gives the link the full 5000 ms before a check can
        // release it; the immediate first check only re-arms.
        lastDataTime = System.currentTimeMillis();
        watchdogHandler.sendEmptyMessage(2);
    }

    /**
     * Connects to Bluetooth service or broadcasts initialization for existing connection.
     */
    private void connectBluetooth() {
        // When the service is already bound, the initialized broadcast is repeated so callers get
        // the same signal either way.
        if (mBluetoothService == null) {
            bindBluetoothService();
        } else {
            broadcastAction("schneider.android.nova.ble.ACTION_SERVICE_INITIALIZED");
        }
    }

    /**
     * Connects to USB service or broadcasts initialization for existing connection.
     */
    private void connectUsb() {
        // When the service is already bound, the initialized broadcast is repeated so callers get
        // the same signal either way.
        if (mUsbService == null) {
            bindUsbService();
        } else {
            broadcastAction("schneider.android.nova.ble.ACTION_SERVICE_INITIALIZED");
        }
    }

    /**
     * Finds a Bluetooth GATT characteristic by its UUID.
     *
     * @param characteristicUuid UUID of the characteristic
     * @param service Bluetooth GATT service containing the characteristic
     * @return The found characteristic, or the last found one if the service is null
     */
    private BluetoothGattCharacteristic findCharacteristic(String characteristicUuid, BluetoothGattService service) {
        // gattCharacteristic keeps the last lookup result, so a null service returns the
        // previously found characteristic rather than null.
        if (service != null) {
            gattCharacteristic = mBluetoothService.getCharacteristic(service, UUID.fromString(characteristicUuid));
        }
        return gattCharacteristic;
    }

    /**
     * Finds a Bluetooth GATT service by its UUID.
     *
     * @param serviceUuid UUID of the service
     * @return The found service or null
     */
    private BluetoothGattService findService(String serviceUuid) {
        // gattService is overwritten by every lookup, null results included.
        gattService = mBluetoothService.getService(UUID.fromString(serviceUuid));
        return gattService;
    }

    /**
     * Notifies that the configuration has changed.
     */
    private void notifyConfigChanged() {
        // The publisher, when set, is told through IChangedMyMind that the filters changed; the
        // change also counts as activity.
        if (cdcPublisher != null) {
            cdcPublisher.IChangedMyMind();
        }
        updateActivityTime();
    }

    /**
     * Checks if the Bluetooth adapter is in ON state.
     *
     * @return True if Bluetooth is ON, false otherwise
     */
    private boolean isBluetoothStateOn() {
        return mBluetoothService.getPriority() == BluetoothAdapter.STATE_ON;
    }

    /**
     * Broadcasts a log entry for UI display.
     *
     * @param logModel The log model to broadcast
     */
    private void broadcastLog(NovaLogger.LogModel logModel) {
        Intent intent = new Intent("schneider.android.nova.ble.NEW_LOG");
        intent.putExtra("schneider.android.nova.ble.LOG", logModel);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Logs a CDC-related message with details.
     *
     * @param src Source description
     * @param msg Message content
     * @param type PDM type for categorization
     */
    private void logCdc(String src, String msg, ePdmType type) {
        if (appSettings.isConnected()) {
            NovaLogger.LogModel log = NovaLogger.logWithDetails(TAG, src, msg, type);
            broadcastLog(log);
        }
    }

    /**
     * Handler for inactivity timeout monitoring.
     * Disconnects from PDM when inactivity limit is reached.
     */
    private class InactivityHandler extends Handler {
        /**
         * Processes inactivity-related messages.
         * Monitors connection activity to enforce an inactivity timeout of 30 minutes.
         * Sends warning and disconnects when timeout thresholds are reached.
         *
         * @param message The message to handle
         */
        @Override
        public void handleMessage(Message message) {
            // 1800000 ms is 30 minutes and 135000 ms is 2 minutes 15 seconds. Without recorded
            // activity, the next check comes 1665000 ms (27 minutes 45 seconds) later.
            final long disconnectionLimit = 1800000L;
            final long imminentWarningOffset = 135000L;

            // Another message code, a stopped timer or a lost link ends the loop here without
            // rescheduling, so checks resume only after startInactivityTimer is called again.
            if (message.what != 1 || !inactivityTimerRunning || !isConnected()) {
                return;
            }

            long nextDelay = disconnectionLimit - imminentWarningOffset;
            long currentTime = System.currentTimeMillis();

            // A zero lastActivityTime, as set by startInactivityTimer, skips the measurement and
            // only reschedules with the default delay. Example: activity 20 minutes ago gives an
            // elapsed time of 1200000 and a remaining time of 600000, so the next check comes
            // 465000 ms later, at 27:45. That check finds 135000 left and warns.
            if (lastActivityTime != 0) {
                long elapsedTime = currentTime - lastActivityTime;
                long remainingTime = disconnectionLimit - elapsedTime;
                nextDelay = remainingTime - imminentWarningOffset;

                if (elapsedTime >= disconnectionLimit) {
                    release();
                    stopHeartbeat();
                } else if (remainingTime <= imminentWarningOffset) {
                    // warn about the imminent disconnection and check again when the limit is reached
                    broadcastAction("schneider.android.nova.ble.ACTION_IMMINENT_INACTIVITY_DISCONNECTION");
                    // Rescheduling with exactly the remaining time lands the next check on the
                    // limit, where elapsedTime >= disconnectionLimit releases the connection.
                    nextDelay = remainingTime;
                }
            }

            // stopHeartbeat above clears inactivityTimerRunning, so no further check is queued
            // after an inactivity release.
            if (inactivityTimerRunning) {
                inactivityHandler.sendEmptyMessageDelayed(1, nextDelay);
            }
        }
    }

    /**
     * Handler for data timeout watchdog.
     * Monitors for data receipt and disconnects if necessary.
     */
    private class WatchdogHandler extends Handler {
        /**
         * Processes watchdog-related messages.
         * Monitors data activity to enforce a watchdog timeout of 5 seconds.
         * Disconnects from PDM when data timeout threshold is reached.
         *
         * @param message The message to handle
         */
        @Override
        public void handleMessage(Message message) {
            // The check runs every 7000 ms and releases once more than 5000 ms have passed since
            // the last CDC. A silent link is therefore dropped roughly 5 to 12 seconds after its
            // last data.
            final long updateInterval = 7000L;
            final long dataTimeout = 5000L;

            // While the USB-ready state is set, the watchdog neither re-arms nor releases; it only
            // reacts below when the link is down.
            if (message.what == 2 && watchdogActive && !appSettings.isUsbReady() && isConnected()) {
                long nextDelay = updateInterval;

                // The watchdog re-arms only while the inactivity timer runs, so stopHeartbeat also
                // ends this loop after its current pass. The next pass is queued before the
                // timeout test, so a release below is followed by stopWatchdog to cancel it.
                if (inactivityTimerRunning) {
                    watchdogHandler.sendEmptyMessageDelayed(2, nextDelay);
                }

                long currentTime = System.currentTimeMillis();

                // The data timeout applies only while the filter set's enabled flag is false,
                // which is how every filter setter in this class leaves it.
                if (!dataStore.isEnabled() && currentTime - lastDataTime > dataTimeout) {
                    release();
                    stopWatchdog();
                }
            } else if (!isConnected()) {
                stopHeartbeat();
                stopWatchdog();
                broadcastAction("schneider.android.nova.ble.PHYSICAL_LAYER_DISCONNECTED");
            }
        }
    }

    /**
     * Returns the file provided by the capture manager.
     *
     * @return The file
     */
    @Override
    public File getLogFile() {
        return pdmCommunicator.getCaptureDirectory();
    }

    /**
     * Determines if this listener is interested in a specific CDC.
     *
     * @param pdmType Type of PDM
     * @param src Source reference
     * @param dst Destination reference
     * @return True if interested, false otherwise
     */
    @Override
    public boolean AreYouInterrestIn(ePdmType pdmType, tCdcORef src, tCdcORef dst) {
        StringBuilder stringBuilder = new StringBuilder().append("AreYouInterrestIn ").append(" ");
        stringBuilder.append(pdmType.name()).append(", src = ").append(src);
        stringBuilder.append(", dst = ").append(dst).append(" -> ");

        // Interest requires a non-empty filter set whose enabled flag is false and a matching
        // filter; otherwise every CDC is declined.
        return !dataStore.isEnabled() && !dataStore.isEmpty()
                ? dataStore.matches(pdmType, src, dst) : false;
    }

    /**
     * Requests all waveform captures.
     */
    @Override
    public void reset() {
        pdmCommunicator.requestAllCaptures();
    }

    /**
     * Starts a Bluetooth session for PDM communication.
     * Enables notifications, initializes the stack and sets up necessary handlers.
     */
    void startBluetoothSession() {
        StackManager.startEthernetStack(appSettings.isConnected());
        StackManager.sendEthernetMessage(this);

        // Notifications are enabled on characteristic ...0401 of service ...0400 before the main
        // loop runs. Incoming data is fed to the stack only when it carries that characteristic's
        // UUID.
        setCharacteristicNotify(findCharacteristic("a0000401-0451-4000-b000-000000000001", findService("a0000400-0451-4000-b000-000000000001")), true);
        // A failure in runMainLoop is only logged, and the rest of the session setup still runs.
        try {
            StackManager.runMainLoop();
        } catch (Exception err) {
            Log.e(TAG, err.getMessage(), err);
        }

        // pdmBus is read only after runMainLoop. publishCdc, sendCommand, sendFrame and restart
        // all go through this field.
        pdmBus = StackManager.pdmBus;
        pdmBus.AddPdmReader(this);

        WaveformCaptureListener config = StackManager.getConfig();
        pdmCommunicator = new WaveformCaptureManager(config, pdmContext, LocalBroadcastManager.getInstance(this)::sendBroadcast);
        protocolSession = StackManager.getStatusModel();
        mWaveformCallBack = new FileEventBroadcaster(LocalBroadcastManager.getInstance(this)::sendBroadcast);
        protocolSession.setCallback(mWaveformCallBack);

        // setDevice here applies a name that was set before the session existed; setAddress
        // applies later changes.
        if (deviceName != null) {
            pdmCommunicator.setDevice(deviceName);
        }

        StackManager.registerHandler(pdmCommunicator);

        pdmReaderHandle = StackManager.getPdmCdcService();
        StackManager.getDataModel();
    }

    /**
     * Handles waveform capture event.
     * Downloads the captured waveform.
     *
     * @param capture The waveform capture to process
     */
    @Override
    public void onWaveformCaptured(WaveformCapture capture) {
        pdmCommunicator.requestDownload(capture);
    }

    /**
     * Gets the remaining timeout duration before automatic disconnection.
     *
     * @return The remaining timeout time in milliseconds
     */
    @Override
    public long getTimestamp() {
        // The result is 1800000 ms minus the time since the last activity. Activity 10 minutes ago
        // gives 1200000. While lastActivityTime is 0, the result is far below zero.
        long currentTime = System.currentTimeMillis();
        long actualTimeOut;

        synchronized (stateLock) {
            actualTimeOut = 1800000L - (currentTime - lastActivityTime);
        }
        return actualTimeOut;
    }

    /**
     * Retrieves the PDM settings handler.
     *
     * @return The PDM settings handler
     */
    @Override
    public PdmCdcService getSettings() {
        return pdmReaderHandle;
    }

    /**
     * Configures PDM parameters.
     *
     * @param ornLDName Logical device name
     * @param ORefLN Logical node
     * @param ornLNIdx Logical node index
     * @param doName Data object name
     * @param stVal Status value to set
     */
    @Override
    public void configure(String ornLDName, String ORefLN, int ornLNIdx, String doName, boolean stVal) {
        tCdcSpc.Builder spcBuilder = tCdcSpc.newBuilder();
        tCdcSpc configureSpcMsg = spcBuilder.setSrc(PhoneProtocolConstants.PROT_SET)
                .setDst(new tCdcORef("/MTZ", ornLDName, ORefLN, ornLNIdx, doName))
                .setStVal(stVal)
                .build();
        publishCdc(configureSpcMsg);
    }

    /**
     * Sets the communication state and connection type.
     *
     * @param integer Physical layer type (0 = Bluetooth LE, 1 = USB)
     */
    @Override
    public void setState(int integer) {
        // Values other than 0 and 1 leave the layer and the bindings untouched.
        switch (integer) {
            case 0:
                physicalLayerType = integer;
                connectBluetooth();
                break;
            case 1:
                physicalLayerType = integer;
                connectUsb();
                break;
            default:
                break;
        }
    }

    /**
     * Handles USB device attachment.
     * Requests permission for the attached USB device.
     *
     * @param device The attached USB device
     */
    @Override
    public void onUsbAttached(UsbDevice device) {
        if (physicalLayerType != 1) {
            throw new WrongPhysicalLayerException("The method deviceContainsServices exists only for OTG.");
        }
        mUsbService.requestPermission(device);
    }

    /**
     * Adds data sources to the PDM configuration.
     *
     * @param openSet List of data source identifiers
     */
    @Override
    public void setDataSources(List<CdcFilter> openSet) {
        dataStore.addAll(openSet);
        // Every filter change leaves the enabled flag false, which keeps AreYouInterrestIn
        // matching and the watchdog timeout in force.
        dataStore.setEnabled(false);
        notifyConfigChanged();
    }

    /**
     * Publishes the remote control (CtlRem) command.
     *
     * @param dataSelected Boolean value indicating enabled state
     */
    @Override
    public void setEnabled(boolean dataSelected) {
        tCdcORef src = PhoneProtocolConstants.PROT_SET;
        tCdcORef dst = new tCdcORef("/MTZ", "", "CSWI", 1, "CtlRem");
        // true publishes 1 and false publishes 0.
        tCdcCommon logEntry = new tCdcEnsCtlRem(src, dst, dataSelected ? 1 : 0);
        publishCdc(logEntry);
    }

    /**
     * Requests the waveform captures starting from the given sequence number.
     *
     * @param parseInteger Sequence number to start from
     */
    @Override
    public void setTimeout(int parseInteger) {
        pdmCommunicator.requestCapturesFromSeq(parseInteger);
    }

    /**
     * Adds a listener for data changes.
     *
     * @param queryId Query identifier
     */
    @Override
    public void addDataListener(CdcFilter queryId) {
        dataStore.add(queryId);
        dataStore.setEnabled(false);
        notifyConfigChanged();
    }

    /**
     * Sets the system timestamp.
     *
     * @param timeValue Timestamp value
     */
    @Override
    public void setTimestamp(long timeValue) {
        tCdcBcr.Builder cdcBuilder = tCdcBcr.newBuilder();
        tCdcBcr remoteClockRead = cdcBuilder.setSrc(PhoneProtocolConstants.PROT_SET)
                .setDst(new tCdcORef("/MTZ", "", "LPHD", 1, "DTSource"))
                .setActVal(timeValue)
                .setTime(new tCdcTime(System.currentTimeMillis()))
                .build();
        publishCdc(remoteClockRead);
    }

    /**
     * Sets the device address for PDM communication.
     *
     * @param deviceName The device address
     */
    @Override
    public void setAddress(String deviceName) {
        // A null or unchanged name is ignored. Before a session exists, the name is only stored
        // and is applied when the capture manager is built.
        if (deviceName == null || deviceName.equals(this.deviceName)) {
            return;
        }

        this.deviceName = deviceName;

        if (pdmCommunicator != null) {
            pdmCommunicator.setDevice(deviceName);
        }
    }

    /**
     * Opens a protected session for the given command and broadcasts the result.
     *
     * @param password Password for the session
     * @param command The command type
     */
    @Override
    public void sendCommand(String password, PdmCommandType command) {
        // The result code from the user management is broadcast unchanged.
        int result = pdmBus.GetPdmUserMngt().OpenSession(PhoneProtocolConstants.PROT_SET, password, command);

        Intent intent = new Intent("schneider.android.nova.ble.PROTECTED_OPEN_SESSION_ACTION");
        intent.putExtra("schneider.android.nova.ble.PROTECTED_SESSION_RESULT", result);

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Opens a protected session and broadcasts the result.
     *
     * @param password Password for the session
     */
    @Override
    public void sendFrame(String password) {
        int result = pdmBus.GetPdmUserMngt().OpenSession(PhoneProtocolConstants.PROT_SET, password);

        Intent intent = new Intent("schneider.android.nova.ble.PROTECTED_OPEN_SESSION_ACTION");
        intent.putExtra("schneider.android.nova.ble.PROTECTED_SESSION_RESULT", result);

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Sets the publisher for PDM data.
     *
     * @param publisher The PDM publisher
     */
    @Override
    public void SetThePublisher(iPdmPublisher publisher) {
        // AlarmManagerConnected is installed with each non-null publisher and uninstalled on null,
        // so its lifetime follows the publisher.
        cdcPublisher = publisher;

        if(publisher == null){
            AlarmManagerConnected.uninstall();
        } else {
            AlarmManagerConnected.install(this, cdcPublisher);
        }
    }

    /**
     * Processes a new CDC received from the PDM.
     * Own published CDCs are only logged; others are cached and broadcast, and the first one
     * marks the connection as established and starts the timers.
     *
     * @param sntpMessage The CDC message
     * @param creationTs The creation timestamp
     */
    @Override
    public void TakeNewCdc(tCdcCommon sntpMessage, long creationTs) {
        // A null CDC is dropped before anything touches the cache or the connection state.
        if (sntpMessage == null) {
            return;
        }

        Log.d("TakeNewCdc", sntpMessage + "");

        // CDCs whose source logical device is "/Phone" are treated as this side's own
        // publications. They are logged but neither cached nor broadcast, and they do not refresh
        // the watchdog.
        if ("/Phone".equals(sntpMessage.getSrc().getLDName())) {
            logCdc("publish cdc: " + sntpMessage.getSrc().getORef(), sntpMessage.toString(), sntpMessage.getPdmType());
        } else {
            // Adjusting before caching makes the cache and the broadcast carry the same adjusted
            // object.
            sntpMessage = SettingsAdjuster.adjustCommon(sntpMessage);

            CommonCache.getInstance().put(sntpMessage, creationTs);
            dispatchCdc(sntpMessage, creationTs);

            // connect and resetConnection clear connectionStarted, so only the first CDC from
            // the device on each connection sets progress to 100 and starts both timers.
            if (!connectionStarted) {
                connectionStarted = true;
                synchronized (connectionStatus) {
                    connectionStatus.setConnectionProgress(100);
                    connectionStatus.setConnectionState(ConnectionStatus.ConnectionState.CONNECTED);
                    connectionStatus.setStatus(2);
                    broadcastConnecting();
                }

                startInactivityTimer();
                startWatchdog();
            }
            // The data time is refreshed after startWatchdog, so every CDC from the device, the
            // first included, counts as data flow for the watchdog.
            updateDataTime();
        }
    }

    /**
     * Terminates the current connection and resets application state.
     */
    @Override
    public void release() {

        // The physical link is dropped first, then the stacks are reset and this reader detached.
        // Cached CDCs and filters are cleared last, so the next connection starts empty.
        if (physicalLayerType == 0) {
            mBluetoothService.disconnect();
        } else if (1 == physicalLayerType) {
            mUsbService.close();
        }

        StackManager.resetStacks();

        PdmBus bus = StackManager.pdmBus;
        // The reader is removed only when a bus is present.
        if (bus != null) {
            bus.RemovePdmReader(this);
        }

        CommonCache.getInstance().clear();
        dataStore.clear();

        logInfo("DISCONNECT");
    }

    /**
     * Checks if the connection to the PDM is active.
     *
     * @return true if connected, false otherwise
     */
    @Override
    public boolean isConnected() {
        // A Bluetooth link counts as connected only with connection mode 2, the adapter on and the
        // required services confirmed. Any other layer value returns false.
        if (physicalLayerType == 0) {
            return (mBluetoothService.getConnectionMode() == 2 &&
                    isBluetoothStateOn() &&
                    servicesReady);
        } else if (1 == physicalLayerType) {
            return mUsbService.isOpen();
        }
        return false;
    }

    /**
     * Gets the current connection state.
     * This method is for Bluetooth connections only.
     *
     * @return The connection state
     * @throws WrongPhysicalLayerException if used with non-Bluetooth connection
     */
    @Override
    public int getConnectionState() {
        if (physicalLayerType != 0) {
            throw new WrongPhysicalLayerException();
        }
        return mBluetoothService.getConnectionState();
    }

    /**
     * Broadcasts an action intent locally.
     *
     * @param action The action to broadcast
     */
    void broadcastAction(final String action) {
        final Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Drops the physical link of the current layer; the loss is then reported as
     * PHYSICAL_LAYER_DISCONNECTED, as for a link lost on its own.
     */
    @Override
    public void disconnect() {
        if (physicalLayerType == 0) {
            if (mBluetoothService != null) mBluetoothService.disconnect();
        } else {
            disconnectUsb();
        }
    }

    /**
     * Closes the service interface of the current physical layer.
     */
    @Override
    public void close() {
        if (physicalLayerType == 0) {
            if (mBluetoothService != null) mBluetoothService.close();
        } else {
            if (mUsbService != null) mUsbService.close();
        }
    }

    /**
     * Closes the protected session and broadcasts the result.
     */
    @Override
    public void restart() {
        // The close result is broadcast unchanged under the session result key.
        int result = pdmBus.GetPdmUserMngt().CloseSession(PhoneProtocolConstants.PROT_SET);

        Intent intent = new Intent("schneider.android.nova.ble.PROTECTED_CLOSE_SESSION_ACTION");
        intent.putExtra("schneider.android.nova.ble.PROTECTED_SESSION_RESULT", result);

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Establishes Bluetooth connection to PDM.
     * This method is for Bluetooth connections only.
     *
     * @param string Device address or identifier
     * @return true if connection initiated successfully, false otherwise
     * @throws WrongPhysicalLayerException if used with non-Bluetooth connection
     */
    @Override
    public boolean connect(String string) {
        if (physicalLayerType != 0) {
            throw new WrongPhysicalLayerException();
        }

        // The stack is started before the link is requested; startBluetoothSession starts it again
        // once the services are confirmed.
        StackManager.startEthernetStack(appSettings.isConnected());
        StackManager.sendEthernetMessage(this);

        updateActivityTime();
        // Clearing deviceName lets the next setAddress take effect even when it repeats the
        // previous name, because setAddress ignores an unchanged name.
        deviceName = null;

        if(pdmCommunicator != null){
            pdmCommunicator.clearCaptures();
        }

        // The flags are cleared before mBluetoothService.connect, so callbacks from the new
        // attempt start from a clean discovery and readiness state.
        servicesDiscovered = false;
        servicesReady = false;
        connectionStarted = false;

        boolean initialized = mBluetoothService.connect(string);

        // The status is reset and broadcast on both outcomes; a failed connect request is reported
        // with state ERROR and status 5.
        synchronized (connectionStatus) {
            connectionStatus.reset();
            connectionStatus.setConnectionProgress(0);

            if (initialized) {
                connectionStatus.setConnectionState(ConnectionStatus.ConnectionState.CONNECTING);
            } else {
                connectionStatus.setConnectionState(ConnectionStatus.ConnectionState.ERROR);
                connectionStatus.setStatus(5);
            }
            broadcastConnecting();
        }

        return initialized;
    }

    /**
     * Binds to the BLE or USB service, depending on the application mode.
     *
     * @param context Application context
     * @return always true
     */
    @Override
    public boolean bindBleService(Context context) {
        // Demo mode selects USB (1), otherwise Bluetooth LE (0). This overrides the layer chosen
        // in onBind.
        physicalLayerType = appSettings.isDemoMode() ? 1 : 0;

        if (physicalLayerType == 0) {
            bindBluetoothService();
        } else {
            bindUsbService();
        }

        return true;
    }

    /**
     * Verifies if the connected device provides required Bluetooth services.
     * This method is for Bluetooth connections only.
     *
     * @return true if required services are found, false otherwise
     * @throws WrongPhysicalLayerException if used with non-Bluetooth connection
     */
    boolean hasRequiredServices() {
        if (physicalLayerType != 0) {
            throw new WrongPhysicalLayerException("The method deviceContainsServices exists only for Bluetooth.");
        }

        // Service ...0400 with characteristic ...0401 carries notifications in, and service
        // ...0500 with characteristic ...0501 is used by write; all four must exist.
        BluetoothGattService mservice = findService("a0000400-0451-4000-b000-000000000001");

        if (mservice == null) {
            return false;
        }

        BluetoothGattCharacteristic charac = findCharacteristic("a0000401-0451-4000-b000-000000000001", findService("a0000400-0451-4000-b000-000000000001"));
        if (charac == null) {
            return false;
        }

        BluetoothGattService perfService = findService("a0000500-0451-4000-b000-000000000001");
        if (perfService == null) {
            return false;
        }

        charac = findCharacteristic("a0000501-0451-4000-b000-000000000001", findService("a0000500-0451-4000-b000-000000000001"));

        return charac != null;
    }

    /**
     * Checks if a connection is currently in progress.
     *
     * @return true if the connection state is CONNECTING, false otherwise
     */
    @Override
    public boolean isRunning() {
        return ConnectionStatus.ConnectionState.CONNECTING == ConnectionStatus.getInstance().getConnectionState();
    }

    /**
     * Transmits data to the PDM over USB.
     *
     * @param data byte array to be transmitted
     * @return true if transmission was successful, false otherwise
     */
    @Override
    public boolean transmit(byte[] data) {
        // Short-circuiting returns false on Bluetooth without touching mUsbService, and a closed
        // port is never written.
        return physicalLayerType == 1 && mUsbService.isOpen() && mUsbService.write(data);
    }

    /**
     * Establishes USB connection to PDM device.
     * This method is for USB connections only.
     *
     * @param usbDevice USB device to connect to
     * @return true if connection initialized successfully, false otherwise
     * @throws WrongPhysicalLayerException if used with non-USB connection
     */
    @Override
    public boolean isUsbDevice(UsbDevice usbDevice) {
        if (physicalLayerType != 1) {
            throw new WrongPhysicalLayerException();
        }

        if(pdmCommunicator != null){
            pdmCommunicator.clearCaptures();
        }

        synchronized (connectionStatus) {
            connectionStatus.setConnectionState(ConnectionStatus.ConnectionState.CONNECTING);
            connectionStatus.setConnectionProgress(25);
            broadcastConnecting();
        }

        // Progress is 25 before the port opens and 75 after. The USB path marks CONNECTED before
        // any CDC arrives, and the first CDC then sets 100.
        boolean initialized = mUsbService.open(usbDevice);

        if (initialized) {
            synchronized (connectionStatus) {
                connectionStatus.setConnectionState(ConnectionStatus.ConnectionState.CONNECTED);
                connectionStatus.setConnectionProgress(75);
                broadcastConnecting();
            }
            // The session is started only once the port has opened; on failure the state stays
            // CONNECTING.
            startPdmSession();
        }

        return initialized;
    }

    /**
     * Starts discovery on the Bluetooth service, if bound.
     */
    @Override
    public void stop() {
        if (mBluetoothService != null) {
            mBluetoothService.startDiscovery();
        }
    }

    /**
     * Triggers service discovery on the Bluetooth service, if bound.
     */
    @Override
    public void clearBuffer() {
        if (mBluetoothService != null) {
            mBluetoothService.discoverServices();
        }
    }

    /**
     * Publishes the automatic control (CtlAuto) command.
     *
     * @param dbg true publishes 0, false publishes 1
     */
    @Override
    public void setDebug(boolean dbg) {
        tCdcORef src = PhoneProtocolConstants.PROT_SET;
        tCdcORef dst = new tCdcORef("/MTZ", "", "CSWI", 1, "CtlAuto");
        // The mapping is inverted compared with setEnabled: true publishes 0.
        tCdcCommon logEntry = new tCdcEnsCtlAuto(src, dst, dbg ? 0 : 1);
        publishCdc(logEntry);
    }

    /**
     * Logs an info message when logging is enabled.
     *
     * @param msg The message to log
     */
    void logInfo(String msg) {
        if (appSettings.isConnected()) {
            NovaLogger.LogModel log = NovaLogger.log(TAG, msg);
            broadcastLog(log);
        }
    }

    /**
     * Publishes position command 1.
     */
    @Override
    public void pause() {
        publishPosition(1);
    }

    /**
     * Refreshes the Bluetooth service, waits one second and stops discovery.
     */
    @Override
    public void flush() {
        mBluetoothService.refresh();

        try {
            // Blocks the calling thread for one second between refresh and stopDiscovery. On
            // interruption the flag is restored and discovery is still stopped.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            Log.e(TAG, "InterruptedException caught in oneSecondDiscovery", e);
            Thread.currentThread().interrupt();
        }

        mBluetoothService.stopDiscovery();
    }

    /**
     * Removes a data listener by its identifier.
     */
    @Override
    public void removeDataListener(CdcFilter queryId) {
        dataStore.remove(queryId);
        dataStore.setEnabled(false);
        notifyConfigChanged();
    }

    /**
     * Provides progress feedback during the connection process.
     * Updates connection status and broadcasts the new state.
     */
    public void markConnecting() {
        servicesDiscovered = true;

        synchronized (connectionStatus) {
            connectionStatus.addConnectionProgress(25);
            connectionStatus.setConnectionState(ConnectionStatus.ConnectionState.CONNECTING);
            connectionStatus.setStatus(0);
            broadcastConnecting();
        }

        // Same rule as in checkServicesAndStart: the session starts only after both discovery and
        // the service check have been reported.
        if (physicalLayerType == 0 &&
                (servicesDiscovered && servicesReady)) {
            startBluetoothSession();
        }
    }

    /**
     * Marks the step following markConnecting as failed.
     * Updates connection status and broadcasts the error state.
     */
    public void markConnectionError() {
        servicesDiscovered = false;

        synchronized (connectionStatus) {
            connectionStatus.setConnectionState(ConnectionStatus.ConnectionState.ERROR);
            connectionStatus.setStatus(4);
            broadcastConnecting();
        }
    }

    /**
     * Publishes position command 2.
     */
    @Override
    public void stopCapture() {
        publishPosition(2);
    }

    /**
     * Requests the captures of the last trip.
     */
    @Override
    public void begin() {
        pdmCommunicator.requestLastTripCaptures();
    }

    /**
     * Feeds data received from the Bluetooth notify characteristic into the stack.
     *
     * @param context  The context in which this method is called.
     * @param intent   The intent containing the received data and the characteristic UUID.
     */
    public void onBluetoothDataReceived(Context context, Intent intent) {
        byte[] data = intent.getByteArrayExtra("schneider.android.nova.ble.DATA");
        String service = intent.getStringExtra("schneider.android.nova.ble.EXTRA_UUID");
        // Data tagged with any other characteristic UUID is ignored.
        if ("a0000401-0451-4000-b000-000000000001".equals(service)) StackManager.ethernetStack.receive(data);
    }

    /**
     * Returns the current device address.
     *
     * @return The device address or null
     */
    @Override
    public String getVersion() {
        return deviceName;
    }

    /**
     * Checks for required Bluetooth services after connection is established.
     * Updates connection status and initiates communication if services are found.
     */
    public void checkServicesAndStart() {
        synchronized (connectionStatus) {
            connectionStatus.addConnectionProgress(25);
            connectionStatus.setConnectionState(ConnectionStatus.ConnectionState.CONNECTING);
            connectionStatus.setStatus(3);
            broadcastConnecting();
        }

        if (hasRequiredServices()) {
            servicesReady = true;

            // markConnecting and checkServicesAndStart may arrive in either order. Each sets its
            // own flag, and whichever finds both flags set starts the session, so it starts once
            // when each is called once.
            if (physicalLayerType == 0 &&
                    servicesDiscovered) {
                startBluetoothSession();
            }
        } else {
            Intent servicesError = new Intent("schneider.android.nova.ble.SERVICES_ERROR");
            LocalBroadcastManager.getInstance(this).sendBroadcast(servicesError);
        }
    }

    /**
     * Finds and writes data to the Bluetooth GATT write characteristic.
     *
     * @param data The data to write to the characteristic
     * @return True if the write operation was initiated successfully, false otherwise
     */
    @Override
    public boolean write(byte[] data) {
        BluetoothGattCharacteristic charac = findCharacteristic("a0000501-0451-4000-b000-000000000001", findService("a0000500-0451-4000-b000-000000000001"));
        return mBluetoothService.writeCharacteristic(charac, data);
    }

    /**
     * Marks Bluetooth service discovery as failed.
     * Updates connection status and broadcasts the error state.
     */
    public void markServiceError() {
        synchronized (connectionStatus) {
            connectionStatus.setConnectionState(ConnectionStatus.ConnectionState.ERROR);
            connectionStatus.setStatus(6);
            broadcastConnecting();
        }
    }

    /**
     * Passes a waveform capture to the capture manager for removal.
     *
     * @param data The waveform capture
     */
    @Override
    public void storeWaveform(WaveformCapture data) {
        pdmCommunicator.removeCapture(data);
    }

    /**
     * Handles Bluetooth characteristic data reception.
     * Processes data received from the Bluetooth GATT characteristics.
     *
     * @param context The context in which this method is called
     * @param intent The intent containing the Bluetooth data reception information
     */
    public void onCharacteristicDataReceived(Context context, Intent intent) {
        byte[] data = intent.getByteArrayExtra("schneider.android.nova.ble.DATA");
        String service = intent.getStringExtra("schneider.android.nova.ble.EXTRA_UUID");
        // Data tagged with any other characteristic UUID is ignored.
        if ("a0000401-0451-4000-b000-000000000001".equals(service)) StackManager.ethernetStack.receive(data);
    }

    /**
     * Checks if the specified waveform is available.
     *
     * @param capture The waveform capture to check
     * @return true if the waveform is available, false otherwise
     */
    @Override
    public boolean hasWaveform(WaveformCapture capture) {
        return pdmCommunicator.ensureLoaded(capture);
    }

    /**
     * Marks a Bluetooth disconnection error.
     * Updates connection status and broadcasts the error state.
     */
    public void markDisconnectError() {
        synchronized (connectionStatus) {
            connectionStatus.setConnectionState(ConnectionStatus.ConnectionState.ERROR);
            connectionStatus.setStatus(7);
            broadcastConnecting();
        }
    }

    /**
     * Retrieves diagnostic information from the stack manager.
     *
     * @return Status source containing diagnostic information
     */
    @Override
    public StatusSource getDiagnostics() {
        return StackManager.getDataModel();
    }

    /**
     * Handles USB data reception.
     * Processes data received from USB connection.
     *
     * @param intent The intent containing the USB data reception information
     */
    public void onUsbDataReceived(Intent intent) {
        // USB data goes to the serial stack without any filtering by source.
        byte[] data = intent.getByteArrayExtra("schneider.android.nova.usb.DATA");
        StackManager.getSerialStack().receiveData(data);
    }

    /**
     * Closes and cleans up USB resources.
     * Broadcasts physical layer disconnection if USB was in use.
     */
    public void disconnectUsb() {
        if (mUsbService != null && mUsbService.isOpen()) {
            mUsbService.close();
        }

        // The port is closed whichever layer is selected, but the disconnection is reported only
        // when USB is in use.
        if (physicalLayerType == 1) {
            broadcastAction("schneider.android.nova.ble.PHYSICAL_LAYER_DISCONNECTED");
        }
    }

    /**
     * Resets the connection flags and closes the Bluetooth connection if still connected.
     * Stops the timers and broadcasts physical layer disconnection if Bluetooth was in use.
     */
    public void resetConnection() {
        connectionStarted = false;
        servicesDiscovered = false;
        servicesReady = false;

        BluetoothLeInterface bluetoothService = this.mBluetoothService;
        // The Bluetooth link is closed only in connection mode 2. The flags above are cleared so
        // the next connection must report discovery and readiness again.
        if (bluetoothService != null && bluetoothService.getConnectionMode() == 2) {
            this.mBluetoothService.close();
        }

        if (physicalLayerType == 0) {
            stopHeartbeat();
            stopWatchdog();
            broadcastAction("schneider.android.nova.ble.PHYSICAL_LAYER_DISCONNECTED");
        }
    }

    /**
     * Clears all data filters and notifies the publisher.
     */
    @Override
    public void dispose() {
        // After clearing, the filter set is empty, so AreYouInterrestIn declines every CDC until
        // filters are added again.
        dataStore.clear();
        dataStore.setEnabled(false);
        notifyConfigChanged();
    }

    /**
     * Publishes a CDC message to the PDM.
     *
     * @param command The CDC message to be sent
     */
    @Override
    public void publishCdc(tCdcCommon command) {
        // Every publication counts as activity and restarts the 30-minute inactivity countdown.
        pdmBus.publishCdc(command);
        resume();
    }

    /**
     * Records user activity, postponing the inactivity disconnection.
     */
    @Override
    public void resume() {
        updateActivityTime();
    }

    /**
     * Marks the device link as established.
     * Updates connection progress and broadcasts the new state.
     */
    public void markPhysicalConnecting() {
        synchronized (connectionStatus) {
            // connect sets progress to 0. markPhysicalConnecting, markConnecting and
            // checkServicesAndStart each add 25, reaching 75 before the first CDC sets 100.
            connectionStatus.addConnectionProgress(25);
            // A link already marked CONNECTED is never moved back to CONNECTING here.
            if (connectionStatus.getConnectionState() != ConnectionStatus.ConnectionState.CONNECTED) {
                connectionStatus.setConnectionState(ConnectionStatus.ConnectionState.CONNECTING);
            }
            connectionStatus.setStatus(1);
            broadcastConnecting();
        }
    }

    /**
     * Marks a Bluetooth timeout error.
     * Updates connection status and broadcasts the error state.
     */
    public void markTimeoutError() {
        synchronized (connectionStatus) {
            connectionStatus.setConnectionState(ConnectionStatus.ConnectionState.ERROR);
            connectionStatus.setStatus(8);
            broadcastConnecting();
        }
    }

    /**
     * Retrieves a list of available waveform captures.
     *
     * @return List of available waveform captures
     */
    @Override
    public List<WaveformCapture> getWaveforms() {
        return pdmCommunicator.getCaptures();
    }

    public class LocalBinder extends Binder {

        /**
         * Provides access to the service instance.
         * Used by bound components to interact with this service.
         *
         * @return This service instance as NovaCommunicationService_ type
         */
        public NovaCommunicationService_ getService() {
            // The cast succeeds only when the running instance is a NovaCommunicationService_.
            return (NovaCommunicationService_) NovaCommunicationService.this;
        }
    }

    /**
     * Selects the physical layer from the intent and returns the binder.
     *
     * @return Binder interface for service interaction
     */
    @Override
    public IBinder onBind(Intent intent) {
        // The extra decides the layer at bind time; bindBleService and setState can change it
        // later.
        if (intent.getBooleanExtra("schneider.android.nova.io.isUSB", false)) {
            physicalLayerType = 1;
        } else {
            physicalLayerType = 0;
        }

        return binder;
    }

    /**
     * Called when all clients have unbound.
     * Closes the connection and unbinds from the physical layer services.
     *
     * @param intent The intent associated with the unbind operation
     * @return true to invoke onRebind(Intent) when a client rebinds, false otherwise
     */
    @Override
    public boolean onUnbind(Intent intent) {
        // The current layer is closed before the bindings are released. Bluetooth stays bound
        // while either the USB-ready or the bonded state is set.
        close();

        if (null != mBluetoothService && !appSettings.isUsbReady() && !appSettings.isBonded()) {
            unbindService(bluetoothConnection);
        }

        if (mUsbService != null) {
            unbindService(usbConnection);
        }

        return super.onUnbind(intent);
    }
}
