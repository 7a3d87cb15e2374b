/*
 * Acts as device 21 and serves two bundled files, a cfg file and a dat file, in chunks over a
 * command interface. sendString turns a path into a code: 5 for the directory, 4 for the cfg file
 * and 3 for the dat file. readString gives names and types for those codes, and readByte and
 * readByteAt report entries for the directory. readBytes then streams the chosen file through its
 * cursor. Both files are loaded into memory once, in the constructor.
 */
package app.waveform;

import app.fs.FileCursor;
import app.routing.Address;
import app.routing.Endpoint;
import device.command.ClientListener;
import device.command.DeviceApi;
import device.command.DeviceClient;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WaveformProvider extends DeviceClient implements DeviceApi {
	
	private static Logger log = LoggerFactory.getLogger(WaveformProvider.class);
	
	/**
	 * These cursors track the read position in cfgData and datData between readBytes calls.
	 */
	FileCursor cfgOffset = new FileCursor();
	FileCursor datOffset = new FileCursor();

	private byte[] cfgData;
	private byte[] datData;

	/**
	 * Toggled by readByte so that directory listing calls alternate between an entry and the end
	 * marker.
	 */
	boolean pending = false;
	
	public WaveformProvider() {
		this.cfgData = readStream(WaveformProvider.class.getResourceAsStream("/waveform/ct_wfc1.cfg"));
		this.datData = readStream(WaveformProvider.class.getResourceAsStream("/waveform/ct_wfc1.dat"));
		cfgOffset.setOffset(0);
		datOffset.setOffset(0);
	}
	
	/**
	 * Copies up to maxcount bytes from the cursor position and advances the cursor by the length
	 * copied. At the end of the data it returns an empty array and rewinds to 0, so the next call
	 * starts the file over. For example, with 1000 bytes, offset 900 and maxcount 256, the call
	 * returns 100 bytes. The following call returns an empty array.
	 */
	private byte[] readCfgChunk(int maxcount) {
		byte[] array = new byte[0];
		int offset = cfgOffset.getOffset();
		if(offset >= cfgData.length) {
			cfgOffset.setOffset(0);
		} else {
			if(offset + maxcount > cfgData.length) {
				maxcount = cfgData.length - offset;
				array = new byte[maxcount];
				System.arraycopy(cfgData, offset, array, 0, maxcount);
			} else {
				array = new byte[maxcount];
				System.arraycopy(cfgData, offset, array, 0, maxcount);
			}
		}
		cfgOffset.advance(array.length);
		return array;
	}
	
	/**
	 * Works like readCfgChunk on the dat data, with an added 150 ms pause on every call.
	 */
	private byte[] readDatChunk(int maxcount) {
		byte[] array = new byte[0];
		int offset = datOffset.getOffset();
		if(offset >= datData.length) {
			datOffset.setOffset(0);
		} else {
			if(offset + maxcount > datData.length) {
				maxcount = datData.length - offset;
				array = new byte[maxcount];
				System.arraycopy(datData, offset, array, 0, maxcount);
			} else {
				array = new byte[maxcount];
				System.arraycopy(datData, offset, array, 0, maxcount);
			}
		}
		datOffset.advance(array.length);		
		try {
			Thread.sleep(150);
		} catch(InterruptedException exc) {
			log.error(exc.toString(), exc);
		}		
		return array;
	}
	
	/**
	 * A missing resource or a read error gives an empty array, and a non-null stream is closed in
	 * every case.
	 */
	private byte[] readStream(InputStream stream) {
		byte[] bytes = new byte[0];
		if(stream != null) {
			try {
				bytes = IOUtils.toByteArray(stream);
			} catch (IOException e) {
				bytes = new byte[0];
			} finally {
				try {
					stream.close();
				} catch (IOException e) {
					log.error(e.toString(), e);
				}
			}
		}
		return bytes;
	}
	
	@Override
	public void setListener(ClientListener listener) {
		// The listener is told about the attach at once, inside this call.
		if(listener != null) {
			listener.onAttached(this);
		}
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public Endpoint[] getItems() {
		// One endpoint: address 21, id 0, type 2 and no data.
		return new Endpoint[]{
				new Endpoint() {

					@Override
					public Address getAddress() {
						return new Address() {
							@Override
							public int getValue() {
								return 21;
							}
						};
					}

					@Override
					public int getId() {
						return 0;
					}

					@Override
					public byte[] getData() {
						return null;
					}

					@Override
					public int getType() {
						return 2;
					}
				}
		};
	}

	@Override
	public boolean writeValue(int session, int obj, int value) {
		return false;
	}

	@Override
	public String readString(int code, int type, int attr) {
		// Type 5 gives "D". For types 4 and 3, attr 6 gives the file name with a trailing space,
		// attr 8 gives "F" and any other attr gives null.
		String name = "F";
		String fileName = null;
		// 5: directory, 4: cfg file, 3: dat file
		if(type == 5) name = "D";
		else {
			if(type == 4) {
				if(attr == 6) fileName = "ct_wfc1.cfg ";
				if(attr == 8) return name;
			} else if(type == 3) {
				if(attr == 6) fileName = "ct_wfc1.dat ";
				if(attr == 8) return name;
			}
			name = fileName;
		}
		return name;
	}

	@Override
	public int readByte(int session, int code, int arg) {
		// The first directory call returns 3, the dat code, and sets pending. The next call clears
		// it and returns -1.
		if(code == 5 && !pending) {
			pending = true;
			return 3;
		} else {
			pending = false;
		}
		return -1;
	}

	@Override
	public int readByteAt(int session, int code) {
		if(code == 5) return 4;
		return -1;
	}

	@Override
	public byte[] readBytes(int code, int obj, int len) {
		if(obj == 4) return readCfgChunk(len);
		if(obj == 3) return readDatChunk(len);
		return null;
	}

	@Override
	public int sendString(int code, String data, int obj) {
		// A space is appended before comparing so the paths match the file names that readString
		// reports with a trailing space.
		if(data.equals("/MP/WfcTrip")) return 5;
		if((data + " ").equals("/MP/WfcTrip/ct_wfc1.cfg ")) return 4;
		if((data + " ").equals("/MP/WfcTrip/ct_wfc1.dat ")) return 3;
		return -1;
	}

	@Override
	public boolean writeByte(int code, int obj) {
		return true;
	}
	
}
