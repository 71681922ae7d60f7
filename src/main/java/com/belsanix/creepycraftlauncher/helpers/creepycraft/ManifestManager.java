/*
 * Fetches the launcher manifest over HTTP and keeps a pretty-printed JSON copy named
 * manifest_cache.json in a given folder. The installer uses this copy to compare a fresh
 * manifest's version with the one last installed. Both fetching and loading report failure as null
 * rather than throwing.
 */
package com.belsanix.creepycraftlauncher.helpers.creepycraft;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belsanix.creepycraftlauncher.helpers.HttpClientProvider;
import com.belsanix.creepycraftlauncher.helpers.ManifestData;
import com.belsanix.creepycraftlauncher.helpers.logger.LauncherLogger;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

public class ManifestManager {
    private static final String MANIFEST_URL = "https://launcher.example/launcher/manifest.json";

    /**
     * The body is parsed whatever the status code, and any exception during sending or parsing
     * completes the future with null instead.
     */
    public static CompletableFuture<ManifestData> fetchManifest(){

        HttpRequest request = HttpRequest.newBuilder()
                .uri(URI.create(MANIFEST_URL))
                .build();
        Gson gson = new Gson();

        return HttpClientProvider.getClient()
                .sendAsync(request, HttpResponse.BodyHandlers.ofString())
                .thenApply(response -> gson.fromJson(response.body(), ManifestData.class))
                .exceptionally(e ->{
                    LauncherLogger.errorL("MANIFEST_ERROR", "Cannot fetch manifest!", e);
                    return null;
                });

    }

    /**
     * Creates the folder if needed and overwrites any earlier cache; a write failure is only
     * logged, leaving the old file or none.
     */
    public static void saveLocalManifest(ManifestData data, Path launcherPath){
        String localManifest = new GsonBuilder().setPrettyPrinting().create().toJson(data);
        Path manifestPath = launcherPath.resolve("manifest_cache.json");
        try {
            Files.createDirectories(manifestPath.getParent());
            Files.writeString(manifestPath, localManifest);
        } catch (IOException e) {
            LauncherLogger.errorL("MANIFEST_SAVE_ERROR", "Could not save local manifest", e);
        }
    }

    public static ManifestData loadLocalManifest(Path launcherPath) {
        Path manifestPath = launcherPath.resolve("manifest_cache.json");
        Gson gson = new Gson();
        try{
            // A missing cache yields null, which the installer treats as a version mismatch.
            if(!Files.exists(manifestPath)) return null;
            String manifest = Files.readString(manifestPath);
            return gson.fromJson(manifest, ManifestData.class);
        } catch (IOException e) {
            LauncherLogger.errorL("MANIFEST_LOAD_ERROR", "Could not load local manifest", e);
            return null;
        }
    }

}
