/*
 * Carries protection configuration over a bus connection. Incoming request frames are handled with
 * the settings handler: priorities 0 to 4 read a configuration of one type and group and send it
 * back, while priorities 9 to 13 decode new values from the payload and pass them to acceptConfig.
 * Incoming non-request frames are parsed into settings and handed to the listener. isEnabledFor
 * and applyProtectionSetting build outgoing request frames in the same payload layouts, take a
 * command id from connection.allocateId and route them.
 */
package com.welvibex.pdm.toli2pdm.basicprotcfg;

import bus.frame.BusFrame;
import bus.frame.FrameMessage;
import app.routing.NodeBase;
import app.timing.tasks.TimerService;
import com.welvibex.pdm.toli2pdm.common.AbstractConnectedItem;

public final class ProtectionConfigChannel extends AbstractConnectedItem implements ProtectionConfigurable {
	private ProtectionListener listener;
	private ProtectionConfigHandler settings;
	
	@Override
	public final int getType() {
		// Base value 12 with bit 1 for a listener and bit 2 for a settings handler, so having both
		// yields 15.
		int flags = 12;
		if(listener != null) flags |= 1;
		if(settings != null) flags |= 2;
		return flags;
	}
	
	@Override
	public final int getId() {
		// Fixed id, passed as the source item id in every outgoing frame.
		return 2238;
	}
	
	@Override
	public final void addListener(ProtectionListener listener) {
		// A listener is told onDataReady only when it differs from the current one. Passing null
		// while one is set throws a NullPointerException at that call.
		if(this.listener != listener) {
			this.listener = listener;
			listener.onDataReady(this);
		}
	}
	
