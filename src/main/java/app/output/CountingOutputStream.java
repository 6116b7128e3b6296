/*
 * Wraps another stream and passes every write, flush and close through, adding up the bytes
 * written so getCount reports the total.
 */
package app.output;

import java.io.IOException;
import java.io.OutputStream;

public class CountingOutputStream extends OutputStream {

    private long count;
    private OutputStream out;

    public CountingOutputStream(OutputStream out) {
        this.out = out;
    }

    public long getCount() {
        return count;
    }


    @Override
    public void close() throws IOException {
        out.close();
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
        ++count;
    }

    @Override
    public void write(byte[] b) throws IOException {
        out.write(b);
        // A null array goes to the wrapped stream as is; the count grows only after that write
        // returns.
        if (null != b) {
            count += b.length;
        }
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
        // Adds len, not the array length, and only once the wrapped write has succeeded.
        count += len;
    }
}
