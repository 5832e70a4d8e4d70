/*
 * Holds GameObject references in insertion order in an array that grows on demand, with append,
 * size and indexed read as its whole interface. The add method does its own growth, and because
 * capacityIncrement is always 0 here, each overflow doubles the array. The default 10 slots become
 * 20, then 40, and a list built with capacity 0 grows to 1, 2, then 4.
 */
package unnamed;

/**
 * Poor man's ArrayList replacement for CLDC
 */
public final class ElementList
{
    /**
     * Growable GameObject array used for appending and indexed reads only; there is no remove.
     */
    private GameObject[] elements;
    private int size;
    private int capacityIncrement;

    private ElementList(int capacity, int increment)
    {
        if (capacity < 0)
            throw new IllegalArgumentException("Illegal Capacity: "+capacity);
        elements = new GameObject[capacity];
        capacityIncrement = 0;
    }
    
    public ElementList(int capacity)
    {
        this(capacity, 0);
    }
    
    public ElementList()
    {
        this(10);
    }
    
    public final int size()
    {
        return size;
    }
    
    public final GameObject get(int index)
    {
        // Only the upper bound is checked here; a negative index fails in the array access itself.
        if (index >= size)
            throw new ArrayIndexOutOfBoundsException(index+" >= "+size);
        return elements[index];
    }
    
    public final boolean add(GameObject element)
    {
        int required = size + 1;
        if (required - elements.length > 0)
        {
            int length = elements.length;
            int newCapacity = length + (capacityIncrement > 0 ? capacityIncrement : length);
            if (newCapacity - required < 0)
                newCapacity = required;
            // Growth is capped eight below Integer.MAX_VALUE unless the needed size itself is
            // above that cap.
            if (newCapacity - 2147483639 > 0)
            {
                if (required < 0)
                    throw new OutOfMemoryError();
                newCapacity = required > 2147483639 ? Integer.MAX_VALUE : 2147483639;
            }
            elements = copyOf(elements, newCapacity);
        }
        elements[size++] = element;
        return true;
    }
    
    private static GameObject[] copyOf(GameObject[] source, int newLength)
    {
        GameObject[] copy = new GameObject[newLength];
        for (int i = 0; i < source.length; i++)
            copy[i] = source[i];
        return copy;
    }
}
