/*
 * Parses a tag's table of 8-byte area descriptors into one NfcArea per known uid, and builds a
 * readable log of every record as it goes. Each descriptor is a 4-byte uid followed by a 2-byte
 * address and a 2-byte size, read big-endian. load must run first: it clears earlier results,
 * fills the fields and stores the password only when parsing succeeds. detectMapping and
 * checkPassword both depend on that stored password. The getters expose the areas, and each
 * returns null when its uid was absent.
 */
package com.welvibex.partner.mnb.launcher.nfc.util;

import java.nio.ByteBuffer;

public class NfcAreaManager {
    /**
     * Areas of the first layout; any of these being set marks the tag as Gambit in detectMapping.
     */
    private NfcArea confD;
    private NfcArea confFastRo;
    private NfcArea confRo;
    private NfcArea confFastW;
    private NfcArea confW;
    private NfcArea preConf;
    private NfcArea glogHeader;
    private NfcArea glogHistory;
    private NfcArea passwordArea;

    /**
     * Areas of the second layout; any of these being set marks the tag as Nova in detectMapping.
     */
    private NfcArea basicTripContext;
    private NfcArea ultimateCrisis;
    private NfcArea digitalAppLicense;
    private NfcArea protectionsSettings;
    private NfcArea majorFailure;
    private NfcArea protectionsCommands;

    private NfcArea nameplate;

    /**
     * Human-readable trace of the descriptors seen by the last load. reset() leaves it alone, so
     * after a failed parse it still lists the records read before the failure.
     */
    private String log;

    /**
     * Set only when load succeeds. Null means no valid table is loaded, which makes detectMapping
     * return Unknown and checkPassword return false.
     */
    private String password;

    /**
     * Clears every area and the password but not the log. It is called at the start of load and
     * again when the stop uid is missing.
     */
    private void reset() {
        confD = null;
        confFastRo = null;
        confRo = null;
        confFastW = null;
        confW = null;
        preConf = null;
        glogHeader = null;
        glogHistory = null;
        passwordArea = null;

        basicTripContext = null;
        ultimateCrisis = null;
        digitalAppLicense = null;
        protectionsSettings = null;
        majorFailure = null;
        protectionsCommands = null;

        nameplate = null;

        password = null;
    }

