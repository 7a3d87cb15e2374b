/*
 * Lists the two application domains a connected device can belong to.
 */
package com.welvibex.communication.bean;

public enum DeviceDomain {
    ELECTRICAL_DISTRIBUTION,
    MOTOR_PROTECTION
}
