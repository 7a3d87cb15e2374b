/*
 * Holds an immutable setting-group control record: a list of setting group names, the settings
 * that go with them, the index of the active group, the index of the group being edited and an
 * edited flag. These sit on top of the common CDC source, destination, time and quality. The
 * constructors store the indices unchecked, and every read that turns an index into a name checks
 * the range first. New states are derived rather than mutated: CreateNewActiveGroup,
 * CreateNewEditGroup and CreateNotEditGroup each return a fresh instance, and the nested Builder
 * offers the same through chained setters.
 */
package com.welvibex.pdm.cdc;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;

public final class tCdcSgcb extends tCdcCommon {

	/**
	 * Mutable builder whose setters return itself for chaining; build copies the settings array
	 * but passes the names array on as it is.
	 */
	public static final class Builder {
		private int mBActiveSettingGroup;
		private int mBEditSettingGroup;
		private boolean mBIsEdited;
		/** source */
		private tCdcORef mBSrc;
		/** destination */
		private tCdcORef mBDst;
		/** quality */
		private int mBQuality;
		/** time / version */
		private tCdcTime mBTime;

		private String[] mBSettingGroupNames;

		private tCdcCommon[] mBSettings;

		/**
		 * Starts with a fresh time, group indices 0, edited false, and names and settings null,
		 * which the constructor turns into empty arrays.
		 */
		private Builder() {
			super();
			this.mBTime = new tCdcTime();
		}

		private Builder(final tCdcSgcb cdcObj) {
			super();
			if (cdcObj == null) {
				this.mBTime = new tCdcTime();
			} else {
				this.mBSrc = cdcObj.getSrc();
				this.mBDst = cdcObj.getDst();
				this.mBQuality = cdcObj.getQuality();
				this.mBTime = cdcObj.getTime();
				this.mBSettings = null;
				final tCdcCommon[] data = cdcObj.getSettings();
				if (data != null) {
					this.mBSettings = new tCdcCommon[data.length];
					System.arraycopy(data, 0, this.mBSettings, 0, data.length);
				}
				// The names array is taken by reference from the source, so the builder and the
				// source share it, unlike the settings, which are copied.
				this.mBSettingGroupNames = cdcObj.getSettingGroupNames();
				this.mBActiveSettingGroup = cdcObj.getActiveSettingGroup();
				this.mBEditSettingGroup = cdcObj.getEditSettingGroup();
				this.mBIsEdited = cdcObj.isEdited();
			}
		}

		/**
		 * Adding c to [a, b] gives [a, b, c]. Writing the new element before the copy does no harm
		 * because the copy fills only the indices below old.length.
		 */
		public final Builder addSetting(final tCdcCommon obj) {
			if (this.mBSettings == null) {
				this.mBSettings = new tCdcCommon[0];
			}
			final tCdcCommon[] old = this.mBSettings;
			this.mBSettings = new tCdcCommon[old.length + 1];
			this.mBSettings[old.length] = obj;
			System.arraycopy(old, 0, this.mBSettings, 0, old.length);
			return this;
		}

		/**
		 * Copies the settings so later changes to an array given to setSettings do not reach the
		 * built object; a null array is passed on and becomes empty in the constructor.
		 */
		public final tCdcSgcb build() {
			tCdcCommon[] elem = null;
			if (this.mBSettings != null) {
				elem = new tCdcCommon[this.mBSettings.length];
				System.arraycopy(this.mBSettings, 0, elem, 0, this.mBSettings.length);
			}
			return new tCdcSgcb(
					this.mBSrc, this.mBDst,
					this.mBTime, this.mBQuality,
					this.mBSettingGroupNames, elem,
					this.mBActiveSettingGroup, this.mBEditSettingGroup, this.mBIsEdited);
		}

		public final int getActiveSettingGroup() {
			return this.mBActiveSettingGroup;
		}

		public final tCdcORef getDst() {
			return this.mBDst;
		}

		public final int getEditSettingGroup() {
			return this.mBEditSettingGroup;
		}

