/*
 * Stand-in for the remote sites that the app reads, which cannot be reached here: the sports
 * statistics site (www.mackolik.com), the team logos (images.example) and the banner
 * (banner.example). A small JDK-only HTTP server on 127.0.0.1 port 80 that renders every page the
 * app reads from a plain data file, stubs/site/data.txt, or the file named by the system property
 * site.data (read again on each request). stubs/hosts points the sites' names at this machine.
 * Run it alone with: java stubs/site/standin/StandInSite.java
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Answers every request by reading the data file afresh through data(), which groups the '|'-split
 * rows by their first field, then picks a body by path and, on the two handler paths, by the op
 * query value: select pages, parenthesised script lists, a JSON standing, HTML tables, team pages,
 * or solid-colour GIFs from gif(). A delay row makes every answer sleep first, and an unmatched
 * path gets 404. start() creates the server at most once; when the port is already bound it
 * returns quietly and leaves server null, so a later call tries again.
 */
public class StandInSite {
    public static final String DATA_PROPERTY = "site.data";
    private static final String DEFAULT_DATA = "stubs/site/data.txt";
    private static HttpServer server;

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Stand-in site on http://127.0.0.1:80/, data " + dataFile());
    }

    /** Starts the server once; a server that already holds the port (started by another class loader) is kept. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        } catch (BindException e) {
            return;
        }
        server.createContext("/", StandInSite::handle);
        server.start();
    }

    private static String dataFile() {
        return System.getProperty(DATA_PROPERTY, DEFAULT_DATA);
    }

    /** The data file's rows, each split at '|', grouped by their first field. */
    private static Map<String, List<String[]>> data() throws IOException {
        Map<String, List<String[]>> rows = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get(dataFile()), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] fields = line.split("\\|");
            rows.computeIfAbsent(fields[0], k -> new ArrayList<>()).add(fields);
        }
        return rows;
    }

    private static List<String[]> rows(Map<String, List<String[]>> data, String kind, int column, String value) {
        List<String[]> result = new ArrayList<>();
        for (String[] row : data.getOrDefault(kind, new ArrayList<>())) {
            if (value == null || row[column].equals(value)) {
                result.add(row);
            }
        }
        return result;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> result = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                result.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return result;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = query(exchange);
        Map<String, List<String[]>> data = data();
        if (data.containsKey("delay")) { // delay|ms: a slow network, each answer waits this long
            try {
                Thread.sleep(Long.parseLong(data.get("delay").get(0)[1]));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        String body = null, type = "text/html; charset=utf-8";
        byte[] image = null;
        if (path.equals("/Puan-Durumu")) {
            body = select("cboGroups", rows(data, "nation", 0, null));
        } else if (path.equals("/Basketbol/Puan-Durumu")) {
            body = select("cboLeague", rows(data, "bbleague", 0, null));
        } else if (path.equals("/AjaxHandlers/CompetitionHandler.aspx") && "groupYears".equals(q.get("op"))) {
            List<String> years = new ArrayList<>();
            for (String[] row : rows(data, "year", 1, q.get("group"))) {
                years.add(json(row[2]));
            }
            body = "([" + String.join(",", years) + "])";
            type = "text/javascript; charset=utf-8";
        } else if (path.equals("/AjaxHandlers/CompetitionHandler.aspx") && "seasons".equals(q.get("op"))) {
            List<String> competitions = new ArrayList<>();
            for (String[] row : rows(data, "competition", 1, q.get("group"))) {
                if (row[2].equals(q.get("year"))) {
                    competitions.add("[" + row[3] + "," + json(row[4]) + "]");
                }
            }
            body = "({\"l\":[" + String.join(",", competitions) + "]})";
            type = "text/javascript; charset=utf-8";
        } else if (path.equals("/AjaxHandlers/StandingHandler.ashx") && "standing".equals(q.get("op"))) {
            List<String> teams = new ArrayList<>();
            for (String[] row : rows(data, "team", 1, q.get("id"))) {
                teams.add("[" + row[2] + "," + json(row[3]) + "," + String.join(",", List.of(row).subList(4, row.length)) + "]");
            }
            body = "{\"s\":[" + String.join(",", teams) + "]}";
            type = "application/json; charset=utf-8";
        } else if (path.equals("/Basketball/Standing/Default.aspx")) {
            body = basketballStanding(rows(data, "bbteam", 1, q.get("id")));
        } else if (path.equals("/Program/Program.aspx")) {
            body = schedule(data);
        } else if (path.equals("/Team/Default.aspx")) {
            body = teamPage(data, q.get("id"));
        } else if (path.matches("/img/logo/buyuk/\\d+\\.gif")) {
            image = gif(64, 64, 0x2E7D32);
        } else if (path.matches("/img/basketlogo/buyuk/\\d+\\.gif")) {
            image = gif(64, 64, 0xEF6C00);
        } else if (path.equals("/images/banner_mobile.gif") && data.containsKey("banner")) {
            image = gif(640, 100, Integer.parseInt(data.get("banner").get(0)[1], 16));
        }
        byte[] bytes;
        int status = 200;
        if (image != null) {
            bytes = image;
            type = "image/gif";
        } else if (body != null) {
            bytes = body.getBytes(StandardCharsets.UTF_8);
        } else {
            status = 404;
            bytes = "Not found".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String json(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String page(String content) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + content + "</body></html>";
    }

    /** Rows of id and name as a select's options, after an option with an empty value. */
    private static String select(String id, List<String[]> rows) {
        StringBuilder sb = new StringBuilder("<select id=\"" + id + "\"><option value=\"\">Seçiniz</option>");
        for (String[] row : rows) {
            sb.append("<option value=\"").append(row[1]).append("\">").append(html(row[2])).append("</option>");
        }
        return page(sb.append("</select>").toString());
    }

    /** bbteam|league|id|name|played|points|home won|home lost|away won|away lost */
    private static String basketballStanding(List<String[]> teams) {
        StringBuilder sb = new StringBuilder("<table id=\"tblStanding\"><tr><th>#</th><th>Team</th><th>P</th></tr>");
        int rank = 1;
        for (String[] t : teams) {
            int won = Integer.parseInt(t[6]) + Integer.parseInt(t[8]);
            int lost = Integer.parseInt(t[7]) + Integer.parseInt(t[9]);
            sb.append("<tr team=\"").append(t[2]).append("\">");
            String[] cells = {String.valueOf(rank++), html(t[3]), t[4], String.valueOf(won), String.valueOf(lost),
                    "0", t[5], "0", "0", "0", t[6], t[7], t[8], t[9]};
            for (String cell : cells) {
                sb.append("<td>").append(cell).append("</td>");
            }
            sb.append("</tr>");
        }
        return page(sb.append("</table>").toString());
    }

    private static String teamName(Map<String, List<String[]>> data, String id) {
        List<String[]> team = rows(data, "team", 2, id);
        return team.isEmpty() ? "Team " + id : team.get(0)[3];
    }

    /** match|league|date|code|time|home id|away id|1|X|2; no matches give a page without the table. */
    private static String schedule(Map<String, List<String[]>> data) {
        List<String[]> matches = rows(data, "match", 0, null);
        if (matches.isEmpty()) {
            return page("<p>Program yok</p>");
        }
        StringBuilder sb = new StringBuilder("<table class=\"iddaa-oyna-table\">");
        String league = null, date = null;
        for (String[] m : matches) {
            if (!m[1].equals(league)) {
                league = m[1];
                sb.append("<tr class=\"iddaa-oyna-title\"><td colspan=\"12\">").append(html(league)).append("</td></tr>");
            }
            if (!m[2].equals(date)) {
                date = m[2];
                sb.append("<tr class=\"iddaa-oyna-title2\"><td colspan=\"12\">").append(html(date)).append("</td></tr>");
            }
            sb.append("<tr id=\"Tr2\"><td>").append(m[3]).append("</td><td>").append(m[4]).append("</td>")
                    .append("<td></td><td></td><td></td><td></td><td></td><td>")
                    .append("<a href=\"").append(teamHref(m[5])).append("\">").append(html(teamName(data, m[5])))
                    .append("</a> <a href=\"javascript:popMatch(").append(m[3]).append(")\">-</a> ")
                    .append("<a href=\"").append(teamHref(m[6])).append("\">").append(html(teamName(data, m[6])))
                    .append("</a></td><td></td>");
            for (int i = 7; i <= 9; i++) {
                sb.append("<td><a href=\"#\">").append(m[i]).append("</a></td>");
            }
            sb.append("</tr>");
        }
        return page(sb.append("</table>").toString());
    }

    /** A match's team links to the team's page; a team without an id links nowhere. */
    private static String teamHref(String id) {
        return id.isEmpty() ? "#" : "javascript:popTeam(" + id + ")";
    }

    /** A team's page links its league's standing; a team in no standing has the title without the link. */
    private static String teamPage(Map<String, List<String[]>> data, String id) {
        List<String[]> team = rows(data, "team", 2, id);
        if (team.isEmpty()) {
            return page("<h1>Team " + html(String.valueOf(id)) + "</h1><div class=\"standing-title\">Puan Durumu</div>");
        }
        String league = team.get(0)[1];
        return page("<h1>" + html(team.get(0)[3]) + "</h1><div class=\"standing-title\"><a href=\"/Puan-Durumu/s=" + league
                + "/Standing\">Puan Durumu</a></div>");
    }

    private static byte[] gif(int width, int height, int rgb) throws IOException {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "gif", out);
        return out.toByteArray();
    }
}
