/*
 * Holds one batch of samples for a single sensor channel in parallel arrays: values typed by the
 * channel's data type (1 for doubles, 2 for ints, anything else for objects), optional timestamps
 * kept as int millisecond offsets from startTime, and an optional validity bit per sample. The add
 * methods write at index last and then advance it, and the first sample of a batch fixes
 * startTime. A pooled instance is reused: set() zeroes or reallocates the arrays, setLast(0)
 * rewinds the write position, and truncate() trims the arrays to what was actually written. The
 * public getters check the channel's data type or the matching included flag and throw
 * IllegalStateException on a mismatch.
 */
package com.nokia.phone.ri.sensor;

import com.nokia.mid.appl.sa.tool.Log;
import com.nokia.sensor.interfaces.ChannelInfo;
import com.nokia.sensor.interfaces.Data;

final class DataImpl implements Data
{

    /**
     * Source of the data type that selects the value array and of the accuracy used by
     * getUncertainty.
     */
    private final ChannelInfo channel;
    /**
     * Only the array matching the channel's data type gets the buffer size; the other two stay
     * zero-length.
     */
    private double[] doubleValues;
    private int[] intValues;
    private Object[] objectValues;
    // offsets in milliseconds relative to startTime
    private int[] timestamps;

    /**
     * Bit i holds the validity of sample i; it is null until validity is first requested.
     */
    private SimpleBitSet validities;
    private boolean isTimestampIncluded;
    private boolean isUncertaintyIncluded;
    private boolean isValidityIncluded;
    /**
     * Wall-clock milliseconds of the first sample in the batch, or the value given to the
     * five-argument constructor.
     */
    private long startTime;
    /**
     * Next write position, which also equals the number of samples added since the last rewind.
     */
    private int last;
    /**
     * Capacity of the value arrays, compared by set() to decide whether to reallocate.
     */
    private int bufferSize;

    /**
     * Allocates one value array of bufferSize entries for the channel's type, plus timestamps and
     * a validity set only when those are requested; uncertainty needs no storage because it is
     * computed on demand.
     */
    DataImpl(ChannelInfo channel, int bufferSize, boolean isTimestampIncluded, boolean isUncertaintyIncluded, boolean isValidityIncluded)
    {
        // Zero-length defaults let a getter for an unused array return an empty array rather than
        // null.
        doubleValues = new double[0];
        intValues = new int[0];
        objectValues = new Object[0];
        timestamps = new int[0];
        this.isTimestampIncluded = false;
        this.isUncertaintyIncluded = false;
        this.isValidityIncluded = false;
        last = 0;
        validities = null;

        this.channel = channel;
        this.bufferSize = bufferSize;
        switch (channel.getDataType())
        {
        case 1:
            doubleValues = new double[bufferSize];
            break;

        case 2:
            intValues = new int[bufferSize];
            break;

        default:
            objectValues = new Object[bufferSize];
            break;
        }
        this.isTimestampIncluded = isTimestampIncluded;
        if (isTimestampIncluded)
        {
            timestamps = new int[bufferSize];
        }
        this.isUncertaintyIncluded = isUncertaintyIncluded;
        this.isValidityIncluded = isValidityIncluded;
        if (isValidityIncluded)
        {
            validities = new SimpleBitSet(bufferSize);
        }
    }

    /**
     * Used by the pool: bufferSize stays 0, so a first set() with a nonzero size counts as a
     * change and allocates the arrays.
     */
    DataImpl(ChannelInfo channel)
    {
        doubleValues = new double[0];
        intValues = new int[0];
        objectValues = new Object[0];
        timestamps = new int[0];
        isTimestampIncluded = false;
        isUncertaintyIncluded = false;
        isValidityIncluded = false;
        last = 0;
        validities = null;
        this.channel = channel;
    }

