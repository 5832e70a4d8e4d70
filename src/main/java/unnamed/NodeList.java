/*
 * Keeps Creature references in insertion order in an array that grows only as add needs it; there
 * is no removal or clearing, so entries stay referenced for the list's lifetime.
 */
package unnamed;

/**
 * Poor man's ArrayList replacement for CLDC
 */
public final class NodeList
{
    /**
     * Growable Creature array supporting append and indexed read only.
     */
    private Creature[] elements;
    private int size;
    private int capacityIncrement;

    private NodeList(int capacity, int increment)
    {
        if (capacity < 0)
            throw new IllegalArgumentException("Illegal Capacity: "+capacity);
        elements = new Creature[capacity];
        capacityIncrement = 0;
    }
    
    public NodeList(int capacity)
    {
        this(capacity, 0);
    }
    
    public NodeList()
    {
        this(10);
    }
    
    public final int size()
    {
        return size;
    }
    
    public final Creature get(int index)
    {
        if (index >= size)
            throw new ArrayIndexOutOfBoundsException(index+" >= "+size);
        return elements[index];
    }
    
    public final boolean add(Creature element)
    {
        int required = size + 1;
        // The subtraction comparison triggers growth once size reaches the array length; with
        // capacityIncrement always 0 here the new length doubles, so a 10-slot list becomes 20 on
        // its 11th add.
        if (required - elements.length > 0)
        {
            int length = elements.length;
            int newCapacity = length + (capacityIncrement > 0 ? capacityIncrement : length);
            if (newCapacity - required < 0)
                newCapacity = required;
            if (newCapacity - 2147483639 > 0)
            {
                // A negative required value means size + 1 wrapped past Integer.MAX_VALUE, which
                // no array can hold.
                if (required < 0)
                    throw new OutOfMemoryError();
                newCapacity = required > 2147483639 ? Integer.MAX_VALUE : 2147483639;
            }
            elements = copyOf(elements, newCapacity);
        }
        elements[size++] = element;
        return true;
    }
    
    private static Creature[] copyOf(Creature[] source, int newLength)
    {
        Creature[] copy = new Creature[newLength];
        // Only the old length is copied; the remaining slots of the new array start null and are
        // filled by later adds.
        for (int i = 0; i < source.length; i++)
            copy[i] = source[i];
        return copy;
    }
}
