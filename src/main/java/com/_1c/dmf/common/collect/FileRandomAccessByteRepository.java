/*
 * Keeps a growing byte sequence in a temporary file, which is deleted when the repository closes,
 * and exposes it through one appending output stream and one seekable input stream. Both streams
 * buffer in memory and share a single RandomAccessFile and the cached position filePos, so every
 * file access goes through fileSeek and then advances filePos by the bytes moved. Flushed writes
 * always land at fileLength, while reads start wherever seek placed them. A reader must flush the
 * output stream first, or bytes still in its buffer are not in the file yet.
 */
package com._1c.dmf.common.collect;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

final class FileRandomAccessByteRepository implements IRandomAccessByteRepository
{
    /**
     * Single file handle shared by both streams; its anonymous subclass deletes the temporary file
     * after closing it.
     */
    private final RandomAccessFile file;

    private final FileInputStreamWithBuffer in;

    private final FileOutputStreamWithBuffer out;

    /**
     * Cached pointer of the file handle, which lets fileSeek skip redundant seeks; any code that
     * reads or writes the file must add the byte count here to keep it true.
     */
    private long filePos;

    /**
     * Bytes already flushed to the file; output is appended here, and approximateDataSize reports
     * only this, so buffered bytes are not counted.
     */
    private long fileLength;

    FileRandomAccessByteRepository()
    {
        try
        {
            // An IOException while creating or opening the file is rethrown unchecked, so
            // construction fails instead of producing an object without a file.
            File temporaryFile = File.createTempFile("storage_", ".tmp");
            this.file = new RandomAccessFile(temporaryFile, "rw") {
                @Override
                public void close() throws IOException
                {
                    super.close();
                    // Runs after super.close, so the file is deleted only once the handle is
                    // released.
                    temporaryFile.delete();
                }};

        } catch (IOException e)
        {
            throw new RuntimeException(e);
        }
        this.filePos = 0;
        this.fileLength = 0;
        this.in = new FileInputStreamWithBuffer();
        this.out = new FileOutputStreamWithBuffer();
    }

    @Override
    public long approximateDataSize()
    {
        return fileLength;
    }

    @Override
    public void seek(long pos)
    {
        try
        {
            // Moves only the read position; writes always append at the end and are unaffected.
            in.seek(pos);
        } catch (IOException e)
        {
            throw new RuntimeException(e);
        }
    }

    @Override
    public long getPointer()
    {
        // Offset the next written byte will get, which is flushed length plus bytes still
        // buffered, so a caller can record where a value starts before writing it.
        return out.getFilePointer();
    }

    @Override
    public InputStream getInputStream()
    {
        return in;
    }

    @Override
    public OutputStream getOutputStream()
    {
        return out;
    }

    @Override
    public void writeContentTo(OutputStream out)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void close()
    {
        try
        {
            this.file.close();
        } catch (IOException e)
        {
            throw new RuntimeException(e);
        }
    }

    private void fileSeek(long pos) throws IOException
    {
        // Skips the system seek when the cached position already matches, as with consecutive
        // flushes that each leave filePos at fileLength.
        if (this.filePos != pos)
        {
            file.seek(pos);
            filePos = pos;
        }
    }

    /**
     * Collects appended bytes in memory, 32 KiB initially, and writes them to the end of the file
     * in one call when the buffer would fill or flush is called.
     */
    private final class FileOutputStreamWithBuffer extends ByteArrayOutputStream
    {
        private static final int INITIAL_BUFFER_SIZE = 32 * 1024;

        private FileOutputStreamWithBuffer()
        {
            super(INITIAL_BUFFER_SIZE);
        }

        @Override
        public void write(byte[] b, int off, int len)
        {
            validateWrite(len);
            super.write(b, off, len);
        }

        @Override
        public void write(int b)
        {
            validateWrite(1);
            super.write(b);
        }

        @Override
        public void flush() throws IOException
        {
            if (count > 0)
            {
                // Seeks to the end explicitly because the input stream may have moved the shared
                // file pointer.
                fileSeek(fileLength);
                file.write(buf, 0, count);
                fileLength += count;
                filePos += count;
                // Empties the buffer so count again means only unflushed bytes, which
                // getFilePointer relies on.
                reset();
            }
        }

        private long getFilePointer()
        {
            return fileLength + count;
        }

        private void validateWrite(int len)
        {
            // With 32760 of 32768 bytes buffered, writing 8 gives 32768 >= 32768 and flushes
            // first; a single write longer than the buffer is still accepted and grows the array.
            if (count + len >= buf.length)
            {
                try
                {
                    flush();
                } catch (IOException e)
                {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * Holds a window of file bytes starting at file offset currentPos; pos indexes the next unread
     * byte in buf and count marks how many bytes of buf are valid.
     */
    private final class FileInputStreamWithBuffer extends ByteArrayInputStream
    {
        /**
         * Starts at -512 so the first seek never hits the window: the constructor leaves count at
         * 256, and for pos 0 the test -512 < 0 && 0 < -256 fails, so the data is loaded from the
         * file.
         */
        private long currentPos = -1 * INITIAL_BUFFER_SIZE * 2;

        private static final int INITIAL_BUFFER_SIZE = 256;

        private FileInputStreamWithBuffer()
        {
            super(new byte[INITIAL_BUFFER_SIZE]);
        }

        @Override
        public int read()
        {
            try
            {
                // EOFException from a refill is wrapped unchecked; SerializedStorage's iterator
                // checks the cause to detect the end of data.
                validateRead(1);
            } catch (IOException e)
            {
                throw new RuntimeException(e);
            }
            return super.read();
        }

        @Override
        public int read(byte[] b, int off, int len)
        {
            try
            {
                validateRead(len);
            } catch (IOException e)
            {
                throw new RuntimeException(e);
            }
            return super.read(b, off, len);
        }

        private void validateRead(int len) throws IOException
        {
            // Refills only when fewer than len bytes remain after pos; the unread tail is moved to
            // the front of buf and the file is read right after it.
            if (pos + len > count)
            {
                int length = count - pos;
                if (len > buf.length)
                {
                    int newLength;
                    // Doubles the capacity until it holds len, e.g. 256 with len 600 becomes 512,
                    // then 1024.
                    for (newLength = buf.length; newLength < len; newLength *= 2) {}
                    byte[] newBuf = new byte[newLength];
                    System.arraycopy(buf, pos, newBuf, 0, length);
                    buf = newBuf;
                } else
                {
                    System.arraycopy(buf, pos, buf, 0, count - pos);
                }
                // Moves the window start to the first unread byte, so currentPos + length is the
                // file offset just past the kept tail.
                currentPos += pos;
                count = length;
                fileSeek(currentPos + length);
                int bytesRead = file.read(buf, count, buf.length - count);
                // -1 means the file holds nothing past the kept tail.
                if (bytesRead == -1)
                    throw new EOFException();
                count += bytesRead;
                filePos += bytesRead;
                pos = 0;
                // Thrown when the file ends before len bytes are available; the loaded bytes stay
                // in the window.
                if (len > count)
                    throw new EOFException();
            }
        }

        void seek(long pos) throws IOException
        {
            // Inside the current window only pos moves; otherwise the window is reloaded from the
            // file starting at pos.
            if (currentPos < pos && pos < currentPos + count)
            {
                this.pos = (int)(pos - currentPos);
            } else
            {
                this.pos = 0;
                fileSeek(pos);
                count = file.read(buf);
                // At end of file the window becomes empty, so the next read triggers a refill and
                // an EOFException.
                if (count == -1)
                    count = 0;
                filePos += count;
                currentPos = pos;
            }
        }
    }

}
