/*
 * A two-valued registration flag, REGISTERED or UNREGISTERED, kept as an enum.
 */
package com.se.module.semodulemanager.model

enum class RegisterState {
    REGISTERED,
    UNREGISTERED
}