	@Override
	public final boolean accept(FrameMessage message) {
		boolean result = false;
		if(message instanceof BusFrame) {
			BusFrame frame = (BusFrame) message;
			if(frame.isRequest()) {
				if(this.settings != null) {
					int offs = frame.getHeaderLength();
					int length = frame.getPayloadLength();
					byte[] data = frame.getData();
					ProtectionConfig.SettingGroup group = ProtectionConfig.SettingGroup.UNKNOWN;
					// The group code is read from the second payload byte, and stays UNKNOWN for
					// payloads shorter than 2 bytes.
					if(length >= 2) group = ProtectionConfig.SettingGroup.fromCode(data[offs + 1]);
					// only the read requests (0..4) are answered with a response frame
					ProtectionConfig setup = null;
					switch(frame.getPriority()) {
					case 1:
						setup = this.settings.createProtectionConfig(ProtectionConfig.Type.ShortDelay, group);
						break;
					case 3:
						setup = this.settings.createProtectionConfig(ProtectionConfig.Type.GroundFault, group);
						break;
					case 0:
						setup = this.settings.createProtectionConfig(ProtectionConfig.Type.LongDelay, group);
						break;
					case 2:
						setup = this.settings.createProtectionConfig(ProtectionConfig.Type.Instantaneous, group);
						break;
					case 4:
						setup = this.settings.createProtectionConfig(ProtectionConfig.Type.EarthFault, group);
						break;
					case 10:
						// Layout: the extra flag sits at payload byte 3, followed by two floats at
						// bytes 4 to 11, hence the 12-byte minimum. The enable flag is fixed to
						// true.
						if(length >= 12) {
							int pos = offs + 1 + 1 + 1;
							int extra = data[pos++] != 0 ? 1 : 0;
							float[] values = new float[2];
							NodeBase.bytesToFloats(data, pos, values, 0);
							ProtectionConfig received = new ProtectionConfig(ProtectionConfig.Type.ShortDelay, group, true, true, null, null, values[0], 0f, values[1], 0f, extra);
							this.settings.acceptConfig(received);
						} else TimerService.instance.setState(14);
						break;
					case 12:
						if(length >= 12) {
							// Same layout as case 10, except the enable flag is taken from payload
							// byte 0.
							boolean enabled = data[offs] != 0;
							int pos = offs + 1 + 1 + 1;
							int extra = data[pos++] != 0 ? 1 : 0;
							float[] values = new float[2];
							NodeBase.bytesToFloats(data, pos, values, 0);
							ProtectionConfig received = new ProtectionConfig(ProtectionConfig.Type.GroundFault, group, enabled, true, null, null, values[0], 0f, values[1], 0f, extra);
							this.settings.acceptConfig(received);
						} else TimerService.instance.setState(14);
						break;
					case 9:
						// The two floats start at byte 4, bytes 2 and 3 are skipped, and extra is
						// fixed to -1.
						if(length >= 12) {
							float[] values = new float[2];
							NodeBase.bytesToFloats(data, offs + 1 + 1 + 1 + 1, values, 0);
							ProtectionConfig received = new ProtectionConfig(ProtectionConfig.Type.LongDelay, group, true, true, null, null, values[0], 0f, values[1], 0f, -1);
							this.settings.acceptConfig(received);
						} else TimerService.instance.setState(14);
						break;
					case 13:
						// The floats sit at bytes 2 to 9, so 10 bytes suffice.
						if(length >= 10) {
							float[] values = new float[2];
							NodeBase.bytesToFloats(data, offs + 1 + 1, values, 0);
							ProtectionConfig received = new ProtectionConfig(ProtectionConfig.Type.EarthFault, group, true, true, null, null, values[0], 0f, values[1], 0f, 0);
							this.settings.acceptConfig(received);
						} else TimerService.instance.setState(14);
						break;
					case 11:
						// Layout: enable at byte 0, group at byte 1, a float at bytes 2 to 5, byte
						// 6 skipped and extra at byte 7, which is 8 bytes in all.
						if(length >= 8) {
							int pos = offs;
							boolean enabled = data[pos++] != 0;
							++pos;
							float[] pickup = new float[1];
							NodeBase.bytesToFloats(data, pos, pickup, 0);
							pos += 4;
							++pos;
							int extra = data[pos] != 0 ? 1 : 0;
							ProtectionConfig received = new ProtectionConfig(ProtectionConfig.Type.Instantaneous, group, enabled, true, null, null, pickup[0], 0f, 0f, 0f, extra);
							this.settings.acceptConfig(received);
						} else TimerService.instance.setState(14);
						break;
					default:
						TimerService.instance.setState(19);
					}
					// The first payload byte of the reply is overwritten with the requested
					// group's code.
					if(setup != null) {
						BusFrame response = frame.withPayload(setup.toBytes());
						response.getData()[response.getHeaderLength()] = group.getCode();
						result = this.connection.route(response);
					}
				}
			} else if(listener != null) {
				// Every non-request frame except command 31 unregisters this item, and the frame
				// is still passed on below.
				if(frame.getCommand() != 31) { 
					this.connection.unregister(this);
				}
				// Frames of total length 22, with priority bit 8 set, or with an empty payload are
				// not forwarded. The priority serves as the Type ordinal.
				if(frame.getLength() != 22 && (frame.getPriority() & 8) == 0 && frame.getPayloadLength() > 0) {
					ProtectionConfig.Type type = ProtectionConfig.Type.values()[frame.getPriority()];
					byte group = (byte) (frame.getData()[frame.getHeaderLength()] & 0xff);
					listener.onConfigChanged(frame.getGroup(), ProtectionConfig.parseSettings(type, frame.getData(), frame.getHeaderLength()), ProtectionConfig.SettingGroup.fromCode(group));
				}
			}
		}
		return result;
	}

