/*
 * Writes values of one type to an IDataOutput and reads them back from an IDataInput.
 */
package com._1c.dmf.common.collect;

import java.io.IOException;

public interface IDataSerializer<T>
{
    void serialize(IDataOutput output, T value) throws IOException;

    T deserialize(IDataInput input) throws IOException;
}