    /**
     * Wraps arrays built elsewhere. The three included flags stay false and startTime stays 0, so
     * the timestamp, uncertainty and validity getters throw on this instance. The validities array
     * is dereferenced at once, so it must not be null.
     */
    DataImpl(ChannelInfo channel, Object value, int timestamps[], boolean validities[])
    {
        doubleValues = new double[0];
        intValues = new int[0];
        objectValues = new Object[0];
        this.timestamps = new int[0];
        isTimestampIncluded = false;
        isUncertaintyIncluded = false;
        isValidityIncluded = false;
        last = 0;
        this.validities = null;
        this.channel = channel;
        bufferSize = 1;
        this.timestamps = timestamps;
        int l = validities.length;
        this.validities = new SimpleBitSet(l);
        for (int i = 0; i < l; i++)
        {
            if (validities[i])
            {
                this.validities.set(i);
            } else
            {
                this.validities.clear(i);
            }
        }

        // The value's runtime type picks the slot: int[] and double[] by instanceof, and anything
        // else is cast to Object[], which throws ClassCastException for other types.
        if (value instanceof int[])
        {
            intValues = (int[])value;
        } else
        if (value instanceof double[])
        {
            doubleValues = (double[])value;
        } else
        {
            objectValues = (Object[])value;
        }

    }

    /**
     * Same wrapping as the four-argument constructor, but it records startTime and sets all three
     * included flags, so timestamps come back as startTime plus each offset.
     */
    DataImpl(ChannelInfo channel, Object value, long startTime, int timestamps[], boolean validities[])
    {
        doubleValues = new double[0];
        intValues = new int[0];
        objectValues = new Object[0];
        this.timestamps = new int[0];
        isTimestampIncluded = false;
        isUncertaintyIncluded = false;
        isValidityIncluded = false;
        last = 0;
        this.validities = null;
        this.channel = channel;
        this.startTime = startTime;
        bufferSize = 1;
        this.timestamps = timestamps;
        isTimestampIncluded = true;
        isUncertaintyIncluded = true;
        isValidityIncluded = true;
        int l = validities.length;
        this.validities = new SimpleBitSet(l);
        for (int i = 0; i < l; i++)
        {
            if (validities[i])
            {
                this.validities.set(i);
            } else
            {
                this.validities.clear(i);
            }
        }

        if (value instanceof int[])
        {
            intValues = (int[])value;
        } else
        if (value instanceof double[])
        {
            doubleValues = (double[])value;
        } else
        {
            objectValues = (Object[])value;
        }
    }

    public ChannelInfo getChannelInfo()
    {
        return channel;
    }

    public double[] getDoubleValues()
    {
        if (getChannelInfo().getDataType() != 1)
        {
            // The message names the getter that matches the channel's type, taken from
            // getRightMethod().
            throw new IllegalStateException((new StringBuffer("getDoubleValues() called - call ")).append(getRightMethod()).append(" instead.").toString());
        } else
        {
            return doubleValues;
        }
    }

    public int[] getIntValues()
    {
        if (getChannelInfo().getDataType() != 2)
        {
            throw new IllegalStateException();
        } else
        {
            return intValues;
        }
    }

    /**
     * Returns absolute time as startTime plus the stored offset, e.g. startTime 1000 and offset
     * 250 give 1250. Only the upper bound is checked here.
     */
    public long getTimestamp(int index)
    {
        if (!isTimestampIncluded())
        {
            throw new IllegalStateException("Timestamp cannot be got");
        }
        int loc = timestamps.length - 1;
        if (loc < index)
        {
            throw new IndexOutOfBoundsException();
        } else
        {
            return startTime + (long)timestamps[index];
        }
    }

    /**
     * Uncertainty is derived as the absolute value of accuracy times the sample, e.g. accuracy
     * 0.05 and a sample of -20 give 1.0; channels of any other type report -1.
     */
    public float getUncertainty(int index)
    {
        if (!isUncertaintyIncluded())
        {
            throw new IllegalStateException("Uncertainty cannot be got");
        }
        switch (channel.getDataType())
        {
        default:
            return -1F;

        case 1:
            return (float)Math.abs(channel.getAccuracy() * doubleValues[index]);

        case 2:
            return Math.abs(channel.getAccuracy() * intValues[index]);
        }
    }

    public Object[] getObjectValues()
    {
        if (getChannelInfo().getDataType() != 4)
        {
            throw new IllegalStateException();
        } else
        {
            return objectValues;
        }
    }

    /**
     * Index -1 is rejected with its own message; the upper bound is checked against the bit set's
     * size rather than the number of samples added.
     */
    public boolean isValid(int index)
    {
        if (!isValidityIncluded())
        {
            throw new IllegalStateException("Validity cannot be got.");
        }
        if (index == -1)
        {
            throw new IndexOutOfBoundsException("Data.isValid() called with index -1");
        }
        int loc = validities.getSize() - 1;
        if (loc < index)
        {
            throw new IndexOutOfBoundsException((new StringBuffer("Data.isValid() called with index ")).append(index).append(", however, there are ").append(validities.getSize()).append(" items.").toString());
        } else
        {
            return validities.get(index);
        }
    }

