/*
 * Lists files on a device reached through DeviceApi and downloads one file or waveform capture in
 * chunks. downloadFile reports to a FileTransferSession; downloadCapture and startDownload report
 * to a WaveformCaptureDownloader. The public listing and download entries do nothing unless
 * onAttached supplied a session and setEvents a sink. A download opens the entry under the record
 * index from refreshRecordIndex, reads until an empty chunk, then calls writeByte on it. Failed
 * device calls are retried only while TimerService reports state 22.
 */
package app.waveform;

import com.welvibex.toli.tfs.ble.common.RemoteFile;
import com.welvibex.toli.tfs.ble.common.WaveformCapture;

import app.routing.Endpoint;
import app.timing.tasks.TimerService;
import device.command.ClientListener;
import device.command.DeviceApi;

import java.util.ArrayList;
import java.util.List;

public class WaveformDownloader implements ClientListener {
    /**
     * Once set through setCancelled it stays set, so every later download stops at its first loop
     * check until cleared.
     */
    private boolean cancelled = false;
	private boolean stopped = false;
    private DeviceApi session = null;
	private WaveformCaptureDownloader events;
	private FileTransferSession reporter;
	/**
	 * Cache for refreshRecordIndex, valid while the session count equals lastSessionCount.
	 */
	private int maxRecordIndex = 0;
	private int lastSessionCount = 0;
	/**
	 * Repeats writeByte while it fails and the timer state is 22. Four failures in a row give
	 * false; a failure in any other state ends the loop and still gives true.
	 */
	private boolean retryCheck(int dirIndex, int index) {
		int count = 0;
		boolean isSuccess = true;
		boolean isContinue = true;
		while (isContinue) {
			if(!session.writeByte(dirIndex, index) && TimerService.instance.getState() == 22) {
				count++;
				isContinue = true;
			} else {
				isContinue = false;
			}
			if(count > 3) {
				isContinue = false;
				isSuccess = false;
			}
		}
		return isSuccess;
	}
	/**
	 * Sends the path with 20 and returns the entry index. A -1 reply is retried while the state is
	 * 22, for at most three calls.
	 */
	private int openEntry(int dirIndex, String path) {
		int retry = 0;
		int index = -1;
		boolean isContinue = true;
		while (isContinue) {
			index = session.sendString(dirIndex, path, 20);
			if(index == -1 && TimerService.instance.getState() == 22) {
				retry++;
				isContinue = retry < 3 ? true : false;
			} else {
				isContinue = false;
				break;
			}
		}
		return index;
	}
	/**
	 * Reads the entry, passing 200 on each read, appends each chunk to data and, with notify,
	 * forwards a copy to the capture sink. An empty chunk ends the read as complete. A null chunk
	 * outside state 22 returns null data; inside state 22 it returns the partial data when resume
	 * is off, otherwise it asks the device to continue and reads again.
	 */
	private DownloadResult downloadChunks(int dirIndex, int index, boolean notify, WaveformCapture capture, boolean resume) {
		byte[] data = new byte[0];
		byte[] chunk = null;
		int transferred = 0;
		while (true) {
			// Cancellation reports DownloadError to the sink even when notify is false, and
			// returns what was read as incomplete.
			if(cancelled) {
				if(capture != null) {
					capture.setStatus(WaveformCapture.Status.Error);
					capture.setErrorCode(WaveformCapture.ErrorCode.DownloadError);
					events.requestCaptureDownload(capture);
				}
				return new DownloadResult(data, false);
			}
			chunk = session.readBytes(dirIndex, index, 200);
			if (chunk == null && TimerService.instance.getState() != 22) {
				if(notify) {
					if(capture != null) {
						capture.setStatus(WaveformCapture.Status.Error);
						capture.setErrorCode(WaveformCapture.ErrorCode.DownloadError);
					}
					events.requestCaptureDownload(capture);
				}
				return new DownloadResult(null, false);
			} else if (chunk == null) {
				if (!resume)
					return new DownloadResult(data, false);
				// ask the device to continue from the bytes already received
				int retry = 0;
				boolean success = false;
				// One attempt only. The offset is the byte count so far, so after 600 bytes the
				// device is told to resume at 600.
				while (retry < 1 && !success) {
					success = session.writeValue(dirIndex, index, transferred);
					retry++;
				}
				if (!success) {
					if(notify) {
						if(capture != null) {
							capture.setStatus(WaveformCapture.Status.Error);
							capture.setErrorCode(WaveformCapture.ErrorCode.DownloadFail);
						}
						events.requestCaptureDownload(capture);
					}
					return new DownloadResult(data, false);
				}
			} else if (chunk.length == 0) {
				if(notify) {
					events.requestCaptureDownload(capture);
				}
				break;
			}  else {
				// transferred grows with the rebuilt buffer, so it always equals data.length.
				transferred += chunk.length;
				byte[] out = new byte[chunk.length];
				System.arraycopy(chunk, 0, out, 0, out.length);
				if(notify) {
					events.notifyCaptureData(capture, out);
				}
				// save to whole local buffer
				byte[] result = new byte[data.length + chunk.length];
				System.arraycopy(data, 0, result, 0, data.length);
				System.arraycopy(chunk, 0, result, data.length, chunk.length);
				data = result;
			}
		}
		return new DownloadResult(data, true);
	}
	/**
	 * Same read loop as downloadChunks, but reports to the reporter by status code: 4 on stop or
	 * cancel, 3 when the link is lost, 2 when the resume request fails. Stop or cancel returns the
	 * partial data as incomplete regardless of notify.
	 */
	private DownloadResult downloadRawChunks(int dirIndex, int index, boolean notify, boolean resume) {
		byte[] data = new byte[0];
		byte[] chunk = null;
		int transferred = 0;
		while (true) {
			if(stopped || cancelled) {
				reporter.forwardStatus(4);
				break;
			}
			chunk = session.readBytes(dirIndex, index, 200);
			if (chunk == null && TimerService.instance.getState() != 22) {
				if(notify) {
					reporter.forwardStatus(3);
				}
				return new DownloadResult(null, false);
			} else if (chunk == null) {
				if (!resume)
					return new DownloadResult(data, false);
				// ask the device to continue from the bytes already received
				int retry = 0;
				boolean success = false;
				while (retry < 1 && !success) {
					success = session.writeValue(dirIndex, index, transferred);
					retry++;
				}
				if (!success) {
					if(notify) {
						reporter.forwardStatus(2);
					}
					return new DownloadResult(data, false);
				}
			} else if (chunk.length == 0) {
				if(notify) {
					reporter.forwardData(data);
				}
				return new DownloadResult(data, true);
			}  else {
				transferred += chunk.length;
				byte[] out = new byte[chunk.length];
				System.arraycopy(chunk, 0, out, 0, out.length);
				// save to whole local buffer
				byte[] result = new byte[data.length + chunk.length];
				System.arraycopy(data, 0, result, 0, data.length);
				System.arraycopy(chunk, 0, result, data.length, chunk.length);
				if(notify) {
					// The pair is the data before this chunk plus the chunk, since data is
					// replaced only after this call.
					reporter.forwardDataPair(data, out);
				}
				data = result;
			}
		}
		return new DownloadResult(data, false);
	}
    /**
     * Null data means the link was lost; complete is true only when an empty chunk ended the read.
     */
    private class DownloadResult {
    	byte[] data = null;
    	boolean complete = false;
    	
