/*
 * Wraps a float array with a one-byte tag as a Slot whose kind is the array's length.
 */
package app.array.floats;

import app.archive.Slot;

public final class FloatArrayValue implements Slot {
	
	private byte tag;
	private float[] values;

	public FloatArrayValue(int tag, float[] values) {
		this.tag = (byte) tag;
		this.values = values;
	}
	
	@Override
	public final int getKind() {
		return values.length;
	}

	@Override
	public final int getId() {
		// Masking undoes sign extension, so a tag of 200 reads back as 200, not -56.
		return tag & 255;
	}

	public final float[] getValues() {
		return values;
	}

}
