/*
 * Serves the version check and the update package over HTTP on a free loopback port chosen at
 * start, then sets the update.host system property to that address.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * STAND-IN for the update server, which cannot be had here: a small HTTP server on this machine
 * that answers the gateway software version check from the build date the app sends, and serves
 * an update package. start() points the app's update address (system property "update.host")
 * at it.
 */
public class UpdateServerStandIn {
    /** The newest gateway build this server offers, as MM/dd/yyyy. */
    public static String newestBuild = "06/01/2021";
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/genset-webapp/mobile-app-registered/checkGatewaySoftwareVersion", UpdateServerStandIn::check);
        server.createContext("/genset-webapp/mobile-app-registered/retrieveGatewaySoftwareUpdate", UpdateServerStandIn::retrieve);
        server.start();
        System.setProperty("update.host", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    private static void check(HttpExchange exchange) throws IOException {
        String buildDate = "";
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            if (pair.startsWith("buildDate=")) {
                buildDate = URLDecoder.decode(pair.substring(10), StandardCharsets.UTF_8.name());
            }
        }
        boolean available;
        try {
            SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            available = format.parse(newestBuild).after(format.parse(buildDate));
        } catch (ParseException e) {
            available = false;
        }
        reply(exchange, ("{\"response\":{\"data\":{\"upgradeAvailable\":" + available
                + ",\"buildDate\":\"" + newestBuild + "\"}}}").getBytes(StandardCharsets.UTF_8));
    }

    private static void retrieve(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("application.dat"));
            zip.write(newestBuild.getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("application.bin"));
            zip.write(new byte[4096]);
        }
        reply(exchange, bytes.toByteArray());
    }

    private static void reply(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