    /**
     * Parses the 8-byte area descriptors read from the tag (uid, address, size).
     * Returns false when the descriptor list does not end with the stop uid.
     */
    public boolean load(String password, byte[] data) {
        // Rejects input too short to hold even one 4-byte uid, and an absent or empty password,
        // before any state from an earlier load is touched.
        if (data == null || data.length < 4 || password == null || password.length() == 0) {
            return false;
        }
        // Clears areas from a previous tag, so a uid missing from this table leaves its field null
        // rather than stale.
        reset();
        log = "";

        ByteBuffer bb = ByteBuffer.wrap(data);

        // Walks whole 8-byte records only, because i < length - 7 holds while at least 8 bytes
        // remain at i. For 20 bytes, records start at 0 and 8, and the 4 bytes at 16 are left for
        // the stop-uid check below. Each case that does not return reads exactly 8 bytes, which
        // keeps the buffer position equal to i + 8 after each pass.
        for (int i = 0; i < data.length - 7; i += 8) {

            int uid = bb.getInt();
            short address;
            short size;

            // A uid seen twice overwrites the earlier area with the later one.
            switch(uid) {
                case 0x0080000B: {
                    address = bb.getShort();
                    size = bb.getShort();
                    confD = new NfcArea(address, size);
                    log += "G_CONF_D : " + String.format("0x%08X", 0x0080000B);
                    log += "\n{ Address = " + String.format("0x%04X", (int) address);
                    log += ", Size = " + size + "}\n";

                } break;

                case 0x0080000A: {
                    address = bb.getShort();
                    size = bb.getShort();
                    confFastRo = new NfcArea(address, size);
                    log += "G_CONF_FAST_RO : " + String.format("0x%08X", 0x0080000A);
                    log += "\n{ Address = " + String.format("0x%04X", (int) address);
                    log += ", Size = " + size + "}\n";
                } break;

                case 0x00800009: {
                    address = bb.getShort();
                    size = bb.getShort();
                    confRo = new NfcArea(address, size);
                    log += "G_CONF_RO : " + String.format("0x%08X", 0x00800009);
                    log += "\n{ Address = " + String.format("0x%04X", (int) address);
                    log += ", Size = " + size + "}\n";
                } break;

                case 0x6080000E: {
                    address = bb.getShort();
                    size = bb.getShort();
                    confFastW = new NfcArea(address, size);
                    log += "G_CONF_FAST_W : " + String.format("0x%08X", 0x6080000E);
                    log += "\n{ Address = " + String.format("0x%04X", (int) address);
                    log += ", Size = " + size + "}\n";
                } break;

                case 0x6080000F: {
                    address = bb.getShort();
                    size = bb.getShort();
                    confW = new NfcArea(address, size);
                    log += "G_CONF_W : " + String.format("0x%08X", 0x6080000F);
                    log += "\n{ Address = " + String.format("0x%04X", (int) address);
                    log += ", Size = " + size + "}\n";
                } break;

                case 0x0080000D: {
                    address = bb.getShort();
                    size = bb.getShort();
                    this.glogHeader = new NfcArea(address, size);
                    log += "GLOG_HEADER : " + String.format("0x%08X", 0x0080000D);
                    log += "\n{ Address = " + String.format("0x%04X", (int) address);
                    log += ", Size = " + size + "}\n";
                } break;

                case 0x6080000C: {
                    address = bb.getShort();
                    size = bb.getShort();
                    this.glogHistory = new NfcArea(address, size);
                    log += "GLOG_HISTORY : " + String.format("0x%08X", 0x6080000C);
                    log += "\n{ Address = " + String.format("0x%04X", (int) address);
                    log += ", Size = " + size + "}\n";
                } break;

                case 0x00800008: {
                    address = bb.getShort();
                    size = bb.getShort();
                    preConf = new NfcArea(address, size);
                    log += "G_PRE_CONF : " + String.format("0x%08X", 0x00800008);
                    log += "\n{ Address = " + String.format("0x%04X", (int) address);
                    log += ", Size = " + size + "}\n";
                } break;

                case 0x60800010: {
                    address = bb.getShort();
                    size = bb.getShort();
                    passwordArea = new NfcArea(address, size);
                    log += "G_PASSWORD : " + String.format("0x%08X", 0x60800010);
                    log += "\n{ Address = " + String.format("0x%04X", (int) address);
                    log += ", Size = " + size + "}\n";
                } break;

                // A second uid that fills the same password area; if both appear, whichever comes
                // later wins.
                case 0xE0800010: {
                    address = bb.getShort();
                    size = bb.getShort();
                    passwordArea = new NfcArea(address, size);
                    log += "G_PASSWORD : " + String.format("0x%08X", 0xE0800010);
                    log += "\n{ Address = " + String.format("0x%04X", (int) address);
                    log += ", Size = " + size + "}\n";
                } break;

                case 0x80000001: {
                    address = bb.getShort();
                    size = bb.getShort();
                    basicTripContext = new NfcArea(address, size);
                    log += "BASIC_TRIP_CONTEXT : " + String.format("0x%08X", 0x80000001);
                    log += "\n{ Address = " + String.format("0x%04X", (int) address);
                    log += ", Size = " + size + "}\n";
                } break;

                case 0x80000004: {
                    address = bb.getShort();
                    size = bb.getShort();
                    digitalAppLicense = new NfcArea(address, size);
                    log += "DIGITAL_APP_LICENSE : " + String.format("0x%08X", 0x80000004);
                    log += "\n{ Address = " + String.format("0x%04X", (int) address);
                    log += ", Size = " + size + "}\n";
                } break;

                // Ends the parse with success at this record, as the stop uid does, so any
                // descriptors after it are not read.
                case 0x80000008: {
                    address = bb.getShort();
                    size = bb.getShort();
                    majorFailure = new NfcArea(address, size);
                    log += "MAJOR_FAILURE : " + String.format("0x%08X", 0x80000008);
                    this.password = password;
                    log += "\n{ Address = " + String.format("0x%04X", (int) address);
                    log += ", Size = " + size + "}\n";
                    return true;
                }

                case 0x80000007: {
                    address = bb.getShort();
                    size = bb.getShort();
                    protectionsSettings = new NfcArea(address, size);
                    log += "PROTECTIONS_SETTINGS : " + String.format("0x%08X", 0x80000007);
                    log += "\n{ Address = " + String.format("0x%04X", (int) address);
                    log += ", Size = " + size + "}\n";
                } break;

                case 0x80000002: {
                    address = bb.getShort();
                    size = bb.getShort();
                    ultimateCrisis = new NfcArea(address, size);
                    log += "ULTIMATE_CRISIS : " + String.format("0x%08X", 0x80000002);
                    log += "\n{ Address = " + String.format("0x%04X", (int) address);
                    log += ", Size = " + size + "}\n";
                } break;

                case 0x80000009: {
                    address = bb.getShort();
                    size = bb.getShort();
                    protectionsCommands = new NfcArea(address, size);
                    log += "PROTECTIONS_COMMANDS : " + String.format("0x%08X", 0x80000009);
                    log += "\n{ Address = " + String.format("0x%04X", (int) address);
                    log += ", Size = " + size + "}\n";
                } break;

                // Listed by both layouts, so it counts for neither in detectMapping.
                case 0x80000003: {
                    address = bb.getShort();
                    size = bb.getShort();
                    nameplate = new NfcArea(address, size);
                    log += "NAMEPLATE : " + String.format("0x%08X", 0x80000003);
                    log += "\n{ Address = " + String.format("0x%04X", (int) address);
                    log += ", Size = " + size + "}\n";
                } break;

                // stop uid: end of the descriptor list
                case 0x80FFFFFF: {
                    this.password = password;
                    return true;
                }

                // Unrecognised uids still consume their address and size, so the next record stays
                // aligned; they are logged but stored nowhere.
                default: {
                    address = bb.getShort();
                    size = bb.getShort();
                    log += "UNKNOWN_AREA : " + String.format("0x%08X", uid);
                    log += "\n{ Address = " + String.format("0x%04X", (int) address);
                    log += ", Size = " + size + "}\n";
                } break;

            }
        }
        //Data read but missing stop UID
        if (!(bb.position() < data.length - 3) || bb.getInt() != 0x80FFFFFF) {
            // Discards the areas parsed so far, so a failed load leaves no partial mapping.
            reset();
            return false;
        }

        this.password = password;
        return true;
    }

