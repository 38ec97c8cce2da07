// Stands in for the TV listings server the app names in TVGuideService.PROGRAM_BASE_URL (set it with
// -Dtvguide.base_url=<baseUrl()>). It answers channels.php, programs2.php and changedPrograms.php
// from a listings data file (default stubs/listings.txt, whose comment lines give its format).
package listings;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Reads the whole data file once, in the constructor, and then answers every request under /tv/
 * from the in-memory channel map: handle parses the query and chooses the reply by exact path, and
 * programs builds the listing JSON. The server is already running when start returns, and stop(0)
 * ends it without waiting.
 */
public class ListingsServer {
    /**
     * Times in the data file are read as local Helsinki clock times, so the offset shown follows
     * daylight saving but the clock time does not.
     */
    private static final ZoneId HELSINKI = ZoneId.of("Europe/Helsinki");
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd.MM.yyyy");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss");

    private static class Channel {
        int number;
        String name;
        /**
         * Compared with daysBefore in programs: a channel changed 3 days ago is sent when
         * daysBefore is 3 or more and is left out when it is 2.
         */
        int changedDaysAgo;
        // Each entry: start, end, name, short text, as in the data file.
        List<String[]> programs = new ArrayList<>();
    }

    private final HttpServer server;
    private final String host;
    // Keyed by name, in file order.
    private final Map<String, Channel> channels = new LinkedHashMap<>();

    private ListingsServer(String host, int port, Path dataFile) throws IOException {
        Channel channel = null;
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            // The -1 limit keeps trailing empty fields, so a program line ending in "|" still
            // yields an empty short text in p[3] rather than too few fields.
            String[] fields = line.split("\\|", -1);
            // Any other line is a program of the latest channel line, so a program line before the
            // first channel line makes construction fail with a NullPointerException.
            if (fields[0].equals("channel")) {
                channel = new Channel();
                // The channel's position in the file, counting from 0; it becomes the first part
                // of each program id.
                channel.number = channels.size();
                channel.name = fields[1];
                channel.changedDaysAgo = Integer.parseInt(fields[2]);
                channels.put(channel.name, channel);
            } else
                channel.programs.add(fields);
        }
        this.host = host;
        // A backlog of 0 takes the system default; port 0 lets the system choose a free port,
        // which baseUrl then reports.
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/tv/", this::handle);
        server.start();
    }

    public static ListingsServer start(String host, int port, Path dataFile) throws IOException {
        return new ListingsServer(host, port, dataFile);
    }

    public String baseUrl() {
        // Reads the port actually bound, so the URL is right even when start was given port 0.
        return "http://" + host + ":" + server.getAddress().getPort() + "/tv/";
    }

    public void stop() {
        server.stop(0);
    }

    // The app percent-decodes every JSON string, so each one goes out encoded, spaces as %20.
    private static String encode(String s) {
        // URLEncoder writes form encoding, with spaces as "+". A literal "+" is already "%2B" by
        // then, so the replace changes only spaces: "News at 9" becomes "News%20at%209".
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null)
            for (String pair : rawQuery.split("&")) {
                // The limit of 2 keeps any "=" inside the value. A key with no "=" maps to "",
                // only values are decoded, and a repeated key keeps its last value.
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }

        int status = 200;
        String body;
        try {
            // programs2.php passes Integer.MAX_VALUE so that no channel is filtered out by change
            // age; changedPrograms.php filters by its daysBefore.
            if (path.equals("/tv/channels.php"))
                body = "{\"channels\":[" + channels.keySet().stream().map(name -> "\"" + encode(name) + "\"")
                        .collect(Collectors.joining(",")) + "]}";
            else if (path.equals("/tv/programs2.php"))
                body = programs(query.get("channels"), LocalDate.parse(query.get("date"), DATE), Integer.MAX_VALUE);
            else if (path.equals("/tv/changedPrograms.php"))
                body = programs(query.get("channels"), LocalDate.parse(query.get("date"), DATE), Integer.parseInt(query.get("daysBefore")));
            else {
                status = 404;
                body = "";
            }
        } catch (RuntimeException e) {
            // A missing or malformed parameter.
            status = 400;
            // A missing channels or date value reaches split or LocalDate.parse as null and throws
            // a NullPointerException, so it ends here like a bad date, time or number.
            body = "";
        }

        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // A length of -1 tells HttpServer that no body follows, where 0 would mean a chunked body.
        exchange.sendResponseHeaders(status, bytes.length > 0 ? bytes.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The programs starting on the date for the asked channels (comma-separated names) whose data
     * changed at most daysBefore days before today, Helsinki time. Unknown names are left out.
     */
    private String programs(String channelNames, LocalDate date, int daysBefore) {
        StringBuilder json = new StringBuilder("{\"channels\":{");
        // The date in yyyyMMdd form, without dashes, for the program ids.
        String dateId = date.toString().replace("-", "");
        int index = 0;
        for (String name : channelNames.split(",")) {
            Channel channel = channels.get(name);
            if (channel == null || channel.changedDaysAgo > daysBefore)
                continue;
            // index counts only the channels written, so commas fall between written entries even
            // when asked names are skipped.
            json.append(index++ > 0 ? "," : "").append('"').append(encode(name)).append("\":[");
            // Every program line of the channel is sent for any asked date; only the dates in the
            // times and in the id change.
            for (int i = 0; i < channel.programs.size(); i++) {
                String[] p = channel.programs.get(i);
                // LocalTime.parse needs HH:mm or HH:mm:ss, and a bad time throws an exception that
                // handle turns into a 400.
                LocalTime start = LocalTime.parse(p[0]);
                LocalTime end = LocalTime.parse(p[1]);
                ZonedDateTime startTime = ZonedDateTime.of(date, start, HELSINKI);
                // An end earlier than its start means the program runs past midnight: 23:30 to
                // 00:15 ends on the next day. An equal end stays on the same day.
                ZonedDateTime endTime = ZonedDateTime.of(end.isBefore(start) ? date.plusDays(1) : date, end, HELSINKI);
                String id = channel.number + "-" + dateId + "-" + p[0].replace(":", "");
                json.append(i > 0 ? "," : "")
                        .append("{\"id\":\"").append(encode(id))
                        .append("\",\"name\":\"").append(encode(p[2]))
                        .append("\",\"start_time\":\"").append(startTime.format(TIME))
                        .append("\",\"end_time\":\"").append(endTime.format(TIME))
                        .append("\",\"short_text\":\"").append(encode(p[3])).append("\"}");
            }
            json.append(']');
        }
        // When no asked channel matches, the reply is {"channels":{}}.
        return json.append("}}").toString();
    }

    // Arguments: [port, default 8080] [data file, default stubs/listings.txt].
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path dataFile = Paths.get(args.length > 1 ? args[1] : "stubs/listings.txt");
        System.out.println(start("127.0.0.1", port, dataFile).baseUrl());
    }
}