		public final int getQuality() {
			return this.mBQuality;
		}

		public final String[] getSettingGroupNames() {
			return this.mBSettingGroupNames;
		}

		public final tCdcCommon[] getSettings() {
			return this.mBSettings;
		}

		public final tCdcORef getSrc() {
			return this.mBSrc;
		}

		public final tCdcTime getTime() {
			return this.mBTime;
		}

		public final boolean isEdited() {
			return this.mBIsEdited;
		}

		public final Builder setActiveSettingGroup(final int activeSettingGroup) {
			this.mBActiveSettingGroup = activeSettingGroup;
			return this;
		}

		public final Builder setDst(final tCdcORef dst) {
			this.mBDst = dst;
			return this;
		}

		public final Builder setEditSettingGroup(final int editSettingGroup) {
			this.mBEditSettingGroup = editSettingGroup;
			return this;
		}

		public final Builder setIsEdited(final boolean isEdited) {
			this.mBIsEdited = isEdited;
			return this;
		}

		public final Builder setQuality(final int quality) {
			this.mBQuality = quality;
			return this;
		}

		/**
		 * Stored by reference; build passes this same array to the new object.
		 */
		public final Builder setSettingGroupNames(final String[] settingGroupNames) {
			this.mBSettingGroupNames = settingGroupNames;
			return this;
		}

		public final Builder setSettings(final tCdcCommon[] datas) {
			this.mBSettings = datas;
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
	}

	private static final long serialVersionUID = 5216878176982004395L;

	public static final Builder newBuilder() {
		return new Builder();
	}

	public static final Builder newBuilder(final tCdcSgcb source) {
		return new Builder(source);
	}

	/**
	 * Index into mSettingGroupNames; it is not range checked when set, so it may point outside the
	 * array.
	 */
	private final int mActiveSettingGroup;

	private final int mEditSettingGroup;

	private final boolean mIsEdited;

	/**
	 * Never null, because each constructor replaces null with an empty array, so reading its
	 * length never throws.
	 */
	private final String[] mSettingGroupNames;

	private final tCdcCommon[] mSettings;

	/**
	 * Full-field constructor used by Builder.build; null names or settings become empty arrays,
	 * and the arrays given are stored without copying.
	 */
	public tCdcSgcb(
			final tCdcORef sourceRef,
			final tCdcORef destinationRef,
			final tCdcTime version,
			final int quality,
			final String[] settingGroupNames,
			final tCdcCommon[] settings,
			final int activeSettingGroup,
			final int editSettingGroup,
			final boolean isEdited) {
		super(ePdmType.tCdcSgcb, sourceRef, destinationRef, version, quality);
		if (settingGroupNames == null) {
			this.mSettingGroupNames = new String[0];
		} else {
			this.mSettingGroupNames = settingGroupNames;
		}
		if (settings == null) {
			this.mSettings = new tCdcCommon[0];
		} else {
			this.mSettings = settings;
		}
		this.mActiveSettingGroup = activeSettingGroup;
		this.mEditSettingGroup = editSettingGroup;
		this.mIsEdited = isEdited;
	}

	/**
	 * @param names
	 * @param settings
	 * @param ref
	 */
	public tCdcSgcb(final String[] names, final tCdcCommon[] settings, final tCdcORef ref) {
		// The active and edit groups default to index 0 and the edited flag to false.
		this(names, settings, ref, 0, 0, false);
	}

	/**
	 * @param names
	 * @param settings
	 * @param ref
	 * @param currentGroup
	 * @param editGroup
	 * @param isEdited
	 */
	public tCdcSgcb(
			final String[] names,
			final tCdcCommon[] settings,
			final tCdcORef ref,
			final int currentGroup,
			final int editGroup,
			final boolean isEdited) {
		// Only the source is set on the base; destination, time and quality are whatever that base
		// constructor gives.
		super(ePdmType.tCdcSgcb, ref);
		if (names == null) {
			this.mSettingGroupNames = new String[0];
		} else {
			this.mSettingGroupNames = names;
		}
		if (settings == null) {
			this.mSettings = new tCdcCommon[0];
		} else {
			this.mSettings = settings;
		}
		this.mActiveSettingGroup = currentGroup;
		this.mEditSettingGroup = editGroup;
		this.mIsEdited = isEdited;
	}

