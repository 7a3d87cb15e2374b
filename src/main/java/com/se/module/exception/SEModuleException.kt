/*
 * Base exception that tags a failure with a module name and returns a composed text from message.
 */
package com.se.module.exception

open class SEModuleException : Exception {

    private val moduleName: String

    private val fullMessage: String

    override val message: String
        get() = fullMessage

    constructor(
        message: String,
        moduleName: String,
        cause: Throwable?
    ) : super(message, cause) {
        this.moduleName = moduleName
        // For example, message "bad" and module "x" give "[x] bad", then a new line "Caused by
        // [...]" holding the cause's message.
        fullMessage = "[$moduleName] $message${"\nCaused by [${cause?.message}]"}"
    }
}
