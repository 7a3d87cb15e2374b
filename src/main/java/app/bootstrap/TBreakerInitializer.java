/*
 * Wires the breaker control chain. ControlChannel joins cdcSource, and BreakerController attaches
 * to it, receives the current tosSession and publishes on pdmBus. BreakerHolder, registered on the
 * shared signal task, delegates to that controller.
 */
package app.bootstrap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.welvibex.pdm.toli2pdm.tbreaker.BreakerController;
import com.welvibex.pdm.toli2pdm.tbreaker.BreakerHolder;
import app.core.base.link.control.ControlChannel;

public final class TBreakerInitializer {
	
	@SuppressWarnings("unused")
	private TBreakerInitializer() {
		throw new IllegalStateException("Utility class");
	}
	
	private static Logger logger = LoggerFactory.getLogger(TBreakerInitializer.class);
	public static ControlChannel tbreakerTransport = new ControlChannel();
	public static BreakerController tbreakerProxy = new BreakerController();
	protected static BreakerHolder tbreakerListener = new BreakerHolder();
	
	public static final void initialize() {
			try {
				AlarmRegistrar.cdcSource.addChild(tbreakerTransport);
				tbreakerProxy.onAttached(tbreakerTransport);
				// tosSession is read at call time, so this must run after
				// SignalServicesInitializer.initializeSignals for a client to be passed; in bridge
				// mode null is passed.
				tbreakerProxy.onStubAttached(SignalServicesInitializer.tosSession);
				tbreakerProxy.SetThePublisher(StackManager.pdmBus);
				tbreakerListener.setDelegate(tbreakerProxy);
				SignalServicesInitializer.signalTask.addListener(tbreakerListener);
				
			} catch (Exception e) {
				logger.error(e.toString(), e);
			}
	}
}
