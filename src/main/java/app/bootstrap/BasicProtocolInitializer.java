/*
 * Sets up the protection configuration chain in two phases. prepare does nothing. startServices
 * registers basicProtocolConfig with cdcSource, builds the chain around basicProtocolConfigHolder,
 * registers that holder with TsuRegistrar's session manager, and lets basicProtocolListener drive
 * it from the shared signal task while nfcLauncher publishes on the same pdmBus. stopServices
 * resets the holder.
 */
package app.bootstrap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.welvibex.partner.mnb.launcher.nfc.settings.ProtectionSettingsReader;
import com.welvibex.pdm.toli2pdm.basicprotcfg.ProtectionCallbackTask;
import com.welvibex.pdm.toli2pdm.basicprotcfg.ProtectionConfigChannel;
import com.welvibex.pdm.toli2pdm.basicprotcfg.ProtectionCoordinator;

public final class BasicProtocolInitializer {
	@SuppressWarnings("unused")
	private BasicProtocolInitializer() {
		throw new IllegalStateException("Utility class");
	}
	
	private static Logger logger = LoggerFactory.getLogger(BasicProtocolInitializer.class);
	static ProtectionConfigChannel basicProtocolConfig = new ProtectionConfigChannel();
	public static final ProtectionCoordinator basicProtocolConfigHolder = new ProtectionCoordinator();
	static ProtectionCallbackTask basicProtocolListener = new ProtectionCallbackTask();
	public static final ProtectionSettingsReader nfcLauncher =  new ProtectionSettingsReader();

	/**
	 * The flag is ignored, and calling this method has no effect.
	 */
	public static void prepare(boolean needsPairing) {
		// Nothing to prepare.
	}

	/**
	 * needsPairing is not read, so both values give the same wiring. An exception at any step is
	 * logged, and the steps after it are skipped.
	 */
	public static final void startServices(boolean needsPairing) {
		try {
		AlarmRegistrar.cdcSource.addChild(basicProtocolConfig);
		basicProtocolConfigHolder.onDataReady(basicProtocolConfig);
			basicProtocolConfigHolder.SetThePublisher(StackManager.pdmBus);
			basicProtocolListener.setCallback(basicProtocolConfigHolder);
			nfcLauncher.SetThePublisher(StackManager.pdmBus);
			TsuRegistrar.getSessionManager().registerProxy(basicProtocolConfigHolder);
			SignalServicesInitializer.signalTask.addListener(basicProtocolListener);
		} catch (Exception e) {
			logger.error(e.toString(), e);
		}
	}

	/**
	 * This method has no try block, so an exception from reset or setDefaultPublisher reaches the
	 * caller. It only touches the holder; the listener and the cdcSource child added by
	 * startServices stay in place.
	 */
	public static final void stopServices() {
		basicProtocolConfigHolder.reset();
		basicProtocolConfigHolder.setDefaultPublisher(StackManager.pdmBus);
	}
}
