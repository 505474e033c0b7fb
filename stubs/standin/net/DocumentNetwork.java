// Stand-in network for the web services the app calls (weather providers, geocoders, time zone,
// air quality, elevation, astronomy, the config document, the store page), none of which can be
// reached here. Installed once per JVM as the URL handler for http and https, it answers every
// request from a folder of documents: <folder>/<host>/<path> is the document, and a file named
// <path>?<query>, or <path>? with the query's leading parameters, wins over it; a host with no
// folder gets <folder>/default.
package standin.net;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class DocumentNetwork {
    private static volatile File folder;
    private static boolean installed;

    private DocumentNetwork() {
    }

    /** Answers from the given folder from now on; the handler is set on the first call. */
    public static synchronized void install(File documents) {
        folder = documents;
        // URL takes one factory per JVM and throws on a second; later calls only switch the
        // folder.
        if (!installed) {
            URL.setURLStreamHandlerFactory(protocol ->
                    protocol.equals("http") || protocol.equals("https") ? new Handler() : null);
            installed = true;
        }
    }

    static File find(URL url) {
        File host = new File(folder, url.getHost());
        if (!host.isDirectory()) {
            return new File(folder, "default");
        }
        String path = url.getPath().replaceAll("^/+", "");
        File plain = path.isEmpty() ? new File(host, "index") : new File(host, path);
        if (plain.isDirectory()) {
            plain = new File(plain, "index");
        }
        if (url.getQuery() != null) {
            String query = url.getQuery();
            for (int end = query.length(); end > 0; end = query.lastIndexOf('&', end - 1)) {
                File withQuery = new File(plain.getPath() + "?" + query.substring(0, end));
                if (withQuery.isFile()) {
                    return withQuery;
                }
            }
        }
        return plain;
    }

    static final class Handler extends URLStreamHandler {
        @Override
        protected URLConnection openConnection(URL url) {
            return new Connection(url);
        }

        @Override
        protected URLConnection openConnection(URL url, Proxy proxy) {
            return new Connection(url);
        }
    }

    static final class Connection extends HttpURLConnection {
        private byte[] body;

        Connection(URL url) {
            super(url);
        }

        @Override
        public void connect() throws IOException {
            if (body == null) {
                File document = find(url);
                body = document.isFile() ? Files.readAllBytes(document.toPath()) : new byte[0];
                responseCode = document.isFile() ? HTTP_OK : HTTP_NOT_FOUND;
                responseMessage = document.isFile() ? "OK" : "Not Found";
                connected = true;
            }
        }

        @Override
        public int getResponseCode() throws IOException {
            connect();
            return responseCode;
        }

        @Override
        public InputStream getInputStream() throws IOException {
            connect();
            if (responseCode != HTTP_OK) {
                throw new java.io.FileNotFoundException(url.toString());
            }
            return new ByteArrayInputStream(body);
        }

        @Override
        public InputStream getErrorStream() {
            return connected && responseCode != HTTP_OK ? new ByteArrayInputStream(body) : null;
        }

        @Override
        public String getContentType() {
            // Always HTML, whatever the document holds, unlike a real server's own type.
            return "text/html; charset=UTF-8";
        }

        @Override
        public String getHeaderFieldKey(int n) {
            // Content-Type is the only header exposed.
            return n == 0 ? "Content-Type" : null;
        }

        @Override
        public String getHeaderField(int n) {
            return n == 0 ? getContentType() : null;
        }

        @Override
        public String getHeaderField(String name) {
            return "Content-Type".equalsIgnoreCase(name) ? getContentType() : null;
        }

        @Override
        public Map<String, List<String>> getHeaderFields() {
            return Collections.singletonMap("Content-Type", Collections.singletonList(getContentType()));
        }

        @Override
        public void disconnect() {
        }

        @Override
        public boolean usingProxy() {
            return false;
        }
    }
}
