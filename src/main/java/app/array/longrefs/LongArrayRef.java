/*
 * Wraps a long array with a one-byte tag as a Slot whose kind is its length, and exposes the array
 * itself.
 */
package app.array.longrefs;

import app.archive.Slot;

public final class LongArrayRef implements Slot {
	
	private byte tag;
	private long[] values;

	public LongArrayRef(int tag, long[] values) {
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

	public final long[] getValues() {
		return values;
	}
}
