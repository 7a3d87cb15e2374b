/*
 * Module exception that also records which module info file was involved and puts that file name
 * into its message.
 */
package com.se.module.exception

open class SEModuleInfoException : SEModuleException {

    private val fileName: String

    private val fullMessage: String

    override val message: String
        get() = fullMessage

    constructor(
        message: String, moduleName: String, fileName: String,
        cause: Throwable?
    ) : super(message, moduleName, cause) {

        this.fileName = fileName

        // Builds its own text rather than reusing the parent's, placing the file name between the
        // module tag and the message.
        fullMessage = "[$moduleName]" +
                " [ModuleInfo file :  ${this.fileName}]  " +
                "$message${"\nCaused by [${cause?.message}]"}"

    }
}
