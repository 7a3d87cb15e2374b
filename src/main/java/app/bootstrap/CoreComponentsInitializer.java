/*
 * Wires the firmware chain. primaryReader, a FirmwareChannel, is registered with cdcSource;
 * secondaryReader attaches to it and publishes on pdmBus; tertiaryReader is added to the shared
 * signal task and uses secondaryReader as its checker. An exception is logged and ends the wiring
 * at the step that failed.
 */
package app.bootstrap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import breaker.firmware.FirmwareChannel;
import breaker.firmware.FirmwareTask;
import breaker.firmware.FirmwareTracker;

public final class CoreComponentsInitializer {
	@SuppressWarnings("unused")
	private CoreComponentsInitializer() {
		throw new IllegalStateException("Utility class");
	}
	
	private static Logger logger = LoggerFactory.getLogger(CoreComponentsInitializer.class);
	static FirmwareChannel primaryReader = new FirmwareChannel();
	static FirmwareTracker secondaryReader = new FirmwareTracker();
	static FirmwareTask tertiaryReader = new FirmwareTask();
	
	public static final void initialize() {
			try {
			AlarmRegistrar.cdcSource.addChild(primaryReader);
			secondaryReader.attach(primaryReader);
			secondaryReader.setPublisher(StackManager.pdmBus);
			
			tertiaryReader.setChecker(secondaryReader);
			SignalServicesInitializer.signalTask.addListener(tertiaryReader);
		} catch (Exception e) {
			logger.error(e.toString(), e);
		}
	}
}
