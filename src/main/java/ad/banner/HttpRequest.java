package ad.banner;

import com.dravarex.monster.utility.ServerUrl;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A GET request: run() fetches url (through the server setting) with the timeout, reads a 2xx body
 * through responseSerializer and hands the status and body (null when not read) to listener.
 */
public class HttpRequest<T> extends HttpRequestBase {
    public static final String TAG = "HttpRequest";

    public Serializer<T> responseSerializer;
    public Listener<T> listener;

    @Override
    public final void run() {
        HttpResponse response = new HttpResponse();
        T body = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(ServerUrl.rewrite(url)).openConnection();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            response.statusCode = connection.getResponseCode();
            if (response.statusCode >= 200 && response.statusCode < 300) {
                InputStream in = connection.getInputStream();
                try {
                    body = responseSerializer.read(in);
                } finally {
                    in.close();
                }
            }
        } catch (IOException e) {
            Log2.logError(3, TAG, "Request failed for url " + url + ": " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (listener != null) {
            listener.onResponse(this, response, body);
        }
    }

    public interface Serializer<T> {
        T read(InputStream in) throws IOException;
    }

    /**
     * Gets the status (0 when no response came) and the body (null unless a 2xx body was read).
     */
    public interface Listener<T> {
        void onResponse(HttpRequest<T> request, HttpResponse response, T body);
    }
}