	/**
	 * @param names supported setting groups
	 * @param settings supported setting
	 * @param sourceRef
	 * @param destinationRef
	 * @param version
	 * @param currentGroup
	 * @param editGroup
	 * @param isEdited
	 */
	public tCdcSgcb(
			final String[] names,
			final tCdcCommon[] settings,
			final tCdcORef sourceRef,
			final tCdcORef destinationRef,
			final tCdcTime version,
			final int currentGroup,
			final int editGroup,
			final boolean isEdited) {
		// Like the constructor above but also sets destination and version; quality is left to the
		// base constructor.
		super(ePdmType.tCdcSgcb, sourceRef, destinationRef, version);
		if (names == null) {
			this.mSettingGroupNames = new String[0];
		} else {
			this.mSettingGroupNames = names;
		}
		if (settings == null) {
			this.mSettings = new tCdcCommon[0];
		} else {
			this.mSettings = settings;
		}
		this.mActiveSettingGroup = currentGroup;
		this.mEditSettingGroup = editGroup;
		this.mIsEdited = isEdited;
	}

	/**
	 * Creates new instance
	 * @param newCurrentGroup
	 * @param sourceRef
	 * @param version
	 * @return New {@link tCdcSgcb} instance
	 */
	public final tCdcSgcb CreateNewActiveGroup(final tCdcORef sourceRef, final tCdcTime version, final int newCurrentGroup) {
		// An out-of-range index keeps the current active group: with three names, 5 or -1 leaves
		// it unchanged, while 2 selects the third name.
		int newGroup = newCurrentGroup;
		if (newGroup < 0 || newGroup >= this.mSettingGroupNames.length) {
			newGroup = this.mActiveSettingGroup;
		}
		// The new object's destination is this object's source. Settings and names are shared with
		// this object, the edit group is kept and the edited flag is cleared.
		return new tCdcSgcb(this.mSettingGroupNames, this.mSettings, sourceRef, this.getSrc(), version, newGroup, this.mEditSettingGroup, false);
	}

	/**
	 * Creates new instance
	 * @param rsdt object
	 * @param sourceRef
	 * @param version
	 * @param newEditGroup
	 * @return New {@link tCdcSgcb} instance
	 */
	public final tCdcSgcb CreateNewEditGroup(final tCdcCommon[] rsdt, final tCdcORef sourceRef, final tCdcTime version, final int newEditGroup) {
		// Same range rule as CreateNewActiveGroup, but it falls back to the current edit group.
		int newGroup = newEditGroup;
		if (newGroup < 0 || newGroup >= this.mSettingGroupNames.length) {
			newGroup = this.mEditSettingGroup;
		}
		// Settings are replaced by rsdt (null becomes empty), the active group is kept and the
		// result is marked edited; the destination is again this object's source.
		return new tCdcSgcb(this.mSettingGroupNames, rsdt, sourceRef, this.getSrc(), version, this.mActiveSettingGroup, newGroup, true);
	}

	/**
	 * @return New {@link tCdcSgcb} instance.
	 */
	public final tCdcSgcb CreateNotEditGroup() {
		// Keeps the source, names, settings and both indices, and clears the edited flag;
		// destination, time and quality are not passed on, so they come from the base constructor.
		return new tCdcSgcb(this.mSettingGroupNames, this.mSettings, this.getSrc(), this.mActiveSettingGroup, this.mEditSettingGroup, false);
	}

	/**
	 * Get Edit Setting Group name
	 * @return name
	 */
	public final String SettingGroupName() {
		// Uses the edit group, not the active one, and returns N/A when that index is out of
		// range.
		return this.anySettingGroupName(this.mEditSettingGroup);
	}

