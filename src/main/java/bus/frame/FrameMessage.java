/*
 * Common view of any frame: its address and opcode.
 */
package bus.frame;

public interface FrameMessage
{
	int getAddress();

	int getOpcode();
}
