/*
 * Merges several already-sorted sources into one sorted iteration. Each source is wrapped as an
 * IValueAndIterator holding its current head value, and a TreeSet ordered by those heads keeps the
 * smallest first. next() removes the first entry, returns its value and remembers that source; the
 * following hasNext() or next() advances it and puts it back if it still has elements. Sources
 * that start empty are dropped at creation.
 */
package com._1c.dmf.common;

import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.TreeSet;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public final class MergeIterator<T> implements Iterator<T> {
    private final TreeSet<IValueAndIterator<T>> values;
    /**
     * Source whose value was just returned; it is advanced lazily, so no source is read beyond
     * what the caller has asked for.
     */
    private IValueAndIterator<T> valuesToDoNext;

    private MergeIterator(TreeSet<IValueAndIterator<T>> values) {
        this.values = values;
        this.valuesToDoNext = null;
    }

    public static <T> MergeIterator<T> createFromIterator(Comparator<T> comparator, Collection<Iterator<T>> iterators) {
        return create(comparator, StreamSupport.stream(iterators).map(ValueAndIteratorImpl::create).collect(Collectors.toList()));
    }

    public static <T> MergeIterator<T> create(Comparator<T> comparator, Collection<IValueAndIterator<T>> iterators) {
        TreeSet<IValueAndIterator<T>> values = Sets.newTreeSet(new ComparatorWrapper<>(comparator));
        // Advancing each source once loads its first value and filters out empty sources, so every
        // set entry has a current value; e.g. [1,4] and [2,3] yield 1, 2, 3, 4.
        values.addAll(StreamSupport.stream(iterators).filter(IValueAndIterator::doNextIfPossible).collect(Collectors.toList()));
        return new MergeIterator<>(values);
    }

    @Override
    public boolean hasNext() {
        doNextIfPossible();
        return !values.isEmpty();
    }

    @Override
    public T next() {
        doNextIfPossible();
        // The entry must leave the TreeSet before its source advances, because changing an
        // element's sort key in place would leave it misplaced; doNextIfPossible re-adds it after
        // the new value is loaded.
        IValueAndIterator<T> valueAndIterator = values.pollFirst();
        if (valueAndIterator == null)
            throw new NoSuchElementException();
        T result = valueAndIterator.getValue();
        valuesToDoNext = valueAndIterator;
        return result;
    }

    private void doNextIfPossible() {
        if (valuesToDoNext != null && valuesToDoNext.doNextIfPossible()) {
            values.add(valuesToDoNext);
        }
        valuesToDoNext = null;
    }

    private static final class ValueAndIteratorImpl<T> implements IValueAndIterator<T> {
        private T value;
        private final Iterator<T> iterator;

        private ValueAndIteratorImpl(T value, Iterator<T> iterator) {
            this.value = value;
            this.iterator = iterator;
        }

        public static <T> ValueAndIteratorImpl<T> create(Iterator<T> iterator) {
            return new ValueAndIteratorImpl<>(null, iterator);
        }

        @Override
        public T getValue() {
            return value;
        }

        @Override
        public boolean doNextIfPossible() {
            if (iterator.hasNext()) {
                value = iterator.next();
                return true;
            }
            return false;
        }
    }

    public interface IValueAndIterator<T> {
        T getValue();
        boolean doNextIfPossible();
    }

    private static final class ComparatorWrapper<T> implements Comparator<IValueAndIterator<T>> {
        private final Comparator<T> comparator;

        private ComparatorWrapper(Comparator<T> comparator) {
            this.comparator = comparator;
        }

        @Override
        public int compare(IValueAndIterator<T> lhs, IValueAndIterator<T> rhs) {
            int valueCompareResult = comparator.compare(lhs.getValue(), rhs.getValue());
            // Equal values are told apart by identity hash so both entries stay in the TreeSet
            // instead of one counting as a duplicate; order among equal values is therefore
            // arbitrary.
            if (valueCompareResult == 0)
                return Integer.compare(System.identityHashCode(lhs), System.identityHashCode(rhs));
            return valueCompareResult;
        }
    }
}
