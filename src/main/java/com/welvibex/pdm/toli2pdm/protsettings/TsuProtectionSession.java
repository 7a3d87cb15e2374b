/*
 * Runs a protection-settings session with a TSU over a frame bus, both answering its requests and
 * sending requests of its own. accept is the single entry point for incoming frames. It decodes
 * requests by frame priority and then answers them from the SettingsStore given to setSettings,
 * stores the decoded setting, or only checks it with isCompatible. It decodes responses and passes
 * them to the SettingsRetrievalListener given to setCallback. The outgoing builders
 * (requestSettings, resetType, sendConfig and the create*Frame methods) each fill a BusFrame
 * payload, take a command id from connection.allocateId and route the frame. The layouts written
 * by sendConfig and the create*Frame methods match the offsets accept reads under priorities 8
 * through 13 and 15, and requests are ignored until a store has been set.
 */
package com.welvibex.pdm.toli2pdm.protsettings;

import bus.frame.BusFrame;
import bus.frame.FrameMessage;
import app.routing.NodeBase;
import app.timing.tasks.TimerService;
import com.welvibex.pdm.toli2pdm.basicprotcfg.ProtectionConfig;
import com.welvibex.pdm.toli2pdm.common.AbstractConnectedItem;

/**
 * This class is not thread-safe.
 */
public final class TsuProtectionSession extends AbstractConnectedItem implements TsuDevice{

    //settings (get/set)
    //currents: LONG, SHORT, INSTANT, GROUNDFAULT(ALARM), EARTHFAULT(ALARM)
    private SettingsStore settings;
    //handler
    private SettingsRetrievalListener handler;

    // formats and sends a setting frame for a ground or earth fault alarm
    private void sendConfig(final int ref,final ProtectionConfig cfg,final int reqId){
        // When reached from isValid, reqId is 8 or 15, the same numbers accept's switch treats as
        // earth fault alarm and ground fault alarm. The last argument, 14, equals the payload
        // written below: 4 reference bytes, 1 enable byte, 1 zero byte and two 4-byte floats.
        BusFrame response = new BusFrame(   3,
                                            true,
                                            ref,
                                            1,
                                            connection.getRoot().getSelfId(),
                                            getId(),
                                            reqId,
                                            14);
        byte[] trgData = response.getData();
        // Writing starts right after the header, so all offsets in these comments are payload
        // offsets.
        int i = response.getHeaderLength();
        //setting reference
        trgData[i++] = -1;trgData[i++] = -1;trgData[i++] = -1;trgData[i++] = -1;
        //setting to be changed
        if (cfg.isEnabled()) {
            trgData[i++] = 1;
        }else{
            trgData[i++] = 0;
        }
        // Offset 5 is written as zero; the alarm parsing in accept does not read it and starts the
        // floats at offset 6.
        trgData[i++] = 0;
        final float[] w = new float[2];
        w[0] = cfg.getPickupCurrent();
        w[1] = cfg.getSecondaryLevel();
        // Pickup current lands at payload offsets 6–9 and the secondary level at 10–13, filling
        // exactly the 14 bytes declared in the constructor.
        NodeBase.floatsToBytes(w, 0, trgData, i);
        // The command id is taken from the connection only after the payload is complete. The
        // frame is then routed and not returned, so callers of isValid never see it.
        response.setCommand(connection.allocateId(this));
        connection.route(response);
    }

