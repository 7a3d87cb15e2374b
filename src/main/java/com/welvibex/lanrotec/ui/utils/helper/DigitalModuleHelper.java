/*
 * Keeps the licence state of digital modules in step with firmware data objects, and builds web
 * links for those modules. Behaviour and nameplate objects arrive separately through setEns and
 * setDpl and are stored per logical-node instance. Once both are present for an instance,
 * updateLicense maps the nameplate product code to a module id, writes the behaviour value into
 * the shared DigitalModuleManager and sends a local broadcast. syncLicenses reads the same pairs
 * straight from CommonCache instead. Both setters do nothing once the manager reports it is
 * initialized.
 */
package com.welvibex.lanrotec.ui.utils.helper;

import android.app.Activity;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welvibex.communication.data.CommonCache;
import com.welvibex.pdm.cdc.tCdcDpl;
import com.welvibex.pdm.cdc.tCdcEns;
import com.welvibex.ui.utils.CdcSourceFilters;
import com.welvibex.ui.utils.ConfigLoader;
import com.welvibex.ui.utils.DigitalModuleManager;

import java.util.HashMap;
import java.util.Properties;

public class DigitalModuleHelper {
    /**
     * Maps product code to module id. Its size also sets how many instances syncLicenses scans, so
     * adding an entry here widens that scan.
     */
    public static final HashMap<String, DigitalModuleManager.DigitalModuleId> moduleIdsByCode = new HashMap<>(30);
    public final DigitalModuleManager moduleManager = DigitalModuleManager.getInstance();
    /**
     * This field is static and is loaded by the constructor, so the static buildDigitalModuleUrl
     * relies on a helper having been created with a non-null activity first.
     */
    public static Properties properties;

    static {
        moduleIdsByCode.put("LV850002", DigitalModuleManager.DigitalModuleId.ENERGY_PER_PHASE);
        moduleIdsByCode.put("LV850003", DigitalModuleManager.DigitalModuleId.WAVEFORM_CAPTURES);
        moduleIdsByCode.put("LV850004", DigitalModuleManager.DigitalModuleId.POWER_RESTORATION_ASSISTANT);
        moduleIdsByCode.put("LV850005", DigitalModuleManager.DigitalModuleId.MASTERPACT_OPERATION_ASSISTANT);
        moduleIdsByCode.put("LV850009", DigitalModuleManager.DigitalModuleId.ERMS);
        moduleIdsByCode.put("LV850012", DigitalModuleManager.DigitalModuleId.UNDER_OVER_VOLTAGE);
        moduleIdsByCode.put("LV850013", DigitalModuleManager.DigitalModuleId.UNDER_OVER_FREQUENCY);
        moduleIdsByCode.put("LV850037", DigitalModuleManager.DigitalModuleId.IDMTL);
        moduleIdsByCode.put("LV850015", DigitalModuleManager.DigitalModuleId.DIRECTIONAL_OVER_CURRENT);
        moduleIdsByCode.put("LV850011", DigitalModuleManager.DigitalModuleId.REVERSE_POWER32);
        moduleIdsByCode.put("LV850007", DigitalModuleManager.DigitalModuleId.GROUND_FAULT_ALARM);
        moduleIdsByCode.put("LV850006", DigitalModuleManager.DigitalModuleId.HARMONICS);
        moduleIdsByCode.put("LV850045", DigitalModuleManager.DigitalModuleId.LEGACY_DATA_SET);
        moduleIdsByCode.put("LV850046", DigitalModuleManager.DigitalModuleId.MASTERPACT_MTZ_IEC61850);
    }

    /**
     * Both arrays are indexed directly by logical-node instance number, so instances 0 to 30 fit
     * and higher ones are not stored.
     */
    public tCdcEns[] behaviors;
    public tCdcDpl[] nameplates;
    public Activity activity;

    public DigitalModuleHelper(Activity activity) {
        this.activity = activity;
        this.behaviors = new tCdcEns[31];
        this.nameplates = new tCdcDpl[31];
        if (activity != null) {
            String fileName = ConfigLoader.getPropertiesFileName(activity.getApplicationContext());
            properties = ConfigLoader.loadConfig(this.activity.getApplicationContext(), fileName);
        }
    }

