/*
 * Wires two protection-setting chains into the shared router and the signal task. In the first,
 * Pdm2TsuStubImpl feeds SettingGroupController, which TsuStatusAdapter wraps. In the second,
 * TsuProtectionSession feeds ProtectionSettingsSync, which DelegatingHandler wraps.
 * ProtectionSettingsManager serves both chains as settings editor and session control, and
 * SessionManager keeps both controllers as proxies. attach and detach plug or unplug a
 * PdmTsuBridge and a ProtectionConfigHandler, both reading from one TsuSession, into the stub and
 * the session.
 */
package app.bootstrap;

import com.welvibex.pdm.toli2pdm.protsettings.DelegatingHandler;
import com.welvibex.pdm.toli2pdm.protsettings.Pdm2TsuStubImpl;
import com.welvibex.pdm.toli2pdm.protsettings.PdmTsuBridge;
import com.welvibex.pdm.toli2pdm.protsettings.ProtectionConfigHandler;
import com.welvibex.pdm.toli2pdm.protsettings.ProtectionSettingsManager;
import com.welvibex.pdm.toli2pdm.protsettings.ProtectionSettingsSync;
import com.welvibex.pdm.toli2pdm.protsettings.SessionManager;
import com.welvibex.pdm.toli2pdm.protsettings.SettingGroupController;
import com.welvibex.pdm.toli2pdm.protsettings.TsuProtectionSession;
import com.welvibex.pdm.toli2pdm.protsettings.TsuSession;
import com.welvibex.pdm.toli2pdm.protsettings.TsuStatusAdapter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TsuRegistrar
{
  //logger setup
   private static Logger log = LoggerFactory.getLogger(TsuRegistrar.class);

  private TsuRegistrar()
  {
    throw new IllegalStateException("Utility class");
  }
    protected static TsuProtectionSession first = new TsuProtectionSession();

    protected static ProtectionSettingsSync second = new ProtectionSettingsSync();

    private static DelegatingHandler third = new DelegatingHandler();

    private static Pdm2TsuStubImpl fourth = new Pdm2TsuStubImpl();

    private static SettingGroupController fifth = new SettingGroupController();

    protected static TsuStatusAdapter sixth = new TsuStatusAdapter();

    private static ProtectionSettingsManager seventh = new ProtectionSettingsManager();

    private static TsuSession eighth = new TsuSession();

    private static SessionManager sink = new SessionManager();


    
    /**
     * Set only by attach and cleared by detach, so both fields are null whenever the optional
     * readers are off.
     */
    private static PdmTsuBridge attachedA;

    private static ProtectionConfigHandler attachedB;
  
    public static void setEnabled(boolean enabled){

        if (enabled){
            attach();
        } else {
            detach();
        }

    }

  public static final void register(boolean enabled)
  {
    try
    {
      AlarmRegistrar.cdcSource.addChild(fourth);
      // Attaching here only plugs readers into fourth and first; the rest of the wiring is the
      // same whether or not it runs.
      if (enabled)
      {
          attach();
      }
      fifth.setStub(fourth);
      fifth.SetThePublisher(StackManager.pdmBus);
      fifth.setSettingsEditor(seventh);
      sixth.setSession(fifth);
    
      AlarmRegistrar.cdcSource.addChild(first);
      second.setDevice(first);
      second.SetThePublisher(StackManager.pdmBus);
      second.setSessionControl(seventh);
      third.setTarget(second);
       seventh.setSession(fifth);
       sink.registerProxy(fifth);
       sink.registerProxy(second);   
       SignalServicesInitializer.signalTask.addListener(sixth);
       SignalServicesInitializer.signalTask.addListener(third);

    } catch (Exception e)
    {
        log.error(e.toString(), e);
    } 

  }

  /**
   * Returns the same static instance that register fills with both controllers.
   */
  public static SessionManager getSessionManager(){
      return sink;
  }

  private static void detach(){
      // Expects an earlier attach, since attachedA and attachedB are dereferenced; the stub and
      // the session lose their settings source before the readers' publishers are cleared.
      fourth.setSession(null);
      first.setSettings(null);
      StackManager.pdmBus.RemovePdmReader(attachedA);
      attachedA.SetThePublisher(null);
      attachedA = null;
      attachedB.SetThePublisher(null);
      attachedB = null;
    }

  public static final void resetAll()
  {
    // Resets both controllers and sets pdmBus on each again after its reset.
    fifth.reset();
    fifth.SetThePublisher(StackManager.pdmBus);
    second.initGroups();
    second.SetThePublisher(StackManager.pdmBus);
  }

  private static void attach(){
      // Each call creates new readers on the same TsuSession and replaces any earlier ones held in
      // the fields.
      attachedA = new PdmTsuBridge();
       attachedA.setSource(eighth);
      fourth.setSession(attachedA);
     
      attachedB = new ProtectionConfigHandler();
      attachedB.setSource(eighth);
      first.setSettings(attachedB);

      StackManager.pdmBusSecondary.AddPdmReader(attachedA);

      StackManager.pdmBusSecondary.AddPdmReader(attachedB);

    }
}
