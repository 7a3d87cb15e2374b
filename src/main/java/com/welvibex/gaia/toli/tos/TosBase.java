/*
 * Serves incoming BusFrame requests for node 152 on a RouteHost, answering them from an optional
 * TosValueStore or TimerControl. setParent must run first, since getAddress and accept dereference
 * transport; hasPending screens a frame and accept does the work, chosen by the frame's priority,
 * replying through message.withPayload and transport.route and returning route's result. When a
 * request cannot be served the shared TimerService gets state 19, or 14 when the payload is too
 * short.
 */
package com.welvibex.gaia.toli.tos;

import bus.frame.BusFrame;
import bus.frame.FrameMessage;
import app.routing.Address;
import app.routing.Node;
import app.routing.RouteHost;
import app.timing.tasks.TimerControl;
import app.timing.tasks.TimerService;

public abstract class TosBase implements Node
{
	protected RouteHost				transport;
	protected TimerControl			rightsStore;
	protected TosValueStore			valueStore;
	
	/*
	 * Node Interface
	 */
	@Override
	public final void setParent(RouteHost newParent)
	{
		transport	= newParent;
	}
	
	@Override
	public final Address getAddress()
	{
		return transport.getRoot().getSelfAddress();
	}

	@Override
	public final int getId()
	{
		return 152;
	}

	@Override
	public final byte[] getData()
	{
		return null;
	}

	@Override
	public final boolean hasPending(FrameMessage msg)
	{
		boolean r;

		if (msg instanceof BusFrame)
		{
			BusFrame	tMessage	= (BusFrame)msg;

			// Non-request frames always pass; a request passes only if at least one store is
			// present to serve it.
			r	= 	tMessage.isRequest() == false || 
					(tMessage.isRequest()						&&
					(valueStore	!= null || rightsStore	!= null)	);
		}
		else
			r	= false;
		
		if (r == false)
			TimerService.instance.setState(19);
		
		return r;
	}

	@Override
	public final boolean accept(FrameMessage msg)
	{
		boolean r;

		if (msg instanceof BusFrame)
		{
			BusFrame		message		= (BusFrame)msg;

			if (message.isRequest())
			{
				int prio			= message.getPriority();
	
				// Priority selects the operation: 3 reads a value, 10 writes one, 2 sets rights;
				// any other priority is refused with state 19.
				switch(prio)
				{
					case	3		:	if (valueStore != null)
										{
											byte[]	in			= message.getData();
											int		offset		= message.getHeaderLength();
											
											if (message.getPayloadLength() >= 5)
											{
												// Payload starts with a big-endian 4-byte location,
												// e.g. bytes 00 00 01 02 give 258; the reply is a
												// 0x00 status byte followed by the value,
												// big-endian.
												int location	=
														(in[offset++] & 0xFF) << 24	|
														(in[offset++] & 0xFF) << 16	|
														(in[offset++] & 0xFF) << 8	|
														(in[offset++] & 0xFF) << 0	;
		
												int value		= valueStore.readValue(location);
		
												BusFrame tResponse	= message.withPayload(
												new byte[]				{
													0x00					,
													(byte)((value >> 24) & 0xFF)	,
													(byte)((value >> 16) & 0xFF)	,
													(byte)((value >> 8 ) & 0xFF)	,
													(byte)((value >> 0 ) & 0xFF)
																		});
										
												r	= transport.route(tResponse);
											}
											else
											{
												r	= false;
												TimerService.instance.setState(14);
											}
										}
										else
										{
											r	= false;
											TimerService.instance.setState(19);
										}
										
										break;

					case	10		:	if (valueStore != null)
										{
											byte[]	in			= message.getData();
											int		offset		= message.getHeaderLength();

											// Needs nine bytes: location, one ignored byte, then
											// value, each int big-endian.
											if (message.getPayloadLength() >= 9)
											{
												int location	=
														(in[offset++] & 0xFF) << 24	|
														(in[offset++] & 0xFF) << 16	|
														(in[offset++] & 0xFF) << 8	|
														(in[offset++] & 0xFF) << 0	;

												// the byte between location and value is not read
												offset++;
		
												int value		=
														(in[offset++] & 0xFF) << 24	|
														(in[offset++] & 0xFF) << 16	|
														(in[offset++] & 0xFF) << 8	|
														(in[offset++] & 0xFF) << 0	;
		
												// The reply byte is 0 when the write succeeds,
												// otherwise 0xFF.
												BusFrame tResponse	= message.withPayload(new byte[] {
													(byte)(valueStore.writeValue(location,value) ? 0 : -1) });

												r	= transport.route(tResponse);
											}
											else
											{
												r	= false;
												TimerService.instance.setState(14);
											}
										}
										else
										{
											r	= false;
											TimerService.instance.setState(19);
										}
										break;

					case	2		:	if (rightsStore != null)
										{
											byte[]	in			= message.getData();
											int		offset		= message.getHeaderLength();

											if (message.getPayloadLength() >= 5)
											{
												// Any scope byte with bit 4 set becomes 16 and loses
												// its other bits, so 0x05 and 0x04 both give 16;
												// other bytes are used as they are.
												int scope		= in[offset++] & 0xFF;
												if ((scope & 4) != 0)
													scope		= 16;
		
												int value		=
														(in[offset++] & 0xFF) << 24	|
														(in[offset++] & 0xFF) << 16	|
														(in[offset++] & 0xFF) << 8	|
														(in[offset++] & 0xFF) << 0	;
		
												// The store is cleared right after setValue; the
												// reply is 0 only when every scope bit is set in the
												// returned value, e.g. scope 16 with result 0x13
												// gives 0, with 0x03 gives 0xFF.
												int actual		= rightsStore.setValue(scope,value);							
												rightsStore.clear();
										
												byte[]	out	= new byte[]	{
													-1
																				};
												if ((actual & scope) == scope)
													out[0]	= 0;
		
												BusFrame tResponse	= message.withPayload(out);
		
												r	= transport.route(tResponse);
											}
											else 
											{
												r	= false;
												TimerService.instance.setState(14);
											}
										}
										else 
										{
											r	= false;
											TimerService.instance.setState(19);
										}
										break;
					default			:	r	= false;
										TimerService.instance.setState(19);
				}
			}
			else
				r	= false;
		}
		else
			r	= false;

		return r;
	}
}
