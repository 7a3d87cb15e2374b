/*
 * Open module exception subtype in its own package that passes every argument unchanged to the
 * base.
 */
package com.se.module.seidms.exception

import com.se.module.exception.SEModuleException

open class SEAuthentModuleException(
    message: String,
    moduleName: String,
    cause: Throwable?
) :
    SEModuleException(message, moduleName, cause)