    /**
     * Reads the device nameplate from the cache and returns null when the nameplate, its serial
     * number or its product code is absent. The asset id is the serial number followed by the
     * product code: serial 123 with code ABC gives assetId=123ABC and tripUnitSku=ABC. The
     * appended module code is the one paired with the id in moduleIdsByCode.
     */
    public static String buildDigitalModuleUrl(DigitalModuleManager.DigitalModuleId digitalModuleId) {
        tCdcDpl nameplate = (tCdcDpl) CommonCache.getInstance().getByFields(null, "", "LPHD", 1, "PhyNam");
        if (nameplate == null) {
            return null;
        }
        String serialNumber = nameplate.getSerNum();
        String skuCode = nameplate.getProductCode();
        if (serialNumber != null && skuCode != null) {
            // The base address comes from the GODIGITAL_URL property, trimmed, and is empty when
            // that property is not set.
            String baseUrl = properties.getProperty("GODIGITAL_URL", "").trim() + "/smp/myspace/novaAppsProductDetailsPage.page?assetId=" + serialNumber + skuCode + "&tripUnitSku=" + skuCode;
            switch (digitalModuleId) {
                case ENERGY_PER_PHASE:
                    baseUrl += "&digitalModules=" + "LV850002";
                    break;
                case WAVEFORM_CAPTURES:
                    baseUrl += "&digitalModules=" + "LV850003";
                    break;
                case POWER_RESTORATION_ASSISTANT:
                    baseUrl += "&digitalModules=" + "LV850004";
                    break;
                case MASTERPACT_OPERATION_ASSISTANT:
                    baseUrl += "&digitalModules=" + "LV850005";
                    break;
                case ERMS:
                    baseUrl += "&digitalModules=" + "LV850009";
                    break;
                case UNDER_OVER_VOLTAGE:
                    baseUrl += "&digitalModules=" + "LV850012";
                    break;
                case UNDER_OVER_FREQUENCY:
                    baseUrl += "&digitalModules=" + "LV850013";
                    break;
                case IDMTL:
                    baseUrl += "&digitalModules=" + "LV850037";
                    break;
                case DIRECTIONAL_OVER_CURRENT:
                    baseUrl += "&digitalModules=" + "LV850015";
                    break;
                case REVERSE_POWER32:
                    baseUrl += "&digitalModules=" + "LV850011";
                    break;
                case GROUND_FAULT_ALARM:
                    baseUrl += "&digitalModules=" + "LV850007";
                    break;
                case HARMONICS:
                    baseUrl += "&digitalModules=" + "LV850006";
                    break;
                case LEGACY_DATA_SET:
                    baseUrl += "&digitalModules=" + "LV850045";
                    break;
                case MASTERPACT_MTZ_IEC61850:
                    baseUrl += "&digitalModules=" + "LV850046";
                    break;
            }
            // An id with no case above yields a link without a module parameter.
            return baseUrl += "&source=MTZSmartApp";
        }
        return null;
    }

    /**
     * Runs after either half of a pair arrives, and returns quietly until both the behaviour and
     * the nameplate for the instance are stored.
     */
    private void updateLicense(int instance) {
        if (instance >= behaviors.length || instance >= nameplates.length) {
            return;
        }
        tCdcEns beh = this.behaviors[instance];
        if (beh == null) {
            return;
        }
        tCdcDpl nameplate = this.nameplates[instance];
        if (nameplate == null) {
            return;
        }
        String productCode = nameplate.getProductCode().trim();
        // The product code is trimmed before the lookup so that padding in the stored value does
        // not miss the key.
        DigitalModuleManager.DigitalModuleId moduleId = moduleIdsByCode.get(productCode);
        if (moduleId != null) {
            moduleManager.setValue(moduleId, beh.getStVal());
        }
        // The broadcast is sent even when the product code has no module id, so listeners are
        // notified for every completed pair.
        Intent license = new Intent();
        license.setAction("schneider.android.digital.license");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(license);
    }

    /**
     * Returns the nameplate stored under the same instance as the given behaviour object, or null
     * if none has arrived for that instance yet.
     */
    public tCdcDpl getDplByEns(tCdcEns ens) {
        int instance = ens.getSrc().getLNInstance();
        return this.nameplates[instance];
    }

    /**
     * Runs only while the manager is not initialized. With 14 codes in the table it queries
     * instances 1 to 14 and copies each behaviour value whose instance also has a nameplate.
     */
    public void syncLicenses() {
        if (moduleManager != null && !moduleManager.isInitialized()) {
            CommonCache cache = CommonCache.getInstance();
            for (int i = 1; i <= moduleIdsByCode.size(); i++) {
                tCdcEns ens = (tCdcEns) cache.getByFields(null, "", "LFWM", i, "Beh");
                tCdcDpl dpl = (tCdcDpl) cache.getByFields(null, "", "LFWM", i, "FwNam");
                if (ens != null && dpl != null) {
                    moduleManager.setValue(moduleIdsByCode.get(dpl.getProductCode().trim()), ens.getStVal());
                }
            }
        }
    }

    /**
     * Ignores nameplates without a source, and those that CdcSourceFilters does not accept as an
     * LFWM firmware-name nameplate.
     */
    public void setDpl(tCdcDpl dpl) {
        if (moduleManager.isInitialized()) {
            return;
        }
        if (dpl.getSrc() != null) {
            if (!CdcSourceFilters.isFwNamLfwmDpl(dpl)) {
                return;
            }
            int instance = dpl.getSrc().getLNInstance();
            if (instance < this.nameplates.length) {
                this.nameplates[instance] = dpl;
            }
            updateLicense(instance);
        }
    }

    /**
     * Counterpart of setDpl for behaviour objects; a null object, or one without a source, is
     * ignored.
     */
    public void setEns(tCdcEns ens) {
        if (moduleManager.isInitialized()) {
            return;
        }
        if (ens != null) {
            if (ens.getSrc() != null) {
                if (!CdcSourceFilters.isBehLfwmEns(ens)) {
                    return;
                }
                int instance = ens.getSrc().getLNInstance();
                if (instance < this.behaviors.length) {
                    this.behaviors[instance] = ens;
                }
                updateLicense(instance);
            }
        }
    }
}
