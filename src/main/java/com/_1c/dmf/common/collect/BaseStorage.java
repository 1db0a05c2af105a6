package com._1c.dmf.common.collect;

import java.util.AbstractCollection;

/**
 * Base of the storages: a read-only collection view of the elements, each also reachable by the
 * id returned when it was added.
 */
abstract class BaseStorage<E> extends AbstractCollection<E> implements IDataByIdStorage<E>
{
}
