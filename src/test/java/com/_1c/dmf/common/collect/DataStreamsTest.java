/*
 * Checks that values written through DefaultDataSerializer into DataOutputImpl come back, in the
 * same order, through DataInputImpl. It also checks that a value with no supported form and bytes
 * with an unknown tag both throw.
 */
package com._1c.dmf.common.collect;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class DataStreamsTest {

    @Test
    void everyTagRoundTrips() throws IOException {
        // The list is longer than the reader's first object buffer; the UUID after it is shorter.
        List<String> longObject = Lists.newArrayList(Strings.repeat("x", 200));
        UUID shortObject = UUID.randomUUID();
        DefaultDataSerializer serializer = new DefaultDataSerializer();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputImpl output = new DataOutputImpl(bytes);
        // The cases cover a non-ASCII string, a negative int, a byte array holding a byte above
        // 0x7F, a list, a UUID and null. They are written back to back into one stream.
        for (Object value : new Object[]{"строка", -7, new byte[]{1, (byte)0xFF}, longObject, shortObject, null})
            serializer.serialize(output, value);

        // Reads must follow the write order, because each value is read from where the previous
        // one ended.
        DataInputImpl input = new DataInputImpl(new ByteArrayInputStream(bytes.toByteArray()));
        assertEquals("строка", serializer.deserialize(input));
        assertEquals(-7, serializer.deserialize(input));
        // A byte array comes back as a new array, so its content is compared with
        // assertArrayEquals.
        assertArrayEquals(new byte[]{1, (byte)0xFF}, (byte[])serializer.deserialize(input));
        assertEquals(longObject, serializer.deserialize(input));
        assertEquals(shortObject, serializer.deserialize(input));
        assertNull(serializer.deserialize(input));
    }

    @Test
    void refusesUnknownValuesAndTags() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputImpl output = new DataOutputImpl(bytes);
        // writeObject throws RuntimeException for a plain Object.
        assertThrows(RuntimeException.class, () -> output.writeObject(new Object()));

        // These bytes are written raw, with no tag that readObject knows, so the read below
        // throws.
        output.writeChar('x');
        DataInputImpl input = new DataInputImpl(new ByteArrayInputStream(bytes.toByteArray()));
        assertThrows(RuntimeException.class, input::readObject);
    }
}
