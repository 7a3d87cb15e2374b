/*
 * Forwards timer reset and completion checks to an optional subscriber; with none set, reset does
 * nothing and isDone reports false.
 */
package alarm.cdc;

import app.timing.tasks.TimerListener;

public final class ListenerHolder extends TimerListener 
{
	private ProtocolSubscriber listener;

	@Override
	public final void reset() 
	{ if (listener != null) listener.reset(); }
	@Override
	public final boolean isDone() 
	{ return (listener != null ? listener.isDone() : false); }
	
	/**
	 * Passing null detaches the subscriber, returning both callbacks to their no-op behaviour.
	 */
	public final void setListener(ProtocolSubscriber listener) 
	{ this.listener = listener; }
}
