/*
 * Builds the shared cdcSource router that the other registrars add children to, and hooks a
 * SlotTimer into it as both child and delegate before registering that timer with the signal
 * handler. An optional ConstantWaveformPolicy bridge is attached to the router and set as its
 * transport, either during register or later through setBridgeEnabled.
 */
package app.bootstrap;

import app.link.status.SlotTimer;
import app.routing.Router;
import app.waveform.ConstantWaveformPolicy;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AlarmRegistrar
{
  //logger setup
   private static Logger log = LoggerFactory.getLogger(AlarmRegistrar.class);

  private AlarmRegistrar()
  {
    throw new IllegalStateException("Utility class");
  }
    public static final Router cdcSource = new Router();
    protected static ConstantWaveformPolicy bridge;
    static SlotTimer dataSource = new SlotTimer();
  /**
   * Adds the data source to the CDC source, registers it on the signal handler
   * and optionally attaches the bridge.
   */
  public static final void register(Boolean enable)
  {
    try
    {
      cdcSource.addChild(dataSource);
      cdcSource.setDelegate(dataSource);
      SignalServicesInitializer.signalHandler.attach(dataSource);
      // Steps run in order and any exception is only logged, so a failure leaves the earlier steps
      // applied and skips the rest.
      if (enable)
      {
          bridge = new ConstantWaveformPolicy();
          bridge.attach(cdcSource);
          cdcSource.setTransport(bridge);
      }

    } catch (Exception e)
    {
      log.error(e.toString(), e);
    }
  }
    public static void setBridgeEnabled(boolean enabled){
        if (enabled)
        {
            bridge = new ConstantWaveformPolicy();
            bridge.attach(cdcSource);
            cdcSource.setTransport(bridge);
        }
        else
        {
            // Disabling expects a bridge from an earlier enable, since bridge is dereferenced
            // before the transport is cleared.
            bridge.attach(null);
            cdcSource.setTransport(null);
            bridge = null;
        }
    }


}
