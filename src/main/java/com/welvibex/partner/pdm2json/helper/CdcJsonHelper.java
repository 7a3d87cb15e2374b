/*
 * Converts lists of CDC model objects to and from JSON text using Jackson. Every public method
 * first builds a fresh ObjectMapper with getNewMapper, which pairs each model class with a mix-in
 * class. The mix-in's annotations then decide how that class is written and read. The list is
 * wrapped in a tCdcList holder before writing and unwrapped from one after reading, so the JSON
 * root is a tCdcList. Writing reports failure by throwing an unchecked exception, while the three
 * reading overloads log the failure and return null; no mapper or other state is kept between
 * calls.
 */
package com.welvibex.partner.pdm2json.helper;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc.common.tCdcAlmMixin;
import com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc.common.tCdcCommonMixin;
import com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc.common.tCdcORefMixin;
import com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc.common.tCdcOriginMixin;
import com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc.common.tCdcScaledValueConfigMixin;
import com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc.common.tCdcTimeMixin;
import com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc.common.tCdcVectorMixin;
import com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc.ens.CdcEnsCommTypeMixin;
import com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc.ens.tCdcEnsCapEvalMixin;
import com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc.ens.tCdcEnsCbChaIndMixin;
import com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc.ens.tCdcEnsCbChaMotMixin;
import com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc.ens.tCdcEnsCbClsCapMixin;
import com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc.ens.tCdcEnsCtlAutoMixin;
import com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc.ens.tCdcEnsCtlRemMixin;
import com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc.ens.tCdcEnsDmdAlgModelMixin;
import com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc.ens.tCdcEnsHealthMixin;
import com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc.ens.tCdcEnsLVProtTypeMixin;
import com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc.ens.tCdcEnsLicenseRejectReasonMixin;
import com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc.ens.tCdcEnsLicenseTypeMixin;
import com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc.ens.tCdcEnsLicenseUninstReasonMixin;
import com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc.ens.tCdcEnsModBehMixin;
import com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc.ens.tCdcEnsOpDlBehMixin;
import com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc.ens.tCdcEnsPhsRotMixin;
import com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc.ens.tCdcEnsPolesNumMixin;
import com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc.ens.tCdcEnsProtModMixin;
import com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc.ens.tCdcEnsPtocCrvMixin;
import com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc.ens.tCdcEnsPwrSignMixin;
import com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc.ens.tCdcEnsRkdPosMixin;
import com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc.ens.tCdcEnsStandardMixin;
import com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc.tCdcAlcbMixin;
import com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc.tCdcAlmListMixin;
import com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc.tCdcAsgMixin;
import com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc.tCdcBcrMixin;
import com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc.tCdcCmvMixin;
import com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc.tCdcDbgMixin;
import com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc.tCdcDpcMixin;
import com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc.tCdcDplMixin;
import com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc.tCdcEngMixin;
import com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc.ens.tCdcEnsMixin;
import com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc.tCdcIncMixin;
import com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc.tCdcInsMixin;
import com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc.tCdcLogEntryMixin;
import com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc.tCdcMvMixin;
import com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc.tCdcSgcbMixin;
import com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc.tCdcSpcMixin;
import com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc.tCdcSpsMixin;
import com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc.tCdcVsdMixin;
import com.welvibex.pdm.cdc.common.tCdcAlm;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcOrigin;
import com.welvibex.pdm.cdc.common.tCdcScaledValueConfig;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.common.tCdcVector;
import com.welvibex.pdm.cdc.ens.CdcEnsCommType;
import com.welvibex.pdm.cdc.ens.tCdcEnsCapEval;
import com.welvibex.pdm.cdc.ens.tCdcEnsCbChaInd;
import com.welvibex.pdm.cdc.ens.tCdcEnsCbChaMot;
import com.welvibex.pdm.cdc.ens.tCdcEnsCbClsCap;
import com.welvibex.pdm.cdc.ens.tCdcEnsCtlAuto;
import com.welvibex.pdm.cdc.ens.tCdcEnsCtlRem;
import com.welvibex.pdm.cdc.ens.tCdcEnsDmdAlgModel;
import com.welvibex.pdm.cdc.ens.tCdcEnsHealth;
import com.welvibex.pdm.cdc.ens.tCdcEnsLVProtType;
import com.welvibex.pdm.cdc.ens.tCdcEnsLicenseRejectReason;
import com.welvibex.pdm.cdc.ens.tCdcEnsLicenseType;
import com.welvibex.pdm.cdc.ens.tCdcEnsLicenseUninstReason;
import com.welvibex.pdm.cdc.ens.tCdcEnsModBeh;
import com.welvibex.pdm.cdc.ens.tCdcEnsOpDlBeh;
import com.welvibex.pdm.cdc.ens.tCdcEnsPhsRot;
import com.welvibex.pdm.cdc.ens.tCdcEnsPolesNum;
import com.welvibex.pdm.cdc.ens.tCdcEnsProtMod;
import com.welvibex.pdm.cdc.ens.tCdcEnsPtocCrv;
import com.welvibex.pdm.cdc.ens.tCdcEnsPwrSign;
import com.welvibex.pdm.cdc.ens.tCdcEnsRkdPos;
import com.welvibex.pdm.cdc.ens.tCdcEnsStandard;
import com.welvibex.pdm.cdc.tCdcAlcb;
import com.welvibex.pdm.cdc.tCdcAlmList;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcBcr;
import com.welvibex.pdm.cdc.tCdcCmv;
import com.welvibex.pdm.cdc.tCdcDbg;
import com.welvibex.pdm.cdc.tCdcDpc;
import com.welvibex.pdm.cdc.tCdcDpl;
import com.welvibex.pdm.cdc.tCdcEng;
import com.welvibex.pdm.cdc.tCdcEns;
import com.welvibex.pdm.cdc.tCdcInc;
import com.welvibex.pdm.cdc.tCdcIns;
import com.welvibex.pdm.cdc.tCdcLogEntry;
import com.welvibex.pdm.cdc.tCdcMv;
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.pdm.cdc.tCdcSpc;
import com.welvibex.pdm.cdc.tCdcSps;
import com.welvibex.pdm.cdc.tCdcVsd;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static-only helper; the only field is the logger, so calls from several threads share nothing
 * but logging.
 */
