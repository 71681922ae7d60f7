/*
 * Fetches a small JSON manifest from a fixed launcher URL and parses it with Gson into
 * FabricManifestData, whose url points at the Fabric profile. Network and parsing errors are
 * logged and turned into a null result rather than an exceptionally completed future.
 */
package com.belsanix.creepycraftlauncher.helpers.fabric;

import com.google.gson.Gson;
import com.belsanix.creepycraftlauncher.helpers.HttpClientProvider;
import com.belsanix.creepycraftlauncher.helpers.fabric.data.FabricManifestData;
import com.belsanix.creepycraftlauncher.helpers.logger.LauncherLogger;

import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.concurrent.CompletableFuture;

public class FabricManifestManager {
    private static final String MANIFEST_URL = "https://www.game-server.example/launcher/fabric_manifest.json";
    public static CompletableFuture<FabricManifestData> fetchFabricManifest() {
        HttpRequest request = HttpRequest.newBuilder()
                .uri(URI.create(MANIFEST_URL))
                .build();

        Gson gson = new Gson();

        return HttpClientProvider.getClient()
                .sendAsync(request, HttpResponse.BodyHandlers.ofString())
                .thenApply(response -> gson.fromJson(response.body(), FabricManifestData.class))
                .exceptionally(e -> {
                    LauncherLogger.errorL("FETCH_FABRIC_MANIFEST", "Cannot download fabric manifest!", e);
                    return null;
                });
    }
}
