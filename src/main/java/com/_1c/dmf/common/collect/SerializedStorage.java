/*
 * Stores elements as serialized bytes in an IRandomAccessByteRepository and uses each element's
 * starting byte offset as its id, so getById seeks there and deserializes one value. Writes go
 * through dataOutput and reads through dataInput, which wrap the repository's two streams; pending
 * output is flushed before every read so the bytes are in the repository. Iteration reads values
 * back to back from offset 0 until the data ends, and it shares that one read position with
 * getById. clone copies the bytes into another repository to change where they live.
 */
package com._1c.dmf.common.collect;

import com.google.common.base.Preconditions;

import java.io.EOFException;
import java.io.IOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

final class SerializedStorage<E> extends BaseStorage<E> implements AutoCloseable
{
    private final IDataSerializer<E> serializer;

    private final IRandomAccessByteRepository buffer;

    private final DataOutputImpl dataOutput;

    private final DataInputImpl dataInput;

    /**
     * Count of non-null values added; it is stored here because it can only be recovered from the
     * bytes by reading them all.
     */
    private int size;

    SerializedStorage(IDataSerializer<E> serializer, IRandomAccessByteRepository buffer)
    {
        Preconditions.checkNotNull(serializer, "serializer must not be null");
        this.size = 0;
        this.serializer = serializer;
        this.buffer = buffer;
        this.dataOutput = new DataOutputImpl(buffer.getOutputStream());
        this.dataInput = new DataInputImpl(buffer.getInputStream());
    }

    static <E> SerializedStorage<E> clone(SerializedStorage<E> source, IRandomAccessByteRepository buffer)
    {
        try
        {
            // Flushes first so the buffered bytes of the latest values are part of what is copied.
            source.dataOutput.flush();
        } catch (IOException e)
        {
            throw new RuntimeException(e);
        }
        source.buffer.writeContentTo(buffer.getOutputStream());
        SerializedStorage<E> result = new SerializedStorage<>(source.serializer, buffer);
        // The new storage wraps the copied bytes but starts with a zero count, so the element
        // count is carried over by hand.
        result.size = source.size;
        return result;
    }

    @Override
    public int size()
    {
        return this.size;
    }

    @Override
    public boolean isEmpty()
    {
        return this.size == 0;
    }

    @Override
    public Iterator<E> iterator()
    {
        return new Itr();
    }

    @Override
    public long addAndGetId(E value)
    {
        // Null is neither stored nor counted; -1 stands for it, and getById maps -1 back to null.
        if (value == null)
            return -1;
        this.size++;
        // Taken before serializing, so the id is the offset of the value's first byte: 0 for the
        // first value, and that value's serialized length for the second.
        long result = this.buffer.getPointer();
        try
        {
            this.serializer.serialize(this.dataOutput, value);
        } catch (IOException e)
        {
            throw new RuntimeException(e);
        }
        return result;
    }

    @Override
    public E getById(long id)
    {
        if (id == -1)
            return null;
        try
        {
            // Without this flush, a value still in the output buffer would not yet be at offset id
            // in the repository.
            this.dataOutput.flush();
            this.buffer.seek(id);
            return this.serializer.deserialize(this.dataInput);
        } catch (IOException e)
        {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void close()
    {
        this.buffer.close();
    }

    long bufferApproximateDataSize()
    {
        return this.buffer.approximateDataSize();
    }

    private final class Itr implements Iterator<E>
    {

        private E value;

        private Itr()
        {
            try
            {
                dataOutput.flush();
                // Sets the shared read position to the first value; a getById call moves it, so
                // interleaving the two changes where iteration continues.
                buffer.seek(0);
            } catch (IOException e)
            {
                throw new RuntimeException(e);
            }
            value = null;
        }

        @Override
        public boolean hasNext()
        {
            return fetchValue();
        }

        @Override
        public E next()
        {
            if (!fetchValue())
                throw new NoSuchElementException();
            E result = value;
            value = null;
            return result;
        }

        private boolean fetchValue()
        {
            // A fetched value is held until next takes it, so repeated hasNext calls do not read
            // ahead.
            if (value == null)
            {
                try
                {
                    value = serializer.deserialize(dataInput);
                } catch (EOFException e)
                {
                    value = null;
                    return false;
                } catch (RuntimeException e)
                {
                    // The file repository's input stream wraps EOFException in a RuntimeException,
                    // so the end of data is also recognised through the cause.
                    if (e.getCause() instanceof EOFException)
                    {
                        value = null;
                        return false;
                    }
                    throw e;
                } catch (IOException e)
                {
                    throw new RuntimeException(e);
                }
            }
            return true;
        }
    }
}
