/*
 * Maps 1971 names to fixed int values. Each value is a public static final field of one final
 * class that has no methods, so a caller gets a value just by naming its field. Each field is a
 * compile-time constant, so javac copies the number into every class that uses it, and a changed
 * value reaches a caller only after that caller is recompiled too. Names are listed in
 * character-code order, capitals before small letters, and the values climb with them from
 * 0x7f110000 to 0x7f1108ba, skipping some numbers on the way. The fields share no changing state
 * and need no order of calls.
 */
package app.resources2;

/**
 * Declared final and given no constructor, so the compiler adds a public no-argument one; with no
 * instance fields an instance holds no data, and a value is read as StringResources.BM. Reading
 * one of these constants does not start class initialization, because Java treats a use of a
 * constant variable as its value rather than as an access to the class.
 */
public final class StringResources
{
    /**
     * Holds the smallest value in the class, 0x7f110000, which is 2131820544 in decimal. Its top
     * hex digit is 7, so the int sign bit is clear and the value is positive. Each later field is
     * larger still, so no field here equals 0 or a negative number, and a sentinel such as 0 or -1
     * cannot be mistaken for one of these values.
     */
    public final static int BM = 0x7f110000;
    /**
     * From BM on, the values rise by exactly one per field: BM1 is 0x7f110001 and BM5 is
     * 0x7f110005. That unbroken run lasts through action at 0x7f1100c7. For the first 200 fields a
     * value therefore equals 0x7f110000 plus the field's position counted from zero; position 6,
     * for example, gives BTCommFailureID_rec 0x7f110006.
     */
    public final static int BM1 = 0x7f110001;
    /**
     * Each value is a compile-time constant, so it may be used as a case label in a switch or as
     * an annotation element. No two fields in the class share a value, so a switch over several of
     * them, such as BM2 at 0x7f110002 and BM3 at 0x7f110003, compiles without a duplicate-label
     * error.
     */
    public final static int BM2 = 0x7f110002;
    public final static int BM3 = 0x7f110003;
    public final static int BM4 = 0x7f110004;
    public final static int BM5 = 0x7f110005;
    /**
     * The names ending in _rec are not kept apart. Fields are listed by name in character-code
     * order, so BTCommFailureID_rec follows BM5 because T (0x54) is above M (0x4d) in the second
     * character, and it takes the next value in the unbroken run, 0x7f110006.
     */
    public final static int BTCommFailureID_rec = 0x7f110006;
    /**
     * CTDisconnectedID_rec is 0x7f110007. ENCTDisconnectedID_rec, IRONCTDisconnectedID_rec and
     * PartIRONCTDisconnectedID_rec further down are distinct fields at 0x7f110021, 0x7f110038 and
     * 0x7f110063: a longer name with the same ending is a different identifier with its own place
     * in the order and its own value.
     */
    public final static int CTDisconnectedID_rec = 0x7f110007;
    /**
     * Coil1AutodiagNOKID_rec through Coil4SrvLifeLessID_rec form one stretch of 13 fields holding
     * the 13 values 0x7f110008 to 0x7f110014. Coil1 and Coil2 each have four fields, Coil3 has
     * three and Coil4 has two, so the digit after Coil cannot be read off a value;
     * Coil3SrvLife0ID_rec, for instance, is 0x7f110010.
     */
    public final static int Coil1AutodiagNOKID_rec = 0x7f110008;
    public final static int Coil1LostComID_rec = 0x7f110009;
    public final static int Coil1SrvLife0ID_rec = 0x7f11000a;
    public final static int Coil1SrvLifeLessID_rec = 0x7f11000b;
    public final static int Coil2AutodiagNOKID_rec = 0x7f11000c;
    public final static int Coil2LostComID_rec = 0x7f11000d;
    public final static int Coil2SrvLife0ID_rec = 0x7f11000e;
    public final static int Coil2SrvLifeLessID_rec = 0x7f11000f;
    public final static int Coil3SrvLife0ID_rec = 0x7f110010;
    public final static int Coil3SrvLifeLessID_rec = 0x7f110011;
    public final static int Coil3VLossID_rec = 0x7f110012;
    public final static int Coil4SrvLife0ID_rec = 0x7f110013;
    public final static int Coil4SrvLifeLessID_rec = 0x7f110014;
    public final static int DefaultProtFallbackID_rec = 0x7f110015;
    /**
     * DiaInternalFailure2ID_rec to DiaInternalFailure5ID_rec take 0x7f110016 to 0x7f110019, and
     * DiaProtSettings1ID_rec to DiaProtSettings5ID_rec follow at 0x7f11001a to 0x7f11001e. In the
     * second group each value equals 0x7f110019 plus the digit in the name, for example 0x7f110019
     * + 3 = 0x7f11001c, but that holds only inside those five fields.
     */
    public final static int DiaInternalFailure2ID_rec = 0x7f110016;
    public final static int DiaInternalFailure3ID_rec = 0x7f110017;
    public final static int DiaInternalFailure4ID_rec = 0x7f110018;
    public final static int DiaInternalFailure5ID_rec = 0x7f110019;
    public final static int DiaProtSettings1ID_rec = 0x7f11001a;
    public final static int DiaProtSettings2ID_rec = 0x7f11001b;
    public final static int DiaProtSettings3ID_rec = 0x7f11001c;
    public final static int DiaProtSettings4ID_rec = 0x7f11001d;
    public final static int DiaProtSettings5ID_rec = 0x7f11001e;
    /**
     * EHMI_WL_Failure2ID_rec and EHMI_WL_Failure3ID_rec take 0x7f11001f and 0x7f110020. For
     * sorting, the underscores inside the name are ordinary characters (0x5f); here only the final
     * digit differs, so the 2 comes first.
     */
    public final static int EHMI_WL_Failure2ID_rec = 0x7f11001f;
    public final static int EHMI_WL_Failure3ID_rec = 0x7f110020;
    /**
     * ENCTDisconnectedID_rec at 0x7f110021 sorts after EHMI_WL_Failure3ID_rec because N (0x4e) is
     * above H (0x48) in the second character. It sorts before ESMSrvLife0ID_rec because N is below
     * S (0x53).
     */
    public final static int ENCTDisconnectedID_rec = 0x7f110021;
    /**
     * ESMSrvLife0ID_rec comes before ESMSrvLifeLessID_rec, 0x7f110022 then 0x7f110023, because the
     * digit 0 (0x30) is below capital L (0x4c). The same comparison orders each SrvLife0 and
     * SrvLifeLess pair in the class, such as the Coil and M2C pairs.
     */
    public final static int ESMSrvLife0ID_rec = 0x7f110022;
    public final static int ESMSrvLifeLessID_rec = 0x7f110023;
    /**
     * EU is 0x7f110024 (2131820580 in decimal), and the EU names end with EUB at 0x7f11002c: nine
     * fields and nine values. The suffixes skip 1, 2 and 8 but the values do not, so EU9 is
     * 0x7f11002a, only six above EU, and a suffix cannot be worked out from a value or the other
     * way round.
     */
    public final static int EU = 0x7f110024;
    public final static int EU3 = 0x7f110025;
    public final static int EU4 = 0x7f110026;
    public final static int EU5 = 0x7f110027;
    public final static int EU6 = 0x7f110028;
    public final static int EU7 = 0x7f110029;
    public final static int EU9 = 0x7f11002a;
    public final static int EUA = 0x7f11002b;
    public final static int EUB = 0x7f11002c;
    /**
     * FWDiscrepancyInBUID_rec at 0x7f11002d and HWDiscrepancyInBUID_rec at 0x7f110035 share their
     * ending but are eight values apart, because the seven HBreaker, HContactState and other H
     * names sort between them.
     */
    public final static int FWDiscrepancyInBUID_rec = 0x7f11002d;
    public final static int HBreakerSrvLife0ID_rec = 0x7f11002e;
    public final static int HBreakerSrvLifeLess20ID_rec = 0x7f11002f;
    /**
     * HContactState100ID_rec, HContactState60ID_rec and HContactState95ID_rec are ordered by the
     * characters of their digits, not by numeric size. The 100 comes first because the character 1
     * is below 6 and 9, so the values 0x7f110030, 0x7f110031 and 0x7f110032 do not rise with the
     * number in the name.
     */
    public final static int HContactState100ID_rec = 0x7f110030;
    public final static int HContactState60ID_rec = 0x7f110031;
    public final static int HContactState95ID_rec = 0x7f110032;
    public final static int HMicrologicSrvLife0ID_rec = 0x7f110033;
    public final static int HMicrologicSrvLifeLessID_rec = 0x7f110034;
    public final static int HWDiscrepancyInBUID_rec = 0x7f110035;
    /**
     * IGF, at 0x7f110036, is a capital-letter field distinct from the small-letter ig at
     * 0x7f1103fa. Java identifiers are case-sensitive, so the two names never refer to the same
     * value.
     */
    public final static int IGF = 0x7f110036;
    public final static int IRONCTDisconnected2ID_rec = 0x7f110037;
    public final static int IRONCTDisconnectedID_rec = 0x7f110038;
    public final static int Ils = 0x7f110039;
    /**
     * LC to LCB hold the eight values 0x7f11003a to 0x7f110041. LC comes ahead of LC1 because a
     * name that is a prefix of another sorts first, and LCA and LCB come after LC5 because digits
     * (0x30 to 0x39) are below capital letters (0x41 and up).
     */
    public final static int LC = 0x7f11003a;
    public final static int LC1 = 0x7f11003b;
    public final static int LC2 = 0x7f11003c;
    public final static int LC3 = 0x7f11003d;
    public final static int LC4 = 0x7f11003e;
    public final static int LC5 = 0x7f11003f;
    public final static int LCA = 0x7f110040;
    public final static int LCB = 0x7f110041;
    /**
     * LowBatteryID_rec at 0x7f110042 comes after LCB because o (0x6f) is above C (0x43). Small
     * letters sort above every capital letter, so names with a small second letter, such as Ils
     * and this one, fall among the capital-first groups by their first character.
     */
    public final static int LowBatteryID_rec = 0x7f110042;
    /**
     * M2CSrvLife0ID_rec and M2CSrvLifeLessID_rec, at 0x7f110043 and 0x7f110044, sort after
     * LowBatteryID_rec on their first letter. They come before MNAutodiagNOKID_rec because the
     * digit 2 (0x32) is below N (0x4e) in the second character.
     */
    public final static int M2CSrvLife0ID_rec = 0x7f110043;
    public final static int M2CSrvLifeLessID_rec = 0x7f110044;
    /**
     * MNAutodiagNOKID_rec (0x7f110045), MNLostComID_rec and MNNotDetectedID_rec are separate from
     * the small-letter fields mn_auto_diagnok_id (0x7f110515), mn_lost_com_id and
     * mn_not_detected_id further down. Each matching pair is exactly 0x4d0 apart, for example
     * 0x7f110516 − 0x7f110046 = 0x4d0, so a value from one set never equals one from the other.
     */
    public final static int MNAutodiagNOKID_rec = 0x7f110045;
    public final static int MNLostComID_rec = 0x7f110046;
    public final static int MNNotDetectedID_rec = 0x7f110047;
    /**
     * MX2AutodiagNOKID_rec is 0x7f110048 and sorts after MNNotDetectedID_rec because X (0x58) is
     * above N (0x4e). It comes before the Major names because X is below small a (0x61). The
     * small-letter mx2_auto_diagnok_id at 0x7f11056b is another field, 0x523 higher.
     */
    public final static int MX2AutodiagNOKID_rec = 0x7f110048;
    public final static int MajorFailure2ID_rec = 0x7f110049;
    public final static int MajorFailure3ID_rec = 0x7f11004a;
    public final static int MajorFailure4ID_rec = 0x7f11004b;
    public final static int MajorFailure5ID_rec = 0x7f11004c;
    /**
     * MajorFailureID_rec, the name without a digit, is 0x7f11004d and comes after
     * MajorFailure5ID_rec at 0x7f11004c. The digits 2 to 5 (0x32 to 0x35) are below capital I
     * (0x49), so of the five Major names the one without a digit gets the highest value.
     */
    public final static int MajorFailureID_rec = 0x7f11004d;
    /**
     * MetAdvProtFailure2ID_rec and MetAdvProtFailure3ID_rec, at 0x7f11004e and 0x7f11004f, come
     * after every Major name because e (0x65) is above a (0x61) in the second character.
     */
    public final static int MetAdvProtFailure2ID_rec = 0x7f11004e;
    public final static int MetAdvProtFailure3ID_rec = 0x7f11004f;
    public final static int NFCFailure2ID_rec = 0x7f110050;
    public final static int NFCFailure3ID_rec = 0x7f110051;
    public final static int NFCFailureID_rec = 0x7f110052;
    /**
     * NbChargeOp100ID_rec is 0x7f110053 and NbChargeOp80ID_rec is 0x7f110054.
     * Character-by-character order puts 100 before 80 because 1 is below 8, so the field with the
     * smaller number in its name has the higher value.
     */
    public final static int NbChargeOp100ID_rec = 0x7f110053;
    public final static int NbChargeOp80ID_rec = 0x7f110054;
    /**
     * OM through OM6 take 0x7f110055 to 0x7f11005a. No OM4 is declared, and the values stay
     * contiguous, so OM5 is 0x7f110059, only four above OM rather than five.
     */
    public final static int OM = 0x7f110055;
    public final static int OM1 = 0x7f110056;
    public final static int OM2 = 0x7f110057;
    public final static int OM3 = 0x7f110058;
    public final static int OM5 = 0x7f110059;
    public final static int OM6 = 0x7f11005a;
    /**
     * OtherProtectionFailureID_rec at 0x7f11005b falls between OM6 and PB because t (0x74) is
     * above M (0x4d) in the second character. The small-letter other_protection_failure_id at
     * 0x7f1105f2 is a separate field with a different value.
     */
    public final static int OtherProtectionFailureID_rec = 0x7f11005b;
    /**
     * PB to PB8 cover the seven values 0x7f11005c to 0x7f110062. PB6 and PB7 are not declared, so
     * PB8 sits directly after PB5, one value apart, and the digits in these names step
     * independently of the values.
     */
    public final static int PB = 0x7f11005c;
    public final static int PB1 = 0x7f11005d;
    public final static int PB2 = 0x7f11005e;
    public final static int PB3 = 0x7f11005f;
    public final static int PB4 = 0x7f110060;
    public final static int PB5 = 0x7f110061;
    public final static int PB8 = 0x7f110062;
    /**
     * PartIRONCTDisconnectedID_rec and PartIRONCTDisconnectedMajorID_rec are 0x7f110063 and
     * 0x7f110064. The shorter name is not a prefix of the longer one, but it still comes first
     * because I (0x49) is below M (0x4d) at the first place where the two differ.
     */
    public final static int PartIRONCTDisconnectedID_rec = 0x7f110063;
    public final static int PartIRONCTDisconnectedMajorID_rec = 0x7f110064;
    /**
     * PlugFailureID_rec (0x7f110065) and ProtSetDefID_rec (0x7f110066) sort after the Part names
     * because l (0x6c) and r (0x72) are above a (0x61) in the second character.
     */
    public final static int PlugFailureID_rec = 0x7f110065;
    public final static int ProtSetDefID_rec = 0x7f110066;
    /**
     * RT to RTE cover eleven values, 0x7f110067 to 0x7f110071. The suffixes run 1, 3, 4, 5, 7, 9,
     * A, C, D, E, skipping several digits and B, yet RTE minus RT is only 10: exactly one step per
     * field.
     */
    public final static int RT = 0x7f110067;
    public final static int RT1 = 0x7f110068;
    public final static int RT3 = 0x7f110069;
    public final static int RT4 = 0x7f11006a;
    public final static int RT5 = 0x7f11006b;
    public final static int RT7 = 0x7f11006c;
    public final static int RT9 = 0x7f11006d;
    public final static int RTA = 0x7f11006e;
    public final static int RTC = 0x7f11006f;
    public final static int RTD = 0x7f110070;
    public final static int RTE = 0x7f110071;
    /**
     * SC, SC5, SC6 and SC7 hold 0x7f110072 to 0x7f110075. SC is a prefix of the others and comes
     * first, and because SC1 to SC4 are not declared, SC5 is only one above SC.
     */
    public final static int SC = 0x7f110072;
    public final static int SC5 = 0x7f110073;
    public final static int SC6 = 0x7f110074;
    public final static int SC7 = 0x7f110075;
    public final static int SCBR1_HealthAlmID_rec = 0x7f110076;
    /**
     * SI1 through SIB take 0x7f110077 to 0x7f110080, ten fields for ten values. Unlike SC, SP and
     * VR, this group has no name without a suffix, so it starts at SI1.
     */
    public final static int SI1 = 0x7f110077;
    public final static int SI2 = 0x7f110078;
    public final static int SI3 = 0x7f110079;
    public final static int SI4 = 0x7f11007a;
    public final static int SI6 = 0x7f11007b;
    public final static int SI7 = 0x7f11007c;
    public final static int SI8 = 0x7f11007d;
    public final static int SI9 = 0x7f11007e;
    public final static int SIA = 0x7f11007f;
    public final static int SIB = 0x7f110080;
    /**
     * SP through SPJ fill the 17 values 0x7f110081 to 0x7f110091 with no hole, even though
     * suffixes 2, 8 and F are not declared; SPG at 0x7f11008e sits directly after SPE at
     * 0x7f11008d.
     */
    public final static int SP = 0x7f110081;
    public final static int SP1 = 0x7f110082;
    public final static int SP3 = 0x7f110083;
    public final static int SP4 = 0x7f110084;
    public final static int SP5 = 0x7f110085;
    public final static int SP6 = 0x7f110086;
    public final static int SP7 = 0x7f110087;
    public final static int SP9 = 0x7f110088;
    public final static int SPA = 0x7f110089;
    public final static int SPB = 0x7f11008a;
    public final static int SPC = 0x7f11008b;
    public final static int SPD = 0x7f11008c;
    public final static int SPE = 0x7f11008d;
    public final static int SPG = 0x7f11008e;
    public final static int SPH = 0x7f11008f;
    public final static int SPI = 0x7f110090;
    public final static int SPJ = 0x7f110091;
    /**
     * ST at 0x7f110092 comes before SchedBasMaintID_rec because capital T (0x54) is below small c
     * (0x63) in the second character, so the Sched names are placed by that character rather than
     * by their first letter alone.
     */
    public final static int ST = 0x7f110092;
    /**
     * SchedBasMaintID_rec, SchedManuMaintID_rec and SchedStdMaintID_rec take 0x7f110093 to
     * 0x7f110095. Their order, Bas then Manu then Std, comes only from B being below M and M below
     * S.
     */
    public final static int SchedBasMaintID_rec = 0x7f110093;
    public final static int SchedManuMaintID_rec = 0x7f110094;
    public final static int SchedStdMaintID_rec = 0x7f110095;
    /**
     * VR to VR6 hold seven values, 0x7f110096 to 0x7f11009c. In this group the digit does match
     * the value: VR plus n equals 0x7f110096 plus n for n from 1 to 6. That is a property of this
     * group only.
     */
    public final static int VR = 0x7f110096;
    public final static int VR1 = 0x7f110097;
    public final static int VR2 = 0x7f110098;
    public final static int VR3 = 0x7f110099;
    public final static int VR4 = 0x7f11009a;
    public final static int VR5 = 0x7f11009b;
    public final static int VR6 = 0x7f11009c;
    /**
     * VigiSensorOpenID_rec at 0x7f11009d comes after VR6 because R (0x52) is below i (0x69) in the
     * second character, and before WD because V is below W in the first.
     */
    public final static int VigiSensorOpenID_rec = 0x7f11009d;
    /**
     * WD to WDB use eight values, 0x7f11009e to 0x7f1100a5. The missing suffixes 1, 5, 7 and 9
     * leave no holes in the numbers, so WDB is only 7 above WD.
     */
    public final static int WD = 0x7f11009e;
    public final static int WD2 = 0x7f11009f;
    public final static int WD3 = 0x7f1100a0;
    public final static int WD4 = 0x7f1100a1;
    public final static int WD6 = 0x7f1100a2;
    public final static int WD8 = 0x7f1100a3;
    public final static int WDA = 0x7f1100a4;
    public final static int WDB = 0x7f1100a5;
    /**
     * ZBCommFailureID_rec, at 0x7f1100a6, is the last name starting with a capital letter. All 167
     * capital-first names therefore hold lower values than any small-letter name, and 0x7f1100a6 −
     * 0x7f110000 = 166 matches its zero-based position.
     */
    public final static int ZBCommFailureID_rec = 0x7f1100a6;
    /**
     * abc and the abc_ names that follow are separate fields: abc is 0x7f1100a7 and
     * abc_action_bar_home_description is 0x7f1100a8. The shorter name comes first because it is a
     * prefix of the longer one.
     */
    public final static int abc = 0x7f1100a7;
    public final static int abc_action_bar_home_description = 0x7f1100a8;
    public final static int abc_action_bar_up_description = 0x7f1100a9;
    public final static int abc_action_menu_overflow_description = 0x7f1100aa;
    public final static int abc_action_mode_done = 0x7f1100ab;
    /**
     * abc_activity_chooser_view_see_all (0x7f1100ac) comes before
     * abc_activitychooserview_choose_application (0x7f1100ad) because underscore (0x5f) is below c
     * (0x63) at the first place where the two names differ.
     */
    public final static int abc_activity_chooser_view_see_all = 0x7f1100ac;
    public final static int abc_activitychooserview_choose_application = 0x7f1100ad;
    public final static int abc_capital_off = 0x7f1100ae;
    public final static int abc_capital_on = 0x7f1100af;
    /**
     * The nine abc_menu_ shortcut label fields take 0x7f1100b0 to 0x7f1100b8 in the alphabetical
     * order of the word after menu_: alt, ctrl, delete, enter, function, meta, shift, space, sym.
     */
    public final static int abc_menu_alt_shortcut_label = 0x7f1100b0;
    public final static int abc_menu_ctrl_shortcut_label = 0x7f1100b1;
    public final static int abc_menu_delete_shortcut_label = 0x7f1100b2;
    public final static int abc_menu_enter_shortcut_label = 0x7f1100b3;
    public final static int abc_menu_function_shortcut_label = 0x7f1100b4;
    public final static int abc_menu_meta_shortcut_label = 0x7f1100b5;
    public final static int abc_menu_shift_shortcut_label = 0x7f1100b6;
    public final static int abc_menu_space_shortcut_label = 0x7f1100b7;
    public final static int abc_menu_sym_shortcut_label = 0x7f1100b8;
    public final static int abc_prepend_shortcut_label = 0x7f1100b9;
    public final static int abc_search_hint = 0x7f1100ba;
    public final static int abc_searchview_description_clear = 0x7f1100bb;
    public final static int abc_searchview_description_query = 0x7f1100bc;
    public final static int abc_searchview_description_search = 0x7f1100bd;
    public final static int abc_searchview_description_submit = 0x7f1100be;
    public final static int abc_searchview_description_voice = 0x7f1100bf;
    public final static int abc_shareactionprovider_share_with = 0x7f1100c0;
    public final static int abc_shareactionprovider_share_with_application = 0x7f1100c1;
    public final static int abc_toolbar_collapse_description = 0x7f1100c2;
    /**
     * about, at 0x7f1100c3, comes after the 28 abc-prefixed fields, which end at 0x7f1100c2,
     * because c (0x63) is below o (0x6f) in the third character.
     */
    public final static int about = 0x7f1100c3;
    public final static int acb = 0x7f1100c4;
    public final static int accept = 0x7f1100c5;
    public final static int accessories_state = 0x7f1100c6;
    /**
     * action, at 0x7f1100c7 (2131820743 in decimal), ends the unbroken run that began at BM. It is
     * the 200th field, and 0xc7 is 199, its zero-based position.
     */
    public final static int action = 0x7f1100c7;
    /**
     * action_reverse_power is 0x7f1100cd, six above action, so no field here holds 0x7f1100c8
     * through 0x7f1100cc. From here on a value no longer equals 0x7f110000 plus the field's
     * position: this field's position is 200 but its offset is 0xcd, which is 205.
     */
    public final static int action_reverse_power = 0x7f1100cd;
    /**
     * activation at 0x7f1100d1 skips three more values, 0x7f1100ce to 0x7f1100d0. The difference
     * between position and offset therefore grows from 5 to 8: position 201, offset 0xd1, which is
     * 209.
     */
    public final static int activation = 0x7f1100d1;
    public final static int active = 0x7f1100d2;
    public final static int active_alarm = 0x7f1100d3;
    public final static int active_settings_group = 0x7f1100d4;
    public final static int active_settings_group_2 = 0x7f1100d5;
    /**
     * actual is 0x7f1100d8, while active_settings_group_2 just before it is 0x7f1100d5; no field
     * holds 0x7f1100d6 or 0x7f1100d7. Subtracting two ids here gives a numeric distance of 3 even
     * though the two fields are neighbours.
     */
    public final static int actual = 0x7f1100d8;
    public final static int actuators_wear = 0x7f1100d9;
    public final static int add_lock = 0x7f1100da;
    public final static int additional_investigations = 0x7f1100db;
    public final static int adv_protection_settings = 0x7f1100dc;
    public final static int advance_trip_warning = 0x7f1100dd;
    public final static int advanced_licence_bene = 0x7f1100de;
    public final static int advanced_licence_desc = 0x7f1100df;
    public final static int advanced_licence_sdesc = 0x7f1100e0;
    public final static int advanced_licence_title = 0x7f1100e1;
    public final static int alarm = 0x7f1100e2;
    public final static int alarm_all = 0x7f1100e3;
    public final static int alarm_conf = 0x7f1100e4;
    public final static int alarm_critical = 0x7f1100e5;
    public final static int alarm_details = 0x7f1100e6;
    public final static int alarm_details_modified_data = 0x7f1100e7;
    public final static int alarm_details_see_change = 0x7f1100e8;
    /**
     * alarm_history_mail_subject (0x7f1100e9) and alarm_mail_subject (0x7f1100f2) are nine apart,
     * with the eight alarm_log names between them. The similarly named
     * one_alarm_history_mail_subject is yet another field, at 0x7f1105d8.
     */
    public final static int alarm_history_mail_subject = 0x7f1100e9;
    public final static int alarm_log = 0x7f1100ea;
    public final static int alarm_log_book = 0x7f1100eb;
    public final static int alarm_logbook_communication = 0x7f1100ec;
    public final static int alarm_logbook_diag_maintenance = 0x7f1100ed;
    public final static int alarm_logbook_int_failure = 0x7f1100ee;
    public final static int alarm_logbook_metering = 0x7f1100ef;
    public final static int alarm_logbook_operation = 0x7f1100f0;
    public final static int alarm_logbook_protection = 0x7f1100f1;
    public final static int alarm_mail_subject = 0x7f1100f2;
    public final static int alarm_mode = 0x7f1100f3;
    public final static int alarm_prot = 0x7f1100f4;
    public final static int alarm_reset = 0x7f1100f5;
    public final static int alarm_severe = 0x7f1100f6;
    public final static int alarm_severity = 0x7f1100f7;
    public final static int alarm_severity_low = 0x7f1100f8;
    public final static int alarm_sort_by = 0x7f1100f9;
    /**
     * alarm_status at 0x7f1100fa precedes its five suffixed forms, alarm_status_entry through
     * alarm_status_pulse at 0x7f1100fb to 0x7f1100ff. These run in alphabetical order of the
     * suffix: entry, exit, held, inactive, pulse.
     */
    public final static int alarm_status = 0x7f1100fa;
    public final static int alarm_status_entry = 0x7f1100fb;
    public final static int alarm_status_exit = 0x7f1100fc;
    public final static int alarm_status_held = 0x7f1100fd;
    public final static int alarm_status_inactive = 0x7f1100fe;
    public final static int alarm_status_pulse = 0x7f1100ff;
    public final static int alarm_text = 0x7f110100;
    public final static int alarm_time = 0x7f110101;
    /**
     * alarms at 0x7f110102 follows alarm_time because, after the shared alarm, s (0x73) is above
     * underscore (0x5f). It closes the 33 names beginning with alarm, which run from 0x7f1100e2
     * without skipping a value.
     */
    public final static int alarms = 0x7f110102;
    public final static int alert = 0x7f110103;
    public final static int alert_once = 0x7f110104;
    public final static int all_logs = 0x7f110105;
    public final static int already_installed = 0x7f110106;
    /**
     * amp (0x7f110107), amp_space (0x7f110108), ampere and ampere_legend hold four distinct
     * values. amp_space sorts before ampere because underscore (0x5f) is below e (0x65). Names
     * that share a prefix never share a value, since no two fields in the class hold the same
     * number.
     */
    public final static int amp = 0x7f110107;
    public final static int amp_space = 0x7f110108;
    public final static int ampere = 0x7f110109;
    public final static int ampere_legend = 0x7f11010a;
    public final static int anormal_bu_terminaison = 0x7f11010b;
    public final static int app_cache_dir = 0x7f11010c;
    public final static int app_dir = 0x7f11010d;
    public final static int app_name = 0x7f11010e;
    /**
     * apparent is 0x7f110110, two above app_name at 0x7f11010e, so 0x7f11010f has no field.
     */
    public final static int apparent = 0x7f110110;
    public final static int appbar_scrolling_view_behavior = 0x7f110111;
    public final static int apply = 0x7f110112;
    public final static int appversion = 0x7f110113;
    /**
     * assembly_date at 0x7f110120 follows appversion at 0x7f110113, a jump of 13 that leaves the
     * twelve values 0x7f110114 to 0x7f11011f without a field.
     */
    public final static int assembly_date = 0x7f110120;
    public final static int assettracking_title = 0x7f110121;
    public final static int attemps = 0x7f110122;
    /**
     * auto is 0x7f110135, nineteen above attemps at 0x7f110122. The eighteen values 0x7f110123 to
     * 0x7f110134 have no field, the largest hole up to this point.
     */
    public final static int auto = 0x7f110135;
    public final static int auto_under_volt_mn = 0x7f110136;
    public final static int average_current = 0x7f110137;
    public final static int average_power_factor = 0x7f110138;
    public final static int average_voltage = 0x7f110139;
    public final static int average_voltage_neutral = 0x7f11013a;
    public final static int avg_thd_current = 0x7f11013b;
    public final static int avg_thd_voltage = 0x7f11013c;
    public final static int avg_thd_voltage_neutral = 0x7f11013d;
    /**
     * b_setting_active, at 0x7f11013e, begins the b names ahead of back_btn because underscore
     * (0x5f) is below a (0x61) in the second character.
     */
    public final static int b_setting_active = 0x7f11013e;
    public final static int back_btn = 0x7f11013f;
    public final static int back_message = 0x7f110140;
    public final static int basic = 0x7f110141;
    public final static int basic_enduser_maintenance_procedures = 0x7f110142;
    public final static int basic_maintenance = 0x7f110143;
    public final static int basic_maintenance_performed = 0x7f110144;
    public final static int basic_maintenance_within_one_month = 0x7f110145;
    public final static int basic_protection = 0x7f110146;
    public final static int basic_protection_graph = 0x7f110147;
    /**
     * The six baycontrol_ fields hold 0x7f110148 to 0x7f11014d. baycontrol_wire_coil_close
     * precedes baycontrol_wire_coil_mx1 because c is below m, and mx1 precedes mx2 because 1 is
     * below 2.
     */
    public final static int baycontrol_bpfe = 0x7f110148;
    public final static int baycontrol_micrologic_close = 0x7f110149;
    public final static int baycontrol_micrologic_open = 0x7f11014a;
    public final static int baycontrol_wire_coil_close = 0x7f11014b;
    public final static int baycontrol_wire_coil_mx1 = 0x7f11014c;
    public final static int baycontrol_wire_coil_mx2 = 0x7f11014d;
    public final static int benefits = 0x7f11014e;
    public final static int blank = 0x7f11014f;
    public final static int ble = 0x7f110150;
    public final static int ble_btn = 0x7f110151;
    public final static int ble_cap = 0x7f110152;
    public final static int ble_comm_initialized = 0x7f110153;
    public final static int ble_connected = 0x7f110154;
    public final static int ble_services_discovered = 0x7f110155;
    /**
     * The fifteen names from bluetooth_choice_btn to bluetooth_title_caps fill 0x7f110156 to
     * 0x7f110164 with no hole; bluetooth_disabled precedes bluetooth_disabled_text because it is a
     * prefix of the longer name.
     */
    public final static int bluetooth_choice_btn = 0x7f110156;
    public final static int bluetooth_com_enabled = 0x7f110157;
    public final static int bluetooth_disabled = 0x7f110158;
    public final static int bluetooth_disabled_text = 0x7f110159;
    public final static int bluetooth_initialize_err = 0x7f11015a;
    public final static int bluetooth_more_info = 0x7f11015b;
    public final static int bluetooth_more_pra = 0x7f11015c;
    public final static int bluetooth_not_available = 0x7f11015d;
    public final static int bluetooth_path = 0x7f11015e;
    public final static int bluetooth_request_msg = 0x7f11015f;
    public final static int bluetooth_request_title = 0x7f110160;
    public final static int bluetooth_scan_note = 0x7f110161;
    public final static int bluetooth_service_error = 0x7f110162;
    public final static int bluetooth_service_error_title = 0x7f110163;
    public final static int bluetooth_title_caps = 0x7f110164;
    public final static int bond_failed = 0x7f110165;
    public final static int bond_to_device = 0x7f110166;
    public final static int bonding_failed = 0x7f110167;
    /**
     * bottom_sheet_behavior is 0x7f110169 and bonding_failed just before it is 0x7f110167, so
     * 0x7f110168 is unused. bond_failed and bonding_failed, two lines up, are distinct fields at
     * 0x7f110165 and 0x7f110167.
     */
    public final static int bottom_sheet_behavior = 0x7f110169;
    public final static int breaker_caution_message1 = 0x7f11016a;
    /**
     * breaker_caution_message11 sits between message1 and message2 at 0x7f11016b. message1 is its
     * prefix and comes first, and in the next character 1 is below 2. No message6 is declared, so
     * message7 is 0x7f110170, one above message5.
     */
    public final static int breaker_caution_message11 = 0x7f11016b;
    public final static int breaker_caution_message2 = 0x7f11016c;
    public final static int breaker_caution_message3 = 0x7f11016d;
    public final static int breaker_caution_message4 = 0x7f11016e;
    public final static int breaker_caution_message5 = 0x7f11016f;
    public final static int breaker_caution_message7 = 0x7f110170;
    public final static int breaker_caution_message8 = 0x7f110171;
    /**
     * The breaker_ names from breaker_closed through breaker_state_changed hold 0x7f110172 to
     * 0x7f110179. breaker_closed precedes breaker_closure because d (0x64) is below u (0x75) at
     * the first place where they differ.
     */
    public final static int breaker_closed = 0x7f110172;
    public final static int breaker_closure = 0x7f110173;
    public final static int breaker_help = 0x7f110174;
    public final static int breaker_not_ready_close = 0x7f110175;
    public final static int breaker_open = 0x7f110176;
    public final static int breaker_opening = 0x7f110177;
    public final static int breaker_state = 0x7f110178;
    public final static int breaker_state_changed = 0x7f110179;
    public final static int btn_go_back = 0x7f11017a;
    public final static int business_type = 0x7f11017b;
    /**
     * buy_digital at 0x7f110193 is 24 above business_type at 0x7f11017b, so the 23 values
     * 0x7f11017c to 0x7f110192 have no field.
     */
    public final static int buy_digital = 0x7f110193;
    public final static int call_field_service_centre = 0x7f110194;
    public final static int call_for_support = 0x7f110195;
    public final static int call_schneider_electric_service_sub_detail = 0x7f110196;
    /**
     * call_service_center (0x7f110197) and call_service_centre (0x7f110198) differ only in their
     * last two letters and hold different values, so a caller that names one gets only that one's
     * value.
     */
    public final static int call_service_center = 0x7f110197;
    public final static int call_service_centre = 0x7f110198;
    public final static int cancel = 0x7f110199;
    /**
     * cannot_close_cb (0x7f11019a) and cannot_close_cb_remotely (0x7f11019b) are adjacent because
     * the first name is a prefix of the second.
     */
    public final static int cannot_close_cb = 0x7f11019a;
    public final static int cannot_close_cb_remotely = 0x7f11019b;
    public final static int cannot_edit_with_mode_off = 0x7f11019c;
    public final static int cant_change_control = 0x7f11019d;
    public final static int cant_change_control_msg = 0x7f11019e;
    public final static int cant_perform = 0x7f11019f;
    public final static int cap_thd_fundamental = 0x7f1101a0;
    public final static int caps_thd = 0x7f1101a1;
    public final static int carry_rated_current = 0x7f1101a2;
    public final static int carry_rated_current_alarm = 0x7f1101a3;
    public final static int carry_rated_current_help = 0x7f1101a4;
    public final static int carry_rated_current_notice = 0x7f1101a5;
    public final static int carry_rated_current_ok = 0x7f1101a6;
    /**
     * The five case_internal_failure_ names take 0x7f1101a7 to 0x7f1101ab in the alphabetical
     * order of the word before _trip: asic, current, eeprom, temperature, vmitop.
     */
    public final static int case_internal_failure_asic_trip = 0x7f1101a7;
    public final static int case_internal_failure_current_trip = 0x7f1101a8;
    public final static int case_internal_failure_eeprom_trip = 0x7f1101a9;
    public final static int case_internal_failure_temperature_trip = 0x7f1101aa;
    public final static int case_internal_failure_vmitop_trip = 0x7f1101ab;
    public final static int case_possible_cause = 0x7f1101ac;
    public final static int case_possible_cause_mn = 0x7f1101ad;
    public final static int case_possible_cause_mx = 0x7f1101ae;
    /**
     * cause_close_breaker and cause_close_title (0x7f1101af, 0x7f1101b0) come before
     * cause_erms_force_unlock at 0x7f1101b1, and cause_open_breaker and cause_open_title follow at
     * 0x7f1101b2 and 0x7f1101b3. The word after cause_ decides the order, so the close and open
     * pairs are separated by the erms name.
     */
    public final static int cause_close_breaker = 0x7f1101af;
    public final static int cause_close_title = 0x7f1101b0;
    public final static int cause_erms_force_unlock = 0x7f1101b1;
    public final static int cause_open_breaker = 0x7f1101b2;
    public final static int cause_open_title = 0x7f1101b3;
    public final static int caution = 0x7f1101b4;
    public final static int cb_on_case1_sub1_detail = 0x7f1101b5;
    public final static int cb_on_case1_sub2_detail = 0x7f1101b6;
    public final static int cb_on_is_power_lost = 0x7f1101b7;
    public final static int cb_on_message = 0x7f1101b8;
    public final static int cb_on_power_not_lost = 0x7f1101b9;
    /**
     * cb_op_high1 and cb_op_med1, at 0x7f1101ba and 0x7f1101bb, precede cb_operation_counter
     * because underscore (0x5f) is below e (0x65) after cb_op. The high and med endings recur
     * under other prefixes, such as close_open_high1, each with its own value.
     */
    public final static int cb_op_high1 = 0x7f1101ba;
    public final static int cb_op_med1 = 0x7f1101bb;
    public final static int cb_operation_counter = 0x7f1101bc;
    public final static int cb_set_datetime = 0x7f1101bd;
    public final static int cb_tripped = 0x7f1101be;
    public final static int change_control = 0x7f1101bf;
    public final static int change_control_local = 0x7f1101c0;
    public final static int change_control_remote = 0x7f1101c1;
    public final static int change_mode = 0x7f1101c2;
    public final static int change_mode_auto = 0x7f1101c3;
    public final static int change_mode_manual = 0x7f1101c4;
    public final static int change_password = 0x7f1101c5;
    public final static int character_between = 0x7f1101c6;
    public final static int character_counter_content_description = 0x7f1101c7;
    /**
     * character_counter_pattern is 0x7f1101c9, so 0x7f1101c8, between it and
     * character_counter_content_description at 0x7f1101c7, has no field.
     */
    public final static int character_counter_pattern = 0x7f1101c9;
    public final static int charged = 0x7f1101ca;
    public final static int check_breaker_state = 0x7f1101cb;
    public final static int check_connection = 0x7f1101cc;
    public final static int check_led = 0x7f1101cd;
    public final static int check_mech_ind = 0x7f1101ce;
    /**
     * choice_operate_mode is 0x7f1101d0 and check_mech_ind before it is 0x7f1101ce, so 0x7f1101cf
     * is unused.
     */
    public final static int choice_operate_mode = 0x7f1101d0;
    public final static int choice_show_assets = 0x7f1101d1;
    public final static int circuit_breaker = 0x7f1101d2;
    public final static int circuit_breaker_self_diagnostic_trip = 0x7f1101d3;
    public final static int city = 0x7f1101d4;
    /**
     * classLSI sorts before clear because a (0x61) is below e (0x65) in the third character. The
     * capital letters later in the name play no part in that comparison.
     */
    public final static int classLSI = 0x7f1101d5;
    public final static int clear = 0x7f1101d6;
    public final static int clear_alarms = 0x7f1101d7;
    public final static int clear_alarms_successful = 0x7f1101d8;
    /**
     * click_here is 0x7f1101da, two above clear_alarms_successful at 0x7f1101d8, leaving
     * 0x7f1101d9 without a field.
     */
    public final static int click_here = 0x7f1101da;
    public final static int clock_setup = 0x7f1101db;
    public final static int close = 0x7f1101dc;
    public final static int close_breaker = 0x7f1101dd;
    public final static int close_by_comm = 0x7f1101de;
    public final static int close_by_wired_input = 0x7f1101df;
    public final static int close_open_high1 = 0x7f1101e0;
    public final static int close_open_high2 = 0x7f1101e1;
    public final static int close_open_med2 = 0x7f1101e2;
    public final static int close_open_med3 = 0x7f1101e3;
    public final static int close_order_executed = 0x7f1101e4;
    public final static int close_state = 0x7f1101e5;
    public final static int closing_failure_message = 0x7f1101e6;
    public final static int closing_opening_function = 0x7f1101e7;
    /**
     * comTrade_dir at 0x7f1101e9 comes after closing_opening_function and before coming_soon
     * because, in the fourth character, capital T (0x54) is below small i (0x69). The value
     * 0x7f1101e8 just below it has no field.
     */
    public final static int comTrade_dir = 0x7f1101e9;
    public final static int coming_soon = 0x7f1101ea;
    public final static int coming_soon_txt = 0x7f1101eb;
    public final static int commissioning = 0x7f1101ec;
    public final static int commissioning_date = 0x7f1101ed;
    public final static int commissioning_date_performed = 0x7f1101ee;
    public final static int common_google_play_services_enable_button = 0x7f1101ef;
    public final static int common_google_play_services_enable_text = 0x7f1101f0;
    public final static int common_google_play_services_enable_title = 0x7f1101f1;
    public final static int common_google_play_services_install_button = 0x7f1101f2;
    public final static int common_google_play_services_install_text = 0x7f1101f3;
    public final static int common_google_play_services_install_title = 0x7f1101f4;
    public final static int common_google_play_services_notification_channel_name = 0x7f1101f5;
    public final static int common_google_play_services_notification_ticker = 0x7f1101f6;
    public final static int common_google_play_services_unknown_issue = 0x7f1101f7;
    public final static int common_google_play_services_unsupported_text = 0x7f1101f8;
    public final static int common_google_play_services_update_button = 0x7f1101f9;
    public final static int common_google_play_services_update_text = 0x7f1101fa;
    public final static int common_google_play_services_update_title = 0x7f1101fb;
    public final static int common_google_play_services_updating_text = 0x7f1101fc;
    public final static int common_google_play_services_wear_update_text = 0x7f1101fd;
    public final static int common_open_on_phone = 0x7f1101fe;
    public final static int common_signin_button_text = 0x7f1101ff;
    public final static int common_signin_button_text_long = 0x7f110200;
    /**
     * commun_loss_mn_opening_release at 0x7f110201 comes before communication_error at 0x7f110202
     * because, after commun, underscore (0x5f) is below i (0x69).
     */
    public final static int commun_loss_mn_opening_release = 0x7f110201;
    public final static int communication_error = 0x7f110202;
    public final static int communication_module_authority = 0x7f110203;
    public final static int communication_status = 0x7f110204;
    public final static int company = 0x7f110205;
    public final static int company_details = 0x7f110206;
    /**
     * con_ble_int at 0x7f110207 sorts before configuration because underscore (0x5f) is below f
     * (0x66) in the fourth character.
     */
    public final static int con_ble_int = 0x7f110207;
    public final static int configuration = 0x7f110208;
    public final static int configure = 0x7f110209;
    public final static int confirm_password = 0x7f11020a;
    public final static int confirmation = 0x7f11020b;
    public final static int connect_ble = 0x7f11020c;
    public final static int connect_bluetooth_help = 0x7f11020d;
    public final static int connect_bluetooth_sub_detail = 0x7f11020e;
    public final static int connect_btn = 0x7f11020f;
    public final static int connect_nfc = 0x7f110210;
    public final static int connect_to_device = 0x7f110211;
    public final static int connect_usb = 0x7f110212;
    public final static int connect_usb_cable = 0x7f110213;
    public final static int connected_ble = 0x7f110214;
    public final static int connecting = 0x7f110215;
    public final static int connecting_failed = 0x7f110216;
    public final static int contact_interpretation = 0x7f110217;
    /**
     * contact_state (0x7f110218) precedes contact_state_high1, contact_state_med1 and
     * contact_state_med2 at 0x7f110219 to 0x7f11021b; high1 comes before med1 because h is below
     * m.
     */
    public final static int contact_state = 0x7f110218;
    public final static int contact_state_high1 = 0x7f110219;
    public final static int contact_state_med1 = 0x7f11021a;
    public final static int contact_state_med2 = 0x7f11021b;
    public final static int contact_wear = 0x7f11021c;
    public final static int contact_wear_interpretation = 0x7f11021d;
    public final static int contact_wear_interpretation_details = 0x7f11021e;
    /**
     * control at 0x7f110225 is seven above contact_wear_interpretation_details at 0x7f11021e,
     * leaving six values, 0x7f11021f to 0x7f110224, without a field.
     */
    public final static int control = 0x7f110225;
    public final static int control_unit_functioning = 0x7f110226;
    public final static int copyright = 0x7f110227;
    public final static int crash_log = 0x7f110228;
    public final static int crash_msg = 0x7f110229;
    public final static int critical_product_txt = 0x7f11022a;
    /**
     * ct_avg_unbal at 0x7f110244 comes 26 after critical_product_txt at 0x7f11022a. The 25 values
     * 0x7f11022b to 0x7f110243 form the longest run without a field up to this point.
     */
    public final static int ct_avg_unbal = 0x7f110244;
    public final static int ct_avg_unbal_text = 0x7f110245;
    public final static int ctrl_iodisal_mid = 0x7f110246;
    public final static int cu_config_error = 0x7f110247;
    public final static int cu_fact_cfg_err2 = 0x7f110248;
    public final static int cu_phone_configuration = 0x7f110249;
    /**
     * cu_self_maj_mal2 to cu_self_maj_mal5 take 0x7f11024a to 0x7f11024d, and cu_test_malfunction2
     * to cu_test_malfunction5 follow at 0x7f11024e to 0x7f110251. Each test field is therefore
     * four above the self field with the same digit, but only within these eight.
     */
    public final static int cu_self_maj_mal2 = 0x7f11024a;
    public final static int cu_self_maj_mal3 = 0x7f11024b;
    public final static int cu_self_maj_mal4 = 0x7f11024c;
    public final static int cu_self_maj_mal5 = 0x7f11024d;
    public final static int cu_test_malfunction2 = 0x7f11024e;
    public final static int cu_test_malfunction3 = 0x7f11024f;
    public final static int cu_test_malfunction4 = 0x7f110250;
    public final static int cu_test_malfunction5 = 0x7f110251;
    public final static int cuf_med1 = 0x7f110252;
    public final static int current = 0x7f110253;
    public final static int current_dashboard = 0x7f110254;
    public final static int current_freq = 0x7f110255;
    public final static int current_password = 0x7f110256;
    public final static int current_rms_earth_leakage = 0x7f110257;
    public final static int current_rms_ground = 0x7f110258;
    public final static int current_rms_neutral = 0x7f110259;
    public final static int current_rms_subtitle = 0x7f11025a;
    public final static int current_value = 0x7f11025b;
    public final static int curve_27_59_1 = 0x7f11025c;
    public final static int curve_27_59_2 = 0x7f11025d;
    public final static int curve_filter = 0x7f11025e;
    public final static int curve_type = 0x7f11025f;
    /**
     * danger, danger_message and danger_title take 0x7f110260 to 0x7f110262. caution and warning
     * sit far away at 0x7f1101b4 and 0x7f110896, because a field's place depends on its name
     * alone.
     */
    public final static int danger = 0x7f110260;
    public final static int danger_message = 0x7f110261;
    public final static int danger_title = 0x7f110262;
    public final static int date = 0x7f110263;
    public final static int date_format = 0x7f110264;
    public final static int date_time = 0x7f110265;
    public final static int day = 0x7f110266;
    public final static int days = 0x7f110267;
    public final static int deactivated = 0x7f110268;
    public final static int deactivation = 0x7f110269;
    public final static int decline = 0x7f11026a;
    /**
     * default_rec is a legal identifier even though default is a Java keyword, because the keyword
     * rule applies to a whole token and not to a part of a longer name; its value is 0x7f11026b.
     */
    public final static int default_rec = 0x7f11026b;
    public final static int definite_time = 0x7f11026c;
    public final static int delete = 0x7f11026d;
    public final static int deltat = 0x7f11026e;
    public final static int deltat_alarm = 0x7f11026f;
    public final static int demand = 0x7f110270;
    public final static int demand_cal_method = 0x7f110271;
    public final static int demand_interval = 0x7f110272;
    public final static int demo = 0x7f110273;
    public final static int demo_device_ble_address = 0x7f110274;
    public final static int demo_device_ble_name = 0x7f110275;
    public final static int demo_mode_btn = 0x7f110276;
    /**
     * detail is 0x7f110278 and demo_mode_btn before it is 0x7f110276, so 0x7f110277 has no field.
     */
    public final static int detail = 0x7f110278;
    public final static int deviation_ratio = 0x7f110279;
    public final static int device_address = 0x7f11027a;
    public final static int device_information = 0x7f11027b;
    public final static int device_name = 0x7f11027c;
    public final static int diagnosis = 0x7f11027d;
    public final static int diagnosis_caps = 0x7f11027e;
    public final static int diagnostic_counters = 0x7f11027f;
    public final static int dialog_ble_not_supported_content = 0x7f110280;
    public final static int dialog_bluetooth_title = 0x7f110281;
    public final static int dialog_button_cancel = 0x7f110282;
    public final static int dialog_button_proceed = 0x7f110283;
    public final static int dialog_content_device_mismatch = 0x7f110284;
    public final static int dialog_gps_not_supported_content = 0x7f110285;
    public final static int dialog_title = 0x7f110286;
    public final static int dialog_title_detail = 0x7f110287;
    public final static int dialog_title_device_mismatch = 0x7f110288;
    public final static int digital = 0x7f110289;
    public final static int digital_input_is_disabled = 0x7f11028a;
    public final static int digital_module_activate = 0x7f11028b;
    public final static int digital_module_deactivate = 0x7f11028c;
    public final static int digital_module_link = 0x7f11028d;
    public final static int digital_module_status = 0x7f11028e;
    public final static int digital_module_un_available = 0x7f11028f;
    public final static int digital_module_validated = 0x7f110290;
    /**
     * The four directional_fw_ case fields hold 0x7f110291 to 0x7f110294, then
     * directional_licence_title and directional_protections take 0x7f110295 and 0x7f110296, and
     * the directional_rv_ fields end at 0x7f11029a. The l and p names fall between f and r, which
     * splits the fw and rv sets.
     */
    public final static int directional_fw_case1_sub1_detail = 0x7f110291;
    public final static int directional_fw_case1_sub3_detail = 0x7f110292;
    public final static int directional_fw_case2_sub1_detail = 0x7f110293;
    public final static int directional_fw_case2_sub3_detail = 0x7f110294;
    public final static int directional_licence_title = 0x7f110295;
    public final static int directional_protections = 0x7f110296;
    public final static int directional_rv_case1_sub1_detail = 0x7f110297;
    public final static int directional_rv_case1_sub3_detail = 0x7f110298;
    public final static int directional_rv_case2_sub1_detail = 0x7f110299;
    public final static int directional_rv_case2_sub3_detail = 0x7f11029a;
    public final static int discharged = 0x7f11029b;
    public final static int disclaimer_title = 0x7f11029c;
    public final static int disconnect = 0x7f11029d;
    public final static int discrepancy = 0x7f11029e;
    public final static int discrepancy_display_micrologic = 0x7f11029f;
    /**
     * disengage, disengage_erms and disengage_state at 0x7f1102a0 to 0x7f1102a2 are matched by
     * engage, engage_erms and engage_state at 0x7f1102d0 to 0x7f1102d2. The two trios are 0x30
     * apart only because 45 other names sort between them.
     */
    public final static int disengage = 0x7f1102a0;
    public final static int disengage_erms = 0x7f1102a1;
    public final static int disengage_state = 0x7f1102a2;
    public final static int displace_pow_fact = 0x7f1102a3;
    public final static int dlo = 0x7f1102a4;
    public final static int dm_epp_unavailable = 0x7f1102a5;
    public final static int do_step1 = 0x7f1102a6;
    public final static int do_step1_second_str = 0x7f1102a7;
    public final static int do_step2 = 0x7f1102a8;
    public final static int documentation = 0x7f1102a9;
    public final static int donot_show_me_again = 0x7f1102aa;
    public final static int downloaded = 0x7f1102ab;
    public final static int downloading = 0x7f1102ac;
    /**
     * The six drop_ fields, close, disengage, engage, lock, open and unlock, take 0x7f1102ad to
     * 0x7f1102b2 in that alphabetical order.
     */
    public final static int drop_close = 0x7f1102ad;
    public final static int drop_disengage = 0x7f1102ae;
    public final static int drop_engage = 0x7f1102af;
    public final static int drop_lock = 0x7f1102b0;
    public final static int drop_open = 0x7f1102b1;
    public final static int drop_unlock = 0x7f1102b2;
    /**
     * dt at 0x7f1102b3 and dt_full at 0x7f1102b4 are one apart because dt is a prefix of dt_full.
     * The same rule puts eit before eit_full, hvf before hvf_full, sit before sit_full and vit
     * before vit_full, each pair adjacent.
     */
    public final static int dt = 0x7f1102b3;
    public final static int dt_full = 0x7f1102b4;
    public final static int earth = 0x7f1102b5;
    public final static int earth_fault_title = 0x7f1102b6;
    public final static int earth_leakage_51 = 0x7f1102b7;
    public final static int earth_operate = 0x7f1102b8;
    public final static int earth_start = 0x7f1102b9;
    public final static int earth_trip = 0x7f1102ba;
    public final static int edit_btn = 0x7f1102bb;
    public final static int edit_mode = 0x7f1102bc;
    public final static int edit_mode_exit = 0x7f1102bd;
    public final static int ef_alarm_title = 0x7f1102be;
    public final static int ef_alarm_title_ansi = 0x7f1102bf;
    public final static int ef_mode = 0x7f1102c0;
    /**
     * eighty_one_h and eighty_one_l at 0x7f1102c1 and 0x7f1102c2 are separate fields from f_81h
     * and f_81l at 0x7f110317 and 0x7f110318; the two pairs begin with different letters and are
     * 0x56 apart.
     */
    public final static int eighty_one_h = 0x7f1102c1;
    public final static int eighty_one_l = 0x7f1102c2;
    public final static int eit = 0x7f1102c3;
    public final static int eit_full = 0x7f1102c4;
    public final static int electrical = 0x7f1102c5;
    public final static int electrical_network = 0x7f1102c6;
    public final static int email_footer = 0x7f1102c7;
    public final static int empty = 0x7f1102c8;
    public final static int empty_wf_list = 0x7f1102c9;
    /**
     * en_ac_in, en_ac_out, en_re_in and en_re_out take 0x7f1102ca to 0x7f1102cd and sort before
     * energy because underscore (0x5f) is below e (0x65) in the third character.
     */
    public final static int en_ac_in = 0x7f1102ca;
    public final static int en_ac_out = 0x7f1102cb;
    public final static int en_re_in = 0x7f1102cc;
    public final static int en_re_out = 0x7f1102cd;
    public final static int energy = 0x7f1102ce;
    public final static int energy_per_phase = 0x7f1102cf;
    public final static int engage = 0x7f1102d0;
    public final static int engage_erms = 0x7f1102d1;
    public final static int engage_state = 0x7f1102d2;
    public final static int enter_new = 0x7f1102d3;
    public final static int enter_the_password = 0x7f1102d4;
    public final static int enter_valid_setting = 0x7f1102d5;
    public final static int environment_conditions = 0x7f1102d6;
    public final static int environment_criticity = 0x7f1102d7;
    public final static int epp_error_toast = 0x7f1102d8;
    public final static int equal = 0x7f1102d9;
    public final static int equal_no_space = 0x7f1102da;
    public final static int er_flt_alm = 0x7f1102db;
    /**
     * erms opens 31 names with the erms prefix that fill 0x7f1102dc to 0x7f1102fa with no hole.
     * 0x7f1102fa − 0x7f1102dc = 30, one step per field after the first.
     */
    public final static int erms = 0x7f1102dc;
    public final static int erms_add_lock_completed = 0x7f1102dd;
    public final static int erms_add_lock_error = 0x7f1102de;
    public final static int erms_alert_desc = 0x7f1102df;
    public final static int erms_caution_message1 = 0x7f1102e0;
    /**
     * erms_caution_message2_1 and erms_caution_message2_2 sit at 0x7f1102e1 and 0x7f1102e2,
     * between message1 and message4. No message3 is declared, so message4 is only one above
     * message2_2.
     */
    public final static int erms_caution_message2_1 = 0x7f1102e1;
    public final static int erms_caution_message2_2 = 0x7f1102e2;
    public final static int erms_caution_message4 = 0x7f1102e3;
    public final static int erms_caution_message5 = 0x7f1102e4;
    public final static int erms_digunlockforced2id = 0x7f1102e5;
    public final static int erms_disengaged = 0x7f1102e6;
    public final static int erms_engage = 0x7f1102e7;
    public final static int erms_engage_ovr_tim = 0x7f1102e8;
    public final static int erms_engaged = 0x7f1102e9;
    public final static int erms_engaged_24_hours = 0x7f1102ea;
    public final static int erms_engaged_desc = 0x7f1102eb;
    public final static int erms_engaged_notice_message1 = 0x7f1102ec;
    public final static int erms_engaged_notice_message2 = 0x7f1102ed;
    public final static int erms_engaged_notice_message3 = 0x7f1102ee;
    public final static int erms_engaged_somebody = 0x7f1102ef;
    public final static int erms_force_unlock_completed = 0x7f1102f0;
    public final static int erms_force_unlock_error = 0x7f1102f1;
    public final static int erms_is_engaged = 0x7f1102f2;
    public final static int erms_licence_title = 0x7f1102f3;
    public final static int erms_lock_completed = 0x7f1102f4;
    public final static int erms_lock_error = 0x7f1102f5;
    public final static int erms_not_engaged = 0x7f1102f6;
    public final static int erms_not_lock_phone = 0x7f1102f7;
    public final static int erms_still_engaged = 0x7f1102f8;
    public final static int erms_unlock_completed = 0x7f1102f9;
    public final static int erms_unlock_error = 0x7f1102fa;
    public final static int error_breaker_not_ready_to_close = 0x7f1102fb;
    public final static int error_breaker_state = 0x7f1102fc;
    public final static int error_erms_state = 0x7f1102fd;
    public final static int error_harmonic_capture = 0x7f1102fe;
    /**
     * error_invalid_value is 0x7f110300, two above error_harmonic_capture at 0x7f1102fe, so
     * 0x7f1102ff has no field.
     */
    public final static int error_invalid_value = 0x7f110300;
    public final static int error_occurred = 0x7f110301;
    public final static int error_state_breaker_not_found = 0x7f110302;
    public final static int esm_communication_lost = 0x7f110303;
    public final static int esm_malfunction = 0x7f110304;
    public final static int esm_reached_max_service_life = 0x7f110305;
    public final static int esm_service_life_above_threshold = 0x7f110306;
    public final static int even = 0x7f110307;
    /**
     * The five event_password_of_ fields run from administrator at 0x7f110308 to service at
     * 0x7f11030c in alphabetical order: administrator, all, engineer, operator, service.
     */
    public final static int event_password_of_administrator = 0x7f110308;
    public final static int event_password_of_all = 0x7f110309;
    public final static int event_password_of_engineer = 0x7f11030a;
    public final static int event_password_of_operator = 0x7f11030b;
    public final static int event_password_of_service = 0x7f11030c;
    public final static int exceed_limit = 0x7f11030d;
    public final static int existing_setting = 0x7f11030e;
    public final static int exit = 0x7f11030f;
    public final static int exit_edit_mode = 0x7f110310;
    public final static int expected = 0x7f110311;
    public final static int expiration = 0x7f110312;
    /**
     * expri_date is 0x7f110314 and expiration before it is 0x7f110312, so 0x7f110313 is unused.
     * expri_date sorts after expiration because r (0x72) is above i (0x69) in the fourth
     * character.
     */
    public final static int expri_date = 0x7f110314;
    public final static int external_desc = 0x7f110315;
    public final static int external_title = 0x7f110316;
    /**
     * f_81h opens the f names ahead of f_adv_bubble (0x7f110319) because the digit 8 (0x38) is
     * below a (0x61). Every f_ name precedes fab_transformation_scrim_behavior because underscore
     * is below a.
     */
    public final static int f_81h = 0x7f110317;
    public final static int f_81l = 0x7f110318;
    public final static int f_adv_bubble = 0x7f110319;
    public final static int f_max = 0x7f11031a;
    public final static int f_min = 0x7f11031b;
    public final static int fab_transformation_scrim_behavior = 0x7f11031c;
    public final static int fab_transformation_sheet_behavior = 0x7f11031d;
    public final static int factory_default_settings_six_month = 0x7f11031e;
    public final static int failed_open_close = 0x7f11031f;
    public final static int fallback = 0x7f110320;
    public final static int fallback_mode = 0x7f110321;
    public final static int fast = 0x7f110322;
    public final static int fetch_access_token_error = 0x7f110323;
    public final static int fifty_nine_one = 0x7f110324;
    public final static int fifty_nine_two = 0x7f110325;
    public final static int file_not_saved = 0x7f110326;
    public final static int file_type = 0x7f110327;
    public final static int filter = 0x7f110328;
    public final static int filter_btn = 0x7f110329;
    public final static int find_nfc = 0x7f11032a;
    /**
     * fixedwindow is 0x7f11032c and find_nfc before it is 0x7f11032a, leaving 0x7f11032b without a
     * field.
     */
    public final static int fixedwindow = 0x7f11032c;
    public final static int flow_continue = 0x7f11032d;
    /**
     * fmax_action, fmax_inhib and fmax_mode take 0x7f11032e to 0x7f110330, and the fmin_ trio
     * follows at 0x7f110331 to 0x7f110333. Each fmin_ field is exactly three above the fmax_ field
     * with the same suffix.
     */
    public final static int fmax_action = 0x7f11032e;
    public final static int fmax_inhib = 0x7f11032f;
    public final static int fmax_mode = 0x7f110330;
    public final static int fmin_action = 0x7f110331;
    public final static int fmin_inhib = 0x7f110332;
    public final static int fmin_mode = 0x7f110333;
    /**
     * font (0x7f110334), font_bold, font_bold_italic and font_italic run in prefix-first order.
     * font_bold_italic comes before font_italic because b is below i after font_.
     */
    public final static int font = 0x7f110334;
    public final static int font_bold = 0x7f110335;
    public final static int font_bold_italic = 0x7f110336;
    public final static int font_italic = 0x7f110337;
    public final static int force_digital_erms_unlocked = 0x7f110338;
    public final static int force_disengage_erms = 0x7f110339;
    public final static int force_engage_state = 0x7f11033a;
    public final static int force_unlock_confirm_message = 0x7f11033b;
    public final static int force_unlock_confirm_title = 0x7f11033c;
    public final static int force_unlock_message = 0x7f11033d;
    public final static int force_unlock_progress = 0x7f11033e;
    public final static int forget_password = 0x7f11033f;
    public final static int forget_password_message = 0x7f110340;
    public final static int forward = 0x7f110341;
    public final static int forward_ansi = 0x7f110342;
    public final static int forward_directional_over_current_operate = 0x7f110343;
    public final static int forward_directional_over_current_start = 0x7f110344;
    public final static int forward_directional_over_current_trip = 0x7f110345;
    /**
     * four is 0x7f110346 and number_four is 0x7f1105cb: distinct fields whose values differ by
     * 0x285 because of their different first letters.
     */
    public final static int four = 0x7f110346;
    public final static int fragment_ble_scan_title = 0x7f110347;
    public final static int freeze = 0x7f110348;
    public final static int freeze_btn = 0x7f110349;
    public final static int freq = 0x7f11034a;
    public final static int freq_deviation_text = 0x7f11034b;
    public final static int frequency = 0x7f11034c;
    public final static int frequency_legend = 0x7f11034d;
    public final static int frequency_licence_title = 0x7f11034e;
    public final static int fundamental = 0x7f11034f;
    public final static int fw_critical = 0x7f110350;
    public final static int fw_interror_warning_id = 0x7f110351;
    public final static int fw_not_critical = 0x7f110352;
    public final static int fwref = 0x7f110353;
    /**
     * gd_flt_alm is 0x7f110355 and fwref before it is 0x7f110353, so 0x7f110354 has no field.
     */
    public final static int gd_flt_alm = 0x7f110355;
    public final static int get_key = 0x7f110356;
    public final static int gf_alarm_title_ansi = 0x7f110357;
    public final static int go_to_alarms = 0x7f110358;
    public final static int go_to_log = 0x7f110359;
    /**
     * gps_cap at 0x7f11035e is five above go_to_log at 0x7f110359, leaving four values, 0x7f11035a
     * to 0x7f11035d, unused.
     */
    public final static int gps_cap = 0x7f11035e;
    public final static int gps_request_msg = 0x7f11035f;
    public final static int gps_request_title = 0x7f110360;
    public final static int gptoc1_g_trip_id = 0x7f110361;
    public final static int gr_earth_trip = 0x7f110362;
    public final static int ground = 0x7f110363;
    public final static int ground_fault_51n = 0x7f110364;
    public final static int ground_fault_alarm = 0x7f110365;
    public final static int ground_fault_licence_bene = 0x7f110366;
    public final static int ground_fault_licence_desc = 0x7f110367;
    public final static int ground_fault_licence_sdesc = 0x7f110368;
    public final static int ground_fault_licence_title = 0x7f110369;
    public final static int ground_operate = 0x7f11036a;
    public final static int ground_start = 0x7f11036b;
    /**
     * The 21 guide_ml_value_ fields, a through u, fill 0x7f11036c to 0x7f110380. Within this run,
     * value minus 0x7f11036c equals the letter's position from a, for example u, letter 20, gives
     * 0x7f110380.
     */
    public final static int guide_ml_value_a = 0x7f11036c;
    public final static int guide_ml_value_b = 0x7f11036d;
    public final static int guide_ml_value_c = 0x7f11036e;
    public final static int guide_ml_value_d = 0x7f11036f;
    public final static int guide_ml_value_e = 0x7f110370;
    public final static int guide_ml_value_f = 0x7f110371;
    public final static int guide_ml_value_g = 0x7f110372;
    public final static int guide_ml_value_h = 0x7f110373;
    public final static int guide_ml_value_i = 0x7f110374;
    public final static int guide_ml_value_j = 0x7f110375;
    public final static int guide_ml_value_k = 0x7f110376;
    public final static int guide_ml_value_l = 0x7f110377;
    public final static int guide_ml_value_m = 0x7f110378;
    public final static int guide_ml_value_n = 0x7f110379;
    public final static int guide_ml_value_o = 0x7f11037a;
    public final static int guide_ml_value_p = 0x7f11037b;
    public final static int guide_ml_value_q = 0x7f11037c;
    public final static int guide_ml_value_r = 0x7f11037d;
    public final static int guide_ml_value_s = 0x7f11037e;
    public final static int guide_ml_value_t = 0x7f11037f;
    public final static int guide_ml_value_u = 0x7f110380;
    /**
     * guide_nfc at 0x7f110381 separates the guide_ml_value_ and guide_value_ runs because n falls
     * between m and v in the seventh character.
     */
    public final static int guide_nfc = 0x7f110381;
    /**
     * The 15 guide_value_ fields, a through o, fill 0x7f110382 to 0x7f110390. Each one is 0x16
     * above the guide_ml_value_ field with the same letter, for example 0x7f110382 − 0x7f11036c =
     * 0x16.
     */
    public final static int guide_value_a = 0x7f110382;
    public final static int guide_value_b = 0x7f110383;
    public final static int guide_value_c = 0x7f110384;
    public final static int guide_value_d = 0x7f110385;
    public final static int guide_value_e = 0x7f110386;
    public final static int guide_value_f = 0x7f110387;
    public final static int guide_value_g = 0x7f110388;
    public final static int guide_value_h = 0x7f110389;
    public final static int guide_value_i = 0x7f11038a;
    public final static int guide_value_j = 0x7f11038b;
    public final static int guide_value_k = 0x7f11038c;
    public final static int guide_value_l = 0x7f11038d;
    public final static int guide_value_m = 0x7f11038e;
    public final static int guide_value_n = 0x7f11038f;
    public final static int guide_value_o = 0x7f110390;
    /**
     * harmonics through harmonics_title take 0x7f110391 to 0x7f110396. harmonics_dir and
     * harmonics_mail_subject sit among the others because d and m fall between the bare name and
     * the o, s and t endings.
     */
    public final static int harmonics = 0x7f110391;
    public final static int harmonics_dir = 0x7f110392;
    public final static int harmonics_mail_subject = 0x7f110393;
    public final static int harmonics_order = 0x7f110394;
    public final static int harmonics_selection = 0x7f110395;
    public final static int harmonics_title = 0x7f110396;
    /**
     * health_status_alert, health_status_good, health_status_not_evaluated and
     * health_status_warning take 0x7f110399 to 0x7f11039c in alphabetical order of the last word.
     */
    public final static int health_state = 0x7f110397;
    public final static int health_state_recommendation = 0x7f110398;
    public final static int health_status_alert = 0x7f110399;
    public final static int health_status_good = 0x7f11039a;
    public final static int health_status_not_evaluated = 0x7f11039b;
    public final static int health_status_warning = 0x7f11039c;
    /**
     * help is 0x7f11039f, three above health_status_warning at 0x7f11039c, so 0x7f11039d and
     * 0x7f11039e have no field.
     */
    public final static int help = 0x7f11039f;
    public final static int help_charge = 0x7f1103a0;
    public final static int help_charge_second_str = 0x7f1103a1;
    public final static int help_reclose = 0x7f1103a2;
    public final static int help_to_access = 0x7f1103a3;
    public final static int help_to_access_usb = 0x7f1103a4;
    public final static int help_to_access_usb_desc = 0x7f1103a5;
    public final static int hertz = 0x7f1103a6;
    public final static int hide_bottom_view_on_scroll_behavior = 0x7f1103a7;
    public final static int history = 0x7f1103a8;
    /**
     * home at 0x7f1103b0 is eight above history at 0x7f1103a8, leaving seven values, 0x7f1103a9 to
     * 0x7f1103af, without a field.
     */
    public final static int home = 0x7f1103b0;
    public final static int host_mismatch = 0x7f1103b1;
    public final static int hours = 0x7f1103b2;
    public final static int hundred_percent = 0x7f1103b3;
    public final static int hvf = 0x7f1103b4;
    public final static int hvf_full = 0x7f1103b5;
    public final static int hw_critical = 0x7f1103b6;
    public final static int hw_not_critical = 0x7f1103b7;
    public final static int hwref = 0x7f1103b8;
    /**
     * i1 is 0x7f1103b9, i2 0x7f1103bb, i3 0x7f1103c2 and i5 0x7f1103c4. The values between them
     * belong to fields such as i1_label and the i2t names, not to unused numbers.
     */
    public final static int i1 = 0x7f1103b9;
    public final static int i1_label = 0x7f1103ba;
    public final static int i2 = 0x7f1103bb;
    public final static int i2_label = 0x7f1103bc;
    public final static int i2t_lbl = 0x7f1103bd;
    public final static int i2t_na = 0x7f1103be;
    public final static int i2t_off = 0x7f1103bf;
    public final static int i2t_on = 0x7f1103c0;
    public final static int i2tg_lbl = 0x7f1103c1;
    public final static int i3 = 0x7f1103c2;
    public final static int i3_label = 0x7f1103c3;
    public final static int i5 = 0x7f1103c4;
    /**
     * i_understand_btn at 0x7f1103c5 comes after i5 because underscore (0x5f) is above the digit 5
     * (0x35). It comes before ia because underscore is below a (0x61).
     */
    public final static int i_understand_btn = 0x7f1103c5;
    public final static int ia = 0x7f1103c6;
    public final static int ib = 0x7f1103c7;
    public final static int ic = 0x7f1103c8;
    public final static int ic_filter = 0x7f1103c9;
    public final static int ic_motor = 0x7f1103ca;
    /**
     * id is 0x7f1103cc and ic_motor before it is 0x7f1103ca, so 0x7f1103cb has no field.
     */
    public final static int id = 0x7f1103cc;
    public final static int ida = 0x7f1103cd;
    public final static int idb = 0x7f1103ce;
    public final static int idc = 0x7f1103cf;
    public final static int ideln = 0x7f1103d0;
    public final static int ideln_alarm = 0x7f1103d1;
    public final static int ideln_alarm_mode = 0x7f1103d2;
    public final static int identify_nfc_area = 0x7f1103d3;
    /**
     * idmtl opens 29 names with that prefix, running without a hole to idmtl_trip at 0x7f1103f0;
     * 0x7f1103f0 − 0x7f1103d4 = 28.
     */
    public final static int idmtl = 0x7f1103d4;
    public final static int idmtl_action = 0x7f1103d5;
    public final static int idmtl_ansi = 0x7f1103d6;
    public final static int idmtl_case1_sub1_detail = 0x7f1103d7;
    public final static int idmtl_case1_sub2_detail = 0x7f1103d8;
    public final static int idmtl_case1_sub3_detail_no = 0x7f1103d9;
    public final static int idmtl_case1_sub3_detail_yes = 0x7f1103da;
    public final static int idmtl_case2_sub1_detail = 0x7f1103db;
    public final static int idmtl_case2_sub2_detail = 0x7f1103dc;
    public final static int idmtl_case2_sub3_detail_no = 0x7f1103dd;
    public final static int idmtl_case2_sub3_detail_yes = 0x7f1103de;
    public final static int idmtl_case3_sub1_detail = 0x7f1103df;
    public final static int idmtl_case3_sub2_detail = 0x7f1103e0;
    public final static int idmtl_case3_sub3_detail = 0x7f1103e1;
    /**
     * idmtl_case3_sub3_detail (0x7f1103e1) precedes idmtl_case3_sub3_detail1 to
     * idmtl_case3_sub3_detail3 at 0x7f1103e2 to 0x7f1103e4, because the shorter name is a prefix
     * of the others.
     */
    public final static int idmtl_case3_sub3_detail1 = 0x7f1103e2;
    public final static int idmtl_case3_sub3_detail2 = 0x7f1103e3;
    public final static int idmtl_case3_sub3_detail3 = 0x7f1103e4;
    public final static int idmtl_curve = 0x7f1103e5;
    public final static int idmtl_inhib = 0x7f1103e6;
    public final static int idmtl_ir = 0x7f1103e7;
    public final static int idmtl_licence_title = 0x7f1103e8;
    public final static int idmtl_long_operate = 0x7f1103e9;
    public final static int idmtl_long_start = 0x7f1103ea;
    public final static int idmtl_long_trip = 0x7f1103eb;
    public final static int idmtl_mode = 0x7f1103ec;
    public final static int idmtl_reset_curve = 0x7f1103ed;
    public final static int idmtl_reset_time = 0x7f1103ee;
    public final static int idmtl_tr = 0x7f1103ef;
    public final static int idmtl_trip = 0x7f1103f0;
    public final static int if_case1_sub2_detail = 0x7f1103f1;
    public final static int if_case2_sub2_detail = 0x7f1103f2;
    public final static int if_case3_sub2_detail = 0x7f1103f3;
    public final static int if_case3_sub3_detail2 = 0x7f1103f4;
    public final static int if_rec_title = 0x7f1103f5;
    public final static int ifw = 0x7f1103f6;
    public final static int ifw_action = 0x7f1103f7;
    public final static int ifw_inhib = 0x7f1103f8;
    public final static int ifw_mode = 0x7f1103f9;
    public final static int ig = 0x7f1103fa;
    public final static int ig_alarm = 0x7f1103fb;
    public final static int ig_alarm_mode = 0x7f1103fc;
    public final static int ig_case1_sub1_detail = 0x7f1103fd;
    public final static int ig_case1_sub2_detail = 0x7f1103fe;
    public final static int ig_case1_sub3_detail1 = 0x7f1103ff;
    public final static int ig_case1_sub3_detail2 = 0x7f110400;
    public final static int ig_case1_sub3_detail3 = 0x7f110401;
    public final static int ig_coef = 0x7f110402;
    public final static int ig_conf_off_id = 0x7f110403;
    public final static int ig_inh_test_id = 0x7f110404;
    public final static int ig_mode = 0x7f110405;
    public final static int ig_mode_alarm = 0x7f110406;
    public final static int ig_rec_title = 0x7f110407;
    /**
     * iga, igb and igc at 0x7f110408 to 0x7f11040a come after every ig_ name, the last being
     * ig_rec_title at 0x7f110407, because small a to c are above underscore.
     */
    public final static int iga = 0x7f110408;
    public final static int igb = 0x7f110409;
    public final static int igc = 0x7f11040a;
    public final static int ii = 0x7f11040b;
    public final static int ii_beh = 0x7f11040c;
    public final static int ii_coef = 0x7f11040d;
    public final static int ii_mode = 0x7f11040e;
    public final static int ijam = 0x7f11040f;
    /**
     * in is a legal Java field name, since in is not a Java keyword. in, in_btn and in_label take
     * 0x7f110410 to 0x7f110412 in prefix-first order.
     */
    public final static int in = 0x7f110410;
    public final static int in_btn = 0x7f110411;
    public final static int in_label = 0x7f110412;
    public final static int incomplete_download = 0x7f110413;
    public final static int incorrect_selection = 0x7f110414;
    public final static int ind_harmonics = 0x7f110415;
    public final static int info = 0x7f110416;
    public final static int inhib_reverse_power = 0x7f110417;
    public final static int inhibitable = 0x7f110418;
    public final static int ins_trip = 0x7f110419;
    public final static int instantaneous = 0x7f11041a;
    public final static int instantaneous_operate = 0x7f11041b;
    public final static int instantaneous_protection = 0x7f11041c;
    public final static int instruction_mtz = 0x7f11041d;
    public final static int instruction_tesys = 0x7f11041e;
    public final static int insufficient_device_data = 0x7f11041f;
    public final static int insufficient_maintenance_data = 0x7f110420;
    public final static int internal_error = 0x7f110421;
    public final static int internal_fault_alm_id = 0x7f110422;
    public final static int internal_trip = 0x7f110423;
    public final static int internet_request_msg = 0x7f110424;
    public final static int internet_request_title = 0x7f110425;
    public final static int interpretation_contact_wear = 0x7f110426;
    public final static int interrupted_current_subtitle = 0x7f110427;
    public final static int interrupted_rms_currents = 0x7f110428;
    public final static int intro_choice = 0x7f110429;
    public final static int intro_close = 0x7f11042a;
    public final static int intro_close_second_str = 0x7f11042b;
    public final static int intro_close_third_str = 0x7f11042c;
    public final static int intro_not_ready = 0x7f11042d;
    public final static int intro_open = 0x7f11042e;
    public final static int intro_open_third_str = 0x7f11042f;
    public final static int intro_opening_codi = 0x7f110430;
    public final static int intro_operate = 0x7f110431;
    public final static int intro_reset = 0x7f110432;
    /**
     * introduction_screen1_text through introduction_screen6_text take 0x7f110433 to 0x7f110438.
     * Here the value is 0x7f110432 plus the screen digit, for example 0x7f110432 + 4 = 0x7f110436.
     */
    public final static int introduction_screen1_text = 0x7f110433;
    public final static int introduction_screen2_text = 0x7f110434;
    public final static int introduction_screen3_text = 0x7f110435;
    public final static int introduction_screen4_text = 0x7f110436;
    public final static int introduction_screen5_text = 0x7f110437;
    public final static int introduction_screen6_text = 0x7f110438;
    public final static int invalid_operation = 0x7f110439;
    public final static int invalid_password = 0x7f11043a;
    public final static int invalid_sign = 0x7f11043b;
    public final static int inverse_time = 0x7f11043c;
    public final static int io_cfg_conflict_inh_prot_id = 0x7f11043d;
    public final static int io_cfg_conflict_loc_rem_id = 0x7f11043e;
    public final static int io_lock_msg = 0x7f11043f;
    public final static int io_lock_title = 0x7f110440;
    /**
     * ir opens the 19 names from ir to ir_rec_title, 0x7f110441 to 0x7f110453. Within these names,
     * ir_case1_sub3_detail precedes ir_case1_sub3_no and ir_case1_sub3_yes because d is below n
     * and y.
     */
    public final static int ir = 0x7f110441;
    public final static int ir_case1_sub1_detail = 0x7f110442;
    public final static int ir_case1_sub2_detail = 0x7f110443;
    public final static int ir_case1_sub3_detail = 0x7f110444;
    public final static int ir_case1_sub3_no = 0x7f110445;
    public final static int ir_case1_sub3_yes = 0x7f110446;
    public final static int ir_case2_sub1_detail = 0x7f110447;
    public final static int ir_case2_sub2_detail = 0x7f110448;
    public final static int ir_case2_sub3_no = 0x7f110449;
    public final static int ir_case2_sub3_yes = 0x7f11044a;
    public final static int ir_case3_sub1_detail = 0x7f11044b;
    public final static int ir_case3_sub2_detail = 0x7f11044c;
    public final static int ir_case3_sub3_detail = 0x7f11044d;
    public final static int ir_case3_sub3_detail1 = 0x7f11044e;
    public final static int ir_case3_sub3_detail2 = 0x7f11044f;
    public final static int ir_case3_sub3_detail3 = 0x7f110450;
    public final static int ir_coef = 0x7f110451;
    public final static int ir_label = 0x7f110452;
    public final static int ir_rec_title = 0x7f110453;
    public final static int irms = 0x7f110454;
    /**
     * iron_ct_part_sensors_disconnected and iron_ct_part_sensors_disconnected_major at 0x7f110455
     * and 0x7f110456 are separate from the capital-letter PartIRONCT fields at 0x7f110063 and
     * 0x7f110064, which lie 0x3f2 lower.
     */
    public final static int iron_ct_part_sensors_disconnected = 0x7f110455;
    public final static int iron_ct_part_sensors_disconnected_major = 0x7f110456;
    public final static int iron_ct_sensors_disconnected = 0x7f110457;
    public final static int iron_ct_sensors_failure = 0x7f110458;
    public final static int irv = 0x7f110459;
    public final static int irv_action = 0x7f11045a;
    public final static int irv_inhib = 0x7f11045b;
    public final static int irv_mode = 0x7f11045c;
    /**
     * isd opens the ten names from isd to isd_rec_title, 0x7f11045d to 0x7f110466, with no hole.
     */
    public final static int isd = 0x7f11045d;
    public final static int isd_coef_lbl = 0x7f11045e;
    public final static int isd_ii_case1_sub1_detail = 0x7f11045f;
    public final static int isd_ii_case1_sub3_detail1 = 0x7f110460;
    public final static int isd_ii_case1_sub3_detail2 = 0x7f110461;
    public final static int isd_ii_case1_sub3_detail3 = 0x7f110462;
    public final static int isd_ii_case1_sub3_detail4 = 0x7f110463;
    public final static int isd_ii_case2_sub1_detail = 0x7f110464;
    public final static int isd_ii_case2_sub3_detail2 = 0x7f110465;
    public final static int isd_rec_title = 0x7f110466;
    public final static int isinternal = 0x7f110467;
    public final static int isolate = 0x7f110468;
    public final static int isolate_alarm = 0x7f110469;
    public final static int isolate_help = 0x7f11046a;
    public final static int isolate_ok = 0x7f11046b;
    /**
     * iunbal is 0x7f11046d and isolate_ok before it is 0x7f11046b, so 0x7f11046c has no field.
     */
    public final static int iunbal = 0x7f11046d;
    public final static int jam_protection = 0x7f11046e;
    /**
     * kVA to kWh take 0x7f11046f to 0x7f110474 ahead of keep_the_phone_position because capitals V
     * (0x56) and W (0x57) are below small e (0x65). kVAh comes before kVAr because h is below r,
     * and kW follows kVArh because W is above V.
     */
    public final static int kVA = 0x7f11046f;
    public final static int kVAh = 0x7f110470;
    public final static int kVAr = 0x7f110471;
    public final static int kVArh = 0x7f110472;
    public final static int kW = 0x7f110473;
    public final static int kWh = 0x7f110474;
    public final static int keep_the_phone_position = 0x7f110475;
    public final static int label_equal = 0x7f110476;
    public final static int last_alarm_date = 0x7f110477;
    public final static int last_case = 0x7f110478;
    public final static int last_case_mail = 0x7f110479;
    public final static int last_long_time_date = 0x7f11047a;
    public final static int last_maintenance = 0x7f11047b;
    public final static int last_modification = 0x7f11047c;
    public final static int last_modification_not_applied = 0x7f11047d;
    public final static int last_reset = 0x7f11047e;
    public final static int last_scanned = 0x7f11047f;
    public final static int last_settings = 0x7f110480;
    public final static int launch = 0x7f110481;
    /**
     * legacy_dataset is 0x7f110483 and launch before it is 0x7f110481, leaving 0x7f110482 without
     * a field.
     */
    public final static int legacy_dataset = 0x7f110483;
    public final static int legacy_dataset_bene = 0x7f110484;
    public final static int legacy_dataset_desc = 0x7f110485;
    public final static int legacy_dataset_sdesc = 0x7f110486;
    public final static int legal_conditions = 0x7f110487;
    public final static int lg_time_operate = 0x7f110488;
    public final static int lg_time_prealarm = 0x7f110489;
    public final static int lg_time_start = 0x7f11048a;
    public final static int lg_time_trip = 0x7f11048b;
    public final static int li = 0x7f11048c;
    public final static int license_check_progress = 0x7f11048d;
    public final static int license_expire = 0x7f11048e;
    /**
     * license_expire_10, license_expire_20 and license_expire_30 are 0x7f11048f, 0x7f110490 and
     * 0x7f110491: the values step by one while the numbers in the names step by ten.
     */
    public final static int license_expire_10 = 0x7f11048f;
    public final static int license_expire_20 = 0x7f110490;
    public final static int license_expire_30 = 0x7f110491;
    public final static int license_install = 0x7f110492;
    public final static int license_mode = 0x7f110493;
    public final static int license_reject = 0x7f110494;
    public final static int license_reject_reason = 0x7f110495;
    public final static int license_type = 0x7f110496;
    public final static int license_uninstall = 0x7f110497;
    public final static int license_uninstall_reason = 0x7f110498;
    public final static int ln_error = 0x7f110499;
    public final static int load_profile = 0x7f11049a;
    public final static int load_timer = 0x7f11049b;
    public final static int loading = 0x7f11049c;
    public final static int local = 0x7f11049d;
    public final static int local_adaptation = 0x7f11049e;
    public final static int location = 0x7f11049f;
    public final static int lock_state = 0x7f1104a0;
    public final static int log = 0x7f1104a1;
    public final static int log_title = 0x7f1104a2;
    public final static int logbook = 0x7f1104a3;
    public final static int logbook_erased = 0x7f1104a4;
    /**
     * The 19 logger_ filter fields fill 0x7f1104a5 to 0x7f1104b7, ordered by the letters after
     * logger_, from alcb to unknown.
     */
    public final static int logger_alcb_filter = 0x7f1104a5;
    public final static int logger_all_cdc_filter = 0x7f1104a6;
    public final static int logger_almlist_filter = 0x7f1104a7;
    public final static int logger_asg_filter = 0x7f1104a8;
    public final static int logger_bcr_filter = 0x7f1104a9;
    public final static int logger_cmv_filter = 0x7f1104aa;
    public final static int logger_dbg_filter = 0x7f1104ab;
    public final static int logger_dpc_filter = 0x7f1104ac;
    public final static int logger_dpl_filter = 0x7f1104ad;
    public final static int logger_eng_filter = 0x7f1104ae;
    public final static int logger_ens_filter = 0x7f1104af;
    public final static int logger_inc_filter = 0x7f1104b0;
    public final static int logger_ins_filter = 0x7f1104b1;
    public final static int logger_log_entry_filter = 0x7f1104b2;
    public final static int logger_mv_filter = 0x7f1104b3;
    public final static int logger_sgcb_filter = 0x7f1104b4;
    public final static int logger_spc_filter = 0x7f1104b5;
    public final static int logger_sps_filter = 0x7f1104b6;
    public final static int logger_unknown_filter = 0x7f1104b7;
    /**
     * longStart (0x7f1104b8) comes before long_start_lr (0x7f1104b9) because capital S (0x53) is
     * below underscore (0x5f) in the fifth character.
     */
    public final static int longStart = 0x7f1104b8;
    public final static int long_start_lr = 0x7f1104b9;
    public final static int long_time = 0x7f1104ba;
    public final static int long_time_protection = 0x7f1104bb;
    public final static int lose_modified_settings = 0x7f1104bc;
    public final static int loss_24_aux_pow_sup = 0x7f1104bd;
    public final static int loss_of_ifm_module = 0x7f1104be;
    public final static int loss_of_voltage_cb_closed = 0x7f1104bf;
    public final static int lr_error = 0x7f1104c0;
    public final static int ls_time_trip = 0x7f1104c1;
    public final static int lsi = 0x7f1104c2;
    public final static int lsi_title = 0x7f1104c3;
    public final static int lsi_type = 0x7f1104c4;
    public final static int lso = 0x7f1104c5;
    public final static int lto = 0x7f1104c6;
    public final static int lto_motor = 0x7f1104c7;
    public final static int lv_module = 0x7f1104c8;
    public final static int m2c_out1 = 0x7f1104c9;
    public final static int m2c_out2 = 0x7f1104ca;
    public final static int m2c_programmable_contacts_above_threshold = 0x7f1104cb;
    public final static int m2c_programmable_contacts_reached_max_service_life = 0x7f1104cc;
    public final static int magnitude_order = 0x7f1104cd;
    public final static int mail_not_configured = 0x7f1104ce;
    public final static int main_sector = 0x7f1104cf;
    public final static int maint_tutorial = 0x7f1104d0;
    public final static int maintenance = 0x7f1104d1;
    public final static int maintenance_data = 0x7f1104d2;
    public final static int maintenance_overdue = 0x7f1104d3;
    public final static int maintenance_program_tutorial = 0x7f1104d4;
    public final static int maintenance_reminder = 0x7f1104d5;
    public final static int maintenance_support = 0x7f1104d6;
    public final static int maintenance_txt = 0x7f1104d7;
    public final static int major_external_session_disconnected = 0x7f1104d8;
    public final static int major_internal_failure = 0x7f1104d9;
    public final static int major_internal_session_disconnected = 0x7f1104da;
    public final static int major_vigi_disconnected = 0x7f1104db;
    public final static int manage_fallback = 0x7f1104dc;
    public final static int manage_fallback_dialog_message = 0x7f1104dd;
    public final static int manu_remote = 0x7f1104de;
    public final static int manual = 0x7f1104df;
    public final static int manual_help_descr = 0x7f1104e0;
    public final static int manufacturer = 0x7f1104e1;
    public final static int manufacturer_maintenance = 0x7f1104e2;
    public final static int manufacturer_maintenance_performed = 0x7f1104e3;
    public final static int manufacturer_maintenance_within_three_month = 0x7f1104e4;
    public final static int masterpact_mtz = 0x7f1104e5;
    public final static int masterpact_mtz_licence_title = 0x7f1104e6;
    /**
     * max_exceeded is 0x7f1104e9, three above the field before it at 0x7f1104e6, so 0x7f1104e7 and
     * 0x7f1104e8 are unused.
     */
    public final static int max_exceeded = 0x7f1104e9;
    public final static int max_value = 0x7f1104ea;
    public final static int maybe_led_not_reset = 0x7f1104eb;
    public final static int mechanical = 0x7f1104ec;
    public final static int mechanical_pushbutton = 0x7f1104ed;
    /**
     * message_change_edition_group at 0x7f1104f4 is seven above mechanical_pushbutton at
     * 0x7f1104ed, leaving six values, 0x7f1104ee to 0x7f1104f3, without a field.
     */
    public final static int message_change_edition_group = 0x7f1104f4;
    public final static int met_prot_malfunction2 = 0x7f1104f5;
    public final static int met_prot_malfunction3 = 0x7f1104f6;
    public final static int metering_data = 0x7f1104f7;
    public final static int metering_max = 0x7f1104f8;
    public final static int metering_min = 0x7f1104f9;
    public final static int metering_peak = 0x7f1104fa;
    public final static int mfg_preventive_maintaince_program = 0x7f1104fb;
    public final static int mhc = 0x7f1104fc;
    public final static int micro_logic_service_life_below_alarm_threshold = 0x7f1104fd;
    public final static int micro_logic_service_life_reached_max_life = 0x7f1104fe;
    public final static int micrologic = 0x7f1104ff;
    public final static int micrologic_internal_failure_sub_detail = 0x7f110500;
    public final static int micrologic_self_diagnostic_sub_detail = 0x7f110501;
    public final static int milli_seconds = 0x7f110502;
    public final static int min_max = 0x7f110503;
    public final static int min_value = 0x7f110504;
    /**
     * The eleven minor_ fields fill 0x7f110505 to 0x7f11050f with no hole.
     * minor_internal_battery_low precedes minor_internal_failure because b is below f.
     */
    public final static int minor_ble_out_of_service = 0x7f110505;
    public final static int minor_control_unit_self_test = 0x7f110506;
    public final static int minor_fallback_active = 0x7f110507;
    public final static int minor_fallback_protection = 0x7f110508;
    public final static int minor_fw_internal_error = 0x7f110509;
    public final static int minor_internal_battery_low = 0x7f11050a;
    public final static int minor_internal_failure = 0x7f11050b;
    public final static int minor_measurement_failure = 0x7f11050c;
    public final static int minor_memory_full = 0x7f11050d;
    public final static int minor_out_of_service = 0x7f11050e;
    public final static int minor_zigbee_out_of_service = 0x7f11050f;
    public final static int minus = 0x7f110510;
    public final static int minutes = 0x7f110511;
    public final static int missing_registration_title = 0x7f110512;
    public final static int mj_time_trip = 0x7f110513;
    /**
     * mn at 0x7f110514 precedes mn_auto_diagnok_id at 0x7f110515 because a name that is a prefix
     * of another sorts first.
     */
    public final static int mn = 0x7f110514;
    public final static int mn_auto_diagnok_id = 0x7f110515;
    public final static int mn_lost_com_id = 0x7f110516;
    public final static int mn_not_detected_id = 0x7f110517;
    public final static int mn_under_voltage_release_operation_counter_above_alarm_threshold = 0x7f110518;
    public final static int mn_under_voltage_release_reached_max_number_of_operations = 0x7f110519;
    public final static int mode = 0x7f11051a;
    public final static int mode_breaker = 0x7f11051b;
    public final static int mode_diagnostic = 0x7f11051c;
    public final static int mode_local = 0x7f11051d;
    public final static int mode_manu = 0x7f11051e;
    public final static int mode_reverse_power = 0x7f11051f;
    public final static int model = 0x7f110520;
    public final static int modify_in_progress = 0x7f110521;
    public final static int modify_settings = 0x7f110522;
    public final static int module_conflict = 0x7f110523;
    /**
     * month (0x7f110524) and months (0x7f110525) are adjacent because one name extends the other;
     * day and days at 0x7f110266 and 0x7f110267, and second and seconds at 0x7f11073d and
     * 0x7f11073e, follow the same rule.
     */
    public final static int month = 0x7f110524;
    public final static int months = 0x7f110525;
    public final static int more_events_available = 0x7f110526;
    public final static int motor_jam_lr = 0x7f110527;
    /**
     * msg_close_not_ready is 0x7f11052a, three above motor_jam_lr at 0x7f110527, so 0x7f110528 and
     * 0x7f110529 have no field.
     */
    public final static int msg_close_not_ready = 0x7f11052a;
    /**
     * mtrl_chip_close_icon_content_description at 0x7f110544 is 26 above the field before it,
     * leaving the 25 values 0x7f11052b to 0x7f110543 unused.
     */
    public final static int mtrl_chip_close_icon_content_description = 0x7f110544;
    /**
     * The value here, 0x7f110566, is 34 above 0x7f110544 on the line before. The 33 values
     * 0x7f110545 to 0x7f110565 have no field, the longest such run up to this point.
     */
    public final static int mtz_dashboard = 0x7f110566;
    public final static int mu_action_close = 0x7f110567;
    public final static int mu_danger_dlg_message = 0x7f110568;
    /**
     * mx1 is 0x7f110569 and mx2 is 0x7f11056a, and mx2_auto_diagnok_id follows at 0x7f11056b
     * because mx2 is its prefix.
     */
    public final static int mx1 = 0x7f110569;
    public final static int mx2 = 0x7f11056a;
    public final static int mx2_auto_diagnok_id = 0x7f11056b;
    public final static int mx2_lost_com_id = 0x7f11056c;
    public final static int mx2_voltage_release_operation_counter_above_alarm_threshold = 0x7f11056d;
    public final static int mx2_voltage_release_reached_max_number_of_operations = 0x7f11056e;
    public final static int mx_two_oping_rels_mlfn = 0x7f11056f;
    public final static int my_assistants = 0x7f110570;
    public final static int my_schneider = 0x7f110571;
    public final static int my_schneider_playstore = 0x7f110572;
    public final static int my_settings = 0x7f110573;
    public final static int na = 0x7f110574;
    public final static int nav_erms_force_unlock_item = 0x7f110575;
    public final static int nav_erms_short_item = 0x7f110576;
    public final static int network = 0x7f110577;
    public final static int network_frequency = 0x7f110578;
    public final static int network_frequency_value = 0x7f110579;
    public final static int new_capture = 0x7f11057a;
    public final static int new_password = 0x7f11057b;
    public final static int new_step_after_charge = 0x7f11057c;
    public final static int next_btn = 0x7f11057d;
    public final static int next_maintenance = 0x7f11057e;
    public final static int next_recommended_maintenance = 0x7f11057f;
    public final static int nfc_breaker_info_btn = 0x7f110580;
    public final static int nfc_cap = 0x7f110581;
    /**
     * The five nfc_error_ fields take 0x7f110582 to 0x7f110586. nfc_error_submit_failure,
     * nfc_error_submit_rejected and nfc_error_submit_unauthorized are ordered by f, r and u.
     */
    public final static int nfc_error_area_not_ready_for_read = 0x7f110582;
    public final static int nfc_error_missing_pocket_battery = 0x7f110583;
    public final static int nfc_error_submit_failure = 0x7f110584;
    public final static int nfc_error_submit_rejected = 0x7f110585;
    public final static int nfc_error_submit_unauthorized = 0x7f110586;
    public final static int nfc_mal2 = 0x7f110587;
    public final static int nfc_mal3 = 0x7f110588;
    public final static int nfc_not_available = 0x7f110589;
    public final static int nfc_reading_error = 0x7f11058a;
    public final static int nfc_request_msg = 0x7f11058b;
    public final static int nfc_request_title = 0x7f11058c;
    public final static int nfc_trip_choice_btn = 0x7f11058d;
    public final static int ninety_percent = 0x7f11058e;
    /**
     * no is 0x7f11058f and no_btn is 0x7f110595; no_alarm_history (0x7f110590) precedes no_alarms
     * because underscore (0x5f) is below s (0x73) after no_alarm.
     */
    public final static int no = 0x7f11058f;
    public final static int no_alarm_history = 0x7f110590;
    public final static int no_alarms = 0x7f110591;
    public final static int no_application = 0x7f110592;
    public final static int no_battery_detected = 0x7f110593;
    public final static int no_browser_available = 0x7f110594;
    public final static int no_btn = 0x7f110595;
    public final static int no_change_found = 0x7f110596;
    public final static int no_data = 0x7f110597;
    public final static int no_data_available = 0x7f110598;
    public final static int no_devices_found = 0x7f110599;
    public final static int no_email_intent = 0x7f11059a;
    public final static int no_harmonic_capture = 0x7f11059b;
    public final static int no_history = 0x7f11059c;
    public final static int no_last_case_found = 0x7f11059d;
    public final static int no_load_profile = 0x7f11059e;
    public final static int no_maintenance = 0x7f11059f;
    public final static int no_more_data_available = 0x7f1105a0;
    public final static int no_password = 0x7f1105a1;
    public final static int no_settings = 0x7f1105a2;
    public final static int no_thanks_btn = 0x7f1105a3;
    public final static int no_trip = 0x7f1105a4;
    public final static int no_waveform = 0x7f1105a5;
    public final static int not_exit_in_bu = 0x7f1105a6;
    public final static int not_ready_to_close = 0x7f1105a7;
    public final static int not_schnei_license = 0x7f1105a8;
    public final static int not_sure = 0x7f1105a9;
    public final static int not_valid_device = 0x7f1105aa;
    public final static int note_text = 0x7f1105ab;
    public final static int notice = 0x7f1105ac;
    public final static int novatest = 0x7f1105ad;
    /**
     * The 23 nt_case1_ fields fill 0x7f1105ae to 0x7f1105c4 with no hole, grouped by sub1, sub2
     * and sub3 because the digit after sub decides the order first.
     */
    public final static int nt_case1_sub1_detail = 0x7f1105ae;
    public final static int nt_case1_sub1_mn = 0x7f1105af;
    public final static int nt_case1_sub1_mx1 = 0x7f1105b0;
    public final static int nt_case1_sub1_mx1_mx2 = 0x7f1105b1;
    public final static int nt_case1_sub1_mx2 = 0x7f1105b2;
    public final static int nt_case1_sub2_detail1 = 0x7f1105b3;
    public final static int nt_case1_sub2_detail2 = 0x7f1105b4;
    public final static int nt_case1_sub2_detail3 = 0x7f1105b5;
    public final static int nt_case1_sub2_detail4 = 0x7f1105b6;
    public final static int nt_case1_sub2_mn = 0x7f1105b7;
    public final static int nt_case1_sub2_mx1 = 0x7f1105b8;
    public final static int nt_case1_sub2_mx2 = 0x7f1105b9;
    public final static int nt_case1_sub3_detail1 = 0x7f1105ba;
    public final static int nt_case1_sub3_detail2 = 0x7f1105bb;
    public final static int nt_case1_sub3_detail3 = 0x7f1105bc;
    public final static int nt_case1_sub3_detail4 = 0x7f1105bd;
    public final static int nt_case1_sub3_local_remote = 0x7f1105be;
    public final static int nt_case1_sub3_local_remote_note = 0x7f1105bf;
    public final static int nt_case1_sub3_mn = 0x7f1105c0;
    public final static int nt_case1_sub3_mx1_mx2 = 0x7f1105c1;
    public final static int nt_case1_sub3_note1_2 = 0x7f1105c2;
    public final static int nt_case1_sub3_opening_order = 0x7f1105c3;
    public final static int nt_case1_sub3_root_cause = 0x7f1105c4;
    /**
     * nt_message (0x7f1105c5) precedes nt_message_mn and the mx names. nt_message_mx1_mx2
     * (0x7f1105c8) lies between nt_message_mx1 and nt_message_mx2 because mx1 is its prefix and 1
     * is below 2.
     */
    public final static int nt_message = 0x7f1105c5;
    public final static int nt_message_mn = 0x7f1105c6;
    public final static int nt_message_mx1 = 0x7f1105c7;
    public final static int nt_message_mx1_mx2 = 0x7f1105c8;
    public final static int nt_message_mx2 = 0x7f1105c9;
    public final static int nt_message_no_cause = 0x7f1105ca;
    /**
     * number_four, number_one, number_three and number_two take 0x7f1105cb to 0x7f1105ce in
     * alphabetical order, so number_one at 0x7f1105cc is above number_four at 0x7f1105cb.
     */
    public final static int number_four = 0x7f1105cb;
    public final static int number_one = 0x7f1105cc;
    public final static int number_three = 0x7f1105cd;
    public final static int number_two = 0x7f1105ce;
    public final static int occurred = 0x7f1105cf;
    public final static int odd = 0x7f1105d0;
    public final static int off = 0x7f1105d1;
    public final static int ok_btn = 0x7f1105d2;
    public final static int old_app_dir = 0x7f1105d3;
    public final static int old_crash_log = 0x7f1105d4;
    public final static int old_value = 0x7f1105d5;
    public final static int on = 0x7f1105d6;
    /**
     * one is 0x7f1105d7, while two is 0x7f11081d, three 0x7f1107cf and four 0x7f110346. Their
     * numeric order follows the spelling of the words, not the numbers they name.
     */
    public final static int one = 0x7f1105d7;
    public final static int one_alarm_history_mail_subject = 0x7f1105d8;
    public final static int one_occurred = 0x7f1105d9;
    public final static int one_twenty = 0x7f1105da;
    public final static int one_twenty_percentage = 0x7f1105db;
    public final static int one_zero_five_percentage = 0x7f1105dc;
    /**
     * open (0x7f1105dd) and the five open_ names after it run to 0x7f1105e2, while close and its
     * nine close_ names cover 0x7f1101dc to 0x7f1101e5. open minus close is 0x401 but open_state
     * minus close_state is 0x3fd, so matching names are not a fixed distance apart.
     */
    public final static int open = 0x7f1105dd;
    public final static int open_breaker = 0x7f1105de;
    public final static int open_not_ready = 0x7f1105df;
    public final static int open_order_executed = 0x7f1105e0;
    public final static int open_ready = 0x7f1105e1;
    public final static int open_state = 0x7f1105e2;
    public final static int opening_failure_message = 0x7f1105e3;
    public final static int operate_and_trip_on_overload_help = 0x7f1105e4;
    public final static int operate_trip_overload = 0x7f1105e5;
    public final static int operate_trip_overload_detail_alarm = 0x7f1105e6;
    public final static int operate_trip_overload_detail_notice = 0x7f1105e7;
    public final static int operate_trip_overload_detail_ok = 0x7f1105e8;
    public final static int operation_counters = 0x7f1105e9;
    public final static int optional_protection_check_supply_v = 0x7f1105ea;
    public final static int optional_protection_note = 0x7f1105eb;
    public final static int order_failed = 0x7f1105ec;
    public final static int os_version = 0x7f1105ed;
    public final static int oth_prot_trip = 0x7f1105ee;
    public final static int other_assistants = 0x7f1105ef;
    public final static int other_occurrence = 0x7f1105f0;
    public final static int other_occurrences = 0x7f1105f1;
    public final static int other_protection_failure_id = 0x7f1105f2;
    public final static int out_btn = 0x7f1105f3;
    /**
     * over_frequency and its six suffixed names take 0x7f1105f4 to 0x7f1105fa. The under_frequency
     * group uses the same six suffixes in the same order, so each matching pair differs by 0x23b.
     */
    public final static int over_frequency = 0x7f1105f4;
    public final static int over_frequency_investigation = 0x7f1105f5;
    public final static int over_frequency_operate = 0x7f1105f6;
    public final static int over_frequency_possible_cause = 0x7f1105f7;
    public final static int over_frequency_recommendations = 0x7f1105f8;
    public final static int over_frequency_start = 0x7f1105f9;
    public final static int over_frequency_trip = 0x7f1105fa;
    public final static int over_phs3_oper = 0x7f1105fb;
    public final static int over_phs3_start = 0x7f1105fc;
    public final static int over_phs_oper = 0x7f1105fd;
    public final static int over_phs_start = 0x7f1105fe;
    public final static int over_under_3v = 0x7f1105ff;
    public final static int over_under_freq = 0x7f110600;
    public final static int over_under_v = 0x7f110601;
    /**
     * over_voltage_591 and over_voltage_592 are 0x7f110602 and 0x7f110603; v_591 and v_592 at
     * 0x7f110866 and 0x7f110867, and fifty_nine_one and fifty_nine_two at 0x7f110324 and
     * 0x7f110325, are separate fields with their own values.
     */
    public final static int over_voltage_591 = 0x7f110602;
    public final static int over_voltage_592 = 0x7f110603;
    public final static int over_voltage_note = 0x7f110604;
    public final static int over_voltage_possible_cause = 0x7f110605;
    public final static int over_voltage_recommendation = 0x7f110606;
    public final static int over_voltage_v591_title = 0x7f110607;
    public final static int over_voltage_v592_title = 0x7f110608;
    public final static int over_voltage_voltage_ok = 0x7f110609;
    public final static int overdue_since = 0x7f11060a;
    public final static int overload_alarm = 0x7f11060b;
    public final static int overload_confirmed = 0x7f11060c;
    public final static int overload_thermal_49 = 0x7f11060d;
    public final static int override_text = 0x7f11060e;
    public final static int overview = 0x7f11060f;
    public final static int overwritten_success = 0x7f110610;
    public final static int ovr_3phs_trip = 0x7f110611;
    public final static int ovr_phs_trip = 0x7f110612;
    /**
     * The nine parameters_protection_trip_ fields take 0x7f110613 to 0x7f11061b;
     * parameters_protection_trip_subtitle falls between ir and tg because s is between i and t.
     */
    public final static int parameters_protection_trip_beh = 0x7f110613;
    public final static int parameters_protection_trip_crv = 0x7f110614;
    public final static int parameters_protection_trip_dt = 0x7f110615;
    public final static int parameters_protection_trip_ig = 0x7f110616;
    public final static int parameters_protection_trip_ir = 0x7f110617;
    public final static int parameters_protection_trip_subtitle = 0x7f110618;
    public final static int parameters_protection_trip_tg = 0x7f110619;
    public final static int parameters_protection_trip_tr = 0x7f11061a;
    public final static int parameters_protection_trip_tsd = 0x7f11061b;
    public final static int parts_to_maintain = 0x7f11061c;
    public final static int password = 0x7f11061d;
    public final static int password_details = 0x7f11061e;
    public final static int password_do_not_match = 0x7f11061f;
    public final static int password_length = 0x7f110620;
    public final static int password_management = 0x7f110621;
    public final static int password_message = 0x7f110622;
    public final static int password_toggle_content_description = 0x7f110623;
    public final static int password_written_success = 0x7f110624;
    public final static int path_password_eye = 0x7f110625;
    public final static int path_password_eye_mask_strike_through = 0x7f110626;
    public final static int path_password_eye_mask_visible = 0x7f110627;
    public final static int path_password_strike_through = 0x7f110628;
    public final static int peak_value = 0x7f110629;
    public final static int pending_message = 0x7f11062a;
    public final static int percent = 0x7f11062b;
    public final static int percent_s = 0x7f11062c;
    public final static int percentage = 0x7f11062d;
    public final static int percentage_load = 0x7f11062e;
    public final static int percentage_of_time = 0x7f11062f;
    public final static int performed_by = 0x7f110630;
    public final static int periodic_license = 0x7f110631;
    public final static int permission_custom_file = 0x7f110632;
    public final static int perpetual_license = 0x7f110633;
    /**
     * phase_1, phase_12, phase_123 and phase_13 take 0x7f110634 to 0x7f110637 before phase_2 at
     * 0x7f110638, because each shorter digit string is a prefix of a longer one and 2 is below 3.
     */
    public final static int phase_1 = 0x7f110634;
    public final static int phase_12 = 0x7f110635;
    public final static int phase_123 = 0x7f110636;
    public final static int phase_13 = 0x7f110637;
    public final static int phase_2 = 0x7f110638;
    public final static int phase_23 = 0x7f110639;
    public final static int phase_3 = 0x7f11063a;
    public final static int phase_all = 0x7f11063b;
    public final static int phase_avg = 0x7f11063c;
    public final static int phase_neutral = 0x7f11063d;
    public final static int phase_rotation = 0x7f11063e;
    public final static int phase_unbalance = 0x7f11063f;
    public final static int phase_unbalance_46 = 0x7f110640;
    public final static int phone_model = 0x7f110641;
    public final static int pioc1_g_trip_id = 0x7f110642;
    public final static int please_scan_device = 0x7f110643;
    public final static int plus = 0x7f110644;
    /**
     * The 24 popup_ fields fill 0x7f110645 to 0x7f11065c with no hole; popup_disconnect_title
     * precedes popup_disconnected because underscore (0x5f) is below e (0x65).
     */
    public final static int popup_aeroplane_mode_msg = 0x7f110645;
    public final static int popup_aeroplane_mode_title = 0x7f110646;
    public final static int popup_cannot_engage = 0x7f110647;
    public final static int popup_connect_message = 0x7f110648;
    public final static int popup_connect_title = 0x7f110649;
    public final static int popup_connection_error = 0x7f11064a;
    public final static int popup_disconnect_message = 0x7f11064b;
    public final static int popup_disconnect_no_activity = 0x7f11064c;
    public final static int popup_disconnect_title = 0x7f11064d;
    public final static int popup_disconnected = 0x7f11064e;
    public final static int popup_disconnected_message = 0x7f11064f;
    public final static int popup_dual_settings_message = 0x7f110650;
    public final static int popup_dual_settings_title = 0x7f110651;
    public final static int popup_error_title = 0x7f110652;
    public final static int popup_force_unlock_empty = 0x7f110653;
    public final static int popup_inactivity_title = 0x7f110654;
    public final static int popup_info_title = 0x7f110655;
    public final static int popup_password_empty = 0x7f110656;
    public final static int popup_please_update = 0x7f110657;
    public final static int popup_rooted_message = 0x7f110658;
    public final static int popup_save_error_number = 0x7f110659;
    public final static int popup_save_interrupted = 0x7f11065a;
    public final static int popup_save_save_success = 0x7f11065b;
    public final static int popup_tablet_message = 0x7f11065c;
    public final static int position_breaker = 0x7f11065d;
    public final static int possible_cause = 0x7f11065e;
    public final static int possible_causes = 0x7f11065f;
    public final static int power = 0x7f110660;
    public final static int power_quality = 0x7f110661;
    public final static int power_restoration = 0x7f110662;
    public final static int power_restoration_title = 0x7f110663;
    public final static int power_sign = 0x7f110664;
    public final static int power_sign_direct = 0x7f110665;
    public final static int power_sign_inverted = 0x7f110666;
    public final static int power_tag_communication_lost = 0x7f110667;
    public final static int power_tag_disabled = 0x7f110668;
    public final static int power_up_phase = 0x7f110669;
    /**
     * presence_24v_power_supply at 0x7f110693 is 42 above power_up_phase at 0x7f110669. The 41
     * values 0x7f11066a to 0x7f110692 form the longest run without a field in the class.
     */
    public final static int presence_24v_power_supply = 0x7f110693;
    public final static int presume_electrical_fault = 0x7f110694;
    public final static int prev_btn = 0x7f110695;
    public final static int previous_maintenance_details = 0x7f110696;
    public final static int previous_maintenance_period = 0x7f110697;
    public final static int productRef = 0x7f110698;
    public final static int product_data_sheet = 0x7f110699;
    public final static int product_maintenance_state = 0x7f11069a;
    public final static int product_sheet = 0x7f11069b;
    /**
     * promotional_update is 0x7f11069d and product_sheet before it is 0x7f11069b, leaving
     * 0x7f11069c without a field.
     */
    public final static int promotional_update = 0x7f11069d;
    /**
     * prot_not_accessible2 to prot_not_accessible5 take 0x7f11069e to 0x7f1106a1. Each value
     * equals 0x7f11069c plus the digit, which holds for these four fields only.
     */
    public final static int prot_not_accessible2 = 0x7f11069e;
    public final static int prot_not_accessible3 = 0x7f11069f;
    public final static int prot_not_accessible4 = 0x7f1106a0;
    public final static int prot_not_accessible5 = 0x7f1106a1;
    public final static int prot_set_change_com = 0x7f1106a2;
    public final static int prot_set_change_hmi = 0x7f1106a3;
    public final static int prot_type = 0x7f1106a4;
    public final static int protection_curve = 0x7f1106a5;
    public final static int protection_curve_edit = 0x7f1106a6;
    public final static int protection_set_one = 0x7f1106a7;
    public final static int protection_set_two = 0x7f1106a8;
    public final static int protection_settings = 0x7f1106a9;
    public final static int protections_inhibited = 0x7f1106aa;
    public final static int protections_settings_title = 0x7f1106ab;
    /**
     * purchase_btn is 0x7f1106ae, three above protections_settings_title at 0x7f1106ab, so
     * 0x7f1106ac and 0x7f1106ad have no field.
     */
    public final static int purchase_btn = 0x7f1106ae;
    /**
     * The 21 purchase_popup_ fields fill 0x7f1106af to 0x7f1106c3. For each name part before the
     * ending, bene, desc and sdesc come in that order because b is below d and d below s.
     */
    public final static int purchase_popup_epp_bene = 0x7f1106af;
    public final static int purchase_popup_epp_desc = 0x7f1106b0;
    public final static int purchase_popup_epp_sdesc = 0x7f1106b1;
    public final static int purchase_popup_erms_bene = 0x7f1106b2;
    public final static int purchase_popup_erms_desc = 0x7f1106b3;
    public final static int purchase_popup_erms_sdesc = 0x7f1106b4;
    public final static int purchase_popup_harmonic_bene = 0x7f1106b5;
    public final static int purchase_popup_harmonic_desc = 0x7f1106b6;
    public final static int purchase_popup_harmonic_sdesc = 0x7f1106b7;
    public final static int purchase_popup_moa_bene = 0x7f1106b8;
    public final static int purchase_popup_moa_desc = 0x7f1106b9;
    public final static int purchase_popup_moa_sdesc = 0x7f1106ba;
    public final static int purchase_popup_pra_bene = 0x7f1106bb;
    public final static int purchase_popup_pra_desc = 0x7f1106bc;
    public final static int purchase_popup_pra_sdesc = 0x7f1106bd;
    public final static int purchase_popup_title = 0x7f1106be;
    public final static int purchase_popup_website = 0x7f1106bf;
    public final static int purchase_popup_wfc_bene = 0x7f1106c0;
    public final static int purchase_popup_wfc_desc = 0x7f1106c1;
    public final static int purchase_popup_wfc_sdesc = 0x7f1106c2;
    public final static int purchase_popup_wfc_title = 0x7f1106c3;
    /**
     * The eight push_ fields take 0x7f1106c4 to 0x7f1106cb. push_button_failed and
     * push_button_pressed come first because b is below o and t after push_.
     */
    public final static int push_button_failed = 0x7f1106c4;
    public final static int push_button_pressed = 0x7f1106c5;
    public final static int push_off = 0x7f1106c6;
    public final static int push_on = 0x7f1106c7;
    public final static int push_test = 0x7f1106c8;
    public final static int push_to_close = 0x7f1106c9;
    public final static int push_to_open = 0x7f1106ca;
    public final static int push_to_trip_g_alm_id = 0x7f1106cb;
    public final static int quit = 0x7f1106cc;
    public final static int random_int = 0x7f1106cd;
    public final static int rated_voltage = 0x7f1106ce;
    public final static int reactive = 0x7f1106cf;
    public final static int ready_led_blinks_sub_detail = 0x7f1106d0;
    public final static int ready_led_does_not_blink_sub_detail = 0x7f1106d1;
    public final static int ready_to_close = 0x7f1106d2;
    public final static int reapply_btn = 0x7f1106d3;
    public final static int reason = 0x7f1106d4;
    public final static int reclose_of_breaker_sub_detail = 0x7f1106d5;
    public final static int recommendation_label = 0x7f1106d6;
    public final static int recommendations_power_restoration = 0x7f1106d7;
    public final static int remote = 0x7f1106d8;
    public final static int remote_breaker_control = 0x7f1106d9;
    public final static int remote_local_wired_status_is_loss = 0x7f1106da;
    public final static int remote_prot_enable = 0x7f1106db;
    public final static int request_rejected = 0x7f1106dc;
    public final static int required_fields = 0x7f1106dd;
    /**
     * reset opens the 14 names from reset to reset_voltages, 0x7f1106de to 0x7f1106eb, with no
     * hole; reset_min_max_current precedes reset_min_max_power because c is below p.
     */
    public final static int reset = 0x7f1106de;
    public final static int reset_counters = 0x7f1106df;
    public final static int reset_currents = 0x7f1106e0;
    public final static int reset_curve = 0x7f1106e1;
    public final static int reset_frequency = 0x7f1106e2;
    public final static int reset_harmonics = 0x7f1106e3;
    public final static int reset_min_max_current = 0x7f1106e4;
    public final static int reset_min_max_power = 0x7f1106e5;
    public final static int reset_password = 0x7f1106e6;
    public final static int reset_power = 0x7f1106e7;
    public final static int reset_power_factor = 0x7f1106e8;
    public final static int reset_str = 0x7f1106e9;
    public final static int reset_thermal_mem = 0x7f1106ea;
    public final static int reset_voltages = 0x7f1106eb;
    public final static int restart_motor = 0x7f1106ec;
    /**
     * rev_pow_trip at 0x7f1106f8 is twelve above restart_motor at 0x7f1106ec, so the eleven values
     * 0x7f1106ed to 0x7f1106f7 have no field.
     */
    public final static int rev_pow_trip = 0x7f1106f8;
    public final static int rev_pwr_operate = 0x7f1106f9;
    public final static int rev_pwr_start = 0x7f1106fa;
    /**
     * reverse (0x7f1106fb) is followed by the four reverse32_ names at 0x7f1106fc to 0x7f1106ff,
     * and only then by reverse_ansi at 0x7f110700, because the digit 3 (0x33) is below underscore
     * (0x5f).
     */
    public final static int reverse = 0x7f1106fb;
    public final static int reverse32_licence_bene = 0x7f1106fc;
    public final static int reverse32_licence_desc = 0x7f1106fd;
    public final static int reverse32_licence_sdesc = 0x7f1106fe;
    public final static int reverse32_licence_title = 0x7f1106ff;
    public final static int reverse_ansi = 0x7f110700;
    public final static int reverse_directional_over_current_operate = 0x7f110701;
    public final static int reverse_directional_over_current_start = 0x7f110702;
    public final static int reverse_directional_over_current_trip = 0x7f110703;
    public final static int reverse_power = 0x7f110704;
    public final static int reverse_power_32p = 0x7f110705;
    /**
     * reverse_power_possible_cause1 to cause4 take 0x7f110706 to 0x7f110709, and note1 to note3
     * follow at 0x7f11070a to 0x7f11070c, because c is below n.
     */
    public final static int reverse_power_possible_cause1 = 0x7f110706;
    public final static int reverse_power_possible_cause2 = 0x7f110707;
    public final static int reverse_power_possible_cause3 = 0x7f110708;
    public final static int reverse_power_possible_cause4 = 0x7f110709;
    public final static int reverse_power_possible_note1 = 0x7f11070a;
    public final static int reverse_power_possible_note2 = 0x7f11070b;
    public final static int reverse_power_possible_note3 = 0x7f11070c;
    public final static int reverse_power_short = 0x7f11070d;
    public final static int reverse_power_title = 0x7f11070e;
    public final static int review = 0x7f11070f;
    public final static int review_message = 0x7f110710;
    public final static int rms_phase_to_neutral_v1n = 0x7f110711;
    public final static int rms_phase_to_neutral_v2n = 0x7f110712;
    public final static int rms_phase_to_neutral_v3n = 0x7f110713;
    public final static int rms_phase_to_phase_subtitle = 0x7f110714;
    public final static int rms_phase_to_phase_unbalance_subtitle = 0x7f110715;
    public final static int rms_phase_to_phase_v12 = 0x7f110716;
    public final static int rms_phase_to_phase_v23 = 0x7f110717;
    public final static int rms_phase_to_phase_v31 = 0x7f110718;
    public final static int rms_voltage = 0x7f110719;
    public final static int roboto_black = 0x7f11071a;
    public final static int roboto_condensed = 0x7f11071b;
    public final static int roboto_light = 0x7f11071c;
    public final static int roboto_medium = 0x7f11071d;
    public final static int roboto_regular = 0x7f11071e;
    public final static int roboto_thin = 0x7f11071f;
    public final static int rp = 0x7f110720;
    public final static int rp_inhib = 0x7f110721;
    public final static int running_booloader_mode = 0x7f110722;
    public final static int save = 0x7f110723;
    public final static int save_header_text = 0x7f110724;
    public final static int save_progress_text = 0x7f110725;
    public final static int save_text = 0x7f110726;
    public final static int saved_on = 0x7f110727;
    public final static int saved_setting_title = 0x7f110728;
    public final static int saved_success = 0x7f110729;
    /**
     * scan_again is 0x7f11072b and saved_success before it is 0x7f110729, leaving 0x7f11072a
     * without a field.
     */
    public final static int scan_again = 0x7f11072b;
    public final static int scan_my_device = 0x7f11072c;
    public final static int scanning = 0x7f11072d;
    public final static int sch_sev_license = 0x7f11072e;
    public final static int schneider_website_url = 0x7f11072f;
    public final static int screen_wireless_malfunction2 = 0x7f110730;
    public final static int screen_wireless_malfunction3 = 0x7f110731;
    public final static int sd_txxs_time_alm_id = 0x7f110732;
    public final static int sdcard_folder = 0x7f110733;
    public final static int sde = 0x7f110734;
    public final static int sdt95_alm_id = 0x7f110735;
    public final static int sdt_g_trip_id = 0x7f110736;
    public final static int sdtam_alarm_id = 0x7f110737;
    public final static int sdtxxs = 0x7f110738;
    public final static int seanalytics_app_name = 0x7f110739;
    /**
     * search_menu_title is 0x7f11073b, two above the field before it at 0x7f110739, so 0x7f11073a
     * is unused.
     */
    public final static int search_menu_title = 0x7f11073b;
    public final static int sec = 0x7f11073c;
    public final static int second = 0x7f11073d;
    public final static int seconds = 0x7f11073e;
    public final static int seconds_before = 0x7f11073f;
    public final static int seconds_before_trip = 0x7f110740;
    public final static int secound_force_digital_erms_unlocked = 0x7f110741;
    /**
     * select_all at 0x7f11074b is ten above secound_force_digital_erms_unlocked at 0x7f110741, so
     * the nine values 0x7f110742 to 0x7f11074a have no field.
     */
    public final static int select_all = 0x7f11074b;
    public final static int select_files = 0x7f11074c;
    public final static int select_led = 0x7f11074d;
    public final static int select_possible_case = 0x7f11074e;
    /**
     * select_possible_case (0x7f11074e) precedes select_possible_case1 to select_possible_case4 at
     * 0x7f11074f to 0x7f110752. Here the value is 0x7f11074e plus the digit, for these five names
     * only.
     */
    public final static int select_possible_case1 = 0x7f11074f;
    public final static int select_possible_case2 = 0x7f110750;
    public final static int select_possible_case3 = 0x7f110751;
    public final static int select_possible_case4 = 0x7f110752;
    public final static int self_diagnostic_case1_sub2_detail = 0x7f110753;
    public final static int self_diagnostic_case1_sub3_detail1 = 0x7f110754;
    public final static int self_diagnostic_case1_sub3_detail2 = 0x7f110755;
    public final static int send = 0x7f110756;
    public final static int send_by_mail = 0x7f110757;
    public final static int serial_number = 0x7f110758;
    public final static int server_error_msg = 0x7f110759;
    public final static int service_life = 0x7f11075a;
    public final static int serviced_by = 0x7f11075b;
    public final static int session_closed_by_cu = 0x7f11075c;
    public final static int session_recovered_failed = 0x7f11075d;
    public final static int session_recovered_successfully = 0x7f11075e;
    public final static int session_recovery_in_progress = 0x7f11075f;
    public final static int session_recovery_wait_msg = 0x7f110760;
    public final static int set_no_password = 0x7f110761;
    public final static int set_password = 0x7f110762;
    public final static int set_phones_datetime = 0x7f110763;
    /**
     * setting_group (0x7f110764) is followed by setting_group_a, setting_group_b,
     * setting_group_full and setting_group_label at 0x7f110765 to 0x7f110768, in alphabetical
     * order of the part after the underscore.
     */
    public final static int setting_group = 0x7f110764;
    public final static int setting_group_a = 0x7f110765;
    public final static int setting_group_b = 0x7f110766;
    public final static int setting_group_full = 0x7f110767;
    public final static int setting_group_label = 0x7f110768;
    public final static int setting_name = 0x7f110769;
    public final static int setting_name_exist = 0x7f11076a;
    public final static int setting_synchronised = 0x7f11076b;
    public final static int settings = 0x7f11076c;
    public final static int settings_applied_checked = 0x7f11076d;
    public final static int settings_applied_ul = 0x7f11076e;
    public final static int settings_canceled = 0x7f11076f;
    public final static int settings_lost_text = 0x7f110770;
    public final static int settings_not_synchronised = 0x7f110771;
    public final static int settings_rejected = 0x7f110772;
    public final static int settings_submitted = 0x7f110773;
    public final static int settings_submitted_checked = 0x7f110774;
    public final static int settings_submitted_checked_ok = 0x7f110775;
    /**
     * sh_time_operate, sh_time_start and sh_time_trip are 0x7f110776 to 0x7f110778, while
     * lg_time_operate to lg_time_trip, with an extra prealarm entry, hold 0x7f110488 to
     * 0x7f11048b. Matching suffixes differ by 0x2ee for operate but 0x2ed for trip.
     */
    public final static int sh_time_operate = 0x7f110776;
    public final static int sh_time_start = 0x7f110777;
    public final static int sh_time_trip = 0x7f110778;
    public final static int share = 0x7f110779;
    public final static int short_circuit = 0x7f11077a;
    public final static int short_time = 0x7f11077b;
    public final static int short_time_counter = 0x7f11077c;
    public final static int short_time_protection = 0x7f11077d;
    public final static int show_all = 0x7f11077e;
    public final static int show_btn = 0x7f11077f;
    public final static int show_detail = 0x7f110780;
    public final static int simulated = 0x7f110781;
    public final static int sit = 0x7f110782;
    public final static int sit_full = 0x7f110783;
    public final static int slash = 0x7f110784;
    public final static int slidingwindow_current = 0x7f110785;
    public final static int slidingwindow_power = 0x7f110786;
    public final static int small_thd = 0x7f110787;
    public final static int smartphone = 0x7f110788;
    public final static int sort_by_seq_nb = 0x7f110789;
    public final static int space = 0x7f11078a;
    public final static int splash_option_switch_automation = 0x7f11078b;
    public final static int splash_option_switch_mockTcp = 0x7f11078c;
    public final static int splash_option_switch_sniffer = 0x7f11078d;
    public final static int spring_charging_function = 0x7f11078e;
    public final static int spring_charging_high1 = 0x7f11078f;
    public final static int spring_charging_med1 = 0x7f110790;
    public final static int spring_state_breaker = 0x7f110791;
    public final static int stackversion = 0x7f110792;
    public final static int standard = 0x7f110793;
    public final static int standard_maintenance = 0x7f110794;
    public final static int standard_maintenance_performed = 0x7f110795;
    public final static int standard_maintenance_within_one_month = 0x7f110796;
    public final static int start = 0x7f110797;
    public final static int start_up_phase = 0x7f110798;
    public final static int starting_phase = 0x7f110799;
    public final static int state_breaker_title = 0x7f11079a;
    public final static int station_name = 0x7f11079b;
    public final static int status_bar_notification_info_overflow = 0x7f11079c;
    public final static int stay_connected = 0x7f11079d;
    public final static int std = 0x7f11079e;
    public final static int std_enduser_maintenance_procedures = 0x7f11079f;
    public final static int steady_state_phase = 0x7f1107a0;
    public final static int step2_second_str = 0x7f1107a1;
    public final static int step_1_detail = 0x7f1107a2;
    public final static int step_2_detail = 0x7f1107a3;
    public final static int steps_to_access = 0x7f1107a4;
    public final static int sto = 0x7f1107a5;
    public final static int stop = 0x7f1107a6;
    public final static int storage = 0x7f1107a7;
    public final static int stptoc1_g_trip_id = 0x7f1107a8;
    public final static int sub_line = 0x7f1107a9;
    public final static int submit = 0x7f1107aa;
    public final static int submit_refused = 0x7f1107ab;
    public final static int success = 0x7f1107ac;
    public final static int syncbycommifx = 0x7f1107ad;
    public final static int syncbycommio = 0x7f1107ae;
    /**
     * t at 0x7f1107af precedes t_adv and the other t_ names up to t_v_min2 at 0x7f1107b7. These
     * all come before tag_lost at 0x7f1107b8 because underscore (0x5f) is below a (0x61).
     */
    public final static int t = 0x7f1107af;
    public final static int t_adv = 0x7f1107b0;
    public final static int t_f_max = 0x7f1107b1;
    public final static int t_f_min = 0x7f1107b2;
    public final static int t_reverse_power = 0x7f1107b3;
    public final static int t_v_max1 = 0x7f1107b4;
    public final static int t_v_max2 = 0x7f1107b5;
    public final static int t_v_min1 = 0x7f1107b6;
    public final static int t_v_min2 = 0x7f1107b7;
    public final static int tag_lost = 0x7f1107b8;
    public final static int tamper_guard_unlocked = 0x7f1107b9;
    public final static int tasks_to_performed = 0x7f1107ba;
    public final static int tasks_to_performed_desc = 0x7f1107bb;
    public final static int tci_battery_state = 0x7f1107bc;
    public final static int terms_condition_url = 0x7f1107bd;
    public final static int terms_of_use = 0x7f1107be;
    public final static int test_aborted_user = 0x7f1107bf;
    public final static int test_ground_and_vigi_trip = 0x7f1107c0;
    public final static int test_injection_on = 0x7f1107c1;
    public final static int test_mode = 0x7f1107c2;
    public final static int test_zsi_on = 0x7f1107c3;
    public final static int tesys_gv4 = 0x7f1107c4;
    public final static int text_screen_bluetooth = 0x7f1107c5;
    public final static int tg = 0x7f1107c6;
    public final static int tg_alarm = 0x7f1107c7;
    public final static int thd_rms = 0x7f1107c8;
    /**
     * thd_voltage_12, _1n, _23, _2n, _31 and _3n take 0x7f1107c9 to 0x7f1107ce. Each digit pair
     * sorts before its n form because digits (0x30 to 0x39) are below small n (0x6e).
     */
    public final static int thd_voltage_12 = 0x7f1107c9;
    public final static int thd_voltage_1n = 0x7f1107ca;
    public final static int thd_voltage_23 = 0x7f1107cb;
    public final static int thd_voltage_2n = 0x7f1107cc;
    public final static int thd_voltage_31 = 0x7f1107cd;
    public final static int thd_voltage_3n = 0x7f1107ce;
    public final static int three = 0x7f1107cf;
    public final static int tifw = 0x7f1107d0;
    public final static int time = 0x7f1107d1;
    public final static int time_difference = 0x7f1107d2;
    public final static int time_legend = 0x7f1107d3;
    public final static int tirv = 0x7f1107d4;
    /**
     * title opens the 20 names from title to title_previous_value, 0x7f1107d5 to 0x7f1107e8, with
     * no hole.
     */
    public final static int title = 0x7f1107d5;
    public final static int title_alarm_date = 0x7f1107d6;
    public final static int title_alarm_logbook = 0x7f1107d7;
    public final static int title_alarm_severity = 0x7f1107d8;
    public final static int title_alarm_short_name = 0x7f1107d9;
    public final static int title_alarm_status = 0x7f1107da;
    public final static int title_alarm_text = 0x7f1107db;
    public final static int title_alarm_time = 0x7f1107dc;
    public final static int title_charge_action = 0x7f1107dd;
    public final static int title_closing_conditions = 0x7f1107de;
    public final static int title_control_change = 0x7f1107df;
    public final static int title_data_name = 0x7f1107e0;
    public final static int title_moa = 0x7f1107e1;
    public final static int title_mode_change = 0x7f1107e2;
    public final static int title_new_value = 0x7f1107e3;
    public final static int title_open_close_cmd = 0x7f1107e4;
    public final static int title_opening_conditions = 0x7f1107e5;
    public final static int title_operate = 0x7f1107e6;
    public final static int title_operate_manually = 0x7f1107e7;
    public final static int title_previous_value = 0x7f1107e8;
    public final static int tjam = 0x7f1107e9;
    public final static int tls = 0x7f1107ea;
    /**
     * tnc_decline_msg at 0x7f1107ee is four above tls at 0x7f1107ea, so the three values
     * 0x7f1107eb to 0x7f1107ed have no field.
     */
    public final static int tnc_decline_msg = 0x7f1107ee;
    public final static int tnc_error_invalid_document = 0x7f1107ef;
    /**
     * to_be_performed at 0x7f1107f5 is six above tnc_error_invalid_document at 0x7f1107ef, leaving
     * the five values 0x7f1107f0 to 0x7f1107f4 unused.
     */
    public final static int to_be_performed = 0x7f1107f5;
    public final static int to_be_performed_desc = 0x7f1107f6;
    public final static int to_be_performed_in = 0x7f1107f7;
    public final static int toast_nfc_disabled = 0x7f1107f8;
    public final static int toast_nfc_enabled = 0x7f1107f9;
    public final static int tot_harmonic_dist = 0x7f1107fa;
    public final static int tot_load_timer = 0x7f1107fb;
    public final static int tr = 0x7f1107fc;
    public final static int tr_lab = 0x7f1107fd;
    public final static int transient_submit_caution_message1 = 0x7f1107fe;
    public final static int transient_submit_caution_message2 = 0x7f1107ff;
    public final static int transient_submit_caution_message3 = 0x7f110800;
    /**
     * trip opens 15 names, 0x7f110801 to 0x7f11080f, with no hole; trip_on_short_circuit precedes
     * its alarm, help, notice and ok forms because it is their prefix.
     */
    public final static int trip = 0x7f110801;
    public final static int trip_behavior = 0x7f110802;
    public final static int trip_context = 0x7f110803;
    public final static int trip_counter = 0x7f110804;
    public final static int trip_date = 0x7f110805;
    public final static int trip_mail_info = 0x7f110806;
    public final static int trip_on_short_circuit = 0x7f110807;
    public final static int trip_on_short_circuit_alarm = 0x7f110808;
    public final static int trip_on_short_circuit_help = 0x7f110809;
    public final static int trip_on_short_circuit_notice = 0x7f11080a;
    public final static int trip_on_short_circuit_ok = 0x7f11080b;
    public final static int trip_reset = 0x7f11080c;
    public final static int trip_snapshot = 0x7f11080d;
    public final static int trip_state = 0x7f11080e;
    public final static int trip_state_breaker = 0x7f11080f;
    public final static int try_again = 0x7f110810;
    public final static int try_again_erms = 0x7f110811;
    public final static int tsd = 0x7f110812;
    public final static int tsd_lbl = 0x7f110813;
    public final static int tunbal = 0x7f110814;
    public final static int tunbalStart = 0x7f110815;
    public final static int turn_on_nfc = 0x7f110816;
    public final static int twenty = 0x7f110817;
    public final static int twenty_four_volt_not_ready = 0x7f110818;
    public final static int twenty_four_volt_ready = 0x7f110819;
    public final static int twenty_percent = 0x7f11081a;
    /**
     * twenty_seven_one and twenty_seven_two are 0x7f11081b and 0x7f11081c; under_voltage_271 and
     * under_voltage_272 at 0x7f110836 and 0x7f110837, and v_271 and v_272 at 0x7f110864 and
     * 0x7f110865, are separate fields.
     */
    public final static int twenty_seven_one = 0x7f11081b;
    public final static int twenty_seven_two = 0x7f11081c;
    public final static int two = 0x7f11081d;
    public final static int type = 0x7f11081e;
    public final static int ui_module_authority = 0x7f11081f;
    public final static int ulti_self_operate = 0x7f110820;
    public final static int ulti_self_sellim_operate = 0x7f110821;
    public final static int ulti_self_trip = 0x7f110822;
    public final static int ulti_trip = 0x7f110823;
    public final static int unable_discover_services = 0x7f110824;
    public final static int unable_to_modify = 0x7f110825;
    public final static int unb_time_trip = 0x7f110826;
    public final static int unbalance_current_subtitle = 0x7f110827;
    public final static int und_3phs_trip = 0x7f110828;
    public final static int und_phs3_oper = 0x7f110829;
    public final static int und_phs3_start = 0x7f11082a;
    public final static int und_phs_oper = 0x7f11082b;
    public final static int und_phs_start = 0x7f11082c;
    public final static int und_phs_trip = 0x7f11082d;
    public final static int undef_alarm_id = 0x7f11082e;
    /**
     * under_frequency and its six suffixed names take 0x7f11082f to 0x7f110835. under_frequency
     * minus over_frequency is 0x7f11082f − 0x7f1105f4 = 0x23b, the same as for the two _trip
     * fields.
     */
    public final static int under_frequency = 0x7f11082f;
    public final static int under_frequency_investigation = 0x7f110830;
    public final static int under_frequency_operate = 0x7f110831;
    public final static int under_frequency_possible_cause = 0x7f110832;
    public final static int under_frequency_recommendations = 0x7f110833;
    public final static int under_frequency_start = 0x7f110834;
    public final static int under_frequency_trip = 0x7f110835;
    public final static int under_voltage_271 = 0x7f110836;
    public final static int under_voltage_272 = 0x7f110837;
    public final static int under_voltage_note = 0x7f110838;
    public final static int under_voltage_recommendation = 0x7f110839;
    public final static int under_voltage_v271_possible_cause = 0x7f11083a;
    public final static int under_voltage_v271_title = 0x7f11083b;
    public final static int under_voltage_v272_possible_cause = 0x7f11083c;
    public final static int under_voltage_v272_title = 0x7f11083d;
    public final static int under_voltage_voltage_ok = 0x7f11083e;
    public final static int understood_and_apply = 0x7f11083f;
    public final static int understood_and_reapply = 0x7f110840;
    public final static int unexpected_ife = 0x7f110841;
    public final static int unexpected_io1 = 0x7f110842;
    public final static int unexpected_io2 = 0x7f110843;
    public final static int unfreeze_btn = 0x7f110844;
    public final static int unit = 0x7f110845;
    public final static int unknown = 0x7f110846;
    public final static int unknown_error = 0x7f110847;
    public final static int unsupported_license = 0x7f110848;
    public final static int update_exit_msg = 0x7f110849;
    public final static int update_title_text = 0x7f11084a;
    public final static int updating = 0x7f11084b;
    public final static int upgrade_micrologic = 0x7f11084c;
    public final static int upgrade_mode = 0x7f11084d;
    public final static int usb = 0x7f11084e;
    public final static int usb_connected = 0x7f11084f;
    public final static int usb_device_not_recognized = 0x7f110850;
    public final static int use_ecoreach = 0x7f110851;
    public final static int use_nfc_cancel = 0x7f110852;
    public final static int use_nfc_check_submit = 0x7f110853;
    public final static int use_nfc_check_write = 0x7f110854;
    public final static int use_nfc_clear_alarms = 0x7f110855;
    public final static int use_nfc_read = 0x7f110856;
    public final static int use_nfc_submit = 0x7f110857;
    public final static int use_nfc_write = 0x7f110858;
    public final static int use_powerpack = 0x7f110859;
    public final static int user_application_name = 0x7f11085a;
    public final static int user_email = 0x7f11085b;
    public final static int user_name = 0x7f11085c;
    public final static int user_request = 0x7f11085d;
    /**
     * v1, v1n, v2, v2n, v3 and v3n take 0x7f11085e to 0x7f110863, and v_271 follows at 0x7f110864
     * because underscore (0x5f) is above the digit 3 (0x33).
     */
    public final static int v1 = 0x7f11085e;
    public final static int v1n = 0x7f11085f;
    public final static int v2 = 0x7f110860;
    public final static int v2n = 0x7f110861;
    public final static int v3 = 0x7f110862;
    public final static int v3n = 0x7f110863;
    public final static int v_271 = 0x7f110864;
    public final static int v_272 = 0x7f110865;
    public final static int v_591 = 0x7f110866;
    public final static int v_592 = 0x7f110867;
    public final static int v_adv_bubble = 0x7f110868;
    public final static int v_loss_cb_closed_id = 0x7f110869;
    /**
     * v_max1 opens 16 fields in four blocks of four, plain, action, inhib and mode, from
     * 0x7f11086a to 0x7f110879. v_max2 is v_max1 plus 4, v_min1 is v_max1 plus 8 and v_min2 is
     * v_max1 plus 12.
     */
    public final static int v_max1 = 0x7f11086a;
    public final static int v_max1_action = 0x7f11086b;
    public final static int v_max1_inhib = 0x7f11086c;
    public final static int v_max1_mode = 0x7f11086d;
    public final static int v_max2 = 0x7f11086e;
    public final static int v_max2_action = 0x7f11086f;
    public final static int v_max2_inhib = 0x7f110870;
    public final static int v_max2_mode = 0x7f110871;
    public final static int v_min1 = 0x7f110872;
    public final static int v_min1_action = 0x7f110873;
    public final static int v_min1_inhib = 0x7f110874;
    public final static int v_min1_mode = 0x7f110875;
    public final static int v_min2 = 0x7f110876;
    public final static int v_min2_action = 0x7f110877;
    public final static int v_min2_inhib = 0x7f110878;
    public final static int v_min2_mode = 0x7f110879;
    public final static int value = 0x7f11087a;
    public final static int vendor_lbl = 0x7f11087b;
    public final static int version = 0x7f11087c;
    public final static int version_not_support = 0x7f11087d;
    public final static int vibration_text = 0x7f11087e;
    public final static int view = 0x7f11087f;
    public final static int view_previous_maintenance = 0x7f110880;
    public final static int vit = 0x7f110881;
    public final static int vit_full = 0x7f110882;
    public final static int vll_average = 0x7f110883;
    public final static int vll_deviation_ratio_text = 0x7f110884;
    public final static int vll_legend = 0x7f110885;
    public final static int vll_voltage = 0x7f110886;
    public final static int vln_average = 0x7f110887;
    public final static int vln_legend = 0x7f110888;
    public final static int vln_voltage = 0x7f110889;
    public final static int volt = 0x7f11088a;
    public final static int volt_loss_mn_open_rel = 0x7f11088b;
    public final static int voltage = 0x7f11088c;
    public final static int voltage_legend = 0x7f11088d;
    public final static int voltage_release_operation_counter_below_alarm_threshold = 0x7f11088e;
    public final static int voltage_release_reached_max_number_of_operations = 0x7f11088f;
    public final static int voltage_selection_vll = 0x7f110890;
    public final static int voltage_selection_vln = 0x7f110891;
    public final static int voltage_unbal_vll = 0x7f110892;
    public final static int voltage_unbal_vll_text = 0x7f110893;
    public final static int voltage_unbal_vln = 0x7f110894;
    public final static int voltage_unbal_vln_text = 0x7f110895;
    /**
     * warning (0x7f110896) is followed by warning_text_one, warning_text_three and
     * warning_text_two at 0x7f110897 to 0x7f110899, so the words one, three and two are ordered by
     * spelling.
     */
    public final static int warning = 0x7f110896;
    public final static int warning_text_one = 0x7f110897;
    public final static int warning_text_three = 0x7f110898;
    public final static int warning_text_two = 0x7f110899;
    public final static int watt = 0x7f11089a;
    public final static int waveform_capture = 0x7f11089b;
    public final static int waveform_corrupted = 0x7f11089c;
    public final static int waveform_delete = 0x7f11089d;
    public final static int waveform_not_available = 0x7f11089e;
    public final static int waveforms = 0x7f11089f;
    public final static int website = 0x7f1108a0;
    public final static int wfc_link_dir = 0x7f1108a1;
    public final static int wfc_mail_subject = 0x7f1108a2;
    /**
     * wireless_not_applicable_text is 0x7f1108a4 and wfc_mail_subject before it is 0x7f1108a2.
     * 0x7f1108a3 is the last value in the range with no field.
     */
    public final static int wireless_not_applicable_text = 0x7f1108a4;
    /**
     * From write at 0x7f1108a5 to the end, the 22 remaining fields take consecutive values with no
     * hole, ending at 0x7f1108ba.
     */
    public final static int write = 0x7f1108a5;
    public final static int write_connection_loss = 0x7f1108a6;
    public final static int write_password = 0x7f1108a7;
    public final static int wrong_password = 0x7f1108a8;
    public final static int wrong_password_attempt = 0x7f1108a9;
    public final static int wrong_uuid_while_clearing_alarms = 0x7f1108aa;
    public final static int wrong_uuid_while_writing_password = 0x7f1108ab;
    /**
     * x_in (0x7f1108ac) and x_ir (0x7f1108ad) come before xf (0x7f1108ae) because underscore
     * (0x5f) is below f (0x66) in the second character.
     */
    public final static int x_in = 0x7f1108ac;
    public final static int x_ir = 0x7f1108ad;
    public final static int xf = 0x7f1108ae;
    public final static int xf_voltage_release_operation_counter_above_alarm_threshold = 0x7f1108af;
    public final static int xf_voltage_release_reached_max_number_of_operations = 0x7f1108b0;
    /**
     * yes is 0x7f1108b1 and yes_btn is 0x7f1108b2, adjacent because yes is the prefix; no and
     * no_btn, by contrast, are 0x7f11058f and 0x7f110595, with other no_ names between them.
     */
    public final static int yes = 0x7f1108b1;
    public final static int yes_btn = 0x7f1108b2;
    public final static int zero_percent = 0x7f1108b3;
    public final static int zigbee_com_enabled = 0x7f1108b4;
    public final static int zigbee_disabled_text = 0x7f1108b5;
    /**
     * zsi_in, zsi_in_before_trip, zsi_out, zsi_out_before_trip and zsi_subtitle take the last five
     * values, 0x7f1108b6 to 0x7f1108ba, each bare name directly before its _before_trip form.
     */
    public final static int zsi_in = 0x7f1108b6;
    public final static int zsi_in_before_trip = 0x7f1108b7;
    public final static int zsi_out = 0x7f1108b8;
    public final static int zsi_out_before_trip = 0x7f1108b9;
    /**
     * Holds the highest value, 0x7f1108ba (2131822778 in decimal). The range spans 0x8ba + 1 =
     * 2235 values, of which 1971 have a field and 264 do not. Any two values here differ by at
     * most 2234, so subtracting one from another cannot overflow an int.
     */
    public final static int zsi_subtitle = 0x7f1108ba;
}
