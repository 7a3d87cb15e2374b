package bus.frame.assembly;

import app.timing.tasks.DelayedTask;
import bus.frame.AbstractFrameSource;
import bus.frame.BusFrame;
import bus.frame.ControlFrame;
import bus.frame.FrameMessage;

import java.util.ArrayDeque;
import java.util.Queue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Splits outgoing frames into chunks with a 4-byte header for a raw transport and reassembles incoming chunks into frames.
 * <p>
 * Construct with or without address. Requires transport, start() and listener.
 *
 */
public final class FrameProtocol extends AbstractFrameSource implements DelayedTask.TickListener
{
	private static Logger log = LoggerFactory.getLogger( FrameProtocol.class );
	/**
	 * At most eight frames are reassembled at once; when full, the oldest is replaced.
	 */
	private PartialFrame[] partials = new PartialFrame[8];
	private int address; // own address, 0 if none
	private int burst; // control frames to send before the state may be reset

	private int state;
	private FrameWriter writer;

	// raw chunk writer
	protected RawWriter transport;

	/**
	 * One thread sends one frame at a time, then waits up to 800 ms for a received frame to notify
	 * queueMonitor before sending the next.
	 */
	private class FrameWriter
	{
		private Queue< BusFrame > queue = new ArrayDeque< BusFrame >();
		private boolean running = true;
		private final Object notifier = new Object();
		private final Object queueMonitor = new Object();
		private final Object idleMonitor = new Object();

		private Thread thread = new Thread()
		{
			@Override
			public void run()
			{
				while ( running )
				{
					BusFrame o = null;

					synchronized ( queueMonitor )
					{
						o = queue.poll();
					}

					if ( o == null )
					{
						try
						{
							synchronized ( idleMonitor )
							{
								idleMonitor.notifyAll();
							}

							synchronized ( notifier )
							{
								// When the queue is empty, idle waiters are woken first, then the
								// thread polls every 20 ms.
								notifier.wait( 20 );
							}
						}
						catch ( InterruptedException e )
						{
							interrupt();
						}
					}
					else
					{
						synchronized ( queueMonitor ) // wait for an incoming frame or time out before sending the next one
						{
							try
							{
								sendFrame( o );
								// wait releases queueMonitor, so enqueue and the receive path can
								// run while it waits.
								queueMonitor.wait( 800 );
							}
							catch ( InterruptedException e )
							{
								interrupt();
							}
						}
					}
				}
			}
		};

		private boolean isIdle()
		{
			synchronized ( queueMonitor )
			{
				// One pending frame still counts as idle.
				return queue.size() <= 1;
			}
		}

		private void awaitIdle( int timeout )
		{
			try
			{
				synchronized ( idleMonitor )
				{
					if ( isIdle() )
					{
						return;
					}

					// Returns after the timeout even if still busy; an interrupt is swallowed.
					idleMonitor.wait( timeout );
				}
			}
			catch ( InterruptedException e )
			{
			}
		}

		void enqueue( BusFrame cb )
		{
			synchronized ( queueMonitor )
			{
				queue.add( cb );
				synchronized ( notifier )
				{
					notifier.notifyAll();
				}
			}
		}
	}

	public FrameProtocol()
	{
		this( 0 );
	}

	public FrameProtocol( int address )
	{
		this.address = address;
		// -1 lets the very first control write reset the state.
		this.burst = -1;
		// Data frames are only queued in state 3.
		this.state = 2;
	}

