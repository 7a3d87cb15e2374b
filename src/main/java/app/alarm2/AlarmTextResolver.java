/*
 * Turns device alarm identifier strings into display text for Android. A private static table,
 * filled once in the class's static initializer, maps each known identifier to a string resource
 * id from StringIds. The single public method, getAlarmText, looks the identifier up in that table
 * and asks the supplied Context for the localized string. Identifiers missing from the table come
 * back unchanged, and a null identifier yields the StringIds.unknown resource. The table is only
 * read after initialization, so callers need no set-up call, only a Context for the null and
 * mapped cases.
 */
package app.alarm2;

import android.content.Context;

import app.res.strings.StringIds;

import java.util.HashMap;
import java.util.Map;

/*
This class converts an alarm id to its translated string
 */
public class AlarmTextResolver {
    /**
     * Keys are compared with String.equals, so a lookup must match exactly, including case. A
     * lower-cased "almrsid" would miss the "AlmRsID" entry and be returned as raw text. Values are
     * resource ids passed straight to Context.getString. Several keys may share one value.
     */
    private static final Map<String, Integer> resourceIdByAlarmId = new HashMap<>();
    static {
        // Each put stores one identifier-to-resource pair. For example, "LT_PTOC1_OpAlmtID"
        // resolves to StringIds.lg_time_trip, and getAlarmText then returns context.getString of
        // that id, localized for that Context's configuration. Making a new alarm readable needs
        // both a key here and a string resource for it to point at.
        resourceIdByAlarmId.put("LT_PTOC1_OpAlmtID", StringIds.lg_time_trip);
        resourceIdByAlarmId.put("ST_PTOC1_OpAlmID", StringIds.sh_time_trip);
        resourceIdByAlarmId.put("PIOC1_OpAlmID", StringIds.ins_trip);
        resourceIdByAlarmId.put("G_PTOC1_OpAlmID", StringIds.gr_earth_trip);
        resourceIdByAlarmId.put("EF_PTOC1_OpAlmID", StringIds.earth_trip);
        resourceIdByAlarmId.put("SELLIM_PIOC1_OpAlmID", StringIds.ulti_trip);
        resourceIdByAlarmId.put("LPHD1_TripUnitFail_OpAlmID", StringIds.internal_trip);
        resourceIdByAlarmId.put("DIN_PIOC1_OpAlmID", StringIds.ulti_self_trip);
        resourceIdByAlarmId.put("GroundVigiTestTripID", StringIds.test_ground_and_vigi_trip);
        resourceIdByAlarmId.put("BrkSelfDiag_OpAlmID", StringIds.circuit_breaker_self_diagnostic_trip);
        resourceIdByAlarmId.put("DIN_PIOC1_OpReqAlmID", StringIds.ulti_self_operate);
        resourceIdByAlarmId.put("SELLIM_PIOC1_OpReqAlmID", StringIds.ulti_self_sellim_operate);
        resourceIdByAlarmId.put("ThmMem1_ResetAlmID", StringIds.reset_thermal_mem);

        // The blank lines only group entries for reading. All entries land in the same map and are
        // looked up the same way, so where a new put sits inside the block does not change any
        // result.
        resourceIdByAlarmId.put("LT_PTOC1_StrPreAlmID", StringIds.lg_time_prealarm);
        resourceIdByAlarmId.put("LT_PTOC1_StrAlmID", StringIds.lg_time_start);
        resourceIdByAlarmId.put("LT_PTOC1_OpReqAlmID", StringIds.lg_time_operate);
        resourceIdByAlarmId.put("ST_PTOC1_StrAlmID", StringIds.sh_time_start);
        resourceIdByAlarmId.put("ST_PTOC1_OpReqAlmID", StringIds.sh_time_operate);
        resourceIdByAlarmId.put("PIOC1_OpReqAlmID", StringIds.instantaneous_operate);
        resourceIdByAlarmId.put("G_PTOC1_StrAlmID", StringIds.ground_start);
        resourceIdByAlarmId.put("G_PTOC1_OpReqAlmID", StringIds.ground_operate);
        resourceIdByAlarmId.put("EF_PTOC1_StrAlmID", StringIds.earth_start);
        resourceIdByAlarmId.put("EF_PTOC1_OpReqAlmID", StringIds.earth_operate);

        // Keys follow no single naming pattern: short keys such as "AlmRsID" and "ClkSetupID" sit
        // beside underscore-separated ones. The lookup treats every key as an opaque string, with
        // no parsing, prefix matching or nearest-match fallback.
        resourceIdByAlarmId.put("SGCB1_ActSG2AlmID", StringIds.b_setting_active);
        resourceIdByAlarmId.put("XCBR1_PosOpnAlmID", StringIds.breaker_opening);
        resourceIdByAlarmId.put("XCBR1_PosClsAlmID", StringIds.breaker_closure);
        resourceIdByAlarmId.put("ClsOrderExecutedID", StringIds.close_order_executed);
        resourceIdByAlarmId.put("OpnOrderExecutedID", StringIds.open_order_executed);
        resourceIdByAlarmId.put("SCBR1_HealthAlmID", StringIds.failed_open_close);
        resourceIdByAlarmId.put("CSWI1_CtlManuEnaAlmID", StringIds.mode_manu);
        resourceIdByAlarmId.put("CSWI1_CtlLocalEnaAlmID", StringIds.mode_local);
        resourceIdByAlarmId.put("XCBR1_BlkClsCommAlmID", StringIds.close_by_comm);
        resourceIdByAlarmId.put("XCBR1_BlkClsIOAlmID", StringIds.close_by_wired_input);
        resourceIdByAlarmId.put("AlmRsID", StringIds.alarm_reset);
        resourceIdByAlarmId.put("TamperGuardUnlockedID", StringIds.tamper_guard_unlocked);
        resourceIdByAlarmId.put("ProtSetChangeHMIID", StringIds.prot_set_change_hmi );
        resourceIdByAlarmId.put("ProtSetChangeCommID", StringIds.prot_set_change_com);
        resourceIdByAlarmId.put("UnexpectIO1AlmID", StringIds.unexpected_io1);
        resourceIdByAlarmId.put("UnexpectIO2AlmID", StringIds.unexpected_io2);
        resourceIdByAlarmId.put("UnexpectIIFEAlmID", StringIds.unexpected_ife);
        resourceIdByAlarmId.put("IOCfgConflictID", StringIds.alarm_conf );
        resourceIdByAlarmId.put("BUUpgradeModeID", StringIds.upgrade_mode );
        resourceIdByAlarmId.put("BUUpgradeFailedID", StringIds.anormal_bu_terminaison);
        resourceIdByAlarmId.put("ClkSetupID", StringIds.clock_setup);
        resourceIdByAlarmId.put("LicenseInstEnvtID", StringIds.license_install);
        resourceIdByAlarmId.put("LicenseUninstEnvtID", StringIds.license_uninstall);
        resourceIdByAlarmId.put("LicenseExpEnvtID", StringIds.license_expire);
        resourceIdByAlarmId.put("LicenseRejEnvtID", StringIds.license_reject);
        // The three licence keys differ only in their digits, and each maps to its own resource.
        // The digits are part of the key, not a parsed number, so an unlisted variant such as
        // "LicenseExp5dID" is returned as the raw identifier.
        resourceIdByAlarmId.put("LicenseExp30dID", StringIds.license_expire_30);
        resourceIdByAlarmId.put("LicenseExp20dID", StringIds.license_expire_20);
        resourceIdByAlarmId.put("LicenseExp10dID", StringIds.license_expire_10);
        resourceIdByAlarmId.put("USBClientConnectedID", StringIds.usb_connected);

        resourceIdByAlarmId.put("TestModOnID", StringIds.test_mode);
        resourceIdByAlarmId.put("InjTestOnID", StringIds.test_injection_on);
        resourceIdByAlarmId.put("TestUserAbortID", StringIds.test_aborted_user);
        resourceIdByAlarmId.put("MajorFailureID", StringIds.major_internal_failure);
        resourceIdByAlarmId.put("CTDisconnectedID", StringIds.major_internal_session_disconnected);
        resourceIdByAlarmId.put("ENCTDisconnectedID", StringIds.major_external_session_disconnected);
        resourceIdByAlarmId.put("VigiSensorOpenID", StringIds.major_vigi_disconnected);
        resourceIdByAlarmId.put("DefaultProtFallbackID", StringIds.minor_fallback_protection);
        resourceIdByAlarmId.put("DiaProtSettings1ID", StringIds.minor_fallback_active);
        resourceIdByAlarmId.put("DiaInternalFailure1ID", StringIds.minor_internal_failure);
        resourceIdByAlarmId.put("MetAdvProtFailure1ID", StringIds.minor_measurement_failure);
        resourceIdByAlarmId.put("NFCFailureID", StringIds.minor_memory_full);
        resourceIdByAlarmId.put("EHMI_WL_Failure1ID", StringIds.minor_out_of_service);
        resourceIdByAlarmId.put("ZBCommFailureID", StringIds.minor_zigbee_out_of_service);
        resourceIdByAlarmId.put("BTCommFailureID", StringIds.minor_ble_out_of_service);
        resourceIdByAlarmId.put("LowBatteryID", StringIds.minor_internal_battery_low);
        resourceIdByAlarmId.put("CorrectedASICIntErrorWarningID", StringIds.cuf_med1);
        resourceIdByAlarmId.put("CorrectedFWIntErrorWarningID", StringIds.minor_fw_internal_error);
        resourceIdByAlarmId.put("PlugFailureID", StringIds.minor_control_unit_self_test);
        resourceIdByAlarmId.put("CriticalHWDiscrepancyID", StringIds.hw_critical);
        resourceIdByAlarmId.put("CriticalFWDiscrepancyID", StringIds.fw_critical);
        resourceIdByAlarmId.put("NonCriticalHWDiscrepancyID", StringIds.hw_not_critical);
        resourceIdByAlarmId.put("NonCriticalFWDiscrepancyID", StringIds.fw_not_critical);
        resourceIdByAlarmId.put("ModuleConflictID", StringIds.module_conflict);
        resourceIdByAlarmId.put("FWDiscrepancyInBUID", StringIds.discrepancy);
        resourceIdByAlarmId.put("GroundVigiPushButtonFailTripID", StringIds.push_button_failed);
        resourceIdByAlarmId.put("GroundVigiPushButtonPressedID", StringIds.push_button_pressed);
        resourceIdByAlarmId.put("TestZSIONID", StringIds.test_zsi_on);
        // The threshold keys 60, 95 and 100 are three separate exact strings with three different
        // resources. An identifier carrying an intermediate number, for example
        // "HContactState80ID", is not rounded to a neighbour and falls through to the raw-text
        // branch.
        resourceIdByAlarmId.put("HContactState60ID", StringIds.contact_state_med1);
        resourceIdByAlarmId.put("HContactState95ID", StringIds.contact_state_med2);
        resourceIdByAlarmId.put("HContactState100ID", StringIds.contact_state_high1);
        resourceIdByAlarmId.put("HBreakerSrvLifeLess20ID", StringIds.cb_op_med1);
        resourceIdByAlarmId.put("HBreakerSrvLife0ID", StringIds.cb_op_high1);

        // The Coil1 entries here and the Coil2 entries below map to different resources, even
        // though their keys differ only by the coil digit. Supporting another coil number means
        // adding its own puts, because no key is derived from another at lookup time.
        resourceIdByAlarmId.put("Coil1AutodiagNOKID", StringIds.close_open_high1);
        resourceIdByAlarmId.put("Coil1LostComID", StringIds.close_open_med2);

        resourceIdByAlarmId.put("NbChargeOp80ID", StringIds.spring_charging_med1);
        resourceIdByAlarmId.put("NbChargeOp100ID", StringIds.spring_charging_high1);
        resourceIdByAlarmId.put("Coil2AutodiagNOKID", StringIds.close_open_high2);
        resourceIdByAlarmId.put("Coil2LostComID", StringIds.close_open_med3);

        resourceIdByAlarmId.put("LogBookErasedID", StringIds.logbook_erased);
        resourceIdByAlarmId.put("RstMinMaxAID", StringIds.reset_currents);
        resourceIdByAlarmId.put("RstMinMaxVID", StringIds.reset_voltages);
        resourceIdByAlarmId.put("RstMinMaxWID", StringIds.reset_power);
        resourceIdByAlarmId.put("RstMinMaxHzID", StringIds.reset_frequency);
        resourceIdByAlarmId.put("RstMinMaxHarmonicsID", StringIds.reset_harmonics);
        resourceIdByAlarmId.put("RstMinMaxPFID", StringIds.reset_power_factor);
        resourceIdByAlarmId.put("RstEnergyCntID", StringIds.reset_counters);
        resourceIdByAlarmId.put("BTCommEnabledID", StringIds.bluetooth_com_enabled);
        resourceIdByAlarmId.put("ZBCommEnabledID", StringIds.zigbee_com_enabled);
        resourceIdByAlarmId.put("M2CIO1UnforceForcedChangeID", StringIds.m2c_out1);
        resourceIdByAlarmId.put("M2CIO2UnforceForcedChangeID", StringIds.m2c_out2);
        resourceIdByAlarmId.put("RemoteProtConfLockID", StringIds.remote_prot_enable);
        resourceIdByAlarmId.put("DiaProtSettings2ID", StringIds.prot_not_accessible2);
        resourceIdByAlarmId.put("DiaProtSettings3ID", StringIds.prot_not_accessible3);
        resourceIdByAlarmId.put("DiaProtSettings4ID", StringIds.prot_not_accessible4);
        resourceIdByAlarmId.put("DiaProtSettings5ID", StringIds.prot_not_accessible5);
        resourceIdByAlarmId.put("DiaInternalFailure2ID", StringIds.cu_test_malfunction2);
        resourceIdByAlarmId.put("DiaInternalFailure3ID", StringIds.cu_test_malfunction3);
        resourceIdByAlarmId.put("DiaInternalFailure4ID", StringIds.cu_test_malfunction4);
        resourceIdByAlarmId.put("DiaInternalFailure5ID", StringIds.cu_test_malfunction5);
        resourceIdByAlarmId.put("MetAdvProtFailure2ID", StringIds.met_prot_malfunction2);
        resourceIdByAlarmId.put("MetAdvProtFailure3ID", StringIds.met_prot_malfunction3);
        resourceIdByAlarmId.put("EHMI_WL_Failure2ID", StringIds.screen_wireless_malfunction2);
        resourceIdByAlarmId.put("EHMI_WL_Failure3ID", StringIds.screen_wireless_malfunction3);
        resourceIdByAlarmId.put("ASICConfigDiscrepancyID", StringIds.cu_config_error);

        // Each entry in this run is an independent key. The resource chosen for an identifier
        // comes only from the put written for it, so the text a key shows is set entirely by its
        // right-hand StringIds field.
        resourceIdByAlarmId.put("VMin_PTUV1_OpAlmID", StringIds.und_phs_trip);
        resourceIdByAlarmId.put("VMax_PTOV1_OpAlmID", StringIds.ovr_phs_trip);
        resourceIdByAlarmId.put("TotRvW_PDOP1_OpAlmID", StringIds.rev_pow_trip);
        resourceIdByAlarmId.put("VMax_PTUV1_OpAlmID", StringIds.und_3phs_trip);
        resourceIdByAlarmId.put("VMin_PTOV1_OpAlmID", StringIds.ovr_3phs_trip);
        resourceIdByAlarmId.put("OtherProtection_OpAlmID", StringIds.oth_prot_trip);

        // Each blank-separated pair shares a key prefix but maps to two distinct resources.
        // Renaming or removing one key of a pair leaves the other entry untouched.
        resourceIdByAlarmId.put("VMin_PTUV1_StrAlmID", StringIds.und_phs_start);
        resourceIdByAlarmId.put("VMin_PTUV1_OpReqAlmID", StringIds.und_phs_oper);

        resourceIdByAlarmId.put("VMax_PTUV1_StrAlmID", StringIds.und_phs3_start);
        resourceIdByAlarmId.put("VMax_PTUV1_OpReqAlmID", StringIds.und_phs3_oper);

        resourceIdByAlarmId.put("VMax_PTOV1_StrAlmID", StringIds.over_phs_start);
        resourceIdByAlarmId.put("VMax_PTOV1_OpReqAlmID", StringIds.over_phs_oper);

        resourceIdByAlarmId.put("VMin_PTOV1_StrAlmID", StringIds.over_phs3_start);
        resourceIdByAlarmId.put("VMin_PTOV1_OpReqAlmID", StringIds.over_phs3_oper);

        resourceIdByAlarmId.put("TotRvW_PDOP1_StrAlmID", StringIds.rev_pwr_start);
        resourceIdByAlarmId.put("TotRvW_PDOP1_OpReqAlmID", StringIds.rev_pwr_operate);

        // "AlmID_0C03" and "ERMS_OnStatusAlmID" further down both map to StringIds.erms_engage, so
        // two different identifiers display identical text. Editing that one resource changes what
        // both alarms show.
        resourceIdByAlarmId.put("AlmID_0C03", StringIds.erms_engage);
        resourceIdByAlarmId.put("AlmID_0C02", StringIds.erms_engage_ovr_tim);
        // The numbered keys MajorFailure2ID to MajorFailure5ID are separate from "MajorFailureID"
        // above. Nothing falls back from a numbered id to its unnumbered base, so an unlisted
        // number such as "MajorFailure6ID" is returned as raw text.
        resourceIdByAlarmId.put("MajorFailure2ID", StringIds.cu_self_maj_mal2);
        resourceIdByAlarmId.put("MajorFailure3ID", StringIds.cu_self_maj_mal3);
        resourceIdByAlarmId.put("MajorFailure4ID", StringIds.cu_self_maj_mal4);
        resourceIdByAlarmId.put("MajorFailure5ID", StringIds.cu_self_maj_mal5);
        resourceIdByAlarmId.put("NFCFailure2ID", StringIds.nfc_mal2);
        resourceIdByAlarmId.put("NFCFailure3ID", StringIds.nfc_mal3);
        resourceIdByAlarmId.put("ASICConfigDiscrepancy2ID", StringIds.cu_fact_cfg_err2);
        resourceIdByAlarmId.put("AlmID_1306", StringIds.loss_24_aux_pow_sup);
        resourceIdByAlarmId.put("Coil3VLossID", StringIds.volt_loss_mn_open_rel);
        resourceIdByAlarmId.put("BTCommCnxID", StringIds.con_ble_int);
        resourceIdByAlarmId.put("GF_PTOC2_AlmID", StringIds.gd_flt_alm);
        resourceIdByAlarmId.put("EF_PTOC2_AlmID", StringIds.er_flt_alm);
        resourceIdByAlarmId.put("ERMS_OnStatusAlmID", StringIds.erms_engage);
        resourceIdByAlarmId.put("ERMS_OvertimeStatusAlmID", StringIds.erms_engaged_24_hours);
        resourceIdByAlarmId.put("ESM_FailureAlmID", StringIds.esm_malfunction );
        resourceIdByAlarmId.put("ESM_LossAlmID", StringIds.esm_communication_lost );
        // "ERMS_DigUnlockForcedID" here, "AlmID_0C07" on the next line and
        // "ERMS_DigUnlockForced2ID" further down each have their own resource field. The three are
        // resolved independently even though two of the keys share a prefix.
        resourceIdByAlarmId.put("ERMS_DigUnlockForcedID", StringIds.force_digital_erms_unlocked);
        resourceIdByAlarmId.put("AlmID_0C07", StringIds.secound_force_digital_erms_unlocked);
        resourceIdByAlarmId.put("ProInhID", StringIds.protections_inhibited);
        resourceIdByAlarmId.put("RemoteCtrlIOLossAlmID", StringIds.remote_local_wired_status_is_loss);
        resourceIdByAlarmId.put("CtrlIODisID", StringIds.digital_input_is_disabled);
        resourceIdByAlarmId.put("UnexpectIFMAlmID", StringIds.loss_of_ifm_module);
        resourceIdByAlarmId.put("NoBatteryID", StringIds.no_battery_detected);
        resourceIdByAlarmId.put("AlmID_1467", StringIds.commun_loss_mn_opening_release);
        resourceIdByAlarmId.put("AlmID_1468", StringIds.mx_two_oping_rels_mlfn);
        resourceIdByAlarmId.put("24VAuxPresenceID", StringIds.presence_24v_power_supply);
        resourceIdByAlarmId.put("AlmID_1438", StringIds.loss_of_voltage_cb_closed);
        resourceIdByAlarmId.put("RstMinMaxIDID", StringIds.reset_min_max_current);
        resourceIdByAlarmId.put("RstMinMaxWDID", StringIds.reset_min_max_power);
        resourceIdByAlarmId.put("ERMS_DigUnlockForced2ID", StringIds.erms_digunlockforced2id);
        resourceIdByAlarmId.put("CtrlIODisAlmID", StringIds.ctrl_iodisal_mid);
        resourceIdByAlarmId.put("IgConfOFFID", StringIds.ig_conf_off_id);
        resourceIdByAlarmId.put("OtherProtectionFailureID", StringIds.other_protection_failure_id);
        resourceIdByAlarmId.put("FWIntErrorWarningID", StringIds.fw_interror_warning_id);
        resourceIdByAlarmId.put("MNAutodiagNOKID", StringIds.mn_auto_diagnok_id);

        resourceIdByAlarmId.put("MNNotDetectedID", StringIds.mn_not_detected_id);
        resourceIdByAlarmId.put("MNLostComID", StringIds.mn_lost_com_id);
        resourceIdByAlarmId.put("MX2AutodiagNOKID", StringIds.mx2_auto_diagnok_id);
        resourceIdByAlarmId.put("MX2LostComID", StringIds.mx2_lost_com_id);
        resourceIdByAlarmId.put("VLossCBClosedID", StringIds.v_loss_cb_closed_id);
        resourceIdByAlarmId.put("IOcfgConflictInhProtID", StringIds.io_cfg_conflict_inh_prot_id);
        resourceIdByAlarmId.put("IOCfgConflictLocRemID", StringIds.io_cfg_conflict_loc_rem_id);
        resourceIdByAlarmId.put("IgInhTestID", StringIds.ig_inh_test_id);
        resourceIdByAlarmId.put("PTUF1_OpAlmID", StringIds.under_frequency_trip);

        resourceIdByAlarmId.put("PTOF1_OpAlmID", StringIds.over_frequency_trip);
        resourceIdByAlarmId.put("PTDI1_Op_FwAlmIR_I", StringIds.forward_directional_over_current_trip);
        resourceIdByAlarmId.put("PTUF1_StrAlmID", StringIds.under_frequency_start);
        resourceIdByAlarmId.put("PTOF1_StrAlmID", StringIds.over_frequency_start);
        resourceIdByAlarmId.put("PTUF1_OpReqAlmID", StringIds.under_frequency_operate);
        resourceIdByAlarmId.put("PTOF1_OpReqAlmIR", StringIds.over_frequency_operate);
        resourceIdByAlarmId.put("PTDI1_Str_RvAlmIR_I", StringIds.reverse_directional_over_current_start);
        resourceIdByAlarmId.put("PTDI1_Str_FwAlmIR_I", StringIds.forward_directional_over_current_start);
        resourceIdByAlarmId.put("PTDI1_OpReq_FwAlmIR_I", StringIds.forward_directional_over_current_operate);
        resourceIdByAlarmId.put("PTDI1_Op_RvAlmIR_I", StringIds.reverse_directional_over_current_trip);

        resourceIdByAlarmId.put("PTDI1_Opreq_RvAlmIR_I", StringIds.reverse_directional_over_current_operate);

        resourceIdByAlarmId.put("SchedBasMaintID", StringIds.basic_maintenance_within_one_month);
        resourceIdByAlarmId.put("SchedStdMaintID", StringIds.standard_maintenance_within_one_month);
        resourceIdByAlarmId.put("SchedManuMaintID", StringIds.manufacturer_maintenance_within_three_month);
        resourceIdByAlarmId.put("ProtSetDefID", StringIds.factory_default_settings_six_month);
        resourceIdByAlarmId.put("HMicrologicSrvLifeLessID", StringIds.micro_logic_service_life_below_alarm_threshold);
        resourceIdByAlarmId.put("HMicrologicSrvLife0ID", StringIds.micro_logic_service_life_reached_max_life);
        resourceIdByAlarmId.put("Coil1SrvLifeLessID", StringIds.voltage_release_operation_counter_below_alarm_threshold);
        resourceIdByAlarmId.put("Coil1SrvLife0ID", StringIds.voltage_release_reached_max_number_of_operations);
        resourceIdByAlarmId.put("M2CSrvLifeLessID", StringIds.m2c_programmable_contacts_above_threshold);
        resourceIdByAlarmId.put("M2CSrvLife0ID", StringIds.m2c_programmable_contacts_reached_max_service_life);
        resourceIdByAlarmId.put("ESMSrvLifeLessID", StringIds.esm_service_life_above_threshold);
        resourceIdByAlarmId.put("ESMSrvLife0ID", StringIds.esm_reached_max_service_life);
        resourceIdByAlarmId.put("Coil2SrvLifeLessID", StringIds.xf_voltage_release_operation_counter_above_alarm_threshold);
        resourceIdByAlarmId.put("Coil2SrvLife0ID", StringIds.xf_voltage_release_reached_max_number_of_operations);
        resourceIdByAlarmId.put("Coil3SrvLifeLessID", StringIds.mn_under_voltage_release_operation_counter_above_alarm_threshold);
        resourceIdByAlarmId.put("Coil3SrvLife0ID", StringIds.mn_under_voltage_release_reached_max_number_of_operations);
        resourceIdByAlarmId.put("Coil4SrvLifeLessID", StringIds.mx2_voltage_release_operation_counter_above_alarm_threshold);
        resourceIdByAlarmId.put("Coil4SrvLife0ID", StringIds.mx2_voltage_release_reached_max_number_of_operations);
        resourceIdByAlarmId.put("DiaProtDiscrepID", StringIds.last_modification_not_applied);
        resourceIdByAlarmId.put("ZBLostCommID", StringIds.power_tag_communication_lost);
        resourceIdByAlarmId.put("IDMTL_PTOC1_OpAlmID", StringIds.idmtl_long_trip);
        resourceIdByAlarmId.put("IDMTL_PTOC1_StrAlmID", StringIds.idmtl_long_start);
        resourceIdByAlarmId.put("IDMTL_PTOC1_OpReqAlmID", StringIds.idmtl_long_operate);
        resourceIdByAlarmId.put("EvtCondChangedID", StringIds.environment_conditions);
        resourceIdByAlarmId.put("EvtCriticityChangedID", StringIds.environment_criticity);
        resourceIdByAlarmId.put("BasMaintPerID", StringIds.basic_maintenance_performed);
        resourceIdByAlarmId.put("StdMaintPerID", StringIds.standard_maintenance_performed);
        resourceIdByAlarmId.put("ManuMaintPerID", StringIds.manufacturer_maintenance_performed);
        resourceIdByAlarmId.put("ComDateChangedID", StringIds.commissioning_date_performed);
        resourceIdByAlarmId.put("PrevMaintPeriodChangedID", StringIds.previous_maintenance_period);
        resourceIdByAlarmId.put("HWDiscrepancyInBUID", StringIds.discrepancy_display_micrologic);
        // The five password-change keys each map to their own resource. "CUPwdAllChangedID" has a
        // dedicated string, and the method never composes text out of the four individual entries.
        resourceIdByAlarmId.put("CUPwd1ChangedID", StringIds.event_password_of_service);
        resourceIdByAlarmId.put("CUPwd2ChangedID", StringIds.event_password_of_engineer);
        resourceIdByAlarmId.put("CUPwd3ChangedID", StringIds.event_password_of_operator);
        resourceIdByAlarmId.put("CUPwd4ChangedID", StringIds.event_password_of_administrator);
        resourceIdByAlarmId.put("CUPwdAllChangedID", StringIds.event_password_of_all);

        //internal ct failure
        resourceIdByAlarmId.put("PartIRONCTDisconnectedID", StringIds.iron_ct_part_sensors_disconnected );

        // These disconnection and failure keys map one-to-one onto four distinct resource fields.
        // "PartIRONCTDisconnectedID" and "PartIRONCTDisconnectedMajorID" share a prefix but are
        // still separate exact keys.
        resourceIdByAlarmId.put("IRONCTDisconnectedID", StringIds.iron_ct_sensors_disconnected);
        resourceIdByAlarmId.put("IRONCTDisconnected2ID", StringIds.iron_ct_sensors_failure);
        resourceIdByAlarmId.put("PartIRONCTDisconnectedMajorID", StringIds.iron_ct_part_sensors_disconnected_major);

        // ground
        resourceIdByAlarmId.put("G_PTOC1_G_OpAlmID", StringIds.gptoc1_g_trip_id);
        // The entries under the ground comment are ordinary keys in the same map. The grouping
        // comments do not create a separate table or namespace, so a key written here must not
        // duplicate one defined elsewhere in the block.
        resourceIdByAlarmId.put("SDT_G_OpAlmtID", StringIds.sdt_g_trip_id);
        resourceIdByAlarmId.put("ST_PTOC1_G_OpAlmID", StringIds.stptoc1_g_trip_id);
        resourceIdByAlarmId.put("PIOC1_G_OpAlmID", StringIds.pioc1_g_trip_id);
        resourceIdByAlarmId.put("UNB_PTOC1_G_OpAlmID", StringIds.unb_time_trip);
        resourceIdByAlarmId.put("MJ_PTOC1_G_OpAlmID", StringIds.mj_time_trip);
        resourceIdByAlarmId.put("PMSS1_G_OpAlmID", StringIds.ls_time_trip);

        // ground alarms
        resourceIdByAlarmId.put("SDT95_G_AlmID", StringIds.sdt95_alm_id);
        resourceIdByAlarmId.put("SD_TxxS_G_AlmID", StringIds.sd_txxs_time_alm_id);
        resourceIdByAlarmId.put("SDTAM_G_AlmID", StringIds.sdtam_alarm_id);
        resourceIdByAlarmId.put("INTERNAL_FAULT_G_AlmID", StringIds.internal_fault_alm_id);
        resourceIdByAlarmId.put("PUSH_TO_TRIP_G_AlmID", StringIds.push_to_trip_g_alm_id);


        // "Undef_Prot_OpAlmID" reuses StringIds.internal_fault_alm_id, the same resource as
        // "INTERNAL_FAULT_G_AlmID" above, so both identifiers show the same text.
        // "Undefined_AlmID" on the next line uses the field StringIds.undef_alarm_id rather than
        // the StringIds.unknown used for a null id.
        resourceIdByAlarmId.put("Undef_Prot_OpAlmID", StringIds.internal_fault_alm_id);
        resourceIdByAlarmId.put("Undefined_AlmID", StringIds.undef_alarm_id);

    }

    /**
     * Returns one of three results, chosen in order: the unknown text for a null id, the raw id
     * when the table has no entry for it, or the localized text of the mapped resource. The
     * Context is used only in the first and last branches. For instance, a non-null unmapped id
     * such as "Foo" returns "Foo" without touching context.
     */
    public static String getAlarmText(Context context, String alarmId) {
        // The null test must come first. Without it, containsKey(null) would be false on this
        // table, since no null key is ever put, and the method would return the null id itself
        // instead of readable text.
        if(alarmId == null){
            return context.getString(StringIds.unknown);
        } else if(!resourceIdByAlarmId.containsKey(alarmId)) {
            // unmapped ids are shown as they are
            return alarmId;
        } else {
            // Reaching this branch means containsKey was true, so get returns the Integer stored
            // in the static block, which is unboxed to the int that getString takes. Trace:
            // "ClkSetupID" leads to StringIds.clock_setup, and then to that resource's text for
            // the Context's locale. Each call does two hash lookups, both constant time on
            // average.
            return context.getString(resourceIdByAlarmId.get(alarmId));
        }
    }
}