	@Override
	public final boolean isEnabledFor(int index, ProtectionConfig current) {
		// Every branch returns true. Each case writes group B as 2 and any other group as 1,
		// mirroring the layouts that accept decodes for commands 9 to 13.
		BusFrame message = null;
		boolean result = true;
		switch(current.getType()) {
		case ShortDelay:
			message = new BusFrame(3, true, index, 1, connection.getRoot().getSelfId(), getId(), 10, 12);
			int offs = message.getHeaderLength();
			byte[] out = message.getData();
			// Payload byte 0 is left as created, because ShortDelay carries no enable byte.
			offs++;
			if(current.getSettingGroup() == ProtectionConfig.SettingGroup.SETTING_GROUP_B) {
				out[offs++] = (byte) 2;
			} else {
				out[offs++] = (byte) 1;
			}
			offs++;
			out[offs++] = (byte) (current.getExtra() & 0xff);
			NodeBase.floatsToBytes(new float[] { current.getPickupCurrent(), current.getSecondaryLevel() }, 0, out, offs);
			break;
		case Instantaneous:
			message = new BusFrame(3, true, index, 1, connection.getRoot().getSelfId(), getId(), 11, 8);
			offs = message.getHeaderLength();
			out = message.getData();
			// The enable byte is written only when enabled; otherwise it keeps its initial
			// content.
			if(current.isEnabled()) {
				out[offs] =  1;
			}
			offs++;
			if(current.getSettingGroup() == ProtectionConfig.SettingGroup.SETTING_GROUP_B) {
				out[offs++] = (byte) 2;
			} else {
				out[offs++] = (byte) 1;
			}
			NodeBase.floatsToBytes(new float[] { current.getPickupCurrent() }, 0, out, offs);
			offs += 4;
			++offs;
			out[offs++] = (byte) current.getExtra();
			break;
		case GroundFault:
			message = new BusFrame(3, true, index, 1, connection.getRoot().getSelfId(), getId(), 12, 12);
			offs = message.getHeaderLength();
			out = message.getData();
			if(current.isEnabled()) {
				out[offs] =  1;
			}
			offs++;
			if(current.getSettingGroup() == ProtectionConfig.SettingGroup.SETTING_GROUP_B) {
				out[offs++] = (byte) 2;
			} else {
				out[offs++] = (byte) 1;
			}
			offs++;
			out[offs++] = (byte) (current.getExtra() & 0xff);
			NodeBase.floatsToBytes(new float[] { current.getPickupCurrent(), current.getSecondaryLevel() }, 0, out, offs);
			break;
		case EarthFault:
			message = new BusFrame(3, true, index, 1, connection.getRoot().getSelfId(), getId(), 13, 10);
			offs = message.getHeaderLength();
			out = message.getData();
			offs++;
			if(current.getSettingGroup() == ProtectionConfig.SettingGroup.SETTING_GROUP_B) {
				out[offs++] = (byte) 2;
			} else {
				out[offs++] = (byte) 1;
			}
			NodeBase.floatsToBytes(new float[] { current.getPickupCurrent(), current.getSecondaryLevel() }, 0, out, offs);
			break;
		case LongDelay:
			message = new BusFrame(3, true, index, 1, connection.getRoot().getSelfId(), getId(), 9, 12);
			offs = message.getHeaderLength();
			out = message.getData();
			offs++;
			if(current.getSettingGroup() == ProtectionConfig.SettingGroup.SETTING_GROUP_B) {
				out[offs++] = (byte) 2;
			} else {
				out[offs++] = (byte) 1;
			}
			// Bytes 2 and 3 are filled with 0xff, and the case 9 decoder skips them.
			out[offs++] = (byte) 0xff;
			out[offs++] = (byte) 0xff;
			NodeBase.floatsToBytes(new float[] { current.getPickupCurrent(), current.getSecondaryLevel() }, 0, out, offs);
			break;
		default:
			result = true;
		}
		if(message != null) {
			// accept later unregisters this item when a non-request frame arrives with a command
			// other than 31.
			message.setCommand(connection.allocateId(this));
			connection.route(message);
		}
		return result;
	}

	@Override
	public final void applyProtectionSetting(int index, ProtectionConfig.Type type, ProtectionConfig.SettingGroup group) {
		// The priorities match the read cases in accept. LongDelay and any other type use 0.
		int priority = 0;
		switch(type) {
		case ShortDelay:
			priority = 1;
			break;
		case GroundFault:
			priority = 3;
			break;
		case Instantaneous:
			priority = 2;
			break;
		case EarthFault:
			priority = 4;
			break;
		default:
			priority = 0;
		}
		BusFrame message = new BusFrame(3, true, index, 1, connection.getRoot().getSelfId(), getId(), priority, 2);
		int offs = message.getHeaderLength();
		// The pre-increment puts the group code at payload byte 1, where accept reads it.
		message.getData()[++offs] = group.getCode();
		message.setCommand(connection.allocateId(this));
		connection.route(message);
	}

	@Override
	public final boolean hasPending(FrameMessage message) {
		boolean result = false;
		if(message instanceof BusFrame) {
			// Non-request frames always count as pending, while requests count only when a
			// settings handler exists; otherwise state 19 is set.
			result = !((BusFrame) message).isRequest() || settings != null;
		}
		if(!result) {
			TimerService.instance.setState(19);
		}
		return result;
	}

}
