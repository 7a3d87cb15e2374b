/*
 * Sorts alarms newest first, in descending order of getMse. A missing time falls back to a
 * constant.
 */
package app.alarm;

import com.welvibex.pdm.cdc.common.tCdcAlm;

import java.util.Comparator;

public class AlarmTimeComparator implements Comparator<tCdcAlm> {

	@Override
	public int compare(tCdcAlm o1, tCdcAlm o2) {
		long t1 = 0;
		if(o1.getTime() != null) t1 = o1.getTime().getMse();
		long t2 = 1;
		if(o2.getTime() != null) t2 = o2.getTime().getMse();
		if(t1 > t2) return -1;
		else if(t1 == t2) return 0;
		return 1;
	}

}
