/*
 * Describes one MeteringBarView bar: its label, integer position and size, and direction.
 */
package app.ble.records;

import com.welvibex.lanrotec.ui.views.MeteringBarView;

public class MeteringBarEntry {
    public String label;
    public MeteringBarView.Direction direction;
    public int position;
    public int size;

    /**
     * Arguments come in the order label, position, size, direction.
     */
    public MeteringBarEntry(String label, int pos, int size, MeteringBarView.Direction dir) {
        this.label = label;
        this.position = pos;
        this.size = size;
        this.direction = dir;
    }
}
