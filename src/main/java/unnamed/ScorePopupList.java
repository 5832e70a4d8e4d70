/*
 * Keeps ScorePopup references in an append-only growable array that, unlike the other lists here,
 * can be emptied with clear. The public constructor always starts with ten slots, and each
 * overflow then doubles the length, since capacityIncrement is set to 0.
 */
package unnamed;

/**
 * Poor man's ArrayList replacement for CLDC
 */
public final class ScorePopupList
{
    private ScorePopup[] elements;
    private int size;
    private int capacityIncrement;

    private ScorePopupList(int capacity, int increment)
    {
        if (capacity < 0)
            throw new IllegalArgumentException("Illegal Capacity: "+capacity);
        elements = new ScorePopup[capacity];
        capacityIncrement = 0;
    }
    
    private ScorePopupList(int capacity)
    {
        this(10, 0);
    }
    
    public ScorePopupList()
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
    
    public final ScorePopup get(int index)
    {
        // Negative indexes are not checked here and fail in the array access instead.
        if (index >= size)
            throw new ArrayIndexOutOfBoundsException(index+" >= "+size);
        return elements[index];
    }

    public final boolean add(ScorePopup element)
    {
        int required = size + 1;
        if (required - elements.length > 0)
        {
            int length = elements.length;
            // Doubling example: with ten slots full, the 11th add asks for 11, the length becomes
            // 20 and the ten references are copied across.
            int newCapacity = length + (capacityIncrement > 0 ? capacityIncrement : length);
            if (newCapacity - required < 0)
                newCapacity = required;
            if (newCapacity - 2147483639 > 0)
            {
                // A negative required size means size + 1 overflowed past Integer.MAX_VALUE.
                if (required < 0)
                    throw new OutOfMemoryError();
                newCapacity = required > 2147483639 ? Integer.MAX_VALUE : 2147483639;
            }
            elements = copyOf(elements, newCapacity);
        }
        elements[size++] = element;
        return true;
    }
    
    private static ScorePopup[] copyOf(ScorePopup[] source, int newLength)
    {
        ScorePopup[] copy = new ScorePopup[newLength];
        for (int i = 0; i < source.length; i++)
            copy[i] = source[i];
        return copy;
    }
    
    public final void clear()
    {
        // Nulling every slot, not just those below size, drops all references the list held, and
        // later adds reuse the same array without shrinking it.
        for (int i = 0; i < elements.length; i++)
            elements[i] = null;
        size = 0;
    }
}
