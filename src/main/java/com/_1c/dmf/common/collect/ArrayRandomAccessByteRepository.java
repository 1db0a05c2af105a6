/*
 * Keeps repository bytes in memory: writes go to a growable byte array, and an input stream reads
 * that same array. After every write the input stream is re-pointed at the current buffer and
 * length, so written bytes become readable at once.
 */
package com._1c.dmf.common.collect;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class ArrayRandomAccessByteRepository implements IRandomAccessByteRepository {
    private final BufInputStream in;
    private final BufOutputStream out;

    ArrayRandomAccessByteRepository(int initialSize) {
        out = new BufOutputStream(initialSize);
        in = new BufInputStream(out.getBuf());
        // The input stream's constructor sets its readable length to the whole initial buffer;
        // this resets it to the zero bytes written so far.
        changeInput();
    }

    private void changeInput() {
        // Must follow every write, since ByteArrayOutputStream replaces its buffer when it grows
        // and the reader would otherwise see a stale array.
        in.updateBuf(out.getBuf(), out.getPointer());
    }

    @Override
    public long approximateDataSize() {
        return out.getPointer();
    }

    @Override
    public void seek(long pos) {
        // Moves only the read position; writes always append after the last byte.
        in.seek((int)pos);
    }

    @Override
    public long getPointer() {
        return out.getPointer();
    }

    @Override
    public InputStream getInputStream() {
        return in;
    }

    @Override
    public OutputStream getOutputStream() {
        return out;
    }

    @Override
    public void writeContentTo(OutputStream out) {
        try {
            out.write(this.out.getBuf(), 0, this.out.getPointer());
        } catch (IOException e) {
            // An IOException from the target stream is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void close() {
    }

    private final class BufOutputStream extends ByteArrayOutputStream {
        public BufOutputStream(int initialSize) {
            super(initialSize);
        }

        @Override
        public void write(int b) {
            super.write(b);
            changeInput();
        }

        @Override
        public void write(byte[] b, int off, int len) {
            super.write(b, off, len);
            changeInput();
        }

        public byte[] getBuf() {
            return buf;
        }

        public int getPointer() {
            return count;
        }
    }

    private static final class BufInputStream extends ByteArrayInputStream {
        public BufInputStream(byte[] buf) {
            super(buf);
        }

        public void updateBuf(byte[] buf, int count) {
            this.buf = buf;
            this.count = count;
        }

        public void seek(int pos) {
            this.pos = pos;
        }
    }
}