    /**
     * A write past the end throws before last++, so the count stays at capacity; the exception is
     * swallowed and logged only in debug mode.
     */
    void addDoubleValue(double value, boolean valid)
    {
        try
        {
            doubleValues[last] = value;
            // The first sample of a batch sets startTime, so its own timestamp is 0 and later ones
            // hold the elapsed milliseconds narrowed to int.
            if (last == 0)
            {
                startTime = System.currentTimeMillis();
            }
            if (isTimestampIncluded)
            {
                timestamps[last] = last != 0 ? (int)(System.currentTimeMillis() - startTime) : 0;
            }
            if (isValidityIncluded)
            {
                if (valid)
                {
                    validities.set(last);
                } else
                {
                    validities.clear(last);
                }
            }
            last++;
        }
        catch (Exception e)
        {
            if (SensorManagerImpl.isDebug)
                Log.note((new StringBuffer("DataImpl:addDoubleValue to doubleValues at posistion ")).append(last).append(" with max length ").append(doubleValues.length).append(". ").append(e.getMessage()).toString());
        }
    }

    /**
     * Same steps as addDoubleValue but with no catch, so writing into a full buffer throws
     * ArrayIndexOutOfBoundsException to the caller.
     */
    void addIntValue(int value, boolean valid)
    {
        intValues[last] = value;
        if (last == 0)
        {
            startTime = System.currentTimeMillis();
        }
        if (isTimestampIncluded)
        {
            timestamps[last] = last != 0 ? (int)(System.currentTimeMillis() - startTime) : 0;
        }
        if (isValidityIncluded)
        {
            if (valid)
            {
                validities.set(last);
            } else
            {
                validities.clear(last);
            }
        }
        last++;
    }

    /**
     * Same steps as addIntValue for object channels.
     */
    void addObjectValue(Object value, float uncertainty, boolean valid)
    {
        objectValues[last] = value;
        if (last == 0)
        {
            startTime = System.currentTimeMillis();
        }
        if (isTimestampIncluded)
        {
            timestamps[last] = last != 0 ? (int)(System.currentTimeMillis() - startTime) : 0;
        }
        if (isValidityIncluded)
        {
            if (valid)
            {
                validities.set(last);
            } else
            {
                validities.clear(last);
            }
        }
        last++;
    }