    @Override
    public final void setCallback(final SettingsRetrievalListener h){
        // The identity check makes a repeated call with the same listener a no-op, so setDevice
        // runs once for each newly installed listener.
        if (handler != h) {
            handler = h;
            h.setDevice(this);
        }//else noop
    }
    @Override
    public final boolean accept(final FrameMessage frame){
        // ret stays false unless a response frame is routed in the request path, where the result
        // of connection.route becomes the return value; stored or checked requests and every
        // response frame therefore return false.
        boolean ret = false;
        ProtectionConfig cfg;
        ProtectionConfig.SettingGroup setInUse;
        // Frames of any other FrameMessage type are ignored and return false.
        if (frame instanceof BusFrame) {
            final BusFrame cFrm = (BusFrame) frame;
            if (cFrm.isRequest()) {//request by a TSU
                // Without a store, requests are dropped silently: no timer state is set and no
                // response is sent.
                if (settings != null) {
                    cfg = null;
                    int idx = cFrm.getHeaderLength();
                    final int payloadSize = cFrm.getPayloadLength();
                    final byte[] data = cFrm.getData();
                    final int[] ref = new int[1];
                    setInUse = ProtectionConfig.SettingGroup.UNKNOWN;
                    BusFrame response;
                    float[] temp;
                    byte[] cfgData;
                    // Six bytes is the minimum for a 4-byte reference plus the enable and setting
                    // group bytes. Shorter payloads go to the two fixed 4-byte get requests below
                    // or to timer state 16.
                    if (payloadSize >= 6) {
                        // The first four payload bytes become ref[0], which is handed to the store
                        // as the setting reference for both loads and stores.
                        NodeBase.bytesToInts(data, idx, ref, 0, 4, 4);
                        //TODO: evaluate before retrieving
                        idx += 4;
                        //the setting group follows the enable flag
                        setInUse = ProtectionConfig.SettingGroup.fromCode(data[idx + 1]);
                        // The frame priority selects the operation. Priorities 0–4 read one
                        // protection type from the store and leave cfg set so a reply is built
                        // after the switch. Priorities 9–13 decode a new setting and store it.
                        // Priorities 8 and 15 decode an alarm setting and only check it. The group
                        // read from payload offset 5 is used by every non-alarm case; the alarm
                        // cases use UNKNOWN instead.
                        switch (cFrm.getPriority()) {
                            case 0://long delay
                                // If loadSettings returns null, cfg stays null, no reply is sent
                                // for this get and accept returns false.
                                cfg = settings.loadSettings(ProtectionConfig.Type.LongDelay,
                                                            setInUse,
                                                            ref[0]);
                                break;
                            case 1://short delay
                                cfg = settings.loadSettings(ProtectionConfig.Type.ShortDelay,
                                                            setInUse,
                                                            ref[0]);
                                break;
                            case 2://instantaneous
                                cfg = settings.loadSettings(ProtectionConfig.Type.Instantaneous,
                                                            setInUse,
                                                            ref[0]);
                                break;
                            case 3://ground fault
                                cfg = settings.loadSettings(ProtectionConfig.Type.GroundFault,
                                                            setInUse,
                                                            ref[0]);
                                break;
                            case 4://earth fault
                                cfg = settings.loadSettings(ProtectionConfig.Type.EarthFault,
                                                            setInUse,
                                                            ref[0]);
                                break;
                            case 8://earth fault alarm
                                // Needs 14 bytes: enable at payload offset 4 and two floats at
                                // offsets 6–13, the layout sendConfig writes.
                                if (payloadSize >= 14) {
                                    final boolean en = data[idx] > 0;
                                    temp = new float[2];
                                    NodeBase.bytesToFloats(data, idx + 2, temp, 0);
                                    cfg = new ProtectionConfig(ProtectionConfig.Type.EarthFaultAlarm,
                                                                ProtectionConfig.SettingGroup.UNKNOWN,
                                                                en,
                                                                true,
                                                                null,
                                                                null,
                                                                temp[0],
                                                                0F,
                                                                temp[1],
                                                                0F,
                                                                0);
                                    // The decoded alarm is only passed to isCompatible and nothing
                                    // is stored. Clearing cfg on the next line keeps the code
                                    // after the switch from sending a reply.
                                    settings.isCompatible(cfg);//TODO: for verification only?!
                                    cfg = null;//TODO: instant. of object store on stack to keep the current settings?
                                }else{
                                    // A payload too short for its operation sets timer state 14
                                    // instead of raising an error; each write and alarm case uses
                                    // this same value for that situation.
                                    TimerService.instance.setState(14);
                                }
                                break;
                            case 9://long delay
                                // Follows the createLongDelayFrame layout, with floats at payload
                                // offsets 8–15, so 8 + 8 = 16 bytes are required. The enable byte
                                // is not read, the config is always built enabled, and extra is
                                // set to -1.
                                if (payloadSize >= 8 + 8) {
                                    temp = new float[2];
                                    NodeBase.bytesToFloats(data, idx + 4, temp, 0);
                                    cfg = new ProtectionConfig(ProtectionConfig.Type.LongDelay,
                                                                setInUse,
                                                                true,
                                                                true,
                                                                null,
                                                                null,
                                                                temp[0],
                                                                0F,
                                                                temp[1],
                                                                0F,
                                                                -1);
                                    // Stores under the reference decoded from the first four
                                    // bytes. Like the other write cases, it sends no reply,
                                    // because cfg is cleared right after.
                                    settings.storeSettings(cfg, ref[0]);
                                    cfg = null;//TODO: instant. of object store on stack to keep the current settings?
                                }else{
                                    TimerService.instance.setState(14);
                                }
                                break;
                            case 10://short delay
                                if (payloadSize >= 8 + 8) {
                                    // Payload offset 7 holds the extra byte written by
                                    // createShortDelayFrame. Any nonzero value becomes 1, so an
                                    // extra of 5 is stored as 1. The enable byte is not read here
                                    // either.
                                    final int instNum = data[idx + 3]  != 0 ? 1 : 0;
                                    temp = new float[2];
                                    NodeBase.bytesToFloats(data, idx + 4, temp, 0);
                                    cfg = new ProtectionConfig(ProtectionConfig.Type.ShortDelay,
                                                                setInUse,
                                                                true,
                                                                true,
                                                                null,
                                                                null,
                                                                temp[0],
                                                                0F,
                                                                temp[1],
                                                                0F,
                                                                instNum);
                                    settings.storeSettings(cfg, ref[0]);
                                    cfg = null;//TODO: instant. of object store on stack to keep the current settings?
                                }else{
                                    TimerService.instance.setState(14);
                                }
                                break;
                            case 11://instantaneous
                                // Twelve bytes cover the createInstantaneousFrame layout: enable
                                // at offset 4, one float at 6–9 and the extra byte at 11. Offset
                                // 10 is not read.
                                if (payloadSize >= 4 + 8) {
                                    // Any nonzero enable byte enables the setting here, so a byte
                                    // of 0xFF enables it in this case but would not in cases 8 and
                                    // 15, which require a positive byte.
                                    final boolean de = data[idx] != 0;
                                    temp = new float[1];
                                    NodeBase.bytesToFloats(data, idx + 2, temp, 0);
                                    final int instNum = data[idx + 7] != 0 ? 1 : 0;
                                    cfg = new ProtectionConfig( ProtectionConfig.Type.Instantaneous,
                                                                setInUse,
                                                                de,
                                                                true,
                                                                null,
                                                                null,
                                                                temp[0],
                                                                0F,
                                                                0F,
                                                                0F,
                                                                instNum);
                                    settings.storeSettings(cfg, ref[0]);
                                    cfg = null;//TODO: instant. of object store on stack to keep the current settings?
                                }else{
                                    TimerService.instance.setState(14);
                                }
                                break;
                            case 12://ground fault
                                // Uses the same 16-byte layout as createGroundFaultFrame: enable
                                // at offset 4, group at 5, extra at 7 and floats at 8–15. Unlike
                                // case 9, the enable byte is honoured.
                                if (payloadSize >= 8 + 8) {
                                    final boolean en = data[idx] != 0;
                                    final int instNum = data[idx + 3]  != 0 ? 1 : 0;
                                    temp = new float[2];
                                    NodeBase.bytesToFloats(data, idx + 4, temp, 0);
                                    cfg = new ProtectionConfig(ProtectionConfig.Type.GroundFault,
                                                                setInUse,
                                                                en,
                                                                true,
                                                                null,
                                                                null,
                                                                temp[0],
                                                                0F,
                                                                temp[1],
                                                                0F,
                                                                instNum);
                                    settings.storeSettings(cfg, ref[0]);
                                    cfg = null;//TODO: instant. of object store on stack to keep the current settings?
                                }else{
                                    TimerService.instance.setState(14);
                                }
                                break;
                            case 13://earth fault
                                // Earth fault data matches createEarthFaultFrame, with floats
                                // starting at payload offset 6, so 6 + 8 = 14 bytes are needed.
                                // Offset 5 was already read as the setting group above, where
                                // createEarthFaultFrame writes -1.
                                if (payloadSize >= 6 + 8) {
                                    temp = new float[2];
                                    NodeBase.bytesToFloats(data, idx + 2, temp, 0);
                                    cfg = new ProtectionConfig(ProtectionConfig.Type.EarthFault,
                                                                setInUse,
                                                                true,
                                                                true,
                                                                null,
                                                                null,
                                                                temp[0],
                                                                0F,
                                                                temp[1],
                                                                0F,
                                                                0);
                                    settings.storeSettings(cfg, ref[0]);
                                    cfg = null;//TODO: instant. of object store on stack to keep the current settings?
                                }else{
                                    TimerService.instance.setState(14);
                                }
                                break;
                            case 15://ground fault alarm
                                // Mirror of case 8 for the ground fault alarm, with the same
                                // 14-byte layout and the same check-only handling.
                                if (payloadSize >= 14) {
                                    final boolean en = data[idx] > 0;
                                    temp = new float[2];
                                    NodeBase.bytesToFloats(data, idx + 2, temp, 0);
                                    cfg = new ProtectionConfig(ProtectionConfig.Type.GroundFaultAlarm,
                                                                ProtectionConfig.SettingGroup.UNKNOWN,
                                                                en,
                                                                true,
                                                                null,
                                                                null,
                                                                temp[0],
                                                                0F,
                                                                temp[1],
                                                                0F,
                                                                0);
                                    settings.isCompatible(cfg);//TODO: for verification only?!
                                    cfg = null;//TODO: instant. of object store on stack to keep the current settings?
                                }else{
                                    TimerService.instance.setState(14);
                                }
                                break;
                            default:
                                // Priorities without a case, such as 5, 6, 7 or 14 with a payload
                                // of six bytes or more, set timer state 19 and send nothing.
                                TimerService.instance.setState(19);
                        }
                    }else if ((payloadSize == (4))//index data only
                            && (cFrm.getPriority() == 6)) {//create response for get, ground fault alarm
                        // A payload of exactly four bytes with priority 6 is a get for the ground
                        // fault alarm. The store builds the config with false as its second
                        // argument, and a null result leaves the request unanswered, with accept
                        // returning false.
                        final ProtectionConfig alarmCfg = settings.createSettings(ProtectionConfig.Type.GroundFaultAlarm, false);
                        if (alarmCfg != null) {
                            cfgData = alarmCfg.toBytes();
                            // The reply payload is the request's four reference bytes followed by
                            // the serialized config, so a config of n bytes gives a 4 + n byte
                            // payload.
                            byte[] data2 = new byte[4 + cfgData.length];
                            System.arraycopy(cFrm.getData(), cFrm.getHeaderLength(), data2, 0, 4);
                            System.arraycopy(cfgData, 0, data2, 4, cfgData.length);
                            // withPayload derives the reply from the request frame, and the
                            // routing result becomes accept's return value.
                            response = cFrm.withPayload(data2);
                            ret = connection.route(response);
                        }
                    }else if ((payloadSize == (4))//index data only
                            && (cFrm.getPriority() == 7)) {//create response for get, earth fault alarm
                        // Same as the priority 6 branch, but for the earth fault alarm.
                        final ProtectionConfig alarmCfg = settings.createSettings(ProtectionConfig.Type.EarthFaultAlarm, false);
                        if (alarmCfg != null) {
                            cfgData = alarmCfg.toBytes();
                            byte[] data2 = new byte[4 + cfgData.length];
                            System.arraycopy(cFrm.getData(), cFrm.getHeaderLength(), data2, 0, 4);
                            System.arraycopy(cfgData, 0, data2, 4, cfgData.length);
                            response = cFrm.withPayload(data2);
                            ret = connection.route(response);
                        }
                    }else{
                        // Any other short payload, or four bytes with a priority other than 6 or
                        // 7, sets timer state 16.
                        TimerService.instance.setState(16);
                    }
                    // Only cases 0–4 reach here with cfg set, and only when loadSettings returned
                    // a config; every other path either clears cfg or never assigns it.
                    if (cfg != null) {//create a response (for a get accepted locally)
                        cfgData = cfg.toBytes();
                        byte[] data2 = new byte[4 + cfgData.length];
                        System.arraycopy(cFrm.getData(), cFrm.getHeaderLength(), data2, 0, 4);
                        System.arraycopy(cfgData, 0, data2, 4, cfgData.length);
                        response = cFrm.withPayload(data2);
                        // Payload offset 4, the first serialized config byte, is overwritten with
                        // the requested setting group code. This is the byte the response branch
                        // of accept reads as groupCode.
                        idx = response.getHeaderLength() + 4;
                        response.getData()[idx] = setInUse.getCode();
                        ret = connection.route(response);
                    }
                }
            }else if (handler != null) {//response
                // A response whose command is not 31 unregisters this session from the connection
                // before decoding; a command of 31 keeps the registration.
                if (cFrm.getCommand() != 31) {
                    connection.unregister(this);//cancel in-transaction
                }
                // Frames whose length is 22 are skipped entirely. Otherwise the length is also
                // matched against the session error numbers further down.
                if (cFrm.getLength() != 22) {//no data
                    final int reqId = cFrm.getPriority();
                    // The priority is read as the request id. Fewer than four payload bytes means
                    // there is no reference, and nothing is reported to the listener.
                    if (cFrm.getPayloadLength() >= 4) {
                        // Ids 0–4 are the per-type settings results handled in the else branch. Of
                        // the remaining ids, only 6 and 7, the two alarms, are decoded; all others
                        // are dropped.
                        if ((reqId != 0) && (reqId != 1) && (reqId != 2) && (reqId != 3) && (reqId != 4)) {
                            if ((reqId == 6) || (reqId == 7)) {//ground alarm, earth alarm
                                final ProtectionConfig.Type typ = ProtectionConfig.Type.fromId(cFrm.getPriority());
                                int idx = cFrm.getHeaderLength();
                                final int[] ref = new int[1];
                                NodeBase.bytesToInts(cFrm.getData(), idx, ref, 0, 4, 4);
                                idx += 4;
                                // The alarm is parsed from just after the four reference bytes.
                                // ref is decoded but not passed on: the listener gets only the
                                // frame group and the config through onSettingChanged.
                                cfg = ProtectionConfig.parseAlarm(typ, cFrm.getData(), idx);
                                handler.onSettingChanged(cFrm.getGroup(), cfg);
                            }
                        }else if (cFrm.getPayloadLength() >= 6) {//long, short, instant, ground fault, earth fault
                            // Six bytes give the reference plus the setting group byte at payload
                            // offset 4. parseSettings starts at that same offset, so the group
                            // byte is also part of what it parses.
                            final ProtectionConfig.Type typ = ProtectionConfig.Type.fromId(cFrm.getPriority());
                            int idx = cFrm.getHeaderLength();
                            final int[] ref = new int[1];
                            NodeBase.bytesToInts(cFrm.getData(), idx, ref, 0, 4, 4);
                            idx += 4;
                            final byte groupCode = (byte) (cFrm.getData()[idx] & 0xFF);
                            cfg = ProtectionConfig.parseSettings(typ, cFrm.getData(), idx);
                            final int len = cFrm.getLength();
                            iPdm2TsuStub.TsuGetSettingsSessionError se = iPdm2TsuStub.TsuGetSettingsSessionError.OtherULPError;
                            // The session error is chosen by matching the frame length against
                            // each error number. With no match it stays OtherULPError, and if
                            // several values share a number, the last one in declaration order
                            // wins.
                            for (iPdm2TsuStub.TsuGetSettingsSessionError check : iPdm2TsuStub.TsuGetSettingsSessionError.values()) {
                                if (check.getErrNo() == len) {
                                    se = check;
                                }
                            }
                            // The listener receives the frame group, the parsed config, the
                            // setting group decoded from offset 4, the reference and the matched
                            // error.
                            handler.onSettingsResult(cFrm.getGroup(), cfg, ProtectionConfig.SettingGroup.fromCode(groupCode), ref[0], se);
                        }else if (cFrm.getLength() != 0) {
                            // For ids 0–4 with fewer than six payload bytes, only an error is
                            // reported: config and setting group are null and the reference is -1.
                            // A frame length of 0 reports nothing at all.
                            final int len = cFrm.getLength();
                            iPdm2TsuStub.TsuGetSettingsSessionError se = iPdm2TsuStub.TsuGetSettingsSessionError.OtherULPError;
                            for (iPdm2TsuStub.TsuGetSettingsSessionError check : iPdm2TsuStub.TsuGetSettingsSessionError.values()) {
                                if (check.getErrNo() == len) {
                                    se = check;
                                }
                            }
                            handler.onSettingsResult(cFrm.getGroup(), null, null, -1, se);
                        }
                    }
                }
            }
        }
        return ret;
    }
    @Override
    public final int getId(){
        // Constant id of this session, passed in every frame it builds next to the root's own id.
        return 0x8C9;
    }
    @Override
    public boolean isValid(final int target, final ProtectionConfig cfg) {
        // Returns true on every path. A null config sends nothing. Only the two alarm types cause
        // a frame, with request number 8 for the earth fault alarm and 15 for the ground fault
        // alarm, the priorities under which accept decodes them. All other types return before
        // anything is sent.
        if (cfg != null) {
            int req;
            switch (cfg.getType()) {
                case EarthFaultAlarm:
                  req = 8;
                  break;
                case GroundFaultAlarm:
                  req = 15;
                  break;
                default:
                  return true;
            }
            sendConfig(target, cfg, req);
        }
        return true;
    }
    @Override
    public final boolean hasPending(final FrameMessage message) {
        boolean ret = false;
        if (message instanceof BusFrame) {
            final BusFrame frm = (BusFrame) message;
            // A response frame is always accepted; a request is accepted only once a store has
            // been set, the same condition accept checks before handling requests.
            if ((!frm.isRequest()) || (settings != null)) {
                ret = true;
            }
        }
        // Rejected messages, including any that are not a BusFrame, set timer state 19, the same
        // value accept uses for a priority it has no case for.
        if (!ret) {
            TimerService.instance.setState(19);
        }
        return ret;
    }
    @Override
    public final int getType() {
        // Base value 12, with bit 0 set for a listener and bit 1 for a store, so the result ranges
        // from 12 to 15; with both set it is 12 | 1 | 2 = 15.
        int retVal = 12;
        if (handler != null) {
            retVal |= 1;
        }
        if (settings != null) {
            retVal |= 2;
        }
        return retVal;
    }
    @Override
    public final BusFrame requestSettings(final int ref,
            final ProtectionConfig.Type type,
            final ProtectionConfig.SettingGroup sg,
            final int reqId) {
        // The type id fills the constructor slot that sendConfig fills with 8 or 15 and the
        // create*Frame methods fill with 9 to 13; the payload size here is 6.
        int trieb = type.getId();
        BusFrame reqFrm = new BusFrame( 3,
                                        true,
                                        ref,
                                        1,
                                        connection.getRoot().getSelfId(),
                                        getId(),
                                        trieb,
                                        6);
        int idx = reqFrm.getHeaderLength();
        byte[] tmp = reqFrm.getData();
        // reqId fills payload offsets 0–3, the bytes accept decodes as the reference.
        NodeBase.intsToBytes(new int[]{reqId}, 0, tmp, idx, 1, 4);
        idx += 4;
        // For type id 4, offsets 4 and 5 are both set to -1 and no setting group is sent.
        // Otherwise only offset 5 carries the group code, at the idx + 1 position accept reads it
        // from, and offset 4 is not written.
        if (type.getId() == 4) {
            tmp[idx++] = -1;
            tmp[idx++] = -1;
        }else{
            tmp[idx + 1] = sg.getCode();
        }
        // The command id is taken only after the payload is filled, and the routed frame is
        // returned so the caller can keep it.
        reqFrm.setCommand(connection.allocateId(this));
        connection.route(reqFrm);
        return reqFrm;
    }
    public final void setSettings(final SettingsStore store) {
        // Until a store is set, incoming requests are ignored and hasPending rejects them; passing
        // null returns the session to that state.
        settings = store;
    }

