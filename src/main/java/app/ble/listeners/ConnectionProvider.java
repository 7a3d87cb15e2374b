/*
 * Single-method interface that hands out a CommunicationLayer each time one is asked for.
 */
package app.ble.listeners;

import com.welvibex.communication.bluetoothle.communication.CommunicationLayer;

@FunctionalInterface
public interface ConnectionProvider {
    CommunicationLayer getCommunicationLayer();
}
