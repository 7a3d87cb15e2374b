/*
 * Holds an immutable log entry that adds three things to the common CDC data: a log entry id, a
 * target reference and an ordered array of member records. Entries are made either directly
 * through the constructors or through the nested Builder. The Builder collects fields through
 * chained setters and copies its member array when build is called. Builder(source) seeds a
 * builder from an existing entry, so a field can be changed and a new entry built while the
 * original entry stays unmodified.
 */
package com.welvibex.pdm.cdc;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;

public final class tCdcLogEntry extends tCdcCommon {

	/**
	 * Mutable builder whose setters each return the same builder so calls can be chained; it can
	 * be reused after build because build copies the member array.
	 */
	public static final class Builder {
		private int mBIdOfLogEntry;
		/** source */
		private tCdcORef mBSrc;
		/** destination */
		private tCdcORef mBDst;
		/** quality */
		private int mBQuality;
		/** time / version */
		private tCdcTime mBTime;
		private tCdcCommon[] mBMembers;
		private tCdcCommon mBTrgRef;

		private Builder() {
			super();
			// Starts with a fresh time, so an entry built without setTime still has a time value;
			// src, dst, trgRef and members stay null, and quality and id stay 0.
			this.mBTime = new tCdcTime();
		}

		private Builder(final tCdcLogEntry cdcObj) {
			super();
			if (cdcObj == null) {
				this.mBTime = new tCdcTime();
			} else {
				this.mBSrc = cdcObj.getSrc();
				this.mBDst = cdcObj.getDst();
				this.mBQuality = cdcObj.getQuality();
				this.mBTime = cdcObj.getTime();
				this.mBMembers = null;
				// getMembers already returns a copy of the source's array, and it is copied once
				// more here, so edits made through the builder never reach the source entry.
				final tCdcCommon[] data = cdcObj.getMembers();
				if (data != null) {
					this.mBMembers = new tCdcCommon[data.length];
					System.arraycopy(data, 0, this.mBMembers, 0, data.length);
				}
				this.mBTrgRef = cdcObj.getTrgRef();
				this.mBIdOfLogEntry = cdcObj.getIdOfLogEntry();
			}
		}

		/**
		 * Adding c to [a, b] gives [c, a, b]. A null member is accepted and stored. Each call
		 * allocates a new array one longer than before, so n calls copy on the order of n squared
		 * elements.
		 */
		public final Builder addMember(final tCdcCommon obj) {
			if (this.mBMembers == null) {
				this.mBMembers = new tCdcCommon[0];
			}
			// the new member is placed first, existing members follow
			final tCdcCommon[] old = this.mBMembers;
			this.mBMembers = new tCdcCommon[old.length + 1];
			this.mBMembers[0] = obj;
			System.arraycopy(old, 0, this.mBMembers, 1, old.length);
			return this;
		}

		/**
		 * Copies the members so an array passed to setMembers and later changed by the caller does
		 * not alter the built entry; a null array stays null here and the constructor turns it
		 * into an empty one.
		 */
		public final tCdcLogEntry build() {
			tCdcCommon[] elem = null;
			if (this.mBMembers != null) {
				elem = new tCdcCommon[this.mBMembers.length];
				System.arraycopy(this.mBMembers, 0, elem, 0, this.mBMembers.length);
			}
			return new tCdcLogEntry(this.mBSrc, this.mBDst, this.mBTime, this.mBQuality, this.mBTrgRef, this.mBIdOfLogEntry, elem);
		}

		public final tCdcORef getDst() {
			return this.mBDst;
		}

		public final int getIdOfLogEntry() {
			return this.mBIdOfLogEntry;
		}

		public final tCdcCommon[] getMembers() {
			return this.mBMembers;
		}

		public final int getQuality() {
			return this.mBQuality;
		}

		public final tCdcORef getSrc() {
			return this.mBSrc;
		}

		public final tCdcTime getTime() {
			return this.mBTime;
		}

		public final tCdcCommon getTrgRef() {
			return this.mBTrgRef;
		}

		public final Builder setDst(final tCdcORef dst) {
			this.mBDst = dst;
			return this;
		}

		public final Builder setIdOfLogEntry(final int nb) {
			this.mBIdOfLogEntry = nb;
			return this;
		}

