/*
 * A DataInput that can also read a whole object in one call.
 */
package com._1c.dmf.common.collect;

import java.io.DataInput;
import java.io.IOException;

public interface IDataInput extends DataInput
{
    Object readObject() throws IOException;
}
