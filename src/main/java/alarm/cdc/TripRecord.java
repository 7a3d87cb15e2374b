package alarm.cdc;

import com.welvibex.pdm.cdc.common.DateTimeFormatTI081;
import app.routing.NodeBase;
import com.welvibex.pdm.toli2pdm.protsettings.InfoElement;
import util.checksum.Crc16Checksum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.NoSuchElementException;

/**
 * Class to model a trip record
 */
public final class TripRecord
{
	/** Trip cause for a compact no-trip code. */
	protected static final int TRIP_CAUSE_NO_TRIP	= 0x00000000;

	static
	{
		// Trip cause codes; the list is built but not kept.
		Arrays.asList(new Integer[] {
			TRIP_CAUSE_NO_TRIP,
			25600,
			25601,
			25602,
			25603,
			25604,
			25606,
			25607,
			25629,
			25630,
			25631,
			25616,
			25617,
			25642,
			25643,
			25620,
			25621,
			25622,
			25633,
			25635,
			25636
		});
	}

	/** Trip id. */
	protected int tripId;
	/** Spare id. */
	protected int spareId;
	/** Information elements that follow the full record body, null otherwise. */
	protected ArrayList<InfoElement> frames;
	/** A global trip cause. */
	protected int tripCause;
	/** Date and time of the trip. */
	protected DateTimeFormatTI081 tripDate;
	/** Internal trip cause. */
	protected int internalCause;
	/** Aux code. */
	protected int auxCode;
	/** Tripping phase A current. */
	protected float phaseAAmps;
	/** Tripping phase B current. */
	protected float phaseBAmps;
	/** Tripping phase C current. */
	protected float phaseCAmps;
	/** Tripping neutral current. */
	protected float neutralAmps;
	/** Tripping ground current. */
	protected float groundAmps;
	/** Tripping earth leakage current. */
	protected float earthAmps;
	/** Mode byte. */
	protected int mode;
	/**
	 * The record type:
	 * <ul>
	 * <li>0 for the Compact format.</li>
	 * <li>1 for the New format.</li>
	 * <li>2 for a record with the full body.</li>
	 * </ul>
	 */
	private int recordType;

	/** Thresholds of the protection function. */
	public float[] thresholds = new float[4];
	/** Counters of the protection function. */
	public int[] counters = new int[2];

	/** Time current A. */
	protected float timeCurrentA;
	/** Time current B. */
	protected float timeCurrentB;
	/** Time current C. */
	protected float timeCurrentC;
	/** Time current D. */
	protected float timeCurrentD;
	/** Time current E. */
	protected float timeCurrentE;
	/** Time current F. */
	protected float timeCurrentF;
	/** Time current G. */
	protected float timeCurrentG;
	/** Time current H. */
	protected float timeCurrentH;

	/** The alpha threshold. */
	protected float thresholdAlpha;
	/** The beta threshold. */
	protected float thresholdBeta;
	/** The gamma threshold. */
	protected float thresholdGamma;
	/** The delta threshold. */
	protected float thresholdDelta;
	/** The epsilon threshold. */
	protected float thresholdEpsilon;
	/** The zeta threshold. */
	protected float thresholdZeta;
	/** The eta threshold. */
	protected float thresholdEta;
	/** The theta threshold. */
	protected float thresholdTheta;

	/** Whether the ground and earth flags are present. */
	protected boolean flagsPresent = false;
	/** The ground flag. */
	protected boolean groundFlag;
	/** The earth flag. */
	protected boolean earthFlag;

	/** A description. */
	private String description;

	/**
	 * Mode byte of a trip under the second setting group: bit 2, beside bit 1 (0x02) for the first
	 * group and 0x80 for the fallback group.
	 */
	public static int secondaryMode()
	{
		return 0x04;
	}

