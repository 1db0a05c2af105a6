package com._1c.dmf.common.collect;

import com.google.common.collect.Lists;

import java.util.Iterator;
import java.util.List;

/**
 * Keeps elements as objects in a list; ids count down from -2 so that they never meet the ids of
 * SerializedStorage.
 */
final class PlainInMemoryStorage<E> extends BaseStorage<E>
{
    private final List<E> rows = Lists.newArrayList();

    @Override
    public long addAndGetId(E e)
    {
        this.rows.add(e);
        // After the first add the size is 1, so the id is -2; the third element gets -4.
        return -1 - this.rows.size();
    }

    @Override
    public E getById(long id)
    {
        // Inverts addAndGetId: id -2 gives index 0, and -4 gives index 2.
        return this.rows.get((int)(-2 - id));
    }

    @Override
    public int size()
    {
        return this.rows.size();
    }

    @Override
    public Iterator<E> iterator()
    {
        return this.rows.iterator();
    }
}
