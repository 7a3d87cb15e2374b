package app.cdc.register;

import com.welvibex.pdm.cdc.common.DateTimeFormatTI081;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcAlm;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;
import com.welvibex.pdm.cdc.tCdcAlmList;
import com.welvibex.pdm.cdc.tCdcVsd;

import app.breaker.data.refs.BreakerDataRefs;
import app.routing.NodeBase;
import device.link.session.LinkControl;
import device.link.session.Measurement;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class MaintLevelHandler extends RegisterHandler
{
    org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(MaintLevelHandler.class);

    private Map<Integer, RefPair>   refs            = new HashMap<>();
    private tCdcAlmList             alarmList;
    private Map<Integer, tCdcAlm>   lastAlms;
    private tCdcAlm                 nextMaintAlm;
    private tCdcAlmList             nextMaintList;
    private tCdcAlm                 resDlAlm;
    private tCdcAlmList             resDlList;

    private class RefPair {
        private tCdcORef ref1;
        private tCdcORef ref2;

        RefPair(tCdcORef ref1, tCdcORef ref2) {
            this.ref1 = ref1;
            this.ref2 = ref2;
        }

        tCdcORef getRef1() { return ref1; }

        tCdcORef getRef2() { return ref2; }
    }

    public MaintLevelHandler() {
        refs.put(0, new RefPair(BreakerDataRefs.prmScbrLastMaintLev0OperatorName, BreakerDataRefs.prmScbrLastMaintLev0CompanyName));
        refs.put(1, new RefPair(BreakerDataRefs.prmScbrLastMaintLev1OperatorName, BreakerDataRefs.prmScbrLastMaintLev1CompanyName));
        refs.put(2, new RefPair(BreakerDataRefs.prmScbrLastMaintLev2OperatorName, BreakerDataRefs.prmScbrLastMaintLev2CompanyName));
        refs.put(3, new RefPair(BreakerDataRefs.prmScbrLastMaintLev3OperatorName, BreakerDataRefs.prmScbrLastMaintLev3CompanyName));
        refs.put(4, new RefPair(BreakerDataRefs.prmScbrLastMaintLev4OperatorName, BreakerDataRefs.prmScbrLastMaintLev4CompanyName));

        lastAlms = new HashMap<>();
        for (int i = 0; i < 5; ++i)
            lastAlms.put(i, null);
    }

    @Override
    public boolean writeRequest(LinkControl session, int writeCounter) {
        if (getAddress() <= 0 || !isReady())
            return false;

        int     startAddress = -1;
        int     rangeLength  = 7 * 4;

        switch (writeCounter) {
            case 2:
                startAddress = 24080;   // Last maintenance info. Levels 0 & 1
                rangeLength = 4;
                break;
            case 4:
                startAddress = 24108;
                rangeLength = 4;
                break;
            case 6:
                startAddress = 24136;   // Last maintenance info. Levels 2 & 3
                break;
            case 8:
                startAddress = 24164;
                break;
            case 10:
                startAddress = 24192;   // Last maintenance info. Level 4
                break;
            case 12:
                startAddress = 24220;
                rangeLength = 4 * 7 + 1;
                break;
            case 0:
                startAddress = 24250;   // NextMaintResDlTm and next maintenance level
                rangeLength = 5;
                break;
        }

        if (startAddress != -1) {
            session.writeRegister(getAddress(), startAddress, rangeLength);
            return true;
        }

        return false;
    }

    @Override
    public boolean acceptCommand(Measurement command, LinkControl session) {
        int commandAddress = command.getStartAddress();

        if (24080 >= commandAddress && 24084 <= commandAddress + command.getLength()) {
            setAddress(command.getAddress());
            session.writeRegister(getAddress(), 24080, 4);
            return true;
        }
        else if (24108 >= commandAddress && 24112 <= commandAddress + command.getLength()) {
            setAddress(command.getAddress());
            session.writeRegister(getAddress(), 24108, 4);
            return true;
        }
        else if (24136 >= commandAddress && 24164 <= commandAddress + command.getLength()) {
            setAddress(command.getAddress());
            session.writeRegister(getAddress(), 24136, 28);
            return true;
        }
        else if (24164 >= commandAddress && 24192 <= commandAddress + command.getLength()) {
            setAddress(command.getAddress());
            session.writeRegister(getAddress(), 24164, 28);
            return true;
        }
        else if (24192 >= commandAddress && 24220 <= commandAddress + command.getLength()) {
            setAddress(command.getAddress());
            session.writeRegister(getAddress(), 24192, 28);
            return true;
        }
        else if (24220 >= commandAddress && 24249 <= commandAddress + command.getLength()) {
            setAddress(command.getAddress());
            session.writeRegister(getAddress(), 24220, 29);
            return true;
        }
        else if (24250 >= commandAddress && 24255 <= commandAddress + command.getLength()) {
            setAddress(command.getAddress());
            session.writeRegister(getAddress(), 24250, 5);
            return true;
        }

        return false;
    }

    @Override
    public void processRegisters(int startAddress, short[] result, iPdmPublisher publisher) {
        tCdcAlmList valueToPublish;
        if (startAddress <= 24080 && startAddress + result.length >= 24084) {
            tCdcAlm alm = buildAlarm(result, 24080 - startAddress, 0, true, lastAlms.get(0));
            if (alm != lastAlms.get(0))
                lastAlms.put(0, alm);

            updateAlarmList(0, alm);
            valueToPublish = alarmList;
        }
        else if (startAddress <= 24108 && startAddress + result.length >= 24112) {
            tCdcAlm alm = buildAlarm(result, 24108 - startAddress, 1, true, lastAlms.get(1));
            if (alm != lastAlms.get(1))
                lastAlms.put(1, alm);

            updateAlarmList(1, alm);
            valueToPublish = alarmList;
        }
        else if (startAddress <= 24136 && startAddress + result.length >= 24136 + 28) {
            tCdcAlm alm = buildAlarm(result, 24136 - startAddress, 2, false, lastAlms.get(2));
            if (alm != lastAlms.get(2))
                lastAlms.put(2, alm);

            updateAlarmList(2, alm);
            valueToPublish = alarmList;
        }
        else if (startAddress <= 24164 && startAddress + result.length >= 24164 + 28) {
            tCdcAlm alm = buildAlarm(result, 24164 - startAddress, 3, false, lastAlms.get(3));
            if (alm != lastAlms.get(3))
                lastAlms.put(3, alm);

            updateAlarmList(3, alm);
            valueToPublish = alarmList;
        }
        else if (startAddress <= 24192 && startAddress + result.length >= 24192 + 28) {
            tCdcAlm alm = buildAlarm(result, 24192 - startAddress, 4, false, lastAlms.get(4));
            if (alm != lastAlms.get(4))
                lastAlms.put(4, alm);

            updateAlarmList(4, alm);
            valueToPublish = alarmList;
        } else if (startAddress <= 24220 && startAddress + result.length >= 24220 + 29) {
            int paramLength = 29;
            int type = result[24219 + paramLength - startAddress];
            int offset = 24220 - startAddress;

            // TODO here we assume that prmScbrLastMaint.members array contains 1 member
            tCdcAlm nextAlarm = buildAlarm(result, offset, type, false, resDlAlm);

            if (nextAlarm == null) {
                resDlAlm = null;
                resDlList = null;
            }
            else if (nextAlarm != resDlAlm) {
                resDlAlm = nextAlarm;
                resDlList = new tCdcAlmList(BreakerDataRefs.prmScbrLastMaint, new tCdcAlm[] { resDlAlm });
            }

            valueToPublish = resDlList;
        } else if (startAddress <= 24250 && startAddress + result.length >= 24255) {
            long startSecs = 0;
            int offset = 24250 - startAddress;
            int next;
            if (result[offset] != -1) {
                next = offset + 1;
                startSecs = (((long) result[offset]) & ((long)0xFFFF)) << 16;
                startSecs += ((long) result[next]) & 0xFFFF;
                next += 3;
            }
            else {
                // Negative delay: its magnitude is held in the third and fourth registers
                if (result[offset + 2] == -1) {
                    log.warn("Invalid register value: " + "TakeRegisterValue - NextMaintResDlTm");
                    return;
                }
                next = offset + 2;
                startSecs -= (((long) result[next]) & ((long)0xFFFF)) << 16;
                ++next;
                startSecs -= ((long) result[next]) & 0xFFFF;
                ++next;
            }

            if (startSecs == 0)
                return;

            long nextMaintMse = System.currentTimeMillis() + (startSecs  * 1000);
            if ((nextMaintAlm == null) || (nextMaintAlm.getTime().getMse() != nextMaintMse)) {
                tCdcTime time = new tCdcTime(nextMaintMse);
                short levelNo = result[next];
                String almName = "PrM_SCBR1_NextMaintLev" + levelNo;
                nextMaintAlm = new tCdcAlm(almName, time, 1, 256, 4);
                nextMaintList = new tCdcAlmList(BreakerDataRefs.prmScbrNextMaint, new tCdcAlm[]{nextMaintAlm});
            }

            valueToPublish = nextMaintList;
        }
        else
            return;

        publisher.publishCdc(valueToPublish);
    }

    @Override
    public void checkPublishNeed(iPdmPublisher publisher) {
        setReady(   publisher.DoINeedToPublish(ePdmType.tCdcAlmList, BreakerDataRefs.prmScbrLastMaint, null) ||
                    publisher.DoINeedToPublish(ePdmType.tCdcAlmList, BreakerDataRefs.prmScbrLastMaintDetails, null) ||
                    publisher.DoINeedToPublish(ePdmType.tCdcAlmList, BreakerDataRefs.prmScbrNextMaint, null));
    }

    private void updateAlarmList(int level, tCdcAlm alarm) {
        if (alarm == null && alarmList == null)
            return;

        tCdcAlm[] members = alarmList == null ? new tCdcAlm[5] : alarmList.getMembers();

        if (members != null && members[level] != alarm) {
            members[level] = alarm;
            alarmList = new tCdcAlmList(BreakerDataRefs.prmScbrLastMaintDetails, members);
        }
    }

    private tCdcAlm buildAlarm(short[] result, int offset, int levelNo, boolean timeOnly, tCdcAlm currentAlarm) {
        tCdcTime time;

        if (result[offset + 0] == (short)0xFFFF)
            time = new tCdcTime();
        else {
            byte[] bytes = new byte[8];
            NodeBase.shortsToBytes(result, offset + 0, bytes, 0, 4);
            DateTimeFormatTI081 dt = DateTimeFormatTI081.GetDateTimeFormatTI081(bytes, 0, false);
            time = new tCdcTime(dt.GetTimeInMillis());
        }

        if (currentAlarm != null && currentAlarm.getTime().getMse() == time.getMse())
            return currentAlarm;

        if (timeOnly || levelNo == -1)
            return new tCdcAlm( "PrM_SCBR1_LastMaintLev" + levelNo, time, 1, 256, 4);
        else {
            RefPair pair = refs.get(levelNo);
            tCdcCommon[] members = new tCdcCommon[2];

            byte[] bytes = new byte[24];

            NodeBase.shortsToBytes(result, offset + 4, bytes, 0, 12);
            String operatorName = new String(bytes, StandardCharsets.UTF_8).replace("\u0000", "");

            NodeBase.shortsToBytes(result, offset + 4 + 12, bytes, 0, 12);
            String companyName = new String(bytes, StandardCharsets.UTF_8).replace("\u0000", "");

            members[0] = new tCdcVsd(pair.getRef2(), operatorName);
            members[1] = new tCdcVsd(pair.getRef1(), companyName);

            return new tCdcAlm( "PrM_SCBR1_LastMaintLev" + levelNo, time, 1, 256, 4, 0, null, members);
        }
    }

    @Override
    public void reset() {
        super.reset();

        for (Integer level : lastAlms.keySet())
            lastAlms.put(level, null);

        nextMaintAlm = null;
        nextMaintList = null;
        alarmList = null;
        resDlList = null;
        resDlAlm = null;
    }
}
