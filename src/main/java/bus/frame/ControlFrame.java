/*
 * Immutable control message holding a type, a channel and a 16-bit value; as a FrameMessage its
 * address and opcode are always zero.
 */
package bus.frame;

/**
 * Control frame. Contains a type, a channel and a value.
 *
 */
public final class ControlFrame implements FrameMessage
{
	private byte type;
	private byte channel;
	private short value;

	public ControlFrame( int type, int channel, int value )
	{
		this.type = (byte) type;
		this.channel = (byte) channel;
		this.value = (short) value;
	}

	public final int getValue()
	{
		// Stored as a short, so 0xFFFF comes back as -1.
		return value;
	}

	public final int getType()
	{
		return type;
	}

	public final int getChannel()
	{
		return channel & 0xff;
	}

	@Override
	public final int getAddress()
	{
		return 0;
	}

	@Override
	public final int getOpcode()
	{
		return 0;
	}
}
