package util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpServer;

import jason.infra.centralised.CentralisedAgArch;
import jason.runtime.Settings;

/**
 * Test helper: a log receiver on a free loopback port, which WebLogger is pointed at, and the way
 * the tests start a Jason agent.
 */
public class LogReceiver implements AutoCloseable {

    private final HttpServer server;
    private final List<String> bodies = new CopyOnWriteArrayList<>();
    /**
     * Status answered to every POST.
     */
    public volatile int status = 200;

    public LogReceiver() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        WebLogger.setPort(server.getAddress().getPort());
    }

    /**
     * Method that waits up to ten seconds until the "log" entries received for an agent satisfy a
     * condition.
     *
     * @return the entries received for the agent so far
     */
    public List<JSONObject> await(String agent, Predicate<List<JSONObject>> done) throws InterruptedException {
        List<JSONObject> entries = new ArrayList<>();
        for (int i = 0; i < 100 && !done.test(entries); i++) {
            Thread.sleep(100);
            entries.clear();
            for (String body : bodies) {
                JSONObject entry = new JSONObject(body).getJSONObject("log");
                if (entry.getJSONObject("source").getString("agent").equals(agent)) {
                    entries.add(entry);
                }
            }
        }
        return entries;
    }

    /**
     * Method that starts an agent as Jason's centralised infrastructure does, in its own thread.
     */
    public static CentralisedAgArch startAgent(String name, String agentClass, String aslFile) throws Exception {
        CentralisedAgArch arch = new CentralisedAgArch();
        arch.setAgName(name);
        arch.createArchs(List.of("jsn.LoggerAgArch"), agentClass, null, aslFile, new Settings(), null);
        Thread thread = new Thread(arch);
        arch.setThread(thread);
        thread.start();
        return arch;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
