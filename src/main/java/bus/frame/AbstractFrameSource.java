package bus.frame;

/**
 * A source of frames.
 * 
 */
public abstract class AbstractFrameSource implements FrameHandler
{
	/**
	 * Set through setListener; the shown subclass checks it for null before every delivery.
	 */
	protected FrameListener listener;

	// set the listener that receives decoded messages
	public final void setListener( FrameListener listener )
	{
		this.listener = listener;
	}
}
