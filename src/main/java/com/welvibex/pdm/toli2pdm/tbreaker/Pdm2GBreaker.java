/*
 * Holds breaker constants: trip causes with numeric codes and messages, internal-failure messages
 * and phase labels. It implements the capability and PDM reader interfaces with fixed answers:
 * every query returns false or 0 and the reader callbacks do nothing.
 */
package com.welvibex.pdm.toli2pdm.tbreaker;

import app.config.Capabilities;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;
import com.welvibex.pdm.cdc.pdmbus.iPdmReader;
import com.welvibex.pdm.cdc.pdmbus.tCdcFilter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Breaker model definitions: phase labels and trip causes.
 */
public final class Pdm2GBreaker implements Capabilities, iPdmReader {

	/**
	 * Trip causes with their code and message
	 */
	public enum TripCause {
		/**
		 * Each constant pairs a numeric code with its message; declaration order is not code
		 * order, since INTERNAL_FAILURE (0x6407) is declared after 0x6431.
		 */
		LONG_TIME_PROTECTION(0x6400, "Overload Protection"), SHORT_TIME_PROTECTION(0x6401,
				"Short Circuit Protection"), INSTANTANEOUS_PROTECTION(0x6402, "Instantaneous Protection"),
		GROUND_FAULT_PROTECTION(0x6403, "Ground Fault Protection"),
		EARTH_FAULT_PROTECTION(0x6404, "Earth leakage protection"), SELLIM_PROTECTION(0x6406, "Ultimate Self protection SELLIM"),
		DIN_DINF_PROTECTION(0x641D, "Ultimate Self protection DIN/DINF"), VIGI_GROUND_PROTECTION(0x641E, "Test ground and test VIGI"),
		SELF_DIAGNOSTICS(0x641F, "Breaker Self-Diagnostics"), UNDER_VOLTAGE_PROTECTION(0x6410, "27-1 undervoltage protection (1 phase)"),
		OVER_VOLTAGE_PROTECTION(0x6411, "59-1 overvoltage protection (1 phase)"), UNDER_VOLTAGE_PROTECTION2(0x642A, "27-2 undervoltage protection (3 phases)"),
		OVER_VOLTAGE_PROTECTION2(0x642B, "59-2 overvoltage protection (3 phases)"),
		REVERSE_POWER_PROTECTION(0x6414, "32P reverse power protection"), UNDER_FREQUENCY_PROTECTION(0x6415, "81U underfrequency protection"),
		OVER_FREQUENCY_PROTECTION(0x6416, "81O overfrequency protection"), IDMTL_PROTECTION(0x6421, "ANSI 51 IDMTL protection"),
		FWD_OVERCURRENT_PROTECTION(0x6423, "ANSI 67 Forward overcurrent protection"), RV_OVERCURRENT_PROTECTION(0x6424,
				"ANSI 67 Reverse overcurrent  protection"), GENERIC_ADVANCED_PROTECTION(0x6431, "Advanced protection"),
		/**
		 * NO_TRIP uses code 0 with an empty message.
		 */
		INTERNAL_FAILURE(0x6407, "Internal failure"), NO_TRIP(0x0000, ""); // none

		/**
		 * Keys 1 to 5 map to messages that each start with Internal failure and are distinct from
		 * the tripCause codes; the LinkedHashMap returns them in insertion order, 1 to 5.
		 */
		public static final Map<Integer, String> MESSAGES = new LinkedHashMap<>();

		public final String tripMessage;
		public final int tripCause;

		static {
			MESSAGES.put(1, "Internal failure / Current sensor opened");// Current
																		// sensor
																		// opened
			MESSAGES.put(2, "Internal failure / Loss of VMITOP regulation");// Loss
																			// of
																			// VMITOP
																			// regulation
			MESSAGES.put(3, "Internal failure / Over temperature ASIC");// Over
																		// temperature
																		// ASIC
			MESSAGES.put(4, "Internal failure / Not rectifiable  EEPROM error"); // Not
																					// rectifiable
																					// EEPROM
																					// error
			MESSAGES.put(5, "Internal failure / ASIC internal failure"); // ASIC
																			// internal
																			// failure
		}

		/**
		 * Both values go unchanged into public final fields; MESSAGES is filled by the static
		 * block, separately from the constants.
		 */
		private TripCause(int tripCause, String tripMessage) {
			this.tripMessage = tripMessage;
			this.tripCause = tripCause;
		}
		
	}
	
	private final static tCdcFilter POS_FILTER = new tCdcFilter(null, null, "XCBR", 1, null, ePdmType.Unknown, true);
	private final static tCdcFilter CTL_REM_FILTER = new tCdcFilter(null, null, "CSWI", 1, null, ePdmType.Unknown, true);

	/**
	 * Reports no interest, and TakeNewCdc ignores any delivered message, so this reader never
	 * publishes anything.
	 */
	@Override
	public boolean AreYouInterrestIn(ePdmType pdmTypeId, tCdcORef src, tCdcORef dst) {
		return false;
	}

	@Override
	public void SetThePublisher(iPdmPublisher publisher) {
		
	}

	@Override
	public void TakeNewCdc(tCdcCommon dsc, long time) { 
		
	}

	@Override
	public int getCapacity() {
		return 0;
	}

	@Override
	public int getLimit() {
		return 0;
	}

	@Override
	public boolean isEnabled() {
		return false;
	}

	@Override
	public int getStatus() {
		return 0;
	}

	@Override
	public boolean isReady() {
		return false;
	}

	/**
	 * Indices 1 to 7 read as a phase bitmask with A = 1, B = 2 and C = 4: e.g. 5 = A + C gives
	 * Phases AC and 7 gives Phases ABC; 0 is N/A, 8 is Neutral and 9 is All phases.
	 */
	public final static String []PHASE_LABELS = {"N/A", "Phase A", "Phase B", "Phases AB", "Phase C", "Phases AC", "Phases BC", "Phases ABC", "Neutral", "All phases"};
}
