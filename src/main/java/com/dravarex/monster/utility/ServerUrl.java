package com.dravarex.monster.utility;

import java.net.URI;

/**
 * The server setting: with the system property {@code server.url} set (e.g. http://127.0.0.1:8080),
 * every http(s) URL to another host goes to {server.url}/HOST/PATH?QUERY. Unset, nothing changes.
 */
public final class ServerUrl {

    private ServerUrl() {
    }

    public static String rewrite(String url) {
        String server = System.getProperty("server.url");
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        int scheme = url.indexOf("://");
        if (scheme < 0 || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        String rest = url.substring(scheme + 3);
        String host;
        try {
            host = URI.create(url).getHost();
        } catch (IllegalArgumentException e) {
            host = null;
        }
        if (host == null) {
            int end = rest.indexOf('/');
            host = end < 0 ? rest : rest.substring(0, end);
        }
        if ("127.0.0.1".equals(host) || "localhost".equals(host)) {
            return url;
        }
        return server + "/" + encodeNonAscii(rest);
    }

    /**
     * Raw non-ASCII characters (sent unencoded by the app's query strings) as UTF-8 escapes.
     */
    private static String encodeNonAscii(String s) {
        StringBuilder out = new StringBuilder();
        for (byte b : s.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
            out.append(b < 0 ? String.format("%%%02X", b & 0xff) : String.valueOf((char) b));
        }
        return out.toString();
    }
}
