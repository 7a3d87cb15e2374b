package bus.frame;

import app.timing.tasks.TimerService;

/**
 * A logic frame.
 *
 */
public final class BusFrame implements FrameMessage
{
	// frame kind (two bits)
	private byte kind;
	private boolean request;

	// group, or the channel the frame came from
	private byte group;

	// operation code
	private byte opcode;

	// entire frame data, header and payload
	private byte[] data;

	// build the header of a new frame with room for the payload
	public BusFrame( int kind, boolean request, int opcode, int sequence_in, int group, int address, int return_reply, int data_length )
	{
		this.kind = (byte) kind;
		this.request = request;
		this.opcode = (byte) opcode;
		this.group = (byte) group;

		// Timer flags switch the command byte from 0x1f to 63 and, in a request, reserve five extra
		// bytes (marker plus four flag bytes).
		int spread_bits = 0x1f, sequence_bits = 3;
		if ( TimerService.instance != null && TimerService.instance.getFlags() != 0 )
		{
			spread_bits = 63;
			if ( request ) sequence_bits = 8;
		}

		// Two address bytes and the command byte, or eight with the timer bytes; a sub-address
		// adds one.
		int header_length = sequence_bits;

		// Address bit 0x800 ends up as bit 0x80 of data[0], which the readers below test to find
		// the sub-address byte.
		if ( ( address & 0x800 ) != 0 ) header_length++;

		if ( request ) data = new byte[header_length + data_length];
		else
		{
			// Replies reserve one byte after the command byte, zeroed below and read by getLength.
			data = new byte[header_length + 1 + data_length];
		}

		// The 12-bit address spans data[0] and the high nibble of data[1]; the low nibble holds
		// return_reply. Address 0x123 with 5 gives 0x12, 0x35.
		data[0] = (byte) ( address >> 4 );
		data[1] = (byte) ( ( ( address << 4 ) & 0xf0 ) | ( return_reply & 0xf ) );

		int i = 2;
		if ( ( address & 0x800 ) != 0 ) data[i++] = (byte) sequence_in;

		// 63 has bit 0x20 set within the upper three bits, which getHeaderLength reads as five
		// timer bytes following.
		data[i++] = (byte) spread_bits;

		if ( request )
		{
			int timer_flags = TimerService.instance != null ? TimerService.instance.getFlags() : 0;
			if ( timer_flags != 0 )
			{
				// Marker byte, then the flags most significant byte first.
				data[i++] = (byte) 0xff;
				data[i++] = (byte) ( ( timer_flags >> 24 ) & 0xff );
				data[i++] = (byte) ( ( timer_flags >> 16 ) & 0xff );
				data[i++] = (byte) ( ( timer_flags >> 8 ) & 0xff );
				data[i++] = (byte) ( timer_flags & 0xff );
			}
		}
		else
		{
			data[i++] = 0;
		}
	}

	/**
	 * Initialize with complete frame data.
	 */
	public BusFrame( int kind, boolean request, int opcode, int group, byte[] data )
	{
		this.kind = (byte) kind;
		this.request = request;
		this.opcode = (byte) opcode;
		this.group = (byte) group;
		this.data = data;
	}

	/**
	 * Creates a new reply frame with the header of the old one, replacing the payload with the specified data.
	 *
	 * @param data Data (or inner frame).
	 */
	public final BusFrame withPayload( byte[] data )
	{
		return withPayloadAndLength( data, data != null ? data.length : 0 );
	}

	/**
	 * Creates a new reply frame with the header of the old one, replacing the payload with the specified data.
	 *
	 * @param data   Data (or inner frame).
	 * @param length The number of bytes of data actually used.
	 */
	public final BusFrame withPayloadAndLength( byte[] data, int length )
	{
		// Two address bytes, optional sub-address, command byte and state byte.
		int header_length = ( this.data[0] & 0x80 ) != 0 ? 5 : 4;

		byte[] new_data = new byte[header_length + length];

		new_data[0] = this.data[0];
		new_data[1] = this.data[1];
		int i = 2;

		if ( ( this.data[0] & 0x80 ) != 0 ) new_data[i++] = this.data[2];

		new_data[i] = this.data[i];

		// Sets bit 0x20 of the copied command byte whenever the timer value has any bit above bit
		// 0.
		if ( ( TimerService.instance.getValue() & 0xFE ) != 0 ) new_data[i] |= 0x20;

		// The state byte, the same one getLength reads and updateSequence rewrites.
		new_data[i + 1] = (byte) TimerService.instance.getState();

		// Only length bytes are copied, so data may be longer, or null when length is 0.
		if ( length > 0 ) System.arraycopy( data, 0, new_data, i + 2, length );

		return new BusFrame( kind, false, group, 0, new_data );
	}

	public final int getSubAddress()
	{
		return ( data[0] & 0x80 ) != 0 ? data[2] & 0xff : 0;
	}

	public final byte[] getData()
	{
		return data;
	}

	@Override
	public final int getAddress()
	{
		return ( ( data[0] << 4 ) + ( ( data[1] >> 4 ) & 0xf ) ) & 0xfff;
	}

	@Override
	public final int getOpcode()
	{
		return opcode & 0xff;
	}

	public final int getLength()
	{
		// requests carry no such byte
		if ( request ) return 0;

		// The byte after the command byte, present only in replies.
		int i = ( data[0] & 0x80 ) != 0 ? 4 : 3;

		return data[i] & 0xff;
	}

	public final int getHeaderLength()
	{
		// Example: a reply without sub-address gives 2 + 1 + 1 = 4.
		int i = ( data[0] & 0x80 ) != 0 ? 3 : 2;

		if ( request )
		{
			// Upper three bits equal to 001 mean the five timer bytes follow.
			if ( ( data[i] & 0xE0 ) == 0x20 )
			{
				i += 5;
			}
		}
		else
		{
			i++;
		}

		return i + 1;
	}

	public final int getCommand()
	{
		int i = ( data[0] & 0x80 ) != 0 ? 3 : 2;
		return data[i] & 0x1f;
	}

	public final int getPriority()
	{
		return data[1] & 0xf;
	}

	public final int getKind()
	{
		return kind;
	}

	public final int getGroup()
	{
		return group & 0xff;
	}

	public final int getPayloadLength()
	{
		return data.length - getHeaderLength();
	}

	public final boolean isRequest()
	{
		return request;
	}

	public final void setCommand( int sp )
	{
		int i = ( data[0] & 0x80 ) != 0 ? 3 : 2;
		data[i] = (byte) ( ( sp & 0x1f ) | ( data[i] & 0xe0 ) ); // keep the upper three bits
	}

	public final void setGroup( int group )
	{
		this.group = (byte) group;
	}

	public final void updateSequence()
	{
		if ( !request )
		{
			// Requests have no state byte, so they are left untouched.
			int i = ( data[0] & 0x80 ) != 0 ? 4 : 3;
			data[i] = (byte) TimerService.instance.getState();
		}
	}

	@Override
	public final String toString()
	{
		String s = group + " => " + opcode + ( request ? " (?) " : " (!) " );
		// Dumps at most the first 16 bytes.
		for ( int i = 0, l = 16 > data.length ? data.length : 16; i < l; ++i )
		{
			s += String.format( "%02x", data[i] ) + " ";
		}
		return data.length > 16 ? s + "... " + ( data.length - 16 ) + "bytes" : s;
	}
}
