/*
 * Serializer for arbitrary values that delegates both directions to the stream's own tagged
 * writeObject and readObject format.
 */
package com._1c.dmf.common.collect;

import java.io.IOException;

public final class DefaultDataSerializer implements IDataSerializer<Object> {

    public DefaultDataSerializer() {
    }

    @Override
    public void serialize(IDataOutput dataOutput, Object value) throws IOException {
        dataOutput.writeObject(value);
    }

    @Override
    public Object deserialize(IDataInput dataInput) throws IOException {
        return dataInput.readObject();
    }
}