    /**
     * formats and sends a setting request frame for the earth fault protection
     */
    public BusFrame createEarthFaultFrame(final int ref, final ProtectionConfig cfg, final int reqId){
        // The 14-byte payload is reqId at offsets 0–3, -1 for setting group and instance at 4 and
        // 5, then pickup current and secondary level at 6–13, the layout accept's priority 13 case
        // reads. No enable flag is sent.
        final BusFrame respFrm = new BusFrame( 3,
                                                true,
                                                ref,
                                                1,
                                                connection.getRoot().getSelfId(),
                                                this.getId(),
                                                13,
                                                14);
        int i = respFrm.getHeaderLength();
        final byte[] trgData = respFrm.getData();
        NodeBase.intsToBytes(new int[]{reqId}, 0, trgData, i, 1, 4);
        i += 4;
        trgData[i++] = -1;//setting group
        trgData[i++] = -1;//earth fault inst.
        final float[] w = new float[2];
        w[0] = cfg.getPickupCurrent();
        w[1] = cfg.getSecondaryLevel();
        NodeBase.floatsToBytes(w, 0, trgData, i);
        respFrm.setCommand(connection.allocateId(this));
        connection.route(respFrm);
        return respFrm;
    }
    @Override
    public void writeSetting(final int ref, final ProtectionConfig cfg, final int reqId) {
        // A null config, or a type without a builder such as the two alarm types, sends nothing;
        // alarms are sent through isValid instead. The frames built here are not returned to the
        // caller.
        if (cfg != null) {
            switch (cfg.getType()) {
                case LongDelay:
                    this.createLongDelayFrame(ref, cfg, reqId);
                    break;
                case ShortDelay:
                    this.createShortDelayFrame(ref, cfg, reqId);
                    break;
                case Instantaneous:
                    this.createInstantaneousFrame(ref, cfg, reqId);
                    break;
                case GroundFault:
                    this.createGroundFaultFrame(ref, cfg, reqId);
                    break;
                case EarthFault:
                    this.createEarthFaultFrame(ref, cfg, reqId);
                    break;
                default:
            }
        }//else nop
    }

