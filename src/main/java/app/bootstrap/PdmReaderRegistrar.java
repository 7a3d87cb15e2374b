/*
 * Wires a ClockChannel into the shared router and feeds it into a BcrCounter that publishes on
 * pdmBus, with a BcrCounterAdapter around the counter listening on the signal task. A
 * BcrValueReader can be switched in and out as the channel's source. Attaching creates a fresh
 * reader and adds it to pdmBus. Detaching clears the source, removes that reader from the bus and
 * drops it.
 */
package app.bootstrap;

import app.pdm.bcr.BcrCounter;
import app.pdm.bcr.BcrCounterAdapter;
import app.pdm.bcr.BcrValueReader;
import protocol.clock.ClockChannel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PdmReaderRegistrar { 
  //logger setup
   private static Logger log = LoggerFactory.getLogger(PdmReaderRegistrar.class);
    private PdmReaderRegistrar() {
        throw new IllegalStateException("Utility class");
    }

    protected static ClockChannel adapter = new ClockChannel();
    protected static BcrValueReader reader;
      
    protected static BcrCounter publisherSink = new BcrCounter();
    protected static BcrCounterAdapter dispatcher = new BcrCounterAdapter();
    /**
     * True creates and registers a new reader; false undoes attachReader for the reader it left in
     * the field.
     */
    public static void setReaderEnabled(boolean enabled) {
        if (enabled) {
            attachReader();
        }
        else {
            detachReader();
        }
    }
        /**
         * Adds the channel to the CDC source, optionally attaches the reader,
         * chains the counter to the bus and registers it on the signal task.
         */ 
    public static final void register(boolean enable) {
        try
        {
          AlarmRegistrar.cdcSource.addChild(adapter);

          if (enable)
          {
            attachReader();
          }
          // The counter is attached to the channel whether or not a reader was attached above; a
          // reader can still be added later through setReaderEnabled.
          publisherSink.onAttached(adapter);
          publisherSink.SetThePublisher(StackManager.pdmBus);
          dispatcher.setCounter(publisherSink);
          SignalServicesInitializer.signalTask.addListener(dispatcher);


        } catch (Exception e1)
        {
          log.error(e1.toString(), e1);
        }
    }
    private static void detachReader(){

        adapter.setSource(null);
        StackManager.pdmBus.RemovePdmReader(reader);
        reader = null;

    }

    private static void attachReader(){

          reader = new BcrValueReader();
          adapter.setSource(reader);
          StackManager.pdmBus.AddPdmReader(reader);
    }



}
