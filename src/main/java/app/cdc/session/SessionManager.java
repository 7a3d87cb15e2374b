/*
 * Checks a four-character PIN for a command against user rights held by an attached stub. When the
 * stub's entry count changes, entries are rescanned and the largest address value among entries
 * with type bit 2 becomes maxLevel. The packed PIN is then checked at maxLevel for each role the
 * roles manager allows for the command, stopping at the first grant, which records the session
 * reference and key. Results are 0 granted, -1 for bad input or denial, -2 when no entry
 * qualifies, -3 for a failed check and -4 when the stub, roles manager or entry list is missing.
 */
package app.cdc.session;

import com.welvibex.gaia.toli.tos.TosAttachListener;
import com.welvibex.gaia.toli.tos.iATOSV0Stub;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.pdmbus.PdmCommandType;
import com.welvibex.pdm.cdc.pdmbus.RolesManagerInterface;
import com.welvibex.pdm.cdc.pdmbus.iPdmUserMngt;

import app.routing.Endpoint;

import java.util.Iterator;
import java.util.List;

public final class SessionManager implements iPdmUserMngt, TosAttachListener {
    private iATOSV0Stub atosStub;
    /**
     * Stub entry count at the last completed scan; 0 means no scan yet.
     */
    private int lastVersion = 0;
    /**
     * Highest qualifying address value from the last scan; 0 means no entry qualified, and
     * OpenSession then returns -2.
     */
    private int maxLevel = 0;
    private RolesManagerInterface rolesManager;
    private tCdcORef sessionRef;
    private int sessionKey;

    @Override
    public final int CloseSession(tCdcORef ref) {
        return 0;
    }

    @Override
    public final int OpenSession(tCdcORef sessionRefArg, String pinCode) {
        return this.OpenSession(sessionRefArg, pinCode, PdmCommandType.DEFAULT);
    }

    @Override
    public int OpenSession(tCdcORef sessionRefArg, String pinCode, PdmCommandType commandType) {

        if(this.atosStub != null && this.rolesManager != null) {
            if(sessionRefArg != null && pinCode != null) {
                // Only the character count is checked here; four characters are needed to fill the
                // packed key.
                if(pinCode.length() != 4) {
                    return -1;
                }

                int storedKey;
                int level = this.atosStub.getEntryCount();
                if(this.lastVersion != level) {
                    if(this.lastVersion == 0) {
                        this.reset();
                    }

                    this.maxLevel = 0;
                    this.atosStub.register();
                    Endpoint[] recordsArr = this.atosStub.getEntries();
                    if (recordsArr == null) {
                        return -4;
                    }

                    if (recordsArr.length == 0) {
                        return -2;
                    }
                    // lastVersion is stored only once entries are read, so after a -4 or -2
                    // return above, the next call rescans.
                    this.lastVersion = level;
                    for (int i = recordsArr.length - 1; i >= 0; --i) {
                        if ((recordsArr[i].getType() & 2) != 0) {
                            storedKey = recordsArr[i].getAddress().getValue();
                            if (this.maxLevel < storedKey) {
                                this.maxLevel = storedKey;
                            }
                        }

                    }
                }
                int res=-2;
                if (this.maxLevel>0) {
                    byte[] pin=pinCode.getBytes();
                    // The four PIN characters are packed big-endian into one int
                    int pinValue=((pin[0]&255)<<24)+((pin[1]&255)<<16)+((pin[2]&255)<<8)+((pin[3]&255)<<0);

                    Iterable<Integer> userRolesForCommand = this.rolesManager.getUlpRolesForCommand(commandType);
                    // A missing or empty role list falls back to the DEFAULT command's roles.
                    if (userRolesForCommand==null || ((List<Integer>) userRolesForCommand).isEmpty()) {
                        userRolesForCommand = this.rolesManager.getUlpRolesForCommand(PdmCommandType.DEFAULT);
                    }

                    if (userRolesForCommand!=null) {
                        Iterator<Integer> iter = userRolesForCommand.iterator();
                        // Denial does not stop the loop, so the result is the last role's outcome
                        // unless one grants: with roles 16, 2 and 4, denied then granted gives 0,
                        // and denied then failed then denied gives -1.
                        while ((res!=0) && iter.hasNext()) {
                            int profile = iter.next().intValue();
                            switch (this.atosStub.checkUserRights(this.maxLevel, profile, pinValue)) {
                                case Granted:
                                    res=0;
                                    this.sessionRef=sessionRefArg;
                                    this.sessionKey=pinValue;
                                    break;
                                case Denied:
                                    res=-1;
                                    break;
                                case Failed:
                                    res=-3;
                                    break;
                            }
                        }
                    }
                }
                return res;
            } else {
                return -1;
            }
        }else {
            return -4;
        }
    }

    /**
     * Returns 0 when no session is open or the reference differs from the stored one.
     */
    public int getSessionKey(tCdcORef ref) {
        return this.sessionRef != null && this.sessionRef.equals(ref) ? this.sessionKey : 0;
    }

    @Override
    public final void onStubAttached(iATOSV0Stub stub) {
        // A stub already attached is left as is; a new non-null stub gets this object as its
        // listener, and null just drops the reference.
        if(this.atosStub != stub) {
            if(stub != null) {
                stub.setListener(this);
            }

            this.atosStub = stub;
        }
    }

    public final void reset() {
        this.lastVersion = 0;
        this.maxLevel = 0;
    }

    @Override
    public void setRolesManager(RolesManagerInterface rm) {
        this.rolesManager = rm;
    }
}
