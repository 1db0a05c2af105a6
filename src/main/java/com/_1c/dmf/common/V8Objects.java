/*
 * Equality and hashing helpers that compare byte arrays by content and delegate everything else to
 * Objects, keeping hash and equality consistent.
 */
package com._1c.dmf.common;

import com.e1c.annotations.Nullable;

import java.util.Arrays;
import java.util.Objects;

public class V8Objects {

    public static boolean valueEquals(@Nullable Object obj1, @Nullable Object obj2) {
        if (obj1 instanceof byte[] && obj2 instanceof byte[]) {
            return Arrays.equals((byte[]) obj1, (byte[]) obj2);
        } else {
            return Objects.equals(obj1, obj2);
        }
    }

    public static int valueHashCode(@Nullable Object obj) {
        // Content hash, matching valueEquals on arrays.
        if (obj instanceof byte[]) {
            return Arrays.hashCode((byte[]) obj);
        } else {
            return Objects.hashCode(obj);
        }
    }
}