public class CdcJsonHelper {

    /**
     * Records the full stack trace of a failed conversion before it is rethrown or turned into
     * null, so the cause is kept even when a caller discards it.
     */
    private static Logger logger = LoggerFactory.getLogger(CdcJsonHelper.class);


    /**
     * Private so the helper cannot be instantiated; every entry point is static.
     */
    private CdcJsonHelper(){}

    /**
     * Serializes the whole list into one JSON string. With pretty true the default pretty printer
     * spreads the output over indented lines; with false it is written compactly on one line.
     */
    public static String cdcList2Json(List<tCdcCommon> list, boolean pretty) {
        tCdcList uList = new tCdcList();
        // The elements are copied into a new holder, so the caller's list is left as it was. A
        // null list makes addAll throw NullPointerException, and an empty list still yields a
        // holder, just with no elements.
        uList.getCdcList().addAll(list);

        // A new mapper per call means all mix-ins are registered before this mapper serializes
        // anything, which Jackson needs for them to take effect, and no configuration carries over
        // from other calls.
        ObjectMapper mapper = getNewMapper();
        try {
            if (pretty) {
                return mapper.writerWithDefaultPrettyPrinter().writeValueAsString(uList);
            } else {
                return mapper.writeValueAsString(uList);
            }
        } catch (JsonProcessingException e) {
            // JsonProcessingException is an IOException, so wrapping it in UncheckedIOException
            // keeps the original cause while callers need no checked throws clause; logging first
            // records the failure even if the caller swallows the exception.
            logger.error(e.toString(), e);
            throw new UncheckedIOException(e);
        }
    }


