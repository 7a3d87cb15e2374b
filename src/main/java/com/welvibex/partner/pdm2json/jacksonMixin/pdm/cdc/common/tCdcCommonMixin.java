/*
 * Makes tCdcCommon values polymorphic in JSON: a "type" field inside each object holds an id that
 * CdcTypeResolver maps to and from the concrete class.
 */
package com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc.common;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;
import com.welvibex.partner.pdm2json.helper.CdcTypeResolver;

@JsonTypeInfo(use = JsonTypeInfo.Id.CUSTOM, include = JsonTypeInfo.As.PROPERTY, property = "type")
@JsonTypeIdResolver(CdcTypeResolver.class)
public abstract class tCdcCommonMixin {
}
