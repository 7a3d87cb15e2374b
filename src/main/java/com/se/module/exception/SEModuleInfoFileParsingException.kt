/*
 * Module info exception subtype that, unlike its siblings, requires a non-null cause.
 */
package com.se.module.exception

class SEModuleInfoFileParsingException(
    message: String,
    moduleName: String,
    fileName: String,
    cause: Throwable
) : SEModuleInfoException(message, moduleName, fileName, cause)
