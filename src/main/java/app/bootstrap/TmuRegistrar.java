/*
 * Wires three independent chains into the shared router, each with the same four steps: add a
 * source as a router child, attach it to a handler or reader, set pdmBus as that object's
 * publisher, then wrap it in a listener added to the signal task. All wiring runs in one try
 * block, so an exception in one chain skips every chain after it and is only logged.
 */
package app.bootstrap;

import app.link.harmonics.HarmonicsSession;
import com.welvibex.pdm.toli2pdm.timing.MeteringAdapter;
import com.welvibex.pdm.toli2pdm.timing.MeteringPublisher;
import com.welvibex.pdm.toli2pdm.timing.MeteringReader;
import com.welvibex.pdm.toli2pdm.timing.TmuController;
import com.welvibex.pdm.toli2pdm.timing.TmuDeviceTask;
import com.welvibex.pdm.toli2pdm.timing.TmuPdmReader;
import com.welvibex.pdm.toli2pdm.timing.TmuStatusSender;
import com.welvibex.pdm.toli2pdm.timing.TmuTaskHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TmuRegistrar
{
  //logger setup
   private static Logger log = LoggerFactory.getLogger(TmuRegistrar.class);

  protected static HarmonicsSession source = new HarmonicsSession();

  public static MeteringPublisher tmuHandler = new MeteringPublisher();

  protected static TmuTaskHandler tmuSink = new TmuTaskHandler();
  // Wires the three TMU chains: each source is added to the CDC source,
  // chained to the bus and registered on the signal task
  public static  final  void registerAll()
  {
    try
    {
      AlarmRegistrar.cdcSource.addChild(source);
      tmuHandler.onAttached(source);
      tmuHandler.setPublisher(StackManager.pdmBus);
      tmuSink.setDelegate(tmuHandler);
      SignalServicesInitializer.signalTask.addListener(tmuSink);
      // Second chain: TmuController feeds MeteringReader, which MeteringAdapter wraps.
      AlarmRegistrar.cdcSource.addChild(tmuPublisher);
      tmuFilter.onAttach(tmuPublisher);
      tmuFilter.SetThePublisher(StackManager.pdmBus);
      tmuAdapter.setMeter(tmuFilter);
      SignalServicesInitializer.signalTask.addListener(tmuAdapter);
    
      // Third chain: TmuStatusSender feeds TmuPdmReader, which TmuDeviceTask wraps.
      AlarmRegistrar.cdcSource.addChild(tmuSource);
      tmuDispatcher.attachSource(tmuSource);
      tmuDispatcher.SetThePublisher(StackManager.pdmBus);
      tmuReader.setDelegate(tmuDispatcher);
      SignalServicesInitializer.signalTask.addListener(tmuReader);
    } catch (Exception e)
    {
      log.error(e.toString(), e);
    }
  }
  
                /**
                 * These fields are declared after registerAll, but as static fields they are
                 * initialized when the class loads, before registerAll can run.
                 */
                static TmuController tmuPublisher = new TmuController();
                
                static MeteringReader tmuFilter = new MeteringReader();
                
                static MeteringAdapter tmuAdapter = new MeteringAdapter();

                static TmuStatusSender tmuSource = new TmuStatusSender();
                static TmuPdmReader tmuDispatcher = new TmuPdmReader();
                static TmuDeviceTask tmuReader = new TmuDeviceTask();

                }
