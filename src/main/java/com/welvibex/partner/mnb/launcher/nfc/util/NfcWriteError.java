/*
 * Describes why a tag write was refused, as a message plus the tag mapping it concerns. The
 * mapping is Unknown when the caller gives none. The two nested subclasses fix the mapping to
 * Gambit and carry the float setting value reported with the refusal.
 */
package com.welvibex.partner.mnb.launcher.nfc.util;

import com.welvibex.partner.mnb.launcher.nfc.util.NfcAreaManager.NfcMapping;

public class NfcWriteError {

    protected final String message;

    protected final NfcMapping mapping;

    /**
     * Without an explicit mapping the error is tagged Unknown.
     */
    public NfcWriteError(String message){
        this.message = message;
        this.mapping = NfcMapping.Unknown;
    }

    public NfcWriteError(String message, NfcMapping mapping){
        this.message = message;
        this.mapping = mapping;
    }

    public String getMessage(){
        return this.message;
    }

    public NfcMapping getMapping(){
        return this.mapping;
    }

    /**
     * The message is fixed, so instances differ only in the Ir value passed in.
     */
    public static class NfcIrSettingError extends NfcWriteError {

        private final float value;

        public NfcIrSettingError(float value){
            super("The data has not be written because the non-NFC-writable settings " +
                    "Ir of this Gambit is not the expected one.", NfcMapping.Gambit);
            this.value = value;
        }

        public float getValue(){
            return this.value;
        }

    }

    /**
     * Same shape as the Ir error, but its fixed message names the In setting.
     */
    public static class NfcInSettingError extends NfcWriteError {

        private final float value;

        public NfcInSettingError(float value){
            super("The data has not be written because the non-NFC-writable settings " +
                    "In of this Gambit is not the expected one.", NfcMapping.Gambit);
            this.value = value;
        }

        public float getValue(){
            return this.value;
        }

    }
}
