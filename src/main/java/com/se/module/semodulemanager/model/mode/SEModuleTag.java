/*
 * Declares an empty interface with no members, usable only as a type.
 */
package com.se.module.semodulemanager.model.mode;

public interface SEModuleTag {
}