    /**
     * formats and sends a setting request frame for the ground fault protection
     */
    public BusFrame createGroundFaultFrame(final int ref, final ProtectionConfig cfg, final int reqId){
        // 16-byte payload: reqId at 0–3, enable at 4, setting group at 5, offset 6 skipped, extra
        // at 7 and floats at 8–15, the layout accept's priority 12 case reads.
        final BusFrame respFrm = new BusFrame(  3,
                                                true,
                                                ref,
                                                1,
                                                connection.getRoot().getSelfId(),
                                                this.getId(),
                                                12,
                                                16);
        int idx = respFrm.getHeaderLength();
        final byte[] trgData = respFrm.getData();
        NodeBase.intsToBytes(new int[]{reqId}, 0, trgData, idx, 1, 4);
        idx += 4;
        // The enable byte is written only when the config is enabled; otherwise offset 4 is left
        // as the frame data already holds it.
        if (cfg.isEnabled()) {
            trgData[idx] = 1;
        }
        idx++;
        trgData[idx++] = cfg.getSettingGroup().getCode();
        idx++;
        // Only the low eight bits of getExtra are sent, so an extra of 257 goes out as 1; accept
        // turns any nonzero byte at this offset into 1.
        trgData[idx++] = (byte) ((0xFF & cfg.getExtra()));
        final float[] w = new float[2];
        w[0] = cfg.getPickupCurrent();
        w[1] = cfg.getSecondaryLevel();
        NodeBase.floatsToBytes(w, 0, trgData, idx);
        respFrm.setCommand(connection.allocateId(this));
        connection.route(respFrm);
        return respFrm;
    }

