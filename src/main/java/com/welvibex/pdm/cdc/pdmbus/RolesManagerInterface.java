package com.welvibex.pdm.cdc.pdmbus;

import java.util.List;
import java.util.Map;

/**
 * Interface of a RolesManager.
 * 
 */
public interface RolesManagerInterface
{

    /**
     * Gets the map containing the list of ULP rolesID for each pdmCommandType.
     * 
     * @return the map containing the list of ULP rolesID for each pdmCommandType.
     */
    Map<PdmCommandType, List<Integer>> getRolesMap();

    /**
     * Gets the list of ULP rolesID for the specified pdmCommandType.
     * 
     * @param pdmCommandType
     *            The pdmCommandType corresponding to the data to provide.
     * 
     * @return The List Of ULP rolesID
     */
    List<Integer> getUlpRolesForCommand(PdmCommandType pdmCommandType);

}
