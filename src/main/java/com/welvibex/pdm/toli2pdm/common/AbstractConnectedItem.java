package com.welvibex.pdm.toli2pdm.common;

import app.routing.Address;
import app.routing.Endpoint;
import app.routing.Node;
import app.routing.RouteHost;

/**
 * Base node that keeps its host connection and reads the device list and its
 * version from the root of that host.
 */
public abstract class AbstractConnectedItem implements Node {

	protected RouteHost connection;

	@Override
	public final void setParent(RouteHost host) {
		connection = host;
	}

	/**
	 * @return address of the connection root, or null when not connected
	 */
	@Override
	public final Address getAddress() {
		if (connection != null) {
			return connection.getRoot().getSelfAddress();
		}
		else {
			return null; 
		}
	}

	/**
	 * @return version of the device list, or -1 when not connected
	 */
	public final int getStateVersion() {
		if (connection != null) {
			// Index 0 with this node's id, the same key getDevices uses.
			return connection.getRoot().countNodes(0, getId());
		} else {
			return -1;
		}
	}

	/**
	 * @return devices connected, or null when not connected
	 */
	public final Endpoint [] getDevices() {
		if (connection != null) {
			return connection.getRoot().listNodes(0, getId());
		} else {
			return null;
		}
	}

	public final void refreshDevices() {
		if (connection != null) {
			// Only unregisters from the host; connection stays set, so the getters keep reading
			// through it.
			connection.unregister(this);
		}
	}

	@Override
	public byte[] getData() {
		return payload;
	}

	/**
	 * One array shared by every instance and returned without copying; callers must not write into
	 * it.
	 */
	final private static byte payload[] = new byte[] { 1 };

}
