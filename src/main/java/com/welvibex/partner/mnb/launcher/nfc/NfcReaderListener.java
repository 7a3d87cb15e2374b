/*
 * Callback contract for a tag reader: it receives loaded data and name maps keyed by integer,
 * mapping changes, the outcome of an area write and notifications. Through execute and
 * executeWithData the implementer runs an NfcCmdRequest and hands back an NfcCmdResponse.
 */
package com.welvibex.partner.mnb.launcher.nfc;

import com.welvibex.partner.mnb.launcher.nfc.util.NfcAreaManager;
import com.welvibex.partner.mnb.launcher.nfc.util.NfcCmdRequest;
import com.welvibex.partner.mnb.launcher.nfc.util.NfcCmdResponse;
import com.welvibex.partner.mnb.launcher.nfc.util.NfcWriteError;
import com.welvibex.pdm.toli2pdm.common.NameHolder;
import com.welvibex.pdm.toli2pdm.common.NotificationLevel;

import java.util.Map;

/**
 * Provides a callback allowing the caller to interact with the tag while reading and writing data.
 */
public interface NfcReaderListener {
  void onDataLoaded(Map<Integer, byte[]> dataItems, Map<Integer, String> nameItems);

  void onMappingChanged(NfcAreaManager.NfcMapping result);

  void onAreaUpdated(NfcWriteError error);

  void onNotify(NotificationLevel level, NameHolder entity);

  NfcCmdResponse execute(NfcCmdRequest cmd);

  /**
   * Takes the same request as execute plus a byte array that goes with it.
   */
  NfcCmdResponse executeWithData(NfcCmdRequest cmd, byte[] data);

  void reset();
}
