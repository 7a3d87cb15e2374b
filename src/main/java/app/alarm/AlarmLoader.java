/*
 * Loads alarms, sorts them newest first and splits them by status into an alarm list and a history
 * list. It then publishes both lists. The history gets descending sequence numbers and goes only
 * to the primary bus. The alarm list goes to both the primary and the secondary bus.
 */
package app.alarm;

import com.welvibex.pdm.cdc.common.tCdcAlm;
import com.welvibex.pdm.cdc.tCdcAlmList;

import app.bootstrap.StackManager;
import app.breaker.data.refs.BreakerDataRefs;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlarmLoader {

	public AlarmLoader() {
	}

	public static void publishAlarms(InputStream stream) {

		// Only the bundled resource opened here is closed afterwards. A stream passed in by the
		// caller is left open.
		InputStream bundled = null;
		if (stream == null)
			stream = bundled = AlarmLoader.class.getResourceAsStream("/alarms/alarms.json");

		if (stream != null) {
			tCdcAlm[] alarms;
			try {
				alarms = AlarmJsonParser.parseAlarms(stream);
			} finally {
				if (bundled != null) {
					try {
						bundled.close();
					} catch (IOException e) {
						// nothing more to do with the bundled file
					}
				}
			}
			
			/*
			 * Alarm list
			 *   - active and held alarms, except low severity ones
			 *   - newest first
			 * 
			 * History
			 * 	 - entry, exit and pulse events
			 *   - newest first, the newest having the highest sequence number
			 * 
			 */

			Arrays.sort(alarms, new AlarmTimeComparator());

			List<tCdcAlm> almList = new ArrayList<tCdcAlm>();
			List<tCdcAlm> histList = new ArrayList<tCdcAlm>();

			for (int i = 0; i < alarms.length; i++) {
				// Status 2 is Active and 4 is Held in the parser's mapping. Severity 1, which is
				// Low, is left out.
				if ((alarms[i].getStatus() == 2 || alarms[i].getStatus() == 4)) {
					if(alarms[i].getSeverity() != 1) {
						almList.add(alarms[i]);
					}
				} else if(alarms[i].getStatus() == 256 || alarms[i].getStatus() == 768 || alarms[i].getStatus() == 512) {
					histList.add(alarms[i]);
				}
			}
			
			// Because the list is sorted newest first, the newest entry gets the largest number.
			// For example, three history entries get 3, 2 and 1.
			int index = histList.size();
			for(int i = 0; i < histList.size(); i++) {
				histList.set(i, histList.get(i).setSeqNb(index));
				index--;
			}
			
			tCdcAlm[] calhArray = new tCdcAlm[histList.size()];
			histList.toArray(calhArray);
			
			StackManager.pdmBus.publishCdc(new tCdcAlmList(BreakerDataRefs.calhAlmHist, calhArray));

			tCdcAlm[] list = new tCdcAlm[almList.size()];
			almList.toArray(list);
			
			tCdcAlmList cdc = new tCdcAlmList(BreakerDataRefs.calhAlmList, list);
			
			StackManager.pdmBus.publishCdc(cdc);
			StackManager.pdmBusSecondary.publishCdc(cdc);
		}
	}
}
