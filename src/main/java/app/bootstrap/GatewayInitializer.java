/*
 * Wires the control components in the same pattern as the other initializers. ControlController
 * joins cdcSource, ControlReader attaches to it and publishes on pdmBus, and ControlAdapter is
 * registered on the shared signal task with the reader as its control.
 */
package app.bootstrap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.control.ControlAdapter;
import app.control.ControlController;
import app.control.ControlReader;

public class GatewayInitializer {
	
	private GatewayInitializer() {
		throw new IllegalStateException("Utility class");
	}

	private static Logger logger = LoggerFactory.getLogger(GatewayInitializer.class);
	protected static ControlController gatewayTransport = new ControlController();
	public static ControlReader gatewayProxy = new ControlReader();
	protected static ControlAdapter gatewayListener = new ControlAdapter();

	public static final void initialize() {
		try {
			AlarmRegistrar.cdcSource.addChild(gatewayTransport);
			gatewayProxy.attach(gatewayTransport);
			gatewayProxy.SetThePublisher(StackManager.pdmBus);
			gatewayListener.setControl(gatewayProxy);
			SignalServicesInitializer.signalTask.addListener(gatewayListener);
		} catch (Exception e) {
			// The error is only logged, and initialize returns normally even when the chain is
			// incomplete.
			logger.error(e.toString(), e);
		}
	}
}
