/*
 * Part of the stand-ins for the outside servers that the module talks to (the asset server, the
 * identity server, the terms server), none of which can be had here. A small HTTP/1.1 server on
 * this machine's loopback address, one request per connection, on the port the caller picks (0 for
 * any free one). Each stand-in supplies the handler.
 */
package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class LoopbackHttpServer implements Closeable {

    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    public static final class Request {
        public String method;
        public String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        /** Header names in lower case. */
        public final Map<String, String> headers = new LinkedHashMap<>();
        public String body = "";

        /** The form fields of a url-encoded body. */
        public Map<String, String> form() {
            return parsePairs(body);
        }
    }

    public static final class Response {
        public final int code;
        public final String contentType;
        public final byte[] body;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Response(int code, String contentType, String body) {
            this.code = code;
            this.contentType = contentType;
            this.body = body.getBytes(StandardCharsets.UTF_8);
        }

        public static Response json(int code, String json) {
            return new Response(code, "application/json;charset=UTF-8", json);
        }

        public Response header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    private final ServerSocket serverSocket;
    private final Handler handler;

    public LoopbackHttpServer(int port, Handler handler) throws IOException {
        this.handler = handler;
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, getClass().getSimpleName());
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** The server's root, ending in a slash. */
    public String url() {
        return "http://" + serverSocket.getInetAddress().getHostAddress() + ":" + getPort() + "/";
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread worker = new Thread(() -> serve(socket));
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            Request request = new Request();
            String[] start = readLine(in).split(" ");
            request.method = start[0];
            String target = start.length > 1 ? start[1] : "/";
            int q = target.indexOf('?');
            request.path = q < 0 ? target : target.substring(0, q);
            if (q >= 0) {
                request.query.putAll(parsePairs(target.substring(q + 1)));
            }
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    // A repeated header keeps only its last value rather than being combined, and
                    // a line with no colon is dropped.
                    request.headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
                }
            }
            // The body is read only by Content-Length, and a missing header counts as zero, so a
            // chunked request body is not decoded as HTTP/1.1 requires of servers; it is left
            // unread and the handler sees an empty body.
            int length = Integer.parseInt(request.headers.getOrDefault("content-length", "0"));
            byte[] body = new byte[length];
            for (int read = 0; read < length; ) {
                int n = in.read(body, read, length - read);
                if (n < 0) break;
                read += n;
            }
            request.body = new String(body, StandardCharsets.UTF_8);
            Response response;
            try {
                response = handler.handle(request);
            } catch (Exception e) {
                response = new Response(500, "text/plain", String.valueOf(e));
            }
            // The reason phrase is only "OK" below 400 and "Error" from 400 up, not the standard
            // phrase for each status code. Every reply closes the connection, so keep-alive is
            // never used.
            StringBuilder head = new StringBuilder("HTTP/1.1 ").append(response.code).append(' ')
                    .append(response.code < 400 ? "OK" : "Error").append("\r\n")
                    .append("Content-Type: ").append(response.contentType).append("\r\n")
                    .append("Content-Length: ").append(response.body.length).append("\r\n")
                    .append("Connection: close\r\n");
            for (Map.Entry<String, String> h : response.headers.entrySet()) {
                head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
            }
            OutputStream out = s.getOutputStream();
            out.write(head.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
            out.write(response.body);
            out.flush();
        } catch (IOException | RuntimeException e) {
            // the peer went away: nothing to answer
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
            if (c != '\r') line.write(c);
        }
        return line.toString("UTF-8");
    }

    static Map<String, String> parsePairs(String text) {
        Map<String, String> pairs = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            try {
                pairs.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return pairs;
    }
}
