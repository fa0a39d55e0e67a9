// Stand-in for the Busline server, which cannot be had here: a small working replacement that
// answers the app's login and bus search from the accounts and timetable shipped beside it
// (stubs/accounts.txt, stubs/timetable.txt). From the project's root:
//     java stubs/BuslineServer.java 8080
// Tests start it in-process with BuslineServer.start(0).
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class BuslineServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("Busline stand-in server on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Listens on 127.0.0.1 at the given port (0 for any free one). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/login", exchange -> answer(exchange, login(form(exchange))));
        server.createContext("/search", exchange -> answer(exchange, search(form(exchange), LocalTime.now())));
        server.start();
        return server;
    }

    /** Checks the user name and password against accounts.txt: user|password|name|email. */
    static String login(Map<String, String> form) throws IOException {
        String user = form.getOrDefault("username", "");
        for (String[] account : rows("accounts.txt")) {
            if (account[0].equals(user)) {
                if (!account[1].equals(form.get("password"))) {
                    return "{\"status\":false," + fields("msg", "Wrong password for " + user) + "}";
                }
                return "{\"status\":true," + fields("msg", "Welcome, " + account[2], "name", account[2], "email", account[3]) + "}";
            }
        }
        return "{\"status\":false," + fields("msg", "No account named " + user) + "}";
    }

    /**
     * The buses of timetable.txt (rid|regno|name|stype|STOP@HH:MM,...) that stop at the source
     * and later at the destination, of the service type asked ("all" for any), leaving the source
     * in the time asked, earliest first. Stops are matched with spaces as hyphens.
     */
    static String search(Map<String, String> form, LocalTime now) throws IOException {
        String stype = form.getOrDefault("stype", "all");
        Map<String, String> buses = new TreeMap<>();
        for (String[] route : rows("timetable.txt")) {
            String[] stops = route[4].split(",");
            int from = indexOf(stops, form.get("source")), to = indexOf(stops, form.get("destination"));
            if (from < 0 || to <= from || !(stype.equals("all") || stype.equals(route[3]))) {
                continue;
            }
            LocalTime leaves = LocalTime.parse(stops[from].split("@")[1]);
            if (!within(form.getOrDefault("stime", ""), leaves, now)) {
                continue;
            }
            List<String> via = new ArrayList<>();
            for (int i = from + 1; i < to; i++) {
                via.add(stops[i].split("@")[0]);
            }
            buses.put(leaves + route[0], "{" + fields("name", route[2], "stype", route[3], "rid", route[0],
                    "regno", route[1], "stoptime", leaves.toString(),
                    "fromto", stops[0].split("@")[0] + " - " + stops[stops.length - 1].split("@")[0],
                    "via", String.join(", ", via)) + "}");
        }
        return "[" + String.join(",", buses.values()) + "]";
    }

    static boolean within(String stime, LocalTime leaves, LocalTime now) {
        int hour = leaves.getHour();
        switch (stime) {
            case "morning": return hour >= 5 && hour < 12;
            case "afternoon": return hour >= 12 && hour < 16;
            case "evening": return hour >= 16 && hour < 20;
            case "night": return hour >= 20 || hour < 5;
            case "now": return !leaves.isBefore(now);
            default: return false;
        }
    }

    private static int indexOf(String[] stops, String stop) {
        for (int i = 0; i < stops.length; i++) {
            if (stops[i].split("@")[0].replace(' ', '-').equalsIgnoreCase(stop)) {
                return i;
            }
        }
        return -1;
    }

    private static List<String[]> rows(String file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("stubs", file))) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\\|"));
            }
        }
        return rows;
    }

    /** Pairs of names and string values as JSON object members. */
    private static String fields(String... pairs) {
        List<String> members = new ArrayList<>();
        for (int i = 0; i < pairs.length; i += 2) {
            members.add("\"" + pairs[i] + "\":\"" + pairs[i + 1].replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
        }
        return String.join(",", members);
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (nameValue.length == 2) {
                form.put(nameValue[0], URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
