/*
 * Encodes and decodes a block of protection settings: seven values stored as thousandths in 32-bit
 * integers, one flag byte and a CRC-16. The block is 31 bytes in basic form. The extended form is
 * 38 bytes, with three zero bytes and a 32-bit session key inserted before the CRC. parse reads
 * either layout and builds a text report. encodeBasic and encodeExtended fill a fresh instance and
 * serialize it with toBytes, which uses the same layout.
 */
package com.welvibex.partner.mnb.launcher.nfc.settings;

import util.checksum.Crc16Checksum;

import java.nio.ByteBuffer;

/**
 * Partner configuration parameters.
 */
public class ExtendedUnbalanceProtectionSettings {

	// Current values
	private float unbalanceCurrent; // Iunbal
	private float unbalanceTime; // Tunbal
	private float dlCurrent; // Idl
	private float dlTime; // Tdl
	private float jamCurrent; // Ijam
	private float jamTime; // Tjam
	private float sdtTime; // SDTxxS

	// flags
	private boolean jamOn;
	private boolean dlOn;
	private boolean breakOn;
	private boolean simulate;

	private boolean hu;
	private boolean fu;
	private boolean rst;
	private boolean stnc;

	/**
	 * CRC read from the block; isValid compares it with crcComputed.
	 */
	private int crcTag;
	private int crcComputed;

	private String report;
	
	/**
	 * Selects the 38-byte layout for both parsing and toBytes.
	 */
	private boolean extended=false;
	
	private int sessionKey;
	
	private ExtendedUnbalanceProtectionSettings() {
	}

	/**
	 * Returns null below 31 bytes; inputs of 31 to 37 bytes are read as basic, and 38 or more as
	 * extended, ignoring any bytes past the CRC.
	 */
	public static ExtendedUnbalanceProtectionSettings parse(byte[] in) {
		if (in == null || in.length < 31)
			return null;

		ExtendedUnbalanceProtectionSettings res = new ExtendedUnbalanceProtectionSettings();
		if(in.length>=38)
			res.extended = true;
		
		ByteBuffer b = ByteBuffer.wrap(in);
		// Each field is in thousandths, so a raw 1500 becomes 1.5.
		res.unbalanceCurrent = b.getInt() / 1000f;
		res.unbalanceTime = b.getInt() / 1000f;
		res.dlCurrent = b.getInt() / 1000f;
		res.dlTime = b.getInt() / 1000f;
		res.jamCurrent = b.getInt() / 1000f;
		res.jamTime = b.getInt() / 1000f;
		res.sdtTime = b.getInt() / 1000f;

		byte flag = b.get();
		res.jamOn = ((flag & 0x80) != 0);
		res.dlOn = ((flag & 0x40) != 0);
		res.breakOn = ((flag & 0x20) != 0);
		res.simulate = ((flag & 0x10) != 0);
		res.hu = ((flag & 0x08) != 0);
		res.fu = ((flag & 0x04) != 0);
		res.rst = ((flag & 0x02) != 0);
		res.stnc = ((flag & 0x01) != 0);
		
		if(res.extended) {
			b.get();
			b.get();
			b.get();
			res.sessionKey = b.getInt();
		}

		
		res.crcTag = b.getShort()&0xFFFF;

		int crcSize = res.isExtended()?38:31;
		// The CRC covers everything before the 2-byte tag: 29 bytes in basic form, 36 in extended
		// form.
		res.crcComputed = Crc16Checksum.checksum(in, 0, crcSize - 2)&0xFFFF;

		res.buildReport();
		return res;
	}

	/**
	 * Leaves hu, fu and rst false; the caller chooses STNC through startNoCheck.
	 */
	public static byte[] encodeExtended(float unbalanceCurrent, float unbalanceTime, float dlCurrent, float dlTime,
			float jamCurrent, float jamTime, float sdtTime, int sessionKey, boolean jamOn, boolean dlOn,
			boolean breakOn, boolean simulate, boolean startNoCheck) {
		ExtendedUnbalanceProtectionSettings in = new ExtendedUnbalanceProtectionSettings();
		in.unbalanceCurrent = unbalanceCurrent;
		in.unbalanceTime = unbalanceTime;
		in.dlCurrent = dlCurrent;
		in.dlTime = dlTime;
		in.jamCurrent = jamCurrent;
		in.jamTime = jamTime;
		in.sdtTime = sdtTime;
		in.jamOn = jamOn;
		in.dlOn = dlOn;
		in.stnc = startNoCheck;
		in.sessionKey = sessionKey;
		in.breakOn = breakOn;
		in.simulate = simulate;
		in.extended = true;
		
		return in.toBytes();
	}
	

