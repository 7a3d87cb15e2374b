package alarm.cdc;

/**
 * A frame.
 */
public abstract class Frame {

    /**
     * Get the frame bytes
     * 
     * @return the frame bytes
     */
    public abstract byte[] getPayload();

    /**
     * Get the length of this frame, in bytes
     * 
     * @return the frame length
     */
    public abstract int getLength();

    /**
     * Get the offset of this frame
     * 
     * @return the offset of this frame, in bytes
     */
    public abstract int getOffset();
}
