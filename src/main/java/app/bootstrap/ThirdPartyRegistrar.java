/*
 * Chains a FrameSession into the shared router, lets the Engine take it as input and publish on
 * pdmBus, and registers an EngineAdapter around the engine on the signal task. Failures during
 * wiring are only logged.
 */
package app.bootstrap;

import device.link.session.FrameSession;
import app.cdc.poll.Engine;
import app.cdc.poll.EngineAdapter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ThirdPartyRegistrar
{
  //logger setup
   private static Logger log = LoggerFactory.getLogger(ThirdPartyRegistrar.class);
  private ThirdPartyRegistrar()
  {
    throw new IllegalStateException("Utility class");
  }
  //component
  protected static FrameSession source = new FrameSession();

  public static final Engine publisherBridge = new Engine();

  protected static EngineAdapter sink = new EngineAdapter();
  //methods
  public static final void register()
  {
    try
    {
      AlarmRegistrar.cdcSource.addChild(source);
      publisherBridge.onAttach(source);
      publisherBridge.setPublisher(StackManager.pdmBus);
      // The adapter receives the engine only after the engine already has its source and its
      // publisher.
      sink.setEngine(publisherBridge);
      SignalServicesInitializer.signalTask.addListener(sink);
    } catch (Exception e)
    {
      log.error(e.toString(), e);
    }

  }
}
