/*
 * A DataOutput that can also write a whole object in one call.
 */
package com._1c.dmf.common.collect;

import java.io.DataOutput;
import java.io.IOException;

public interface IDataOutput extends DataOutput
{
    void writeObject(Object obj) throws IOException;
}
