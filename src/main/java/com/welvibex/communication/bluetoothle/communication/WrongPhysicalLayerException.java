package com.welvibex.communication.bluetoothle.communication;

/**
 * Exception thrown when a method cannot be called in the context of the current physical layer.
 */

public class WrongPhysicalLayerException extends RuntimeException {
    public WrongPhysicalLayerException() {
        super("This method cannot be called for this physicalLayer");
    }

    /**
     * The prefix is fixed, so callers pass only the detail. For example, "x" gives "...
     * physicalLayer. x".
     */
    public WrongPhysicalLayerException(String message) {
        super("This method cannot be called for this physicalLayer. " + message);
    }
}
