/*
 * Checks that MergeIterator merges several already sorted iterators into one sorted sequence. It
 * also checks that a source is pulled from only when the next element is asked for.
 */
package com._1c.dmf.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterators;
import com.google.common.collect.PeekingIterator;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.NoSuchElementException;

import org.junit.jupiter.api.Test;

class MergeIteratorTest {

    @Test
    void mergesSortedSourcesInOrder() {
        // The empty middle source adds nothing, and equal elements from different sources are both
        // kept: both 4s appear.
        MergeIterator<Integer> merged = MergeIterator.createFromIterator(Comparator.naturalOrder(), Arrays.asList(
                Arrays.asList(1, 4).iterator(), Collections.<Integer>emptyIterator(), Arrays.asList(2, 4, 5).iterator()));
        assertEquals(Arrays.asList(1, 2, 4, 4, 5), ImmutableList.copyOf(merged));
        assertFalse(merged.hasNext());
        // After the last element, next throws NoSuchElementException, as the Iterator contract
        // requires.
        assertThrows(NoSuchElementException.class, merged::next);
    }

    @Test
    void advancesSourceOnlyWhenAskedForMore() {
        PeekingIterator<Integer> source = Iterators.peekingIterator(Arrays.asList(1, 2).iterator());
        Iterator<Integer> merged = MergeIterator.createFromIterator(Comparator.naturalOrder(),
                Collections.<Iterator<Integer>>singletonList(source));
        assertEquals(1, merged.next());
        // After the first element is returned, the source still holds 2 unconsumed, so the merge
        // has not moved past what it handed out.
        assertEquals(2, source.peek());
        assertEquals(2, merged.next());
    }
}
