/*
 * Holds ItemRow references in an array that grows on demand, with size counting the filled slots;
 * add appends at the end and get reads by index.
 */
package unnamed;

public final class ItemRowList {
    /**
     * Slots from index size to the end are spare capacity and hold no added row.
     */
    private ItemRow[] items; // Object references
    private int size;
    /**
     * Left at 0 by the constructor, so add doubles the capacity each time the array fills.
     */
    private int increment;

    private ItemRowList(int initialCapacity, int capacityIncrement) {
        if (initialCapacity < 0)
            throw new IllegalArgumentException("Illegal Capacity: " +
                    initialCapacity);
        this.items = new ItemRow[initialCapacity];
        this.increment = 0;
    }

    /**
     * Constructs an empty vector with the specified initial capacity.
     *
     * @param initialCapacity the initial capacity of the vector
     * @throws IllegalArgumentException if the specified initial capacity
     *                                  is negative
     */
    public ItemRowList(int initialCapacity) {
        this(initialCapacity, 0);
    }

    public ItemRowList() {
        // Starts with room for ten rows before the first growth.
        this(10);
    }

    public final int size() {
        return this.size;
    }

    public final ItemRow get(int i) {
        //Throws ArrayIndexOutOfBoundsException
        if (i >= size) {
            throw new ArrayIndexOutOfBoundsException(i + " >= " + size);
        }
        return items[i];
    }

    public final boolean add(ItemRow pointer) {
        int numNew = 1;

        int minCapacity = size + numNew;

        // Grows only when the array is full. With capacity 10 and size 10, minCapacity 11 exceeds
        // the length, so newCapacity becomes 10 + 10 = 20. An array of capacity 0 gives 0 + 0 = 0,
        // which is raised to minCapacity 1.
        if (minCapacity - items.length > 0) {
            int oldCapacity = items.length;
            int newCapacity = oldCapacity + ((increment > 0) ? increment : oldCapacity);
            if (newCapacity - minCapacity < 0) {
                newCapacity = minCapacity;
            }
            // Capacities above 2147483639 are clamped to that value unless more is needed. A
            // negative minCapacity means size + 1 wrapped past Integer.MAX_VALUE.
            if (newCapacity - 2147483639 > 0) {
                if (minCapacity < 0) { // overflow
                    throw new OutOfMemoryError();
                }
                newCapacity = (minCapacity > 2147483639)
                        ? Integer.MAX_VALUE : 2147483639;
            }
            this.items = copyArray(items, newCapacity);
        }

        items[this.size++] = pointer;
        return true;
    }

    private static ItemRow[] copyArray(ItemRow[] original, int newLength) {
        ItemRow[] newArray = new ItemRow[newLength];
        // Copies every old slot; slots past original.length stay null until add fills them.
        for (int i = 0; i < original.length; i++) {
            newArray[i] = original[i];

        }

        return newArray;
    }
}
