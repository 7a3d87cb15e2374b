/*
 * Maps each deployment environment to a short string code and back. The reverse lookup uses a map
 * that is built once, when the enum class loads.
 */
package com.welvibex.communication.bean;

import java.util.HashMap;
import java.util.Map;

public enum EnvironmentType {
    PRODUCTION("prod"),
    PRE_PRODUCTION("ppr"),
    PRIVATE("private"),
    CHINA("china"),
    AUTOMATION("automation");

    private final String environmentType;

    EnvironmentType(String env){
        this.environmentType = env;
    }

    public String getEnvironmentType(){
        return environmentType;
    }


    /**
     * Filled from values() in the static block and keyed by each constant's code.
     */
    private static final Map<String, EnvironmentType> typesByValue;

    static {
        typesByValue = new HashMap<String, EnvironmentType>(values().length);
        for(EnvironmentType e : values()){
            typesByValue.put(e.environmentType, e);
        }
    }

    /**
     * Lookup is exact and case-sensitive: "ppr" gives PRE_PRODUCTION, while "PPR" or an unknown
     * code gives null.
     */
    public static EnvironmentType fromValue(String value){
        return typesByValue.get(value);
    }
}
