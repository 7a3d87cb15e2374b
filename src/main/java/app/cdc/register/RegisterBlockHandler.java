/*
 * Base for handlers that own one fixed register range. It adopts the device address from a
 * matching client command, sends the read for its own block, and offers the range test that
 * subclasses run before decoding replies.
 */
package app.cdc.register;

import device.link.session.LinkControl;
import device.link.session.Measurement;

public abstract class RegisterBlockHandler extends RegisterHandler {
	private int startAddress;
	private int length;
	public RegisterBlockHandler(int startAddress, int length) {
		super();
		this.startAddress = startAddress;
		this.length = length;
	}
	/*
	 * 接受Data Client命令，如果命令在范围内就生成相应的数据解析，如果不在就返回，让其他Block接管
	 *  (non-Javadoc)
	 * @see app.cdc.register.RegisterHandler#acceptCommand(device.link.session.Measurement, device.link.session.LinkControl)
	 */
	@Override
	public boolean acceptCommand(Measurement mea, LinkControl channel) {
		if(coversRange(mea.getStartAddress(), mea.getLength())){
			setAddress(mea.getAddress());
			channel.writeRegister(getAddress(), startAddress, length);
			return true;
		}
		return false;
	}
	public int getLength() {
		return length;
	}
	public int getStartAddress() {
		return startAddress;
	}
	protected boolean coversRange(int startAddress, int length) {
		// The given range must enclose the whole block. For the block at 24014 of length 8, start
		// 24000 with length 30 matches (24030 ≥ 24022), but start 24016 does not.
		return (startAddress <= this.startAddress && (startAddress + length) >= (this.startAddress + this.length));
	}
}
