/*
 * Wires the mode components in a fixed chain. ModeController is registered with cdcSource,
 * ModeReader attaches to it and publishes on pdmBus, and ModeAdapter is added as a listener of the
 * shared signal task and given that reader. A failing step is logged and leaves the rest unwired.
 */
package app.bootstrap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.mode.ModeAdapter;
import app.mode.ModeController;
import app.mode.ModeReader;

public final class DataServicesInitializer {
	@SuppressWarnings("unused")
	private DataServicesInitializer() {
		throw new IllegalStateException("Utility class");
	}
	
	private static Logger logger = LoggerFactory.getLogger(DataServicesInitializer.class);
	static ModeController dataTransport = new ModeController();
	static ModeReader dataProxy = new ModeReader();
	static ModeAdapter dataListener = new ModeAdapter();
	
	public static final void initialize() {
		try {
			AlarmRegistrar.cdcSource.addChild(dataTransport);
			dataProxy.attach(dataTransport);
			dataProxy.SetThePublisher(StackManager.pdmBus);
			dataListener.setReader(dataProxy);
			SignalServicesInitializer.signalTask.addListener(dataListener);
		} catch (Exception e) {
			logger.error(e.toString(), e);
		}
	}
}