    /**
     * Reconfigures a reused instance along one of three paths: nothing changed, the buffer size
     * changed, or only the included flags changed. For example, a pooled instance with bufferSize
     * 0 given set(10, true, false, true) takes the size path: double[10], int[10] timestamps, and
     * a new ten-bit validity set.
     */
    void set(int bufferSize, boolean isTimestampIncluded, boolean isUncertaintyIncluded, boolean isValidityIncluded)
    {
        // Unchanged configuration keeps the arrays and zeroes the first bufferSize values and
        // validity bits in place.
        if (!isChanged(bufferSize, isTimestampIncluded, isUncertaintyIncluded, isValidityIncluded))
        {
            switch (channel.getDataType())
            {
            case 1:
                for (int i = 0; i < bufferSize; i++)
                {
                    doubleValues[i] = 0.0D;
                    if (isValidityIncluded)
                    {
                        if (validities == null)
                        {
                            // A missing set is created with the default 256 bits, which start
                            // cleared, so no clear call is needed.
                            validities = new SimpleBitSet();
                        } else
                        {
                            validities.clear(i);
                        }
                    }
                }

                break;

            case 2:
                for (int i = 0; i < bufferSize; i++)
                {
                    intValues[i] = 0;
                    if (isValidityIncluded)
                    {
                        if (validities == null)
                        {
                            validities = new SimpleBitSet();
                        } else
                        {
                            validities.clear(i);
                        }
                    }
                }

                break;

            case 4:
                for (int i = 0; i < bufferSize; i++)
                {
                    objectValues[i] = null;
                    if (isValidityIncluded)
                    {
                        if (validities == null)
                        {
                            validities = new SimpleBitSet();
                        } else
                        {
                            validities.clear(i);
                        }
                    }
                }

                break;
            }
            return;
        }
        // A new size reallocates the value array and always reallocates timestamps, whatever the
        // timestamp flag says.
        if (bufferSize != getBufferSize())
        {
            setBufferSize(bufferSize);
            switch (channel.getDataType())
            {
            case 1:
                doubleValues = new double[bufferSize];
                break;

            case 2:
                intValues = new int[bufferSize];
                break;

            case 4:
                objectValues = new Object[bufferSize];
                break;
            }
            setTimestampIncluded(isTimestampIncluded);
            timestamps = new int[bufferSize];
            setUncertaintyIncluded(isUncertaintyIncluded);
            setValidityIncluded(isValidityIncluded);
            // An existing set is resized and cleared so no validity bit from the previous batch
            // carries over.
            if (isValidityIncluded)
            {
                if (validities != null)
                {
                    validities.setSize(bufferSize);
                    for (int i = 0; i < bufferSize; i++)
                    {
                        validities.clear(i);
                    }

                    return;
                }
                validities = new SimpleBitSet(bufferSize);
            }
            return;
        }
        // Only the included flags differ here; timestamps are allocated when they are switched on,
        // and the validity set is resized and cleared or created.
        if (isTimestampIncluded != isTimestampIncluded())
        {
            setTimestampIncluded(isTimestampIncluded);
            if (isTimestampIncluded)
            {
                timestamps = new int[bufferSize];
            }
        }
        if (isUncertaintyIncluded != isUncertaintyIncluded())
        {
            setUncertaintyIncluded(isUncertaintyIncluded);
        }
        if (isValidityIncluded != isValidityIncluded())
        {
            setValidityIncluded(isValidityIncluded);
            if (isValidityIncluded)
            {
                if (validities != null)
                {
                    validities.setSize(bufferSize);
                    for (int i = 0; i < bufferSize; i++)
                    {
                        validities.clear(i);
                    }

                    return;
                }
                validities = new SimpleBitSet(bufferSize);
            }
        }
    }

    /**
     * Called with 0 by the pool to rewind a batch, so the next add writes at index 0 and resets
     * startTime.
     */
    synchronized void setLast(int last)
    {
        this.last = last;
    }

    /**
     * Shrinks every array to the number of samples actually added so callers see exactly last
     * entries, and makes that the buffer size, so a later set() to the old size reallocates. A
     * full buffer is left as it is.
     */
    void truncate()
    {
        if (last == bufferSize)
        {
            return;
        }
        setBufferSize(last);
        int dataType = channel.getDataType();
        switch (dataType)
        {
        case 1:
            double dv[] = new double[last];
            System.arraycopy(doubleValues, 0, dv, 0, last);
            doubleValues = dv;
            break;

        case 2:
            int iv[] = new int[last];
            System.arraycopy(intValues, 0, iv, 0, last);
            intValues = iv;
            break;

        case 4:
            Object v[] = new Object[last];
            System.arraycopy(objectValues, 0, v, 0, last);
            objectValues = v;
            break;
        }
        // Timestamps are copied only when included; otherwise the array may be shorter than last
        // and arraycopy would throw.
        if (isTimestampIncluded)
        {
            int tv[] = new int[last];
            System.arraycopy(timestamps, 0, tv, 0, last);
            timestamps = tv;
        }
        if (isValidityIncluded)
        {
            // Shrinks the validity set in step with the value arrays, so isValid bounds match the
            // trimmed length.
            validities.truncate(last);
        }
    }

    /**
     * Factory for the four-argument constructor.
     */
    static DataImpl valueOf(ChannelInfo channel, Object value, int timestamps[], boolean validities[])
    {
        return new DataImpl(channel, value, timestamps, validities);
    }

    private synchronized int getBufferSize()
    {
        return bufferSize;
    }

    /**
     * Maps the data type to the name of its getter for error messages; an unknown type gives an
     * empty string.
     */
    private String getRightMethod()
    {
        switch (channel.getDataType())
        {
        default:
            return "";

        case 1:
            return "getDoubleValues()";

        case 2:
            return "getIntValues()";

        case 4:
            return "getObjectValues()";
        }
    }

    /**
     * True when any of the four settings differs from the current ones; the last test uses XOR,
     * which for booleans means not equal.
     */
    private boolean isChanged(int bufferSize, boolean isTimestampIncluded, boolean isUncertaintyIncluded, boolean isValidityIncluded)
    {
        if (bufferSize != getBufferSize())
        {
            return true;
        }
        if (isTimestampIncluded != isTimestampIncluded())
        {
            return true;
        }
        if (isUncertaintyIncluded != isUncertaintyIncluded())
        {
            return true;
        } else
        {
            return isValidityIncluded ^ isValidityIncluded();
        }
    }

