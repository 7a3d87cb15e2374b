/*
 * Enumerates two levels, INFO declared before WARNING in ordinal order.
 */
package com.welvibex.pdm.toli2pdm.common;

public enum NotificationLevel {
    INFO,
    WARNING
}
