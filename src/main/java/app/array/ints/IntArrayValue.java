/*
 * Wraps an int array with a one-byte tag as a Slot whose kind is the array's length.
 */
package app.array.ints;

import app.archive.Slot;

public final class IntArrayValue implements Slot {
	
	private byte tag;
	private int[] values;

	public IntArrayValue(int tag, int[] values) {
		// Keeps only the low eight bits, so a tag of 300 becomes 44.
		this.tag = (byte) tag;
		this.values = values;
	}
	
	@Override
	public final int getKind() {
		return values.length;
	}

	@Override
	public final int getId() {
		return tag & 255;
	}

}
