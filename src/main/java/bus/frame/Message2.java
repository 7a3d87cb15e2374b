package bus.frame;

/**
 * Control frames report 0 for both address and opcode.
 */
public interface Message2
{
	int getAddress();

	int getOpcode();
}
