/*
 * A collection whose elements are added under an id and fetched back by that id.
 */
package com._1c.dmf.common.collect;

import java.util.Collection;

public interface IDataByIdStorage<E> extends Collection<E>
{
    long addAndGetId(E e);
    E getById(long id);
}
