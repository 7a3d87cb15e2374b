/*
 * Turns each file path in a status update into a capture marked Incomplete, with .cfg and .dat
 * entries in the same directory, and hands the list to the sink.
 */
package app.waveform;

import com.welvibex.pdm.toli2pdm.apps.Pdm2AppsProxy;
import com.welvibex.toli.tfs.ble.common.WaveformCapture;
import com.welvibex.toli.tfs.ble.common.WaveformCaptureFileInformation;

import java.util.ArrayList;
import java.util.List;

public class WaveformListCallback implements Pdm2AppsProxy.SubscriptionListener {
	private CaptureEventHandler sink;
	public WaveformListCallback(CaptureEventHandler sink) {
		this.sink = sink;
	}
	@Override
	public void onStatusUpdate(int CaptureCount, int Page, List<String> FileList) {
		if(sink == null) {
			return;
		}
		List<WaveformCapture> captures = new ArrayList<WaveformCapture>();
		if(FileList == null) {
			return;
		}
		for (String file : FileList) {
			if(file == null ||file.isEmpty()){
				continue;
			}
			// For "/rec/a" the directory is "/rec/" and the files are "a.cfg" and "a.dat". A path
			// without a slash gives an empty directory, and any existing extension is kept before
			// the suffix.
			String path = file.substring(0, file.lastIndexOf("/") + 1);
			String fileName = fileNameWithSuffix(file, ".cfg");
			WaveformCaptureFileInformation cfgFile = new WaveformCaptureFileInformation(fileName,  path + fileName);
			fileName = fileNameWithSuffix(file, ".dat");
			WaveformCaptureFileInformation datFile = new WaveformCaptureFileInformation(fileName, path + fileName);
			WaveformCapture capture = new WaveformCapture(
					file, WaveformCapture.Status.Incomplete, datFile, cfgFile);
			captures.add(capture);
		}
		if(!captures.isEmpty()) {
			// 1 delivers the full list and 2 a page with its number; other counts, and updates
			// with no usable paths, never reach the sink.
			if(CaptureCount == 1){
				sink.onCaptureListUpdated(captures);
			} else if(CaptureCount == 2) {
				sink.onCaptureBatch(Page, captures);
			}
		}
	}
	public String fileNameWithSuffix(String fileName, String suffix) {
		return fileName.substring(fileName.lastIndexOf("/") + 1).concat(suffix);
	}
}
