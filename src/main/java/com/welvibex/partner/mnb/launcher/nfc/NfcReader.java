package com.welvibex.partner.mnb.launcher.nfc;

import com.welvibex.partner.mnb.launcher.nfc.settings.ProtectionSettingsReader;
import com.welvibex.partner.mnb.launcher.nfc.util.NfcArea;
import com.welvibex.partner.mnb.launcher.nfc.util.NfcAreaManager;
import com.welvibex.partner.mnb.launcher.nfc.util.NfcCmdRequest;
import com.welvibex.partner.mnb.launcher.nfc.util.NfcCmdResponse;
import com.welvibex.partner.mnb.launcher.nfc.util.NfcWriteError;
import com.welvibex.pdm.cdc.tCdcDpl;

import app.bootstrap.BasicProtocolInitializer;
import app.bootstrap.StackManager;
import app.breaker.data.refs.BreakerDataRefs;

import java.nio.charset.StandardCharsets;

/**
 * Runs one operation on a tag. The listener carries out the block reads and writes; the settings
 * go to and come from the protection settings reader on the PDM bus.
 *
 * The area table sits in the default area. The older (Gambit) layouts keep the scale table in
 * G_CONF_RO, the two settings read frames in G_CONF_FAST_RO and G_CONF_D, the two command frames
 * in G_CONF_FAST_W and G_CONF_W, the alarm log in GLOG_HEADER and GLOG_HISTORY and the access
 * code in G_PASSWORD. The Nova layout keeps its scale table in BASIC_TRIP_CONTEXT (a G_CONF_RO
 * area would make the table mixed, see detectMapping) and its protection status frame in
 * PROTECTIONS_SETTINGS. A breaker's status frame leaves the jam pickup (Ijam) at 0: only a motor
 * starter's tag sets it. A Nova tag takes the two command frames of G_CONF_FAST_W and G_CONF_W in
 * one area, PROTECTIONS_COMMANDS (uid 0x80000009), the first from byte 0 and the second from byte
 * 32; it holds no access code. An alarm entry's repeat count counts the repeats after the first
 * occurrence.
 *
 * Both layouts list the nameplate (uid 0x80000003): the vendor, name, model, serial number,
 * product code, hardware and firmware revisions, in that order, as ASCII texts each ended by a
 * zero byte.
 */
public class NfcReader implements iNfcReader {

    private static final String READ_ERROR = "The android app has not successfully read the NFC area";
    private static final String WRITE_ERROR = "The android app has not successfully written on the NFC area";

    private final NfcAreaManager areas = new NfcAreaManager();
    private NfcReaderListener listener;
    private ProtectionSettingsReader settings;

    /** Thrown when the tag leaves the field; the operation ends with the listener's reset. */
    private static class TagLost extends Exception {
    }

    @Override
    public void init() {
        settings = BasicProtocolInitializer.nfcLauncher;
    }

