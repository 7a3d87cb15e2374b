/*
 * Maps CDC model objects to and from the textual type ids Jackson writes beside polymorphic
 * values. Writing takes the id from the object's getPdmType value, except for tCdcEns objects,
 * which get their ids from a nested EnsTypeResolver. Reading parses the id as an ePdmType constant
 * and picks the matching model class, narrowed from the base type that Jackson passes to init. Any
 * id that is not such a constant, or is tCdcEns or Unknown, goes to EnsTypeResolver instead. init
 * must run before ids are read, because it stores the base type every result is built from.
 */
package com.welvibex.partner.pdm2json.helper;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.DatabindContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.jsontype.TypeIdResolver;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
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

public class CdcTypeResolver implements TypeIdResolver {

    /**
     * Base type passed to init; each resolved class is built as a specialization of it.
     */
    private JavaType mBaseType;

    @Override
    public JsonTypeInfo.Id getMechanism() {
        // CUSTOM tells Jackson that the ids come from this resolver rather than from class names
        // or annotated names.
        return JsonTypeInfo.Id.CUSTOM;
    }

    @Override
    public String getDescForKnownTypeIds() {
        return null;
    }

    @Override
    public String idFromBaseType() {
        // Passes no value, so idFromValue receives null, which fails both instanceof tests and
        // ends in its IllegalStateException.
        return idFromValueAndType(null, mBaseType.getRawClass());
    }

    @Override
    public String idFromValue(Object value) {
        // Tested first so that a tCdcEns value takes the ens route even if it also passes the
        // tCdcCommon test below.
        if (value instanceof tCdcEns) {
            return ensTypeResolver.idFromValue(value);
        }
        if (value instanceof tCdcCommon) {
            // The id is the toString of getPdmType; typeFromId reads it back with
            // ePdmType.valueOf, so the two match only while that toString yields the constant's
            // name.
            return ((tCdcCommon) value).getPdmType().toString();
        }
        throw new IllegalStateException("try to get ID from non CDC object!");
    }

    @Override
    public String idFromValueAndType(Object obj, Class<?> clazz) {
        // The class argument is ignored; the id depends only on the object.
        return idFromValue(obj);
    }

    @Override
    public void init(JavaType baseType) {
        mBaseType = baseType;
        // Gives the nested resolver the same base type, so the ids it resolves are specialized
        // from it too.
        ensTypeResolver.init(baseType);
    }


    @Override
    public JavaType typeFromId(DatabindContext context, String id) {
        return typeFromId(id);
    }

    /**
     * For example, "tCdcDpc" parses to ePdmType.tCdcDpc and yields tCdcDpc specialized from the
     * base type. "tCdcEns" goes straight to EnsTypeResolver, and unrecognized text makes valueOf
     * throw, so the catch sends it there as well.
     */
    public JavaType typeFromId(String id) {
        try {
            ePdmType ptype = ePdmType.valueOf(id);
            Class clazz;
            switch (ptype) {
                case tCdcAlcb:
                    clazz = tCdcAlcb.class;
                    break;
                case tCdcAlmList:
                    clazz = tCdcAlmList.class;
                    break;
                case tCdcAsg:
                    clazz = tCdcAsg.class;
                    break;
                case tCdcBcr:
                    clazz = tCdcBcr.class;
                    break;
                case tCdcCmv:
                    clazz = tCdcCmv.class;
                    break;
                case tCdcDbg:
                    clazz = tCdcDbg.class;
                    break;
                case tCdcDpc:
                    clazz = tCdcDpc.class;
                    break;
                case tCdcDpl:
                    clazz = tCdcDpl.class;
                    break;
                case tCdcEng:
                    clazz = tCdcEng.class;
                    break;
                case tCdcEns:
                    return ensTypeResolver.typeFromId(id);
                case tCdcInc:
                    clazz = tCdcInc.class;
                    break;
                case tCdcIns:
                    clazz = tCdcIns.class;
                    break;
                case tCdcLogEntry:
                    clazz = tCdcLogEntry.class;
                    break;
                case tCdcMv:
                    clazz = tCdcMv.class;
                    break;
                case tCdcSgcb:
                    clazz = tCdcSgcb.class;
                    break;
                case tCdcSps:
                    clazz = tCdcSps.class;
                    break;
                case tCdcSpc:
                    clazz = tCdcSpc.class;
                    break;
                case tCdcVsd:
                    clazz = tCdcVsd.class;
                    break;
                // Unknown, and any constant without its own case, throws here only to be caught
                // below and handed to EnsTypeResolver.
                case Unknown:
                default:
                    throw new IllegalStateException(id + "is not a valid cdcType");
            }
            // Narrows the stored base type to the chosen subclass; this is why init must have run
            // first.
            return TypeFactory.defaultInstance().constructSpecializedType(mBaseType, clazz);
        } catch (Exception e) {
            return ensTypeResolver.typeFromId(id);
        }
    }

    /**
     * Although declared last, it is created with each resolver instance before any method can run,
     * so init and the id methods can always use it.
     */
    private EnsTypeResolver ensTypeResolver = new EnsTypeResolver();


}
