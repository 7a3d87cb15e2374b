/*
 * Enumerates trip unit types, each carrying a display label that toString returns instead of the
 * constant name.
 */
package com.welvibex.ui.utils;

public enum TripUnitType {
    TYPE_NOT_FOUND("Unknown type"),
    TYPE_2_0_LS0("LS0"),
    TYPE_3_0_LI("LI"),
    TYPE_5_0_LSI("LSI"),
    TYPE_6_0_LSIG("LSIG"),
    TYPE_7_0_LSIV("LSIV");

    private String name = "";
    
    TripUnitType(String name){
        this.name = name;
    }
    
    @Override
    public String toString(){
        return name;
    }
}
