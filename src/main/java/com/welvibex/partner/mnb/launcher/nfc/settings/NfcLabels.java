/*
 * Turns small integer codes into display text: a scale index into a decimal multiplier, a unit
 * code into a unit name, and a setting id into its short label. Each method is a static switch
 * whose default branch returns a fixed marker string, so no code ever yields null.
 */
package com.welvibex.partner.mnb.launcher.nfc.settings;

public class NfcLabels {

    public NfcLabels() {
    }

    /**
     * Scale index n gives the multiplier 10^-n as text; for example 2 gives "0.01". Only 0 to 3
     * are mapped, and negative values fall to the default.
     */
    public static String scaleLabel(int scale){
        switch(scale){
            case 0:
                return "1.0";
            case 1:
                return "0.1";
            case 2:
                return "0.01";
            case 3:
                return "0.001";
            default:
                return "invalid_scale";
        }
    }

    /**
     * Unit codes start at 1, so 0 and anything above 6 return "invalid_unit".
     */
    public static String unitLabel(int unit){
        switch(unit){
            case 1:
                return "Boolean";
            case 2:
                return "Ampere";
            case 3:
                return "Seconds";
            case 4:
                return "PERCENT";
            case 5:
                return "xIr";
            case 6:
                return "xIn";
            default:
                return "invalid_unit";
        }
    }

    /**
     * Ids form one run from 0x01 to 0x13, so 0x00 and any value above 0x13 return "INVALID_ID".
     */
    public static String idLabel(int id){
        switch(id){
            case 0x01:
                return "GF_ON";
            case 0x02:
                return "JAM_ON";
            case 0x03:
                return "DL_ON";
            case 0x04:
                return "In";
            case 0x05:
                return "Ir";
            case 0x06:
                return "Tr";
            case 0x07:
                return "Ii";
            case 0x08:
                return "Isd";
            case 0x09:
                return "Tsd";
            case 0x0A:
                return "Iunbal";
            case 0x0B:
                return "Tunbal";
            case 0x0C:
                return "Idl";
            case 0x0D:
                return "Tdl";
            case 0x0E:
                return "Ig";
            case 0x0F:
                return "Tg";
            case 0x10:
                return "Ijam";
            case 0x11:
                return "Tjam";
            case 0x12:
                return "SDTxxS";
            case 0x13:
                return "TunbalStartingPhase";
            default:
                return "INVALID_ID";
        }
    }
}