	/**
	 * Parses a trip record.
	 * 
	 * @param bytes The parent buffer.
	 * @param offset The offset within the parent buffer.
	 * 
	 * @return The parsed record.
	 */
	public static final TripRecord parseTripRecord(byte[] bytes, int offset)
	{
		TripRecord record = null;
		int header1;
		int header2;

		if (bytes == null)
		{
			return (null);
		}
		int curIdx = offset;

		// Trip record
		if (bytes.length - offset >= 40)
		{
			record = new TripRecord();
			record.recordType = 1;	// New trip record format

			// Trip Id.
			header1 = bytes[curIdx++] & 0xFF;
			header1 <<= 24;
			header2 = (bytes[curIdx++] & 0xFF);
			header2 <<= 16;
			header1 |= header2;
			header2 = (bytes[curIdx++] & 0xFF);
			header2 <<= 8;
			header1 |= header2;
			header2 = bytes[curIdx++] & 0xFF;
			header1 |= header2;
			record.tripId = header1;

			// Protection flags.
			header1 = bytes[curIdx++] & 0xFF;
			header1 <<= 8;
			header2 = bytes[curIdx++] & 0xFF;
			header1 |= header2;
			if (header1 == 0xFFFF)
			{
				throw(new NoSuchElementException("Prot supported no present"));
			}
			int flags = header1;

			// Trip cause.
			header1 = bytes[curIdx++] & 0xFF;
			header1 <<= 8;
			header2 = bytes[curIdx++] & 0xFF;
			header1 |= header2;
			record.tripCause = header1;

			// Trip date.
			record.tripDate = DateTimeFormatTI081.GetDateTimeFormatULP(bytes, curIdx);
			curIdx += 4;
			if ((bytes[curIdx] & 0x40) == 0)
			{
				record.tripDate = null;
			}
			curIdx += 4;

			// Internal cause.
			header1 = bytes[curIdx++] & 0xFF;
			header1 <<= 8;
			header2 = bytes[curIdx++] & 0xFF;
			header1 |= header2;
			record.internalCause = header1;

			// Tripping currents.
			float[] floats = new float[5];			
			NodeBase.bytesToFloats(bytes, curIdx, floats, 0);
			curIdx += floats.length << 2;
			record.phaseAAmps = floats[0];
			record.phaseBAmps = floats[1];
			record.phaseCAmps = floats[2];
			record.neutralAmps = floats[3];
			if ((flags & 0x0008) != 0)
			{
				record.groundAmps = floats[4];
			}
			if ((flags & 0x0010) != 0)
			{
				record.earthAmps = floats[4];
			}

			// AUX code.
			if (bytes.length - curIdx >= 4)
			{
				header1 = bytes[curIdx++] & 0xFF;
				header1 <<= 8;
				header2 = bytes[curIdx++] & 0xFF;
				header1 |= header2;
				record.auxCode = header1;
			}

			record.description = "Trip ID = " + record.tripId + "\nFlags : " +                                                 
			(((flags & 0x0010) != 0)                    ? "V" : "_") +
			(((flags & 0x0008) != 0)                    ? "G" : "_") +
			(((flags & 0x0004) != 0)                    ? "I" : "_") +
			(((flags & 0x0002) != 0)                    ? "S" : "_") +
			(((flags & 0x0001) != 0)                    ? "L" : "_") +
			"\nTrip cause = " + record.tripCause +
			((record.tripDate != null)                    ? "\nTrip date = " + record.tripDate.toString() : "\nUnknown trip date") +
			"\nInternal trip cause = " + record.internalCause +
			"\nSwAPhsA  = " + record.phaseAAmps +
			"\nSwAPhsB  = " + record.phaseBAmps +
			"\nSwAPhsC  = " + record.phaseCAmps +
			"\nSwANeut  = " + record.neutralAmps +
			(((flags & 0x0008) != 0)                    ? "\nSwAGnd = " + record.groundAmps : "") +
			(((flags & 0x0010) != 0)                    ? "\nSwAEarth = " + record.earthAmps : "")
			;
		}

		// Compact trip record.
		else if (bytes.length - offset >= 2)
		{
			int id = bytes[curIdx++] & 0xFF;
			int cause = bytes[curIdx++] & 0x3F;

			// Trip id.
			if (id != 0)
			{
				record = new TripRecord();
				record.recordType = 0;	// Compact

				record.tripId = id;
				record.internalCause = 0;
				record.tripDate = null;
				record.auxCode = 0;
				record.description = "NFC trip Id = " + id + "\n";

				// Trip cause.
				switch (cause)
				{
					default:
					{
						record.tripCause = TRIP_CAUSE_NO_TRIP;
						break;
					}
					case 0:
					{
						record.tripCause = TRIP_CAUSE_NO_TRIP;
						record.description += "No trip";
						break;
					}
					case 1:
					{
						record.tripCause = 25603;
						record.description += "Ground fault or Earth leakage";
						break;
					}
					case 2:
					{
						record.tripCause = 25600;
						record.description += "Overload protection";
						break;
					}
					case 3:
					{
						record.tripCause = 25601;
						record.description += "Short circuit protection";
						break;
					}
					case 4:
					{
						record.tripCause = 25602;
						record.description += "Instantaneous protection";
						break;
					}
					case 5:
					{
						record.tripCause = 25602;
						record.description += "Fast instantaneous protection";
						break;
					}
					case 6:
					{
						record.tripCause = 25606;
						record.description += "Ultimate self protection SELLIM";
						break;
					}
					case 7:
					{
						record.tripCause = 25629;
						record.description += "Ultimate self protection DIN/DINF";
						break;
					}
					case 8:
					{
						record.tripCause = TRIP_CAUSE_NO_TRIP;
						record.description += "Arc fault protection";
						break;
					}
					case 9:
					{
						record.tripCause = 25631;
						record.description += "Self diagnostics trip";
						break;
					}
					case 10:
					{
						record.tripCause = 25607;
						record.internalCause = 3;
						record.description += "Over temperature trip";
						break;
					}
					case 11:
					{
						record.tripCause = 25607;
						record.internalCause = 2;
						record.description += "Over voltage trip";
						break;
					}
					case 12:
					{
						record.tripCause = 25607;
						record.internalCause = 1;
						record.description += "Open sensor trip";
						break;
					}
					case 13:
					{
						record.tripCause = 25607;
						record.internalCause = 5;
						record.description += "Asic internal failure trip";
						break;
					}
					case 14:
					{
						record.tripCause = 25607;
						record.internalCause = 4;
						record.description += "Eeprom failure trip";
						break;
					}
					case 15:
					{
						record.tripCause = 25630;
						record.description += "Test ground protection";
						break;
					}
					case 16:
					{
						record.tripCause = 25630;
						record.description += "Test VIGI protection";
						break;
					}
					case 49:
					{
						record.tripCause = 25649;
						break;
					}
				}
			}
		}

		// CRC over the parsed bytes, transmitted right after them.
		int len1 = curIdx;
		if (bytes.length < len1 + 2)
		{
			throw(new IllegalStateException("failed to check CRC"));
		}
		int crc = Crc16Checksum.checksum(bytes, offset, len1 - offset);
		int crc2 = (bytes[len1++] & 0xFF) << 8;
		crc2 += bytes[len1++] & 0xFF;
		if (record != null)
		{
			record.description += "\n\nCRC transmitted: " + String.format("0x%04X", crc2) + "\nCRC computed: " + String.format("0x%04X", crc);
		}
		if (crc2 != crc)
		{
			throw(new IllegalStateException("failed to check CRC"));
		}

		return	(record);
	}

