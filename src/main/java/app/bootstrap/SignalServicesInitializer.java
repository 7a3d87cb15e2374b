/*
 * Owns the shared scheduling objects that the other initializers attach to, and optionally an
 * AtosV0Client session. initializeSignals puts three periodic threads on taskScheduler and places
 * heartbeatTask, signalTask and the three MaskTask levels on those threads. It also links the
 * roles manager and, outside bridge mode, creates tosSession and registers it with cdcSource and
 * rolesHolder. All these fields are created when the class loads, so other classes can add
 * listeners before or after initializeSignals runs.
 */
package app.bootstrap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.link.status.SessionHandler;
import app.timing.tasks.DelayedTask;
import app.timing.tasks.MaskTask;
import app.timing.tasks.PeriodicTaskThread;
import app.timing.tasks.SignalThread;
import app.timing.tasks.TaskScheduler;
import app.timing.tasks.TickTask;
import com.welvibex.gaia.toli.tos.AtosV0Client;
import com.welvibex.pdm.cdc.pdmbus.RolesManagerInterface;
import app.cdc.session.RolesManager;
import app.cdc.session.SessionManager;

public final class SignalServicesInitializer {
	
	private SignalServicesInitializer() {
		throw new IllegalStateException("Utility class");
	}

	private static Logger logger = LoggerFactory.getLogger(SignalServicesInitializer.class);
	protected static TickTask heartbeatTask = new TickTask();
	/**
	 * Most initializers use this as their listener host; it runs on backgroundThread once
	 * initializeSignals has added it there.
	 */
	protected static DelayedTask signalTask = new DelayedTask();
	protected static PeriodicTaskThread heartbeatThread = new PeriodicTaskThread(0, "Heartbeat thread", 1000,
			10);
	protected static PeriodicTaskThread backgroundThread = new PeriodicTaskThread(0, "The background task", 1000,
			10);
	protected static SignalThread realSignalThread = new SignalThread(	0, "The Real Signal Thread",
	1000, 10);
	public static final MaskTask highPriorityLevel = new MaskTask(1);
	public static final MaskTask mediumPriorityLevel = new MaskTask(2);
	public static final MaskTask lowPriorityLevel = new MaskTask(4);
	protected static TaskScheduler taskScheduler = new TaskScheduler();
	protected static SessionHandler signalHandler = new SessionHandler();
	protected static SessionManager rolesHolder = new SessionManager();
	protected static RolesManagerInterface rolesManager = new RolesManager();
	/**
	 * Null in bridge mode and after setSessionActive(true). TBreakerInitializer reads it when that
	 * class initializes.
	 */
	protected static AtosV0Client tosSession;

	/**
	 * The flag is inverted: false creates and attaches a new client, while true unregisters the
	 * current client, if there is one, and clears the field. Each call with false builds another
	 * client.
	 */
	public static void setSessionActive(boolean aux) {
		if (!aux) {
			tosSession = new AtosV0Client();
			AlarmRegistrar.cdcSource.addChild(tosSession);
			rolesHolder.onStubAttached(tosSession);
		} else {
			if (tosSession != null) {
				AlarmRegistrar.cdcSource.unregister(tosSession);
				rolesHolder.onStubAttached(null);
			}
			
			tosSession = null;
		}
	}

	public static final void initializeSignals(boolean bridgeMode) {
		try {
			taskScheduler.addTask(heartbeatThread);
			rolesHolder.setRolesManager(rolesManager);
			taskScheduler.addTask(backgroundThread);
			taskScheduler.addTask(realSignalThread);
			heartbeatThread.addTask(heartbeatTask);
			backgroundThread.addTask(signalTask);
			realSignalThread.addTask(highPriorityLevel);
			realSignalThread.addTask(mediumPriorityLevel);
			realSignalThread.addTask(lowPriorityLevel);
			heartbeatTask.addListener(signalHandler);
			
			if (!bridgeMode) {
				tosSession = new AtosV0Client();
				AlarmRegistrar.cdcSource.addChild(tosSession);
				rolesHolder.onStubAttached(tosSession);
			}
		} catch (Exception e) {
			logger.error(e.toString(), e);
		}
	}
}
