/*
 * The contract for writing media: open a stream, then commit it with whether the write succeeded.
 */
package app.output;

import java.io.FileNotFoundException;
import java.io.OutputStream;

public interface OutputTarget {
    OutputStream createOutputStream() throws FileNotFoundException;
    void commit(OutputStream outputStream, boolean successful);
}
