/*
 * Maps ENS enumeration values to a JSON type id and back for Jackson's custom polymorphic type
 * handling. On write, idFromValue tests the value against a fixed chain of ENS classes and returns
 * the matching class's fully qualified name. On read, typeFromId looks that name up in a static
 * table and narrows the base type passed to init into that class. The instanceof chain and the
 * class table must list the same classes, or ids written by one side cannot be read by the other.
 * init must run before typeFromId, because the narrowing needs mBaseType.
 */
package com.welvibex.partner.pdm2json.helper;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.DatabindContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.jsontype.TypeIdResolver;
import com.fasterxml.jackson.databind.type.TypeFactory;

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

import java.util.HashMap;
import java.util.Map;

/**
 * Resolves ENS values to their concrete class name and back.
 */
public class EnsTypeResolver implements TypeIdResolver
{
    /**
     * Keyed by Class.getName(), the same string idFromValue returns, so an id written for a value
     * looks up the class it came from. It is filled once during class initialization and only read
     * after that.
     */
    private static final Map<String, Class<?>> ENS_CLASSES = new HashMap<String, Class<?>>();

    static
    {
        // Holds the same 22 classes as the idFromValue chain, in the same order. A new ENS class
        // must be added both here and there. If it is added only here, writing fails. If it is
        // added only there, reading fails.
        final Class<?>[] ensClasses = { tCdcEnsCbChaInd.class, tCdcEnsCbChaMot.class,
                tCdcEnsCbClsCap.class, tCdcEnsCtlAuto.class, tCdcEnsCtlRem.class,
                tCdcEnsHealth.class, tCdcEnsModBeh.class, tCdcEnsOpDlBeh.class,
                tCdcEnsPhsRot.class, tCdcEnsProtMod.class, tCdcEnsPtocCrv.class,
                tCdcEnsPwrSign.class, tCdcEnsRkdPos.class, tCdcEnsPolesNum.class,
                tCdcEnsLVProtType.class, tCdcEnsStandard.class, tCdcEnsDmdAlgModel.class,
                tCdcEnsLicenseRejectReason.class, tCdcEnsLicenseType.class,
                tCdcEnsLicenseUninstReason.class, tCdcEnsCapEval.class, CdcEnsCommType.class };
        // Each class name is unique, so no put overwrites another.
        for (Class<?> ensClass : ensClasses)
        {
            ENS_CLASSES.put(ensClass.getName(), ensClass);
        }
    }

    /**
     * Set by init. typeFromId specializes this type, so a resolver that was never initialized
     * cannot resolve ids.
     */
    private JavaType mBaseType;

    @Override
    public JsonTypeInfo.Id getMechanism()
    {
        // CUSTOM tells Jackson that ids come from this resolver's own methods rather than its
        // built-in class or name schemes.
        return JsonTypeInfo.Id.CUSTOM;
    }

    @Override
    public String getDescForKnownTypeIds()
    {
        return null;
    }

    @Override
    public String idFromBaseType()
    {
        return idFromValueAndType(null, mBaseType.getRawClass());
    }

