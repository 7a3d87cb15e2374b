/*
 * Abstract base that adds nothing to HandleTable; FileSystemFacade extends it.
 */
package app.fs;

public abstract class HandleTableBase implements HandleTable {
}