    /**
     * formats and sends a setting request frame for the instantaneous protection
     */
    public BusFrame createInstantaneousFrame(final int ref, final ProtectionConfig cfg, final int reqId){
        // 12-byte payload: reqId at 0–3, enable at 4, setting group at 5, one float at 6–9, offset
        // 10 skipped and the extra at 11. No secondary level is sent.
        final BusFrame respFrm = new BusFrame(  3,
                                                true,
                                                ref,
                                                1,
                                                connection.getRoot().getSelfId(),
                                                this.getId(),
                                                11,
                                                12);
        int idx = respFrm.getHeaderLength();
        byte[] trgData = respFrm.getData();
        int[] w = new int[1];
        w[0] = reqId;
        NodeBase.intsToBytes(w, 0, trgData, idx, 1, 4);
        idx += 4;
        if (cfg.isEnabled()) {
            trgData[idx] = 1;
        }
        idx++;
        trgData[idx++] = cfg.getSettingGroup().getCode();
        float[] temp = new float[1];
        temp[0] = cfg.getPickupCurrent();
        NodeBase.floatsToBytes(temp, 0, trgData, idx);
        // Advancing past the float and then skipping offset 10 puts the extra at offset 11, where
        // accept's priority 11 case reads it.
        idx += 4;
        idx++;
        // The plain cast keeps the low eight bits of getExtra, with the same effect as the masking
        // in the other builders.
        trgData[idx] = (byte) cfg.getExtra();
        respFrm.setCommand(connection.allocateId(this));
        connection.route(respFrm);
        return respFrm;
    }

