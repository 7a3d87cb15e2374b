/*
 * Immutable module metadata record with a shared fallback instance.
 */
package com.se.module.semodulemanager.parser.model

class SEModuleInfo(

    val name: String,

    val displayName: String,

    val version: SEVersion,

    val releaseDate: String,

    val description: String,

    val contact: String,

    val bucket: String

) {
    companion object {

        /**
         * Fallback value whose text fields all read "error" and whose version numbers are all
         * zero.
         */
        val errorModuleInfo = SEModuleInfo(
            "error", "error",
            SEVersion(0, 0, 0, "", ""),
            "error", "error", "error", "error"
        )
    }
}
