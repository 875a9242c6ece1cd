package util;

import java.io.IOException;

import org.apache.hc.client5.http.classic.methods.HttpPost;
import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.CloseableHttpResponse;
import org.apache.hc.client5.http.impl.classic.HttpClientBuilder;
import org.apache.hc.core5.http.ContentType;
import org.apache.hc.core5.http.io.entity.StringEntity;
import org.apache.hc.core5.io.Closer;

public class WebLogger {
    private static String address = null;
    private static String endPoint = "log";
    private static long port = 3700L;
    private static String protocol = "http";
    private static String server = "127.0.0.1";

    /**
     * Method that gets the HTTP endpoint to which data is to be posted
     * @return The URI of HTTP endpoint
     */
    public static String getAddress() {
        if(address == null) {
            address = protocol + "://"+server+":"+port+"/"+endPoint+"/";
        }
        return address;
    }

    /**
     * Method for setting the protocol of HTTP path
     * @param protocolName Protocol to be used. E.g.:- HTTP, HTTPS, etc.
     */
    public static void setProtocol(String protocolName) {
        protocol = protocolName;
        // Clearing the cache makes the next getAddress rebuild the address from the new value.
        address = null; // Erase previous address
    }

    /**
     * Method for setting the server where the logs have to be posted
     * @param serverName IP or address of HTTP server.
     */
    public static void setServer(String serverName) {
        server = serverName;
        address = null; // Erase previous address
    }

    /**
     * Method for setting the port of HTTP path
     * @param portNumber Port number of HTTP server.
     */
    public static void setPort(long portNumber) {
        port = portNumber;
        address = null; // Erase previous address
    }

    /**
     * Method for setting the end point of HTTP path
     * @param endPointName End-point / route of HTTP endpoint, e.g.:- "log"
     */
    public static void setEndPoint(String endPointName) {
        endPoint = endPointName;
        address = null; // Erase previous address
    }

    /**
     * Method that triggers the actual http POST of the event to the HTTP endpoint.
     * @param payload JSON text to be posted
     * @return true if the server answered with status 200
     */
    public static boolean post(String payload) {
        StringEntity entity = new StringEntity(payload, ContentType.APPLICATION_JSON);
        // A new client is built for every post and closed with its response when the post ends. No
        // connection is shared between calls.
        CloseableHttpClient httpClient = HttpClientBuilder.create().build();
        HttpPost request = new HttpPost(getAddress());
        request.setEntity(entity);
        CloseableHttpResponse response = null;
        try {
            response = httpClient.execute(request);
            // Only status 200 counts as success. Any other code, including other 2xx codes,
            // returns false.
            if (response.getCode() == 200) {
                return true;
            } else {
                System.out.println("Failed to transmit data with error code: " + response.getCode());
                return false;
            }
        } catch (IOException e) {
            // Network failures are printed, not thrown, so the caller keeps running. LogPoster
            // ignores the result.
            e.printStackTrace();
            return false;
        } finally {
            Closer.closeQuietly(response);
            Closer.closeQuietly(httpClient);
        }
    }
}