	/**
	 * Parses a compact trip record.
	 * 
	 * @param bytes The parent buffer.
	 * @param offset The offset within the parent buffer.
	 * 
	 * @return The parsed record.
	 */
	public static final TripRecord parseCompactRecord(byte[] bytes, int offset)
	{
		TripRecord record = null;
		
		if (bytes == null)
		{
			return (null);
		}
		int curIdx = offset;

		// Compact trip record.
		if (bytes.length - curIdx >= 12)
		{
			record = new TripRecord();
			record.recordType = 0;	// Compact
			
			record.tripCause = (bytes[curIdx++] & 0xFF) << 8;
			record.tripCause += (bytes[curIdx++] & 0xFF);
			record.tripDate = DateTimeFormatTI081.GetDateTimeFormatTI081(bytes, curIdx);
			record.internalCause = 0;
			record.auxCode = 0;
			curIdx += 10;
			readBody(record, bytes, curIdx);
		}

		return (record);
	}
	
	/**
	 * Creates the Trip Record from separate stream's parts
	 * @param bytes
	 * @param offset
	 * @param tripId
	 * @param tripCause
	 * @param tripDate
	 * @return the trip record
	 */
	public static final TripRecord fromParts(byte[] bytes, int offset, int tripId, int tripCause, DateTimeFormatTI081 tripDate)
	{
		if (bytes == null)
		{	return (null);	}
		TripRecord record = new TripRecord();
		record.tripId = tripId;
		record.tripCause = tripCause;
		record.tripDate = tripDate;
		readBody(record, bytes, offset);
		return	(record);		
	}
	
