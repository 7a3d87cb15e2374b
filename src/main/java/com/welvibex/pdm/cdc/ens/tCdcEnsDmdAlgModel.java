package com.welvibex.pdm.cdc.ens;

import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.tCdcEns;

/**
 * Demand algorithm model. The labels are compact identifiers rather than the wording in the
 * Javadoc. SYCHRONIZED_IFX 2 shows as "SyncByCommIFx", SYCHRONIZED_IO 3 as "SyncByCommIO" and Na 4
 * as "N/A". The constants must match the label positions.
 */
public final class tCdcEnsDmdAlgModel extends tCdcEns {
	
	private static final long serialVersionUID = -6712226962841112071L;
	
	/** Sliding window */
	public static final int SLIDING_WINDOW = 0;
	
	/** Fixed window */
	public static final int FIXED_WINDOW = 1;
	
	/** Synchronized by IFx (communication) */
	public static final int SYCHRONIZED_IFX = 2;
	
	/** Synchronized by IO */
	public static final int SYCHRONIZED_IO = 3;
	
	/** Not available */
	public static final int Na = 4;
	
	/**
	 * Enum values:<br>
	 * 			SlidingWindow: Sliding window<br>
	 *          FixedWindow: Fixed window<br>
	 *          SyncByCommIFx : Synchronized by IFx (communication)<br>
	 *          SyncByCommIO : Synchronized by IO<br>
	 *          Na : Not available
	 */
private static final String[] m_MyEnumValues = { "SlidingWindow", "FixedWindow", "SyncByCommIFx", "SyncByCommIO", "N/A" };
	
	/**
	 * Constructor
	 * @param oRef the object reference
	 * @param aData the data value
	 */
	public tCdcEnsDmdAlgModel(tCdcORef oRef, int aData) {
		super(m_MyEnumValues, oRef, aData);
	}
	
	/**
	 * Constructor
	 * @param oRef the object reference
	 * @param oData the data value
	 * @param timestamp the time of event or change
	 */
	public tCdcEnsDmdAlgModel(tCdcORef oRef, int oData, tCdcTime timestamp) {
		super(m_MyEnumValues, oRef, oData, timestamp);
	}
	
	/**
	 * Constructor
	 * @param oRef the object reference
	 * @param oData the data value
	 * @param timestamp the time of event or change
	 * @param flags the flags value
	 */
	public tCdcEnsDmdAlgModel(tCdcORef oRef, int oData, tCdcTime timestamp, int flags) {
		super(m_MyEnumValues, oRef, oData, timestamp, flags);
	}

	/**
	 * Takes a second object reference ahead of the value and forwards both, with the same labels.
	 */
	public tCdcEnsDmdAlgModel(tCdcORef oRef, tCdcORef oRefParent, int aData) {
		super(m_MyEnumValues, oRef, oRefParent, aData);
	}
}
