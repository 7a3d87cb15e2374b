/*
 * Decodes a fixed 71-byte protection status block: seventeen 32-bit values in thousandths, a flag
 * byte at offset 68 and a CRC-16 over the first 69 bytes. parse reads the fields in order, checks
 * the CRC through verifyCrc, then builds a text report. Getters expose the values; two of them
 * derive a result, choosing a ground-fault value or rounding ir to a scale step.
 */
package com.welvibex.partner.mnb.launcher.nfc.settings;

import util.checksum.Crc16Checksum;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class ProtectionStatus {

	// Current values
	private float nominalCurrent; // In
	private float phaseCurrent; // Ii
	private float startDelay; // tsd
	private float unbalStartingPhase; // tunbalStartingPhase
	private float irCurrent; // ir
	private float trTime; // tr
	private float igBackup;
	private float isd;
	private float ig;
	private float tg;
	private float unbalCurrent;
	private float unbalTime;
	private float dlCurrent;
	private float dlTime;
	private float jamCurrent;
	private float jamTime;
	private float sdtTime;

	// flags
	private boolean jamOn;
	private boolean dlOn;
	private boolean gfOn;
	private boolean failure;
	private boolean unauthorized;
	private boolean err;
	private boolean sd;
	private int crcTransmitted;
	private int crcComputed;
	private String report;
	/**
	 * Set only by verifyCrc; it includes the second check with the SD bit flipped, so it can be
	 * true while crcComputed differs from crcTransmitted.
	 */
	private boolean crcOk;

	private ProtectionStatus() {
	}

	/**
	 * Returns null below 71 bytes; extra bytes are ignored by the CRC and by the fields.
	 */
	public static ProtectionStatus parse(byte[] in) {
		if (in == null || in.length < 71)
			return null;

		ProtectionStatus res = new ProtectionStatus();

		ByteBuffer b = ByteBuffer.wrap(in);
		res.nominalCurrent = b.getInt() / 1000f;
		res.phaseCurrent = b.getInt() / 1000f;
		res.startDelay = b.getInt() / 1000f;
		res.unbalStartingPhase = b.getInt() / 1000f;
		res.irCurrent = b.getInt() / 1000f;
		res.trTime = b.getInt() / 1000f;
		res.igBackup = b.getInt() / 1000f;
		res.isd = b.getInt() / 1000f;
		res.ig = b.getInt() / 1000f;
		res.tg = b.getInt() / 1000f;
		res.unbalCurrent = b.getInt() / 1000f;
		res.unbalTime = b.getInt() / 1000f;
		res.dlCurrent = b.getInt() / 1000f;
		res.dlTime = b.getInt() / 1000f;
		res.jamCurrent = b.getInt() / 1000f;
		res.jamTime = b.getInt() / 1000f;

		res.sdtTime = b.getInt() / 1000f;

		// Bit 0x10 of the flag byte is not read.
		byte flag = b.get();
		res.jamOn = ((flag & 0x80) != 0);
		res.dlOn = ((flag & 0x40) != 0);
		res.gfOn = ((flag & 0x20) != 0);
		res.failure = ((flag & 0x08) != 0);
		res.unauthorized = ((flag & 0x04) != 0);
		res.err = ((flag & 0x02) != 0);
		res.sd = ((flag & 0x01) != 0);

		res.crcTransmitted = b.getShort() & 0xFFFF;
		res.crcComputed = Crc16Checksum.checksum(in, 0, 69) & 0xFFFF;
		
		// This must run after the CRC fields and the sd flag are read, because verifyCrc uses all
		// three.
		res.verifyCrc(in);

		res.buildReport();
		return res;
	}


	private void buildReport() {
		report = "CRC transmitted: " + String.format("0x%04X", crcTransmitted) + "\n" + "CRC computed: "
				+ String.format("0x%04X", crcComputed) + "\n" +

				"In = " + nominalCurrent + "\n" +
				"Ii = " + phaseCurrent + "\n" +
				"tsd = " + startDelay + "\n" +
				"tunbalStartingPhase = " + unbalStartingPhase + "\n" +
				"ir = " + irCurrent + "\n" +
				"tr = " + trTime + "\n" +
				"igBackup = " + igBackup + "\n" +
				"isd = " + isd + "\n" +
				"ig = " + ig + "\n" +
				"tg = " + tg + "\n" +
				"Iunbal = " + unbalCurrent + " %\n" +
				"Tunbal = " + unbalTime + " s\n" +
				"Idl = " + dlCurrent + " xIr\n" +
				"Tdl = " + dlTime + " s\n" + 
				"Ijam = " + jamCurrent + " xIr\n" + 
				"Tjam = "  + jamTime + " s\n" + 
				"SDTxxS = " + sdtTime + " s\n" + ((jamOn) ? "JAM_ON" : "JAM_OFF") 
				 + "\n"
				+ ((dlOn) ? "DL_ON" : "DL_OFF") + "\n" + ((gfOn) ? "GF_ON" : "GF_OFF") + "\n" 
				+ "Unauthorized: " + unauthorized + "\n" + "Failure: " + failure + "\n"
				+ "ERR: " + err + "\n" 
				+ "SD: " + sd ;
	}

	/**
	 * When err is set the CRC is always treated as bad. Otherwise a mismatch is retried with bit 0
	 * of the flag byte (SD) inverted in a copy, and a match there is accepted.
	 */
	private void verifyCrc(byte[] in) {
		this.crcOk = (crcComputed == crcTransmitted) && !err;
		if (!crcOk && !err) {
			// Try to recompute CRC with the opposite SD flag value
			byte[] in2 = Arrays.copyOf(in, 71);
			// Clearing bit 0 and adding 1 only when sd was false sets that bit to the opposite of
			// sd; for example 0x41 with sd true becomes 0x40.
			byte b = (byte) ((in2[68] & 0xFE) + (sd ? 0 : 1));
			in2[68] = b;
			// in2 is 71 bytes long, so this covers the same 69 bytes as the first CRC.
			int crcComputed2 = Crc16Checksum.checksum(in2, 0, in2.length - 2) & 0xFFFF;
			if (crcComputed2 == crcTransmitted)
				crcOk = true;
		}
	}

	public boolean isSd() {
		return sd;
	}

	public boolean isUnauthorized() {
		return unauthorized;
	}

	public String getReport() {
		return report;
	}

	public float getDlCurrent() {
		return dlCurrent;
	}

	public float getIgOrBackup() {
		// Any ig below 0.001, including zero, falls back to igBackup.
		return (ig<0.001)?igBackup:ig;
	}

	public float getPhaseCurrent() {
		return phaseCurrent;
	}

	public float getJamCurrent() {
		return jamCurrent;
	}

	public float getNominalCurrent() {
		return nominalCurrent;
	}

	/**
	 * Returns the raw value without a table or when the table's CRC is bad. Otherwise it rounds to
	 * the nearest multiple of the scale factor of config 5; for example 0.87 with a factor of 0.05
	 * gives round(17.4) = 17, which is 0.85.
	 */
	public float getIrCurrent(ScaleConfigTable sct) {
		if (sct == null || !sct.isCrcValid())
			return irCurrent;
		
		// Round to scale
		float scaleValue = sct.getScaleConfig(5).getScale().getScaleFactor();
		float value = Math.round(irCurrent/scaleValue)*scaleValue;
		return value;
	}

	public float getIsd() {
		return isd;
	}

	public float getUnbalCurrent() {
		return unbalCurrent;
	}

	public float getSdtTime() {
		return sdtTime;
	}

	public float getTg() {
		return tg;
	}

	public float getJamTime() {
		return jamTime;
	}

	public float getTrTime() {
		return trTime;
	}

	public float getStartDelay() {
		return startDelay;
	}

	public float getUnbalTime() {
		return unbalTime;
	}

	public float getUnbalStartingPhase() {
		return unbalStartingPhase;
	}

	public float getDlTime() {
		return dlTime;
	}

	public boolean isDlOn() {
		return dlOn;
	}


	public boolean isErr() {
		return err;
	}

	public boolean isFailure() {
		return failure;
	}

	public boolean isGfOn() {
		return gfOn;
	}

	public boolean isCrcValid() {
		return crcOk;
	}

	public boolean isJamOn() {
		return jamOn;
	}

}
