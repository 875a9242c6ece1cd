/*
 * Tests of WebLogger's static post and address settings, against a LogReceiver or a bare loopback
 * socket. The port setting is shared by all tests. Each new LogReceiver sets the port anew, while
 * the address test restores the other three settings itself.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class WebLoggerTest {

    @Test
    public void postIsTrueOnlyWhenTheServerAnswers200() throws Exception {
        try (LogReceiver receiver = new LogReceiver()) {
            assertTrue(WebLogger.post("{}"));
            receiver.status = 201;
            // Any status other than 200, here 201, makes post give false.
            assertFalse(WebLogger.post("{}"));
        }
        // The receiver is closed: nothing listens on its port any more.
        assertFalse(WebLogger.post("{}"));
    }

    @Test
    public void postClosesItsConnection() throws Exception {
        try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            WebLogger.setPort(listener.getLocalPort());
            // post runs in its own thread because it waits for the answer, which this thread
            // writes only after reading the request.
            new Thread(() -> WebLogger.post("{}")).start();
            try (Socket connection = listener.accept()) {
                connection.setSoTimeout(5000);
                InputStream in = connection.getInputStream();
                StringBuilder request = new StringBuilder();
                int c;
                // Bytes are read one at a time until the blank line after the headers is followed
                // by the body {}, or until the stream ends.
                while (!request.toString().endsWith("\r\n\r\n{}") && (c = in.read()) != -1) {
                    request.append((char) c);
                }
                connection.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                // The client ends the connection once the post is done; a timeout fails the test.
                assertEquals(-1, in.read());
            }
        }
    }

    @Test
    public void addressFollowsTheSetters() {
        try {
            WebLogger.getAddress();
            WebLogger.setPort(8080);
            assertEquals("http://127.0.0.1:8080/log/", WebLogger.getAddress());
            WebLogger.setServer("localhost");
            assertEquals("http://localhost:8080/log/", WebLogger.getAddress());
            WebLogger.setEndPoint("events");
            assertEquals("http://localhost:8080/events/", WebLogger.getAddress());
            WebLogger.setProtocol("https");
            assertEquals("https://localhost:8080/events/", WebLogger.getAddress());
        } finally {
            WebLogger.setProtocol("http");
            WebLogger.setServer("127.0.0.1");
            WebLogger.setEndPoint("log");
        }
    }
}