	private static void readBody(TripRecord record, byte[] bytes, int offset)
	{
		if (bytes.length - offset >= 34 * 4)
		{
			int curIdx = offset;
			int header;
			record.recordType = 2;
			
			// Internal cause & Aux code
			header = (bytes[curIdx++] & 0xFF) << 8;
        	header  += (bytes[curIdx++] & 0xFF);
        	record.internalCause = header;
        	header = (bytes[curIdx++] & 0xFF) << 8;
        	header  += (bytes[curIdx++] & 0xFF);
        	record.auxCode = header;
			
			
			// skip spare bytes
			curIdx += 2;
			// Tripping currents.
			float[] tripvalues = new float[6];			
			NodeBase.bytesToFloats(bytes, curIdx, tripvalues, 0);
			curIdx += (tripvalues.length << 2);
			record.phaseAAmps = tripvalues[0];
			record.phaseBAmps = tripvalues[1];
			record.phaseCAmps = tripvalues[2];
			record.neutralAmps = tripvalues[3];
			record.groundAmps = tripvalues[4];
			record.earthAmps = tripvalues[5];
			
			// Mode
			record.mode = bytes[curIdx++] & 0xFF;
			
			// skip spare bytes
			curIdx += 1;
			// thresholds
			NodeBase.bytesToFloats(bytes, curIdx, record.thresholds, 0);
			curIdx += record.thresholds.length << 2;
			// counters
			NodeBase.bytesToInts(bytes, curIdx, record.counters, 0, 4, 2);
			curIdx += record.counters.length << 1;
			
			// Time currents & thresholds
			float[] floats = new float[16];			
			NodeBase.bytesToFloats(bytes, curIdx, floats, 0);
			curIdx += floats.length << 2;
			record.timeCurrentA = floats[0];
			record.timeCurrentB = floats[1];
			record.timeCurrentC = floats[2];
			record.timeCurrentD = floats[3];
			record.timeCurrentE = floats[4];
			record.timeCurrentF = floats[5];
			record.timeCurrentG = floats[6];
			record.timeCurrentH = floats[7];
			record.thresholdAlpha = floats[8];
			record.thresholdBeta = floats[9];
			record.thresholdGamma = floats[10];
			record.thresholdDelta = floats[11];
			record.thresholdEpsilon = floats[12];
			record.thresholdZeta = floats[13];
			record.thresholdEta = floats[14];
			record.thresholdTheta = floats[15];
			
			
			// skip spare bytes
			curIdx +=   12;
			curIdx +=   4 + 1; // remove spare bytes
			
			
			//read ground and earth flags
			record.flagsPresent = false;
			record.groundFlag = false;
			record.earthFlag = false;
			
			// Flags
			
			// check if flags present 
			if ( (bytes[curIdx++] & 0x03) != 0)
			{
				record.flagsPresent = true;
				curIdx++;
				int flag0 = bytes[curIdx++];
				if ( (flag0 & 0x01) != 0)
					record.groundFlag = true;
				if ( (flag0 & 0x02) != 0)
					record.earthFlag = true;
			}
			else
				curIdx += 2;

			
			// extract info-element frames
			record.frames = new ArrayList<InfoElement>();
			while (curIdx < bytes.length)
			{
				InfoElement parsed = InfoElement.parse(bytes, curIdx, true);
				if (parsed != null && parsed.getLengthCode() != 0)	// stop at a missing element or a zero length code
				{
					record.frames.add(parsed);
					curIdx += parsed.getDataSize() + 2;
				}
				else
					break;
			}
		}
	}
	
	/**
	 * Gets the format version.
	 *
	 * @return The version.
	 */
	public static final int getFormatVersion()
	{
		return (3);
	}

	/**
	 * Get the trip cause.
	 * @return The trip cause.
	 */
	public final int getTripCause()
	{
		return	(this.tripCause);
	}
	
	/**
	 * Get the trip date.
	 * @return The trip date.
	 */
	public final DateTimeFormatTI081 getTripDate()
	{
		return	(this.tripDate);
	}
	
	/**
	 * Get the trip ID.
	 * @return The trip ID.
	 */
	public final int getTripId()
	{
		return	(this.tripId);
	}
	
	/**
	 * Get the record type.
	 * @return The record type.
	 */
	public final int getRecordType()
	{
		return	(this.recordType);
	}
	
	/**
	 * Get the threshold zeta.
	 * @return the threshold zeta.
	 */
	public final float getThresholdZeta()
	{
		return thresholdZeta;
	}
	
	/**
	 * Get the threshold eta.
	 * @return the threshold eta.
	 */
	public final float getThresholdEta()
	{
		return thresholdEta;
	}
	
	/**
	 * Get the threshold theta.
	 * @return the threshold theta.
	 */
	public final float getThresholdTheta()
	{
		return thresholdTheta;
	}
	
	/** 
	 * Get the threshold gamma.
	 * @return The threshold gamma.
	 */
	public final float getThresholdGamma()
	{
		return thresholdGamma;
	}
	
