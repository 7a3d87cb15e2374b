/*
 * Wraps an int array with a one-byte tag as a Slot whose kind is the array's length.
 */
package app.array.intrefs;

import app.archive.Slot;

public final class IntArrayRef implements Slot {
	
	private byte tag;
	private int[] values;

	public IntArrayRef(int tag, int[] values) {
		this.tag = (byte) tag;
		this.values = values;
	}
	
	@Override
	public final int getKind() {
		return values.length;
	}

	@Override
	public final int getId() {
		// The tag reads back in the range 0 to 255.
		return tag & 255;
	}

}
