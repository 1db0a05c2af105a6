/*
 * A byte store that is appended through an output stream, read back through an input stream
 * positioned by seek, and closed to release what backs it.
 */
package com._1c.dmf.common.collect;

import java.io.InputStream;
import java.io.OutputStream;

interface IRandomAccessByteRepository extends AutoCloseable
{
    long approximateDataSize();

    void seek(long pos);

    long getPointer();

    InputStream getInputStream();

    OutputStream getOutputStream();

    void writeContentTo(OutputStream out);

    @Override
    void close();
}
