/*
 * Passes each request to the proxy, or the link-state request to the engine, and turns every
 * callback into a call on all registered listeners. File request errors go to onCommandResult,
 * parameter write errors to onGetResult and command errors to onValueUpdated. Subscription cancel
 * and data go to onDownloadStarted and onDataReceived, and state completion goes to
 * onStateChanged. setProxy and setRegistry must run before the requests that use them.
 */
package app.cdc.service;

import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.toli2pdm.apps.Pdm2AppsProxy;
import app.cdc.poll.Engine;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.HashSet;
import java.util.Set;

public class PdmCdcServiceImpl implements PdmCdcService {
	private static final Logger log = LoggerFactory.getLogger(PdmCdcServiceImpl.class);
	/**
	 * Every read and change holds this set's own lock. Because it is a set, a listener added twice
	 * is notified once.
	 */
	private Set<CdcEventListener> listeners = new HashSet<CdcEventListener>();
	private Pdm2AppsProxy proxy;
	private Engine registry;
	public void setProxy(Pdm2AppsProxy proxy) {
		this.proxy = proxy;
	}
	public void setRegistry(Engine registry) {
		this.registry = registry;
	}
	@Override
	public void requestFile(tCdcORef cdcoref, String fileName) {
		// Null names and names longer than 94 characters are dropped without any callback to
		// listeners.
		if(fileName == null || fileName.length() > 94 ) {
			return;
		}
		proxy.queueForceUnlock(fileName, cdcoref, new Pdm2AppsProxy.RequestCallback() {
			@Override
			public void onRequestError(int errorCode) {
				synchronized (listeners) {
					for (CdcEventListener listener : listeners) {
						// A throwing listener is logged and the loop moves on, so the remaining
						// listeners still get the result.
						try {
							listener.onCommandResult(errorCode);
						} catch (Exception e) {
							log.error(e.toString(), e);
						}
					}
				}
			}
		});
	}
	@Override
	public void removeListener(CdcEventListener listener) {
		synchronized (listeners) {
			if(listener != null) {
				listeners.remove(listener);
			}
		}
	}
	@Override
	public void subscribeData(tCdcORef cdcoref) {
		proxy.registerAckWaiter(cdcoref, new Pdm2AppsProxy.AckWaiter() {
			@Override
			public void onCancelled() {
				synchronized (listeners) {
					for (CdcEventListener listener : listeners) {
						try {
							listener.onDownloadStarted();
						} catch (Exception e) {
							log.error(e.toString(), e);
						}
					}
				}
			}
			@Override
			public void onAckData(byte[] data) {
				synchronized (listeners) {
					for (CdcEventListener listener : listeners) {
						try {
							listener.onDataReceived(data);
						} catch (Exception e) {
							log.error(e.toString(), e);
						}
					}
				}
			}
		});
	}
	@Override
	public void writeParameter(byte[] Data, tCdcORef cdcoref) {
		proxy.queueLock(Data, cdcoref, new Pdm2AppsProxy.RequestCallback() {
			@Override
			public void onRequestError(int errorCode) {
				synchronized (listeners) {
					for (CdcEventListener listener : listeners) {
						try {
							listener.onGetResult(errorCode);
						} catch (Exception e) {
							log.error(e.toString(), e);
						}
					}
				}
			}
		});
	}
	@Override
	public void registerStateListener() {
		// Starts engine request 21. Each completion passes its four values unchanged to every
		// listener.
		registry.startRequest(21, new Engine.Callback() {
			@Override
			public void complete(int state, boolean master, boolean leftDBus, int visibleAddress) {
				synchronized (listeners) {
					for (CdcEventListener listener : listeners) {
						try {
							listener.onStateChanged(state, master, leftDBus, visibleAddress);
						} catch (Exception e) {
							log.error(e.toString(), e);
						}
					}
				}
			}
		});
	}
	@Override
	public void sendCommand(byte[] Data, tCdcORef cdcoref) {
		proxy.queueUnlock(Data, cdcoref, new Pdm2AppsProxy.RequestCallback() {
			@Override
			public void onRequestError(int errorCode) {
				synchronized (listeners) {
					for (CdcEventListener listener : listeners) {
						try {
							listener.onValueUpdated(errorCode);
						} catch (Exception e) {
							log.error(e.toString(), e);
						}
					}
				}
			}
		});
	}
	@Override
	public void addListener(CdcEventListener listener) {
		synchronized(listeners) {
			// Null listeners are ignored, here and in removeListener.
			if(listener != null) {
				listeners.add(listener);
			}
		}
	}
}
