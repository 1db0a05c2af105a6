/*
 * Writes a value with a type tag so DataInputImpl can read it back; writing "ab" gives tag 's' (2
 * bytes), length 2 (4 bytes) and two UTF-8 bytes.
 */
package com._1c.dmf.common.collect;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;

public final class DataOutputImpl extends DataOutputStream implements IDataOutput {

    private final ByteArrayOutputStream objectBuf = new ByteArrayOutputStream();

    public DataOutputImpl(OutputStream out) {
        super(out);
    }

    @Override
    public void writeObject(Object o) throws IOException {
        // Branch order matters: String, Integer and byte[] are all Serializable, so they must be
        // tested before the Java-serialization branch to keep their compact encoding.
        if (o instanceof String) {
            writeChar('s');
            byte[] bytes = ((String)o).getBytes(StandardCharsets.UTF_8);
            writeInt(bytes.length);
            write(bytes);
        } else if (o instanceof Integer) {
            writeChar('i');
            writeInt((Integer)o);
        } else if (o instanceof byte[]) {
            writeChar('b');
            writeInt(((byte[])o).length);
            write((byte[])o);
        } else if (o instanceof Serializable) {
            writeChar('o');
            // The object is serialized into a buffer first so its length can be written ahead of
            // the bytes; a new ObjectOutputStream per value gives each record its own stream
            // header.
            objectBuf.reset();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(objectBuf);
            objectOutputStream.writeObject(o);
            objectOutputStream.flush();
            writeInt(objectBuf.size());
            objectBuf.writeTo(out);
        } else if (o == null) {
            // null fails every instanceof test above, so it only reaches this branch.
            writeChar('n');
        } else {
            throw new RuntimeException(String.format("Unable to serialize %s", o.getClass().getSimpleName()));
        }
    }
}
