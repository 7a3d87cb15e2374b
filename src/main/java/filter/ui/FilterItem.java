package filter.ui;

import android.util.Log;

/**
 * Filter entry identified by its key alone: equality and ordering look only at the key, while
 * value is what the filter matches against and checked records its state.
 */
public class FilterItem implements Comparable<FilterItem>
{
    private String key;
    private Boolean checked;
    private Object value;

    /**
     * Constructor for this filter
     * @param key the string that will be shown on the list
     * @param checked the actual value of the check according to the current popup
     * @param value the object value to be compared against
     */
    public FilterItem(String key, Boolean checked, Object value)
    {
        super();
        this.key = key;
        this.checked = checked;
        this.value = value;
    }

    /**
     * Return items are equal according to the keys!
     * @param o another item
     * @return true if the other object is a filter item and the keys are equal
     */
	@Override
	public boolean equals(Object o) {
		if (o instanceof FilterItem == false)
			return false;
		// Only items with a key can be equal to anything.
		if (this.getKey() == null)
			return false;
		FilterItem x = (FilterItem) o;
		return this.getKey().equals(x.getKey());
	}

	/**
	 * Copies the field references, so the value object is shared with the original item.
	 */
	@Override
	public FilterItem clone()
	{
		return new FilterItem(this.key, this.checked, this.value);
	}

    /**
     * Orders items by their keys. A null item sorts before this one,
     * an item without a key sorts before any other.
     *
     * @param o the object to be compared.
     * @return a negative integer, zero, or a positive integer as this object
     * is less than, equal to, or greater than the specified object.
     */
	@Override
	public int compareTo(FilterItem o) {
		// A null argument sorts before this item; with no key here, this item sorts first.
		if (o==null) return 1;
		if (this.getKey()==null) return -1;
		if (o.getKey()==null) return 1;
		return this.getKey().compareTo(o.getKey());
	}

    public Boolean getChecked() {
        return checked;
    }

    @Override
    public int hashCode() {
        Log.i("Filter","inside hashcode");
        return key == null ? 0 : key.hashCode();
    }

    public String getKey() {
        return key;
    }
    public Object getValue(){
        return value;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }
}
