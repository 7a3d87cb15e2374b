/*
 * Decodes an alarm log read from a device as two byte arrays and turns it into a time-ordered
 * alarm record list. parse reads a 12-byte index block, whose first 10 bytes are covered by a
 * CRC-16. It then decodes a ring of fixed 13-byte trip or alarm entries into entries and logText,
 * but only if the log is long enough and the last-entry index is in range. toAlarmList replays the
 * valid entries from oldest to newest. It tracks which alarm bits are set between consecutive
 * entries and emits a record when a bit comes on, stays on or goes off, plus one record per trip.
 */
package com.welvibex.partner.mnb.launcher.nfc.settings;

import com.welvibex.pdm.cdc.common.tCdcAlm;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.tCdcAlmList;
import com.welvibex.pdm.cdc.tCdcIns;

import util.checksum.Crc16Checksum;
import app.breaker.data.refs.BreakerDataRefs;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Log of alarms
 */
public class AlarmLog {

	// Index data: maxEntries (1 byte), mask0 (4), mask1 (4), last entry index (1), CRC (2).
	// Log data: maxEntries entries of 13 bytes each. Bit 0 of the leading 16-bit word
	// marks a trip entry, bits 3..15 hold the timestamp in 500 ms periods.

	private static Map<Integer, String> alarmNames = new HashMap<Integer, String>();
	/**
	 * Iteration order matters here: toAlarmList names a trip after the first key in insertion
	 * order whose bit is set in the masked status.
	 */
	private static LinkedHashMap<Integer, String> tripNames = new LinkedHashMap<Integer, String>();

	static {
		tripNames.put(0x0008, "PIOC1_G_OpAlmID");
		tripNames.put(0x0004, "ST_PTOC1_G_OpAlmID");
		tripNames.put(0x0002, "SDT_G_OpAlmtID");
		tripNames.put(0x0040, "MJ_PTOC1_G_OpAlmID");
		tripNames.put(0x0080, "PMSS1_G_OpAlmID");
		tripNames.put(0x0020, "UNB_PTOC1_G_OpAlmID");
		tripNames.put(0x0001, "G_PTOC1_G_OpAlmID");

		alarmNames.put(0x02, "SDT95_G_AlmID");
		alarmNames.put(0x80, "SD_TxxS_G_AlmID");
		alarmNames.put(0x2000, "SDTAM_G_AlmID");
		alarmNames.put(0x4000, "INTERNAL_FAULT_G_AlmID");
		alarmNames.put(0x8000, "PUSH_TO_TRIP_G_AlmID");
		alarmNames.put(0x01, "Undefined_AlmID");
		alarmNames.put(0x04, "Undefined_AlmID");
		alarmNames.put(0x08, "Undefined_AlmID");
		alarmNames.put(0x10, "Undefined_AlmID");
		alarmNames.put(0x20, "Undefined_AlmID");
		alarmNames.put(0x40, "Undefined_AlmID");
		alarmNames.put(0x100, "Undefined_AlmID");
		alarmNames.put(0x200, "Undefined_AlmID");
		alarmNames.put(0x400, "Undefined_AlmID");
		alarmNames.put(0x800, "Undefined_AlmID");
		alarmNames.put(0x1000, "Undefined_AlmID");

	}

	
	/**
	 * Ring capacity read from the index block; parseEntries expects maxEntries * 13 bytes of log
	 * data.
	 */
	private int maxEntries;
	private int mask0, mask1;
	/**
	 * Position of the newest entry in the ring; toAlarmList starts its backward walk here.
	 */
	private int index;
	private int crcTransmitted;

	private int crcComputed;

	private String logText;

	/**
	 * Stays null when the log data was absent, too short or index was out of range, which makes
	 * toAlarmList return null.
	 */
	private LogEntry[] entries;

	private String summary;

	private AlarmLog() {
	}

