package com.se.module.semodulemanager.parser.model

/**
 * The version block of a module info file.
 */
class SEVersion(
    val major: Int,
    val minor: Int,
    val patch: Int,
    val label: String,
    val build: String
)
