/*
 * Builds outgoing requests for node id 152, the id TosBase.getId returns, writing their payloads
 * into BusFrame objects and handing them to the RouteHost inherited from TosBase. checkUserRights
 * blocks on transport.invoke for an answer, while setUserRights routes and returns without waiting
 * for one.
 */
package com.welvibex.gaia.toli.tos;

import bus.frame.BusFrame;
import bus.frame.FrameMessage;
import app.routing.Endpoint;

public class AtosV0Client extends TosBase implements iATOSV0Stub
{
	private TosAttachListener	listener;

	@Override
	public final int getEntryCount()
	{
		return transport.getRoot().countNodes(0x00, getId());
	}

	@Override
	public final Endpoint[] getEntries()
	{
		return transport.getRoot().listNodes(0x00, getId());
	}

	@Override
	public final void register()
	{
		transport.unregister(this);
	}

	@Override
	public final void setListener(TosAttachListener newListener)
	{
		// The listener is told only when it actually changes, so setting the same object twice
		// calls onStubAttached once; passing null just detaches.
		if (listener != newListener)
		{
			listener = newListener;
			if (newListener != null)
				newListener.onStubAttached(this);
		}
	}

	@Override
	public final CheckUserRightsResult checkUserRights(
			int targetAddress,
			int                 scope,
			int             responseId)
	{
		CheckUserRightsResult r	= CheckUserRightsResult.Failed;

		BusFrame		msg	= new BusFrame(
				1										,
				true									,
				targetAddress							,
				1										,
				transport.getRoot().getSelfId()		,
				152										,
				2										,
				5										);
		
		byte[]				out	= msg.getData();
		int				offset	= msg.getHeaderLength();

		// Maps a single-bit scope to its bit index in the first payload byte, e.g. 16 becomes 4;
		// 255 also becomes 4, and any other value leaves that byte unwritten.
		switch(scope)
		{
			case 1		:	out[offset]	= 0;		break;
			case 2		:	out[offset]	= 1;		break;
			case 4		:	out[offset]	= 2;		break;
			case 8		:	out[offset]	= 3;		break;
			case 16		:	out[offset]	= 4;		break;
			case 32		:	out[offset]	= 5;		break;
			case 64		:	out[offset]	= 6;		break;
			case 255	:	out[offset]	= 4;		break;
		}

		// Steps past the scope byte; responseId follows big-endian, most significant byte first.
		offset++;
		out[offset++]	=  (byte)((responseId >> 24) & 0xFF);
		out[offset++]	=  (byte)((responseId >> 16) & 0xFF);
		out[offset++]	=  (byte)((responseId >> 8 ) & 0xFF);
		out[offset++]	=  (byte)((responseId >> 0 ) & 0xFF);

		// Passes 500 as the wait limit; with no reply, a reply that is not a BusFrame, or an empty
		// payload the result stays Failed, otherwise a first byte of 0 means Granted and anything
		// else Denied.
		FrameMessage back	= transport.invoke(msg,500);

		if (back != null)
		{
			if (back instanceof BusFrame)
			{
				BusFrame fback		= (BusFrame)back;

				if (fback.getPayloadLength() >= 1)
					r	= (fback.getData()[fback.getHeaderLength()] == 0) ? CheckUserRightsResult.Granted : CheckUserRightsResult.Denied;
			}
		}

		return r;
	}

	@Override
	public final void setUserRights(
			int targetAddress,
			int             responseId,
			int         scopeFlags)
	{
		BusFrame	msg	= new BusFrame(
				2									,
				true								,
				targetAddress						,
				1									,
				transport.getRoot().getSelfId()	,
				152									,
				10									,
				9									);

		byte[]			out		= msg.getData();
		int			offset		= msg.getHeaderLength();
		
		out[offset++]			=  (byte)((responseId >> 24) & 0xFF);
		out[offset++]			=  (byte)((responseId >> 16) & 0xFF);
		out[offset++]			=  (byte)((responseId >> 8 ) & 0xFF);
		out[offset++]			=  (byte)((responseId >> 0 ) & 0xFF);
		// Payload is responseId, one zero byte, then scopeFlags, both big-endian, nine bytes in
		// all.
		out[offset++]			=  0;
		out[offset++]			=  (byte)((scopeFlags >> 24) & 0xFF);
		out[offset++]			=  (byte)((scopeFlags >> 16) & 0xFF);
		out[offset++]			=  (byte)((scopeFlags >> 8 ) & 0xFF);
		out[offset++]			=  (byte)((scopeFlags >> 0 ) & 0xFF);
		
		// The command field is taken from transport.allocateId(this) just before routing.
		msg.setCommand(transport.allocateId(this));
		
		transport.route(msg);
	}

	/*
	 * Node Interface
	 */

	@Override
	public final int getType()
	{
		// 0x0C is always set, 0x02 when rightsStore exists and 0x01 when a listener is set, so
		// with both present the result is 0x0F.
		int partial	= 0x0C;

		if (rightsStore	!= null)														partial	|= 0x02;
		if (listener	!= null)														partial |= 0x01;

		return partial;
	}

}