		/**
		 * Stores the given array itself, not a copy; a later addMember replaces it with a new
		 * array and leaves the caller's array untouched.
		 */
		public final Builder setMembers(final tCdcCommon[] datas) {
			this.mBMembers = datas;
			return this;
		}

		public final Builder setQuality(final int quality) {
			this.mBQuality = quality;
			return this;
		}

		public final Builder setSrc(final tCdcORef src) {
			this.mBSrc = src;
			return this;
		}

		public final Builder setTime(final tCdcTime time) {
			if (time != null) {
				this.mBTime = time;
			}
			return this;
		}

		public final Builder setTrgRef(final tCdcCommon trgRef) {
			this.mBTrgRef = trgRef;
			return this;
		}

	}

	private static final long serialVersionUID = 36545558345072458L;

	/**
	 * @return builder
	 */
	public static final Builder newBuilder() {
		return new Builder();
	}

	/**
	 * @param source
	 * @return builder
	 */
	public static final Builder newBuilder(final tCdcLogEntry source) {
		return new Builder(source);
	}

	private final int mIdOfLogEntry;

	private final tCdcCommon[] mMembers;

	private final tCdcCommon mTrgRef;

	/**
	 * @param sourceRef
	 * @param targetRef
	 * @param members
	 */
	public tCdcLogEntry(final tCdcORef sourceRef, final tCdcCommon targetRef, final tCdcCommon[] members) {
		// Sets only the source on the common base; the id is 0, and the members array is stored as
		// given, with null turned into an empty array so mMembers is never null.
		super(ePdmType.tCdcLogEntry, sourceRef);
		this.mTrgRef = targetRef;
		this.mIdOfLogEntry = 0;
		if (members == null) {
			this.mMembers = new tCdcCommon[0];
		} else {
			this.mMembers = members;
		}
	}

	/**
	 * @param src
	 * @param dst
	 * @param time
	 * @param quality
	 * @param targetRef
	 * @param idOfLogEntry
	 * @param members
	 */
	public tCdcLogEntry(	final tCdcORef src,
			final tCdcORef dst,
			final tCdcTime time,
			final int quality,
			final tCdcCommon targetRef,
			final int idOfLogEntry,
			final tCdcCommon[] members) {
		super(ePdmType.tCdcLogEntry, src, dst, time, quality);
		this.mTrgRef = targetRef;
		this.mIdOfLogEntry = idOfLogEntry;
		if (members == null) {
			this.mMembers = new tCdcCommon[0];
		} else {
			this.mMembers = members;
		}
	}

	/**
	 * @return id
	 */
	public final int getIdOfLogEntry() {
		return this.mIdOfLogEntry;
	}

	/**
	 * @return members
	 */
	public final tCdcCommon[] getMembers() {
		// Returns a copy, so callers can change the result without changing this entry; an entry
		// built without members yields an empty array.
		final tCdcCommon[] old = this.mMembers;
		final tCdcCommon[] cloneList = new tCdcCommon[old.length];
		System.arraycopy(old, 0, cloneList, 0, old.length);
		return cloneList;
	}

	/**
	 * @return targetReference
	 */
	public final tCdcCommon getTrgRef() {
		return this.mTrgRef;
	}

	@Override
	public final String toString() {
		String sRet = "src = ";
		sRet = sRet + ((this.getSrc() != null) ? this.getSrc().toString() : "null");
		sRet = sRet + "\n";
		sRet = sRet + "dst = ";
		sRet = sRet + ((this.getDst() != null) ? this.getDst().toString() : "null");
		sRet = sRet + "\n";
		sRet = sRet + "quality = " + this.getQuality();
		sRet = sRet + "\n --------time-------- \n";
		sRet = sRet + ((this.getTime() != null) ? this.getTime().toString() : "null");
		sRet = sRet + "\n ---------------- \n";
		sRet = sRet + "trgRef : " + ((this.mTrgRef != null) ? this.mTrgRef.toString() : "null") + "\n";
		sRet = sRet + "IdOfLogEntry : " + this.mIdOfLogEntry + "\n";
		// Every constructor replaces a null member array with an empty one, so reading the length
		// here cannot throw.
		sRet = sRet + "NbMembers : " + this.mMembers.length + "\n";
		return sRet;
	}

}
