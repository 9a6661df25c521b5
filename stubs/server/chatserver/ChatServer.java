// A small in-memory stand-in for the app's chat server, used by the tests and the README's start
// command. Plain JDK only (com.sun.net.httpserver). Every page is HTML built from the current state.
package chatserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChatServer {
    private static class User {
        String gender, colour, avatar, device, room;
    }

    private final String base;   // base URL without a trailing slash, e.g. http://localhost:8765/chat
    private final String prefix; // its path part, e.g. /chat or ""
    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final List<String> rooms, avatars, stickers;
    private final Map<String, User> online = new LinkedHashMap<>();
    private final Map<String, List<String[]>> messages = new HashMap<>(); // room -> {sender, text}
    private final List<String[]> pms = new ArrayList<>();                 // {from, to, room, text}
    private final Map<String, Set<String>> blocks = new HashMap<>();      // by -> blocked nicks

    private ChatServer(String baseUrl, String contentFile) throws IOException {
        base = baseUrl.replaceAll("/+$", "");
        URI uri = URI.create(base);
        prefix = uri.getRawPath() == null ? "" : uri.getRawPath();
        Properties p = new Properties();
        try (Reader r = Files.newBufferedReader(Paths.get(contentFile), StandardCharsets.UTF_8)) {
            p.load(r);
        }
        rooms = list(p, "rooms");
        stickers = list(p, "stickers");
        avatars = new ArrayList<>();
        for (String a : list(p, "avatars")) {
            avatars.add(a.matches("(?i)https?://.*") ? a : base + "/" + a.replaceFirst("^/+", ""));
        }
        int port = uri.getPort() == -1 ? 80 : uri.getPort();
        http = HttpServer.create(new InetSocketAddress(uri.getHost(), port), 0);
        http.createContext(prefix + "/", this::handle);
        http.setExecutor(pool);
    }

    public static ChatServer start(String baseUrl, String contentFile) throws IOException {
        ChatServer s = new ChatServer(baseUrl, contentFile);
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: java chatserver.ChatServer BASE_URL CONTENT_FILE");
            System.exit(2);
        }
        start(args[0], args[1]);
        System.out.println("Chat server running at " + args[0]);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String page = ex.getRequestURI().getRawPath().substring(prefix.length());
            Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
            Map<String, String> form = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String body;
            synchronized (this) {
                body = render(page, q, form);
            }
            byte[] out = (body == null ? html("Not found", "<p>Not found</p>") : body).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
            ex.sendResponseHeaders(body == null ? 404 : 200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } finally {
            ex.close();
        }
    }

    /** The page for one request, or null for an unknown path. Called with the server locked. */
    private String render(String page, Map<String, String> q, Map<String, String> form) {
        String nick = q.getOrDefault("nick", ""), room = q.getOrDefault("room", "");
        StringBuilder b = new StringBuilder();
        switch (page) {
            case "/in.php":
                if (nick.isEmpty()) return html("Chat", "<p>Chat server is up.</p>");
                User u = online.computeIfAbsent(nick, k -> new User());
                u.gender = q.getOrDefault("g", "");
                u.colour = q.getOrDefault("c", "");
                u.avatar = q.getOrDefault("url", "");
                u.device = q.getOrDefault("device", "");
                b.append("<p>Welcome, ").append(esc(nick)).append("!</p>");
                b.append("<p>").append(link(base + "/room.php?nick=" + enc(nick), "Choose a room")).append("</p>");
                return html("Welcome", b.toString());
            case "/room.php":
                return html("Rooms", roomList(nick));
            case "/online.php":
                b.append("<h3>Online</h3><ul>");
                for (Map.Entry<String, User> e : online.entrySet()) {
                    User o = e.getValue();
                    String r = o.room != null ? o.room : rooms.isEmpty() ? "" : rooms.get(0);
                    String colour = o.colour != null && o.colour.matches("[0-9A-Fa-f]{3,8}") ? o.colour : "000000";
                    b.append("<li>");
                    if (o.avatar != null && !o.avatar.isEmpty()) b.append("<img src=\"").append(esc(o.avatar)).append("\" width=\"24\"> ");
                    b.append("<span style=\"color:#").append(colour).append("\">").append(esc(e.getKey())).append("</span>");
                    if (o.gender != null && !o.gender.isEmpty()) b.append(" (").append(esc(o.gender)).append(")");
                    b.append(" ").append(link(base + "/chat.php?nick=" + enc(nick) + "&room=" + enc(r), r)).append("</li>");
                }
                b.append("</ul>").append(roomList(nick));
                b.append("<p>").append(link(base + "/index.php", "Logout")).append("</p>");
                return html("Online", b.toString());
            case "/chatajax.php":
                if (!nick.isEmpty() && !room.isEmpty()) online.computeIfAbsent(nick, k -> new User()).room = room;
                Set<String> blocked = blocks.getOrDefault(nick, Set.of());
                b.append("<h3>").append(esc(room)).append("</h3>");
                for (String[] m : messages.getOrDefault(room, List.of())) {
                    if (!blocked.contains(m[0])) b.append(line(m[0], "", m[1]));
                }
                for (String[] m : pms) {
                    if ((m[0].equals(nick) || m[1].equals(nick)) && !blocked.contains(m[0])) {
                        b.append(line(m[0], " (private to " + m[1] + ")", m[3]));
                    }
                }
                return html(room, b.toString());
            case "/chatiapp.php":
                String mms = form.getOrDefault("mms", "");
                if (!mms.trim().isEmpty()) messages.computeIfAbsent(room, k -> new ArrayList<>()).add(new String[] {nick, mms});
                return html("Sent", "<p>OK</p>");
            case "/chatpm.php":
                String pm = form.getOrDefault("pm", ""), to = q.getOrDefault("to", "");
                if (!pm.trim().isEmpty() && !to.isEmpty()) pms.add(new String[] {nick, to, room, pm});
                return html("Sent", "<p>OK</p>");
            case "/block.php":
                String by = q.getOrDefault("by", ""), who = q.getOrDefault("block", "");
                if (!by.isEmpty() && !who.isEmpty()) blocks.computeIfAbsent(by, k -> new LinkedHashSet<>()).add(who);
                return html("Blocked", "<p>" + esc(by) + " blocked " + esc(who) + "</p>");
            case "/inside.php":
                b.append("<h3>In ").append(esc(room)).append("</h3><ul>");
                online.forEach((n, o) -> { if (room.equals(o.room)) b.append("<li>").append(esc(n)).append("</li>"); });
                return html("Inside", b.append("</ul>").toString());
            case "/blocked.php":
                b.append("<h3>Blocked by ").append(esc(nick)).append("</h3><ul>");
                for (String n : blocks.getOrDefault(nick, Set.of())) b.append("<li>").append(esc(n)).append("</li>");
                return html("Blocked", b.append("</ul>").toString());
            case "/logout.php":
                String who64 = decodeBase64(nick);
                if (who64 != null) online.remove(who64);
                b.append("<p>").append(who64 == null ? "Logged out." : esc(who64) + " logged out.").append("</p>");
                b.append("<p>").append(link(base + "/index.php", "Home")).append("</p>");
                return html("Logout", b.toString());
            case "/index.php":
                return html("Chat", "<p>" + link(base + "/in.php", "Enter the chat") + "</p>");
            case "/about.php":
                return html("Help", "<p>Log in with a nick, gender, colour and avatar, then pick a room.</p>"
                        + "<p>Type a message and press send; everyone in the room sees it.</p>"
                        + "<p>Tap a sender's name to address them, or send a private message only they can read.</p>"
                        + "<p>Block a user to hide their messages from you. The online list shows who is where.</p>");
            case "/avatar.php":
                for (String a : avatars) {
                    b.append("<p><img src=\"").append(esc(a)).append("\" width=\"48\"> ").append(link("copy://" + esc(a), "Copy")).append("</p>");
                }
                return html("Avatars", b.toString());
            case "/sticker.php":
                for (String s : stickers) b.append("<p>").append(link("sticker://" + esc(s), s)).append("</p>");
                return html("Stickers", b.toString());
            default:
                return null;
        }
    }

    /** A comma-separated list from the content file, items trimmed, empty items dropped. */
    private static List<String> list(Properties p, String key) {
        List<String> l = new ArrayList<>();
        for (String item : p.getProperty(key, "").split(",")) if (!item.trim().isEmpty()) l.add(item.trim());
        return l;
    }

    private String roomList(String nick) {
        StringBuilder b = new StringBuilder("<h3>Rooms</h3><ul>");
        for (String r : rooms) b.append("<li>").append(link(base + "/chat.php?nick=" + enc(nick) + "&room=" + enc(r), r)).append("</li>");
        return b.append("</ul>").toString();
    }

    private static String line(String sender, String note, String text) {
        return "<p><b>" + link("to://" + esc(sender), sender) + "</b>" + esc(note) + ": " + esc(text)
                + " <small>" + link("block://" + esc(sender), "block") + "</small></p>";
    }

    /** href must already be safe inside a double-quoted attribute; text is escaped here. */
    private static String link(String href, String text) {
        return "<a href=\"" + href + "\">" + esc(text) + "</a>";
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>"
                + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    /** URL-encodes a query value as UTF-8, spaces as %20. */
    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }

    /** Base64 nick from logout.php; whitespace and newlines are ignored. Null if it doesn't decode. */
    private static String decodeBase64(String s) {
        try {
            String clean = s.replaceAll("\\s", "");
            return clean.isEmpty() ? null : new String(Base64.getDecoder().decode(clean), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Raw query: split on & and =, percent-decode as UTF-8, '+' stays '+'. Last value wins. */
    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String part : raw.split("&")) {
            int i = part.indexOf('=');
            if (!part.isEmpty()) m.put(percentDecode(i < 0 ? part : part.substring(0, i)), i < 0 ? "" : percentDecode(part.substring(i + 1)));
        }
        return m;
    }

    private static String percentDecode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        while (i < s.length()) {
            if (s.charAt(i) == '%' && i + 2 < s.length() && s.substring(i + 1, i + 3).matches("[0-9A-Fa-f]{2}")) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 3;
            } else {
                int j = s.indexOf('%', i + 1);
                if (j < 0) j = s.length();
                out.writeBytes(s.substring(i, j).getBytes(StandardCharsets.UTF_8));
                i = j;
            }
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    /** application/x-www-form-urlencoded body ('+' is a space). Last value wins. */
    private static Map<String, String> parseForm(String body) {
        Map<String, String> m = new HashMap<>();
        for (String part : body.split("&")) {
            int i = part.indexOf('=');
            try {
                if (!part.isEmpty()) m.put(URLDecoder.decode(i < 0 ? part : part.substring(0, i), StandardCharsets.UTF_8),
                        i < 0 ? "" : URLDecoder.decode(part.substring(i + 1), StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                // a malformed pair is skipped
            }
        }
        return m;
    }
}
