/*
 * Supplies byte blocks that handlers copy into status and parameter replies.
 */
package app.accessory.pdm;

public interface FrameBuffers {
    byte[] readBuffer();
    byte[] readBufferAt(int version, int id);
}
