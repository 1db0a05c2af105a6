/*
 * Checks that MixedStorage keeps elements first as objects, then serialized in memory, then in a
 * file. Each element must be found by the id addAndGetId returned, and iteration must give them in
 * add order. It also checks that an opened but empty serialized part ends iteration cleanly.
 */
package com._1c.dmf.common.collect;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.Iterators;
import com.google.common.collect.Lists;

import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

class MixedStorageTest {

    /**
     * The number of ints added first; the test expects them to fill the part kept as objects.
     */
    private static final int IN_MEMORY = 16 * 1024;

    /**
     * 1 MiB each with its tag: the first 128 pass 128 MiB in memory, so the last two go to the file.
     */
    private static final int SERIALIZED = 130;

    @Test
    void findsElementsKeptInMemorySerializedAndInFile() {
        try (MixedStorage<Object> storage = new MixedStorage<>(new DefaultDataSerializer())) {
            assertTrue(storage.isEmpty());
            List<Long> ids = Lists.newArrayList();
            for (int i = 0; i < IN_MEMORY; i++)
                ids.add(storage.addAndGetId(i));
            for (int i = 0; i < SERIALIZED; i++)
                ids.add(storage.addAndGetId(mebibyte(i)));
            assertEquals(IN_MEMORY + SERIALIZED, storage.size());
            assertFalse(storage.isEmpty());

            // Ids from every part stay valid after later adds.
            for (int i = 0; i < IN_MEMORY; i++)
                assertEquals(i, storage.getById(ids.get(i)));
            for (int i = 0; i < SERIALIZED; i++)
                assertArrayEquals(mebibyte(i), (byte[])storage.getById(ids.get(IN_MEMORY + i)));

            Iterator<Object> iterator = storage.iterator();
            for (int i = 0; i < IN_MEMORY; i++)
                assertEquals(i, iterator.next());
            for (int i = 0; i < SERIALIZED; i++)
                assertArrayEquals(mebibyte(i), (byte[])iterator.next());
            // Iteration gives the ints, then the arrays, in add order, and nothing after them.
            assertFalse(iterator.hasNext());
        }
    }

    @Test
    void serializedPartWithNothingWrittenEndsIteration() {
        try (MixedStorage<Object> storage = new MixedStorage<>(new DefaultDataSerializer())) {
            for (int i = 0; i < IN_MEMORY; i++)
                storage.addAndGetId(i);
            // Null opens the serialized part but writes nothing to it.
            storage.addAndGetId(null);
            // The iterator ends after the 16384 ints and does not fail on the empty serialized
            // part; the null itself is not yielded.
            assertEquals(IN_MEMORY, Iterators.size(storage.iterator()));
        }
    }

    private static byte[] mebibyte(int seed) {
        byte[] result = new byte[1024 * 1024];
        // i steps by 4096, a multiple of 256, so every set byte is (byte)seed: mebibyte(3) has 3
        // at offsets 0, 4096 and so on, and zeros elsewhere.
        for (int i = 0; i < result.length; i += 4096)
            result[i] = (byte)(seed + i);
        return result;
    }
}