    	public DownloadResult(byte[] data, boolean complete){
    		setData(data);
    		setComplete(complete);
    	}

		public byte[] getData() {
			return data;
		}

		public boolean isComplete() {
			return complete;
		}

		public void setData(byte[] data) {
			this.data = data;
		}

		public void setComplete(boolean complete) {
			this.complete = complete;
		}
    }
	private void notifyFileFound(RemoteFile file) {
		if(events != null) {
			events.onDataFileFound(file);
		}
	}
	private void notifyFileList(List<RemoteFile> list) { 
		if(events != null) {
			events.onFileListReceived(list);
		}
	}
    @Override
	public void onAttached(DeviceApi session) {
		if(session != null) {
			this.session = session;
		}
    }
    public void setReporter(FileTransferSession reporter) {
		this.reporter = reporter;
	}
	public void setEvents(WaveformCaptureDownloader events) {
		this.events = events;
	}
	/**
	 * Rescans only when the session count has changed, taking the largest address value among
	 * items whose type has bit 2 set; 0 means no such item. Null or empty items return -1, but the
	 * count is already stored, so the next call with the same count returns 0.
	 */
	protected int refreshRecordIndex() {
		int count = session.getCount();
		if (lastSessionCount != count) {
			maxRecordIndex = 0;
			lastSessionCount = count;
			Endpoint[] items = session.getItems();
			if (items == null)
				return -1;
			if (items.length == 0)
				return -1;
			for (int x = items.length - 1; x >= 0; x--) {
				if ((items[x].getType() & 2) != 0) {
					int value = items[x].getAddress().getValue();
					if (maxRecordIndex < value)
						maxRecordIndex = value;
				}
			}
		}
		return maxRecordIndex;
	}
	/**
	 * For each search path, opens it with sendString and reads its type with 8. It walks the path
	 * only when that type starts with "D", then calls writeByte on the handle. Paths that fail to
	 * open are skipped.
	 */
	protected ArrayList<RemoteFile> listFiles(int index) {
		ArrayList<RemoteFile> list = new ArrayList<RemoteFile>();
		String[] paths = WaveformCaptureDownloader.getSearchPaths();
		String path;
		int dirIndex;
		String fileName;
		for (int xx = 0; xx < paths.length; xx++) {
			path = paths[xx];
			dirIndex = session.sendString(index, path, 20);
			if (dirIndex == -1)
				continue;
			fileName = session.readString(index, dirIndex, 8);
			if (fileName != null && fileName.startsWith("D")) {
				collectFilesInDirectory(index, list, dirIndex, path);
			}
			session.writeByte(index, dirIndex);
		}
		return list;
	}
	/**
	 * Walks a directory as a chain: readByteAt gives the first entry, and readByte gives the entry
	 * after idx until it returns -1. Each entry's name and type go to handleEntry, which recurses
	 * into subdirectories with the entry index as the new dirIndex.
	 */
	protected void collectFilesInDirectory(int index, ArrayList<RemoteFile> list,
			int dirIndex, String path) {
		int idx = -1;
		boolean isContinue = true;
		int retry = 0;
		while (isContinue) {
			int info = session.readByteAt(index, dirIndex);
			if (info == -1 && TimerService.instance.getState() == 22) {
				retry++;
				isContinue = retry < 3 ? true : false;
			} else {
				idx = info;
				isContinue = false;
			}
		};
		if (idx == -1)
			return;
		String name = readDirectoryName(index, idx);
		String type = readFileName(index, idx);
		if (name != null && type != null) {
			handleEntry(name, type, index, list, idx, path);
		}
		boolean isFinish = false;
		while (!isFinish) {
			int next = -1;
			isContinue = true;
			retry = 0;
			while (isContinue) {
				int info = session.readByte(index, dirIndex, idx);
				if (info == -1 && TimerService.instance.getState() == 22) {
					retry++;
					// This condition allows four calls before giving up, one more than the
					// first-entry read above.
					isContinue = retry > 3 ? false : true;
				} else {
					next = info;
					isContinue = false;
				}
			};
			if (next != -1) {
				String subname = readDirectoryName(index, next);
				String subtype = readFileName(index, next);
				if (subname != null && subtype != null) {
					handleEntry(subname, subtype, index, list, next, path);
				}
				idx = next;
			} else {
				isFinish = true;
			}
		}
	}
	/**
	 * Reads the entry name with 6, while readFileName reads the type string with 8; both make at
	 * most three calls in state 22.
	 */
	protected String readDirectoryName(int index, int idx) {
		String name = null;
		boolean isContinue = true;
		int retry = 0;
		while (isContinue) {
			name = session.readString(index, idx, 6);
			if (name == null && TimerService.instance.getState() == 22) {
				retry++;
				isContinue = retry < 3 ? true : false;
			} else {
				isContinue = false;
			}
		}
		return name;
	}
	protected String readFileName(int index, int idx) {
		String type = null;
		boolean isContinue = true;
		int retry = 0;
		while (isContinue) {
			type = session.readString(index, idx, 8);
			if (type == null && TimerService.instance.getState() == 22) {
				retry++;
				isContinue = retry < 3 ? true : false;
			} else {
				isContinue = false;
			}
		}
		return type;
	}
	/**
	 * Only lists files. The list goes to the sink, or null when no record index was found.
	 */
	public void startDownload(){
		if(session != null && events != null){
			int index = refreshRecordIndex();
			List<RemoteFile> result = null;
			if (index != -1) {
				result = listFiles(index);
			}
			notifyFileList(result);
		}
	}
	/**
	 * The name's last character is cut, and files also lose a trailing NUL; root "/" joins without
	 * a double slash. For "a.cfg" in "/", the entry gets path "/a.cfg", base "/a", name "a.cfg"
	 * and suffix ".cfg". Types starting with neither "D" nor "F" are ignored.
	 */
	protected void handleEntry(String subname, String subtype, int Index,
			ArrayList<RemoteFile> list, int out, String dir) {
		String name = subname.substring(0, subname.length() - 1);
		if (subtype.startsWith("D")) {
			collectFilesInDirectory(Index, list, out, 
					(dir.equals("/") ? "" : dir) + "/" + name);	
		} else if (subtype.startsWith("F")) {
			if(name.endsWith("\0")) {
				name = name.substring(0, name.length() - 1);
			}
			String entryPath = (dir.equals("/") ? "" : dir) + "/" + name;
			RemoteFile entry = new RemoteFile(entryPath, entryPath.substring(0, entryPath.length() - 4), 
					name, name.substring(name.length() - 4));
			list.add(entry);
			notifyFileFound(entry);
		}
	}
	/**
	 * With restart, resume is off: an incomplete read is repeated on a freshly opened entry, up to
	 * four attempts, while retryCheck succeeds. Without restart, one attempt is made and resume
	 * covers gaps. Returns the last attempt's data, possibly partial or null.
	 */
	protected byte[] downloadByName(int directoryIndex, String name, boolean notify, boolean restart) {
		if(notify) {
			reporter.forwardComplete();
		}
		boolean returnCheck = true;
		DownloadResult result = new DownloadResult(new byte[0], false);
		int retry = 0;
		while (returnCheck) {
			int fileIndex = openEntry(directoryIndex, name);
			if (fileIndex != -1) {
				result = downloadRawChunks(directoryIndex, fileIndex, notify, !restart);
				boolean success = retryCheck(directoryIndex, fileIndex);
				if(!result.isComplete() && success && restart) {
					retry++;
					returnCheck = retry <= 3 ? true : false;
				} else {
					returnCheck = false;
				}
			} else {
				if(notify) {
					reporter.forwardStatus(1);
				}
				returnCheck = false;
			}
		}
		return result.getData();
	}
	public byte[] downloadFile(String name, boolean notify, boolean restart) {
		if(session != null && events != null){
			int index = refreshRecordIndex();
			int retryCount = 0;
			// A record index of 0 is polled again every 500 ms, up to ten times, about five
			// seconds in all.
			while (index == 0 && retryCount < 10) {
				try {
					Thread.sleep(500L);
				} catch (InterruptedException e) {}
				retryCount++;
				index = refreshRecordIndex();
			}
			if (index != -1) {
				return downloadByName(index, name, notify, restart);
			}
		}
		return null;
	}
	/**
	 * Mirrors downloadByName for captures: requestCaptureRead comes first, and a failed open sets
	 * error code Unknow.
	 */
	protected byte[] downloadToCapture(int directoryIndex, String name, WaveformCapture capture, boolean notify, boolean restart) {
		if(notify) {
			events.requestCaptureRead(capture);
		}
		boolean returnCheck = true;
		DownloadResult result = new DownloadResult(new byte[0], false);
		int retry = 0;
		while (returnCheck) {
			int fileIndex = openEntry(directoryIndex, name);
			if (fileIndex != -1) {
				result = downloadChunks(directoryIndex, fileIndex, notify, capture, !restart);
				boolean success = retryCheck(directoryIndex, fileIndex);
				if(!result.isComplete() && success && restart) {
					retry++;
					returnCheck = retry <= 3 ? true : false;
				} else {
					returnCheck = false;
				}
			} else {
				if(notify) {
					if(capture != null) {
						capture.setStatus(WaveformCapture.Status.Error);
						capture.setErrorCode(WaveformCapture.ErrorCode.Unknow);
					}
					events.requestCaptureDownload(capture);
				}
				returnCheck = false;
			}
		}
		return result.getData();
	}
	public byte[] downloadCapture(String name, WaveformCapture capture, boolean notify, boolean restart) {
		if(session != null && events != null){
			int index = refreshRecordIndex();
			if (index != -1) {
				return downloadToCapture(index, name, capture, notify, restart);
			}
		}
		return null;
	}
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