	/**
	 * Returns null when the index block is missing or shorter than 12 bytes; otherwise always
	 * returns an object whose summary is set, even if the log part could not be decoded.
	 */
	public static AlarmLog parse(byte[] indexData, byte[] logData) {

		if (indexData == null || indexData.length < 12)
			return null;

		AlarmLog res = new AlarmLog();

		ByteBuffer b = ByteBuffer.wrap(indexData);
		
		res.maxEntries = (b.get()&0xFF);
		res.mask0 = b.getInt();
		res.mask1 = b.getInt();
		res.index = (b.get()&0xFF);
		res.crcTransmitted = b.getShort()&0xFFFF;
		// Covers maxEntries, both masks and index (10 bytes); the transmitted CRC that follows is
		// excluded.
		res.crcComputed = Crc16Checksum.checksum(indexData, 0, 10)&0xFFFF;
		res.buildSummary();
		// index >= maxEntries also rejects maxEntries == 0, so toAlarmList never indexes an empty
		// or out-of-range array.
		if (logData == null || (logData.length < res.maxEntries * 13) || res.index >= res.maxEntries) {
			res.logText = null;
			res.entries = null;
		} else {
			res.parseEntries(logData);
		}

		return res;
	}

	private void buildSummary() {
		summary = "CRC transmitted: " + String.format("0x%04X", crcTransmitted) + "\n" + "CRC computed: "
				+ String.format("0x%04X", crcComputed) + "\n"
				
				+ "maxNumEntry = "+maxEntries+" \n"
				+ "mask0 = " + String.format("0x%08X", mask0) + "\n"
				+ "mask1 = " + String.format("0x%08X", mask1) + "\n"+ "index = " +index 
				;
	}

	/**
	 * Reads entries strictly in sequence; each branch must consume exactly 13 bytes, or every
	 * later entry would be misaligned.
	 */
	private void parseEntries(byte[] logData) {

		entries = new LogEntry[maxEntries];
		logText = "";

		ByteBuffer b = ByteBuffer.wrap(logData);

		for (int i = 0; i < maxEntries; i++) {

			int timestamp = b.getShort()&0xFFFF;
			boolean isTrip = (timestamp & 0x0001) != 0;
			// Bits 1..2 are dropped; for example a word of 0x0019 sets the trip bit, and (0x0018
			// >> 3) = 3 periods gives 1500 ms.
			timestamp = ((timestamp & 0xFFF8) >> 3);

			int halSDKPrds = 500;
			timestamp *= halSDKPrds;

			// Dividing by 500 again prints the raw period count next to the formatted
			// milliseconds.
			String timeReport = "time since MCU start-up : " + timestamp / halSDKPrds + "\n" + formatTime(timestamp);

			if (isTrip) {
				int status0 = b.getInt();
				int status1 = b.getInt();
				int mask = b.get()&0xFF;

				int crcTx = b.getShort()&0xFFFF;
				// The entry CRC covers its first 11 bytes (timestamp, two status words, mask)
				// starting at the entry's own offset in logData.
				int crcComp = Crc16Checksum.checksum(logData, i * 13, 11)&0xFFFF;

				// Bits set in the index-block mask0 are removed, as are bits not set in the
				// per-entry mask; status1 is only filtered against mask1.
				int maskedStatus0 = status0 & mask & ~mask0;
				int maskedStatus1 = status1 & ~mask1;

				entries[i] = new TripEntry(timestamp, maskedStatus0, maskedStatus1, crcTx == crcComp);

				logText += "Trip Entry [" + i + "]:\n" + timeReport + "\n" + "status0 = "
						+ String.format("0x%08X", status0) + "\n" + "status0&mask0&~Hmask0 = "
						+ String.format("0x%08X", maskedStatus0) + "\n" + "status1 = " + String.format("0x%08X", status1)
						+ "\n" + "status1&~mask1 = " + String.format("0x%08X", maskedStatus1) + "\n" + "CRC transmitted = "
						+ String.format("0x%04X", crcTx) + "\n" + "CRC Computed = " + String.format("0x%04X", crcComp)
						+ "\n" + "\n";
			} else {
				int alarmInfo = b.getShort()&0xFFFF;
				int alarmDuration = (b.getShort()&0xFFFF) * halSDKPrds;
				int repeatCount = b.getShort()&0xFFFF;

				int crcTx = b.getShort()&0xFFFF;
				// An alarm entry uses 10 bytes, and its CRC covers the first 8 of them.
				int crcComp = Crc16Checksum.checksum(logData, i * 13, 8)&0xFFFF;
				// The three trailing bytes pad the alarm entry to 13 bytes so the next entry
				// starts aligned.
				b.get();
				b.get();
				b.get();

				entries[i] = new AlarmEntry(timestamp, alarmInfo, alarmDuration, repeatCount, crcTx == crcComp);

				logText += "Alarm Entry [" + i + "]:\n" + timeReport + "\n" + "Alarm info = "
						+ String.format("0x%04X", alarmInfo) + "\n" + "Alarm duration = "
						+ formatTime(alarmDuration) + "\n" + "Repeat count = " + String.format("0x%04X", repeatCount)
						+ "\n" + "CRC transmitted = " + String.format("0x%04X", crcTx) + "\n" + "CRC Computed = "
						+ String.format("0x%04X", crcComp) 
						+ "\n" 
						+ "\n"
						;
			}
		}

	
	}

