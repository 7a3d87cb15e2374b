/*
 * Abstract contract for reading and writing strings under int keys.
 */
package util.checksum.store;

public abstract class KeyedStringStore {
    public abstract String readString(int key);

    public abstract boolean writeString(int key, String value);
}