    /**
     * @return an allocatedNFCArea starting at Address 0x40 with a size of 128 byte
     */
    public NfcArea getDefaultArea() {
        // Builds a new area on each call and does not depend on load.
        return new NfcArea((short)0x40, (short)128);
    }

    public String getLog() {
        return log;
    }

    public NfcArea getConfD() {
        return confD;
    }

    public NfcArea getConfFastRo() {
        return confFastRo;
    }

    public NfcArea getConfFastW() {
        return confFastW;
    }

    public NfcArea getConfRo() {
        return confRo;
    }

    public NfcArea getConfW() {
        return confW;
    }

    public NfcArea getGlogHeader() {
        return glogHeader;
    }

    public NfcArea getGlogHistory() {
        return glogHistory;
    }

    public NfcArea getPasswordArea() {
        return passwordArea;
    }

    public NfcArea getPreConf() {
        return preConf;
    }

    public NfcArea getDigitalAppLicense() {
        return digitalAppLicense;
    }

    public NfcArea getBasicTripContext() {
        return basicTripContext;
    }

    public NfcArea getMajorFailure() {
        return majorFailure;
    }

    public NfcArea getProtectionsSettings() {
        return protectionsSettings;
    }

    public NfcArea getUltimateCrisis() {
        return ultimateCrisis;
    }

    public NfcArea getNameplate() {
        return nameplate;
    }

    public NfcArea getProtectionsCommands() {
        return protectionsCommands;
    }

    /**
     * Classifies the last loaded table. Only first-layout areas give Gambit, or GambitUL489 when
     * the pre-configuration area is among them. Only second-layout areas give Nova. Both layouts,
     * neither layout, or no successful load give Unknown. For example, confD plus preConf gives
     * GambitUL489, while confD plus majorFailure gives Unknown.
     */
    public NfcMapping detectMapping() {
        if (password == null) {
            return NfcMapping.Unknown;
        }
        boolean gambitV1 = confD != null
                || confFastRo != null
                || confRo != null
                || confFastW != null
                || confW != null
                || preConf != null
                || glogHeader != null
                || glogHistory != null
                || passwordArea != null;
        // preConf is also counted in gambitV1, so ulTag only refines a Gambit result.
        boolean ulTag = preConf != null;
        boolean novaTag =
                basicTripContext != null
                        || ultimateCrisis != null
                        || digitalAppLicense != null
                        || protectionsSettings != null
                        || majorFailure != null
                        || protectionsCommands != null;

        if (gambitV1 && !novaTag) {
            return ulTag ? NfcMapping.GambitUL489 : NfcMapping.Gambit;
        } else if (novaTag && !gambitV1) {
            return NfcMapping.Nova;
        }
        return NfcMapping.Unknown;
    }

    /**
     * Exact, case-sensitive match against the password stored by the last successful load. It
     * returns false for null input or when no password is stored.
     */
    public boolean checkPassword(String password) {
        return password != null && password.equals(this.password);
    }

    /**
     * Result type of detectMapping; NfcWriteError also carries one to say which tag type an error
     * concerns.
     */
    public enum NfcMapping  {
        /**
         * Unknown or Corrupted Tag
         */
        Unknown,
        Nova,
        Gambit,
        GambitUL489
    }
}
