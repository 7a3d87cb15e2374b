/*
 * Android service that registers itself as a reader on the PDM bus when created and removes itself
 * when destroyed. Each incoming CDC that has a source is logged, then dropped if getLDName() of
 * the source is "/Phone", and otherwise cached in CommonCache with its validity. For three PDM
 * types, the CDC and its validity are then sent as a local broadcast. Attaching or detaching the
 * publisher installs or uninstalls AlarmManagerNfc.
 */
package com.welvibex.communication.nfc;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.welvibex.communication.data.CommonCache;
import com.welvibex.communication.data.alarms.AlarmManagerNfc;
import com.welvibex.communication.logger.NovaLogger;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;
import com.welvibex.pdm.cdc.pdmbus.iPdmReader;

import app.bootstrap.StackManager;

public class PdmReaderForNfc extends Service implements iPdmReader {

    /**
     * LocalBinder declares no members, so a bound client gets a handle but no methods to call.
     */
    private final IBinder binder = new LocalBinder();

    class LocalBinder extends Binder {
    }


    @Override
    public boolean AreYouInterrestIn(ePdmType pdmType, tCdcORef tCdcORef, tCdcORef tCdcORef1) {
        return false;
    }


    @Override
    public void SetThePublisher(iPdmPublisher iPdmPublisher) {
        // A null publisher means detachment, so alarm handling is removed. Any non-null publisher
        // installs it again, even if one was already set.
        if (iPdmPublisher == null) {
            AlarmManagerNfc.uninstall();
        } else {
            AlarmManagerNfc.install();
        }
    }

    @Override
    public void TakeNewCdc(tCdcCommon cdcCommon, long validity) {
        // A null CDC, or one without a source, is ignored without logging, because logging and the
        // source check below both dereference getSrc().
        if (cdcCommon != null && cdcCommon.getSrc() != null) {
            // log
            this.logCdc(cdcCommon);

            // ignore the CDC if it comes from the phone
            if ("/Phone".equals(cdcCommon.getSrc().getLDName())) {
                return;
            }

            // cache the CDC
            CommonCache.getInstance().put(cdcCommon, validity);

            // broadcast the CDC
            String action;

            // Each of the three handled types maps to its own action. Any other type is still
            // logged and cached, but default returns before the broadcast.
            switch (cdcCommon.getPdmType()) {
                case tCdcSgcb:
                    action = "schneider.android.nova.ble.SGCB_READ";
                    break;
                case tCdcAsg:
                    action = "schneider.android.nova.ble.ASG_READ";
                    break;
                case tCdcEng:
                    action = "schneider.android.nova.ble.ENG_READ";
                    break;
                default:
                    return;
            }
            broadcastCdc(action, cdcCommon, validity);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        //Initialize the stack
        StackManager.initialize(false);
        //Add me to the PDM Stack
        StackManager.pdmBus.AddPdmReader(this);
    }

    @Override
    public void onDestroy() {
        //Remove me from the PDM Stack
        StackManager.pdmBus.RemovePdmReader(this);
        // The reader is removed from the bus before the base teardown, so it stops receiving CDCs
        // first.
        super.onDestroy();
    }

    private void logCdc(tCdcCommon cdcCommon) {
        NovaLogger.logWithDetails(PdmReaderForNfc.class.getSimpleName(), "[NFC] " + cdcCommon.getSrc().getORef(), cdcCommon.toString(), cdcCommon.getPdmType());
    }

    private void broadcastCdc(String action, tCdcCommon cdcCommon, long validity) {
        Intent intent = new Intent(action);
        intent.putExtra("schneider.android.nova.ble.CHARAC", cdcCommon);
        intent.putExtra("schneider.android.nova.ble.VALIDITY", validity);

        // LocalBroadcastManager delivers only to receivers registered inside this app's process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
