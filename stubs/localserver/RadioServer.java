// A local stand-in for the servers the app calls, which the code does not name and nothing here can reach:
// the radio back end behind ApiClient/RadioApi (genres, stations of a genre, trends), the station directory
// behind ApiConfig (search, station lookup, top songs, the current song of a station) and the audio streams.
// One JDK HTTP server on 127.0.0.1; its data is radio-data.json beside this file. Streams are generated WAV tones
// that never end, like the live stations they stand for.
package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class RadioServer {

    /** Read from the project root (where Maven runs). */
    public static final String DATA_FILE = "stubs/localserver/radio-data.json";
    /** The port of the app's default settings (res/values/settings.xml). */
    public static final int DEFAULT_PORT = 8089;

    private final HttpServer server;
    private final ExecutorService executor;
    private final JsonObject data;
    private final String base;

    private RadioServer(HttpServer server, ExecutorService executor, JsonObject data) {
        this.server = server;
        this.executor = executor;
        this.data = data;
        this.base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Serves on 127.0.0.1:port (0 = a free port). */
    public static RadioServer start(int port) throws IOException {
        JsonObject data = new Gson().fromJson(Files.readString(Paths.get(DATA_FILE)), JsonObject.class);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "RadioServer");
            thread.setDaemon(true);
            return thread;
        });
        RadioServer radioServer = new RadioServer(http, executor, data);
        http.createContext("/", radioServer::handle);
        http.setExecutor(executor);
        http.start();
        return radioServer;
    }

    public static void main(String[] args) throws IOException {
        RadioServer radioServer = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("RadioServer on " + radioServer.base);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String name = path.substring(path.lastIndexOf('/') + 1);
        try {
            if (path.startsWith("/stream/") && station(name.replace(".wav", "")) != null) {
                stream(exchange, name);
            } else if (path.startsWith("/image/") && name.endsWith(".png")) {
                // Any name ending in .png gets a 16x16 image of one colour taken from the name's
                // hash, not a station's own picture.
                send(exchange, 200, "image/png", png(name.hashCode()));
            } else {
                JsonElement answer = answer(path, query);
                if (answer == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (IOException e) {
            // The client went away (a player stopped reading).
        } finally {
            exchange.close();
        }
    }

    private JsonElement answer(String path, Map<String, String> query) {
        JsonArray result = new JsonArray();
        switch (path) {
            case "/radio/genres":
                return success(data.getAsJsonArray("genres"));
            case "/radio/stations": {
                String genre = query.getOrDefault("genre_id", "");
                for (JsonElement station : data.getAsJsonArray("stations")) {
                    if (genre.equals(text(station, "genre"))) {
                        result.add(stationResult(station.getAsJsonObject()));
                    }
                }
                JsonObject answer = success(result);
                answer.addProperty("genre", genre);
                return answer;
            }
            case "/radio/trends":
                for (JsonElement trend : data.getAsJsonArray("trends")) {
                    JsonObject station = station(text(trend, "station"));
                    JsonObject radio = new JsonObject();
                    radio.addProperty("id", text(station, "id"));
                    radio.addProperty("name", trend.getAsJsonObject().has("name") ? text(trend, "name") : text(station, "callsign"));
                    radio.addProperty("radioUrl", url(station, "url"));
                    radio.addProperty("catId", text(station, "genre"));
                    radio.addProperty("added", text(station, "added"));
                    radio.addProperty("imageUrl", url(station, "image"));
                    JsonObject entry = new JsonObject();
                    entry.add("radio", radio);
                    result.add(entry);
                }
                return result;
            case "/topsongs": {
                String q = query.getOrDefault("q", "");
                for (JsonElement element : data.getAsJsonArray("stations")) {
                    JsonObject station = element.getAsJsonObject();
                    if ((q.equalsIgnoreCase("Music") || q.equalsIgnoreCase(genreName(station))) && station.has("songs")) {
                        for (JsonElement song : station.getAsJsonArray("songs")) {
                            JsonObject entry = song(song);
                            entry.addProperty("station_id", text(station, "id"));
                            JsonObject uberUrl = new JsonObject();
                            uberUrl.addProperty("url", url(station, "url"));
                            uberUrl.addProperty("callsign", text(station, "callsign"));
                            uberUrl.addProperty("encoding", "audio/wav");
                            entry.add("uberurl", uberUrl);
                            result.add(entry);
                        }
                    }
                }
                return success(result);
            }
            case "/search": {
                String text = query.getOrDefault("search", "").toLowerCase(Locale.ROOT);
                for (JsonElement element : data.getAsJsonArray("stations")) {
                    JsonObject station = element.getAsJsonObject();
                    String genre = genreName(station);
                    if (!text.isEmpty() && (text(station, "callsign") + "\n" + genre + "\n" + text(station, "city"))
                            .toLowerCase(Locale.ROOT).contains(text)) {
                        JsonObject entry = new JsonObject();
                        entry.addProperty("station_id", text(station, "id"));
                        entry.addProperty("callsign", text(station, "callsign"));
                        entry.addProperty("genre", genre);
                        entry.addProperty("city", text(station, "city"));
                        entry.addProperty("country", text(station, "country"));
                        entry.addProperty("imageurl", url(station, "image"));
                        entry.addProperty("encoding", "audio/wav");
                        result.add(entry);
                    }
                }
                return result;
            }
            case "/station": {
                JsonObject station = station(query.getOrDefault("station_id", ""));
                if (station != null) {
                    result.add(stationResult(station));
                }
                return success(result);
            }
            case "/nowplaying": {
                JsonObject station = station(query.getOrDefault("station_id", ""));
                if (station != null && station.has("songs")) {
                    // The current song is always the first in the station's list, so unlike a live
                    // station's it never changes.
                    result.add(song(station.getAsJsonArray("songs").get(0)));
                }
                return success(result);
            }
            default:
                return null;
        }
    }

    private JsonObject stationResult(JsonObject station) {
        JsonObject entry = new JsonObject();
        entry.addProperty("station_id", text(station, "id"));
        entry.addProperty("url", url(station, "url"));
        entry.addProperty("callsign", text(station, "callsign"));
        entry.addProperty("city", text(station, "city"));
        entry.addProperty("country", text(station, "country"));
        entry.addProperty("image_url", url(station, "image"));
        return entry;
    }

    private static JsonObject song(JsonElement song) {
        JsonObject entry = new JsonObject();
        entry.addProperty("songtitle", text(song, "title"));
        entry.addProperty("songartist", text(song, "artist"));
        return entry;
    }

    private static JsonObject success(JsonArray result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("result", result);
        return answer;
    }

    private JsonObject station(String id) {
        for (JsonElement station : data.getAsJsonArray("stations")) {
            if (text(station, "id").equals(id)) {
                return station.getAsJsonObject();
            }
        }
        return null;
    }

    private String genreName(JsonObject station) {
        for (JsonElement genre : data.getAsJsonArray("genres")) {
            if (text(genre, "id").equals(text(station, "genre"))) {
                return text(genre, "name");
            }
        }
        return "";
    }

    private static String text(JsonElement object, String key) {
        JsonElement value = object.getAsJsonObject().get(key);
        return value == null ? "" : value.getAsString();
    }

    /** A relative URL of the data made absolute on this server; "" stays "" (no image). */
    private String url(JsonObject station, String key) {
        String relative = text(station, key);
        return relative.isEmpty() ? "" : base + relative;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * A live station's stream: a sine tone as a WAV of no length (chunked, sizes 0xFFFFFFFF), 44.1 kHz mono 16-bit
     * PCM, generated a tenth of a second at a time for as long as the client reads it; it ends when the client closes
     * the connection or the server stops. The pitch follows the station id.
     */
    private static void stream(HttpExchange exchange, String stationId) throws IOException {
        int rate = 44100;
        // Each station is one steady tone pitched by its id's hash: 220 Hz plus 0 to 39 steps of
        // 15 Hz, so at most 805 Hz. A live station carries its broadcast audio instead.
        double pitch = 220 + Math.floorMod(stationId.hashCode(), 40) * 15;
        exchange.getResponseHeaders().add("Content-Type", "audio/wav");
        exchange.sendResponseHeaders(200, 0);
        OutputStream out = exchange.getResponseBody();
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(-1).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        header.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        header.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(-1);
        out.write(header.array());
        ByteBuffer block = ByteBuffer.allocate(rate / 10 * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (long sample = 0; !Thread.currentThread().isInterrupted(); ) {
            block.clear();
            while (block.hasRemaining()) {
                block.putShort((short) (Math.sin(2 * Math.PI * pitch * sample++ / rate) * 8000));
            }
            out.write(block.array());
        }
    }

    /** A 16x16 PNG of one colour picked from the seed. */
    static byte[] png(int seed) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < 16; y++) {
                deflater.write(0);
                for (int x = 0; x < 16; x++) {
                    deflater.write(new byte[] {(byte) (seed >> 16), (byte) (seed >> 8), (byte) seed});
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(16).putInt(16).put((byte) 8).put((byte) 2).array());
        chunk(png, "IDAT", pixels.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] body) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(body);
        png.write(ByteBuffer.allocate(4).putInt(body.length).array());
        png.write(type.getBytes(StandardCharsets.US_ASCII));
        png.write(body);
        png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
