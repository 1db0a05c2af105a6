/*
 * Checks that ComparableBytes orders arrays byte by byte as unsigned values, with a prefix before
 * any longer array that starts with it. It also checks that equals and hashCode go by the array
 * content.
 */
package com._1c.dmf.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.google.common.collect.ImmutableSortedSet;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class ComparableBytesTest {

    @Test
    void ordersByUnsignedBytesShorterPrefixFirst() {
        // Read as unsigned, 0x80 is 128 and sorts after 0x7F (127), although as a signed Java byte
        // it is -128.
        ComparableBytes high = new ComparableBytes(new byte[]{(byte)0x80});
        ComparableBytes low = new ComparableBytes(new byte[]{0x7F});
        ComparableBytes prefix = new ComparableBytes(new byte[]{1});
        ComparableBytes longer = new ComparableBytes(new byte[]{1, 0});
        // {1} comes before {1, 0} because it is a prefix of it, and {1, 0} comes before {0x7F}
        // because its first byte is smaller.
        assertEquals(Arrays.asList(prefix, longer, low, high),
                ImmutableSortedSet.of(high, longer, low, prefix).asList());
    }

    @Test
    void equalsAndHashCodeByContent() {
        ComparableBytes bytes = new ComparableBytes(new byte[]{1, 2});
        ComparableBytes same = new ComparableBytes(new byte[]{1, 2});
        ComparableBytes other = new ComparableBytes(new byte[]{2, 1});
        assertEquals(bytes, same);
        assertNotEquals(bytes, other);
        // Once the hashes are cached, equality still goes by content.
        assertEquals(bytes.hashCode(), same.hashCode());
        other.hashCode();
        assertEquals(bytes, same);
        assertNotEquals(bytes, other);
    }
}
