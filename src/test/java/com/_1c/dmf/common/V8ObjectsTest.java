/*
 * Checks that valueEquals and valueHashCode compare and hash byte arrays by content, compare other
 * values by equals and hashCode, and treat two nulls as equal.
 */
package com._1c.dmf.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class V8ObjectsTest {

    @Test
    void comparesByteArraysByContentOtherValuesByEquals() {
        assertTrue(V8Objects.valueEquals(new byte[]{1, 2}, new byte[]{1, 2}));
        assertEquals(V8Objects.valueHashCode(new byte[]{1, 2}), V8Objects.valueHashCode(new byte[]{1, 2}));
        assertFalse(V8Objects.valueEquals(new byte[]{1, 2}, new byte[]{2, 1}));
        // new String makes a separate instance, so this checks equals and not identity.
        assertTrue(V8Objects.valueEquals(new String("a"), "a"));
        assertEquals("a".hashCode(), V8Objects.valueHashCode("a"));
        // A byte array and a non-array value are unequal.
        assertFalse(V8Objects.valueEquals(new byte[]{1}, "a"));
        assertTrue(V8Objects.valueEquals(null, null));
    }
}
