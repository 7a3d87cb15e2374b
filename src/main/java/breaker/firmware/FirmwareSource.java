package breaker.firmware;

/**
 * Supplies the values and module records FirmwareChannel sends back for requests.
 */
public interface FirmwareSource {
    /**
     * Gets the firmware info of a module.
     * 
     * @param index Module index
     * @return Module info, or null
     */
    FirmwareInfo getInfo(int index);

    /**
     * Gets the values.
     * 
     * @return State array
     */
    public int[] getValues();
}
