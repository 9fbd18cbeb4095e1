// Part of the stand-in store server: the listening socket in front of the JDK HttpServer.
package storeserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;

/**
 * Takes each connection, percent-encodes what java.net.URI would reject in the request target (raw spaces,
 * stray '%', '|', ...) and relays one request per connection to the HttpServer behind it.
 */
final class FrontDoor {
    private final ServerSocket socket;
    private final int backendPort;
    private final ExecutorService executor;

    FrontDoor(int port, int backendPort, ExecutorService executor) throws IOException {
        this.socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        this.backendPort = backendPort;
        this.executor = executor;
        Thread acceptor = new Thread(this::acceptLoop, "store-server-accept");
        acceptor.start();
    }

    int port() {
        return socket.getLocalPort();
    }

    void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
            // Already closed.
        }
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                executor.execute(() -> relay(client));
            } catch (IOException | java.util.concurrent.RejectedExecutionException e) {
                if (socket.isClosed()) {
                    return;
                }
            }
        }
    }

    private void relay(Socket client) {
        try (Socket c = client; Socket backend = new Socket("127.0.0.1", backendPort)) {
            InputStream cin = c.getInputStream();
            String head = readHead(cin);
            if (head == null) {
                return;
            }
            OutputStream bout = backend.getOutputStream();
            bout.write(fixHead(head, "\r\nConnection: close").getBytes(StandardCharsets.ISO_8859_1));
            bout.flush();
            // The request body (if any) follows the head unchanged; HttpServer reads what it needs.
            executor.execute(() -> pipe(cin, bout));
            InputStream bin = backend.getInputStream();
            String replyHead = readHead(bin);
            if (replyHead == null) {
                return;
            }
            OutputStream cout = c.getOutputStream();
            cout.write(withoutConnection(replyHead, "\r\nConnection: close").getBytes(StandardCharsets.ISO_8859_1));
            bin.transferTo(cout);
            cout.flush();
        } catch (IOException ignored) {
            // The client or the backend went away; nothing to answer.
        }
    }

    private static void pipe(InputStream in, OutputStream out) {
        try {
            in.transferTo(out);
        } catch (IOException ignored) {
            // Either side closed after the reply.
        }
    }

    /** Reads bytes up to and including the blank line, as ISO-8859-1; null at end of stream. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int b, state = 0;
        while ((b = in.read()) != -1) {
            buf.write(b);
            state = (b == '\r' && state % 2 == 0) ? state + 1 : (b == '\n' && state % 2 == 1) ? state + 1 : 0;
            if (state == 4) {
                return buf.toString(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }

    /** Repairs the request target (between the first space and the last " HTTP/") and sets Connection. */
    private static String fixHead(String head, String connection) {
        int eol = head.indexOf("\r\n");
        String line = head.substring(0, eol);
        int first = line.indexOf(' '), last = line.lastIndexOf(" HTTP/");
        if (first > 0 && last > first) {
            line = line.substring(0, first + 1) + escape(line.substring(first + 1, last)) + line.substring(last);
        }
        return withoutConnection(line + head.substring(eol), connection);
    }

    private static String withoutConnection(String head, String connection) {
        String[] lines = head.split("\r\n");
        StringBuilder sb = new StringBuilder(lines[0]);
        for (int i = 1; i < lines.length; i++) {
            if (!lines[i].isEmpty() && !lines[i].toLowerCase(java.util.Locale.ROOT).startsWith("connection:")) {
                sb.append("\r\n").append(lines[i]);
            }
        }
        return sb.append(connection).append("\r\n\r\n").toString();
    }

    private static String escape(String target) {
        byte[] bytes = target.getBytes(StandardCharsets.ISO_8859_1);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            int ch = bytes[i] & 0xff;
            boolean validEscape = ch == '%' && i + 2 < bytes.length && Character.digit(bytes[i + 1], 16) >= 0
                    && Character.digit(bytes[i + 2], 16) >= 0;
            if (validEscape || (ch > 32 && ch < 127 && ch != '%' && "\"<>\\^`{|}".indexOf(ch) < 0)) {
                sb.append((char) ch);
            } else {
                sb.append('%').append(String.format("%02X", ch));
            }
        }
        return sb.toString();
    }
}
