/*
 * Loads catalog.tsv once per start into static printer and cartridge rows, then serves every path
 * from one HttpServer context that picks a handler by the last path segment, merging query and
 * body fields with body values winning. Searches match case-insensitively and return ten items
 * from the form's "start", failing past the end; a printer name that matches nothing on the first
 * page gets status "1", an empty list and the error instead. send_otp stores a four-digit code per
 * country code plus phone, and verify_user removes it only on an exact match, so each code
 * verifies once. Unknown paths get 404 with an error reply.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's own PHP server, which is not available: JDK only, it serves the eight
 * endpoints the app posts to on localhost, from the data in catalog.tsv beside it. Searches
 * filter and page that data, send_otp issues random codes that verify_user checks, and register
 * keeps what it is sent. Replies: {"success": text, "status": "1", ...} or
 * {"error": text, "status": "0"} ("msg" in place of "error" for send_otp).
 * Run alone from the project's root: java stubs/server/StubServer.java [port]
 */
public class StubServer {

    static final String DATA = "stubs/server/catalog.tsv";
    static final String[] CARTRIDGE_KEYS = {"id", "brand", "apex_code", "oem_code", "color", "yield",
            "region", "description", "technology", "image"};
    static final int PRINTERS = CARTRIDGE_KEYS.length, PAGE = 10;

    static final List<String[]> printers = new ArrayList<>(), cartridges = new ArrayList<>();
    /** the code last issued to each country code + phone number, until it is verified */
    public static final Map<String, String> codes = new ConcurrentHashMap<>();
    /** the registrations received, each the form it came with */
    public static final List<Map<String, String>> users = new CopyOnWriteArrayList<>();
    static final Random random = new SecureRandom();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8097;
        start(port);
        System.out.println("Server stand-in on http://localhost:" + port + "/");
    }

    public static void start(int port) throws IOException {
        for (String line : Files.readAllLines(Paths.get(DATA), StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (f[0].equals("printer")) {
                printers.add(new String[]{f[1], f[2]});
            } else if (f[0].equals("cartridge")) {
                String[] c = new String[f.length - 1];
                System.arraycopy(f, 1, c, 0, c.length);
                cartridges.add(c);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", StubServer::handle);
        server.start();
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
        form.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        String reply;
        switch (path.substring(path.lastIndexOf('/') + 1)) {
            case "send_otp.php": reply = sendOtp(form); break;
            case "verify_user.php": reply = verifyUser(form); break;
            case "register.php": reply = register(form); break;
            case "search_cartridge.php": reply = searchCartridge(form); break;
            case "allprinter_list.php": reply = printerList(form); break;
            case "printer_brand.php": reply = distinct(1, "brand"); break;
            case "printer_technology.php": reply = distinct(8, "technology"); break;
            case "printer_color.php": reply = distinct(4, "color"); break;
            default: reply = null;
        }
        byte[] body = (reply == null ? fail("Not found: " + path) : reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String sendOtp(Map<String, String> form) {
        String phone = form.getOrDefault("phonenumber", ""), country = form.getOrDefault("country_code", "");
        if (!phone.matches("\\d{6,15}") || !country.matches("\\+\\d{1,6}")) {
            // the app reads a refused request's text from "msg"
            return "{\"msg\":" + quote("Please enter a valid mobile number") + ",\"status\":\"0\"}";
        }
        String otp;
        do {
            otp = String.format("%04d", random.nextInt(10000));
        } while (otp.equals(codes.get(country + phone)));
        codes.put(country + phone, otp);
        return ok("OTP sent", "\"otp\":" + quote(otp) + ",\"msg\":" + quote("OTP sent to " + country + " " + phone));
    }

    /** A code verifies once, and only for the country code and phone number it was issued to. */
    static String verifyUser(Map<String, String> form) {
        String phone = form.getOrDefault("phone", ""), otp = form.getOrDefault("otp", "");
        boolean issued = codes.remove(form.getOrDefault("country_code", "") + phone, otp);
        return issued ? ok("User verified", null) : fail("Invalid OTP");
    }

    static String register(Map<String, String> form) {
        if (!form.getOrDefault("email", "").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return fail("Please enter valid email");
        }
        users.add(form);
        return ok("Registered", "\"user_id\":" + quote(String.valueOf(users.size())));
    }

    static String searchCartridge(Map<String, String> form) {
        List<String> found = new ArrayList<>();
        for (String[] c : cartridges) {
            if (contains(c[3], form.get("oem")) && fits(c[PRINTERS], form.get("printer_name"))
                    && same(c[1], form.get("brand")) && same(c[8], form.get("technology"))
                    && same(c[4], form.get("color"))) {
                StringBuilder json = new StringBuilder();
                for (int i = 0; i < CARTRIDGE_KEYS.length; i++) {
                    json.append(i == 0 ? "{" : ",").append(quote(CARTRIDGE_KEYS[i])).append(':').append(quote(c[i]));
                }
                found.add(json.append('}').toString());
            }
        }
        return page(found, form, "No cartridge found");
    }

    /**
     * A name that matches no printer gets status "1", an empty first page and the error, which the
     * app shows; past the last page, as for every search, status "0" ends the app's paging.
     */
    static String printerList(Map<String, String> form) {
        List<String> found = new ArrayList<>();
        String error = "No printer found";
        for (String[] p : printers) {
            if (contains(p[0], form.get("name"))) {
                found.add("{\"name\":" + quote(p[0]) + ",\"description\":" + quote(p[1]) + "}");
            }
        }
        if (found.isEmpty() && form.getOrDefault("start", "0").equals("0")) {
            return ok("0 found", "\"data\":[],\"error\":" + quote(error));
        }
        return page(found, form, error);
    }

    /** The distinct values of one cartridge column, in the data's order. */
    static String distinct(int column, String key) {
        Set<String> values = new LinkedHashSet<>();
        for (String[] c : cartridges) {
            values.add("{" + quote(key) + ":" + quote(c[column]) + "}");
        }
        return ok("List found", "\"data\":[" + String.join(",", values) + "]");
    }

    /** Ten items from the form's start on; an empty page is an error. */
    static String page(List<String> found, Map<String, String> form, String error) {
        int start = Integer.parseInt(form.getOrDefault("start", "0"));
        if (start < 0 || start >= found.size()) {
            return fail(error);
        }
        List<String> page = found.subList(start, Math.min(found.size(), start + PAGE));
        return ok(found.size() + " found", "\"data\":[" + String.join(",", page) + "]");
    }

    static boolean contains(String value, String part) {
        return part == null || value.toLowerCase().contains(part.toLowerCase());
    }

    static boolean same(String value, String wanted) {
        return wanted == null || value.equalsIgnoreCase(wanted);
    }

    static boolean fits(String printerNames, String part) {
        if (part == null) {
            return true;
        }
        for (String name : printerNames.split(";")) {
            if (contains(name, part)) {
                return true;
            }
        }
        return false;
    }

    static String ok(String success, String more) {
        return "{\"success\":" + quote(success) + ",\"status\":\"1\"" + (more == null ? "" : "," + more) + "}";
    }

    static String fail(String error) {
        return "{\"error\":" + quote(error) + ",\"status\":\"0\"}";
    }

    static String quote(String s) {
        StringBuilder out = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') {
                out.append('\\').append(ch);
            } else if (ch < 0x20) {
                out.append(String.format("\\u%04x", (int) ch));
            } else {
                out.append(ch);
            }
        }
        return out.append('"').toString();
    }

    static Map<String, String> parse(String encoded) throws IOException {
        Map<String, String> form = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
                form.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return form;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