    /**
     * The flag and size accessors are synchronized on this instance, as setLast is.
     */
    private synchronized boolean isTimestampIncluded()
    {
        return isTimestampIncluded;
    }

    private synchronized boolean isUncertaintyIncluded()
    {
        return isUncertaintyIncluded;
    }

    private synchronized boolean isValidityIncluded()
    {
        return isValidityIncluded;
    }

    private synchronized void setBufferSize(int bufferSize)
    {
        this.bufferSize = bufferSize;
    }

    private synchronized void setTimestampIncluded(boolean isTimestampIncluded)
    {
        this.isTimestampIncluded = isTimestampIncluded;
    }

    private synchronized void setUncertaintyIncluded(boolean isUncertaintyIncluded)
    {
        this.isUncertaintyIncluded = isUncertaintyIncluded;
    }

    private synchronized void setValidityIncluded(boolean isValidityIncluded)
    {
        this.isValidityIncluded = isValidityIncluded;
    }

    /**
     * Packs bits 32 to an int: bit n sits in word n/32 at bit n%32, e.g. bit 37 is word 1, mask
     * 1<<5. Size is the logical bit count that bounds every access; capacity is the array length
     * times 32.
     */
    private static final class SimpleBitSet
    {

        private int data[];
        private int size;
        /**
         * The no-argument constructor passes the same 256 as a literal.
         */
        public static final int INITIAL_CAPACITY = 256;
        private static final int BITS_PER_INT = 32;

        /**
         * The bound is the logical size, not the capacity, so bits beyond size stay unreachable.
         */
        public void clear(int n)
        {
            if (n < getSize())
            {
                int index = n / 32;
                int offset = n % 32;
                data[index] &= ~(1 << offset);
                return;
            } else
            {
                throw new IndexOutOfBoundsException((new StringBuffer("Bad bit number ")).append(n).toString());
            }
        }

        public boolean get(int n)
        {
            if (n < getSize())
            {
                int index = n / 32;
                int offset = n % 32;
                return (data[index] & 1 << offset) != 0;
            } else
            {
                throw new IndexOutOfBoundsException("Bit number out of range");
            }
        }

        public int getCapacity()
        {
            return data.length * 32;
        }

        public int getSize()
        {
            return size;
        }

        public void set(int n)
        {
            if (n < getSize())
            {
                int index = n / 32;
                int offset = n % 32;
                data[index] |= 1 << offset;
                return;
            } else
            {
                throw new IndexOutOfBoundsException((new StringBuffer("Bad bit number ")).append(n).toString());
            }
        }

        void setSize(int bitCount)
        {
            // grow the backing array so every bit below the new size is addressable
            if (bitCount > getCapacity())
            {
                // Rounds up to whole words, e.g. 40 bits need 2 ints; the old words are copied so
                // existing bits keep their values. Shrinking keeps the array and only lowers size.
                int[] grown = new int[(bitCount + 31) / 32];
                System.arraycopy(data, 0, grown, 0, data.length);
                data = grown;
            }
            size = bitCount;
        }

        /**
         * A count above the current size is ignored. Otherwise the first ceil(bitCount/32) words
         * are kept, e.g. 40 bits keep 2 words, and bits past bitCount in the last word stay stored
         * but out of range.
         */
        void truncate(int bitCount)
        {
            if (bitCount > getSize())
            {
                return;
            }
            int tmpLength = bitCount / 32;
            if (bitCount % 32 != 0)
            {
                tmpLength++;
            }
            int[] tmp = new int[tmpLength];
            System.arraycopy(data, 0, tmp, 0, tmpLength);
            data = tmp;
            setSize(bitCount);
        }

        public SimpleBitSet()
        {
            this(256);
        }

        /**
         * Rounds up to whole words, e.g. 10 bits use one int; setSize then fits within capacity
         * and only records the size. Zero bits give an empty array.
         */
        public SimpleBitSet(int bitCount)
        {
            int numInts = bitCount / 32;
            if (bitCount % 32 != 0)
            {
                numInts++;
            }
            data = new int[numInts];
            setSize(bitCount);
        }
    }

}
