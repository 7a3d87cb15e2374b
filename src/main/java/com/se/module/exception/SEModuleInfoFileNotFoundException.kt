/*
 * Module info exception subtype that adds no behaviour, so callers can tell it apart only by its
 * type.
 */
package com.se.module.exception

class SEModuleInfoFileNotFoundException(
    message: String,
    moduleName: String,
    fileName: String,
    cause: Throwable?
) : SEModuleInfoException(message, moduleName, fileName, cause)
