/*
 * Sink for raw chunks; write reports whether the chunk was accepted.
 */
package bus.frame.assembly;

public interface RawWriter
{
	boolean write( byte[] d );
}
