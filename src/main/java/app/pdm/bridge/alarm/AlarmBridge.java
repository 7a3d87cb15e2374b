/*
 * Connects one AlarmListReader to pdmBus; setEnabled swaps its publisher between pdmBus and null,
 * which adds it to the bus or removes it.
 */
package app.pdm.bridge.alarm;

import app.bootstrap.StackManager;
import app.pdm.bridge.alarm.reader.AlarmListReader;

public final class AlarmBridge {

    static AlarmListReader reader = new AlarmListReader();
    public static final void attach(){
        reader.SetThePublisher(StackManager.pdmBus);
    }

    public static void setEnabled(boolean enabled){

        reader.SetThePublisher(enabled ? StackManager.pdmBus : null);  
        
    }

}