    @Override
    public void setCallback(NfcReaderListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the area table, then runs the mode: READ publishes the tag's settings, WRITE writes
     * the pending settings (args[0] is the access code of the older layouts), WRITE_PASSWORD
     * writes the pending access code and CLEAR_ALARM empties the alarm log. The other modes read.
     */
    @Override
    public void start(String uid, Mode mode, String... args) {
        NfcWriteError error;
        NfcAreaManager.NfcMapping mapping;
        try {
            if (!areas.load(uid, read(areas.getDefaultArea()))
                    || (mapping = areas.detectMapping()) == NfcAreaManager.NfcMapping.Unknown) {
                listener.onAreaUpdated(new NfcWriteError(READ_ERROR));
                return;
            }
            switch (mode) {
                case WRITE:
                    error = mapping == NfcAreaManager.NfcMapping.Nova ? writeNovaSettings()
                            : writeSettings(args.length > 0 ? args[0] : null);
                    break;
                case WRITE_PASSWORD:
                    error = writePassword();
                    break;
                case CLEAR_ALARM:
                    error = clearAlarms();
                    break;
                default:
                    error = readSettings(mapping);
                    break;
            }
        } catch (TagLost e) {
            listener.reset();
            return;
        }
        if (error != null) {
            listener.onAreaUpdated(error);
        } else {
            listener.onMappingChanged(mapping);
        }
    }

    private NfcWriteError readSettings(NfcAreaManager.NfcMapping mapping) throws TagLost {
        publishNameplate(read(areas.getNameplate()));
        settings.checkCommands(read(mapping == NfcAreaManager.NfcMapping.Nova ? areas.getBasicTripContext() : areas.getConfRo()));
        if (mapping == NfcAreaManager.NfcMapping.Nova) {
            return settings.parseTagData(read(areas.getProtectionsSettings()));
        }
        settings.getNfcHandler().updateCode(read(areas.getPasswordArea()));
        settings.parseSettingFrames(read(areas.getConfFastRo()), read(areas.getConfD()));
        settings.parseAlarmFrame(read(areas.getGlogHeader()), read(areas.getGlogHistory()));
        return settings.parseCommandFrame(read(areas.getConfFastW()), read(areas.getConfW()), false);
    }

    private NfcWriteError writeSettings(String accessCode) throws TagLost {
        NfcCode code = settings.getNfcHandler();
        code.updateCode(read(areas.getPasswordArea()));
        if (!code.getCode().isEmpty() && !code.getCode().equals(accessCode)) {
            return new NfcWriteError("The Gambit password is not the good one.");
        }
        settings.checkCommands(read(areas.getConfRo()));
        NfcWriteError error = settings.checkNominalValues(read(areas.getConfFastRo()));
        if (error != null) {
            return error;
        }
        byte[] command = settings.buildSendFrame();
        byte[] command2 = settings.buildReadFrame();
        if (command == null || command2 == null) {
            return new NfcWriteError("The settings to write are incomplete");
        }
        if (!write(areas.getConfFastW(), command) || !write(areas.getConfW(), command2)) {
            return new NfcWriteError(WRITE_ERROR);
        }
        return null;
    }

    private NfcWriteError writeNovaSettings() throws TagLost {
        settings.checkCommands(read(areas.getBasicTripContext()));
        byte[] command = settings.buildSendFrame();
        byte[] command2 = settings.buildReadFrame();
        if (command == null || command2 == null) {
            return new NfcWriteError("The settings to write are incomplete");
        }
        byte[] frames = new byte[32 + command2.length];
        System.arraycopy(command, 0, frames, 0, command.length);
        System.arraycopy(command2, 0, frames, 32, command2.length);
        return write(areas.getProtectionsCommands(), frames) ? null : new NfcWriteError(WRITE_ERROR);
    }

    private NfcWriteError writePassword() throws TagLost {
        NfcCode code = settings.getNfcHandler();
        if (!write(areas.getPasswordArea(), code.getPendingCodeBytes())) {
            return new NfcWriteError(WRITE_ERROR);
        }
        code.updateCode(read(areas.getPasswordArea()));
        return null;
    }

    private NfcWriteError clearAlarms() throws TagLost {
        NfcArea header = areas.getGlogHeader();
        if (header == null || !write(header, new byte[header.getSize()])) {
            return new NfcWriteError(WRITE_ERROR);
        }
        settings.sendAlarmList();
        return null;
    }

    /** Publishes the nameplate's texts when the tag holds them, with a serial number. */
    private void publishNameplate(byte[] data) {
        String[] text = data == null ? new String[0] : new String(data, StandardCharsets.US_ASCII).split("\0", -1);
        if (text.length < 7 || text[3].isEmpty()) {
            return;
        }
        StackManager.pdmBus.publishCdc(tCdcDpl.newBuilder().setSrc(BreakerDataRefs.lphdPhyNam).setVendor(text[0])
                .setName(text[1]).setModel(text[2]).setSerNum(text[3]).setProductCode(text[4]).setHwRev(text[5])
                .setFwRev(text[6]).build());
    }

    /** The area's bytes, or null when the tag has no such area or refuses the read. */
    private byte[] read(NfcArea area) throws TagLost {
        if (area == null) {
            return null;
        }
        NfcCmdResponse response = listener.execute(new NfcCmdRequest(area));
        if (response.getStatus() == NfcCmdResponse.Status.TAG_LOST) {
            throw new TagLost();
        }
        return response.getStatus() == NfcCmdResponse.Status.SUCCESS ? response.getData() : null;
    }

    private boolean write(NfcArea area, byte[] data) throws TagLost {
        if (area == null) {
            return false;
        }
        NfcCmdResponse response = listener.executeWithData(new NfcCmdRequest(area), data);
        if (response.getStatus() == NfcCmdResponse.Status.TAG_LOST) {
            throw new TagLost();
        }
        return response.getStatus() == NfcCmdResponse.Status.SUCCESS;
    }
}
