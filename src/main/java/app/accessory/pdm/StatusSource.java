/*
 * Answers control requests: provides count and values, and receives written positions.
 */
package app.accessory.pdm;

public interface StatusSource {
    int getCount();
    int[] getValues();
    void onPosition(int position);
}
