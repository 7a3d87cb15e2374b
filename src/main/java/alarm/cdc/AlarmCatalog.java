/*
 * Maps alarm names to two numeric keys, an alarm identifier and a bit rank, using one static table
 * that no shown code writes to after class initialization. Each of the four static lookups scans
 * that table from its last entry to its first and stops at the first match, so where two entries
 * share a key the one nearest the end of the table is returned. Name lookups ignore case, while
 * numeric lookups compare exactly. A miss never throws: the name-returning lookups build a
 * descriptive string, and the number-returning lookups return a sentinel, -1 for a bit rank and 0
 * for an alarm identifier.
 */
package alarm.cdc;

/**
 * Table of alarm names together with their numeric alarm identifiers and the
 * bit ranks reported by the device.
 */
public final class AlarmCatalog {

    /**
     * Rows are ordered by neither alarm identifier nor bit rank (identifier 25631, for example,
     * carries rank 48 between ranks 9 and 12), so every lookup scans the whole table instead of
     * searching a sorted one. Twelve rows carry bit rank -1, and because ranks are matched
     * exactly, nameForBitRank(-1) scans from the end and returns "CUPwdAllChangedID", the last of
     * them. Ranks otherwise run from 0 to 328 with gaps. An appended row that reuses an existing
     * key shadows the earlier row in every lookup.
     */
    private static final AlarmEntry[] entries = new AlarmEntry[] {
            new AlarmEntry("LT_PTOC1_OpAlmtID", 25600, 0),
            new AlarmEntry("ST_PTOC1_OpAlmID", 25601, 1),
            new AlarmEntry("PIOC1_OpAlmID", 25602, 2),
            new AlarmEntry("G_PTOC1_OpAlmID", 25603, 3),
            new AlarmEntry("EF_PTOC1_OpAlmID", 25604, 4),
            new AlarmEntry("SELLIM_PIOC1_OpAlmID", 25606, 5),
            new AlarmEntry("LPHD1_TripUnitFail_OpAlmID", 25607, 6),
            new AlarmEntry("DIN_PIOC1_OpAlmID", 25629, 8),
            new AlarmEntry("GroundVigiTestTripID", 25630, 9),
            new AlarmEntry("BrkSelfDiag_OpAlmID", 25631, 48),
            new AlarmEntry("IDMTL_PTOC1_OpAlmID", 25633, 12),
            new AlarmEntry("VMin_PTUV1_OpAlmID", 25616, 14),
            new AlarmEntry("VMax_PTOV1_OpAlmID", 25617, 15),
            new AlarmEntry("TotRvW_PDOP1_OpAlmID", 25620, 17),
            new AlarmEntry("PTUF1_OpAlmID", 25621, 18),
            new AlarmEntry("PTOF1_OpAlmID", 25622, 19),
            new AlarmEntry("PTDI1_Op_FwAlmIR_I", 25635, 21),
            new AlarmEntry("VMax_PTUV1_OpAlmID", 25642, 24),
            new AlarmEntry("VMin_PTOV1_OpAlmID", 25643, 25),
            new AlarmEntry("PTDI1_Op_RvAlmIR_I", 25636, 26),
            new AlarmEntry("OtherProtection_OpAlmID", 25649, 7),
            new AlarmEntry("DIN_PIOC1_OpReqAlmID", 25373, 72),
            new AlarmEntry("SELLIM_PIOC1_OpReqAlmID", 25350, 68),
            new AlarmEntry("ThmMem1_ResetAlmID", 3857, 144),
            new AlarmEntry("LT_PTOC1_StrPreAlmID", 1013, 145),
            new AlarmEntry("LT_PTOC1_StrAlmID", 25088, 64),
            new AlarmEntry("LT_PTOC1_OpReqAlmID", 25344, 96),
            new AlarmEntry("ST_PTOC1_StrAlmID", 25089, 65),
            new AlarmEntry("ST_PTOC1_OpReqAlmID", 25345, 97),
            new AlarmEntry("PIOC1_OpReqAlmID", 25346, 98),
            new AlarmEntry("GF_PTOC2_AlmID", 1292, 146),
            new AlarmEntry("G_PTOC1_StrAlmID", 25091, 66),
            new AlarmEntry("G_PTOC1_OpReqAlmID", 25347, 99),
            new AlarmEntry("EF_PTOC2_AlmID", 1293, 147),
            new AlarmEntry("EF_PTOC1_StrAlmID", 25092, 67),
            new AlarmEntry("EF_PTOC1_OpReqAlmID", 25348, 100),
            new AlarmEntry("IDMTL_PTOC1_StrAlmID", 25121, 76),
            new AlarmEntry("IDMTL_PTOC1_OpReqAlmID", 25377, 108),
            new AlarmEntry("VMin_PTUV1_StrAlmID", 25104, 78),
            new AlarmEntry("VMin_PTUV1_OpReqAlmID", 25360, 110),
            new AlarmEntry("VMax_PTUV1_StrAlmID", 25130, 88),
            new AlarmEntry("VMax_PTUV1_OpReqAlmID", 25386, 120),
            new AlarmEntry("VMax_PTOV1_StrAlmID", 25105, 79),
            new AlarmEntry("VMax_PTOV1_OpReqAlmID", 25361, 111),
            new AlarmEntry("VMin_PTOV1_StrAlmID", 25131, 89),
            new AlarmEntry("VMin_PTOV1_OpReqAlmID", 25387, 121),
            new AlarmEntry("PTUF1_StrAlmID", 25109, 82),
            new AlarmEntry("PTOF1_StrAlmID", 25110, 83),
            new AlarmEntry("PTUF1_OpReqAlmID", 25365, 114),
            new AlarmEntry("PTOF1_OpReqAlmIR", 25366, 115),
            new AlarmEntry("TotRvW_PDOP1_StrAlmID", 25108, 81),
            new AlarmEntry("TotRvW_PDOP1_OpReqAlmID", 25364, 113),
            new AlarmEntry("PTDI1_Str_FwAlmIR_I", 25123, 85),
            new AlarmEntry("PTDI1_Str_RvAlmIR_I", 25124, 90),
            new AlarmEntry("PTDI1_OpReq_FwAlmIR_I", 25379, 117),
            new AlarmEntry("PTDI1_Opreq_RvAlmIR_I", 25380, 122),
            new AlarmEntry("PTDI1_Receive_FwAlmIR_I", 16423, 137),
            new AlarmEntry("PTDI1_Receive_RvAlmIR_I", 16424, 138),
            new AlarmEntry("PTDI1_Send_FwAlmIR_I", 16421, 139),
            new AlarmEntry("PTDI1_Send_RvAlmIR_I", 16422, 140),
            new AlarmEntry("ERMS_OnStatusAlmID", 3075, 152),
            new AlarmEntry("ERMS_OvertimeStatusAlmID", 3074, 153),
            new AlarmEntry("ESM_FailureAlmID", 3076, 158),
            new AlarmEntry("ESM_LossAlmID", 3077, 159),
            new AlarmEntry("ERMS_DigUnlockForcedID", 3078, 141),
            new AlarmEntry("SGCB1_ActSG2AlmID", 4864, 155),
            new AlarmEntry("ProInhID", 3832, 157),
            new AlarmEntry("XCBR1_PosOpnAlmID", 4096, 161),
            new AlarmEntry("XCBR1_PosClsAlmID", 4097, 162),
            new AlarmEntry("ClsOrderExecutedID", 1041, 164),
            new AlarmEntry("OpnOrderExecutedID", 1040, 166),
            new AlarmEntry("SCBR1_HealthAlmID", 4124, 167),
            new AlarmEntry("CSWI1_CtlManuEnaAlmID", 4098, 168),
            new AlarmEntry("CSWI1_CtlLocalEnaAlmID", 4100, 169),
            new AlarmEntry("CtrlIODisAlmID", 4383, 177),
            new AlarmEntry("XCBR1_BlkClsCommAlmID", 4106, 170),
            new AlarmEntry("XCBR1_BlkClsIOAlmID", 4105, 171),
            new AlarmEntry("AlmRsID", 4871, 173),
            new AlarmEntry("M2CIO1UnforceForcedChangeID", 4875, 174),
            new AlarmEntry("M2CIO2UnforceForcedChangeID", 4876, 175),
            new AlarmEntry("TamperGuardUnlockedID", 4873, 192),
            new AlarmEntry("RemoteProtConfLockID", 4874, 223),
            new AlarmEntry("ProtSetChangeHMIID", 4352, 193),
            new AlarmEntry("ProtSetChangeCommID", 4360, 194),
            new AlarmEntry("UnexpectIO1AlmID", 4384, 196),
            new AlarmEntry("UnexpectIO2AlmID", 4385, 197),
            new AlarmEntry("UnexpectIIFEAlmID", 4386, 195),
            new AlarmEntry("UnexpectIFMAlmID", 4387, 199),
            new AlarmEntry("IOCfgConflictID", 3334, 198),
            new AlarmEntry("IOcfgConflictInhProtID", 3340, 202),
            new AlarmEntry("IOCfgConflictLocRemID", 3341, 203),
            new AlarmEntry("BUUpgradeModeID", 4395, 211),
            new AlarmEntry("BUUpgradeFailedID", 4396, 215),
            new AlarmEntry("ClkSetupID", 4359, 222),
            new AlarmEntry("LicenseInstEnvtID", 4400, 216),
            new AlarmEntry("LicenseUninstEnvtID", 4401, 217),
            new AlarmEntry("LicenseExpEnvtID", 4402, 218),
            new AlarmEntry("LicenseRejEnvtID", 4403, 219),
            new AlarmEntry("LicenseExp30dID", 4404, 212),
            new AlarmEntry("LicenseExp20dID", 4405, 213),
            new AlarmEntry("LicenseExp10dID", 4406, 214),
            new AlarmEntry("USBClientConnectedID", 4865, 224),
            new AlarmEntry("TestModOnID", 4866, 240),
            new AlarmEntry("InjTestOnID", 4867, 241),
            new AlarmEntry("IgInhTestID", 5165, 246),
            new AlarmEntry("TestUserAbortID", 4868, 242),
            new AlarmEntry("IgConfOFFID", 5164, 244),
            new AlarmEntry("MajorFailureID", 5120, 245),
            new AlarmEntry("MajorFailure2ID", 5124, 300),
            new AlarmEntry("MajorFailure3ID", 5125, 301),
            new AlarmEntry("MajorFailure4ID", 5126, 302),
            new AlarmEntry("MajorFailure5ID", 5142, 303),
            new AlarmEntry("CTDisconnectedID", 5122, 247),
            new AlarmEntry("ENCTDisconnectedID", 5123, 248),
            new AlarmEntry("VigiSensorOpenID", 5128, 249),
            new AlarmEntry("DefaultProtFallbackID", 5168, 251),
            new AlarmEntry("DiaProtDiscrepID", 5167, 252),
            new AlarmEntry("DiaProtSettings1ID", 5135, 274),
            new AlarmEntry("DiaProtSettings2ID", 5236, 275),
            new AlarmEntry("DiaProtSettings3ID", 5237, 276),
            new AlarmEntry("DiaProtSettings4ID", 5238, 277),
            new AlarmEntry("DiaProtSettings5ID", 5239, 278),
            new AlarmEntry("DiaInternalFailure1ID", 5127, 279),
            new AlarmEntry("DiaInternalFailure2ID", 5232, 280),
            new AlarmEntry("DiaInternalFailure3ID", 5233, 281),
            new AlarmEntry("DiaInternalFailure4ID", 5234, 282),
            new AlarmEntry("DiaInternalFailure5ID", 5235, 283),
            new AlarmEntry("MetAdvProtFailure1ID", 5137, 284),
            new AlarmEntry("MetAdvProtFailure2ID", 5240, 285),
            new AlarmEntry("MetAdvProtFailure3ID", 5241, 286),
            new AlarmEntry("OtherProtectionFailureID", 5244, 287),
            new AlarmEntry("NFCFailureID", 5138, 257),
            new AlarmEntry("NFCFailure2ID", 5140, 258),
            new AlarmEntry("NFCFailure3ID", 5141, 259),
            new AlarmEntry("EHMI_WL_Failure1ID", 5130, 262),
            new AlarmEntry("EHMI_WL_Failure2ID", 5242, 263),
            new AlarmEntry("EHMI_WL_Failure3ID", 5243, 264),
            new AlarmEntry("ZBCommFailureID", 5153, 265),
            new AlarmEntry("ZBLostCommID", 5155, 267),
            new AlarmEntry("BTCommFailureID", 5154, 266),
            new AlarmEntry("LowBatteryID", 5171, 256),
            new AlarmEntry("NoBatteryID", 5175, 260),
            new AlarmEntry("CorrectedASICIntErrorWarningID", 5174, 270),
            new AlarmEntry("FWIntErrorWarningID", 5172, 268),
            new AlarmEntry("PlugFailureID", 5129, 253),
            new AlarmEntry("ASICConfigDiscrepancyID", 3338, 255),
            new AlarmEntry("ASICConfigDiscrepancy2ID", 3339, 254),
            new AlarmEntry("CriticalHWDiscrepancyID", 3328, 288),
            new AlarmEntry("CriticalFWDiscrepancyID", 3329, 289),
            new AlarmEntry("NonCriticalHWDiscrepancyID", 3330, 290),
            new AlarmEntry("NonCriticalFWDiscrepancyID", 3331, 291),
            new AlarmEntry("ModuleConflictID", 3336, 292),
            new AlarmEntry("FWDiscrepancyInBUID", 3337, 293),
            new AlarmEntry("HWDiscrepancyInBUID", 3342, 294),
            new AlarmEntry("GroundVigiPushButtonFailTripID", 5139, 272),
            new AlarmEntry("GroundVigiPushButtonPressedID", 5162, 273),
            new AlarmEntry("TestZSIONID", 4869, 243),
            new AlarmEntry("SchedBasMaintID", 5248, 230),
            new AlarmEntry("SchedStdMaintID", 5249, 231),
            new AlarmEntry("SchedManuMaintID", 5250, 232),
            new AlarmEntry("ProtSetDefID", 5251, 233),
            new AlarmEntry("HContactState60ID", 5184, 304),
            new AlarmEntry("HContactState95ID", 5185, 305),
            new AlarmEntry("HContactState100ID", 5186, 306),
            new AlarmEntry("HBreakerSrvLifeLess20ID", 5187, 307),
            new AlarmEntry("HBreakerSrvLife0ID", 5188, 308),
            new AlarmEntry("HMicrologicSrvLifeLessID", 5189, 234),
            new AlarmEntry("HMicrologicSrvLife0ID", 5190, 235),
            new AlarmEntry("Coil1AutodiagNOKID", 5216, 309),
            new AlarmEntry("Coil1LostComID", 5217, 310),
            new AlarmEntry("Coil1SrvLifeLessID", 5202, 188),
            new AlarmEntry("Coil1SrvLife0ID", 5203, 189),
            new AlarmEntry("TimeChargeOpID", 5376, 269),
            new AlarmEntry("FreqChargeOpID", 5377, 271),
            new AlarmEntry("NbChargeOp80ID", 5200, 315),
            new AlarmEntry("NbChargeOp100ID", 5201, 316),
            new AlarmEntry("Coil2AutodiagNOKID", 5218, 311),
            new AlarmEntry("Coil2LostComID", 5219, 312),
            new AlarmEntry("Coil2SrvLifeLessID", 5204, 184),
            new AlarmEntry("Coil2SrvLife0ID", 5205, 185),
            new AlarmEntry("MNAutodiagNOKID", 5220, 313),
            new AlarmEntry("MNNotDetectedID", 5221, 314),
            new AlarmEntry("Coil3VLossID", 5222, 317),
            new AlarmEntry("MNLostComID", 5223, 318),
            new AlarmEntry("Coil3SrvLifeLessID", 5206, 190),
            new AlarmEntry("Coil3SrvLife0ID", 5207, 191),
            new AlarmEntry("MX2AutodiagNOKID", 5224, 296),
            new AlarmEntry("MX2LostComID", 5225, 297),
            new AlarmEntry("Coil4SrvLifeLessID", 5208, 186),
            new AlarmEntry("Coil4SrvLife0ID", 5209, 187),
            new AlarmEntry("24VAuxPresenceID", 4870, 298),
            new AlarmEntry("VLossCBClosedID", 5176, 295),
            new AlarmEntry("LogBookErasedID", 5173, 299),
            new AlarmEntry("IRONCTDisconnectedID", 5391, 250),
            new AlarmEntry("IRONCTDisconnected2ID", 5392, 261),
            new AlarmEntry("PartIRONCTDisconnectedID", 5393, 236),
            new AlarmEntry("PartIRONCTDisconnectedMajorID", 5394, 237),
            new AlarmEntry("EvtCondChangedID", 5632, -1),
            new AlarmEntry("EvtCriticityChangedID", 5638, -1),
            new AlarmEntry("BasMaintPerID", 5634, -1),
            new AlarmEntry("StdMaintPerID", 5635, -1),
            new AlarmEntry("ManuMaintPerID", 5636, -1),
            new AlarmEntry("ComDateChangedID", 5637, -1),
            new AlarmEntry("PrevMaintPeriodChangedID", 5633, -1),
            new AlarmEntry("CUPwd1ChangedID", 5888, -1),
            new AlarmEntry("CUPwd2ChangedID", 5889, -1),
            new AlarmEntry("CUPwd3ChangedID", 5890, -1),
            new AlarmEntry("CUPwd4ChangedID", 5891, -1),
            new AlarmEntry("CUPwdAllChangedID", 5892, -1),
            new AlarmEntry("RstMinMaxAID", 3858, 320),
            new AlarmEntry("RstMinMaxVID", 3859, 321),
            new AlarmEntry("RstMinMaxWID", 3860, 322),
            new AlarmEntry("RstMinMaxHzID", 3861, 323),
            new AlarmEntry("RstMinMaxHarmonicsID", 3862, 324),
            new AlarmEntry("RstMinMaxPFID", 3863, 325),
            new AlarmEntry("RstMinMaxIDID", 3865, 326),
            new AlarmEntry("RstMinMaxWDID", 3866, 327),
            new AlarmEntry("RstEnergyCntID", 3864, 328),
            new AlarmEntry("BTCommEnabledID", 5161, 225),
            new AlarmEntry("ZBCommEnabledID", 5160, 226),
            new AlarmEntry("BTCommCnxID", 5159, 227)
    };

