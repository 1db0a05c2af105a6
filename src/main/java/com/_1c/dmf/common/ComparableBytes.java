/*
 * Wraps a byte array as a value that can be sorted, hashed and compared by content, so it can
 * serve as a set or map key. Ordering is unsigned lexicographic, equality is by content, and the
 * hash is computed lazily and cached.
 */
package com._1c.dmf.common;

import com.google.common.base.Preconditions;

import java.io.Serializable;
import java.util.Arrays;

public final class ComparableBytes implements Comparable<ComparableBytes>, Serializable {
    private final byte[] data;
    private transient int hashCode = 0;

    public ComparableBytes(byte[] data) {
        Preconditions.checkNotNull(data, "data must not be null");
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Compares bytes as unsigned values, so 0x80 (128) sorts after 0x7F; if one array is a prefix
     * of the other, the shorter sorts first, e.g. {1} < {1,0}.
     */
    public static int compareArrays(byte[] left, byte[] right) {
        int minLength = Math.min(left.length, right.length);
        for (int i = 0; i < minLength; i++) {
            int lhs = Byte.toUnsignedInt(left[i]);
            int rhs = Byte.toUnsignedInt(right[i]);
            if (lhs < rhs)
                return -1;
            else if (lhs > rhs)
                return 1;
        }

        return Integer.compare(left.length, right.length);
    }

    @Override
    public int compareTo(ComparableBytes o) {
        return compareArrays(data, o.data);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ComparableBytes that = (ComparableBytes) o;
        // Cached hashes are compared only when both are computed (nonzero); differing hashes then
        // settle inequality without scanning the arrays.
        return (hashCode == 0 || that.hashCode == 0 || hashCode == that.hashCode) && Arrays.equals(data, that.data);
    }

    @Override
    public int hashCode() {
        int hashCode;
        // Zero marks "not computed yet", so an array whose hash really is 0 is rehashed on every
        // call.
        if (this.hashCode != 0) {
            hashCode = this.hashCode;
        } else {
            this.hashCode = hashCode = Arrays.hashCode(data);
        }
        return hashCode;
    }
}
