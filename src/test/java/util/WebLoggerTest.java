package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WebLoggerTest {

    @Test
    public void postIsTrueOnlyWhenTheServerAnswers200() throws Exception {
        try (LogReceiver receiver = new LogReceiver()) {
            assertTrue(WebLogger.post("{}"));
            receiver.status = 201;
            assertFalse(WebLogger.post("{}"));
        }
        // The receiver is closed: nothing listens on its port any more.
        assertFalse(WebLogger.post("{}"));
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
