/*
 * Wraps a long array with a one-byte tag as a Slot whose kind is its length, and exposes the array
 * itself.
 */
package app.array.longs;

import app.archive.Slot;

public final class LongArrayValue implements Slot {
	
	private byte tag;
	private long[] values;

	public LongArrayValue(int tag, long[] values) {
		// Keeps only the low eight bits; getId masks them back into 0 to 255.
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

	public final long[] getValues() {
		return values;
	}
}
