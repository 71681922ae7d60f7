/*
 * Builds every archive and the asset hash index once at start, then answers each request by
 * routing the Host and path either to a JSON document generated from those files, or to a built
 * archive or plain file. A failed request or an unmatched file gives an empty 404. Session tokens
 * live in a map that is preloaded from sessions.txt and extended on each sign-in, so they survive
 * a restart alongside the certificate that is made on the first run.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.tools.ToolProvider;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the five hosts the launcher calls, none of which a machine here reaches: the
 * project's servers launcher.example and www.game-server.example, Mojang's
 * launchermeta.mojang.com and resources.download.minecraft.net, and the sign-in service of
 * www.game-portal.example. One HTTPS server on 127.0.0.1:443 answers for all of them by the Host
 * header.
 *
 * It serves the files under files/HOST/, each folder named *.jar or *.zip as that archive (its
 * .java files compiled), and computes from those files the documents that describe them: the
 * modpack manifest, the Fabric profile, the 1.20.1 description and the asset index. The sign-in
 * part checks users.json and accepts only the session tokens it issued, which it keeps in the
 * state folder beside its keytool-made certificate and trust store.
 *
 * Run from the project root: java -cp target/creepycraft-launcher-1.0.jar
 * stubs/src/stubserver/StubServer.java stubs target/stubs
 */
public class StubServer {

    static final String LAUNCHER = "launcher.example";
    static final String GAME_SERVER = "www.game-server.example";
    static final String MOJANG = "launchermeta.mojang.com";
    static final String RESOURCES = "resources.download.minecraft.net";
    static final String PORTAL = "www.game-portal.example";
    static final String PASSWORD = "changeit";
    static final String MAIN_CLASS = "stubgame.StandInGame";

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Path stubs;
    private final Path sessionsFile;
    /** Built archives by host + path, in path order. */
    private final Map<String, byte[]> archives = new TreeMap<>();
    private final Map<String, Path> assets = new TreeMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();

