/*
 * Builds two parallel chains on the same pattern. In each, a source is added to cdcSource, an
 * attached object publishes on pdmBus, and a listener on the shared signal task holds that object.
 * The first chain runs from CdcAlarmChannel to ProtectionCdcReader to TripJob. The second runs
 * from AlarmProtocolHandler to ProtocolSubscriber to ListenerHolder.
 */
package app.bootstrap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import alarm.cdc.AlarmProtocolHandler;
import alarm.cdc.CdcAlarmChannel;
import alarm.cdc.ListenerHolder;
import alarm.cdc.ProtectionCdcReader;
import alarm.cdc.ProtocolSubscriber;
import alarm.cdc.TripJob;

public final class ProtocolCommInitializer {
	
	@SuppressWarnings("unused")
	private ProtocolCommInitializer() {
		throw new IllegalStateException("Utility class");
	}
	
	
	private static Logger logger = LoggerFactory.getLogger(ProtocolCommInitializer.class);
	protected static CdcAlarmChannel protocolTransport = new CdcAlarmChannel();
	protected static ProtectionCdcReader protocolProxy = new ProtectionCdcReader();
	protected static TripJob protocolListener = new TripJob();
	protected static AlarmProtocolHandler protocolReader = new AlarmProtocolHandler();
	/**
	 * This is the only public component here; the others are protected.
	 */
	public static ProtocolSubscriber protocolSubscriber = new ProtocolSubscriber();
	protected static ListenerHolder protocolNotifier = new ListenerHolder();

	public static final void initialize() {
		try {
			AlarmRegistrar.cdcSource.addChild(protocolTransport);
			protocolProxy.attachDevice(protocolTransport);
			protocolProxy.SetThePublisher(StackManager.pdmBus);
			protocolListener.setStep(protocolProxy);
			SignalServicesInitializer.signalTask.addListener(protocolListener);
			
			// Both chains share one try block, so an exception in the first chain also leaves the
			// second unwired.
			AlarmRegistrar.cdcSource.addChild(protocolReader);
			protocolSubscriber.attachReader(protocolReader);
			protocolSubscriber.SetThePublisher(StackManager.pdmBus);
			protocolNotifier.setListener(protocolSubscriber);
			SignalServicesInitializer.signalTask.addListener(protocolNotifier);
			
		} catch (Exception e) {
			logger.error(e.toString(), e);
		}
	}
}