	/**
	 * Always sets STNC and leaves breakOn, simulate, hu, fu and rst false, so the block is 31
	 * bytes with no session key.
	 */
	public static byte[] encodeBasic(float unbalanceCurrent, float unbalanceTime, float dlCurrent, float dlTime,
			float jamCurrent, float jamTime, float sdtTime, boolean jamOn, boolean dlOn) {
		ExtendedUnbalanceProtectionSettings in = new ExtendedUnbalanceProtectionSettings();
		in.unbalanceCurrent = unbalanceCurrent;
		in.unbalanceTime = unbalanceTime;
		in.dlCurrent = dlCurrent;
		in.dlTime = dlTime;
		in.jamCurrent = jamCurrent;
		in.jamTime = jamTime;
		in.sdtTime = sdtTime;
		in.jamOn = jamOn;
		in.dlOn = dlOn;
		in.stnc = true;
		in.extended = false;

		return in.toBytes();
	}


	private void buildReport() {
		report = "CRC Tag : " + String.format("0x%04X", crcTag) + "\n" + "CRC computed: "
				+ String.format("0x%04X", crcComputed) + "\n" + 
				
				"Iunbal = " + unbalanceCurrent + " %\n" + "Tunbal = " + unbalanceTime + " s\n" + "Idl = " + dlCurrent
				+ " xIr\n" + "Tdl = " + dlTime + " s\n" + "Ijam = " + jamCurrent + " xIrA\n" + "Tjam = " + jamTime
				+ (extended?("\nSESSION KEY: "+sessionKey):"") + " \nSDTxxS = " + sdtTime + " s\n" + ((jamOn) ? "JAM_ON" : "JAM_OFF") + "\n"
				+ ((dlOn) ? "DL_ON" : "DL_OFF") 
				 + "\n" 
				+ "HU: " + hu + "\n" + "FU: "
				+ fu + "\n" + "RST: " + rst + "\n" + "BREAK: " + breakOn + "\n"+"SIMULATE: " + simulate + "\n"+"STNC: " + stnc;
	}

	public boolean isBreakOn() {
		return breakOn;
	}

	/**
	 * Writes the same layout parse reads, so parse(toBytes()) returns the same flags and session
	 * key, and values rounded to thousandths.
	 */
	public byte[] toBytes() {
		
		byte[] out = new byte[ extended?38:31];
		ByteBuffer b = ByteBuffer.wrap(out);
		// Adding 0.5 before truncating rounds non-negative values to the nearest thousandth; for
		// example 1.2 is stored as 1200.
		b.putInt((int) (unbalanceCurrent * 1000 + 0.5f));
		b.putInt((int) (unbalanceTime * 1000 + 0.5f));
		b.putInt((int) (dlCurrent * 1000 + 0.5f));
		b.putInt((int) (dlTime * 1000 + 0.5f));
		b.putInt((int) (jamCurrent * 1000 + 0.5f));
		b.putInt((int) (jamTime * 1000 + 0.5f));
		b.putInt((int) (sdtTime * 1000 + 0.5f));
		

		byte flag = 0x00;
		flag = (jamOn ? (byte) (flag | 0x80) : flag);
		flag = (dlOn ? (byte) (flag | 0x40) : flag);
		flag = (breakOn ? (byte) (flag | 0x20) : flag);
		flag = (simulate ? (byte) (flag | 0x10) : flag);
		flag = (hu ? (byte) (flag | 0x08) : flag);
		flag = (fu ? (byte) (flag | 0x04) : flag);
		flag = (rst ? (byte) (flag | 0x02) : flag);
		flag = (stnc ? (byte) (flag | 0x01) : flag);
		b.put(flag);
		
		if(extended) {
			// The three zero bytes sit between the flag byte and the session key, matching the
			// bytes parse skips.
			b.put((byte)0);
			b.put((byte)0);
			b.put((byte)0);
			b.putInt(sessionKey);
		}
		
		int crcSize= extended?38:31;
		int crc = Crc16Checksum.checksum(out, 0, crcSize - 2)&0xFFFF;
		// The CRC is written last because it covers every byte written before it.
		b.putShort((short) crc);

		return out;
	}

	public String getReport() {
		return report;
	}

	public float getDlCurrent() {
		return dlCurrent;
	}

	public float getJamCurrent() {
		return jamCurrent;
	}

	public float getUnbalanceCurrent() {
		return unbalanceCurrent;
	}

	public float getSdtTime() {
		return sdtTime;
	}

	public boolean isStnc() {
		return stnc;
	}

	public boolean isSimulate() {
		return simulate;
	}

	public float getDlTime() {
		return dlTime;
	}

	public float getJamTime() {
		return jamTime;
	}

	public float getUnbalanceTime() {
		return unbalanceTime;
	}

	public boolean isExtended() {
		return extended;
	}

	public boolean isDlOn() {
		return dlOn;
	}

	public boolean isJamOn() {
		return jamOn;
	}

	/**
	 * The STNC flag must be set in addition to the CRC matching, so a block with a correct CRC and
	 * STNC cleared is still reported invalid.
	 */
	public boolean isValid() {
		return stnc  && (crcTag == crcComputed);
	}
}
