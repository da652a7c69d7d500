package ValnoNia;

import java.io.InputStream;

/**
 * Reads the answer to a GET of a path below the service URL.
 */
public interface ResponseReader
{
    /**
     * The path appended below the service URL for the GET this reader consumes.
     */
    String getRequestPath();

    void read(InputStream in, String contentType) throws Exception;
}
