/*
 * Checks the conversion between a UUID and a 16-byte array in both directions, and that arrays of
 * any other length are refused.
 */
package com._1c.dmf.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.UUID;

import org.junit.jupiter.api.Test;

class ReferenceIdHelperTest {

    @Test
    void convertsUuidToLayoutAndBack() {
        UUID uuid = UUID.fromString("00112233-4455-6677-8899-aabbccddeeff");
        // The expected layout puts the UUID's last eight bytes first, then the groups 6677, 4455
        // and 00112233, each keeping its own byte order.
        byte[] layout = {
                (byte)0x88, (byte)0x99, (byte)0xAA, (byte)0xBB, (byte)0xCC, (byte)0xDD, (byte)0xEE, (byte)0xFF,
                0x66, 0x77, 0x44, 0x55, 0x00, 0x11, 0x22, 0x33};
        assertArrayEquals(layout, ReferenceIdHelper.referenceIdToByteArray(uuid));
        assertEquals(uuid, ReferenceIdHelper.byteArrayToReferenceId(layout));
    }

    @Test
    void refusesWrongLength() {
        assertThrows(IllegalArgumentException.class, () -> ReferenceIdHelper.byteArrayToReferenceId(new byte[3]));
    }
}
