/*
 * Enumerates the two modes the app can be launched in.
 */
package com.welvibex.communication.bean;

public enum AppLaunchMode {
    STANDALONE_MODE,
    EPDO_MODE
}