	/**
	 * Splits a millisecond count into hours, minutes, seconds and a remainder; 3723500 gives "1h
	 * 2m 3.500s".
	 */
	private String formatTime(int t) {
		int h = t / (1000 * 60 * 60);
		t -= h * 1000 * 60 * 60;
		int m = t / (1000 * 60);
		t -= m * 1000 * 60;
		int s = t / 1000;
		t -= s * 1000;
		return h + "h " + m + "m " + s + "." + t + "s";
	}

	public String getSummary() {
		return summary;
	}

	public String getLogText() {
		return logText;
	}

	private abstract class LogEntry {
		long timestamp;
		boolean valid;

	}

	private final class TripEntry extends LogEntry {
		int maskedStatus;

		TripEntry(long time, int alarmState, int status1, boolean crcValid) {
			timestamp = time;
			valid = crcValid;
			maskedStatus = alarmState;
		}
	}
	
	private final class AlarmEntry extends LogEntry {
		int alarmInfo;
		int repeatCount;

		AlarmEntry(long time, int alarmInfo, int duration, int repeatCount, boolean crcValid) {
			timestamp = time;
			valid = crcValid;
			this.alarmInfo = alarmInfo;
			this.repeatCount = repeatCount;
		}
	}

	/**
	 * Returns null unless the index CRC matches, entries were decoded and the newest entry has a
	 * valid CRC.
	 */
	public tCdcAlmList toAlarmList() {
		if (crcComputed != crcTransmitted)
			return null;

		if (entries == null || !entries[index].valid)
			return null;
		// Entries, oldest first, walking back from the last entry
		List<LogEntry> sortedEntries = new ArrayList<LogEntry>();
		// Walks backward with wraparound, inserting at the front so the list ends oldest first;
		// with 4 entries and index 1 the walk is 1, 0, 3, 2 and yields [2, 3, 0, 1]. It stops at
		// the first invalid entry or after a full circle.
		for (int I = index; entries[I].valid;) {
			sortedEntries.add(0, entries[I]);
			I = ((I == 0) ? maxEntries - 1 : I - 1);
			if (I == index || !entries[I].valid)
				break;
		}
		LogEntry[] orderedEntries = sortedEntries.toArray(new LogEntry[0]);
		
		// Build values from bitmasks
		List<tCdcAlm> alarmList = new ArrayList<tCdcAlm>();
		int prevAlarmState = 0;
		int seqNum = 1; // 1 based
		int alarmState = 0;
		int stateCount = 0;
		// Position in alarmList of the latest record started for each alarm bit
		Map<Integer, Integer> lastAlarmIndex = new HashMap<Integer, Integer>();
		
		
		for (LogEntry entry : orderedEntries) {
			
			tCdcTime entryTime = new tCdcTime(entry.timestamp, 4);

			if(entry instanceof TripEntry) {
				TripEntry te = (TripEntry)entry;

				String shortName = null;
				// For a masked status of 0x0C, both 0x08 and 0x04 match, but 0x08 comes first, so
				// the record is named PIOC1_G_OpAlmID.
				for (int pf : tripNames.keySet()) {
					// Keep only the 11 first bits
					if ((((te.maskedStatus&0x7FF)&pf) != 0)) {
						shortName = tripNames.get(pf);
						break;
					}
				}
				if (shortName == null) 
					shortName = "Undef_Prot_OpAlmID"; // if Undefined
				alarmList.add(new tCdcAlm(shortName, entryTime, 0x04, 0x0301,  0x01,seqNum++,null,null));
				// A trip entry carries no alarm state
				alarmState = 0;
				stateCount = 0;
			} else {
				AlarmEntry ae = (AlarmEntry)entry;
				alarmState = ae.alarmInfo;
				stateCount = ae.repeatCount;
			}

			// Per alarm bit: set before and now extends the latest record of that bit. Newly set
			// adds a record with count stateCount. Cleared adds a record carrying the last count.
			// Clear both times adds nothing.
			for (int alarmValue : alarmNames.keySet()) {
				String shortName = alarmNames.get(alarmValue);
				int prevAfterMask = prevAlarmState & alarmValue;

				if ((prevAfterMask != 0) && ((alarmState&alarmValue)!=0)) {
					// still on
					if (alarmList.size() > 0 ) {
						// find previous
						for (int i = alarmList.size()-1; i>=0; i--) {
							tCdcAlm prevAlm = alarmList.get(i);
							// lastAlarmIndex stays valid because alarmList only grows; the
							// replacement below removes and re-inserts at the same position.
							if (Integer.valueOf(i).equals(lastAlarmIndex.get(alarmValue))) {
								tCdcCommon[] args = prevAlm.getDataSetBeforeAlm();
								if (args != null && args.length>0 && args[0] instanceof tCdcIns) {
									// The stored count grows by this entry's repeat count, while
									// the original time and sequence number are kept.
									int count = ((tCdcIns) args[0]).getStVal() + stateCount;
									args[0] = new tCdcIns(BreakerDataRefs.calhAlmCnt, count);
									tCdcAlm extended = new tCdcAlm(shortName, prevAlm.getTime(), 0x01, 0x0102, 0x02,prevAlm.getSeqNb(),args,null);
									alarmList.remove(i);
									alarmList.add(i, extended);
								}
								break;
							}
						}
					} // else should never happen
				} else if ((prevAfterMask == 0) && ((alarmState&alarmValue) != 0)) {
					// came on
					tCdcCommon[] args = new tCdcCommon[1];
					args[0] = new tCdcIns(BreakerDataRefs.calhAlmCnt, stateCount);
					alarmList.add(new tCdcAlm(shortName, entryTime, 0x01, 0x0102, 0x02,seqNum++,args,null));
					lastAlarmIndex.put(alarmValue, alarmList.size() - 1);
				} else if ((prevAfterMask != 0) && ((alarmState&alarmValue) == 0)) {
					// went off
					int lastCount = 0;
					if (alarmList.size() > 0 ) {
						// find previous
						for (int i = alarmList.size()-1; i>=0; i--) {
							tCdcAlm prevAlm = alarmList.get(i);
							if (Integer.valueOf(i).equals(lastAlarmIndex.get(alarmValue))) {
								tCdcCommon[] args = prevAlm.getDataSetBeforeAlm();
								if (args != null && args.length>0 && args[0] instanceof tCdcIns) {
									lastCount = ((tCdcIns) args[0]).getStVal();
								}
								break;
							}
						}
					} // else should never happen					
					
					
					tCdcCommon[] args = new tCdcCommon[1];
					args[0] = new tCdcIns(BreakerDataRefs.calhAlmCnt, lastCount);
					alarmList.add(new tCdcAlm(shortName, entryTime, 0x01, 0x0201, 0x02,seqNum++,args,null));
				}
			}
			// Next loop
			prevAlarmState = alarmState;
		}

		tCdcAlm[] alarmRecordList = alarmList.toArray(new tCdcAlm[0]);
		tCdcAlmList res = new tCdcAlmList(BreakerDataRefs.calhAlmList,alarmRecordList);
		
		return res;
	}
}