    /**
     * formats and sends a setting request frame for the long delay protection
     */
    public BusFrame createLongDelayFrame(final int ref, final ProtectionConfig cfg, final int reqId){
        // 16-byte payload: reqId at 0–3, offset 4 left unwritten, group at 5, -1 at 6 and 7, and
        // floats at 8–15. No enable flag is sent, and accept's priority 9 case always builds the
        // config enabled.
        final BusFrame respFrm = new BusFrame(  3,
                                                true,
                                                ref,
                                                1,
                                                connection.getRoot().getSelfId(),
                                                this.getId(),
                                                9,
                                                16);
        int idx = respFrm.getHeaderLength();
        final byte[] trgData = respFrm.getData();
        NodeBase.intsToBytes(new int[]{reqId}, 0, trgData, idx, 1, 4);
        idx += 4;
        idx++;//enable flag
        trgData[idx++] = cfg.getSettingGroup().getCode();//setting group
        trgData[idx++] = -1;
        trgData[idx++] = -1;
        final float[] w = new float[2];
        w[0] = cfg.getPickupCurrent();
        w[1] = cfg.getSecondaryLevel();
        NodeBase.floatsToBytes(w, 0, trgData, idx);
        respFrm.setCommand(connection.allocateId(this));
        connection.route(respFrm);
        return respFrm;
    }
    @Override
    public final void resetType(final int ref, final ProtectionConfig.Type pt) {
        // The type id fills the same constructor slot as in requestSettings, but the payload is
        // only the four bytes written below. Nothing is returned, so the caller cannot keep the
        // frame.
        int trieb = pt.getId();
        BusFrame reqFrm = new BusFrame( 3,
                                        true,
                                        ref,
                                        1,
                                        connection.getRoot().getSelfId(),
                                        getId(),
                                        trieb,
                                        4);
        int idx = reqFrm.getHeaderLength();
        byte[] tmp = reqFrm.getData();
        // -1 takes the position that reqId occupies in the other builders, and no setting group
        // follows it.
        NodeBase.intsToBytes(new int[]{-1}, 0, tmp, idx, 1, 4);
        reqFrm.setCommand(connection.allocateId(this));
        connection.route(reqFrm);
    }
    /**
     * formats and sends a setting request frame for the short delay protection
     */
    public BusFrame createShortDelayFrame(final int ref, final ProtectionConfig cfg, final int reqId){
        // 16-byte payload: reqId at 0–3, offset 4 left unwritten, setting group at 5, offset 6
        // skipped, extra at 7 and floats at 8–15, the layout accept's priority 10 case reads.
        final BusFrame respFrm = new BusFrame(  3,
                                                true,
                                                ref,
                                                1,
                                                connection.getRoot().getSelfId(),
                                                this.getId(),
                                                10,
                                                16);
        int idx = respFrm.getHeaderLength();
        final byte[] trgData = respFrm.getData();
        NodeBase.intsToBytes(new int[]{reqId}, 0, trgData, idx, 1, 4);
        idx += 4;
        idx++;//enable flag
        trgData[idx++] = cfg.getSettingGroup().getCode();
        idx++;
        trgData[idx++] = (byte) ((0xFF & cfg.getExtra()));
        final float[] w = new float[2];
        w[0] = cfg.getPickupCurrent();
        w[1] = cfg.getSecondaryLevel();
        NodeBase.floatsToBytes(w, 0, trgData, idx);
        respFrm.setCommand(connection.allocateId(this));
        connection.route(respFrm);
        return respFrm;
    }
}
