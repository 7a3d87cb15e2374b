package bus.frame;

/**
 * Handles outgoing messages and reports its state and device id.
 *
 */
public interface FrameHandler
{
	/**
	 * Returns whether the message was written or queued.
	 */
	boolean handle( FrameMessage message );

	int getState();

	int getDeviceId();
}