	/**
	 * @param settingGroup setting group
	 * @return setting group name
	 */
	public final String anySettingGroupName(final int settingGroup) {
		// An out-of-range index gives N/A: with names [A, B], index 1 gives B and index 2 gives
		// N/A.
		String sGrp = "N/A";
		if (settingGroup >= 0 && settingGroup < this.mSettingGroupNames.length) {
			sGrp = this.mSettingGroupNames[settingGroup];
		}
		return sGrp;
	}

	/**
	 * @return Active setting group
	 */
	public final int getActiveSettingGroup() {
		return this.mActiveSettingGroup;
	}

	/**
	 * Gets edit setting group
	 * @return edit setting group
	 */
	public final int getEditSettingGroup() {
		return this.mEditSettingGroup;
	}

	/**
	 * @return setting group count
	 */
	public final int getNbSettingGroups() {
		return this.mSettingGroupNames.length;
	}

	/**
	 * Gets setting group name
	 * @return setting group name
	 */
	public final String[] getSettingGroupNames() {
		// Returns the internal array itself, so changes made by the caller show up in this object
		// and in any builder seeded from it.
		return this.mSettingGroupNames;
	}

	/**
	 * Gets setting
	 * @return setting
	 */
	public final tCdcCommon[] getSettings() {
		// Returns a copy of the settings, so callers can change the result without affecting this
		// object.
		if (this.mSettings == null) {
			return null;
		}
		final tCdcCommon[] cloneList = new tCdcCommon[this.mSettings.length];
		System.arraycopy(this.mSettings, 0, cloneList, 0, this.mSettings.length);
		return cloneList;
	}

	public final boolean isEdited() {
		return this.mIsEdited;
	}

	@Override
	public final String toString() {
		String sRet = "src = ";
		sRet = sRet + ((this.getSrc() != null) ? this.getSrc().toString() : "null");
		sRet = sRet + "\n";
		sRet = sRet + "dst = ";
		sRet = sRet + ((this.getDst() != null) ? this.getDst().toString() : "null");
		sRet = sRet + "\n";
		sRet = sRet + "quality =" + this.getQuality();
		sRet = sRet + "\n --------time-------- \n";
		sRet = sRet + ((this.getTime() != null) ? this.getTime().toString() : "null");
		sRet = sRet + "\n ---------------- \n";
		// Both indices are range checked before the lookup, so a stored out-of-range index prints
		// as unsupported instead of throwing.
		if ((this.mActiveSettingGroup < 0) || (this.mActiveSettingGroup >= this.mSettingGroupNames.length)) {
			sRet = sRet + "Unsupported ActGrp\n";
		} else {
			sRet = sRet + "ActGrp = " + this.mSettingGroupNames[this.mActiveSettingGroup] + "\n";
		}
		if ((this.mEditSettingGroup < 0) || (this.mEditSettingGroup >= this.mSettingGroupNames.length)) {
			sRet = sRet + "Unsupported EditGrp\n";
		} else {
			sRet = sRet + "EditGrp = " + this.mSettingGroupNames[this.mEditSettingGroup] + "\n";
		}
		sRet = sRet + "IsEdited = " + this.mIsEdited;
		sRet = sRet + "\n ---------------- \n";
		if ((this.mSettings == null) || (this.mSettings.length <= 0)) {
			sRet = sRet + "Empty list";
		} else {
			// settings are listed from last to first
			for (int n = this.mSettings.length - 1; (n >= 0); n--) {
				// A missing setting, or a setting without a source, prints as null; otherwise the
				// source's ORef value is shown.
				if (this.mSettings[n] != null) {
					if (this.mSettings[n].getSrc() != null) {
						sRet = sRet + " -> " + this.mSettings[n].getSrc().getORef() + "\n";
					} else {
						sRet = sRet + " -> null\n";
					}
				} else {
					sRet = sRet + " -> null\n";
				}
			}
		}
		return sRet;
	}

}
