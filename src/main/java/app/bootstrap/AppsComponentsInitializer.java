/*
 * Wires the apps-side components at startup: appsRegistry joins AlarmRegistrar.cdcSource,
 * pdm2AppsProxy attaches to it and publishes on StackManager.pdmBus, appsSubscriber links that
 * proxy to ThirdPartyRegistrar.publisherBridge, and appsListener is added to the shared signal
 * task.
 */
package app.bootstrap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.cdc.service.PdmCdcServiceImpl;

import com.welvibex.pdm.toli2pdm.apps.ErmsProtocolHandler;
import com.welvibex.pdm.toli2pdm.apps.Pdm2AppsProxy;
import com.welvibex.pdm.toli2pdm.apps.ProxyBinding;

public class AppsComponentsInitializer {
	
	private AppsComponentsInitializer() {
		throw new IllegalStateException("Utility class");
	}
	
	private static Logger logger = LoggerFactory.getLogger(AppsComponentsInitializer.class);
	protected static ErmsProtocolHandler appsRegistry = new ErmsProtocolHandler();
	/**
	 * Public so that ConnectionInitializer can hand this same proxy to its waveform subscriber.
	 */
	public static final Pdm2AppsProxy pdm2AppsProxy = new Pdm2AppsProxy();
	protected static ProxyBinding appsListener = new ProxyBinding();
	protected static PdmCdcServiceImpl appsSubscriber = new PdmCdcServiceImpl();
	
	public static final void initialize() {
		try {
			AlarmRegistrar.cdcSource.addChild(appsRegistry);
			pdm2AppsProxy.onAttached(appsRegistry);
			pdm2AppsProxy.setPublisher(StackManager.pdmBus);
			appsSubscriber.setProxy(pdm2AppsProxy);
			appsSubscriber.setRegistry(ThirdPartyRegistrar.publisherBridge);
			appsListener.setProxy(pdm2AppsProxy);
			SignalServicesInitializer.signalTask.addListener(appsListener);
		} catch (Exception e) {
			logger.error(e.toString(), e);
			
		}
	}
}
