package app.bootstrap;

import app.link.session.DeviceSession;
import app.pdm.dpl.DeviceInfoReader;
import app.pdm.dpl.DplAdapter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PublisherRegistrar
{
  //logger setup
   private static Logger log = LoggerFactory.getLogger(PublisherRegistrar.class);

  private PublisherRegistrar()
  {
    throw new IllegalStateException("Utility class");
  }
    protected static DeviceSession source = new DeviceSession();

    protected static DeviceInfoReader publisherBridge = new DeviceInfoReader();

    protected static DplAdapter sink = new DplAdapter();  
  /**
   * Adds the session to the CDC source, chains the reader to the bus
   * and registers the adapter on the signal task.
   */
  public static final void register()
  {
    // Order matters: the reader is bound to the session and the bus before the adapter gets it and
    // is registered on the signal task.
    try
    {
      AlarmRegistrar.cdcSource.addChild(source);
      publisherBridge.onAttached(source);
      publisherBridge.SetThePublisher(StackManager.pdmBus);
      sink.setReader(publisherBridge);
      SignalServicesInitializer.signalTask.addListener(sink);
    } catch (Exception e)
    {
      // Logged and not rethrown; steps after the failing one are left undone.
      log.error(e.toString(), e);
    }
  }


}
