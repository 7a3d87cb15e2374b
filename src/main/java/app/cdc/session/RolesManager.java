/*
 * Picks which user roles may run each bus command, choosing between two fixed tables by firmware
 * version: 0x01 or 0x02 select the basic table, any other value the full one. The version is read
 * again on every lookup, so a firmware change switches tables without rebuilding anything. Both
 * tables are built once in the constructor and handed out directly, and their role lists come from
 * Arrays.asList, so callers cannot add or remove entries.
 */
package app.cdc.session;

import com.welvibex.pdm.cdc.pdmbus.PdmCommandType;
import com.welvibex.pdm.cdc.pdmbus.RolesManagerInterface;
import com.welvibex.pdm.toli2pdm.common.FirmwareRevisionReader;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RolesManager implements RolesManagerInterface {

    private Map<PdmCommandType, List<Integer>> fullRoles;
    private Map<PdmCommandType, List<Integer>> basicRoles;
    private Map<PdmCommandType, List<Integer>> activeRoles;
    private int currentMode;

    /**
     * Both tables are built before activeRoles is set, so the selection never points at a null
     * map.
     */
    public RolesManager() {
        // The active table starts from this version. refreshRoles re-selects
        // only when a later read differs from the stored value.
        this.currentMode = FirmwareRevisionReader.getInstance().getFirmwareVersion();
        this.initBasicRoles();
        this.initFullRoles();
        this.activeRoles = (this.currentMode != 0x01 && this.currentMode != 0x02) ? this.fullRoles : this.basicRoles;
    }

    /**
     * Grants role 16 for most commands; four commands also admit role 8. DEFAULT is the fallback
     * list callers use when a command has no roles.
     */
    private void initBasicRoles() {
        this.basicRoles = new EnumMap<>(PdmCommandType.class);

        this.basicRoles.put(PdmCommandType.CURRENT_INJECTION, Arrays.asList(16));
        this.basicRoles.put(PdmCommandType.EDIT_PROTECTIONS, Arrays.asList(16));
        this.basicRoles.put(PdmCommandType.RESET_THERMAL_MEMORY, Arrays.asList(16));
        this.basicRoles.put(PdmCommandType.OPEN_CLOSE_SESSION, Arrays.asList(16));
        this.basicRoles.put(PdmCommandType.TEST_MODE, Arrays.asList(16));
        this.basicRoles.put(PdmCommandType.SET_AUTO_MANU, Arrays.asList(16));
        this.basicRoles.put(PdmCommandType.FORCE_UNLOCK_ERMS, Arrays.asList(16));
        this.basicRoles.put(PdmCommandType.SET_DATE, Arrays.asList(16));
        this.basicRoles.put(PdmCommandType.SET_CONTROL, Arrays.asList(16));
        this.basicRoles.put(PdmCommandType.SET_REMOTE_LOCAL, Arrays.asList(8, 16));
        this.basicRoles.put(PdmCommandType.LOCK_OR_UNLOCK_ERMS, Arrays.asList(8, 16));
        this.basicRoles.put(PdmCommandType.OPERATE_BREAKER, Arrays.asList(8, 16));
        this.basicRoles.put(PdmCommandType.RESET_METERING, Arrays.asList(8, 16));

        this.basicRoles.put(PdmCommandType.DEFAULT, Arrays.asList(16));
    }

    /**
     * Adds roles 2 and 4 to most basic entries; FORCE_UNLOCK_ERMS stays 16 only, and
     * RESET_METERING gains 2 but not 4.
     */
    private void initFullRoles() {
        this.fullRoles = new EnumMap<>(PdmCommandType.class);

        this.fullRoles.put(PdmCommandType.CURRENT_INJECTION, Arrays.asList(16, 2, 4));
        this.fullRoles.put(PdmCommandType.EDIT_PROTECTIONS, Arrays.asList(16, 2, 4));
        this.fullRoles.put(PdmCommandType.RESET_THERMAL_MEMORY, Arrays.asList(16, 2, 4));
        this.fullRoles.put(PdmCommandType.OPEN_CLOSE_SESSION, Arrays.asList(16, 2, 4));
        this.fullRoles.put(PdmCommandType.TEST_MODE, Arrays.asList(16, 2, 4));
        this.fullRoles.put(PdmCommandType.SET_AUTO_MANU, Arrays.asList(16, 2, 4));
        this.fullRoles.put(PdmCommandType.FORCE_UNLOCK_ERMS, Arrays.asList(16));
        this.fullRoles.put(PdmCommandType.SET_DATE, Arrays.asList(16, 2, 4));
        this.fullRoles.put(PdmCommandType.SET_CONTROL, Arrays.asList(16, 2, 4));
        this.fullRoles.put(PdmCommandType.SET_REMOTE_LOCAL, Arrays.asList(8, 16, 2, 4));
        this.fullRoles.put(PdmCommandType.LOCK_OR_UNLOCK_ERMS, Arrays.asList(8, 16, 2, 4));
        this.fullRoles.put(PdmCommandType.OPERATE_BREAKER, Arrays.asList(8, 16, 2, 4));
        this.fullRoles.put(PdmCommandType.RESET_METERING, Arrays.asList(8, 16, 2));

        this.fullRoles.put(PdmCommandType.DEFAULT, Arrays.asList(16));
    }

    /**
     * Re-selects only on change, so repeated lookups with a steady version keep returning the same
     * map instance.
     */
    private void refreshRoles() {
        int tmp = FirmwareRevisionReader.getInstance().getFirmwareVersion();
        if (tmp != this.currentMode) {
            this.currentMode = tmp;
            this.activeRoles = (this.currentMode != 0x01 && this.currentMode != 0x02) ? this.fullRoles : this.basicRoles;
        }
    }

    @Override
    public Map<PdmCommandType, List<Integer>> getRolesMap() {
        this.refreshRoles();
        return this.activeRoles;
    }

    @Override
    public List<Integer> getUlpRolesForCommand(PdmCommandType commandType) {
        this.refreshRoles();
        if (this.activeRoles != null) {
            return this.activeRoles.get(commandType);
        } else {
            return new LinkedList<>();
        }
    }

}
