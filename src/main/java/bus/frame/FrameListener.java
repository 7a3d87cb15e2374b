package bus.frame;

/**
 * Receives decoded messages.
 *
 */
public interface FrameListener
{
	/**
	 * FrameProtocol calls this from the thread that calls receive.
	 */
	void deliver( FrameMessage message );
}
