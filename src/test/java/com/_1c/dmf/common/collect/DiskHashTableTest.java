/*
 * Checks DiskHashTable, a multimap whose values live in a temporary file. A key's values come back
 * in put order, and lookups still work after the table grows past its load limit. Long values come
 * back whole, unsupported multimap calls throw, and keys() and keySet() show only keys that were
 * put. Closing the table deletes its file.
 */
package com._1c.dmf.common.collect;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class DiskHashTableTest {

    @Test
    void keepsEveryValueOfAKeyInATemporaryFile() {
        // The temporary directory is listed first, so the file the table creates can be found by
        // difference.
        Set<File> filesBefore = temporaryFiles();
        DiskHashTable<String, Object> table = DiskHashTable.create(new DefaultDataSerializer());
        assertTrue(table.isEmpty());
        table.put("x", "one");
        // null is stored as an ordinary value, so x ends up with three values.
        table.putAll("x", Arrays.asList(2, null));
        table.putAll(ImmutableListMultimap.of("y", "three"));

        assertEquals(Arrays.asList("one", 2, null), table.get("x"));
        assertEquals(Collections.singletonList("three"), table.get("y"));
        // A key that was never put gives an empty list, not null.
        assertEquals(Collections.emptyList(), table.get("z"));
        // size counts values, not keys: three under x plus one under y makes 4.
        assertEquals(4, table.size());
        assertTrue(table.containsKey("y"));
        assertFalse(table.containsKey("z"));
        assertTrue(table.containsValue(2));
        assertFalse(table.containsValue("four"));

        Set<File> created = Sets.difference(temporaryFiles(), filesBefore).immutableCopy();
        // Exactly one new file appears in the temporary directory, and it is the one that backs
        // the table.
        assertEquals(1, created.size());
        table.close();
        // close deletes the backing file.
        assertFalse(created.iterator().next().exists());
    }

    @Test
    void growsPastLoadLimitAndFindsEveryValue() {
        // Past 40% of the smallest capacity, 1048576 slots.
        int count = 450_000;
        // Even at the smallest capacity of 1048576 slots, 40% is 419430.4, so 450000 puts cross
        // the limit, and every key must still be found after growth.
        try (DiskHashTable<Integer, Object> table = DiskHashTable.create(new DefaultDataSerializer(), 1)) {
            for (int i = 0; i < count; i++)
                table.put(i, i);
            for (int i = 0; i < count; i++)
                assertEquals(Collections.singletonList(i), table.get(i));
        }
    }

    @Test
    void valuesLongerThanReadWindowAndWriteBufferComeBack() {
        // A 300-character string passes the read window and a 40 KiB array passes the write
        // buffer, so both values must be stitched from more than one chunk.
        String longerThanReadWindow = Strings.repeat("v", 300);
        byte[] longerThanWriteBuffer = new byte[40 * 1024];
        // Each byte holds its index mod 256, so a chunk put back at the wrong offset shows up as a
        // mismatch.
        for (int i = 0; i < longerThanWriteBuffer.length; i++)
            longerThanWriteBuffer[i] = (byte)i;
        try (DiskHashTable<String, Object> table = DiskHashTable.create(new DefaultDataSerializer())) {
            table.put("a", "short");
            table.put("b", longerThanReadWindow);
            table.put("c", longerThanWriteBuffer);
            // A short value after the long ones checks that the next record starts right where the
            // long one ended.
            table.put("d", "end");

            // Lookups run in reverse put order, so none relies on the previous read having ended
            // where its value begins.
            assertArrayEquals(longerThanWriteBuffer, (byte[])table.get("c").get(0));
            assertEquals(longerThanReadWindow, table.get("b").get(0));
            assertEquals("short", table.get("a").get(0));
            // values() yields every value across all keys in put order.
            List<Object> values = ImmutableList.copyOf(table.values());
            assertEquals(4, values.size());
            assertEquals(Arrays.asList("short", longerThanReadWindow), values.subList(0, 2));
            assertArrayEquals(longerThanWriteBuffer, (byte[])values.get(2));
            assertEquals("end", values.get(3));
        }
    }

    @SuppressWarnings("deprecation")
    @Test
    void unsupportedCallsThrow() {
        try (DiskHashTable<String, Object> table = DiskHashTable.create(new DefaultDataSerializer())) {
            // Removal, replacement, clearing, containsEntry and the entry and map views each throw
            // UnsupportedOperationException.
            assertThrows(UnsupportedOperationException.class, () -> table.remove("x", "one"));
            assertThrows(UnsupportedOperationException.class, () -> table.replaceValues("x", Collections.emptyList()));
            assertThrows(UnsupportedOperationException.class, () -> table.removeAll("x"));
            assertThrows(UnsupportedOperationException.class, table::clear);
            assertThrows(UnsupportedOperationException.class, () -> table.containsEntry("x", "one"));
            assertThrows(UnsupportedOperationException.class, table::entries);
            assertThrows(UnsupportedOperationException.class, table::asMap);
        }
    }

    @Test
    void placeholderKeyIsHidden() {
        try (DiskHashTable<String, Object> table = DiskHashTable.create(new DefaultDataSerializer())) {
            table.put("x", "one");
            table.put("x", 2);
            table.put("y", "three");
            assertEquals(ImmutableSet.of("x", "y"), table.keySet());
            // keys() holds a key once per value, so its size equals size(), 3.
            assertEquals(table.size(), table.keys().size());
            // keysIterator repeats a key once per value, in put order.
            assertEquals(Arrays.asList("x", "x", "y"), ImmutableList.copyOf(table.keysIterator()));
            // null is not reported as a key until it is put; after the put below, keySet and
            // containsKey both show it.
            assertFalse(table.containsKey(null));

            table.put(null, "four");
            assertTrue(table.keySet().contains(null));
            assertTrue(table.containsKey(null));
        }
    }

    private static Set<File> temporaryFiles() {
        // listFiles returns null if the directory cannot be listed, and copyOf then throws.
        return ImmutableSet.copyOf(new File(System.getProperty("java.io.tmpdir")).listFiles());
    }
}
