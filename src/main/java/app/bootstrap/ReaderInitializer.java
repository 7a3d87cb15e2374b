/*
 * Wires two accessory chains to cdcSource, pdmBus and the shared signal task, and can attach two
 * extra readers. When aux is true, startReaders first creates a HealthReader and a
 * StatusCollector, plugs them into the chains and into pdmBusSecondary, and then builds both
 * chains. updateReaders later adds or removes those readers according to the same flag. readerOne
 * and readerTwo are null until addReaders runs, and removeReaders sets them back to null.
 */
package app.bootstrap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.accessory.pdm.AccessoryCfgHandler;
import app.accessory.pdm.AccessoryReader;
import app.accessory.pdm.AccessoryStatusHandler;
import app.accessory.pdm.ControlAutoReader;
import app.accessory.pdm.CounterTask;
import app.accessory.pdm.HealthReader;
import app.accessory.pdm.HealthTask;
import app.accessory.pdm.StatusCollector;

public final class ReaderInitializer {

	@SuppressWarnings("unused")
	private ReaderInitializer() {
		throw new IllegalStateException("Utility class");
	}

	private static Logger logger = LoggerFactory.getLogger(ReaderInitializer.class);
	protected static AccessoryStatusHandler primaryTransport = new AccessoryStatusHandler();
	protected static ControlAutoReader primaryProxy = new ControlAutoReader();
	protected static HealthTask primaryListener = new HealthTask();
	protected static AccessoryReader secondaryTransport = new AccessoryReader();
	protected static AccessoryCfgHandler secondaryProxy = new AccessoryCfgHandler();
	protected static CounterTask secondaryListener = new CounterTask();
	protected static HealthReader readerOne;
	protected static StatusCollector readerTwo;
	
	/**
	 * true creates fresh readers through addReaders. false detaches and drops them through
	 * removeReaders, which dereferences readerOne and readerTwo, so it expects both to be set.
	 */
	public static void updateReaders(boolean aux) {
		if (aux) {
			addReaders();
		} else {
			removeReaders();
		}
	}
	
	public static final void startReaders(boolean aux) {
		try {
			if (aux) {
				// The readers are added before the chains are registered, so primaryTransport and
				// secondaryProxy already hold their sources when they join cdcSource.
				addReaders();
			}
			AlarmRegistrar.cdcSource.addChild(primaryTransport);
			primaryProxy.attachControl(primaryTransport);
			primaryProxy.SetThePublisher(StackManager.pdmBus);
			primaryListener.setSource(primaryProxy);
			SignalServicesInitializer.signalTask.addListener(primaryListener);
			
			// In this chain the object handed to cdcSource is secondaryProxy, and
			// secondaryTransport attaches to it.
			AlarmRegistrar.cdcSource.addChild(secondaryProxy);
			secondaryTransport.attachChannel(secondaryProxy);
			secondaryTransport.SetThePublisher(StackManager.pdmBus);
			secondaryListener.setSource(secondaryTransport);
			SignalServicesInitializer.signalTask.addListener(secondaryListener);
	} catch (Exception e) {
		logger.error(e.toString(), e);
	}

	}

	private static void removeReaders() {
		primaryTransport.setSource(null);
		readerOne.SetThePublisher(null);
		StackManager.pdmBus.RemovePdmReader(readerOne);
		readerOne = null;
		
		secondaryProxy.setBuffers(null);
		readerTwo.SetThePublisher(null);
		StackManager.pdmBus.RemovePdmReader(readerTwo);
		readerTwo = null;
		
	}

	private static void addReaders() {
		readerOne = new HealthReader();
		primaryTransport.setSource(readerOne);
		StackManager.pdmBusSecondary.AddPdmReader(readerOne);
		
		readerTwo = new StatusCollector();
		secondaryProxy.setBuffers(readerTwo);
		StackManager.pdmBusSecondary.AddPdmReader(readerTwo);
	}

}
