/*
 * Lists the transports a device connection can use, including a demo one.
 */
package com.welvibex.communication.bean;

public enum ConnectionType {
    BLE, NFC, USB, DEMO
}
