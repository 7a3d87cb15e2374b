/*
 * Binds 1972 names to fixed int values, from 2131820544 for BM up to 2131822778 for zsi_subtitle,
 * and holds no other state or code. Callers read a value as StringRes.NAME. Each initializer is a
 * literal, so every field is a constant variable in the Java sense: a caller is bound to the
 * number when the caller is compiled, and the number can serve as a switch case label. Names are
 * declared in ASCII order, capitals before lowercase letters, and values mostly rise with that
 * order. Values also skip integers, so an id can't be found by counting fields from another one.
 */
package app.res;

/**
 * Being final, the class can't be subclassed, and every member is static, so no instance is needed
 * to read a value. Java doesn't initialize a class when code reads one of its constant variables,
 * so reading StringRes.BM runs nothing here. It only yields 2131820544, which is fixed into the
 * reading class when that class is compiled. After a number is edited here, another class sees the
 * new value only once that class is compiled again.
 */
public final class StringRes {
    /**
     * BM to BM5 take the six consecutive values 2131820544 to 2131820549, so BM5 − BM is 5. BM is
     * the smallest value in the class and zsi_subtitle, the last field, is the largest, 2234 above
     * it. That span holds 2235 integers, but there are only 1972 fields, so at least 263 integers
     * in it belong to no name here. A check such as id >= BM && id <= zsi_subtitle therefore
     * accepts numbers that name nothing in this class.
     */
    public static final int BM = 2131820544;
    public static final int BM1 = 2131820545;
    public static final int BM2 = 2131820546;
    public static final int BM3 = 2131820547;
    public static final int BM4 = 2131820548;
    public static final int BM5 = 2131820549;
    /**
     * BTCommFailureID_rec is 2131820550, one past BM5. The names ending in ID_rec don't form a
     * block of their own: each one sits where its full spelling sorts, so 'BT' follows 'BM' and
     * 'CT' follows 'BT'. A range test from BTCommFailureID_rec to ZBCommFailureID_rec would also
     * take EU, LC, OM, PB, RT and the other short names that sort in between.
     */
    public static final int BTCommFailureID_rec = 2131820550;
    public static final int CTDisconnectedID_rec = 2131820551;
    /**
     * The Coil names run from 2131820552 to 2131820564 without a gap, but the series is uneven.
     * Coil1 and Coil2 each have AutodiagNOK, LostCom, SrvLife0 and SrvLifeLess. Coil3 has VLoss in
     * place of the first two, and Coil4 has only the SrvLife pair. A fixed stride from
     * Coil1AutodiagNOKID_rec fails: + 4 gives 2131820556, which is Coil2AutodiagNOKID_rec, but + 8
     * gives 2131820560, Coil3SrvLife0ID_rec.
     */
    public static final int Coil1AutodiagNOKID_rec = 2131820552;
    public static final int Coil1LostComID_rec = 2131820553;
    public static final int Coil1SrvLife0ID_rec = 2131820554;
    public static final int Coil1SrvLifeLessID_rec = 2131820555;
    public static final int Coil2AutodiagNOKID_rec = 2131820556;
    public static final int Coil2LostComID_rec = 2131820557;
    public static final int Coil2SrvLife0ID_rec = 2131820558;
    public static final int Coil2SrvLifeLessID_rec = 2131820559;
    public static final int Coil3SrvLife0ID_rec = 2131820560;
    public static final int Coil3SrvLifeLessID_rec = 2131820561;
    public static final int Coil3VLossID_rec = 2131820562;
    public static final int Coil4SrvLife0ID_rec = 2131820563;
    public static final int Coil4SrvLifeLessID_rec = 2131820564;
    /**
     * DefaultProtFallbackID_rec takes 2131820565. The DiaInternalFailure numbering starts at 2 and
     * the DiaProtSettings numbering at 1, so the suffix can't be an offset from a shared base. For
     * DiaInternalFailure the value for suffix n is 2131820564 + n (n = 2 gives 2131820566, n = 5
     * gives 2131820569). For DiaProtSettings it is 2131820569 + n (n = 1 gives 2131820570, n = 5
     * gives 2131820574).
     */
    public static final int DefaultProtFallbackID_rec = 2131820565;
    public static final int DiaInternalFailure2ID_rec = 2131820566;
    public static final int DiaInternalFailure3ID_rec = 2131820567;
    public static final int DiaInternalFailure4ID_rec = 2131820568;
    public static final int DiaInternalFailure5ID_rec = 2131820569;
    public static final int DiaProtSettings1ID_rec = 2131820570;
    public static final int DiaProtSettings2ID_rec = 2131820571;
    public static final int DiaProtSettings3ID_rec = 2131820572;
    public static final int DiaProtSettings4ID_rec = 2131820573;
    public static final int DiaProtSettings5ID_rec = 2131820574;
    /**
     * EHMI_WL_Failure2ID_rec and EHMI_WL_Failure3ID_rec take 2131820575 and 2131820576. They come
     * before ENCTDisconnectedID_rec at 2131820577 because 'H' sorts before 'N' after the shared
     * 'E'. The ESMSrvLife pair follows at 2131820578 and 2131820579. The value is the literal on
     * each line, so renaming a field may move where it sorts without changing its number.
     */
    public static final int EHMI_WL_Failure2ID_rec = 2131820575;
    public static final int EHMI_WL_Failure3ID_rec = 2131820576;
    public static final int ENCTDisconnectedID_rec = 2131820577;
    public static final int ESMSrvLife0ID_rec = 2131820578;
    public static final int ESMSrvLifeLessID_rec = 2131820579;
    /**
     * In the EU group the suffixes present are 3 to 7, then 9, A and B, yet the nine values run
     * without a gap from 2131820580 to 2131820588. A suffix therefore doesn't give the offset from
     * EU: EU9 − EU is 6, not 9, and EUB − EU is 8.
     */
    public static final int EU = 2131820580;
    public static final int EU3 = 2131820581;
    public static final int EU4 = 2131820582;
    public static final int EU5 = 2131820583;
    public static final int EU6 = 2131820584;
    public static final int EU7 = 2131820585;
    public static final int EU9 = 2131820586;
    public static final int EUA = 2131820587;
    public static final int EUB = 2131820588;
    /**
     * FWDiscrepancyInBUID_rec is 2131820589. HWDiscrepancyInBUID_rec, which differs from it only
     * in the first letter, is 2131820597, 8 higher, because the HBreaker, HContactState and other
     * H names sort between the two. Related names like these have to be paired by name; no fixed
     * distance links them.
     */
    public static final int FWDiscrepancyInBUID_rec = 2131820589;
    public static final int HBreakerSrvLife0ID_rec = 2131820590;
    public static final int HBreakerSrvLifeLess20ID_rec = 2131820591;
    /**
     * Digit suffixes sort as text, not as numbers. HContactState100ID_rec (2131820592) comes
     * before HContactState60ID_rec (2131820593) and HContactState95ID_rec (2131820594), because
     * '1' sorts before '6' and '9'. Taking the largest of the three ids to mean the largest number
     * in the name would pick the 95 name, not the 100 one.
     */
    public static final int HContactState100ID_rec = 2131820592;
    public static final int HContactState60ID_rec = 2131820593;
    public static final int HContactState95ID_rec = 2131820594;
    public static final int HMicrologicSrvLife0ID_rec = 2131820595;
    public static final int HMicrologicSrvLifeLessID_rec = 2131820596;
    public static final int HWDiscrepancyInBUID_rec = 2131820597;
    public static final int IGF = 2131820598;
    /**
     * IRONCTDisconnected2ID_rec (2131820599) comes one before IRONCTDisconnectedID_rec
     * (2131820600), because the digit '2' sorts before the letter 'I'. So the numbered form
     * precedes the plain one. Ils follows at 2131820601, since after the shared 'I' a lowercase
     * 'l' ranks above the capital 'R'.
     */
    public static final int IRONCTDisconnected2ID_rec = 2131820599;
    public static final int IRONCTDisconnectedID_rec = 2131820600;
    public static final int Ils = 2131820601;
    /**
     * LC to LCB are eight consecutive values, 2131820602 to 2131820609, with suffixes 1 to 5 and
     * then A and B. Here a digit suffix does equal the offset (LC3 − LC is 3), unlike EU, where
     * EU9 − EU is 6. No one rule maps a suffix to an offset across the short groups.
     */
    public static final int LC = 2131820602;
    public static final int LC1 = 2131820603;
    public static final int LC2 = 2131820604;
    public static final int LC3 = 2131820605;
    public static final int LC4 = 2131820606;
    public static final int LC5 = 2131820607;
    public static final int LCA = 2131820608;
    public static final int LCB = 2131820609;
    /**
     * LowBatteryID_rec at 2131820610 sorts after LCB because its second letter 'o' is lowercase,
     * and every lowercase letter ranks above every capital. By the same character comparison,
     * M2CSrvLife0ID_rec (2131820611) precedes MNAutodiagNOKID_rec (2131820613), since digits rank
     * below letters.
     */
    public static final int LowBatteryID_rec = 2131820610;
    public static final int M2CSrvLife0ID_rec = 2131820611;
    public static final int M2CSrvLifeLessID_rec = 2131820612;
    public static final int MNAutodiagNOKID_rec = 2131820613;
    public static final int MNLostComID_rec = 2131820614;
    public static final int MNNotDetectedID_rec = 2131820615;
    public static final int MX2AutodiagNOKID_rec = 2131820616;
    /**
     * The numbered MajorFailure names take 2131820617 to 2131820620. The unnumbered
     * MajorFailureID_rec comes after them at 2131820621, because '2' to '5' sort before 'I'. So
     * the unnumbered id is not the base of the series. MajorFailureID_rec − 1 is
     * MajorFailure5ID_rec, and MajorFailure2ID_rec − 1 is 2131820616, which is
     * MX2AutodiagNOKID_rec.
     */
    public static final int MajorFailure2ID_rec = 2131820617;
    public static final int MajorFailure3ID_rec = 2131820618;
    public static final int MajorFailure4ID_rec = 2131820619;
    public static final int MajorFailure5ID_rec = 2131820620;
    public static final int MajorFailureID_rec = 2131820621;
    public static final int MetAdvProtFailure2ID_rec = 2131820622;
    public static final int MetAdvProtFailure3ID_rec = 2131820623;
    /**
     * The NFCFailure names repeat that layout on a smaller scale. Suffixes 2 and 3 take 2131820624
     * and 2131820625, and the plain NFCFailureID_rec comes next at 2131820626. Just before them,
     * MetAdvProtFailure has only the 2 and 3 forms, at 2131820622 and 2131820623.
     */
    public static final int NFCFailure2ID_rec = 2131820624;
    public static final int NFCFailure3ID_rec = 2131820625;
    public static final int NFCFailureID_rec = 2131820626;
    /**
     * NbChargeOp100ID_rec is 2131820627 and NbChargeOp80ID_rec is 2131820628. As with
     * HContactState, '1' sorts before '8', so the higher number in the name gets the lower id.
     */
    public static final int NbChargeOp100ID_rec = 2131820627;
    public static final int NbChargeOp80ID_rec = 2131820628;
    /**
     * OM is 2131820629, and the five suffixed names follow with no gap in value up to 2131820634.
     * The suffixes present are 1, 2, 3, 5 and 6, so OM5 − OM is 4 and OM6 − OM is 5.
     */
    public static final int OM = 2131820629;
    public static final int OM1 = 2131820630;
    public static final int OM2 = 2131820631;
    public static final int OM3 = 2131820632;
    public static final int OM5 = 2131820633;
    public static final int OM6 = 2131820634;
    /**
     * OtherProtectionFailureID_rec (2131820635) falls between OM6 and PB. After the shared 'O' its
     * lowercase 't' ranks above the capital 'M', so it follows every OM name.
     */
    public static final int OtherProtectionFailureID_rec = 2131820635;
    /**
     * PB is 2131820636, PB1 to PB5 fill 2131820637 to 2131820641, and PB8 comes next at
     * 2131820642. So PB8 − PB is 6.
     */
    public static final int PB = 2131820636;
    public static final int PB1 = 2131820637;
    public static final int PB2 = 2131820638;
    public static final int PB3 = 2131820639;
    public static final int PB4 = 2131820640;
    public static final int PB5 = 2131820641;
    public static final int PB8 = 2131820642;
    /**
     * PartIRONCTDisconnectedID_rec and PartIRONCTDisconnectedMajorID_rec are adjacent at
     * 2131820643 and 2131820644. The leading 'Part' places them among the P names, 43 above
     * IRONCTDisconnectedID_rec (2131820600). Matching on the shared 'IRONCTDisconnected' text
     * needs the names; no arithmetic on the ids links them.
     */
    public static final int PartIRONCTDisconnectedID_rec = 2131820643;
    public static final int PartIRONCTDisconnectedMajorID_rec = 2131820644;
    public static final int PlugFailureID_rec = 2131820645;
    public static final int ProtSetDefID_rec = 2131820646;
    /**
     * RT has eleven names on eleven consecutive values, 2131820647 to 2131820657. The suffixes in
     * use are 1, 3, 4, 5, 7, 9, A, C, D and E, so the offset comes from position, not suffix: RT9
     * − RT is 6 and RTE − RT is 10.
     */
    public static final int RT = 2131820647;
    public static final int RT1 = 2131820648;
    public static final int RT3 = 2131820649;
    public static final int RT4 = 2131820650;
    public static final int RT5 = 2131820651;
    public static final int RT7 = 2131820652;
    public static final int RT9 = 2131820653;
    public static final int RTA = 2131820654;
    public static final int RTC = 2131820655;
    public static final int RTD = 2131820656;
    public static final int RTE = 2131820657;
    /**
     * SC5 to SC7 follow SC at 2131820659 to 2131820661. SCBR1_HealthAlmID_rec is right after them
     * at 2131820662, because after the shared 'SC' the letter 'B' ranks above any digit. A loop
     * that adds 1 from SC must stop at 2131820661 to stay within the SC names.
     */
    public static final int SC = 2131820658;
    public static final int SC5 = 2131820659;
    public static final int SC6 = 2131820660;
    public static final int SC7 = 2131820661;
    public static final int SCBR1_HealthAlmID_rec = 2131820662;
    /**
     * The SI group begins with SI1 at 2131820663 rather than with a bare SI name. Its ten names
     * fill 2131820663 to 2131820672. The suffixes skip 5, so SI6 − SI1 is 4, and SIB − SI1 is 9.
     */
    public static final int SI1 = 2131820663;
    public static final int SI2 = 2131820664;
    public static final int SI3 = 2131820665;
    public static final int SI4 = 2131820666;
    public static final int SI6 = 2131820667;
    public static final int SI7 = 2131820668;
    public static final int SI8 = 2131820669;
    public static final int SI9 = 2131820670;
    public static final int SIA = 2131820671;
    public static final int SIB = 2131820672;
    /**
     * SP is the largest short group: seventeen names on seventeen consecutive values, 2131820673
     * to 2131820689. The letter suffixes run A to E and then G to J, so SPG − SPE is 1 even though
     * a letter lies between them in the alphabet.
     */
    public static final int SP = 2131820673;
    public static final int SP1 = 2131820674;
    public static final int SP3 = 2131820675;
    public static final int SP4 = 2131820676;
    public static final int SP5 = 2131820677;
    public static final int SP6 = 2131820678;
    public static final int SP7 = 2131820679;
    public static final int SP9 = 2131820680;
    public static final int SPA = 2131820681;
    public static final int SPB = 2131820682;
    public static final int SPC = 2131820683;
    public static final int SPD = 2131820684;
    public static final int SPE = 2131820685;
    public static final int SPG = 2131820686;
    public static final int SPH = 2131820687;
    public static final int SPI = 2131820688;
    public static final int SPJ = 2131820689;
    /**
     * ST at 2131820690 comes before SchedBasMaintID_rec because the capital 'T' ranks below the
     * lowercase 'c'. The three Sched names then take 2131820691 to 2131820693 in the letter order
     * Bas, Manu, Std.
     */
    public static final int ST = 2131820690;
    public static final int SchedBasMaintID_rec = 2131820691;
    public static final int SchedManuMaintID_rec = 2131820692;
    public static final int SchedStdMaintID_rec = 2131820693;
    /**
     * VR and VR1 to VR6 are seven consecutive values, 2131820694 to 2131820700, and every suffix
     * from 1 to 6 is used. So VRn − VR equals n here, for example VR4 = 2131820698.
     * VigiSensorOpenID_rec follows at 2131820701.
     */
    public static final int VR = 2131820694;
    public static final int VR1 = 2131820695;
    public static final int VR2 = 2131820696;
    public static final int VR3 = 2131820697;
    public static final int VR4 = 2131820698;
    public static final int VR5 = 2131820699;
    public static final int VR6 = 2131820700;
    public static final int VigiSensorOpenID_rec = 2131820701;
    /**
     * In WD the suffixes are 2, 3, 4, 6, 8, A and B on the values 2131820702 to 2131820709. So WD2
     * − WD is 1 and WD8 − WD is 5. As with EU, OM and RT, the suffix is a label, and the offset
     * has to be read from the literal.
     */
    public static final int WD = 2131820702;
    public static final int WD2 = 2131820703;
    public static final int WD3 = 2131820704;
    public static final int WD4 = 2131820705;
    public static final int WD6 = 2131820706;
    public static final int WD8 = 2131820707;
    public static final int WDA = 2131820708;
    public static final int WDB = 2131820709;
    /**
     * ZBCommFailureID_rec at 2131820710 is the last name beginning with a capital. abc follows at
     * 2131820711 and opens the lowercase names, which fill the rest of the class up to 2131822778.
     * A value below 2131820711 here therefore belongs to a name that starts with a capital.
     */
    public static final int ZBCommFailureID_rec = 2131820710;
    public static final int abc = 2131820711;
    /**
     * The abc_ names run from 2131820712 to 2131820738 without a gap, 27 names on 27 values. abc
     * itself (2131820711) comes first because a name that is a prefix of another sorts ahead of
     * it. Its value sits next to the abc_ group only because of that ordering.
     */
    public static final int abc_action_bar_home_description = 2131820712;
    public static final int abc_action_bar_up_description = 2131820713;
    public static final int abc_action_menu_overflow_description = 2131820714;
    public static final int abc_action_mode_done = 2131820715;
    public static final int abc_activity_chooser_view_see_all = 2131820716;
    public static final int abc_activitychooserview_choose_application = 2131820717;
    public static final int abc_capital_off = 2131820718;
    public static final int abc_capital_on = 2131820719;
    /**
     * The nine menu shortcut label names are consecutive, 2131820720 to 2131820728, in the
     * spelling order alt, ctrl, delete, enter, function, meta, shift, space, sym.
     * abc_prepend_shortcut_label comes next at 2131820729, so a test up to it would include one
     * name outside the menu set.
     */
    public static final int abc_menu_alt_shortcut_label = 2131820720;
    public static final int abc_menu_ctrl_shortcut_label = 2131820721;
    public static final int abc_menu_delete_shortcut_label = 2131820722;
    public static final int abc_menu_enter_shortcut_label = 2131820723;
    public static final int abc_menu_function_shortcut_label = 2131820724;
    public static final int abc_menu_meta_shortcut_label = 2131820725;
    public static final int abc_menu_shift_shortcut_label = 2131820726;
    public static final int abc_menu_space_shortcut_label = 2131820727;
    public static final int abc_menu_sym_shortcut_label = 2131820728;
    public static final int abc_prepend_shortcut_label = 2131820729;
    public static final int abc_search_hint = 2131820730;
    public static final int abc_searchview_description_clear = 2131820731;
    public static final int abc_searchview_description_query = 2131820732;
    public static final int abc_searchview_description_search = 2131820733;
    public static final int abc_searchview_description_submit = 2131820734;
    public static final int abc_searchview_description_voice = 2131820735;
    public static final int abc_shareactionprovider_share_with = 2131820736;
    public static final int abc_shareactionprovider_share_with_application = 2131820737;
    public static final int abc_toolbar_collapse_description = 2131820738;
    /**
     * From about to action the values step by one, 2131820739 to 2131820743. The next field,
     * action_reverse_power, is 2131820749, a step of 6, and activation then jumps 4 to 2131820753.
     * Incrementing from about past action reaches 2131820744 to 2131820748, values that no field
     * here declares.
     */
    public static final int about = 2131820739;
    public static final int acb = 2131820740;
    public static final int accept = 2131820741;
    public static final int accessories_state = 2131820742;
    public static final int action = 2131820743;
    public static final int action_reverse_power = 2131820749;
    public static final int activation = 2131820753;
    /**
     * active, active_alarm, active_settings_group and active_settings_group_2 take 2131820754 to
     * 2131820757. A name that is a prefix of the next comes first, so each longer name follows the
     * shorter. actual then jumps three to 2131820760.
     */
    public static final int active = 2131820754;
    public static final int active_alarm = 2131820755;
    public static final int active_settings_group = 2131820756;
    public static final int active_settings_group_2 = 2131820757;
    public static final int actual = 2131820760;
    public static final int actuators_wear = 2131820761;
    public static final int add_lock = 2131820762;
    public static final int additional_investigations = 2131820763;
    public static final int adv_protection_settings = 2131820764;
    public static final int advance_trip_warning = 2131820765;
    public static final int advanced_licence_bene = 2131820766;
    public static final int advanced_licence_desc = 2131820767;
    public static final int advanced_licence_sdesc = 2131820768;
    public static final int advanced_licence_title = 2131820769;
    /**
     * The alarm names fill 2131820770 to 2131820801 in one unbroken run of 32. The plural alarms
     * comes after all of them at 2131820802, because '_' (95) sorts before 's' (115). A check from
     * alarm to alarm_time covers the whole alarm_ group but not alarms.
     */
    public static final int alarm = 2131820770;
    public static final int alarm_all = 2131820771;
    public static final int alarm_conf = 2131820772;
    public static final int alarm_critical = 2131820773;
    public static final int alarm_details = 2131820774;
    public static final int alarm_details_modified_data = 2131820775;
    public static final int alarm_details_see_change = 2131820776;
    public static final int alarm_history_mail_subject = 2131820777;
    public static final int alarm_log = 2131820778;
    public static final int alarm_log_book = 2131820779;
    /**
     * The six alarm_logbook_ names take 2131820780 to 2131820785 in spelling order: communication,
     * diag_maintenance, int_failure, metering, operation, protection. alarm_logbook_protection −
     * alarm_logbook_communication is 5.
     */
    public static final int alarm_logbook_communication = 2131820780;
    public static final int alarm_logbook_diag_maintenance = 2131820781;
    public static final int alarm_logbook_int_failure = 2131820782;
    public static final int alarm_logbook_metering = 2131820783;
    public static final int alarm_logbook_operation = 2131820784;
    public static final int alarm_logbook_protection = 2131820785;
    public static final int alarm_mail_subject = 2131820786;
    public static final int alarm_mode = 2131820787;
    public static final int alarm_prot = 2131820788;
    public static final int alarm_reset = 2131820789;
    public static final int alarm_severe = 2131820790;
    public static final int alarm_severity = 2131820791;
    public static final int alarm_severity_low = 2131820792;
    public static final int alarm_sort_by = 2131820793;
    public static final int alarm_status = 2131820794;
    /**
     * alarm_status_entry, _exit, _held, _inactive and _pulse take 2131820795 to 2131820799,
     * directly after alarm_status at 2131820794. Their order follows spelling, so _held is base +
     * 3 and _pulse is base + 5.
     */
    public static final int alarm_status_entry = 2131820795;
    public static final int alarm_status_exit = 2131820796;
    public static final int alarm_status_held = 2131820797;
    public static final int alarm_status_inactive = 2131820798;
    public static final int alarm_status_pulse = 2131820799;
    public static final int alarm_text = 2131820800;
    public static final int alarm_time = 2131820801;
    public static final int alarms = 2131820802;
    public static final int alert = 2131820803;
    public static final int alert_once = 2131820804;
    public static final int all_logs = 2131820805;
    public static final int already_installed = 2131820806;
    /**
     * amp_space comes before ampere (2131820808 against 2131820809) because '_' (95) sorts before
     * 'e' (101). The same rule puts app_cache_dir, app_dir and app_name (2131820812 to 2131820814)
     * ahead of the app names that continue with a letter.
     */
    public static final int amp = 2131820807;
    public static final int amp_space = 2131820808;
    public static final int ampere = 2131820809;
    public static final int ampere_legend = 2131820810;
    public static final int anormal_bu_terminaison = 2131820811;
    public static final int app_cache_dir = 2131820812;
    public static final int app_dir = 2131820813;
    public static final int app_name = 2131820814;
    /**
     * Here declaration order and value order part. appbar_scrolling_view_behavior is declared
     * first but holds 2131820817, while apparent, declared after it, holds 2131820816, and
     * 2131820815 belongs to neither. Adding one to the field declared before apparent would give
     * 2131820818, which is apply's value, so ids must be read from the literals, not counted by
     * position.
     */
    public static final int appbar_scrolling_view_behavior = 2131820817;
    public static final int apparent = 2131820816;
    public static final int apply = 2131820818;
    public static final int appversion = 2131820819;
    /**
     * Between appversion (2131820819) and assembly_date (2131820832) the values jump by 13.
     * Between attemps (2131820834) and auto (2131820853) they jump by 19. The field three after
     * appversion is attemps at 2131820834, not 2131820822.
     */
    public static final int assembly_date = 2131820832;
    public static final int assettracking_title = 2131820833;
    public static final int attemps = 2131820834;
    public static final int auto = 2131820853;
    public static final int auto_under_volt_mn = 2131820854;
    public static final int average_current = 2131820855;
    public static final int average_power_factor = 2131820856;
    public static final int average_voltage = 2131820857;
    public static final int average_voltage_neutral = 2131820858;
    public static final int avg_thd_current = 2131820859;
    public static final int avg_thd_voltage = 2131820860;
    public static final int avg_thd_voltage_neutral = 2131820861;
    /**
     * b_setting_active (2131820862) follows avg_thd_voltage_neutral (2131820861) and precedes
     * back_btn (2131820863). After the shared 'b', the '_' (95) ranks below the 'a' (97) of back.
     */
    public static final int b_setting_active = 2131820862;
    public static final int back_btn = 2131820863;
    public static final int back_message = 2131820864;
    public static final int basic = 2131820865;
    public static final int basic_enduser_maintenance_procedures = 2131820866;
    public static final int basic_maintenance = 2131820867;
    public static final int basic_maintenance_performed = 2131820868;
    public static final int basic_maintenance_within_one_month = 2131820869;
    public static final int basic_protection = 2131820870;
    public static final int basic_protection_graph = 2131820871;
    /**
     * The six baycontrol_ names take 2131820872 to 2131820877. The three wire_coil names come last
     * because 'w' sorts after 'b' and 'm': wire_coil_close is base + 3 and wire_coil_mx2 is base +
     * 5, counting from baycontrol_bpfe.
     */
    public static final int baycontrol_bpfe = 2131820872;
    public static final int baycontrol_micrologic_close = 2131820873;
    public static final int baycontrol_micrologic_open = 2131820874;
    public static final int baycontrol_wire_coil_close = 2131820875;
    public static final int baycontrol_wire_coil_mx1 = 2131820876;
    public static final int baycontrol_wire_coil_mx2 = 2131820877;
    public static final int benefits = 2131820878;
    public static final int blank = 2131820879;
    /**
     * ble and its five ble_ names are 2131820880 to 2131820885. The bluetooth names follow
     * directly, 2131820886 to 2131820900, because after 'bl' the 'e' sorts before 'u'. The two
     * families are adjacent runs of consecutive values with no other name between them.
     */
    public static final int ble = 2131820880;
    public static final int ble_btn = 2131820881;
    public static final int ble_cap = 2131820882;
    public static final int ble_comm_initialized = 2131820883;
    public static final int ble_connected = 2131820884;
    public static final int ble_services_discovered = 2131820885;
    public static final int bluetooth_choice_btn = 2131820886;
    public static final int bluetooth_com_enabled = 2131820887;
    public static final int bluetooth_disabled = 2131820888;
    public static final int bluetooth_disabled_text = 2131820889;
    public static final int bluetooth_initialize_err = 2131820890;
    public static final int bluetooth_more_info = 2131820891;
    public static final int bluetooth_more_pra = 2131820892;
    public static final int bluetooth_not_available = 2131820893;
    public static final int bluetooth_path = 2131820894;
    public static final int bluetooth_request_msg = 2131820895;
    public static final int bluetooth_request_title = 2131820896;
    public static final int bluetooth_scan_note = 2131820897;
    public static final int bluetooth_service_error = 2131820898;
    public static final int bluetooth_service_error_title = 2131820899;
    public static final int bluetooth_title_caps = 2131820900;
    /**
     * bonding_failed sits at 2131820903 after bond_to_device because '_' sorts before 'i'.
     * bottom_sheet_behavior at 2131820905 is two above it, so 2131820904 belongs to no field here.
     */
    public static final int bond_failed = 2131820901;
    public static final int bond_to_device = 2131820902;
    public static final int bonding_failed = 2131820903;
    public static final int bottom_sheet_behavior = 2131820905;
    /**
     * breaker_caution_message11 (2131820907) sorts between message1 and message2 because digits
     * are compared one character at a time. The suffixes present are 1, 11, 2, 3, 4, 5, 7 and 8 on
     * the values 2131820906 to 2131820913. So message4 is message1 + 4, and building a name by
     * adding a number to the prefix works only for those eight suffixes.
     */
    public static final int breaker_caution_message1 = 2131820906;
    public static final int breaker_caution_message11 = 2131820907;
    public static final int breaker_caution_message2 = 2131820908;
    public static final int breaker_caution_message3 = 2131820909;
    public static final int breaker_caution_message4 = 2131820910;
    public static final int breaker_caution_message5 = 2131820911;
    public static final int breaker_caution_message7 = 2131820912;
    public static final int breaker_caution_message8 = 2131820913;
    public static final int breaker_closed = 2131820914;
    public static final int breaker_closure = 2131820915;
    public static final int breaker_help = 2131820916;
    public static final int breaker_not_ready_close = 2131820917;
    public static final int breaker_open = 2131820918;
    public static final int breaker_opening = 2131820919;
    public static final int breaker_state = 2131820920;
    public static final int breaker_state_changed = 2131820921;
    public static final int btn_go_back = 2131820922;
    public static final int business_type = 2131820923;
    /**
     * business_type is 2131820923 and buy_digital is 2131820947, a step of 24. Every integer
     * between them belongs to no field in this class.
     */
    public static final int buy_digital = 2131820947;
    public static final int call_field_service_centre = 2131820948;
    public static final int call_for_support = 2131820949;
    public static final int call_schneider_electric_service_sub_detail = 2131820950;
    public static final int call_service_center = 2131820951;
    public static final int call_service_centre = 2131820952;
    public static final int cancel = 2131820953;
    public static final int cannot_close_cb = 2131820954;
    public static final int cannot_close_cb_remotely = 2131820955;
    public static final int cannot_edit_with_mode_off = 2131820956;
    public static final int cant_change_control = 2131820957;
    public static final int cant_change_control_msg = 2131820958;
    public static final int cant_perform = 2131820959;
    public static final int cap_thd_fundamental = 2131820960;
    public static final int caps_thd = 2131820961;
    /**
     * carry_rated_current and its _alarm, _help, _notice and _ok forms are five consecutive values
     * from 2131820962. trip_on_short_circuit (2131822599) has the same five suffixes in the same
     * order, so within either group the offsets are 0 to 4. isolate (2131821672) has only _alarm,
     * _help and _ok, so its _ok is base + 3, not + 4.
     */
    public static final int carry_rated_current = 2131820962;
    public static final int carry_rated_current_alarm = 2131820963;
    public static final int carry_rated_current_help = 2131820964;
    public static final int carry_rated_current_notice = 2131820965;
    public static final int carry_rated_current_ok = 2131820966;
    /**
     * The five case_internal_failure_ names take 2131820967 to 2131820971 in the spelling order
     * asic, current, eeprom, temperature, vmitop. The case_possible_cause names continue at
     * 2131820972 to 2131820974, so a range from the first _trip name must stop at 2131820971.
     */
    public static final int case_internal_failure_asic_trip = 2131820967;
    public static final int case_internal_failure_current_trip = 2131820968;
    public static final int case_internal_failure_eeprom_trip = 2131820969;
    public static final int case_internal_failure_temperature_trip = 2131820970;
    public static final int case_internal_failure_vmitop_trip = 2131820971;
    public static final int case_possible_cause = 2131820972;
    public static final int case_possible_cause_mn = 2131820973;
    public static final int case_possible_cause_mx = 2131820974;
    public static final int cause_close_breaker = 2131820975;
    public static final int cause_close_title = 2131820976;
    public static final int cause_erms_force_unlock = 2131820977;
    public static final int cause_open_breaker = 2131820978;
    public static final int cause_open_title = 2131820979;
    public static final int caution = 2131820980;
    /**
     * cb_on_case1_sub1_detail and cb_on_case1_sub2_detail are 2131820981 and 2131820982. The three
     * other cb_on_ names follow at 2131820983 to 2131820985, ordered is_power_lost, message,
     * power_not_lost by spelling.
     */
    public static final int cb_on_case1_sub1_detail = 2131820981;
    public static final int cb_on_case1_sub2_detail = 2131820982;
    public static final int cb_on_is_power_lost = 2131820983;
    public static final int cb_on_message = 2131820984;
    public static final int cb_on_power_not_lost = 2131820985;
    public static final int cb_op_high1 = 2131820986;
    public static final int cb_op_med1 = 2131820987;
    public static final int cb_operation_counter = 2131820988;
    public static final int cb_set_datetime = 2131820989;
    public static final int cb_tripped = 2131820990;
    /**
     * change_control, _local and _remote are 2131820991 to 2131820993, and change_mode, _auto and
     * _manual are 2131820994 to 2131820996. Each trio is base, then two suffixes in spelling
     * order, so the second suffix is always base + 2 within these six.
     */
    public static final int change_control = 2131820991;
    public static final int change_control_local = 2131820992;
    public static final int change_control_remote = 2131820993;
    public static final int change_mode = 2131820994;
    public static final int change_mode_auto = 2131820995;
    public static final int change_mode_manual = 2131820996;
    public static final int change_password = 2131820997;
    /**
     * character_counter_pattern is 2131821001, two above character_counter_content_description
     * (2131820999). Every value here has ten digits, so comparing the decimal strings orders ids
     * the same way as comparing the ints: these two first differ at the seventh digit, 0 against
     * 1.
     */
    public static final int character_between = 2131820998;
    public static final int character_counter_content_description = 2131820999;
    public static final int character_counter_pattern = 2131821001;
    public static final int charged = 2131821002;
    public static final int check_breaker_state = 2131821003;
    public static final int check_connection = 2131821004;
    public static final int check_led = 2131821005;
    public static final int check_mech_ind = 2131821006;
    public static final int choice_operate_mode = 2131821008;
    public static final int choice_show_assets = 2131821009;
    /**
     * circuit_breaker and circuit_breaker_self_diagnostic_trip are 2131821010 and 2131821011. city
     * follows at 2131821012 because after 'ci' the 'r' ranks below 't'.
     */
    public static final int circuit_breaker = 2131821010;
    public static final int circuit_breaker_self_diagnostic_trip = 2131821011;
    public static final int city = 2131821012;
    public static final int classLSI = 2131821013;
    /**
     * clear, clear_alarms and clear_alarms_successful take 2131821014 to 2131821016. click_here
     * then skips one to 2131821018.
     */
    public static final int clear = 2131821014;
    public static final int clear_alarms = 2131821015;
    public static final int clear_alarms_successful = 2131821016;
    public static final int click_here = 2131821018;
    public static final int clock_setup = 2131821019;
    /**
     * close is 2131821020, and the close_ names run on to close_state at 2131821029.
     * closing_failure_message (2131821030) follows them because at the fifth character 'e' sorts
     * before 'i'.
     */
    public static final int close = 2131821020;
    public static final int close_breaker = 2131821021;
    public static final int close_by_comm = 2131821022;
    public static final int close_by_wired_input = 2131821023;
    public static final int close_open_high1 = 2131821024;
    public static final int close_open_high2 = 2131821025;
    public static final int close_open_med2 = 2131821026;
    public static final int close_open_med3 = 2131821027;
    public static final int close_order_executed = 2131821028;
    public static final int close_state = 2131821029;
    public static final int closing_failure_message = 2131821030;
    public static final int closing_opening_function = 2131821031;
    /**
     * comTrade_dir (2131821033) sorts after closing_opening_function (2131821031), leaving
     * 2131821032 to no field. It precedes coming_soon because, after 'com', the capital 'T' (84)
     * ranks below the 'i' (105) of coming.
     */
    public static final int comTrade_dir = 2131821033;
    public static final int coming_soon = 2131821034;
    public static final int coming_soon_txt = 2131821035;
    public static final int commissioning = 2131821036;
    public static final int commissioning_date = 2131821037;
    public static final int commissioning_date_performed = 2131821038;
    public static final int common_google_play_services_enable_button = 2131821039;
    public static final int common_google_play_services_enable_text = 2131821040;
    public static final int common_google_play_services_enable_title = 2131821041;
    public static final int common_google_play_services_install_button = 2131821042;
    public static final int common_google_play_services_install_text = 2131821043;
    public static final int common_google_play_services_install_title = 2131821044;
    public static final int common_google_play_services_notification_channel_name = 2131821045;
    public static final int common_google_play_services_notification_ticker = 2131821046;
    public static final int common_google_play_services_unknown_issue = 2131821047;
    public static final int common_google_play_services_unsupported_text = 2131821048;
    public static final int common_google_play_services_update_button = 2131821049;
    public static final int common_google_play_services_update_text = 2131821050;
    public static final int common_google_play_services_update_title = 2131821051;
    public static final int common_google_play_services_updating_text = 2131821052;
    public static final int common_google_play_services_wear_update_text = 2131821053;
    public static final int common_open_on_phone = 2131821054;
    public static final int common_signin_button_text = 2131821055;
    public static final int common_signin_button_text_long = 2131821056;
    /**
     * commun_loss_mn_opening_release (2131821057) precedes communication_error (2131821058)
     * because, after the shared 'commun', '_' ranks below 'i'.
     */
    public static final int commun_loss_mn_opening_release = 2131821057;
    public static final int communication_error = 2131821058;
    public static final int communication_module_authority = 2131821059;
    public static final int communication_status = 2131821060;
    public static final int company = 2131821061;
    public static final int company_details = 2131821062;
    public static final int con_ble_int = 2131821063;
    public static final int configuration = 2131821064;
    public static final int configure = 2131821065;
    public static final int confirm_password = 2131821066;
    public static final int confirmation = 2131821067;
    /**
     * connect_ble to connect_usb_cable take 2131821068 to 2131821075, eight connect_ names ordered
     * by their suffix spelling. connected_ble (2131821076) follows because 'e' ranks above '_'.
     */
    public static final int connect_ble = 2131821068;
    public static final int connect_bluetooth_help = 2131821069;
    public static final int connect_bluetooth_sub_detail = 2131821070;
    public static final int connect_btn = 2131821071;
    public static final int connect_nfc = 2131821072;
    public static final int connect_to_device = 2131821073;
    public static final int connect_usb = 2131821074;
    public static final int connect_usb_cable = 2131821075;
    public static final int connected_ble = 2131821076;
    public static final int connecting = 2131821077;
    public static final int connecting_failed = 2131821078;
    public static final int contact_interpretation = 2131821079;
    public static final int contact_state = 2131821080;
    public static final int contact_state_high1 = 2131821081;
    public static final int contact_state_med1 = 2131821082;
    public static final int contact_state_med2 = 2131821083;
    public static final int contact_wear = 2131821084;
    public static final int contact_wear_interpretation = 2131821085;
    public static final int contact_wear_interpretation_details = 2131821086;
    /**
     * control at 2131821093 is seven above contact_wear_interpretation_details (2131821086). A
     * loop stepping by one from the contact_ names would pass six values that no field here
     * declares.
     */
    public static final int control = 2131821093;
    public static final int control_unit_functioning = 2131821094;
    public static final int copyright = 2131821095;
    public static final int crash_log = 2131821096;
    public static final int crash_msg = 2131821097;
    public static final int critical_product_txt = 2131821098;
    /**
     * ct_avg_unbal (2131821124) is 26 above the field before it, critical_product_txt
     * (2131821098). ct_avg_unbal_text follows at 2131821125.
     */
    public static final int ct_avg_unbal = 2131821124;
    public static final int ct_avg_unbal_text = 2131821125;
    public static final int ctrl_iodisal_mid = 2131821126;
    public static final int cu_config_error = 2131821127;
    public static final int cu_fact_cfg_err2 = 2131821128;
    public static final int cu_phone_configuration = 2131821129;
    /**
     * The cu_self_maj_mal and cu_test_malfunction names both number 2 to 5, and each set is
     * consecutive: 2131821130 to 2131821133 and 2131821134 to 2131821137. Within the first set the
     * id for n is 2131821128 + n, and within the second it is 2131821132 + n.
     */
    public static final int cu_self_maj_mal2 = 2131821130;
    public static final int cu_self_maj_mal3 = 2131821131;
    public static final int cu_self_maj_mal4 = 2131821132;
    public static final int cu_self_maj_mal5 = 2131821133;
    public static final int cu_test_malfunction2 = 2131821134;
    public static final int cu_test_malfunction3 = 2131821135;
    public static final int cu_test_malfunction4 = 2131821136;
    public static final int cu_test_malfunction5 = 2131821137;
    public static final int cuf_med1 = 2131821138;
    /**
     * current is 2131821139 and the eight current_ names follow up to current_value at 2131821147.
     * curve_27_59_1 comes next at 2131821148, so 'current' + 9 is already outside that family.
     */
    public static final int current = 2131821139;
    public static final int current_dashboard = 2131821140;
    public static final int current_freq = 2131821141;
    public static final int current_password = 2131821142;
    public static final int current_rms_earth_leakage = 2131821143;
    public static final int current_rms_ground = 2131821144;
    public static final int current_rms_neutral = 2131821145;
    public static final int current_rms_subtitle = 2131821146;
    public static final int current_value = 2131821147;
    public static final int curve_27_59_1 = 2131821148;
    public static final int curve_27_59_2 = 2131821149;
    public static final int curve_filter = 2131821150;
    public static final int curve_type = 2131821151;
    /**
     * danger, danger_message and danger_title take 2131821152 to 2131821154, and the date and day
     * names follow without a gap up to days at 2131821159. day and days are adjacent because
     * nothing sorts between a name and its plural with 's'.
     */
    public static final int danger = 2131821152;
    public static final int danger_message = 2131821153;
    public static final int danger_title = 2131821154;
    public static final int date = 2131821155;
    public static final int date_format = 2131821156;
    public static final int date_time = 2131821157;
    public static final int day = 2131821158;
    public static final int days = 2131821159;
    public static final int deactivated = 2131821160;
    public static final int deactivation = 2131821161;
    public static final int decline = 2131821162;
    public static final int default_rec = 2131821163;
    public static final int definite_time = 2131821164;
    public static final int delete = 2131821165;
    public static final int deltat = 2131821166;
    public static final int deltat_alarm = 2131821167;
    public static final int demand = 2131821168;
    public static final int demand_cal_method = 2131821169;
    public static final int demand_interval = 2131821170;
    public static final int demo = 2131821171;
    public static final int demo_device_ble_address = 2131821172;
    public static final int demo_device_ble_name = 2131821173;
    public static final int demo_mode_btn = 2131821174;
    public static final int detail = 2131821176;
    public static final int deviation_ratio = 2131821177;
    public static final int device_address = 2131821178;
    public static final int device_information = 2131821179;
    public static final int device_name = 2131821180;
    public static final int diagnosis = 2131821181;
    public static final int diagnosis_caps = 2131821182;
    public static final int diagnostic_counters = 2131821183;
    /**
     * The nine dialog_ names are 2131821184 to 2131821192. dialog_title comes after
     * dialog_gps_not_supported_content and before dialog_title_detail, since a shorter prefix
     * sorts first.
     */
    public static final int dialog_ble_not_supported_content = 2131821184;
    public static final int dialog_bluetooth_title = 2131821185;
    public static final int dialog_button_cancel = 2131821186;
    public static final int dialog_button_proceed = 2131821187;
    public static final int dialog_content_device_mismatch = 2131821188;
    public static final int dialog_gps_not_supported_content = 2131821189;
    public static final int dialog_title = 2131821190;
    public static final int dialog_title_detail = 2131821191;
    public static final int dialog_title_device_mismatch = 2131821192;
    public static final int digital = 2131821193;
    public static final int digital_input_is_disabled = 2131821194;
    public static final int digital_module_activate = 2131821195;
    public static final int digital_module_deactivate = 2131821196;
    public static final int digital_module_link = 2131821197;
    public static final int digital_module_status = 2131821198;
    public static final int digital_module_un_available = 2131821199;
    public static final int digital_module_validated = 2131821200;
    /**
     * The fw and rv detail names share the case1/case2 with sub1/sub3 pattern. Each set of four is
     * consecutive: 2131821201 to 2131821204 for fw and 2131821207 to 2131821210 for rv. The sets
     * are 6 apart, not 4, because directional_licence_title and directional_protections sort
     * between 'fw' and 'rv'. So each rv id is the matching fw id + 6.
     */
    public static final int directional_fw_case1_sub1_detail = 2131821201;
    public static final int directional_fw_case1_sub3_detail = 2131821202;
    public static final int directional_fw_case2_sub1_detail = 2131821203;
    public static final int directional_fw_case2_sub3_detail = 2131821204;
    public static final int directional_licence_title = 2131821205;
    public static final int directional_protections = 2131821206;
    public static final int directional_rv_case1_sub1_detail = 2131821207;
    public static final int directional_rv_case1_sub3_detail = 2131821208;
    public static final int directional_rv_case2_sub1_detail = 2131821209;
    public static final int directional_rv_case2_sub3_detail = 2131821210;
    public static final int discharged = 2131821211;
    public static final int disclaimer_title = 2131821212;
    public static final int disconnect = 2131821213;
    public static final int discrepancy = 2131821214;
    public static final int discrepancy_display_micrologic = 2131821215;
    public static final int disengage = 2131821216;
    public static final int disengage_erms = 2131821217;
    public static final int disengage_state = 2131821218;
    public static final int displace_pow_fact = 2131821219;
    public static final int dlo = 2131821220;
    public static final int dm_epp_unavailable = 2131821221;
    public static final int do_step1 = 2131821222;
    public static final int do_step1_second_str = 2131821223;
    public static final int do_step2 = 2131821224;
    public static final int documentation = 2131821225;
    public static final int donot_show_me_again = 2131821226;
    public static final int downloaded = 2131821227;
    public static final int downloading = 2131821228;
    /**
     * The six drop_ names take 2131821229 to 2131821234 in the order close, disengage, engage,
     * lock, open, unlock. That order comes from spelling alone, so drop_open − drop_close is 4.
     */
    public static final int drop_close = 2131821229;
    public static final int drop_disengage = 2131821230;
    public static final int drop_engage = 2131821231;
    public static final int drop_lock = 2131821232;
    public static final int drop_open = 2131821233;
    public static final int drop_unlock = 2131821234;
    public static final int dt = 2131821235;
    public static final int dt_full = 2131821236;
    /**
     * earth and its five earth_ names fill 2131821237 to 2131821242. earth_operate, earth_start
     * and earth_trip are base + 3, + 4 and + 5. ground_operate and ground_start appear later at
     * 2131821418 and 2131821419 with a different neighbour set.
     */
    public static final int earth = 2131821237;
    public static final int earth_fault_title = 2131821238;
    public static final int earth_leakage_51 = 2131821239;
    public static final int earth_operate = 2131821240;
    public static final int earth_start = 2131821241;
    public static final int earth_trip = 2131821242;
    public static final int edit_btn = 2131821243;
    public static final int edit_mode = 2131821244;
    public static final int edit_mode_exit = 2131821245;
    public static final int ef_alarm_title = 2131821246;
    public static final int ef_alarm_title_ansi = 2131821247;
    public static final int ef_mode = 2131821248;
    public static final int eighty_one_h = 2131821249;
    public static final int eighty_one_l = 2131821250;
    public static final int eit = 2131821251;
    public static final int eit_full = 2131821252;
    public static final int electrical = 2131821253;
    public static final int electrical_network = 2131821254;
    public static final int email_footer = 2131821255;
    public static final int empty = 2131821256;
    public static final int empty_wf_list = 2131821257;
    /**
     * en_ac_in, en_ac_out, en_re_in and en_re_out take 2131821258 to 2131821261. 'ac' sorts before
     * 're' and 'in' before 'out', so the two _out names are the two _in names + 1.
     */
    public static final int en_ac_in = 2131821258;
    public static final int en_ac_out = 2131821259;
    public static final int en_re_in = 2131821260;
    public static final int en_re_out = 2131821261;
    public static final int energy = 2131821262;
    public static final int energy_per_phase = 2131821263;
    /**
     * engage, engage_erms and engage_state (2131821264 to 2131821266) match disengage,
     * disengage_erms and disengage_state (2131821216 to 2131821218) suffix for suffix, 48 apart.
     * That distance comes only from how many names sort between them, so it can't be used to
     * convert one id into the other.
     */
    public static final int engage = 2131821264;
    public static final int engage_erms = 2131821265;
    public static final int engage_state = 2131821266;
    public static final int enter_new = 2131821267;
    public static final int enter_the_password = 2131821268;
    public static final int enter_valid_setting = 2131821269;
    public static final int environment_conditions = 2131821270;
    public static final int environment_criticity = 2131821271;
    public static final int epp_error_toast = 2131821272;
    public static final int equal = 2131821273;
    public static final int equal_no_space = 2131821274;
    public static final int er_flt_alm = 2131821275;
    public static final int erms = 2131821276;
    public static final int erms_add_lock_completed = 2131821277;
    public static final int erms_add_lock_error = 2131821278;
    public static final int erms_alert_desc = 2131821279;
    public static final int erms_caution_message1 = 2131821280;
    /**
     * erms_caution_message uses suffixes 1, 2_1, 2_2, 4 and 5 on the consecutive values 2131821280
     * to 2131821284, so message4 is message1 + 3. In breaker_caution_message, message4 is message1
     * + 4 because message11 sits between them.
     */
    public static final int erms_caution_message2_1 = 2131821281;
    public static final int erms_caution_message2_2 = 2131821282;
    public static final int erms_caution_message4 = 2131821283;
    public static final int erms_caution_message5 = 2131821284;
    public static final int erms_digunlockforced2id = 2131821285;
    public static final int erms_disengaged = 2131821286;
    public static final int erms_engage = 2131821287;
    public static final int erms_engage_ovr_tim = 2131821288;
    public static final int erms_engaged = 2131821289;
    public static final int erms_engaged_24_hours = 2131821290;
    public static final int erms_engaged_desc = 2131821291;
    public static final int erms_engaged_notice_message1 = 2131821292;
    public static final int erms_engaged_notice_message2 = 2131821293;
    public static final int erms_engaged_notice_message3 = 2131821294;
    public static final int erms_engaged_somebody = 2131821295;
    public static final int erms_force_unlock_completed = 2131821296;
    public static final int erms_force_unlock_error = 2131821297;
    public static final int erms_is_engaged = 2131821298;
    public static final int erms_licence_title = 2131821299;
    /**
     * Each erms action has a _completed id followed directly by its _error id: add_lock at
     * 2131821277/2131821278, force_unlock at 2131821296/2131821297, lock at 2131821300/2131821301
     * and unlock at 2131821305/2131821306. In all four pairs error = completed + 1, because 'c'
     * sorts before 'e'. The pairs themselves are spread apart by unrelated names.
     */
    public static final int erms_lock_completed = 2131821300;
    public static final int erms_lock_error = 2131821301;
    public static final int erms_not_engaged = 2131821302;
    public static final int erms_not_lock_phone = 2131821303;
    public static final int erms_still_engaged = 2131821304;
    public static final int erms_unlock_completed = 2131821305;
    public static final int erms_unlock_error = 2131821306;
    public static final int error_breaker_not_ready_to_close = 2131821307;
    public static final int error_breaker_state = 2131821308;
    public static final int error_erms_state = 2131821309;
    /**
     * error_harmonic_capture is 2131821310 and error_invalid_value is 2131821312, so 2131821311
     * belongs to no field. error_occurred and error_state_breaker_not_found follow at 2131821313
     * and 2131821314.
     */
    public static final int error_harmonic_capture = 2131821310;
    public static final int error_invalid_value = 2131821312;
    public static final int error_occurred = 2131821313;
    public static final int error_state_breaker_not_found = 2131821314;
    public static final int esm_communication_lost = 2131821315;
    public static final int esm_malfunction = 2131821316;
    public static final int esm_reached_max_service_life = 2131821317;
    public static final int esm_service_life_above_threshold = 2131821318;
    public static final int even = 2131821319;
    /**
     * The five event_password_of_ names take 2131821320 to 2131821324, ordered administrator, all,
     * engineer, operator, service by spelling.
     */
    public static final int event_password_of_administrator = 2131821320;
    public static final int event_password_of_all = 2131821321;
    public static final int event_password_of_engineer = 2131821322;
    public static final int event_password_of_operator = 2131821323;
    public static final int event_password_of_service = 2131821324;
    public static final int exceed_limit = 2131821325;
    public static final int existing_setting = 2131821326;
    public static final int exit = 2131821327;
    public static final int exit_edit_mode = 2131821328;
    public static final int expected = 2131821329;
    public static final int expiration = 2131821330;
    public static final int expri_date = 2131821332;
    public static final int external_desc = 2131821333;
    public static final int external_title = 2131821334;
    public static final int f_81h = 2131821335;
    public static final int f_81l = 2131821336;
    public static final int f_adv_bubble = 2131821337;
    public static final int f_max = 2131821338;
    public static final int f_min = 2131821339;
    public static final int fab_transformation_scrim_behavior = 2131821340;
    public static final int fab_transformation_sheet_behavior = 2131821341;
    public static final int factory_default_settings_six_month = 2131821342;
    public static final int failed_open_close = 2131821343;
    public static final int fallback = 2131821344;
    public static final int fallback_mode = 2131821345;
    public static final int fast = 2131821346;
    public static final int fetch_access_token_error = 2131821347;
    public static final int fifty_nine_one = 2131821348;
    public static final int fifty_nine_two = 2131821349;
    public static final int file_not_saved = 2131821350;
    public static final int file_type = 2131821351;
    public static final int filter = 2131821352;
    public static final int filter_btn = 2131821353;
    public static final int find_nfc = 2131821354;
    public static final int fixedwindow = 2131821356;
    public static final int flow_continue = 2131821357;
    /**
     * fmax_action, fmax_inhib and fmax_mode (2131821358 to 2131821360) and fmin_action, fmin_inhib
     * and fmin_mode (2131821361 to 2131821363) line up suffix for suffix, three apart. ifw
     * (2131821558), irv (2131821657) and the four v_max/v_min groups use the same three suffixes
     * but put the bare name just before _action, so there _mode is base + 3.
     */
    public static final int fmax_action = 2131821358;
    public static final int fmax_inhib = 2131821359;
    public static final int fmax_mode = 2131821360;
    public static final int fmin_action = 2131821361;
    public static final int fmin_inhib = 2131821362;
    public static final int fmin_mode = 2131821363;
    public static final int font = 2131821364;
    public static final int font_bold = 2131821365;
    public static final int font_bold_italic = 2131821366;
    public static final int font_italic = 2131821367;
    public static final int force_digital_erms_unlocked = 2131821368;
    public static final int force_disengage_erms = 2131821369;
    public static final int force_engage_state = 2131821370;
    public static final int force_unlock_confirm_message = 2131821371;
    public static final int force_unlock_confirm_title = 2131821372;
    public static final int force_unlock_message = 2131821373;
    public static final int force_unlock_progress = 2131821374;
    public static final int forget_password = 2131821375;
    public static final int forget_password_message = 2131821376;
    /**
     * forward and reverse carry the same _ansi and _directional_over_current operate, start and
     * trip suffixes. forward's five names are consecutive, 2131821377 to 2131821381. reverse_ansi
     * (2131822336), though, is five above reverse (2131822331), because the four
     * reverse32_licence_ names sort between them, '3' ranking below '_'.
     */
    public static final int forward = 2131821377;
    public static final int forward_ansi = 2131821378;
    public static final int forward_directional_over_current_operate = 2131821379;
    public static final int forward_directional_over_current_start = 2131821380;
    public static final int forward_directional_over_current_trip = 2131821381;
    public static final int four = 2131821382;
    public static final int fragment_ble_scan_title = 2131821383;
    public static final int freeze = 2131821384;
    public static final int freeze_btn = 2131821385;
    public static final int freq = 2131821386;
    public static final int freq_deviation_text = 2131821387;
    public static final int frequency = 2131821388;
    public static final int frequency_legend = 2131821389;
    public static final int frequency_licence_title = 2131821390;
    public static final int fundamental = 2131821391;
    /**
     * fw_critical and fw_not_critical are two apart (2131821392 and 2131821394) because
     * fw_interror_warning_id sorts between them. hw_critical and hw_not_critical (2131821494 and
     * 2131821495) are adjacent. Pairing critical with not_critical by adding one holds for hw
     * only.
     */
    public static final int fw_critical = 2131821392;
    public static final int fw_interror_warning_id = 2131821393;
    public static final int fw_not_critical = 2131821394;
    public static final int fwref = 2131821395;
    public static final int gd_flt_alm = 2131821397;
    public static final int get_key = 2131821398;
    public static final int gf_alarm_title_ansi = 2131821399;
    public static final int go_to_alarms = 2131821400;
    public static final int go_to_log = 2131821401;
    /**
     * gps_cap (2131821406) is five above go_to_log (2131821401). gps_request_msg and
     * gps_request_title follow at 2131821407 and 2131821408.
     */
    public static final int gps_cap = 2131821406;
    public static final int gps_request_msg = 2131821407;
    public static final int gps_request_title = 2131821408;
    public static final int gptoc1_g_trip_id = 2131821409;
    public static final int gr_earth_trip = 2131821410;
    public static final int ground = 2131821411;
    public static final int ground_fault_51n = 2131821412;
    public static final int ground_fault_alarm = 2131821413;
    public static final int ground_fault_licence_bene = 2131821414;
    public static final int ground_fault_licence_desc = 2131821415;
    public static final int ground_fault_licence_sdesc = 2131821416;
    public static final int ground_fault_licence_title = 2131821417;
    public static final int ground_operate = 2131821418;
    public static final int ground_start = 2131821419;
    /**
     * guide_ml_value_a to guide_ml_value_u take 21 consecutive values, 2131821420 to 2131821440.
     * The id for letter c is therefore guide_ml_value_a + (c − 'a'): 'k' gives 2131821420 + 10 =
     * 2131821430, and 'u' gives 2131821440.
     */
    public static final int guide_ml_value_a = 2131821420;
    public static final int guide_ml_value_b = 2131821421;
    public static final int guide_ml_value_c = 2131821422;
    public static final int guide_ml_value_d = 2131821423;
    public static final int guide_ml_value_e = 2131821424;
    public static final int guide_ml_value_f = 2131821425;
    public static final int guide_ml_value_g = 2131821426;
    public static final int guide_ml_value_h = 2131821427;
    public static final int guide_ml_value_i = 2131821428;
    public static final int guide_ml_value_j = 2131821429;
    public static final int guide_ml_value_k = 2131821430;
    public static final int guide_ml_value_l = 2131821431;
    public static final int guide_ml_value_m = 2131821432;
    public static final int guide_ml_value_n = 2131821433;
    public static final int guide_ml_value_o = 2131821434;
    public static final int guide_ml_value_p = 2131821435;
    public static final int guide_ml_value_q = 2131821436;
    public static final int guide_ml_value_r = 2131821437;
    public static final int guide_ml_value_s = 2131821438;
    public static final int guide_ml_value_t = 2131821439;
    public static final int guide_ml_value_u = 2131821440;
    public static final int guide_nfc = 2131821441;
    /**
     * guide_value_a to guide_value_o follow the same rule from 2131821442 to 2131821456, 15
     * letters: 'o' gives 2131821442 + 14. guide_nfc (2131821441) separates the two runs, because
     * 'n' sorts between 'm' and 'v'.
     */
    public static final int guide_value_a = 2131821442;
    public static final int guide_value_b = 2131821443;
    public static final int guide_value_c = 2131821444;
    public static final int guide_value_d = 2131821445;
    public static final int guide_value_e = 2131821446;
    public static final int guide_value_f = 2131821447;
    public static final int guide_value_g = 2131821448;
    public static final int guide_value_h = 2131821449;
    public static final int guide_value_i = 2131821450;
    public static final int guide_value_j = 2131821451;
    public static final int guide_value_k = 2131821452;
    public static final int guide_value_l = 2131821453;
    public static final int guide_value_m = 2131821454;
    public static final int guide_value_n = 2131821455;
    public static final int guide_value_o = 2131821456;
    public static final int harmonics = 2131821457;
    public static final int harmonics_dir = 2131821458;
    public static final int harmonics_mail_subject = 2131821459;
    public static final int harmonics_order = 2131821460;
    public static final int harmonics_selection = 2131821461;
    public static final int harmonics_title = 2131821462;
    /**
     * health_state and health_state_recommendation are 2131821463 and 2131821464. The four
     * health_status_ names come next at 2131821465 to 2131821468 in the order alert, good,
     * not_evaluated, warning.
     */
    public static final int health_state = 2131821463;
    public static final int health_state_recommendation = 2131821464;
    public static final int health_status_alert = 2131821465;
    public static final int health_status_good = 2131821466;
    public static final int health_status_not_evaluated = 2131821467;
    public static final int health_status_warning = 2131821468;
    public static final int hello_blank_fragment = 2131821469;
    public static final int help = 2131821471;
    public static final int help_charge = 2131821472;
    public static final int help_charge_second_str = 2131821473;
    public static final int help_reclose = 2131821474;
    public static final int help_to_access = 2131821475;
    public static final int help_to_access_usb = 2131821476;
    public static final int help_to_access_usb_desc = 2131821477;
    /**
     * hertz is 2131821478 and history 2131821480. home then jumps eight to 2131821488, a gap that
     * stepping through ids one by one would cross.
     */
    public static final int hertz = 2131821478;
    public static final int hide_bottom_view_on_scroll_behavior = 2131821479;
    public static final int history = 2131821480;
    public static final int home = 2131821488;
    public static final int host_mismatch = 2131821489;
    public static final int hours = 2131821490;
    public static final int hundred_percent = 2131821491;
    public static final int hvf = 2131821492;
    public static final int hvf_full = 2131821493;
    public static final int hw_critical = 2131821494;
    public static final int hw_not_critical = 2131821495;
    public static final int hwref = 2131821496;
    /**
     * i1, i2 and i3 are each followed one value up by their _label form. i3 is i2 + 7, though, not
     * i2 + 2, because the four i2t_ names and i2tg_lbl sort after i2_label, '_' ranking below 't'.
     * i5 follows i3_label at 2131821508.
     */
    public static final int i1 = 2131821497;
    public static final int i1_label = 2131821498;
    public static final int i2 = 2131821499;
    public static final int i2_label = 2131821500;
    public static final int i2t_lbl = 2131821501;
    public static final int i2t_na = 2131821502;
    public static final int i2t_off = 2131821503;
    public static final int i2t_on = 2131821504;
    public static final int i2tg_lbl = 2131821505;
    public static final int i3 = 2131821506;
    public static final int i3_label = 2131821507;
    public static final int i5 = 2131821508;
    public static final int i_understand_btn = 2131821509;
    /**
     * ia, ib and ic are consecutive (2131821510 to 2131821512), as are ida, idb and idc
     * (2131821517 to 2131821519) and iga, igb and igc (2131821576 to 2131821578). Within each
     * triple the last letter gives the offset from the first.
     */
    public static final int ia = 2131821510;
    public static final int ib = 2131821511;
    public static final int ic = 2131821512;
    public static final int ic_filter = 2131821513;
    public static final int ic_motor = 2131821514;
    public static final int id = 2131821516;
    public static final int ida = 2131821517;
    public static final int idb = 2131821518;
    public static final int idc = 2131821519;
    public static final int ideln = 2131821520;
    public static final int ideln_alarm = 2131821521;
    public static final int ideln_alarm_mode = 2131821522;
    public static final int identify_nfc_area = 2131821523;
    public static final int idmtl = 2131821524;
    public static final int idmtl_action = 2131821525;
    public static final int idmtl_ansi = 2131821526;
    /**
     * idmtl_case1 and idmtl_case2 each have four detail names in the same suffix order, so each
     * case2 id is the matching case1 id + 4; for example sub1_detail is 2131821527 and 2131821531.
     * Case 3 uses six names with different suffixes (2131821535 to 2131821540) and doesn't follow
     * that rule.
     */
    public static final int idmtl_case1_sub1_detail = 2131821527;
    public static final int idmtl_case1_sub2_detail = 2131821528;
    public static final int idmtl_case1_sub3_detail_no = 2131821529;
    public static final int idmtl_case1_sub3_detail_yes = 2131821530;
    public static final int idmtl_case2_sub1_detail = 2131821531;
    public static final int idmtl_case2_sub2_detail = 2131821532;
    public static final int idmtl_case2_sub3_detail_no = 2131821533;
    public static final int idmtl_case2_sub3_detail_yes = 2131821534;
    public static final int idmtl_case3_sub1_detail = 2131821535;
    public static final int idmtl_case3_sub2_detail = 2131821536;
    public static final int idmtl_case3_sub3_detail = 2131821537;
    public static final int idmtl_case3_sub3_detail1 = 2131821538;
    public static final int idmtl_case3_sub3_detail2 = 2131821539;
    public static final int idmtl_case3_sub3_detail3 = 2131821540;
    /**
     * idmtl_long_operate, idmtl_long_start and idmtl_long_trip are 2131821545 to 2131821547.
     * idmtl_trip, a separate name, is 2131821552, five further on past idmtl_mode,
     * idmtl_reset_curve, idmtl_reset_time and idmtl_tr.
     */
    public static final int idmtl_curve = 2131821541;
    public static final int idmtl_inhib = 2131821542;
    public static final int idmtl_ir = 2131821543;
    public static final int idmtl_licence_title = 2131821544;
    public static final int idmtl_long_operate = 2131821545;
    public static final int idmtl_long_start = 2131821546;
    public static final int idmtl_long_trip = 2131821547;
    public static final int idmtl_mode = 2131821548;
    public static final int idmtl_reset_curve = 2131821549;
    public static final int idmtl_reset_time = 2131821550;
    public static final int idmtl_tr = 2131821551;
    public static final int idmtl_trip = 2131821552;
    public static final int if_case1_sub2_detail = 2131821553;
    public static final int if_case2_sub2_detail = 2131821554;
    public static final int if_case3_sub2_detail = 2131821555;
    public static final int if_case3_sub3_detail2 = 2131821556;
    public static final int if_rec_title = 2131821557;
    public static final int ifw = 2131821558;
    public static final int ifw_action = 2131821559;
    public static final int ifw_inhib = 2131821560;
    public static final int ifw_mode = 2131821561;
    public static final int ig = 2131821562;
    public static final int ig_alarm = 2131821563;
    public static final int ig_alarm_mode = 2131821564;
    public static final int ig_case1_sub1_detail = 2131821565;
    public static final int ig_case1_sub2_detail = 2131821566;
    public static final int ig_case1_sub3_detail1 = 2131821567;
    public static final int ig_case1_sub3_detail2 = 2131821568;
    public static final int ig_case1_sub3_detail3 = 2131821569;
    public static final int ig_coef = 2131821570;
    public static final int ig_conf_off_id = 2131821571;
    public static final int ig_inh_test_id = 2131821572;
    public static final int ig_mode = 2131821573;
    public static final int ig_mode_alarm = 2131821574;
    public static final int ig_rec_title = 2131821575;
    public static final int iga = 2131821576;
    public static final int igb = 2131821577;
    public static final int igc = 2131821578;
    /**
     * ii is 2131821579 and ii_beh, ii_coef and ii_mode follow up to 2131821582. ig_coef
     * (2131821570) and ir_coef (2131821649) share only the suffix, not a fixed offset from their
     * bare names: ig_coef − ig is 8, ii_coef − ii is 2.
     */
    public static final int ii = 2131821579;
    public static final int ii_beh = 2131821580;
    public static final int ii_coef = 2131821581;
    public static final int ii_mode = 2131821582;
    public static final int ijam = 2131821583;
    public static final int in = 2131821584;
    public static final int in_btn = 2131821585;
    public static final int in_label = 2131821586;
    public static final int incomplete_download = 2131821587;
    public static final int incorrect_selection = 2131821588;
    public static final int ind_harmonics = 2131821589;
    public static final int info = 2131821590;
    public static final int inhib_reverse_power = 2131821591;
    public static final int inhibitable = 2131821592;
    public static final int ins_trip = 2131821593;
    public static final int instantaneous = 2131821594;
    public static final int instantaneous_operate = 2131821595;
    public static final int instantaneous_protection = 2131821596;
    public static final int instruction_mtz = 2131821597;
    public static final int instruction_tesys = 2131821598;
    public static final int insufficient_device_data = 2131821599;
    public static final int insufficient_maintenance_data = 2131821600;
    public static final int internal_error = 2131821601;
    public static final int internal_fault_alm_id = 2131821602;
    public static final int internal_trip = 2131821603;
    public static final int internet_request_msg = 2131821604;
    public static final int internet_request_title = 2131821605;
    public static final int interpretation_contact_wear = 2131821606;
    public static final int interrupted_current_subtitle = 2131821607;
    public static final int interrupted_rms_currents = 2131821608;
    public static final int intro_choice = 2131821609;
    public static final int intro_close = 2131821610;
    public static final int intro_close_second_str = 2131821611;
    public static final int intro_close_third_str = 2131821612;
    public static final int intro_not_ready = 2131821613;
    public static final int intro_open = 2131821614;
    public static final int intro_open_third_str = 2131821615;
    public static final int intro_opening_codi = 2131821616;
    public static final int intro_operate = 2131821617;
    public static final int intro_reset = 2131821618;
    /**
     * introduction_screen1_text to introduction_screen6_text are six consecutive values,
     * 2131821619 to 2131821624, so screen n is 2131821618 + n for n from 1 to 6. n = 0 would give
     * intro_reset (2131821618) and n = 7 invalid_operation (2131821625), names outside the set, so
     * n has to be kept within 1 to 6.
     */
    public static final int introduction_screen1_text = 2131821619;
    public static final int introduction_screen2_text = 2131821620;
    public static final int introduction_screen3_text = 2131821621;
    public static final int introduction_screen4_text = 2131821622;
    public static final int introduction_screen5_text = 2131821623;
    public static final int introduction_screen6_text = 2131821624;
    public static final int invalid_operation = 2131821625;
    public static final int invalid_password = 2131821626;
    public static final int invalid_sign = 2131821627;
    public static final int inverse_time = 2131821628;
    public static final int io_cfg_conflict_inh_prot_id = 2131821629;
    public static final int io_cfg_conflict_loc_rem_id = 2131821630;
    public static final int io_lock_msg = 2131821631;
    public static final int io_lock_title = 2131821632;
    public static final int ir = 2131821633;
    /**
     * ir_case1 has five names and ir_case2 has four, because only case1 has sub3_detail. The same
     * suffix is therefore five apart for sub1_detail (2131821634 and 2131821639) but four apart
     * for sub3_no (2131821637 and 2131821641).
     */
    public static final int ir_case1_sub1_detail = 2131821634;
    public static final int ir_case1_sub2_detail = 2131821635;
    public static final int ir_case1_sub3_detail = 2131821636;
    public static final int ir_case1_sub3_no = 2131821637;
    public static final int ir_case1_sub3_yes = 2131821638;
    public static final int ir_case2_sub1_detail = 2131821639;
    public static final int ir_case2_sub2_detail = 2131821640;
    public static final int ir_case2_sub3_no = 2131821641;
    public static final int ir_case2_sub3_yes = 2131821642;
    public static final int ir_case3_sub1_detail = 2131821643;
    public static final int ir_case3_sub2_detail = 2131821644;
    public static final int ir_case3_sub3_detail = 2131821645;
    public static final int ir_case3_sub3_detail1 = 2131821646;
    public static final int ir_case3_sub3_detail2 = 2131821647;
    public static final int ir_case3_sub3_detail3 = 2131821648;
    public static final int ir_coef = 2131821649;
    public static final int ir_label = 2131821650;
    public static final int ir_rec_title = 2131821651;
    public static final int irms = 2131821652;
    public static final int iron_ct_part_sensors_disconnected = 2131821653;
    public static final int iron_ct_part_sensors_disconnected_major = 2131821654;
    public static final int iron_ct_sensors_disconnected = 2131821655;
    public static final int iron_ct_sensors_failure = 2131821656;
    public static final int irv = 2131821657;
    public static final int irv_action = 2131821658;
    public static final int irv_inhib = 2131821659;
    public static final int irv_mode = 2131821660;
    public static final int isd = 2131821661;
    public static final int isd_coef_lbl = 2131821662;
    public static final int isd_ii_case1_sub1_detail = 2131821663;
    public static final int isd_ii_case1_sub3_detail1 = 2131821664;
    public static final int isd_ii_case1_sub3_detail2 = 2131821665;
    public static final int isd_ii_case1_sub3_detail3 = 2131821666;
    public static final int isd_ii_case1_sub3_detail4 = 2131821667;
    public static final int isd_ii_case2_sub1_detail = 2131821668;
    public static final int isd_ii_case2_sub3_detail2 = 2131821669;
    public static final int isd_rec_title = 2131821670;
    /**
     * isinternal and the four isolate names take 2131821671 to 2131821675. iunbal then skips one
     * value to 2131821677.
     */
    public static final int isinternal = 2131821671;
    public static final int isolate = 2131821672;
    public static final int isolate_alarm = 2131821673;
    public static final int isolate_help = 2131821674;
    public static final int isolate_ok = 2131821675;
    public static final int iunbal = 2131821677;
    public static final int jam_protection = 2131821678;
    /**
     * kVA, kVAh, kVAr, kVArh, kW and kWh take 2131821679 to 2131821684. They come before
     * keep_the_phone_position (2131821685), although all start with 'k', because the capitals 'V'
     * and 'W' rank below the lowercase 'e'.
     */
    public static final int kVA = 2131821679;
    public static final int kVAh = 2131821680;
    public static final int kVAr = 2131821681;
    public static final int kVArh = 2131821682;
    public static final int kW = 2131821683;
    public static final int kWh = 2131821684;
    public static final int keep_the_phone_position = 2131821685;
    public static final int label_equal = 2131821686;
    public static final int last_alarm_date = 2131821687;
    public static final int last_case = 2131821688;
    public static final int last_case_mail = 2131821689;
    public static final int last_long_time_date = 2131821690;
    public static final int last_maintenance = 2131821691;
    public static final int last_modification = 2131821692;
    public static final int last_modification_not_applied = 2131821693;
    public static final int last_reset = 2131821694;
    public static final int last_scanned = 2131821695;
    public static final int last_settings = 2131821696;
    public static final int launch = 2131821697;
    /**
     * Where a name has _bene, _desc and _sdesc forms, they are consecutive in that order, since
     * 'b' < 'd' < 's'. legacy_dataset_bene is 2131821700, _desc 2131821701 and _sdesc 2131821702.
     * advanced_licence_, ground_fault_licence_ and reverse32_licence_ add _title right after
     * _sdesc, so _title = _bene + 3 in those three.
     */
    public static final int legacy_dataset = 2131821699;
    public static final int legacy_dataset_bene = 2131821700;
    public static final int legacy_dataset_desc = 2131821701;
    public static final int legacy_dataset_sdesc = 2131821702;
    public static final int legal_conditions = 2131821703;
    /**
     * lg_time_ has operate, prealarm, start and trip on 2131821704 to 2131821707. sh_time_ has
     * only operate, start and trip, on 2131822454 to 2131822456. So lg_time_trip is
     * lg_time_operate + 3 but sh_time_trip is sh_time_operate + 2.
     */
    public static final int lg_time_operate = 2131821704;
    public static final int lg_time_prealarm = 2131821705;
    public static final int lg_time_start = 2131821706;
    public static final int lg_time_trip = 2131821707;
    public static final int li = 2131821708;
    public static final int license_check_progress = 2131821709;
    /**
     * license_expire_10, _20 and _30 follow license_expire at 2131821711 to 2131821713. The
     * numbers in the names step by 10 and the values by 1, so license_expire + n/10 gives the id
     * only for n of 10, 20 or 30.
     */
    public static final int license_expire = 2131821710;
    public static final int license_expire_10 = 2131821711;
    public static final int license_expire_20 = 2131821712;
    public static final int license_expire_30 = 2131821713;
    public static final int license_install = 2131821714;
    public static final int license_mode = 2131821715;
    public static final int license_reject = 2131821716;
    public static final int license_reject_reason = 2131821717;
    public static final int license_type = 2131821718;
    public static final int license_uninstall = 2131821719;
    public static final int license_uninstall_reason = 2131821720;
    public static final int ln_error = 2131821721;
    public static final int load_profile = 2131821722;
    public static final int load_timer = 2131821723;
    public static final int loading = 2131821724;
    public static final int local = 2131821725;
    public static final int local_adaptation = 2131821726;
    public static final int location = 2131821727;
    public static final int lock_state = 2131821728;
    public static final int log = 2131821729;
    public static final int log_title = 2131821730;
    public static final int logbook = 2131821731;
    public static final int logbook_erased = 2131821732;
    /**
     * The nineteen logger_..._filter names take 2131821733 to 2131821751 without a gap, sorted by
     * the middle code. logger_unknown_filter is last at 2131821751 only because 'u' sorts late;
     * its place says nothing about its role.
     */
    public static final int logger_alcb_filter = 2131821733;
    public static final int logger_all_cdc_filter = 2131821734;
    public static final int logger_almlist_filter = 2131821735;
    public static final int logger_asg_filter = 2131821736;
    public static final int logger_bcr_filter = 2131821737;
    public static final int logger_cmv_filter = 2131821738;
    public static final int logger_dbg_filter = 2131821739;
    public static final int logger_dpc_filter = 2131821740;
    public static final int logger_dpl_filter = 2131821741;
    public static final int logger_eng_filter = 2131821742;
    public static final int logger_ens_filter = 2131821743;
    public static final int logger_inc_filter = 2131821744;
    public static final int logger_ins_filter = 2131821745;
    public static final int logger_log_entry_filter = 2131821746;
    public static final int logger_mv_filter = 2131821747;
    public static final int logger_sgcb_filter = 2131821748;
    public static final int logger_spc_filter = 2131821749;
    public static final int logger_sps_filter = 2131821750;
    public static final int logger_unknown_filter = 2131821751;
    /**
     * longStart (2131821752) precedes long_start_lr (2131821753) because the capital 'S' (83)
     * ranks below '_' (95). long_time and long_time_protection follow at 2131821754 and
     * 2131821755.
     */
    public static final int longStart = 2131821752;
    public static final int long_start_lr = 2131821753;
    public static final int long_time = 2131821754;
    public static final int long_time_protection = 2131821755;
    public static final int lose_modified_settings = 2131821756;
    public static final int loss_24_aux_pow_sup = 2131821757;
    public static final int loss_of_ifm_module = 2131821758;
    public static final int loss_of_voltage_cb_closed = 2131821759;
    public static final int lr_error = 2131821760;
    public static final int ls_time_trip = 2131821761;
    public static final int lsi = 2131821762;
    public static final int lsi_title = 2131821763;
    public static final int lsi_type = 2131821764;
    public static final int lso = 2131821765;
    public static final int lto = 2131821766;
    public static final int lto_motor = 2131821767;
    public static final int lv_module = 2131821768;
    public static final int m2c_out1 = 2131821769;
    public static final int m2c_out2 = 2131821770;
    public static final int m2c_programmable_contacts_above_threshold = 2131821771;
    public static final int m2c_programmable_contacts_reached_max_service_life = 2131821772;
    public static final int magnitude_order = 2131821773;
    public static final int mail_not_configured = 2131821774;
    public static final int main_sector = 2131821775;
    public static final int maint_tutorial = 2131821776;
    public static final int maintenance = 2131821777;
    public static final int maintenance_data = 2131821778;
    public static final int maintenance_overdue = 2131821779;
    public static final int maintenance_program_tutorial = 2131821780;
    public static final int maintenance_reminder = 2131821781;
    public static final int maintenance_support = 2131821782;
    public static final int maintenance_txt = 2131821783;
    public static final int major_external_session_disconnected = 2131821784;
    public static final int major_internal_failure = 2131821785;
    public static final int major_internal_session_disconnected = 2131821786;
    public static final int major_vigi_disconnected = 2131821787;
    public static final int manage_fallback = 2131821788;
    public static final int manage_fallback_dialog_message = 2131821789;
    public static final int manu_remote = 2131821790;
    public static final int manual = 2131821791;
    public static final int manual_help_descr = 2131821792;
    public static final int manufacturer = 2131821793;
    public static final int manufacturer_maintenance = 2131821794;
    public static final int manufacturer_maintenance_performed = 2131821795;
    public static final int manufacturer_maintenance_within_three_month = 2131821796;
    public static final int masterpact_mtz = 2131821797;
    public static final int masterpact_mtz_licence_title = 2131821798;
    public static final int max_exceeded = 2131821801;
    public static final int max_value = 2131821802;
    public static final int maybe_led_not_reset = 2131821803;
    public static final int mechanical = 2131821804;
    public static final int mechanical_pushbutton = 2131821805;
    public static final int message_change_edition_group = 2131821812;
    public static final int met_prot_malfunction2 = 2131821813;
    public static final int met_prot_malfunction3 = 2131821814;
    public static final int metering_data = 2131821815;
    public static final int metering_max = 2131821816;
    public static final int metering_min = 2131821817;
    public static final int metering_peak = 2131821818;
    public static final int mfg_preventive_maintaince_program = 2131821819;
    public static final int mhc = 2131821820;
    public static final int micro_logic_service_life_below_alarm_threshold = 2131821821;
    public static final int micro_logic_service_life_reached_max_life = 2131821822;
    public static final int micrologic = 2131821823;
    public static final int micrologic_internal_failure_sub_detail = 2131821824;
    public static final int micrologic_self_diagnostic_sub_detail = 2131821825;
    public static final int milli_seconds = 2131821826;
    public static final int min_max = 2131821827;
    public static final int min_value = 2131821828;
    /**
     * The eleven minor_ names run unbroken from 2131821829 to 2131821839, and minus follows at
     * 2131821840. The four major_ names, at 2131821784 to 2131821787, lie 45 below the first
     * minor_ name.
     */
    public static final int minor_ble_out_of_service = 2131821829;
    public static final int minor_control_unit_self_test = 2131821830;
    public static final int minor_fallback_active = 2131821831;
    public static final int minor_fallback_protection = 2131821832;
    public static final int minor_fw_internal_error = 2131821833;
    public static final int minor_internal_battery_low = 2131821834;
    public static final int minor_internal_failure = 2131821835;
    public static final int minor_measurement_failure = 2131821836;
    public static final int minor_memory_full = 2131821837;
    public static final int minor_out_of_service = 2131821838;
    public static final int minor_zigbee_out_of_service = 2131821839;
    public static final int minus = 2131821840;
    public static final int minutes = 2131821841;
    public static final int missing_registration_title = 2131821842;
    public static final int mj_time_trip = 2131821843;
    public static final int mn = 2131821844;
    /**
     * mn_auto_diagnok_id, mn_lost_com_id and mn_not_detected_id (2131821845 to 2131821847) line up
     * in order with MNAutodiagNOKID_rec, MNLostComID_rec and MNNotDetectedID_rec (2131820613 to
     * 2131820615), 1232 apart. mx2_auto_diagnok_id (2131821931) and MX2AutodiagNOKID_rec
     * (2131820616) are 1315 apart, so pairing has to go through the names.
     */
    public static final int mn_auto_diagnok_id = 2131821845;
    public static final int mn_lost_com_id = 2131821846;
    public static final int mn_not_detected_id = 2131821847;
    public static final int mn_under_voltage_release_operation_counter_above_alarm_threshold = 2131821848;
    public static final int mn_under_voltage_release_reached_max_number_of_operations = 2131821849;
    public static final int mode = 2131821850;
    public static final int mode_breaker = 2131821851;
    public static final int mode_diagnostic = 2131821852;
    public static final int mode_local = 2131821853;
    public static final int mode_manu = 2131821854;
    public static final int mode_reverse_power = 2131821855;
    public static final int model = 2131821856;
    public static final int modify_in_progress = 2131821857;
    public static final int modify_settings = 2131821858;
    public static final int module_conflict = 2131821859;
    /**
     * A singular and its plural stay adjacent when nothing sorts between them: day/days at
     * 2131821158/2131821159 and month/months at 2131821860/2131821861. second (2131822397) and
     * seconds (2131822398) likewise have the plural one above the singular.
     */
    public static final int month = 2131821860;
    public static final int months = 2131821861;
    public static final int more_events_available = 2131821862;
    public static final int motor_jam_lr = 2131821863;
    /**
     * msg_close_not_ready is 2131821866. The next two fields are 2131821892 and 2131821926, steps
     * of 26 and 34, so code that walks ids from here one at a time crosses long stretches that no
     * name here covers.
     */
    public static final int msg_close_not_ready = 2131821866;
    public static final int mtrl_chip_close_icon_content_description = 2131821892;
    public static final int mtz_dashboard = 2131821926;
    public static final int mu_action_close = 2131821927;
    public static final int mu_danger_dlg_message = 2131821928;
    /**
     * mx1 and mx2 are 2131821929 and 2131821930. The four mx2_ names follow at 2131821931 to
     * 2131821934, and mx_two_oping_rels_mlfn ends the run at 2131821935 because '_' ranks above
     * '2'.
     */
    public static final int mx1 = 2131821929;
    public static final int mx2 = 2131821930;
    public static final int mx2_auto_diagnok_id = 2131821931;
    public static final int mx2_lost_com_id = 2131821932;
    public static final int mx2_voltage_release_operation_counter_above_alarm_threshold = 2131821933;
    public static final int mx2_voltage_release_reached_max_number_of_operations = 2131821934;
    public static final int mx_two_oping_rels_mlfn = 2131821935;
    public static final int my_assistants = 2131821936;
    public static final int my_schneider = 2131821937;
    public static final int my_schneider_playstore = 2131821938;
    public static final int my_settings = 2131821939;
    public static final int na = 2131821940;
    public static final int nav_erms_force_unlock_item = 2131821941;
    public static final int nav_erms_short_item = 2131821942;
    public static final int network = 2131821943;
    public static final int network_frequency = 2131821944;
    public static final int network_frequency_value = 2131821945;
    public static final int new_capture = 2131821946;
    public static final int new_password = 2131821947;
    public static final int new_step_after_charge = 2131821948;
    public static final int next_btn = 2131821949;
    public static final int next_maintenance = 2131821950;
    public static final int next_recommended_maintenance = 2131821951;
    public static final int nfc_breaker_info_btn = 2131821952;
    public static final int nfc_cap = 2131821953;
    public static final int nfc_error_area_not_ready_for_read = 2131821954;
    public static final int nfc_error_missing_pocket_battery = 2131821955;
    public static final int nfc_error_submit_failure = 2131821956;
    public static final int nfc_error_submit_rejected = 2131821957;
    public static final int nfc_error_submit_unauthorized = 2131821958;
    public static final int nfc_mal2 = 2131821959;
    public static final int nfc_mal3 = 2131821960;
    public static final int nfc_not_available = 2131821961;
    public static final int nfc_reading_error = 2131821962;
    public static final int nfc_request_msg = 2131821963;
    public static final int nfc_request_title = 2131821964;
    public static final int nfc_trip_choice_btn = 2131821965;
    public static final int ninety_percent = 2131821966;
    /**
     * no (2131821967) sorts before every no_ name. The 22 no_ names fill the 22 values 2131821968
     * to 2131821989, from no_alarm_history to no_waveform, so no_btn is no + 6.
     */
    public static final int no = 2131821967;
    public static final int no_alarm_history = 2131821968;
    public static final int no_alarms = 2131821969;
    public static final int no_application = 2131821970;
    public static final int no_battery_detected = 2131821971;
    public static final int no_browser_available = 2131821972;
    public static final int no_btn = 2131821973;
    public static final int no_change_found = 2131821974;
    public static final int no_data = 2131821975;
    public static final int no_data_available = 2131821976;
    public static final int no_devices_found = 2131821977;
    public static final int no_email_intent = 2131821978;
    public static final int no_harmonic_capture = 2131821979;
    public static final int no_history = 2131821980;
    public static final int no_last_case_found = 2131821981;
    public static final int no_load_profile = 2131821982;
    public static final int no_maintenance = 2131821983;
    public static final int no_more_data_available = 2131821984;
    public static final int no_password = 2131821985;
    public static final int no_settings = 2131821986;
    public static final int no_thanks_btn = 2131821987;
    public static final int no_trip = 2131821988;
    public static final int no_waveform = 2131821989;
    public static final int not_exit_in_bu = 2131821990;
    public static final int not_ready_to_close = 2131821991;
    public static final int not_schnei_license = 2131821992;
    public static final int not_sure = 2131821993;
    public static final int not_valid_device = 2131821994;
    public static final int note_text = 2131821995;
    public static final int notice = 2131821996;
    public static final int novatest = 2131821997;
    /**
     * nt_case1_sub1_mx1, nt_case1_sub1_mx1_mx2 and nt_case1_sub1_mx2 come in that order
     * (2131822000 to 2131822002), because mx1 is a prefix of mx1_mx2 and '1' sorts before '2'.
     * nt_message_mx1, nt_message_mx1_mx2 and nt_message_mx2 repeat the layout at 2131822023 to
     * 2131822025.
     */
    public static final int nt_case1_sub1_detail = 2131821998;
    public static final int nt_case1_sub1_mn = 2131821999;
    public static final int nt_case1_sub1_mx1 = 2131822000;
    public static final int nt_case1_sub1_mx1_mx2 = 2131822001;
    public static final int nt_case1_sub1_mx2 = 2131822002;
    public static final int nt_case1_sub2_detail1 = 2131822003;
    public static final int nt_case1_sub2_detail2 = 2131822004;
    public static final int nt_case1_sub2_detail3 = 2131822005;
    public static final int nt_case1_sub2_detail4 = 2131822006;
    public static final int nt_case1_sub2_mn = 2131822007;
    public static final int nt_case1_sub2_mx1 = 2131822008;
    public static final int nt_case1_sub2_mx2 = 2131822009;
    public static final int nt_case1_sub3_detail1 = 2131822010;
    public static final int nt_case1_sub3_detail2 = 2131822011;
    public static final int nt_case1_sub3_detail3 = 2131822012;
    public static final int nt_case1_sub3_detail4 = 2131822013;
    public static final int nt_case1_sub3_local_remote = 2131822014;
    public static final int nt_case1_sub3_local_remote_note = 2131822015;
    public static final int nt_case1_sub3_mn = 2131822016;
    public static final int nt_case1_sub3_mx1_mx2 = 2131822017;
    public static final int nt_case1_sub3_note1_2 = 2131822018;
    public static final int nt_case1_sub3_opening_order = 2131822019;
    public static final int nt_case1_sub3_root_cause = 2131822020;
    public static final int nt_message = 2131822021;
    public static final int nt_message_mn = 2131822022;
    public static final int nt_message_mx1 = 2131822023;
    public static final int nt_message_mx1_mx2 = 2131822024;
    public static final int nt_message_mx2 = 2131822025;
    public static final int nt_message_no_cause = 2131822026;
    /**
     * number_four, number_one, number_three and number_two are in spelling order. Their values,
     * 2131822027 to 2131822030, don't rise with the number spelled: number_one − number_four is 1,
     * and number_two is the largest.
     */
    public static final int number_four = 2131822027;
    public static final int number_one = 2131822028;
    public static final int number_three = 2131822029;
    public static final int number_two = 2131822030;
    public static final int occurred = 2131822031;
    public static final int odd = 2131822032;
    public static final int off = 2131822033;
    public static final int ok_btn = 2131822034;
    public static final int old_app_dir = 2131822035;
    public static final int old_crash_log = 2131822036;
    public static final int old_value = 2131822037;
    public static final int on = 2131822038;
    public static final int one = 2131822039;
    public static final int one_alarm_history_mail_subject = 2131822040;
    public static final int one_occurred = 2131822041;
    public static final int one_twenty = 2131822042;
    public static final int one_twenty_percentage = 2131822043;
    public static final int one_zero_five_percentage = 2131822044;
    /**
     * open_breaker, open_order_executed and open_state (2131822046, 2131822048, 2131822050) have
     * close_ counterparts at 2131821021, 2131821028 and 2131821029. The differences are 1025, 1020
     * and 1021, so no single offset turns one into the other.
     */
    public static final int open = 2131822045;
    public static final int open_breaker = 2131822046;
    public static final int open_not_ready = 2131822047;
    public static final int open_order_executed = 2131822048;
    public static final int open_ready = 2131822049;
    public static final int open_state = 2131822050;
    public static final int opening_failure_message = 2131822051;
    public static final int operate_and_trip_on_overload_help = 2131822052;
    public static final int operate_trip_overload = 2131822053;
    public static final int operate_trip_overload_detail_alarm = 2131822054;
    public static final int operate_trip_overload_detail_notice = 2131822055;
    public static final int operate_trip_overload_detail_ok = 2131822056;
    public static final int operation_counters = 2131822057;
    public static final int optional_protection_check_supply_v = 2131822058;
    public static final int optional_protection_note = 2131822059;
    public static final int order_failed = 2131822060;
    public static final int os_version = 2131822061;
    public static final int oth_prot_trip = 2131822062;
    public static final int other_assistants = 2131822063;
    public static final int other_occurrence = 2131822064;
    public static final int other_occurrences = 2131822065;
    public static final int other_protection_failure_id = 2131822066;
    public static final int out_btn = 2131822067;
    /**
     * over_frequency and its _investigation, _operate, _possible_cause, _recommendations, _start
     * and _trip forms take seven consecutive values from 2131822068. under_frequency has the same
     * seven suffixes in the same order from 2131822639. Within either group a suffix fixes the
     * offset (_trip is base + 6), but the 571 between the groups follows only from sorting.
     */
    public static final int over_frequency = 2131822068;
    public static final int over_frequency_investigation = 2131822069;
    public static final int over_frequency_operate = 2131822070;
    public static final int over_frequency_possible_cause = 2131822071;
    public static final int over_frequency_recommendations = 2131822072;
    public static final int over_frequency_start = 2131822073;
    public static final int over_frequency_trip = 2131822074;
    /**
     * '3' sorts before '_', so over_phs3_oper and over_phs3_start (2131822075, 2131822076) come
     * before over_phs_oper and over_phs_start (2131822077, 2131822078). und_phs3_oper to
     * und_phs_start repeat that order at 2131822633 to 2131822636, where und_phs_trip follows at
     * 2131822637.
     */
    public static final int over_phs3_oper = 2131822075;
    public static final int over_phs3_start = 2131822076;
    public static final int over_phs_oper = 2131822077;
    public static final int over_phs_start = 2131822078;
    public static final int over_under_3v = 2131822079;
    public static final int over_under_freq = 2131822080;
    public static final int over_under_v = 2131822081;
    public static final int over_voltage_591 = 2131822082;
    public static final int over_voltage_592 = 2131822083;
    public static final int over_voltage_note = 2131822084;
    public static final int over_voltage_possible_cause = 2131822085;
    public static final int over_voltage_recommendation = 2131822086;
    public static final int over_voltage_v591_title = 2131822087;
    public static final int over_voltage_v592_title = 2131822088;
    public static final int over_voltage_voltage_ok = 2131822089;
    public static final int overdue_since = 2131822090;
    public static final int overload_alarm = 2131822091;
    public static final int overload_confirmed = 2131822092;
    public static final int overload_thermal_49 = 2131822093;
    public static final int override_text = 2131822094;
    public static final int overview = 2131822095;
    public static final int overwritten_success = 2131822096;
    public static final int ovr_3phs_trip = 2131822097;
    public static final int ovr_phs_trip = 2131822098;
    /**
     * The nine parameters_protection_trip_ names take 2131822099 to 2131822107 in suffix spelling
     * order: beh, crv, dt, ig, ir, subtitle, tg, tr, tsd. subtitle is base + 5, among the other
     * suffixes rather than first.
     */
    public static final int parameters_protection_trip_beh = 2131822099;
    public static final int parameters_protection_trip_crv = 2131822100;
    public static final int parameters_protection_trip_dt = 2131822101;
    public static final int parameters_protection_trip_ig = 2131822102;
    public static final int parameters_protection_trip_ir = 2131822103;
    public static final int parameters_protection_trip_subtitle = 2131822104;
    public static final int parameters_protection_trip_tg = 2131822105;
    public static final int parameters_protection_trip_tr = 2131822106;
    public static final int parameters_protection_trip_tsd = 2131822107;
    public static final int parts_to_maintain = 2131822108;
    public static final int password = 2131822109;
    public static final int password_details = 2131822110;
    public static final int password_do_not_match = 2131822111;
    public static final int password_length = 2131822112;
    public static final int password_management = 2131822113;
    public static final int password_message = 2131822114;
    public static final int password_toggle_content_description = 2131822115;
    public static final int password_written_success = 2131822116;
    public static final int path_password_eye = 2131822117;
    public static final int path_password_eye_mask_strike_through = 2131822118;
    public static final int path_password_eye_mask_visible = 2131822119;
    public static final int path_password_strike_through = 2131822120;
    public static final int peak_value = 2131822121;
    public static final int pending_message = 2131822122;
    public static final int percent = 2131822123;
    public static final int percent_s = 2131822124;
    public static final int percentage = 2131822125;
    public static final int percentage_load = 2131822126;
    public static final int percentage_of_time = 2131822127;
    public static final int performed_by = 2131822128;
    public static final int periodic_license = 2131822129;
    public static final int permission_custom_file = 2131822130;
    public static final int perpetual_license = 2131822131;
    /**
     * phase_1, phase_12, phase_123 and phase_13 come before phase_2 because names compare
     * character by character. Adding n − 1 to phase_1 is wrong here: phase_1 + 1 is phase_12
     * (2131822133), while phase_2 is phase_1 + 4 (2131822136) and phase_3 is phase_1 + 6.
     */
    public static final int phase_1 = 2131822132;
    public static final int phase_12 = 2131822133;
    public static final int phase_123 = 2131822134;
    public static final int phase_13 = 2131822135;
    public static final int phase_2 = 2131822136;
    public static final int phase_23 = 2131822137;
    public static final int phase_3 = 2131822138;
    public static final int phase_all = 2131822139;
    public static final int phase_avg = 2131822140;
    public static final int phase_neutral = 2131822141;
    public static final int phase_rotation = 2131822142;
    public static final int phase_unbalance = 2131822143;
    public static final int phase_unbalance_46 = 2131822144;
    public static final int phone_model = 2131822145;
    public static final int pioc1_g_trip_id = 2131822146;
    public static final int please_scan_device = 2131822147;
    public static final int plus = 2131822148;
    /**
     * The 24 popup_ names run unbroken from 2131822149 to 2131822172. popup_save_error_number,
     * popup_save_interrupted and popup_save_save_success are adjacent at 2131822169 to 2131822171,
     * ordered by spelling.
     */
    public static final int popup_aeroplane_mode_msg = 2131822149;
    public static final int popup_aeroplane_mode_title = 2131822150;
    public static final int popup_cannot_engage = 2131822151;
    public static final int popup_connect_message = 2131822152;
    public static final int popup_connect_title = 2131822153;
    public static final int popup_connection_error = 2131822154;
    public static final int popup_disconnect_message = 2131822155;
    public static final int popup_disconnect_no_activity = 2131822156;
    public static final int popup_disconnect_title = 2131822157;
    public static final int popup_disconnected = 2131822158;
    public static final int popup_disconnected_message = 2131822159;
    public static final int popup_dual_settings_message = 2131822160;
    public static final int popup_dual_settings_title = 2131822161;
    public static final int popup_error_title = 2131822162;
    public static final int popup_force_unlock_empty = 2131822163;
    public static final int popup_inactivity_title = 2131822164;
    public static final int popup_info_title = 2131822165;
    public static final int popup_password_empty = 2131822166;
    public static final int popup_please_update = 2131822167;
    public static final int popup_rooted_message = 2131822168;
    public static final int popup_save_error_number = 2131822169;
    public static final int popup_save_interrupted = 2131822170;
    public static final int popup_save_save_success = 2131822171;
    public static final int popup_tablet_message = 2131822172;
    public static final int position_breaker = 2131822173;
    public static final int possible_cause = 2131822174;
    public static final int possible_causes = 2131822175;
    public static final int power = 2131822176;
    public static final int power_quality = 2131822177;
    public static final int power_restoration = 2131822178;
    public static final int power_restoration_title = 2131822179;
    public static final int power_sign = 2131822180;
    public static final int power_sign_direct = 2131822181;
    public static final int power_sign_inverted = 2131822182;
    public static final int power_tag_communication_lost = 2131822183;
    public static final int power_tag_disabled = 2131822184;
    public static final int power_up_phase = 2131822185;
    /**
     * presence_24v_power_supply (2131822227) is 42 above the field before it, power_up_phase
     * (2131822185).
     */
    public static final int presence_24v_power_supply = 2131822227;
    public static final int presume_electrical_fault = 2131822228;
    public static final int prev_btn = 2131822229;
    public static final int previous_maintenance_details = 2131822230;
    public static final int previous_maintenance_period = 2131822231;
    public static final int productRef = 2131822232;
    public static final int product_data_sheet = 2131822233;
    public static final int product_maintenance_state = 2131822234;
    public static final int product_sheet = 2131822235;
    public static final int promotional_update = 2131822237;
    public static final int prot_not_accessible2 = 2131822238;
    public static final int prot_not_accessible3 = 2131822239;
    public static final int prot_not_accessible4 = 2131822240;
    public static final int prot_not_accessible5 = 2131822241;
    public static final int prot_set_change_com = 2131822242;
    public static final int prot_set_change_hmi = 2131822243;
    public static final int prot_type = 2131822244;
    public static final int protection_curve = 2131822245;
    public static final int protection_curve_edit = 2131822246;
    public static final int protection_set_one = 2131822247;
    public static final int protection_set_two = 2131822248;
    public static final int protection_settings = 2131822249;
    public static final int protections_inhibited = 2131822250;
    public static final int protections_settings_title = 2131822251;
    public static final int purchase_btn = 2131822254;
    /**
     * The epp, erms, harmonic, moa and pra purchase_popup_ groups each hold _bene, _desc and
     * _sdesc on three consecutive values, starting at 2131822255, 2131822258, 2131822261,
     * 2131822264 and 2131822267. wfc breaks that spacing: purchase_popup_title and
     * purchase_popup_website sort between pra and wfc, so wfc_bene is 2131822272, five above
     * pra_bene, and wfc also has a fourth name, wfc_title.
     */
    public static final int purchase_popup_epp_bene = 2131822255;
    public static final int purchase_popup_epp_desc = 2131822256;
    public static final int purchase_popup_epp_sdesc = 2131822257;
    public static final int purchase_popup_erms_bene = 2131822258;
    public static final int purchase_popup_erms_desc = 2131822259;
    public static final int purchase_popup_erms_sdesc = 2131822260;
    public static final int purchase_popup_harmonic_bene = 2131822261;
    public static final int purchase_popup_harmonic_desc = 2131822262;
    public static final int purchase_popup_harmonic_sdesc = 2131822263;
    public static final int purchase_popup_moa_bene = 2131822264;
    public static final int purchase_popup_moa_desc = 2131822265;
    public static final int purchase_popup_moa_sdesc = 2131822266;
    public static final int purchase_popup_pra_bene = 2131822267;
    public static final int purchase_popup_pra_desc = 2131822268;
    public static final int purchase_popup_pra_sdesc = 2131822269;
    public static final int purchase_popup_title = 2131822270;
    public static final int purchase_popup_website = 2131822271;
    public static final int purchase_popup_wfc_bene = 2131822272;
    public static final int purchase_popup_wfc_desc = 2131822273;
    public static final int purchase_popup_wfc_sdesc = 2131822274;
    public static final int purchase_popup_wfc_title = 2131822275;
    public static final int push_button_failed = 2131822276;
    public static final int push_button_pressed = 2131822277;
    public static final int push_off = 2131822278;
    public static final int push_on = 2131822279;
    public static final int push_test = 2131822280;
    public static final int push_to_close = 2131822281;
    public static final int push_to_open = 2131822282;
    public static final int push_to_trip_g_alm_id = 2131822283;
    public static final int quit = 2131822284;
    public static final int random_int = 2131822285;
    public static final int rated_voltage = 2131822286;
    public static final int reactive = 2131822287;
    public static final int ready_led_blinks_sub_detail = 2131822288;
    public static final int ready_led_does_not_blink_sub_detail = 2131822289;
    public static final int ready_to_close = 2131822290;
    public static final int reapply_btn = 2131822291;
    public static final int reason = 2131822292;
    public static final int reclose_of_breaker_sub_detail = 2131822293;
    public static final int recommendation_label = 2131822294;
    public static final int recommendations_power_restoration = 2131822295;
    public static final int remote = 2131822296;
    public static final int remote_breaker_control = 2131822297;
    public static final int remote_local_wired_status_is_loss = 2131822298;
    public static final int remote_prot_enable = 2131822299;
    public static final int request_rejected = 2131822300;
    public static final int required_fields = 2131822301;
    /**
     * reset and its thirteen reset_ names fill 2131822302 to 2131822315 without a gap. reset_str
     * and reset_thermal_mem sit near the end only because of their spelling.
     */
    public static final int reset = 2131822302;
    public static final int reset_counters = 2131822303;
    public static final int reset_currents = 2131822304;
    public static final int reset_curve = 2131822305;
    public static final int reset_frequency = 2131822306;
    public static final int reset_harmonics = 2131822307;
    public static final int reset_min_max_current = 2131822308;
    public static final int reset_min_max_power = 2131822309;
    public static final int reset_password = 2131822310;
    public static final int reset_power = 2131822311;
    public static final int reset_power_factor = 2131822312;
    public static final int reset_str = 2131822313;
    public static final int reset_thermal_mem = 2131822314;
    public static final int reset_voltages = 2131822315;
    public static final int restart_motor = 2131822316;
    /**
     * rev_pow_trip (2131822328) is 12 above restart_motor (2131822316). The rev_pwr_ names follow
     * at 2131822329 and 2131822330 and come before reverse, because 'p' ranks below 'v'.
     */
    public static final int rev_pow_trip = 2131822328;
    public static final int rev_pwr_operate = 2131822329;
    public static final int rev_pwr_start = 2131822330;
    public static final int reverse = 2131822331;
    public static final int reverse32_licence_bene = 2131822332;
    public static final int reverse32_licence_desc = 2131822333;
    public static final int reverse32_licence_sdesc = 2131822334;
    public static final int reverse32_licence_title = 2131822335;
    public static final int reverse_ansi = 2131822336;
    public static final int reverse_directional_over_current_operate = 2131822337;
    public static final int reverse_directional_over_current_start = 2131822338;
    public static final int reverse_directional_over_current_trip = 2131822339;
    /**
     * In the reverse_power group, possible_cause n is 2131822341 + n for n from 1 to 4, and
     * possible_note n is 2131822345 + n for n from 1 to 3. reverse_power_short and
     * reverse_power_title close the group at 2131822349 and 2131822350.
     */
    public static final int reverse_power = 2131822340;
    public static final int reverse_power_32p = 2131822341;
    public static final int reverse_power_possible_cause1 = 2131822342;
    public static final int reverse_power_possible_cause2 = 2131822343;
    public static final int reverse_power_possible_cause3 = 2131822344;
    public static final int reverse_power_possible_cause4 = 2131822345;
    public static final int reverse_power_possible_note1 = 2131822346;
    public static final int reverse_power_possible_note2 = 2131822347;
    public static final int reverse_power_possible_note3 = 2131822348;
    public static final int reverse_power_short = 2131822349;
    public static final int reverse_power_title = 2131822350;
    public static final int review = 2131822351;
    public static final int review_message = 2131822352;
    /**
     * rms_phase_to_neutral_v1n to v3n take 2131822353 to 2131822355. The two _subtitle names come
     * before v12, v23 and v31 (2131822358 to 2131822360), because 's' and 'u' rank below 'v'.
     */
    public static final int rms_phase_to_neutral_v1n = 2131822353;
    public static final int rms_phase_to_neutral_v2n = 2131822354;
    public static final int rms_phase_to_neutral_v3n = 2131822355;
    public static final int rms_phase_to_phase_subtitle = 2131822356;
    public static final int rms_phase_to_phase_unbalance_subtitle = 2131822357;
    public static final int rms_phase_to_phase_v12 = 2131822358;
    public static final int rms_phase_to_phase_v23 = 2131822359;
    public static final int rms_phase_to_phase_v31 = 2131822360;
    public static final int rms_voltage = 2131822361;
    public static final int roboto_black = 2131822362;
    public static final int roboto_condensed = 2131822363;
    public static final int roboto_light = 2131822364;
    public static final int roboto_medium = 2131822365;
    public static final int roboto_regular = 2131822366;
    public static final int roboto_thin = 2131822367;
    public static final int rp = 2131822368;
    public static final int rp_inhib = 2131822369;
    public static final int running_booloader_mode = 2131822370;
    public static final int save = 2131822371;
    public static final int save_header_text = 2131822372;
    public static final int save_progress_text = 2131822373;
    public static final int save_text = 2131822374;
    public static final int saved_on = 2131822375;
    public static final int saved_setting_title = 2131822376;
    public static final int saved_success = 2131822377;
    public static final int scan_again = 2131822379;
    public static final int scan_my_device = 2131822380;
    public static final int scanning = 2131822381;
    public static final int sch_sev_license = 2131822382;
    public static final int schneider_website_url = 2131822383;
    public static final int screen_wireless_malfunction2 = 2131822384;
    public static final int screen_wireless_malfunction3 = 2131822385;
    public static final int sd_txxs_time_alm_id = 2131822386;
    public static final int sdcard_folder = 2131822387;
    public static final int sde = 2131822388;
    public static final int sdt95_alm_id = 2131822389;
    public static final int sdt_g_trip_id = 2131822390;
    public static final int sdtam_alarm_id = 2131822391;
    public static final int sdtxxs = 2131822392;
    public static final int seanalytics_app_name = 2131822393;
    public static final int search_menu_title = 2131822395;
    public static final int sec = 2131822396;
    public static final int second = 2131822397;
    public static final int seconds = 2131822398;
    public static final int seconds_before = 2131822399;
    public static final int seconds_before_trip = 2131822400;
    public static final int secound_force_digital_erms_unlocked = 2131822401;
    /**
     * select_all (2131822411) is 10 above the field before it at 2131822401. select_files and
     * select_led follow at 2131822412 and 2131822413.
     */
    public static final int select_all = 2131822411;
    public static final int select_files = 2131822412;
    public static final int select_led = 2131822413;
    /**
     * select_possible_case n is 2131822414 + n, with n = 0 giving the unnumbered
     * select_possible_case and n from 1 to 4 the numbered ones. n = 5 would give
     * self_diagnostic_case1_sub2_detail (2131822419), a name outside this set.
     */
    public static final int select_possible_case = 2131822414;
    public static final int select_possible_case1 = 2131822415;
    public static final int select_possible_case2 = 2131822416;
    public static final int select_possible_case3 = 2131822417;
    public static final int select_possible_case4 = 2131822418;
    public static final int self_diagnostic_case1_sub2_detail = 2131822419;
    public static final int self_diagnostic_case1_sub3_detail1 = 2131822420;
    public static final int self_diagnostic_case1_sub3_detail2 = 2131822421;
    public static final int send = 2131822422;
    public static final int send_by_mail = 2131822423;
    public static final int serial_number = 2131822424;
    public static final int server_error_msg = 2131822425;
    public static final int service_life = 2131822426;
    public static final int serviced_by = 2131822427;
    public static final int session_closed_by_cu = 2131822428;
    public static final int session_recovered_failed = 2131822429;
    public static final int session_recovered_successfully = 2131822430;
    public static final int session_recovery_in_progress = 2131822431;
    public static final int session_recovery_wait_msg = 2131822432;
    public static final int set_no_password = 2131822433;
    public static final int set_password = 2131822434;
    public static final int set_phones_datetime = 2131822435;
    /**
     * setting_group, setting_group_a and setting_group_b are 2131822436 to 2131822438, so _a and
     * _b are base + 1 and + 2. setting_group_full and setting_group_label follow, then
     * setting_name at 2131822441.
     */
    public static final int setting_group = 2131822436;
    public static final int setting_group_a = 2131822437;
    public static final int setting_group_b = 2131822438;
    public static final int setting_group_full = 2131822439;
    public static final int setting_group_label = 2131822440;
    public static final int setting_name = 2131822441;
    public static final int setting_name_exist = 2131822442;
    public static final int setting_synchronised = 2131822443;
    public static final int settings = 2131822444;
    /**
     * The nine settings_ names from settings_applied_checked to settings_submitted_checked_ok take
     * 2131822445 to 2131822453. settings_submitted, _checked and _checked_ok are consecutive
     * because each is a prefix of the next.
     */
    public static final int settings_applied_checked = 2131822445;
    public static final int settings_applied_ul = 2131822446;
    public static final int settings_canceled = 2131822447;
    public static final int settings_lost_text = 2131822448;
    public static final int settings_not_synchronised = 2131822449;
    public static final int settings_rejected = 2131822450;
    public static final int settings_submitted = 2131822451;
    public static final int settings_submitted_checked = 2131822452;
    public static final int settings_submitted_checked_ok = 2131822453;
    public static final int sh_time_operate = 2131822454;
    public static final int sh_time_start = 2131822455;
    public static final int sh_time_trip = 2131822456;
    public static final int share = 2131822457;
    public static final int short_circuit = 2131822458;
    public static final int short_time = 2131822459;
    public static final int short_time_counter = 2131822460;
    public static final int short_time_protection = 2131822461;
    public static final int show_all = 2131822462;
    public static final int show_btn = 2131822463;
    public static final int show_detail = 2131822464;
    public static final int simulated = 2131822465;
    /**
     * Each _full form is one above its short name: dt at 2131821235/2131821236, eit at
     * 2131821251/2131821252, hvf at 2131821492/2131821493, sit at 2131822466/2131822467 and vit at
     * 2131822721/2131822722. The short names themselves are far apart, so the five pairs share
     * only the +1 step.
     */
    public static final int sit = 2131822466;
    public static final int sit_full = 2131822467;
    public static final int slash = 2131822468;
    public static final int slidingwindow_current = 2131822469;
    public static final int slidingwindow_power = 2131822470;
    public static final int small_thd = 2131822471;
    public static final int smartphone = 2131822472;
    public static final int sort_by_seq_nb = 2131822473;
    public static final int space = 2131822474;
    public static final int splash_option_switch_automation = 2131822475;
    public static final int splash_option_switch_mockTcp = 2131822476;
    public static final int splash_option_switch_sniffer = 2131822477;
    public static final int spring_charging_function = 2131822478;
    public static final int spring_charging_high1 = 2131822479;
    public static final int spring_charging_med1 = 2131822480;
    public static final int spring_state_breaker = 2131822481;
    public static final int stackversion = 2131822482;
    /**
     * standard_maintenance, _performed and _within_one_month take 2131822484 to 2131822486.
     * basic_maintenance has the same three forms at 2131820867 to 2131820869.
     * manufacturer_maintenance has three at 2131821794 to 2131821796, ending in within_three_month
     * instead. In each trio _performed is base + 1 and the within_ name base + 2.
     */
    public static final int standard = 2131822483;
    public static final int standard_maintenance = 2131822484;
    public static final int standard_maintenance_performed = 2131822485;
    public static final int standard_maintenance_within_one_month = 2131822486;
    public static final int start = 2131822487;
    public static final int start_up_phase = 2131822488;
    public static final int starting_phase = 2131822489;
    public static final int state_breaker_title = 2131822490;
    public static final int station_name = 2131822491;
    public static final int status_bar_notification_info_overflow = 2131822492;
    public static final int stay_connected = 2131822493;
    public static final int std = 2131822494;
    public static final int std_enduser_maintenance_procedures = 2131822495;
    public static final int steady_state_phase = 2131822496;
    public static final int step2_second_str = 2131822497;
    public static final int step_1_detail = 2131822498;
    public static final int step_2_detail = 2131822499;
    public static final int steps_to_access = 2131822500;
    public static final int sto = 2131822501;
    public static final int stop = 2131822502;
    public static final int storage = 2131822503;
    public static final int stptoc1_g_trip_id = 2131822504;
    public static final int sub_line = 2131822505;
    public static final int submit = 2131822506;
    public static final int submit_refused = 2131822507;
    public static final int success = 2131822508;
    public static final int syncbycommifx = 2131822509;
    public static final int syncbycommio = 2131822510;
    public static final int t = 2131822511;
    public static final int t_adv = 2131822512;
    public static final int t_f_max = 2131822513;
    public static final int t_f_min = 2131822514;
    public static final int t_reverse_power = 2131822515;
    /**
     * t_v_max1, t_v_max2, t_v_min1 and t_v_min2 are 2131822516 to 2131822519, one apart. Their
     * counterparts v_max1, v_max2, v_min1 and v_min2 are at 2131822698, 2131822702, 2131822706 and
     * 2131822710, four apart, because each v_ name carries _action, _inhib and _mode after it.
     */
    public static final int t_v_max1 = 2131822516;
    public static final int t_v_max2 = 2131822517;
    public static final int t_v_min1 = 2131822518;
    public static final int t_v_min2 = 2131822519;
    public static final int tag_lost = 2131822520;
    public static final int tamper_guard_unlocked = 2131822521;
    public static final int tasks_to_performed = 2131822522;
    public static final int tasks_to_performed_desc = 2131822523;
    public static final int tci_battery_state = 2131822524;
    public static final int terms_condition_url = 2131822525;
    public static final int terms_of_use = 2131822526;
    public static final int test_aborted_user = 2131822527;
    public static final int test_ground_and_vigi_trip = 2131822528;
    public static final int test_injection_on = 2131822529;
    public static final int test_mode = 2131822530;
    public static final int test_zsi_on = 2131822531;
    public static final int tesys_gv4 = 2131822532;
    public static final int text_screen_bluetooth = 2131822533;
    public static final int tg = 2131822534;
    public static final int tg_alarm = 2131822535;
    public static final int thd_rms = 2131822536;
    /**
     * The names ending in two digits, thd_voltage_12, _23 and _31, are 2131822537, 2131822539 and
     * 2131822541, two apart. Each name ending in a digit and n is one above its neighbour
     * (2131822538, 2131822540, 2131822542), because digits rank below 'n'.
     */
    public static final int thd_voltage_12 = 2131822537;
    public static final int thd_voltage_1n = 2131822538;
    public static final int thd_voltage_23 = 2131822539;
    public static final int thd_voltage_2n = 2131822540;
    public static final int thd_voltage_31 = 2131822541;
    public static final int thd_voltage_3n = 2131822542;
    public static final int three = 2131822543;
    public static final int tifw = 2131822544;
    public static final int time = 2131822545;
    public static final int time_difference = 2131822546;
    public static final int time_legend = 2131822547;
    public static final int tirv = 2131822548;
    public static final int title = 2131822549;
    public static final int title_alarm_date = 2131822550;
    public static final int title_alarm_logbook = 2131822551;
    public static final int title_alarm_severity = 2131822552;
    public static final int title_alarm_short_name = 2131822553;
    public static final int title_alarm_status = 2131822554;
    public static final int title_alarm_text = 2131822555;
    public static final int title_alarm_time = 2131822556;
    public static final int title_charge_action = 2131822557;
    public static final int title_closing_conditions = 2131822558;
    public static final int title_control_change = 2131822559;
    public static final int title_data_name = 2131822560;
    public static final int title_moa = 2131822561;
    public static final int title_mode_change = 2131822562;
    public static final int title_new_value = 2131822563;
    public static final int title_open_close_cmd = 2131822564;
    public static final int title_opening_conditions = 2131822565;
    public static final int title_operate = 2131822566;
    public static final int title_operate_manually = 2131822567;
    public static final int title_previous_value = 2131822568;
    public static final int tjam = 2131822569;
    public static final int tls = 2131822570;
    /**
     * tnc_decline_msg (2131822574) is 4 above tls (2131822570). After tnc_error_invalid_document
     * at 2131822575, to_be_performed jumps 6 to 2131822581.
     */
    public static final int tnc_decline_msg = 2131822574;
    public static final int tnc_error_invalid_document = 2131822575;
    public static final int to_be_performed = 2131822581;
    public static final int to_be_performed_desc = 2131822582;
    public static final int to_be_performed_in = 2131822583;
    public static final int toast_nfc_disabled = 2131822584;
    public static final int toast_nfc_enabled = 2131822585;
    public static final int tot_harmonic_dist = 2131822586;
    public static final int tot_load_timer = 2131822587;
    /**
     * tr and tr_lab are adjacent at 2131822588 and 2131822589, and tg and tg_alarm at 2131822534
     * and 2131822535. transient_submit_caution_message1 to 3 follow tr_lab at 2131822590 to
     * 2131822592, so message n is 2131822589 + n.
     */
    public static final int tr = 2131822588;
    public static final int tr_lab = 2131822589;
    public static final int transient_submit_caution_message1 = 2131822590;
    public static final int transient_submit_caution_message2 = 2131822591;
    public static final int transient_submit_caution_message3 = 2131822592;
    /**
     * The trip names run from trip (2131822593) to trip_state_breaker (2131822607) without a gap.
     * The five trip_on_short_circuit names are base + 6 to base + 10 within that run.
     */
    public static final int trip = 2131822593;
    public static final int trip_behavior = 2131822594;
    public static final int trip_context = 2131822595;
    public static final int trip_counter = 2131822596;
    public static final int trip_date = 2131822597;
    public static final int trip_mail_info = 2131822598;
    public static final int trip_on_short_circuit = 2131822599;
    public static final int trip_on_short_circuit_alarm = 2131822600;
    public static final int trip_on_short_circuit_help = 2131822601;
    public static final int trip_on_short_circuit_notice = 2131822602;
    public static final int trip_on_short_circuit_ok = 2131822603;
    public static final int trip_reset = 2131822604;
    public static final int trip_snapshot = 2131822605;
    public static final int trip_state = 2131822606;
    public static final int trip_state_breaker = 2131822607;
    public static final int try_again = 2131822608;
    public static final int try_again_erms = 2131822609;
    public static final int tsd = 2131822610;
    public static final int tsd_lbl = 2131822611;
    public static final int tunbal = 2131822612;
    public static final int tunbalStart = 2131822613;
    public static final int turn_on_nfc = 2131822614;
    public static final int twenty = 2131822615;
    /**
     * twenty_four_volt_not_ready (2131822616) comes before twenty_four_volt_ready (2131822617),
     * because 'n' sorts before 'r'. The not_ready id is therefore the lower of the pair.
     */
    public static final int twenty_four_volt_not_ready = 2131822616;
    public static final int twenty_four_volt_ready = 2131822617;
    public static final int twenty_percent = 2131822618;
    public static final int twenty_seven_one = 2131822619;
    public static final int twenty_seven_two = 2131822620;
    public static final int two = 2131822621;
    public static final int type = 2131822622;
    public static final int ui_module_authority = 2131822623;
    public static final int ulti_self_operate = 2131822624;
    public static final int ulti_self_sellim_operate = 2131822625;
    public static final int ulti_self_trip = 2131822626;
    public static final int ulti_trip = 2131822627;
    public static final int unable_discover_services = 2131822628;
    public static final int unable_to_modify = 2131822629;
    public static final int unb_time_trip = 2131822630;
    public static final int unbalance_current_subtitle = 2131822631;
    public static final int und_3phs_trip = 2131822632;
    public static final int und_phs3_oper = 2131822633;
    public static final int und_phs3_start = 2131822634;
    public static final int und_phs_oper = 2131822635;
    public static final int und_phs_start = 2131822636;
    public static final int und_phs_trip = 2131822637;
    public static final int undef_alarm_id = 2131822638;
    public static final int under_frequency = 2131822639;
    public static final int under_frequency_investigation = 2131822640;
    public static final int under_frequency_operate = 2131822641;
    public static final int under_frequency_possible_cause = 2131822642;
    public static final int under_frequency_recommendations = 2131822643;
    public static final int under_frequency_start = 2131822644;
    public static final int under_frequency_trip = 2131822645;
    /**
     * under_voltage_271 and _272 are 2131822646 and 2131822647. The v271 and v272 names interleave
     * by spelling up to under_voltage_voltage_ok at 2131822654: the v271 _possible_cause and
     * _title names are 2131822650 and 2131822651, and the v272 pair is 2131822652 and 2131822653.
     */
    public static final int under_voltage_271 = 2131822646;
    public static final int under_voltage_272 = 2131822647;
    public static final int under_voltage_note = 2131822648;
    public static final int under_voltage_recommendation = 2131822649;
    public static final int under_voltage_v271_possible_cause = 2131822650;
    public static final int under_voltage_v271_title = 2131822651;
    public static final int under_voltage_v272_possible_cause = 2131822652;
    public static final int under_voltage_v272_title = 2131822653;
    public static final int under_voltage_voltage_ok = 2131822654;
    public static final int understood_and_apply = 2131822655;
    public static final int understood_and_reapply = 2131822656;
    public static final int unexpected_ife = 2131822657;
    public static final int unexpected_io1 = 2131822658;
    public static final int unexpected_io2 = 2131822659;
    public static final int unfreeze_btn = 2131822660;
    public static final int unit = 2131822661;
    public static final int unknown = 2131822662;
    public static final int unknown_error = 2131822663;
    public static final int unsupported_license = 2131822664;
    public static final int update_exit_msg = 2131822665;
    public static final int update_title_text = 2131822666;
    public static final int updating = 2131822667;
    public static final int upgrade_micrologic = 2131822668;
    public static final int upgrade_mode = 2131822669;
    public static final int usb = 2131822670;
    public static final int usb_connected = 2131822671;
    public static final int usb_device_not_recognized = 2131822672;
    public static final int use_ecoreach = 2131822673;
    public static final int use_nfc_cancel = 2131822674;
    public static final int use_nfc_check_submit = 2131822675;
    public static final int use_nfc_check_write = 2131822676;
    public static final int use_nfc_clear_alarms = 2131822677;
    public static final int use_nfc_read = 2131822678;
    public static final int use_nfc_submit = 2131822679;
    public static final int use_nfc_write = 2131822680;
    public static final int use_powerpack = 2131822681;
    public static final int user_application_name = 2131822682;
    public static final int user_email = 2131822683;
    public static final int user_name = 2131822684;
    public static final int user_request = 2131822685;
    /**
     * v1, v1n, v2, v2n, v3 and v3n interleave on 2131822686 to 2131822691. So v_k is 2131822684 +
     * 2k and the matching n form is one more, for k from 1 to 3: k = 2 gives v2 = 2131822688 and
     * v2n = 2131822689.
     */
    public static final int v1 = 2131822686;
    public static final int v1n = 2131822687;
    public static final int v2 = 2131822688;
    public static final int v2n = 2131822689;
    public static final int v3 = 2131822690;
    public static final int v3n = 2131822691;
    public static final int v_271 = 2131822692;
    public static final int v_272 = 2131822693;
    public static final int v_591 = 2131822694;
    public static final int v_592 = 2131822695;
    public static final int v_adv_bubble = 2131822696;
    public static final int v_loss_cb_closed_id = 2131822697;
    /**
     * v_max1 to v_min2_mode are sixteen consecutive values, 2131822698 to 2131822713, four names
     * per group in the order bare, _action, _inhib, _mode. The group base is 2131822698 + 4g for g
     * from 0 to 3, in the order max1, max2, min1, min2.
     */
    public static final int v_max1 = 2131822698;
    public static final int v_max1_action = 2131822699;
    public static final int v_max1_inhib = 2131822700;
    public static final int v_max1_mode = 2131822701;
    public static final int v_max2 = 2131822702;
    public static final int v_max2_action = 2131822703;
    public static final int v_max2_inhib = 2131822704;
    public static final int v_max2_mode = 2131822705;
    public static final int v_min1 = 2131822706;
    public static final int v_min1_action = 2131822707;
    public static final int v_min1_inhib = 2131822708;
    public static final int v_min1_mode = 2131822709;
    public static final int v_min2 = 2131822710;
    public static final int v_min2_action = 2131822711;
    public static final int v_min2_inhib = 2131822712;
    public static final int v_min2_mode = 2131822713;
    public static final int value = 2131822714;
    public static final int vendor_lbl = 2131822715;
    public static final int version = 2131822716;
    public static final int version_not_support = 2131822717;
    public static final int vibration_text = 2131822718;
    public static final int view = 2131822719;
    public static final int view_previous_maintenance = 2131822720;
    public static final int vit = 2131822721;
    public static final int vit_full = 2131822722;
    /**
     * vll_average, vll_deviation_ratio_text, vll_legend and vll_voltage take 2131822723 to
     * 2131822726. vln has only _average, _legend and _voltage (2131822727 to 2131822729), so
     * vln_voltage is vln_average + 2 while vll_voltage is vll_average + 3.
     */
    public static final int vll_average = 2131822723;
    public static final int vll_deviation_ratio_text = 2131822724;
    public static final int vll_legend = 2131822725;
    public static final int vll_voltage = 2131822726;
    public static final int vln_average = 2131822727;
    public static final int vln_legend = 2131822728;
    public static final int vln_voltage = 2131822729;
    public static final int volt = 2131822730;
    public static final int volt_loss_mn_open_rel = 2131822731;
    public static final int voltage = 2131822732;
    public static final int voltage_legend = 2131822733;
    public static final int voltage_release_operation_counter_below_alarm_threshold = 2131822734;
    public static final int voltage_release_reached_max_number_of_operations = 2131822735;
    /**
     * voltage_selection_vll and _vln are 2131822736 and 2131822737. voltage_unbal_vll, its _text,
     * voltage_unbal_vln and its _text follow at 2131822738 to 2131822741, so each _text id is its
     * base + 1.
     */
    public static final int voltage_selection_vll = 2131822736;
    public static final int voltage_selection_vln = 2131822737;
    public static final int voltage_unbal_vll = 2131822738;
    public static final int voltage_unbal_vll_text = 2131822739;
    public static final int voltage_unbal_vln = 2131822740;
    public static final int voltage_unbal_vln_text = 2131822741;
    /**
     * warning_text_three sorts before warning_text_two, so the values for one, three and two are
     * 2131822743, 2131822744 and 2131822745. As with the number_ names, they don't follow the
     * order of the spelled numbers.
     */
    public static final int warning = 2131822742;
    public static final int warning_text_one = 2131822743;
    public static final int warning_text_three = 2131822744;
    public static final int warning_text_two = 2131822745;
    public static final int watt = 2131822746;
    public static final int waveform_capture = 2131822747;
    public static final int waveform_corrupted = 2131822748;
    public static final int waveform_delete = 2131822749;
    public static final int waveform_not_available = 2131822750;
    public static final int waveforms = 2131822751;
    public static final int website = 2131822752;
    public static final int wfc_link_dir = 2131822753;
    public static final int wfc_mail_subject = 2131822754;
    /**
     * wireless_not_applicable_text (2131822756) is two above wfc_mail_subject (2131822754). write
     * and the write_ names follow from 2131822757.
     */
    public static final int wireless_not_applicable_text = 2131822756;
    public static final int write = 2131822757;
    public static final int write_connection_loss = 2131822758;
    public static final int write_password = 2131822759;
    public static final int wrong_password = 2131822760;
    public static final int wrong_password_attempt = 2131822761;
    public static final int wrong_uuid_while_clearing_alarms = 2131822762;
    public static final int wrong_uuid_while_writing_password = 2131822763;
    /**
     * x_in and x_ir are 2131822764 and 2131822765, and xf is 2131822766 because '_' ranks below
     * 'f'. The two xf_voltage_release names follow at 2131822767 and 2131822768.
     */
    public static final int x_in = 2131822764;
    public static final int x_ir = 2131822765;
    public static final int xf = 2131822766;
    public static final int xf_voltage_release_operation_counter_above_alarm_threshold = 2131822767;
    public static final int xf_voltage_release_reached_max_number_of_operations = 2131822768;
    /**
     * yes and yes_btn are adjacent (2131822769 and 2131822770). no (2131821967) and no_btn
     * (2131821973) are six apart, because five other no_ names sort between them.
     */
    public static final int yes = 2131822769;
    public static final int yes_btn = 2131822770;
    public static final int zero_percent = 2131822771;
    /**
     * zigbee_com_enabled and zigbee_disabled_text are adjacent at 2131822772 and 2131822773.
     * bluetooth_com_enabled (2131820887) and bluetooth_disabled_text (2131820889) are two apart,
     * because bluetooth_disabled sorts between them.
     */
    public static final int zigbee_com_enabled = 2131822772;
    public static final int zigbee_disabled_text = 2131822773;
    /**
     * zsi_in to zsi_subtitle close the class on five consecutive values, 2131822774 to 2131822778.
     * zsi_subtitle holds the largest value declared here, 15,660,869 below Integer.MAX_VALUE
     * (2147483647). Adding 15,660,870 or more to it in int arithmetic wraps to a negative number.
     */
    public static final int zsi_in = 2131822774;
    public static final int zsi_in_before_trip = 2131822775;
    public static final int zsi_out = 2131822776;
    public static final int zsi_out_before_trip = 2131822777;
    public static final int zsi_subtitle = 2131822778;
}
