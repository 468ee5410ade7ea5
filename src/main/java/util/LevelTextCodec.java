package util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the text of a level sent to the game (e.g. from a decompressing stream).
 */
public final class LevelTextCodec {

    private LevelTextCodec() {
    }

    /**
     * Reads the stream to its end as UTF-8 text and closes it.
     */
    public static String readText(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            // Decoding once from all the bytes keeps a multi-byte UTF-8 character whole when a
            // 4096-byte read splits it.
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // Closed even when a read throws.
            in.close();
        }
    }
}