    /**
     * Returns the name of the first listed ENS class the value is an instance of. A subclass
     * instance gets that listed class's name. For example, a tCdcEnsHealth value gives
     * "com.welvibex.pdm.cdc.ens.tCdcEnsHealth". A null or unlisted value throws
     * IllegalStateException.
     */
    @Override
    public String idFromValue(final Object pValue)
    {
        // Only the first matching branch sets resultClass, so later tests are never reached for a
        // value that matched earlier. Every branch ends either with resultClass set or with a
        // throw, so the getName call below always has a class.
        Class<?> resultClass = null;
        if (pValue instanceof tCdcEnsCbChaInd)
        {
            resultClass = tCdcEnsCbChaInd.class;
        }
        else if (pValue instanceof tCdcEnsCbChaMot)
        {
            resultClass = tCdcEnsCbChaMot.class;
        }
        else if (pValue instanceof tCdcEnsCbClsCap)
        {
            resultClass = tCdcEnsCbClsCap.class;
        }
        else if (pValue instanceof tCdcEnsCtlAuto)
        {
            resultClass = tCdcEnsCtlAuto.class;
        }
        else if (pValue instanceof tCdcEnsCtlRem)
        {
            resultClass = tCdcEnsCtlRem.class;
        }
        else if (pValue instanceof tCdcEnsHealth)
        {
            resultClass = tCdcEnsHealth.class;
        }
        else if (pValue instanceof tCdcEnsModBeh)
        {
            resultClass = tCdcEnsModBeh.class;
        }
        else if (pValue instanceof tCdcEnsOpDlBeh)
        {
            resultClass = tCdcEnsOpDlBeh.class;
        }
        else if (pValue instanceof tCdcEnsPhsRot)
        {
            resultClass = tCdcEnsPhsRot.class;
        }
        else if (pValue instanceof tCdcEnsProtMod)
        {
            resultClass = tCdcEnsProtMod.class;
        }
        else if (pValue instanceof tCdcEnsPtocCrv)
        {
            resultClass = tCdcEnsPtocCrv.class;
        }
        else if (pValue instanceof tCdcEnsPwrSign)
        {
            resultClass = tCdcEnsPwrSign.class;
        }
        else if (pValue instanceof tCdcEnsRkdPos)
        {
            resultClass = tCdcEnsRkdPos.class;
        }
        else if (pValue instanceof tCdcEnsPolesNum)
        {
            resultClass = tCdcEnsPolesNum.class;
        }
        else if (pValue instanceof tCdcEnsLVProtType)
        {
            resultClass = tCdcEnsLVProtType.class;
        }
        else if (pValue instanceof tCdcEnsStandard)
        {
            resultClass = tCdcEnsStandard.class;
        }
        else if (pValue instanceof tCdcEnsDmdAlgModel)
        {
            resultClass = tCdcEnsDmdAlgModel.class;
        }
        else if (pValue instanceof tCdcEnsLicenseRejectReason)
        {
            resultClass = tCdcEnsLicenseRejectReason.class;
        }
        else if (pValue instanceof tCdcEnsLicenseType)
        {
            resultClass = tCdcEnsLicenseType.class;
        }
        else if (pValue instanceof tCdcEnsLicenseUninstReason)
        {
            resultClass = tCdcEnsLicenseUninstReason.class;
        }
        else if (pValue instanceof tCdcEnsCapEval)
        {
            resultClass = tCdcEnsCapEval.class;
        }
        else if (pValue instanceof CdcEnsCommType)
        {
            resultClass = CdcEnsCommType.class;
        }
        else
        {
            throw new IllegalStateException("unknow ENS");
        }
        return resultClass.getName();
    }

    @Override
    public String idFromValueAndType(Object pValue, Class<?> pSuggestedType)
    {
        // The suggested type is ignored. The id depends only on the runtime class of the value.
        return idFromValue(pValue);
    }

    @Override
    public void init(JavaType pBaseType)
    {
        // Jackson passes the declared base type here. It is kept per resolver instance and reused
        // by every typeFromId call.
        mBaseType = pBaseType;
    }

    @Override
    public JavaType typeFromId(DatabindContext pContext, String pId)
    {
        // The context is not needed; lookup uses only the static table and mBaseType.
        return typeFromId(pId);
    }

    public JavaType typeFromId(String pId)
    {
        // Ids must be exact fully qualified names. For example,
        // "com.welvibex.pdm.cdc.ens.tCdcEnsPhsRot" finds tCdcEnsPhsRot.class, but the short name
        // "tCdcEnsPhsRot" finds nothing and throws below.
        Class<?> resultClass = ENS_CLASSES.get(pId);
        if (resultClass == null)
        {
            throw new IllegalStateException("cannot find class '" + pId + "'");
        }
        // Narrows the base type to the listed class, so Jackson builds the concrete ENS type
        // rather than the declared base type.
        return TypeFactory.defaultInstance().constructSpecializedType(mBaseType, resultClass);
    }

}
