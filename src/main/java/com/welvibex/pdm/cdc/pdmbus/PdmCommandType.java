/*
 * Lists the kinds of command. iPdmUserMngt.OpenSession takes one of them, and
 * RolesManagerInterface maps each one to a list of role ids.
 */
package com.welvibex.pdm.cdc.pdmbus;

/**
 * Represents the types of CDC Commands
 */
public enum PdmCommandType {
    EDIT_PROTECTIONS,
    OPERATE_BREAKER,
    LOCK_OR_UNLOCK_ERMS,
    FORCE_UNLOCK_ERMS,
    RESET_THERMAL_MEMORY,
    SET_DATE,
    CURRENT_INJECTION,
    RESET_METERING,
    OPEN_CLOSE_SESSION,
    TEST_MODE,
    SET_AUTO_MANU,
    SET_REMOTE_LOCAL,
    SET_CONTROL,
    /**
     * Fallback kind for commands not covered by the named kinds.
     */
    DEFAULT;
}
