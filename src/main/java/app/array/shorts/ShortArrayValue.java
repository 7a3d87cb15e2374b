/*
 * Holds a one-byte tag and a short array as a Slot whose kind is the array's length. The array is
 * either taken as given or narrowed from ints.
 */
package app.array.shorts;

import app.archive.Slot;

public final class ShortArrayValue implements Slot {
	
	private byte tag;
	private short[] values;

	public ShortArrayValue(int tag, int[] ints) {
		this.tag = (byte) tag;
		this.values = new short[ints.length];
		// Each int keeps its low 16 bits, so 70000 becomes 4464.
		for (int i=0; i < ints.length; ++i) this.values[i] = (short) ints[i]; 
	}
	
	public ShortArrayValue(int tag, short[] shorts) {
		this.tag = (byte) tag;
		this.values = shorts;
	}

	@Override
	public final int getKind() {
		return values.length;
	}

	@Override
	public final int getId() {
		return tag & 255;
	}

	public final short[] getValues() {
		return values;
	}
	
}
