/*
 * Converts a UUID to a 16-byte array and back. The least significant 64 bits come first,
 * big-endian; the most significant 64 bits follow with their four-, two- and two-byte groups in
 * reversed order.
 */
package com._1c.dmf.common;

import com.google.common.base.Preconditions;

import java.nio.ByteBuffer;
import java.util.UUID;

public final class ReferenceIdHelper {

    public static final int REFERENCE_ID_BYTE_ARRAY_LENGTH = 16;

    private ReferenceIdHelper() {
    }

    public static byte[] referenceIdToByteArray(UUID value) {
        Preconditions.checkNotNull(value, "value must not be null");
        ByteBuffer uuid = ByteBuffer.allocate(REFERENCE_ID_BYTE_ARRAY_LENGTH);
        // With the high half as bytes m0..m7, positions 8 to 15 receive m6 m7 m4 m5 m0 m1 m2 m3.
        byte[] data123 = ByteBuffer.allocate(Long.BYTES).putLong(value.getMostSignificantBits()).array();
        uuid.putLong(value.getLeastSignificantBits());
        uuid.put(data123[6]);
        uuid.put(data123[7]);
        uuid.put(data123[4]);
        uuid.put(data123[5]);
        uuid.put(data123[0]);
        uuid.put(data123[1]);
        uuid.put(data123[2]);
        uuid.put(data123[3]);
        return uuid.array();
    }

    public static UUID byteArrayToReferenceId(byte[] bytes) {
        Preconditions.checkNotNull(bytes, "value must not be null");
        Preconditions.checkArgument(bytes.length == REFERENCE_ID_BYTE_ARRAY_LENGTH, "Length of bytes must be %s, but it is %s",
                REFERENCE_ID_BYTE_ARRAY_LENGTH, bytes.length);

        // Undoes the reordering: positions 12-15, 10-11 and 8-9 rebuild m0..m7, while bytes 0-7
        // are read back directly as the low half.
        byte[] data123 = new byte[]{
                bytes[12], bytes[13], bytes[14], bytes[15],
                bytes[10], bytes[11],
                bytes[8], bytes[9]
        };
        return new UUID(ByteBuffer.wrap(data123).getLong(), ByteBuffer.wrap(bytes).getLong());
    }
}
