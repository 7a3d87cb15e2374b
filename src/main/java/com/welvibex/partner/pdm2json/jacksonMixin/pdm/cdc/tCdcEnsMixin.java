/*
 * Carries no annotations, so mixing it in leaves the target's mapping unchanged.
 */
package com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc;

public abstract class tCdcEnsMixin
{
}
