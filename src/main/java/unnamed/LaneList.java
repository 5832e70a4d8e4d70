/*
 * A growable array list of Lane references that supports append, indexed read, size and clearing.
 * Track uses it to hold the lanes on screen during each update.
 */
package unnamed;

public final class LaneList {
    private Lane[] items;
    private int count;
    private int growBy;

    /**
     * Both public constructors reach this with 10 and 0, so the array starts at 10 slots and
     * growBy stays 0, which makes ensureCapacity double the array.
     */
    private LaneList(int capacity, int increment) {
        if (capacity < 0)
            throw new IllegalArgumentException("Illegal Capacity: " + capacity);
        this.items = new Lane[capacity];
        this.growBy = 0;
    }

    public LaneList(int capacity) {
        this(10, 0);
    }

    public LaneList() {
        this(10);
    }

    public final int size() {
        return this.count;
    }

    /**
     * Only the upper bound is checked against count; a negative index throws from the array access
     * itself.
     */
    public final Lane get(int i) {
        if (i >= this.count)
            throw new ArrayIndexOutOfBoundsException(i + " >= " + this.count);
        return this.items[i];
    }

    public final boolean add(Lane value) {
        ensureCapacity(this.count + 1);
        this.items[this.count++] = value;
        return true;
    }

    /**
     * Example: with 10 slots full, adding the 11th asks for 11, and growth is 10 + 10 = 20.
     * Differences are compared against 0 so that an int overflow still reads as too large. A
     * negative need can only come from count + 1 overflowing, and it throws OutOfMemoryError.
     */
    private void ensureCapacity(int need) {
        if (need - this.items.length > 0) {
            int length = this.items.length;
            // grow by growBy, or double when no step is set
            int growth = length + (this.growBy > 0 ? this.growBy : length);
            if (growth - need < 0)
                growth = need;
            if (growth - 2147483639 > 0) {
                if (need < 0)
                    throw new OutOfMemoryError();
                growth = need > 2147483639 ? Integer.MAX_VALUE : 2147483639;
            }
            this.items = copyOf(this.items, growth);
        }
    }

    private static Lane[] copyOf(Lane[] values, int length) {
        Lane[] r = new Lane[length];
        for (int i = 0; i < values.length; i++)
            r[i] = values[i];
        return r;
    }

    /**
     * Nulls the used slots so the lanes are no longer held, then sets count to 0; the array keeps
     * its length.
     */
    public final void clear(int mode) {
        if (this.count < 0)
            ensureCapacity(0);
        else
            for (int i = 0; i < this.count; i++)
                this.items[i] = null;
        this.count = 0;
    }
}
