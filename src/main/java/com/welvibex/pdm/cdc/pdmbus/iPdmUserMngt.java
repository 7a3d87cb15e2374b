package com.welvibex.pdm.cdc.pdmbus;

import com.welvibex.pdm.cdc.common.tCdcORef;

/** Interface of the user login class */
public interface iPdmUserMngt {

    /**
     * Session result codes: zero means success and every failure is negative, so a result below
     * zero signals any error. The default manager of PdmBus always returns Success.
     */
    public static final int Success = 0;
    public static final int WrongPassword = -1;
    public static final int UnableToLogin = -2;
    public static final int Timeout = -3;
    public static final int OtherError = -4;

    /**
     * Open a session for communication with the server
     * 
     * @param SrcORef
     *            the source entity
     * @param userName
     *            the user name
     */

    @Deprecated
    int OpenSession(tCdcORef SrcORef, String userName);

    /**
     * Open a session for communication with the server
     * 
     * @param SrcORef
     *            the source entity
     * @param userName
     *            the user name
     */
    int OpenSession(tCdcORef SrcORef, String userName, PdmCommandType pdmCommandType);

    /**
     * Close a session for communication with the server
     * 
     * @param SrcORef
     *            the source entity
     */
    int CloseSession(tCdcORef SrcORef);

    /**
     * Sets a rolesManager that can provide data to manage roles.
     * 
     * @param rolesManager
     *            A reference to rolesManager
     */
    void setRolesManager(RolesManagerInterface rolesManager);

}