	// split frame into chunks and send them
	private boolean sendFrame( BusFrame cb )
	{
		boolean res = false;

		byte[] bs = cb.getData();

		int l = bs.length, ptr = 0;

		byte[] h = new byte[4];
		// Low bits 4 mark a data chunk for receive; kind goes to bits 3-4.
		h[0] = (byte) ( 4 | ( ( cb.getKind() << 3 ) & 0x18 ) ); // data chunk
		// 0x40 is the start flag; the low five bits count chunks still to follow.
		h[1] = (byte) 0x40;
		if ( cb.isRequest() ) h[1] |= 0x20; // request flag
		h[2] = (byte) ( cb.getOpcode() & 0xff );
		if ( address != 0 ) h[3] = (byte) ( address & 0xff );
		else
		{
			h[3] = (byte) cb.getGroup();
		}

		if ( transport != null )
		{
			// serialize writes to the transport
			synchronized ( transport )
			{
				int j = 20;
				// Example: 40 bytes are five 8-byte blocks, giving chunks of 8, 16 and 16 bytes
				// with counts 2, 1, 0. An empty frame writes nothing and returns false.
				if ( ( ( ( l - 1 ) >> 3 ) & 1 ) == 0 )
				{
					j = 12; // first chunk carries 8 payload bytes when the number of 8-byte blocks is odd
				}
				for ( int i = ( ( l - 1 ) >> 3 ) >> 1; i >= 0; --i )
				{
					// The last chunk is trimmed to the bytes left.
					if ( j >= l + 4 - ptr ) j = l + 4 - ptr;
					byte[] b = new byte[j];
					b[0] = h[0];
					b[1] = (byte) ( ( h[1] | i ) & 0xff );
					b[2] = h[2];
					b[3] = h[3];
					// j becomes the payload byte count.
					System.arraycopy( bs, ptr, b, 4, ( j -= 4 ) );
					ptr += j;
					j = 20;
					// Only the last chunk's result is returned.
					res = transport.write( b );
					h[1] &= ~( 1 << 6 ); // only the first chunk carries the start flag
				}
			}
		}

		return res;
	}

	// control chunk received
	private final boolean deliverControl( int o, byte[] d )
	{
		ControlFrame cb = new ControlFrame( 3, o, ( d[1] << 8 ) | ( d[2] & 0xff ) );

		if ( listener != null ) listener.deliver( cb );

		return true;
	}

	// data chunk received, reassemble frames split over several chunks
	private final boolean deliverData( int o, byte[] d )
	{
		boolean res = false;

		if ( ( d[1] & 0x40 ) == 0 ) // continuation chunk
		{
			int i;
			// Slots are searched from the top; the first match takes the chunk.
			for ( i = partials.length - 1; i >= 0; --i )
			{
				if ( partials[i] != null && partials[i].appendIfContinues( d ) )
				{
					res = true;
					break;
				}
			}

			// A remaining count of 0 completes the frame; i >= 0 means a slot matched.
			if ( i >= 0 && ( d[1] & 0x1f ) == 0 ) // last chunk, frame complete
			{
				BusFrame cb = partials[i].toFrame();
				partials[i] = null;
				if ( listener != null )
				{
					// Lets the writer send its next frame without waiting out its 800 ms.
					synchronized ( writer.queueMonitor )
					{
						writer.queueMonitor.notifyAll();
					}

					listener.deliver( cb );
				}
			}

			return res;
		}

		if ( ( d[1] & 0x1f ) != 0 ) // first of several chunks
		{
			long ts = System.currentTimeMillis();
			PartialFrame cb = new PartialFrame( ts, d );
			int i;
			for ( i = partials.length - 1; i >= 0; --i )
			{
				// A new start chunk replaces an unfinished frame with the same address, group and
				// kind.
				if ( partials[i] != null && partials[i].getAddress() == cb.getAddress() && partials[i].getGroup() == cb.getGroup() && partials[i].getKind() == cb.getKind() )
				{
					break;
				}
			}

			if ( i < 0 )
			{
				// take a free slot, else replace the oldest
				int oldest = 0;
				i = partials.length - 1;
				for ( ; i >= 0; --i )
				{
					if ( partials[i] == null )
					{
						break;
					}
					// ts starts at now, so any stored frame is older than the new one.
					if ( partials[i].getTimestamp() < ts )
					{
						ts = partials[i].getTimestamp();
						oldest = i;
					}
				}
				if ( i < 0 ) i = oldest;
			}

			partials[i] = cb;
			return true;
		}

		// Single-chunk frame: delivered at once without a slot.
		int kind = ( d[0] >> 3 ) & 3;
		boolean request = ( d[1] & 0x20 ) != 0;

		int opcode = d[2] & 0xff;

		byte[] payload = new byte[d.length - 4];
		System.arraycopy( d, 4, payload, 0, payload.length );
		if ( listener != null )
		{
			BusFrame cb = new BusFrame( kind, request, opcode, o, payload );

			// wake the writer waiting after its last send
			synchronized ( writer.queueMonitor )
			{
				writer.queueMonitor.notifyAll();
			}

			listener.deliver( cb );
		}

		return true;
	}