    /**
     * One table row. Its fields are assigned only by the constructor and are afterwards only read
     * through the final getters.
     */
    private static final class AlarmEntry {
        private String name;
        /**
         * Numeric identifier matched by nameForAlarmId and alarmIdOf; every value in the table is
         * positive.
         */
        private int alarmId;
        /**
         * Rank matched by nameForBitRank and bitRankOf; twelve rows hold -1 here.
         */
        private int bitRank;

        /**
         * Stores the arguments as given without checks. The name must be non-null, because the
         * name lookups call equalsIgnoreCase on it for every row they pass.
         */
        public AlarmEntry(String name, int alarmId, int bitRank) {
            this.name = name;
            this.alarmId = alarmId;
            this.bitRank = bitRank;
        }

        public final int getBitRank() {
            return bitRank;
        }

        public final int getAlarmId() {
            return alarmId;
        }

        public final String getName() {
            return name;
        }
    }

    /**
     * Returns the name of the row with this bit rank; for example, nameForBitRank(5) gives
     * "SELLIM_PIOC1_OpAlmID".
     */
    @Deprecated
    public static final String nameForBitRank(int bitRank) {
        // Counting down from entries.length - 1 is what makes the last matching row win, and
        // reversing the loop would change which row answers a shared key such as -1.
        for (int i = entries.length - 1; i >= 0; i--) {
            if (entries[i].getBitRank() == bitRank) {
                return entries[i].getName();
            }
        }
        // On a miss the rank is put into a readable label instead, so nameForBitRank(10) gives
        // "bitRank = 10". The result is never null, so null cannot be used to detect an unknown
        // rank.
        return "bitRank = " + bitRank;
    }

