/*
 * Builds the file-download path for the device connection. A driver chosen by waveformMode is
 * registered with cdcSource and given the FileSystemFacade and the WaveformDownloader.
 * startConnections also links the facade to a Process rooted at "/", feeds the downloader and the
 * shared pdm2AppsProxy into WaveformCaptureDownloader and FileTransferSession, and hangs three
 * triggers on the priority levels of SignalServicesInitializer. initializeConnections does only
 * the driver wiring plus the capture downloader's file reader.
 */
package app.bootstrap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.fs.Directory;
import app.fs.FileSystemFacade;
import app.fs.Process;
import device.command.DeviceClient;
import app.waveform.DownloadTrigger;
import app.waveform.FileTransferSession;
import app.waveform.SessionTrigger;
import app.waveform.WaveformCaptureDownloader;
import app.waveform.WaveformDownloader;
import app.waveform.WaveformTask;
import app.waveform.WaveformProvider;

public class ConnectionInitializer {
	private static Logger logger = LoggerFactory.getLogger(ConnectionInitializer.class);
	protected static Directory pathSeparator = new Directory("/");
	protected static FileSystemFacade connectionFactory = new FileSystemFacade();
	protected static Process connectionPool = new Process(5);
	/**
	 * Either method replaces this with a new instance, so the initial object is used only until
	 * one of them runs.
	 */
	protected static DeviceClient connectionDriver = new DeviceClient();
	public static WaveformDownloader connectionBroker = new WaveformDownloader();
	protected static WaveformTask connectionListener = new WaveformTask();
	public static DownloadTrigger connectionStore = new DownloadTrigger();
	protected static SessionTrigger connectionTracker = new SessionTrigger();
	protected static WaveformCaptureDownloader connectionSubscriber = new WaveformCaptureDownloader();
	protected static FileTransferSession connectionNotifier = new FileTransferSession();

	public static void initializeConnections(boolean waveformMode) {
		// WaveformProvider is assignable to DeviceClient, so both branches fit the field; true
		// selects the waveform provider.
		connectionDriver = waveformMode ? new WaveformProvider() : new DeviceClient();
		AlarmRegistrar.cdcSource.addChild(connectionDriver);
		connectionDriver.setFileSystem(connectionFactory);
		connectionDriver.setListener(connectionBroker);
		connectionSubscriber.setFileReader(connectionBroker);
	}

	public static void startConnections(boolean waveformMode) {
		connectionDriver = waveformMode ? new WaveformProvider() : new DeviceClient();
		try {
		AlarmRegistrar.cdcSource.addChild(connectionDriver);
		connectionDriver.setFileSystem(connectionFactory);
		   
		   
		   // The facade, its Process and the "/" root are linked only here, not in
		   // initializeConnections.
		   connectionFactory.setProcess(connectionPool);
		   connectionPool.setRoot(pathSeparator);
		   
		   connectionDriver.setListener(connectionBroker);
		   connectionSubscriber.setListLoader(connectionListener);
		   connectionSubscriber.setDownloadTrigger(connectionStore);
			connectionSubscriber.setFileReader(connectionBroker);
			connectionSubscriber.setProxy(AppsComponentsInitializer.pdm2AppsProxy);
			connectionNotifier.setSessionTrigger(connectionTracker);
			connectionNotifier.setReader(connectionBroker);
			// These three listeners go on the per-level MaskTasks that realSignalThread runs, not
			// on the signalTask that the other initializers use.
			SignalServicesInitializer.highPriorityLevel.addListener(connectionListener);
			SignalServicesInitializer.mediumPriorityLevel.addListener(connectionStore);
			SignalServicesInitializer.lowPriorityLevel.addListener(connectionTracker);
		} catch (Exception e) {
			logger.error(e.toString(), e);
		}
	}
}
