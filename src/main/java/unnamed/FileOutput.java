package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/** An output stream writing into a random access file from its current position; closing it closes the file. */
public class FileOutput extends OutputStream {

    private final RandomAccessFile file;

    public FileOutput(RandomAccessFile file) {
        this.file = file;
    }

    @Override
    public void write(int b) throws IOException {
        file.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        file.write(b, off, len);
    }

    @Override
    public void close() throws IOException {
        file.close();
    }
}
