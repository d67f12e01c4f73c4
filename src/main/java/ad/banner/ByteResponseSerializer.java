/*
 * Reads a response stream fully into a byte array; HttpRequest uses it as a body serializer.
 */
package ad.banner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ByteResponseSerializer implements HttpRequest.Serializer<byte[]> {
    @Override
    public final byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // Copies in 8 KiB chunks until read returns -1, writing only the n bytes actually read
        // each time.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
