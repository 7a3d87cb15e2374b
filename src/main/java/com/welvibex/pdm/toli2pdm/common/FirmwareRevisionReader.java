package com.welvibex.pdm.toli2pdm.common;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;
import com.welvibex.pdm.cdc.pdmbus.iPdmReader;
import com.welvibex.pdm.cdc.pdmbus.tCdcFilter;
import com.welvibex.pdm.cdc.tCdcDpl;

/**
 * PDM reader that receives the breaker firmware revision and keeps the version
 * number derived from it.
 */
public class FirmwareRevisionReader implements iPdmReader
{
	final static private org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(FirmwareRevisionReader.class);
	final static private tCdcFilter firmwareFilter = new tCdcFilter("/BREAKER", "", "LPHD", 1, "PhyNam", ePdmType.tCdcDpl, true);
	/**
	 * Single shared instance behind a private constructor, so firmwareVersion is one value for the
	 * whole process.
	 */
	final static private FirmwareRevisionReader INSTANCE = new FirmwareRevisionReader(); 
	
	public static FirmwareRevisionReader getInstance()
	{
		return INSTANCE;
	}

	/**
	 * Derive the firmware version from the major and minor parts of the
	 * revision (X.Y.Z).
	 * 
	 * @param version
	 *            the major part
	 * @param revision
	 *            the minor part
	 * @return the major part, or the classified minor part when the major part is 0
	 */
	private static int pickVersionPart(int version, int revision)
	{
		// Example: "2.7.1" gives 2, "0.12.0" gives classifyRevision(12) = 2, "0.20.3" gives 3.
		if (version == 0)
		{
			return classifyRevision(revision);
		} else
		{
			return version;
		}
	}

	/**
	 * Map a minor revision number to a version number.
	 * 
	 * @param revision
	 *            minor revision number
	 * @return 1 up to 9, 2 up to 14, 3 above
	 */
	private static int classifyRevision(int revision)
	{
		// Bounds are inclusive: 9 gives 1, 10 and 14 give 2, 15 gives 3; negative values give 1.
		if (revision <= 9)
		{
			return 1;
		} else if (revision <= 14)
		{
			return 2;
		} else
		{
			return 3;
		}
	}

	// firmware version derived from the last revision received, 0 when unknown
	private int firmwareVersion;

	private FirmwareRevisionReader()
	{
		this.reset();
	}

	@Override
	public boolean AreYouInterrestIn(ePdmType pdmType, tCdcORef dstRef, tCdcORef srcRef) {
		if (firmwareFilter.DoWeKeep(pdmType, dstRef, srcRef)) {			
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * No publisher is kept; this reader only consumes objects.
	 */
	@Override
	public void SetThePublisher(iPdmPublisher publisher) {
	}

	@Override
	public void TakeNewCdc(tCdcCommon cdc, long idscrIn) {
		if (AreYouInterrestIn(cdc.getPdmType(), cdc.getSrc(), cdc.getDst())) {
			tCdcDpl pdmMisc = (tCdcDpl) cdc;
			if (pdmMisc.getFwRev() != null) {
				// split takes a regex, so the dot is escaped; an unescaped "." would match every
				// character and leave no parts.
				String[] versionParts = pdmMisc.getFwRev().split("\\.");
				if (versionParts.length != 3) {
					logger.warn("Received inconsistent firmware revision: {}", pdmMisc.getFwRev());
				} else {
					// A non-numeric major or minor part makes parseInt throw NumberFormatException
					// out of this method, leaving the version unchanged.
					firmwareVersion = pickVersionPart(Integer.parseInt(versionParts[0]),
							Integer.parseInt(versionParts[1]));
				}
			}
		}
	}

	public int getFirmwareVersion()
	{
		return firmwareVersion;
	}

	public void reset()
	{
		firmwareVersion = 0;
	}
}
