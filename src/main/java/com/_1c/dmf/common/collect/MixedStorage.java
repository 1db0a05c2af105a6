/*
 * Stores elements in stages to bound memory: the first 16384 go to a plain in-memory storage,
 * later ones are serialized into a byte-array repository, and once that holds more than 128 MiB
 * its bytes are copied into a temporary-file repository that takes all further elements. getById
 * sends ids below -1 to the in-memory stage and all others to the serialized stage. Iteration
 * yields in-memory elements before serialized ones, which matches insertion order because the
 * in-memory stage receives nothing once the serialized stage exists.
 */
package com._1c.dmf.common.collect;

import com.google.common.collect.Iterators;

import java.util.Collections;
import java.util.Iterator;

public final class MixedStorage<E> extends BaseStorage<E> implements AutoCloseable
{
    private static final int MAX_IN_MEMORY_ROW_STORAGE_SIZE = 16 * 1024;

    private static final long MAX_SERIALIZED_IN_MEMORY_SIZE = 128 * 1024 * 1024;

    private static final int INITIAL_SERIALIZED_IN_MEMORY_BUFFER_SIZE = 18 * 1024;

    private final IDataSerializer<E> dataSerializer;

    private final PlainInMemoryStorage<E> inMemoryRowStorage;

    private SerializedStorage<E> serializedStorage;

    /**
     * True while the serialized stage uses the array repository; cleared after the move to a file
     * so the size check stops.
     */
    private boolean serializedStorageInMemory;

    public MixedStorage(IDataSerializer<E> dataSerializer)
    {
        this.dataSerializer = dataSerializer;
        this.inMemoryRowStorage = new PlainInMemoryStorage<>();
        this.serializedStorage = null;
    }

    @Override
    public void close()
    {
        if (this.serializedStorage != null)
            this.serializedStorage.close();
    }

    @Override
    public long addAndGetId(E e)
    {
        if (this.serializedStorage == null)
        {
            if (this.inMemoryRowStorage.size() < MAX_IN_MEMORY_ROW_STORAGE_SIZE)
            {
                return this.inMemoryRowStorage.addAndGetId(e);
            }
            this.serializedStorage = new SerializedStorage<>(this.dataSerializer, new ArrayRandomAccessByteRepository(INITIAL_SERIALIZED_IN_MEMORY_BUFFER_SIZE));
            this.serializedStorageInMemory = true;
            return this.serializedStorage.addAndGetId(e);
        }
        // Checked before each add, so the first element to see more than 134217728 bytes in the
        // array is also the first one written to the file repository.
        if (this.serializedStorageInMemory && this.serializedStorage.bufferApproximateDataSize() > MAX_SERIALIZED_IN_MEMORY_SIZE)
        {
            this.serializedStorage = SerializedStorage.clone(this.serializedStorage, new FileRandomAccessByteRepository());
            this.serializedStorageInMemory = false;
        }
        return this.serializedStorage.addAndGetId(e);
    }

    @Override
    public E getById(long id)
    {
        if (id < -1)
            return this.inMemoryRowStorage.getById(id);
        return this.serializedStorage.getById(id);
    }

    @Override
    public int size()
    {
        return this.inMemoryRowStorage.size() + (this.serializedStorage == null ? 0 : this.serializedStorage.size());
    }

    @Override
    public boolean isEmpty()
    {
        // Checking the in-memory stage suffices, because the serialized stage is created only
        // after the in-memory one holds 16384 elements.
        return this.inMemoryRowStorage.isEmpty();
    }

    @Override
    public Iterator<E> iterator()
    {
        return Iterators.concat(this.inMemoryRowStorage.iterator(), serializedStorage == null ? Collections.emptyListIterator() : this.serializedStorage.iterator());
    }
}