	// control frames are written at once, data frames are queued for the writer thread when the state is 3
	@Override
	public final boolean handle( FrameMessage mh )
	{
		boolean res = false;

		if ( mh instanceof ControlFrame )
		{
			ControlFrame sm = (ControlFrame) mh;

			byte[] h = new byte[4];
			// 24 has low three bits 0, so receive treats it as a control chunk; bits 3-4 hold kind
			// 3.
			h[0] = 24; // control chunk
			int l = sm.getValue();
			// Only the low 14 bits of the value are sent; bits 0x3000 travel in byte 1.
			h[1] = (byte) ( ( l >> 8 ) & 0x3f );
			h[2] = (byte) ( l & 0xff );

			if ( address != 0 ) h[3] = (byte) address;
			else
			{
				h[3] = (byte) sm.getChannel();
			}

			if ( transport != null )
			{
				// serialize writes to the transport
				synchronized ( transport )
				{
					res = transport.write( h );
				}
			}

			// Once burst is used up, a control value without bits 0x3000 returns the state to 2.
			if ( burst <= 0 )
			{
				if ( ( l & 0x3000 ) == 0 ) state = 2;
			}
			else
			{
				--burst;
			}
		}
		else
		{
			// In any other state, data frames are dropped and false is returned.
			if ( mh instanceof BusFrame && state == 3 )
			{
				BusFrame cb = (BusFrame) mh;

				writer.enqueue( cb );

				res = true;
			}
		}

		return res;
	}

	@Override
	public void onTick( int ms )
	{
		if ( writer == null )
		{
			return;
		}

		// Blocks for up to ms until the writer's queue is idle.
		writer.awaitIdle( ms );
	}

	// current state; data frames are only accepted in state 3
	@Override
	public final int getState()
	{
		return state;
	}

	@Override
	public final int getDeviceId()
	{
		return address;
	}

	public final void setTransport( RawWriter transport )
	{
		this.transport = transport;
	}

	// return whether handled or not - worker thread
	public final boolean receive( byte[] d )
	{
		boolean res = false;

		int l = d.length;

		if ( l >= 4 )
		{
			int o = d[3] & 0xff;

			// A chunk from our own address sets state 1; others set state 3 unless the state is 1.
			if ( o == address )
			{
				state = 1;
				burst = 4;
			}
			else
			{
				if ( state != 1 )
				{
					state = 3;
					burst = 2;
				}
			}

			try
			{
				switch ( d[0] & 7 )
				{
					case 0: // control chunk
						res = deliverControl( o, d );
						break;

					case 4: // data chunk, taken if broadcast, addressed to us or if we have no address
						int p = d[2] & 0xff;
						if ( p != 0 && p != address && address != 0 ) break;
						res = deliverData( o, d );
						break;
				}
			}
			catch ( Exception err )
			{
				log.error( err.toString(), err );
			}
		}

		return res;
	}

	// creates and starts the writer thread
	public void start()
	{
		// handle queues data frames into this writer.
		writer = new FrameWriter();
		writer.thread.start();
	}

	public void stop()
	{
		if ( writer != null )
		{
			// The thread stops on its next pass, after its current wait.
			writer.running = false;
		}
	}
}
