/*
 * Reads values in the tagged format DataOutputImpl writes: a two-byte char tag, then an int length
 * and bytes for strings and byte arrays, the int for integers, an int length and a Java
 * serialization stream for other objects, and nothing for null.
 */
package com._1c.dmf.common.collect;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.nio.charset.StandardCharsets;

public final class DataInputImpl extends DataInputStream implements IDataInput {

    private byte[] objectBuf = new byte[128];

    public DataInputImpl(InputStream in) {
        super(in);
    }

    @Override
    public Object readObject() throws IOException {
        char type = readChar();
        if (type == 's') {
            int l = readInt();
            byte[] bs = new byte[l];
            readFully(bs);
            return new String(bs, StandardCharsets.UTF_8);
        } else if (type == 'i') {
            return readInt();
        } else if (type == 'b') {
            int l = readInt();
            byte[] bs = new byte[l];
            readFully(bs, 0, l);
            return bs;
        } else if (type == 'o') {
            int l = readInt();
            // The object buffer is reused across calls and grown only for a longer record, since
            // its bytes are needed only until readObject returns.
            if (objectBuf.length < l)
                objectBuf = new byte[l];
            readFully(objectBuf, 0, l);
            try {
                return new ObjectInputStream(new ByteArrayInputStream(objectBuf, 0, l)).readObject();
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        } else if (type == 'n') {
            return null;
        }

        // Any other tag fails with an unchecked exception.
        throw new RuntimeException(String.format("Unable to deserialize %c", type));
    }
}
