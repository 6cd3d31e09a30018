package net.fenrelix.luckycalendar.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's API server, which can't be had here: TGClient's two calls on this
 * machine, with the JDK's HttpServer only. It records each tracked ad event (one printed line
 * each) and counts each uid's reward uploads per day. An upload within the daily cap is answered
 * with {}, one past it with a risk warning at level 3.
 * <p>
 * Run: java stubs/net/fenrelix/luckycalendar/api/TGServer.java [port] [daily reward cap]
 */
public class TGServer {
    public static final int DEFAULT_PORT = 18080;
    public static final int DEFAULT_DAILY_REWARD_CAP = 20;

    private final HttpServer server;
    private final int dailyRewardCap;
    private final List<String> trackedEvents = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Integer> rewardUploads = new ConcurrentHashMap<>();

    public TGServer(int port, int dailyRewardCap) throws IOException {
        this.dailyRewardCap = dailyRewardCap;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/ad/track", exchange -> answer(exchange, track(read(exchange))));
        server.createContext("/ad/done", exchange -> answer(exchange, adDone(read(exchange))));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        int cap = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_DAILY_REWARD_CAP;
        TGServer server = new TGServer(port, cap);
        server.start();
        System.out.println("TGServer on http://127.0.0.1:" + server.getPort() + "/, daily reward cap " + cap);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * The lines printed for the tracked events, oldest first.
     */
    public List<String> getTrackedEvents() {
        return new ArrayList<>(trackedEvents);
    }

    private String track(String body) {
        String line = "track uid=" + field(body, "uid") + " placement=" + field(body, "placement")
                + " type=" + field(body, "type") + " event=" + field(body, "event")
                + " platform=" + field(body, "platformId");
        trackedEvents.add(line);
        System.out.println(line);
        return "{}";
    }

    private String adDone(String body) {
        String uid = field(body, "uid");
        int today = rewardUploads.merge(uid + "@" + LocalDate.now(), 1, Integer::sum);
        System.out.println("adDone uid=" + uid + " platform=" + field(body, "platformId") + " today=" + today);
        if (today <= dailyRewardCap) {
            return "{}";
        }
        return "{\"r_a\":\"今日奖励次数已达上限\",\"r_l\":3,"
                + "\"r_a_d\":{\"title\":\"风险提示\",\"content\":\"今日已领取 " + dailyRewardCap + " 次奖励，请明天再来\"}}";
    }

    /**
     * The first string value of a field of the JSON that TGClient sends (no key of its nested
     * params shares a name with the fields read here), or "" when it is absent.
     */
    private static String field(String json, String name) {
        Matcher matcher = Pattern.compile("\"" + name + "\":\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return matcher.find() ? matcher.group(1) : "";
    }

    private static String read(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