	/** 
	 * Get the threshold delta.
	 * @return The threshold delta.
	 */
	public final float getThresholdDelta()
	{
		return thresholdDelta;
	}
	
	/** 
	 * Get the threshold epsilon.
	 * @return The threshold epsilon.
	 */
	public final float getThresholdEpsilon()
	{
		return thresholdEpsilon;
	}
	/**
	 * Get the ground flag.
	 * @return the ground flag.
	 */
	public final boolean getGroundFlag()
	{
		return groundFlag;
	}
	
	/**
	 * Get the earth flag.
	 * @return the earth flag.
	 */
	public final boolean getEarthFlag()
	{
		return earthFlag;
	}
	
	/**
	 * Get the presence flag for flags.
	 * @return the presence flag.
	 */
	public final boolean getFlagsPresent()
	{
		return flagsPresent;
	}
	
	@Override
	public final TripRecord clone()
	{
		TripRecord record = new TripRecord();
		
		record.recordType = this.recordType;
		record.tripId = this.tripId;
		record.spareId = this.spareId;
		record.tripCause = this.tripCause;
		record.tripDate = this.tripDate;
		record.internalCause = this.internalCause;
		record.auxCode = this.auxCode;
		record.phaseAAmps = this.phaseAAmps;
		record.phaseBAmps = this.phaseBAmps;
		record.phaseCAmps = this.phaseCAmps;
		record.neutralAmps = this.neutralAmps;
		record.groundAmps = this.groundAmps;
		record.earthAmps = this.earthAmps;
		record.mode = this.mode;
		record.thresholds = new float[4];
		System.arraycopy(this.thresholds, 0, record.thresholds, 0, record.thresholds.length);
		record.counters = new int[2];
		System.arraycopy(this.counters, 0, record.counters, 0, record.counters.length);
		record.timeCurrentA = this.timeCurrentA;
		record.timeCurrentB = this.timeCurrentB;
		record.timeCurrentC = this.timeCurrentC;
		record.timeCurrentD = this.timeCurrentD;
		record.timeCurrentE = this.timeCurrentE;
		record.timeCurrentF = this.timeCurrentF;
		record.timeCurrentG = this.timeCurrentG;
		record.timeCurrentH = this.timeCurrentH;
		record.thresholdAlpha = this.thresholdAlpha;
		record.thresholdBeta = this.thresholdBeta;
		record.thresholdGamma = this.thresholdGamma;
		record.thresholdDelta = this.thresholdDelta;
		record.thresholdEpsilon = this.thresholdEpsilon;
		record.thresholdZeta = this.thresholdZeta;
		record.thresholdEta = this.thresholdEta;
		record.thresholdTheta = this.thresholdTheta;
		record.flagsPresent = this.flagsPresent;
		record.groundFlag = this.groundFlag;
		record.earthFlag = this.earthFlag;
		record.description = this.description;
		record.frames = (this.frames != null) ? new ArrayList<InfoElement>(this.frames) : null;
		
		return	(record);
	}

    /**
     * Gets the time current F.
     *
     * @return the time current F
     */
    public final float getTimeCurrentF() {
        return this.timeCurrentF;
    }

    /**
     * Gets the time current E.
     *
     * @return the time current E
     */
    public final float getTimeCurrentE() {
        return this.timeCurrentE;
    }

    /**
     * Gets the time current D.
     *
     * @return the time current D
     */
    public final float getTimeCurrentD() {
        return this.timeCurrentD;
    }

    /**
     * Gets the time current A.
     *
     * @return The trip time current A.
     */
    public final float getTimeCurrentA() {
        return (this.timeCurrentA);
    }

    /**
     * Gets the time current B.
     *
     * @return The trip time current B.
     */
    public final float getTimeCurrentB() {
        return (this.timeCurrentB);
    }

    public final float getTimeCurrentC() {
        return (this.timeCurrentC);
    }

    /**
     * Gets the trip description.
     *
     * @return The trip description.
     */
    public String getDescription() {
        return (this.description);
    }

    /**
     * Gets the aux code.
     *
     * @return The aux code.
     */
    public final int getAuxCode() {
        return (this.auxCode);
    }

    /**
     * Gets the threshold beta.
     *
     * @return The trip threshold beta.
     */
    public final float getThresholdBeta() {
        return (this.thresholdBeta);
    }

    /**
     * Get the internal cause.
     * @return The internal cause.
     */
    public final int getInternalCause() {
        return (this.internalCause);
    }

