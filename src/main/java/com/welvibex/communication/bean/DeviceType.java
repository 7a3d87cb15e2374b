/*
 * Lists the two device models that the app tells apart.
 */
package com.welvibex.communication.bean;

public enum DeviceType {
    MASTERPACT_MTZ,
    TESYS_GV4
}