    /**
     * Returns the name for an exactly matched alarm identifier; nameForAlarmId(25600) yields
     * "LT_PTOC1_OpAlmtID". The identifiers are not contiguous: 25605, for instance, is absent
     * between 25604 and 25606.
     */
    public static final String nameForAlarmId(int alarmId) {
        for (int i = entries.length - 1; i >= 0; i--) {
            if (entries[i].getAlarmId() == alarmId) {
                return entries[i].getName();
            }
        }
        // A miss yields a label such as "AlmId = 9999" rather than null, so callers always get a
        // printable string back.
        return "AlmId = " + alarmId;
    }

    /**
     * Finds the bit rank for a name, ignoring case, so "proinhid" matches "ProInhID" and gives
     * 157. A null name matches nothing, because String.equalsIgnoreCase returns false for a null
     * argument.
     */
    @Deprecated
    public static final int bitRankOf(String name) {
        for (int i = entries.length - 1; i >= 0; i--) {
            if (entries[i].getName().equalsIgnoreCase(name)) {
                return entries[i].getBitRank();
            }
        }
        // This -1 cannot be told apart from the rank stored for the twelve rows such as
        // "BasMaintPerID", so the result alone does not show whether a name is unknown.
        return -1;
    }

    /**
     * Name-to-identifier lookup that ignores case; alarmIdOf("xcbr1_posopnalmid") gives 4096.
     */
    public static final int alarmIdOf(String name) {
        for (int i = entries.length - 1; i >= 0; i--) {
            if (entries[i].getName().equalsIgnoreCase(name)) {
                return entries[i].getAlarmId();
            }
        }
        // No row has identifier 0, so 0 here reliably signals an unknown or null name.
        return 0;
    }
}