    public final byte[] toBytes(boolean fullLength) {
        byte[] bytes = null;
        int validPos;
        int pos = 0;

        if (fullLength) {
            bytes = new byte[0x96];
            bytes[pos++] = 1;
        } else {
            bytes = new byte[0xe];
            bytes[pos++] = 0;
        }

        // Trip Id.
        bytes[pos++] = (byte) (this.tripId & 0xff);

        // Trip cause.
        bytes[pos++] = (byte) ((this.tripCause >> 8) & 0xff);
        bytes[pos++] = (byte) ((this.tripCause) & 0xff);

        // Trip date.
        if (this.tripDate != null) {
            byte[] date = this.tripDate.getIntoBytesFormatTI081();

            System.arraycopy(date, 0, bytes, pos, date.length);
            pos += date.length;
        } else {
            pos += 10;
        }

        // The end.
        if (bytes.length >= 0x96) {

        	// Internal cause.
        	bytes[pos++] = (byte) ((this.internalCause >> 8) & 0xff);
        	bytes[pos++] = (byte) (this.internalCause & 0xff);
        	
        	// Aux code.
        	bytes[pos++] = (byte) ((this.auxCode >> 8) & 0xff);
        	bytes[pos++] = (byte) (this.auxCode & 0xff);
        	// spare
        	pos += 2;
        	// Trip currents.
        	float[] currents = new float[6];
        	currents[0] = this.phaseAAmps;
        	currents[1] = this.phaseBAmps;
        	currents[2] = this.phaseCAmps;
        	currents[3] = this.neutralAmps;
        	currents[4] = this.groundAmps;
        	currents[5] = this.earthAmps;
        	NodeBase.floatsToBytes(currents, 0, bytes, pos);
        	pos += currents.length << 2;
        	// mode
        	bytes[pos++] = (byte) (this.mode);
        	// spare
        	bytes[pos++] = 0;
        	
        	// thresholds
        	NodeBase.floatsToBytes(this.thresholds, 0, bytes, pos);
        	pos += this.thresholds.length << 2;
        	// counters
        	NodeBase.intsToBytes(this.counters, 0, bytes, pos, 2, 2);
        	pos += this.counters.length << 1;
        	
        	
        	// Trip currents & thresholds
        	float[] values = new float[16];
        	values[0] = this.timeCurrentA;
        	values[1] = this.timeCurrentB;
        	values[2] = this.timeCurrentC;
        	values[3] = this.timeCurrentD;
        	values[4] = this.timeCurrentE;
        	values[5] = this.timeCurrentF;
        	values[6] = this.timeCurrentG;
        	values[7] = this.timeCurrentH;
        	values[8] = this.thresholdAlpha;
        	values[9] = this.thresholdBeta;
        	values[10] = this.thresholdGamma;
        	values[11] = this.thresholdDelta;
        	values[12] = this.thresholdEpsilon;
        	values[13] = this.thresholdZeta;
        	values[14] = this.thresholdEta;
        	values[15] = this.thresholdTheta;
        	NodeBase.floatsToBytes(values, 0, bytes, pos);
        	pos += (values.length << 2);
        	
        	
        	//Spare bytes
        	pos += 12 ;
			pos +=   4;
			if (flagsPresent == true)
	        {
				// Spare bytes - group 0 and 1
	            validPos = pos;
	            bytes[validPos++] = 0;
	            bytes[validPos++] = 3;
				// Spare bytes - group 2
	            bytes[validPos++] = 0;
	            // Flags
	            bytes[validPos] = 0;
	            if (this.groundFlag)
	                bytes[validPos] |= 0x01;
	            if (this.earthFlag)
	                bytes[validPos] |= 0x02;
	        }
        }
		return (bytes);
    }

	public final float getTimeCurrentG() {
		return	(this.timeCurrentG);
	}

	public final float getTimeCurrentH() {
		return	(this.timeCurrentH);
	}

	public final float getThresholdAlpha() {
		return	(this.thresholdAlpha);
	}

	public final float getEarthAmps() {		return (this.earthAmps);
	}

	public final float getGroundAmps() {
		return (this.groundAmps);
	}

	public final float getNeutralAmps() {
		return (this.neutralAmps);
	}

	public final float getPhaseAAmps() {
		return (this.phaseAAmps);
	}

	public final float getPhaseBAmps() {
		return (this.phaseBAmps);
	}

	public final float getPhaseCAmps() {
		return (this.phaseCAmps);
	}
}