    /**
     * Builds a mapper in which each listed model class is paired with its mix-in: Jackson reads
     * annotations from the mix-in as if they were declared on the target class, so the JSON shape
     * of each model class is controlled here without changing that class. Each call returns an
     * independent, fully configured mapper.
     */
    private static ObjectMapper getNewMapper() {
        ObjectMapper mapper = new ObjectMapper();

        mapper.addMixIn(tCdcAlm.class, tCdcAlmMixin.class);
        mapper.addMixIn(tCdcCommon.class, tCdcCommonMixin.class);
        mapper.addMixIn(tCdcORef.class, tCdcORefMixin.class);
        mapper.addMixIn(tCdcOrigin.class, tCdcOriginMixin.class);
        mapper.addMixIn(tCdcScaledValueConfig.class, tCdcScaledValueConfigMixin.class);
        mapper.addMixIn(tCdcTime.class, tCdcTimeMixin.class);
        mapper.addMixIn(tCdcVector.class, tCdcVectorMixin.class);
        // These top-level CDC classes each have a matching case in CdcTypeResolver.typeFromId,
        // which turns type ids back into these classes; tCdcEns ids are passed on from there to
        // EnsTypeResolver.
        mapper.addMixIn(tCdcAlcb.class, tCdcAlcbMixin.class);
        mapper.addMixIn(tCdcAlmList.class, tCdcAlmListMixin.class);
        mapper.addMixIn(tCdcAsg.class, tCdcAsgMixin.class);
        mapper.addMixIn(tCdcBcr.class, tCdcBcrMixin.class);
        mapper.addMixIn(tCdcCmv.class, tCdcCmvMixin.class);
        mapper.addMixIn(tCdcDbg.class, tCdcDbgMixin.class);
        mapper.addMixIn(tCdcDpc.class, tCdcDpcMixin.class);
        mapper.addMixIn(tCdcDpl.class, tCdcDplMixin.class);
        mapper.addMixIn(tCdcEng.class, tCdcEngMixin.class);
        mapper.addMixIn(tCdcEns.class, tCdcEnsMixin.class);
        mapper.addMixIn(tCdcInc.class, tCdcIncMixin.class);
        mapper.addMixIn(tCdcIns.class, tCdcInsMixin.class);
        mapper.addMixIn(tCdcLogEntry.class, tCdcLogEntryMixin.class);
        mapper.addMixIn(tCdcMv.class, tCdcMvMixin.class);
        mapper.addMixIn(tCdcAlcb.class, tCdcAlcbMixin.class);
        mapper.addMixIn(tCdcSgcb.class, tCdcSgcbMixin.class);
        mapper.addMixIn(tCdcSps.class, tCdcSpsMixin.class);
        mapper.addMixIn(tCdcSpc.class, tCdcSpcMixin.class);
        mapper.addMixIn(tCdcVsd.class, tCdcVsdMixin.class);
        // A new model type needs a line in this list for its mix-in to apply; a class missing from
        // it is written and read with Jackson's default bean rules instead.
        mapper.addMixIn(tCdcEnsCbChaInd.class, tCdcEnsCbChaIndMixin.class);
        mapper.addMixIn(tCdcEnsCbChaMot.class, tCdcEnsCbChaMotMixin.class);
        mapper.addMixIn(tCdcEnsCbClsCap.class, tCdcEnsCbClsCapMixin.class);
        mapper.addMixIn(tCdcEnsCtlAuto.class, tCdcEnsCtlAutoMixin.class);
        mapper.addMixIn(tCdcEnsCtlRem.class, tCdcEnsCtlRemMixin.class);
        mapper.addMixIn(tCdcEnsHealth.class, tCdcEnsHealthMixin.class);
        mapper.addMixIn(tCdcEnsModBeh.class, tCdcEnsModBehMixin.class);
        mapper.addMixIn(tCdcEnsOpDlBeh.class, tCdcEnsOpDlBehMixin.class);
        mapper.addMixIn(tCdcEnsPhsRot.class, tCdcEnsPhsRotMixin.class);
        mapper.addMixIn(tCdcEnsProtMod.class, tCdcEnsProtModMixin.class);
        mapper.addMixIn(tCdcEnsPtocCrv.class, tCdcEnsPtocCrvMixin.class);
        mapper.addMixIn(tCdcEnsPwrSign.class, tCdcEnsPwrSignMixin.class);
        mapper.addMixIn(tCdcEnsRkdPos.class, tCdcEnsRkdPosMixin.class);
        mapper.addMixIn(tCdcEnsPolesNum.class, tCdcEnsPolesNumMixin.class);
        mapper.addMixIn(tCdcEnsLVProtType.class, tCdcEnsLVProtTypeMixin.class);
        mapper.addMixIn(tCdcEnsStandard.class, tCdcEnsStandardMixin.class);
        mapper.addMixIn(tCdcEnsDmdAlgModel.class, tCdcEnsDmdAlgModelMixin.class);
        mapper.addMixIn(tCdcEnsLicenseRejectReason.class, tCdcEnsLicenseRejectReasonMixin.class);
        mapper.addMixIn(tCdcEnsLicenseType.class, tCdcEnsLicenseTypeMixin.class);
        mapper.addMixIn(tCdcEnsLicenseUninstReason.class, tCdcEnsLicenseUninstReasonMixin.class);
        mapper.addMixIn(tCdcEnsCapEval.class, tCdcEnsCapEvalMixin.class);
        mapper.addMixIn(CdcEnsCommType.class, CdcEnsCommTypeMixin.class);

        return mapper;
    }


    /**
     * Reads a JSON document from a file and returns the list held by the tCdcList it describes;
     * Jackson opens and closes the file itself. Any read or mapping failure, such as a missing
     * file or malformed JSON, is logged and turned into null rather than an exception, so callers
     * must check for null before use.
     */
    public static List<tCdcCommon> json2CdcList(File source) {
        ObjectMapper mapper = getNewMapper();
        tCdcList cdcList;
        try {
            cdcList = mapper.readValue(source, tCdcList.class);
            // Returns the freshly read holder's own list object rather than a copy; the holder
            // itself is not kept anywhere, so the caller is the only user of the list.
            return cdcList.getCdcList();
        } catch (IOException e) {
            logger.error(e.toString(), e);
            return null;
        }
    }

    /**
     * Same conversion as the File overload, but from a stream; with Jackson's default settings the
     * stream is closed once parsing ends, so the caller cannot go on reading it afterwards. A
     * failure is logged and yields null.
     */
    public static List<tCdcCommon> json2CdcList(InputStream source) {
        ObjectMapper mapper = getNewMapper();
        tCdcList cdcList;
        try {
            cdcList = mapper.readValue(source, tCdcList.class);
            return cdcList.getCdcList();
        } catch (IOException e) {
            logger.error(e.toString(), e);
            return null;
        }
    }

    /**
     * Same conversion from JSON text already in memory; an empty or malformed string makes Jackson
     * throw a mapping exception, which is an IOException, so it is logged and null is returned.
     */
    public static List<tCdcCommon> json2CdcList(String source) {
        ObjectMapper mapper = getNewMapper();
        tCdcList cdcList;
        try {
            cdcList = mapper.readValue(source, tCdcList.class);
            return cdcList.getCdcList();
        } catch (IOException e) {
            logger.error(e.toString(), e);
            return null;
        }
    }
}
