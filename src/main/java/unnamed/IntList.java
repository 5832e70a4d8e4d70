/*
 * Stores ints in a growable array with append, indexed get and set, resizing and clearing. Every
 * slot at or past size is kept at 0: growth copies into a fresh zero-filled array, and both
 * setSize and clear zero what they drop, so setSize can extend the list and expose zeros.
 */
package unnamed;

/**
 * Poor man's ArrayList of Integers replacement for CLDC.
 */
public final class IntList
{
    private int[] elements;
    private int size;
    private int capacityIncrement;

    public IntList(int capacity, int increment)
    {
        if (capacity < 0)
            throw new IllegalArgumentException("Illegal Capacity: "+capacity);
        elements = new int[capacity];
        capacityIncrement = increment;
    }
    
    public IntList(int capacity)
    {
        this(capacity, 0);
    }
    
    public IntList()
    {
        this(10);
    }
    
    public final int size()
    {
        return size;
    }
    
    public final boolean isEmpty()
    {
        if (size == 0)
            return true;
        return false;
    }
    
    public final int get(int index)
    {
        if (index >= size)
            throw new ArrayIndexOutOfBoundsException(index+" >= "+size);
        return elements[index];
    }
    
    public final void set(int index, int value)
    {
        if (index >= size)
            throw new ArrayIndexOutOfBoundsException(index+" >= "+size);
        elements[index] = value;
      }
    
    public final boolean add(int value)
    {
        ensureCapacity(size + 1);
        elements[size++] = value;
        return true;
    }
    
    private void ensureCapacity(int minCapacity)
    {
        // Growth adds capacityIncrement when positive, else doubles: 10 slots become 20 on the
        // 11th add, or 15 with increment 5, and setSize(50) on 10 slots jumps straight to 50.
        if (minCapacity - elements.length> 0)
        {
            int length = elements.length;
            int newCapacity = length + (capacityIncrement > 0 ? capacityIncrement : length);
            if (newCapacity - minCapacity < 0)
                newCapacity = minCapacity;
            if (newCapacity - 2147483639 > 0)
            {
                // A negative minCapacity means size + 1 wrapped past Integer.MAX_VALUE; otherwise
                // the array stops at eight below that limit unless more is needed.
                if (minCapacity < 0)
                    throw new OutOfMemoryError();
                newCapacity = minCapacity > 2147483639 ? Integer.MAX_VALUE : 2147483639;
            }
            elements = copyOf(elements, newCapacity);
        }
    }
    
    private static int[] copyOf(int[] source, int newLength)
    {
        int[] copy = new int[newLength];
        for(int i=0; i<source.length; i++)
            copy[i] = source[i];
        return copy;
      }
    
    public final void setSize(int newSize)
    {
        if (newSize > size)
            ensureCapacity(newSize);
        else
            for (int i = newSize; i < size; i++)
                elements[i] = 0;
        size = newSize;
    }
    
    /**
     * Leaves the list holding just this value.
     */
    public final void setX(int value)
    {
        clear();
        add(value);
    }
    
    public final void clear()
    {
        for(int i = 0; i < elements.length; i++)
            elements[i] = 0;
        size = 0;
    }
}
