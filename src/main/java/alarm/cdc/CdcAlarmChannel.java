package alarm.cdc;

import bus.frame.BusFrame;
import bus.frame.FrameMessage;
import app.routing.NodeBase;
import app.timing.tasks.TimerService;
import com.welvibex.pdm.cdc.common.DateTimeFormatTI081;
import com.welvibex.pdm.cdc.common.tCdcAlm;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.toli2pdm.common.AbstractConnectedItem;

/**
 * CDC alarm module.
 * 
 * Requests are answered from the attached alarm source; responses are
 * forwarded to the attached alarm sink.
 * 
 * Function codes:
 * - 0: trip record
 * - 3: bitmap of alarms matching severity, status and logbook masks
 * - 4: details of a single alarm
 */
public final class CdcAlarmChannel extends AbstractConnectedItem implements AlarmDevice
{
	private AlarmProvider alarmSource;

	private AlarmSink callback;

	/**
	 * Marks alarms matching filter criteria in the values bitmap.
	 * Used internally to build alarm value responses.
	 */
	private static final int markMatchingAlarms(int flags69, int val_2_29, int valLB, tCdcAlm[] values, short[] valuesBitmap)
	{
		int numRetrivedItems = 0;
		if (values != null) {
			for (int i = values.length - 1; i >= 0; i--) {
				tCdcAlm current = values[i];
				String s = current.getShortName();
				int bitNr = AlarmCatalog.bitRankOf(s);
				if (bitNr < 0) { // not recognized by catalog
					continue;
				}
				if (((current.getSeverity() & flags69) != 0)
				 && ((current.getStatus() & val_2_29) != 0)
				 && ((current.getLogBook() & valLB) != 0)) { // passed status mask
					int index = bitNr >> 4;
					int mask = 1 << (bitNr & 0xf);
					if ((valuesBitmap[index] & mask) == 0) {
						valuesBitmap[index] |= mask;
						numRetrivedItems++;
					}
				}
			}
		}
		return numRetrivedItems;
	}

	/**
	 * Requests the bitmap of alarms matching the given masks.
	 * Sends a four-byte payload with function code 3.
	 */
	@Override
	public final void reportStatus(int group, int severityMask, int statusMask, int logBookMask) 
	{
		BusFrame bc = new BusFrame(3,
			true,
			group,
			1, 
			connection.getRoot().getSelfId(),
			getId(),
			3,
			4);
		byte[] tbuf = bc.getData();
		int offset = bc.getHeaderLength();
		tbuf[offset++] = (byte)severityMask;
		tbuf[offset++] = (byte)statusMask;
		tbuf[offset++] = (byte)0;
		tbuf[offset++] = (byte)logBookMask;
		bc.setCommand(connection.allocateId(this));
		connection.route(bc);
	}

	/**
	 * Returns the module id.
	 */
	@Override
	public final int getId()
	{
		return 0x8c3; // decimal 2243
	}
	
	/**
	 * Requests a trip record.
	 * Sends a flag byte and a one-byte value with function code 0.
	 */
	@Override
	public final void setEnabled(int group, boolean enabled, int duration) 
	{
		BusFrame bc = new BusFrame(3,
			true,
			group, 
			1, 
			connection.getRoot().getSelfId(), getId(),
			0,  
			2);
		byte[] tb  = bc.getData();
		int offset = bc.getHeaderLength();
		if (enabled)
			tb[offset] = (byte)1;
		tb[offset+1] = (byte)(duration & 0xff);

		bc.setCommand(connection.allocateId(this));
		connection.route(bc);
	}
	
	/**
	 * Requests the details of one alarm by its number.
	 * Sends the two-byte alarm number with function code 4.
	 */
	@Override
	public final void setLimit(int group, int alarmRank) 
	{
		BusFrame bc = new BusFrame(3,
			true, 
			group,
			1, 
			connection.getRoot().getSelfId(), getId(),
			4,  
			2);
		byte[] tb  = bc.getData();
		int offset = bc.getHeaderLength();
		tb[offset++] = (byte)((alarmRank >> 8) & 0xff);
		tb[offset++] = (byte)(alarmRank & 0xff);
		
		bc.setCommand(connection.allocateId(this));
		connection.route(bc);
	}

