/*
 * The two module modes, usable wherever an SEModuleTag is expected.
 */
package com.se.module.semodulemanager.model.mode

enum class SEModuleMode : SEModuleTag {
    STANDARD,
    DEMO
}
