/*
 * Stand-in for the servers the app calls, so that it runs and is tested on this machine alone: the
 * content API, the carrier's MSISDN service (ConfigFetcher) and the operator's billing
 * (/content/charging.xml). The app's JVM reaches it through -Dhttp.proxyHost=127.0.0.1 and
 * -Dhttp.proxyPort: the host in a URL is ignored and the path decides. Every answer is computed
 * from the catalogue file (catalog.txt). The billing answers unpaid; only test code sets paid,
 * which then records the purchase for check.xml and the purchased list.
 * Run: java StubServer PORT CATALOGUE
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public final class StubServer {

    /** Where the app finds its images; the stub serves them by path like everything else. */
    private static final String IMAGES = "http://img.mangareader.example";

    /** Set by test code only: the billing then charges and records the purchase. */
    public volatile boolean paid;

    /** Set by test code only: answers go without Content-Length. */
    public volatile boolean chunked;

    /** Set by test code only: answers by path that stand in for the computed ones. */
    public final Map<String, String> answers = new HashMap<>();

    public final Map<String, String> settings = new HashMap<>();

    private final List<String[]> categories = new ArrayList<>();
    private final List<String[]> mangas = new ArrayList<>();
    private final List<String[]> episodes = new ArrayList<>();
    private final Map<String, Set<String>> purchases = new HashMap<>();
    private HttpServer server;

    public StubServer(Path catalogue) throws IOException {
        for (String line : Files.readAllLines(catalogue, StandardCharsets.UTF_8)) {
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
                case "setting" -> settings.put(f[1], f[2]);
                case "category" -> categories.add(f);
                case "manga" -> mangas.add(f);
                case "episode" -> episodes.add(f);
                default -> { }
            }
        }
    }

    public static void main(String[] args) throws IOException {
        new StubServer(Path.of(args[1])).start(Integer.parseInt(args[0]));
        System.out.println("stub server on 127.0.0.1:" + args[0]);
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        byte[] body;
        String type = "text/xml; charset=UTF-8";
        if (path.endsWith(".png")) {
            body = image(path);
            type = "image/png";
        } else if (path.equals("/" + Base64.getEncoder().encodeToString("GetMSISDN/MSISDN?get".getBytes()))) {
            body = Base64.getEncoder().encode(("0#" + settings.get("msisdn")).getBytes());
            type = "text/plain";
        } else {
            String xml = answer(path, query);
            if (xml == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, chunked ? 0 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(String path, Map<String, String> query) {
        String id = path.replaceAll(".*/", "").replace(".xml", "");
        String uid = query.getOrDefault("uiq", "");
        if (answers.containsKey(path))
            return answers.get(path);
        switch (path) {
            case "/update.php":
                boolean newer = !settings.get("version").equals(query.get("version"));
                return "<result><needUpdate>" + (newer ? 1 : 0) + "</needUpdate><url>" + text(settings.get("updateUrl"))
                        + "</url></result>";
            case "/manga/list.xml":
                return mangaList(m -> true);
            case "/category/list.xml":
                return "<categories>" + categories.stream().map(c -> "<category id=\"" + c[1] + "\"><name>" + text(c[2])
                        + "</name><totalManga>" + mangas.stream().filter(m -> m[2].equals(c[1])).count()
                        + "</totalManga></category>").collect(Collectors.joining()) + "</categories>";
            case "/manga/search.xml":
                String keyword = query.getOrDefault("keyword", "").toLowerCase();
                String category = query.getOrDefault("categoryId", "");
                return mangaList(m -> m[3].toLowerCase().contains(keyword) && (category.isEmpty() || m[2].equals(category)));
            case "/episode/free.xml":
                return episodeList(episodes.stream().filter(e -> e[5].isEmpty()).toList());
            case "/episode/recent.xml":
                return episodeList(episodes.stream().sorted(Comparator.comparingInt((String[] e) -> Integer.parseInt(e[1])).reversed())
                        .limit(10).toList());
            case "/episode/check.xml":
                return "<purchased>" + (purchases.getOrDefault(uid, Set.of()).contains(query.get("episodeId")) ? 1 : 0) + "</purchased>";
            case "/common/regist":
                return "<smss><sms><smsCode>8755</smsCode></sms></smss>";
            case "/content/charging.xml":
                if (!paid)
                    return "<charging><code>401</code><message>Thuê bao không đủ tiền</message></charging>";
                String episodeId = String.valueOf(Integer.parseInt(query.get("content")) - 100000);
                purchases.computeIfAbsent(uid, k -> new LinkedHashSet<>()).add(episodeId);
                return "<charging><code>0</code><message>OK</message></charging>";
            case "/streaming/show":
                return purchased(purchases.getOrDefault(uid, Set.of()));
        }
        if (path.startsWith("/category/show/"))
            return mangaList(m -> m[2].equals(id));
        if (path.startsWith("/episode/list/"))
            return episodeList(episodes.stream().filter(e -> e[2].equals(id)).toList());
        if (path.startsWith("/manga/show/"))
            return mangas.stream().filter(m -> m[1].equals(id)).findFirst().map(this::mangaDetail).orElse(null);
        if (path.startsWith("/episode/show/"))
            return episodes.stream().filter(e -> e[1].equals(id)).findFirst().map(this::episodeDetail).orElse(null);
        return null;
    }

    private String mangaList(Predicate<String[]> filter) {
        return "<mangas>" + mangas.stream().filter(filter).map(m -> "<manga id=\"" + m[1] + "\"><title>" + text(m[3])
                + "</title><onAir>" + m[6] + "</onAir><totalEpisode>" + episodesOf(m).size() + "</totalEpisode></manga>")
                .collect(Collectors.joining()) + "</mangas>";
    }

    private String mangaDetail(String[] m) {
        List<String[]> own = episodesOf(m);
        return "<manga><title>" + text(m[3]) + "</title><publisher>" + text(m[4]) + "</publisher><author>" + text(m[5])
                + "</author><onAir>" + m[6] + "</onAir><summary>" + text(m[7]) + "</summary><totalEpisode>" + own.size()
                + "</totalEpisode><hasEpisode>" + (own.size() > 1 ? 1 : 0) + "</hasEpisode><hasOneEpisode>"
                + (own.size() == 1 ? own.get(0)[1] : "") + "</hasOneEpisode><imageMedium><link>" + IMAGES + "/cover/" + m[1]
                + ".png</link></imageMedium></manga>";
    }

    private String episodeList(List<String[]> list) {
        return "<episodes>" + list.stream().map(e -> "<episode id=\"" + e[1] + "\"><title>" + text(e[4]) + "</title><episodeNum>"
                + e[3] + "</episodeNum><mangaId>" + e[2] + "</mangaId><mangaTitle>" + text(mangaOf(e)[3])
                + "</mangaTitle><freeFlag>" + (e[5].isEmpty() ? 1 : 0) + "</freeFlag><price>" + e[5] + "</price><smsCode>"
                + smsCode(e) + "</smsCode></episode>").collect(Collectors.joining()) + "</episodes>";
    }

    private String episodeDetail(String[] e) {
        return "<episode><title>" + text(e[4]) + "</title><episodeNum>" + e[3] + "</episodeNum><description>" + text(e[6])
                + "</description><mangaTitle>" + text(mangaOf(e)[3]) + "</mangaTitle><price>" + e[5] + "</price><smsCode>"
                + smsCode(e) + "</smsCode><freeFlag>" + (e[5].isEmpty() ? 1 : 0) + "</freeFlag><imageMedium><link>" + IMAGES
                + "/episode/" + e[1] + ".png</link></imageMedium><contents><content id=\"" + (100000 + Integer.parseInt(e[1]))
                + "\"><contentType>j2me</contentType><fullPath>" + IMAGES + "/page/" + e[1]
                + ".png</fullPath></content></contents></episode>";
    }

    private String purchased(Set<String> bought) {
        StringBuilder xml = new StringBuilder("<mangas>");
        for (String[] m : mangas) {
            List<String[]> own = episodesOf(m).stream().filter(e -> bought.contains(e[1])).toList();
            if (own.isEmpty())
                continue;
            xml.append("<manga id=\"").append(m[1]).append("\"><mangaTitle>").append(text(m[3])).append("</mangaTitle><episodes>");
            for (String[] e : own)
                xml.append("<episode><title>").append(text(e[4])).append("</title><content><path>/page/").append(e[1])
                        .append(".png</path><fullPath>").append(IMAGES).append("/page/").append(e[1])
                        .append(".png</fullPath></content></episode>");
            xml.append("</episodes></manga>");
        }
        return xml.append("</mangas>").toString();
    }

    private List<String[]> episodesOf(String[] manga) {
        return episodes.stream().filter(e -> e[2].equals(manga[1])).toList();
    }

    private String[] mangaOf(String[] episode) {
        return mangas.stream().filter(m -> m[1].equals(episode[2])).findFirst().orElseThrow();
    }

    private static String smsCode(String[] episode) {
        return episode[5].isEmpty() ? "" : "MR " + episode[1];
    }

    private static String text(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A cover, an episode's picture or a chapter's page: coloured bands, the colour from the id. */
    private static byte[] image(String path) throws IOException {
        String[] parts = path.split("/");
        int id = Integer.parseInt(parts[parts.length - 1].replace(".png", ""));
        boolean page = parts[1].equals("page");
        BufferedImage image = new BufferedImage(page ? 240 : 60, page ? 480 : 80, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        for (int y = 0; y < image.getHeight(); y += 20) {
            g.setColor(Color.getHSBColor((id % 12) / 12f, 0.6f, y % 40 == 0 ? 0.9f : 0.6f));
            g.fillRect(0, y, image.getWidth(), 20);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
