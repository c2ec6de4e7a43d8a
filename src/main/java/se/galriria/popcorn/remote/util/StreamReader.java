/*
 * Reads an input stream fully into a String, leaving the closing of the stream to the caller.
 */
package se.galriria.popcorn.remote.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StreamReader {

    private StreamReader() { }

    /**
     * Reads the stream to its end as UTF-8, the encoding the feed is parsed with.
     */
    public static String readString(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = inputStream.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        // Decoding once at the end keeps a multi-byte character that spans two reads intact.
        return out.toString("UTF-8");
    }
}
