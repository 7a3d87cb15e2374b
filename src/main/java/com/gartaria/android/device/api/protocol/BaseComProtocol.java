/*
 * Adds nothing; subclasses still implement doConnect, doDisconnect, write, read and getType.
 */
package com.gartaria.android.device.api.protocol;

public abstract class BaseComProtocol extends AbstractComProtocol {
}