	/**
	 * Handles incoming messages.
	 * 
	 * Requests (with alarmSource):
	 * - Sends trip records
	 * - Sends the bitmap of matching alarms
	 * - Sends the details of a single alarm
	 * 
	 * Responses (with callback):
	 * - Updates the alarm sink with received data
	 */
	@Override
	public final boolean accept(FrameMessage msg) 
	{
		boolean resp = false;
		
		if (msg instanceof BusFrame) {
			BusFrame bc = (BusFrame)msg;
			if (bc.isRequest()) {
				if (alarmSource != null) {
					int offset = bc.getHeaderLength();
					int msgSize = bc.getPayloadLength();
					byte[] tbuf = bc.getData();
					if ((bc.getPriority() == 0) && (msgSize >= 2)) {
						int limit = tbuf[offset+1] & 0xff;
						TripRecord trec;
						trec = alarmSource.getAlarmSet(1, limit);
						if (trec != null) {
							boolean useTI69 = (tbuf[offset+0] != 0);
							bc = bc.withPayload(trec.toBytes(useTI69));
							resp = connection.route(bc);
						}
					} else if (bc.getPriority() == 3 && (msgSize >= 4)) {
						tCdcAlm[] newAlarms;
						newAlarms = alarmSource.getAlarms();
						byte[] newTBuf = new byte[56];
						System.arraycopy(tbuf, offset, newTBuf, 0, 4);
						byte flags69 = tbuf[offset++];
						byte val2_29 = tbuf[offset++];
						byte valLB   = tbuf[offset+1]; // skip the third byte
						short[] bitmap = new short[25];
						int numMatched = markMatchingAlarms(flags69, val2_29, valLB, newAlarms, bitmap);
						newTBuf[4] = (byte)((numMatched >> 8) & 0xff);
						newTBuf[5] = (byte)(numMatched & 0xff);
						NodeBase.shortsToBytes(bitmap, 0, newTBuf, 6, 25);
						bc = bc.withPayload(newTBuf);
						resp = connection.route(bc);
					} else if (bc.getPriority() == 4 && (msgSize >= 2)) {
						int alarmNr = ((tbuf[offset+0] & 0xff) << 8) + (tbuf[offset+1] & 0xff);
						String alabel = AlarmCatalog.nameForBitRank(alarmNr);

						tCdcAlm[] newAlarms;
						newAlarms = alarmSource.getAlarms();
						if ((alabel == null) || (newAlarms == null))
							newAlarms = new tCdcAlm[0];
						for (int i = newAlarms.length-1; i >= 0; i--) {
							tCdcAlm current = newAlarms[i];
							if (alabel.equalsIgnoreCase(current.getShortName())) { // Found it
								tCdcTime ctime;
								byte[] newTBuf = new byte[18]; 
								newTBuf[0] =  (byte)(alarmNr >> 8); 
								newTBuf[1] =  (byte)(alarmNr & 0xff);
								int icemeg = AlarmCatalog.alarmIdOf(alabel);
								newTBuf[2] =  (byte)(icemeg >> 8); 
								newTBuf[3] =  (byte)(icemeg & 0xff);
								ctime = current.getTime();
								if (ctime != null) {
									byte[] dateBuf =
										new DateTimeFormatTI081(ctime).getIntoBytesFormatTI081();
									System.arraycopy(dateBuf, 0, newTBuf, 4, dateBuf.length);
								}
								newTBuf[14] = (byte)(current.getSeverity() & 0xff);
								newTBuf[15] = (byte)(current.getStatus() & 0xff);
								newTBuf[16] = (byte)0; // extra status
								newTBuf[17] = (byte)(current.getLogBook() & 0xff);
								bc = bc.withPayload(newTBuf);
								if (connection.route(bc))
									resp = true;
								break;
							}
						}
					}
					if (resp)
						return resp;
					TimerService.instance.setState(9);
				} else {
					TimerService.instance.setState(19);
				}
			} else if (callback != null) {
				int offset = bc.getHeaderLength();
				int msgSize = bc.getPayloadLength();
				byte[] tbuf = bc.getData();
				if (bc.getCommand() != 31)
					connection.unregister(this);
				if (bc.getPriority() == 0) {
					TripRecord trec;
					trec = TripRecord.parseCompactRecord(tbuf, offset + 2);
					if ((trec != null) && (trec.tripId == 0))
						trec.tripId = 1;
					callback.updateSet(bc.getGroup(), trec);
				} else if (bc.getPriority() == 3 && msgSize >= 0x38) {
					int numAlarms = ((tbuf[offset + 4] & 0xff) << 8) + (tbuf[offset + 5] & 0xff);
					short[] usedIndexes = new short[25];
					NodeBase.bytesToShorts(tbuf, offset+6, usedIndexes, 0, 50);
					short[] values = new short[numAlarms];
					int k = 0;
					for (int i = 0; i < usedIndexes.length && k < numAlarms; i++) {
						short tw = usedIndexes[i];
						if (tw != 0) {	// at least one value
							short vc = (short)(i << 4);
							int tm = 1;

							for (int j = 15; j >= 0; j--) {
								if ((tw & tm) != 0) {
									values[k] = vc;
									k++;
								}
								tm <<= 1;
								vc++;
							}
						}
					}
					// avoid the waste
					if (k < numAlarms) {
						short[] newValues = new short[k];
						System.arraycopy(values, 0, newValues, 0, k);
						values = newValues;
					}
					callback.updateValues(bc.getGroup(), values);
				} else if (bc.getPriority() == 4 && msgSize >= 18) {
					int alarmNum = ((tbuf[offset+0] & 0xff) << 8) + (tbuf[offset+1] & 0xff);
					int idAlarm = ((tbuf[offset+2] & 0xff) << 8) + (tbuf[offset+3] & 0xff);
					String alarmName = AlarmCatalog.nameForAlarmId(idAlarm);
					
					DateTimeFormatTI081 iec_2_7_17 = 
						DateTimeFormatTI081.GetDateTimeFormatTI081(tbuf, offset+4); 
					tCdcTime ctime = new tCdcTime(iec_2_7_17.GetTimeInMillis(), 
						(iec_2_7_17.IsClockSynchronized() ? 0 : 1));
					int offs = offset+14;
					int severity = tbuf[offs++] & 0xff;
					int status = tbuf[offs++] & 0xff;
					
					offs++; // skip one byte
					int logBook = tbuf[offs] & 0xff;
					
					tCdcAlm nalarm = new tCdcAlm(alarmName, ctime, severity, status, logBook);
					callback.updateAlarm(bc.getGroup(), (short)alarmNum, nalarm);
				}
			}
		}
		return resp;
	}
	
	/**
	 * Attaches an alarm callback.
	 * Establishes the listener for receiving alarm updates.
	 */
	@Override
	public final void setListener(AlarmSink callback) 
	{
		if (this.callback != callback) {
			this.callback = callback;
			callback.attachDevice(this);
		}
	}

	/**
	 * Checks whether a message can be handled; sets state 19 otherwise.
	 */
	@Override
	public final boolean hasPending(FrameMessage msg) 
	{
		boolean pending = false;
		
		if (msg instanceof BusFrame)
			if (!((BusFrame)msg).isRequest() || (alarmSource != null))
				pending = true;
		if (!pending)
			TimerService.instance.setState(19);
		return pending;
	}
	
	/**
	 * Returns the module type flags.
	 */
	@Override
	public final int getType() 
	{
		int iface = (callback != null ? 13 : 12);
		if (alarmSource != null)
			iface |= 2;
		return iface;
	}
	
}
