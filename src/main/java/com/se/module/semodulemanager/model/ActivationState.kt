/*
 * A two-valued activation flag, ACTIVATED or DEACTIVATED, kept as an enum.
 */
package com.se.module.semodulemanager.model

enum class ActivationState {
    ACTIVATED,
    DEACTIVATED
}
