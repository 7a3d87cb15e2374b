/*
 * Copy-on-write list compared by identity: add, remove and removeAll build a new array and swap it
 * into the volatile field under the lock, never writing into an array already published. toArray
 * therefore returns the current array without copying, and readers can iterate it unlocked while
 * writers change the list.
 */
package util.checksum.collect;

public final class ListenerList {
    private volatile Object[] items = new Object[0];

    /**
     * Duplicates are allowed; adding an item twice stores it twice.
     */
    public synchronized void add(Object item) {
        int length = items.length;
        Object[] tmp = new Object[length + 1];
        System.arraycopy(items, 0, tmp, 0, length);
        tmp[length] = item;
        items = tmp;
    }

    public Object[] toArray() {
        return items;
    }

    public synchronized void remove(Object item) {
        int count = items.length;
        // Removes every occurrence; [a, b, a] minus a leaves [b], and an absent item still yields
        // a fresh copy.
        for (int i = 0; i < items.length; i++) {
            if (items[i] == item) {
                count--;
            }
        }
        if (count > 0) {
            Object[] kept = new Object[count];
            int out = 0;
            for (int i2 = 0; i2 < items.length; i2++) {
                if (items[i2] != item) {
                    kept[out] = items[i2];
                    out++;
                }
            }
            items = kept;
        } else {
            items = new Object[0];
        }
    }

    public synchronized void removeAll(Object[] batch, int batchLen) {
        int length = items.length;
        Object[] copy = new Object[length];
        System.arraycopy(items, 0, copy, 0, length);
        int remaining = length;
        // Drops each entry equal by identity to any of the first batchLen elements of batch.
        for (int i = 0; i < length; i++) {
            int j = 0;
            while (true) {
                if (j >= batchLen) {
                    break;
                } else if (copy[i] == batch[j]) {
                    copy[i] = null;
                    remaining--;
                    break;
                } else {
                    j++;
                }
            }
        }
        if (remaining > 0) {
            Object[] kept = new Object[remaining];
            int out = 0;
            for (int j2 = 0; j2 < length; j2++) {
                if (copy[j2] != null) {
                    kept[out] = copy[j2];
                    out++;
                }
            }
            items = kept;
        } else {
            items = new Object[0];
        }
    }
}