    private StubServer(Path stubs, Path state) throws IOException {
        this.stubs = stubs;
        this.sessionsFile = state.resolve("sessions.txt");
        if (Files.exists(sessionsFile)) {
            for (String line : Files.readAllLines(sessionsFile)) {
                String[] parts = line.split(" ", 2);
                sessions.put(parts[0], parts[1]);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        start(Path.of(args[0]), Path.of(args[1]));
        System.out.println("Stand-in server listens on 127.0.0.1:443");
    }

    /** Serves stubs/files and stubs/users.json; the certificate and tokens go to state. */
    public static void start(Path stubs, Path state) throws Exception {
        StubServer stub = new StubServer(stubs, state);
        stub.buildArchives();
        SSLContext ssl = SSLContext.getInstance("TLS");
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore(state), PASSWORD.toCharArray());
        ssl.init(keys.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", stub::handle);
        server.start();
    }

    /** Makes the certificate for the five names and the trust store with keytool when missing. */
    private static KeyStore keyStore(Path state) throws Exception {
        Path keyStore = state.resolve("keystore.p12");
        Path trustStore = state.resolve("truststore.p12");
        if (!Files.exists(trustStore)) {
            Files.createDirectories(state);
            Files.deleteIfExists(keyStore);
            Path cert = state.resolve("stub.crt");
            String san = Stream.of(LAUNCHER, GAME_SERVER, MOJANG, RESOURCES, PORTAL)
                    .map(host -> "dns:" + host).collect(Collectors.joining(","));
            keytool("-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=" + LAUNCHER, "-ext", "SAN=" + san, "-keystore", keyStore.toString(),
                    "-storetype", "PKCS12", "-storepass", PASSWORD, "-keypass", PASSWORD);
            keytool("-exportcert", "-rfc", "-alias", "stub", "-file", cert.toString(),
                    "-keystore", keyStore.toString(), "-storepass", PASSWORD);
            keytool("-importcert", "-noprompt", "-alias", "stub", "-file", cert.toString(),
                    "-keystore", trustStore.toString(), "-storetype", "PKCS12", "-storepass", PASSWORD);
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (var in = Files.newInputStream(keyStore)) {
            store.load(in, PASSWORD.toCharArray());
        }
        return store;
    }

    private static void keytool(String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "keytool").toString()));
        command.addAll(List.of(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        if (process.waitFor() != 0) throw new IOException("keytool failed: " + output);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        try {
            body = answer(host, path, exchange.getRequestBody().readAllBytes());
        } catch (Exception e) {
            e.printStackTrace();
            body = null;
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    private byte[] answer(String host, String path, byte[] request) throws IOException {
        String json = null;
        if (host.equals(PORTAL) && path.equals("/api/launcher_auth.php")) {
            json = signIn(JsonParser.parseString(new String(request, StandardCharsets.UTF_8)).getAsJsonObject());
        } else if (host.equals(PORTAL) && path.equals("/api/session_check.php")) {
            json = checkSession(JsonParser.parseString(new String(request, StandardCharsets.UTF_8)).getAsJsonObject());
        } else if (host.equals(LAUNCHER) && path.equals("/launcher/modpack_manifest.json")) {
            json = modpackManifest();
        } else if (host.equals(GAME_SERVER) && path.equals("/launcher/fabric_profile.json")) {
            json = fabricProfile();
        } else if (host.equals(MOJANG) && path.equals("/v1/packages/1.20.1.json")) {
            json = versionDescription();
        } else if (host.equals(MOJANG) && path.equals("/v1/assets/5.json")) {
            json = assetIndex();
        } else if (host.equals(RESOURCES)) {
            // The real resources.download.minecraft.net serves each object under a folder named by
            // the first two hex digits of its hash. This stub keeps only the last path segment, so
            // any folder, or none, finds the asset by its SHA-1.
            Path asset = assets.get(path.substring(path.lastIndexOf('/') + 1));
            return asset == null ? null : Files.readAllBytes(asset);
        }
        return json != null ? json.getBytes(StandardCharsets.UTF_8) : file(host + path);
    }

    /** A built archive, else a plain file under files/; null when there is neither. */
    private byte[] file(String hostPath) throws IOException {
        if (archives.containsKey(hostPath)) return archives.get(hostPath);
        Path files = stubs.resolve("files").normalize();
        Path file = files.resolve(hostPath).normalize();
        return file.startsWith(files) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
    }

    private String signIn(JsonObject request) throws IOException {
        JsonArray users = JsonParser.parseString(Files.readString(stubs.resolve("users.json"))).getAsJsonArray();
        for (var element : users) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("login").equals(request.get("login")) && user.get("email").equals(request.get("email"))
                    && user.get("password").equals(request.get("password"))) {
                String login = user.get("login").getAsString();
                String sessionToken = token();
                sessions.put(sessionToken, login);
                Files.writeString(sessionsFile, sessionToken + " " + login + "\n", StandardCharsets.UTF_8,
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                return reply(true, "Welcome, " + login + "!", login, sessionToken);
            }
        }
        return reply(false, "Wrong login, e-mail or password", null, null);
    }

    private String checkSession(JsonObject request) {
        String login = request.has("sessionToken") ? sessions.get(request.get("sessionToken").getAsString()) : null;
        return login != null ? reply(true, "Session is valid", login, null)
                : reply(false, "Session is unknown", null, null);
    }

    /** Every accepted answer carries a new launch token. */
    private String reply(boolean success, String message, String login, String sessionToken) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", success);
        reply.addProperty("message", message);
        if (success) {
            reply.addProperty("login", login);
            reply.addProperty("sessionToken", sessionToken);
            reply.addProperty("launchToken", token());
        }
        return gson.toJson(reply);
    }

    private String token() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return HexFormat.of().formatHex(bytes);
    }

    private String modpackManifest() throws IOException {
        JsonArray mods = new JsonArray();
        Path modsDir = stubs.resolve("files").resolve(LAUNCHER).resolve("launcher/mods");
        try (Stream<Path> list = Files.list(modsDir)) {
            for (Path mod : list.sorted().collect(Collectors.toList())) {
                String name = mod.getFileName().toString();
                byte[] bytes = file(LAUNCHER + "/launcher/mods/" + name);
                JsonObject info = new JsonObject();
                info.addProperty("name", name);
                info.addProperty("url", "https://" + LAUNCHER + "/launcher/mods/" + name);
                info.addProperty("size", bytes.length);
                info.addProperty("sha256", digest("SHA-256", bytes));
                mods.add(info);
            }
        }
        JsonObject manifest = new JsonObject();
        manifest.add("mods", mods);
        return gson.toJson(manifest);
    }

    private String fabricProfile() {
        JsonArray libraries = new JsonArray();
        archivesUnder(GAME_SERVER + "/maven/").forEach((path, bytes) -> {
            JsonObject library = new JsonObject();
            library.addProperty("name", mavenName(path));
            library.addProperty("url", "https://" + GAME_SERVER + "/maven/");
            library.addProperty("size", bytes.length);
            library.addProperty("sha256", digest("SHA-256", bytes));
            libraries.add(library);
        });
        JsonObject profile = new JsonObject();
        profile.addProperty("id", "fabric-loader-stub-1.20.1");
        profile.addProperty("mainClass", MAIN_CLASS);
        profile.add("libraries", libraries);
        return gson.toJson(profile);
    }

    private String versionDescription() {
        JsonArray libraries = new JsonArray();
        archivesUnder(MOJANG + "/libraries/").forEach((path, bytes) -> {
            // Mojang's real version description also gives each library artifact a sha1 hash. This
            // stub sends only path, url and size.
            JsonObject artifact = new JsonObject();
            artifact.addProperty("path", path);
            artifact.addProperty("url", "https://" + MOJANG + "/libraries/" + path);
            artifact.addProperty("size", bytes.length);
            JsonObject downloads = new JsonObject();
            downloads.add("artifact", artifact);
            JsonObject library = new JsonObject();
            library.addProperty("name", mavenName(path));
            library.add("downloads", downloads);
            libraries.add(library);
        });
        // Mojang's real client download also carries sha1 and size, which this stub leaves out.
        JsonObject client = new JsonObject();
        client.addProperty("url", "https://" + MOJANG + "/v1/objects/client.jar");
        JsonObject downloads = new JsonObject();
        downloads.add("client", client);
        JsonObject javaVersion = new JsonObject();
        javaVersion.addProperty("majorVersion", 17);
        // Mojang's real assetIndex entry also holds sha1, size and totalSize. This stub gives only
        // id and url.
        JsonObject assetIndex = new JsonObject();
        assetIndex.addProperty("id", "5");
        assetIndex.addProperty("url", "https://" + MOJANG + "/v1/assets/5.json");
        JsonObject version = new JsonObject();
        version.addProperty("id", "1.20.1");
        version.addProperty("mainClass", MAIN_CLASS);
        version.add("javaVersion", javaVersion);
        version.add("downloads", downloads);
        version.add("libraries", libraries);
        version.add("assetIndex", assetIndex);
        return gson.toJson(version);
    }

    private String assetIndex() throws IOException {
        JsonObject objects = new JsonObject();
        Path root = stubs.resolve("files").resolve(RESOURCES);
        for (var entry : assets.entrySet()) {
            Path asset = entry.getValue();
            JsonObject object = new JsonObject();
            object.addProperty("hash", entry.getKey());
            object.addProperty("size", Files.size(asset));
            objects.add(root.relativize(asset).toString().replace('\\', '/'), object);
        }
        JsonObject index = new JsonObject();
        index.add("objects", objects);
        return gson.toJson(index);
    }

    /** The archives whose host + path starts with prefix, keyed by the rest of the path. */
    private Map<String, byte[]> archivesUnder(String prefix) {
        Map<String, byte[]> found = new TreeMap<>();
        archives.forEach((path, bytes) -> {
            if (path.startsWith(prefix)) found.put(path.substring(prefix.length()), bytes);
        });
        return found;
    }

    /** group/path/artifact/version/artifact-version[-classifier].jar as group:artifact:version[:classifier]. */
    static String mavenName(String path) {
        String[] parts = path.split("/");
        int n = parts.length;
        String artifact = parts[n - 3];
        String version = parts[n - 2];
        String group = String.join(".", List.of(parts).subList(0, n - 3));
        String classifier = parts[n - 1].substring((artifact + "-" + version).length()).replace(".jar", "");
        return group + ":" + artifact + ":" + version + (classifier.isEmpty() ? "" : ":" + classifier.substring(1));
    }

    static String digest(String algorithm, byte[] bytes) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance(algorithm).digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Builds every *.jar and *.zip folder under files/ once, and indexes the asset objects by hash. */
    private void buildArchives() throws IOException {
        Path files = stubs.resolve("files");
        try (Stream<Path> walk = Files.walk(files)) {
            for (Path dir : walk.filter(Files::isDirectory).sorted().collect(Collectors.toList())) {
                String name = dir.getFileName().toString();
                if ((name.endsWith(".jar") || name.endsWith(".zip")) && archives.keySet().stream().noneMatch(
                        built -> dir.startsWith(files.resolve(built)))) {
                    archives.put(files.relativize(dir).toString().replace('\\', '/'), zip(dir));
                }
            }
        }
        Path assetRoot = files.resolve(RESOURCES);
        try (Stream<Path> walk = Files.walk(assetRoot)) {
            for (Path asset : walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
                assets.put(digest("SHA-1", Files.readAllBytes(asset)), asset);
            }
        }
    }

    /** The folder's files as a zip with fixed times, .java sources replaced by their classes. */
    private static byte[] zip(Path dir) throws IOException {
        Path classes = Files.createTempDirectory("stub-classes");
        List<Path> entries;
        try (Stream<Path> walk = Files.walk(dir)) {
            entries = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
        List<String> sources = entries.stream().filter(p -> p.toString().endsWith(".java"))
                .map(Path::toString).collect(Collectors.toList());
        if (!sources.isEmpty()) {
            List<String> args = new ArrayList<>(List.of("--release", "17", "-d", classes.toString()));
            args.addAll(sources);
            if (ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])) != 0) {
                throw new IOException("Cannot compile " + sources);
            }
        }
        Map<String, Path> content = new TreeMap<>();
        for (Path entry : entries) {
            if (!entry.toString().endsWith(".java")) content.put(dir.relativize(entry).toString(), entry);
        }
        try (Stream<Path> walk = Files.walk(classes)) {
            walk.filter(Files::isRegularFile).forEach(entry -> content.put(classes.relativize(entry).toString(), entry));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (var entry : content.entrySet()) {
                ZipEntry zipEntry = new ZipEntry(entry.getKey().replace('\\', '/'));
                zipEntry.setTime(0);
                zip.putNextEntry(zipEntry);
                zip.write(Files.readAllBytes(entry.getValue()));
                zip.closeEntry();
            }
        }
        try (Stream<Path> walk = Files.walk(classes)) {
            walk.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        }
        return bytes.toByteArray();
    }
}
