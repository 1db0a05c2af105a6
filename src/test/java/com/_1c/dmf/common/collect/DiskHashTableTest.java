package com._1c.dmf.common.collect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class DiskHashTableTest {

    @Test
    void placeholderKeyIsHidden() {
        try (DiskHashTable<String, Object> table = DiskHashTable.create(new DefaultDataSerializer())) {
            table.put("x", "one");
            table.put("x", 2);
            table.put("y", "three");
            assertEquals(ImmutableSet.of("x", "y"), table.keySet());
            assertEquals(table.size(), table.keys().size());
            assertEquals(Arrays.asList("x", "x", "y"), ImmutableList.copyOf(table.keysIterator()));
            assertFalse(table.containsKey(null));

            table.put(null, "four");
            assertTrue(table.keySet().contains(null));
            assertTrue(table.containsKey(null));
        }
    }
}
