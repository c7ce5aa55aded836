/*
 * Stand-in for the app's PHP server, which can't be had here: a small HTTP server that answers
 * the app's requests from the data file vinos.txt beside it. Accounts and new comments live in
 * its memory while it runs. Alone: java -cp target/classes servidor.ServidorVinos [port]
 */
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class ServidorVinos {

    static final int PAGE = 10;
    private static final Pattern JSON_FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

    static class Wine {
        int id, bodega, score;
        String name, barcode, photo, shortNote, note;
        String[] grapes = {"", "", "", ""};
        List<String> foods = new ArrayList<>();
    }

    static class Account {
        long id;
        String password, name;
    }

    private final Map<String, String> bodegas = new LinkedHashMap<>();
    private final Map<String, String> foods = new LinkedHashMap<>();
    private final List<String[]> shops = new ArrayList<>();
    private final List<Wine> wines = new ArrayList<>();
    /** Each comment: wine id, writer's name, food id, note. */
    private final List<String[]> comments = new ArrayList<>();
    /** Accounts by e-mail, or by "fb:" and the Facebook id. */
    private final Map<String, Account> accounts = new HashMap<>();
    private final Random random = new Random();
    private HttpServer http;

    public ServidorVinos(Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            String[] f = line.split("\\|");
            switch (f[0]) {
                case "bodega": bodegas.put(f[1], f[2]); break;
                case "comida": foods.put(f[1], f[2]); break;
                case "tienda": shops.add(f); break;
                case "comentario": comments.add(new String[] {f[1], f[2], f[3], f[4]}); break;
                case "maridaje": wine(w -> w.id == Integer.parseInt(f[1])).foods.addAll(List.of(f[2].split(","))); break;
                case "vino":
                    Wine w = new Wine();
                    w.id = Integer.parseInt(f[1]);
                    w.name = f[2];
                    w.bodega = Integer.parseInt(f[3]);
                    w.score = Integer.parseInt(f[4]);
                    w.barcode = f[5];
                    w.photo = photo(f[6]);
                    String[] grapes = f[7].split(",");
                    System.arraycopy(grapes, 0, w.grapes, 0, grapes.length);
                    w.shortNote = f[8];
                    w.note = f[9];
                    wines.add(w);
                    break;
                default: // comments and blank lines
            }
        }
    }

    /** Starts on the port (0: a free one) of this machine's loopback and gives back the port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ServidorVinos server = new ServidorVinos(Paths.get("stubs/servidor/vinos.txt"));
        int port = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("-Dvinos.servidor=http://127.0.0.1:" + port + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String reply = answer(path.substring(path.lastIndexOf('/') + 1), query);
        byte[] body = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The reply's body, or null for an unknown request. */
    synchronized String answer(String request, Map<String, String> q) {
        int from = Integer.parseInt(q.getOrDefault("desde", "0"));
        switch (request) {
            case "destacados.php":
                int top = wines.stream().mapToInt(w -> w.score).max().orElse(0);
                return wineList(w -> w.score == top, 0, Integer.MAX_VALUE);
            case "vinos.php":
                return wineList(w -> true, from, PAGE);
            case "vinosxbodega.php":
                return wineList(w -> String.valueOf(w.bodega).equals(q.get("id")), from, PAGE);
            case "vinosxnombre.php":
                return wineList(w -> holds(w.name, q.get("nombre")), from, PAGE);
            case "vinosxnuva.php":
                return wineList(w -> List.of(w.grapes).stream().anyMatch(g -> g.equalsIgnoreCase(text(q.get("nombreuva")))), from, PAGE);
            case "vinosxmorfi.php":
                String food = q.getOrDefault("comida", "");
                return wineList(w -> w.foods.contains(food) || comments.stream()
                        .anyMatch(c -> c[0].equals(String.valueOf(w.id)) && c[2].equals(food)), from, PAGE);
            case "vinoxid.php":
                return wineRecord(wine(w -> String.valueOf(w.id).equals(q.get("id"))));
            case "vinoxbarra.php":
                return wineRecord(wine(w -> w.barcode.equals(q.get("cbarra"))));
            case "bodegas.php":
                return named(bodegas, "bodega", name -> true, from, PAGE);
            case "bodegasxnombre.php":
                return named(bodegas, "bodega", name -> holds(name, q.get("nombre")), 0, Integer.MAX_VALUE);
            case "comidas.php":
                return named(foods, "comida", name -> true, 0, Integer.MAX_VALUE);
            case "comidasxnombre.php":
                return named(foods, "comida", name -> holds(name, q.get("nomcomida")), 0, Integer.MAX_VALUE);
            case "uvas.php":
                Map<String, String> grapes = new LinkedHashMap<>();
                wines.stream().flatMap(w -> List.of(w.grapes).stream()).filter(g -> !g.isEmpty()).distinct()
                        .forEach(g -> grapes.put(String.valueOf(grapes.size() + 1), g));
                return named(grapes, "uva", name -> true, 0, Integer.MAX_VALUE);
            case "tiendas.php":
                return shops.stream().map(s -> "{\"tienda\":" + json(s[1]) + ",\"lat\":" + s[2] + ",\"lng\":" + s[3] + "}")
                        .collect(Collectors.joining(",", "[", "]"));
            case "comentarios.php":
                return comments.stream().filter(c -> c[0].equals(q.get("vino")))
                        .map(c -> "{\"usuario\":" + json(c[1]) + ",\"comida\":" + json(foods.getOrDefault(c[2], ""))
                                + ",\"nota\":" + json(c[3]) + "}")
                        .collect(Collectors.joining(",", "[", "]"));
            case "comentarxid.php":
                return comment(q.get("comentario"), true);
            case "comentarxnombre.php":
                return comment(q.get("comentario"), false);
            case "registro.php":
                return register(q.containsKey("fbid") ? "fb:" + q.get("fbid") : q.getOrDefault("email", ""),
                        q.getOrDefault("pass", ""), text(q.get("usu")));
            case "nuevaclave.php":
                Account account = accounts.get(q.getOrDefault("email", ""));
                if (account == null) {
                    return "Err";
                }
                account.password = String.valueOf(100000 + random.nextInt(900000));
                return "ok";
            default:
                return null;
        }
    }

    private String register(String key, String password, String name) {
        if (key.isEmpty() || key.equals("fb:") || password.isEmpty()) {
            return "0";
        }
        Account account = accounts.get(key);
        if (account != null) {
            return account.password.equals(password) ? String.valueOf(account.id) : "err";
        }
        if (name.isEmpty()) {
            return "0";
        }
        account = new Account();
        account.id = accounts.size() + 2;
        account.password = password;
        account.name = name;
        accounts.put(key, account);
        return String.valueOf(account.id);
    }

    /** Stores {"vino","nota","comida","usuario"} on the wine of that id, or of that name. */
    private String comment(String body, boolean byId) {
        Map<String, String> c = new HashMap<>();
        Matcher m = JSON_FIELD.matcher(body == null ? "" : body);
        while (m.find()) {
            c.put(m.group(1), unescape(m.group(2)));
        }
        String vino = c.getOrDefault("vino", "");
        Wine wine = wine(w -> byId ? String.valueOf(w.id).equals(vino) : w.name.equalsIgnoreCase(text(vino)));
        if (wine == null) {
            return "Err: no existe el vino";
        }
        String user = accounts.values().stream().filter(a -> String.valueOf(a.id).equals(c.get("usuario")))
                .map(a -> a.name).findFirst().orElse("anónimo");
        comments.add(new String[] {String.valueOf(wine.id), user, c.getOrDefault("comida", "0"), text(c.get("nota"))});
        return "ok";
    }

    private Wine wine(Predicate<Wine> test) {
        return wines.stream().filter(test).findFirst().orElse(null);
    }

    private String wineList(Predicate<Wine> test, int from, int count) {
        return wines.stream().filter(test).skip(from).limit(count)
                .map(w -> "{\"ID\":" + w.id + ",\"vino\":" + json(w.name) + ",\"bodega\":" + json(bodegas.get(String.valueOf(w.bodega)))
                        + ",\"puntaje\":" + w.score + ",\"foto\":" + json(w.photo) + "}")
                .collect(Collectors.joining(",", "[", "]"));
    }

    private String wineRecord(Wine w) {
        if (w == null) {
            return "";
        }
        StringBuilder out = new StringBuilder("{\"ID\":" + w.id + ",\"vino\":" + json(w.name) + ",\"bodega\":"
                + json(bodegas.get(String.valueOf(w.bodega))) + ",\"nota\":" + json(w.note) + ",\"sNota\":" + json(w.shortNote)
                + ",\"barcode\":" + json(w.barcode) + ",\"foto\":" + json(w.photo));
        for (int i = 0; i < 4; i++) {
            out.append(",\"cepa").append(i + 1).append("\":").append(json(w.grapes[i]));
        }
        return out.append(",\"puntaje\":").append(w.score).append('}').toString();
    }

    /** A page of [{"ID", field}] of the names that pass the test. */
    private static String named(Map<String, String> names, String field, Predicate<String> test, int from, int count) {
        return names.entrySet().stream().filter(e -> test.test(e.getValue())).skip(from).limit(count)
                .map(e -> "{\"ID\":" + e.getKey() + ",\"" + field + "\":" + json(e.getValue()) + "}")
                .collect(Collectors.joining(",", "[", "]"));
    }

    /** The Base64 of a small PNG of one solid colour, given as RRGGBB. */
    private static String photo(String color) {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                image.setRGB(x, y, Integer.parseInt(color, 16));
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }

    /** The app sends _ for a space. */
    private static String text(String value) {
        return value == null ? "" : value.replace('_', ' ').trim();
    }

    private static boolean holds(String name, String part) {
        return name.toLowerCase().contains(text(part).toLowerCase());
    }

    private static String json(String value) {
        StringBuilder out = new StringBuilder("\"");
        for (char ch : value.toCharArray()) {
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

    private static String unescape(String value) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            if (ch == '\\' && i + 1 < value.length()) {
                char next = value.charAt(++i);
                if (next == 'u' && i + 4 < value.length()) {
                    out.append((char) Integer.parseInt(value.substring(i + 1, i + 5), 16));
                    i += 4;
                } else {
                    out.append(next == 'n' ? '\n' : next == 't' ? '\t' : next);
                }
            } else {
                out.append(ch);
            }
        }
        return out.toString();
    }
}
