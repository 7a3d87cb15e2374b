/*
 * Collects the chunks of one multi-chunk frame: the first chunk sets the header fields, a
 * countdown and a buffer of 16 bytes per chunk, each matching continuation is appended while the
 * countdown drops, and toFrame copies only the filled bytes into a BusFrame.
 */
package bus.frame.assembly;

import bus.frame.BusFrame;

/**
 * Partially assembled message.
 *
 */
final class PartialFrame
{
	private long timestamp;
	private int kind;
	private int counter;
	private int address;
	private int group;
	private byte[] payload;
	private int payloadSize;

	public PartialFrame( long timestamp, byte[] d )
	{
		this.timestamp = timestamp;

		kind = d[0] & 0x1f;
		counter = d[1] & 0x3f;
		address = d[2] & 0xff;
		group = d[3] & 0xff;

		// room for this chunk and every chunk still to come, 16 bytes each
		payload = new byte[( ( counter & 0x1f ) + 1 ) << 4];

		// Counter now equals the second header byte expected next; e.g. d[1]=0x62 gives a 48-byte
		// buffer and counter 0x21, so the next chunk must carry 0x21.
		counter--;

		if ( d.length - 4 > payload.length ) throw new IllegalArgumentException( "chunk exceeds frame size: " + ( d.length - 4 ) );

		System.arraycopy( d, 4, payload, 0, payloadSize = ( d.length - 4 ) );
	}

	public final BusFrame toFrame()
	{
		boolean request = ( counter & 0x20 ) != 0;

		byte[] body = new byte[payloadSize];
		System.arraycopy( payload, 0, body, 0, body.length );

		BusFrame cb = new BusFrame( ( kind >> 3 ) & 3, request, address, group, body );
		return cb;
	}

	public final long getTimestamp()
	{
		return timestamp;
	}

	public final boolean appendIfContinues( byte[] d )
	{
		// if this is the next frame in this partial message, return true, else false
		if ( counter == ( d[1] & 0xff ) && group == ( d[3] & 0xff ) && kind == ( d[0] & 0xff ) && address == ( d[2] & 0xff ) )
		{
			if ( d.length < 4 || d.length - 4 > payload.length - payloadSize ) return false;
			System.arraycopy( d, 4, payload, payloadSize, d.length - 4 );
			payloadSize += d.length - 4;
			// The count stops at zero, keeping the request bit 0x20 intact for toFrame.
			if ( ( counter & 0x1f ) > 0 ) counter--;
			return true;
		}

		return false;
	}

	public final int getAddress()
	{
		return address;
	}

	public final int getKind()
	{
		return kind;
	}

	public final int getGroup()
	{
		return group;
	}
}
