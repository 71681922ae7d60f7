/*
 * Resolves the Fabric profile in two requests: the manifest supplies a URL, and the JSON at that
 * URL is parsed into a FabricProfile. Any failure along the way ends as a null profile, which
 * FabricInstaller checks for.
 */
package com.belsanix.creepycraftlauncher.helpers.fabric;

import com.google.gson.Gson;
import com.belsanix.creepycraftlauncher.helpers.HttpClientProvider;
import com.belsanix.creepycraftlauncher.helpers.fabric.data.FabricManifestData;
import com.belsanix.creepycraftlauncher.helpers.fabric.data.FabricProfile;
import com.belsanix.creepycraftlauncher.helpers.logger.LauncherLogger;

import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.concurrent.CompletableFuture;

public class FabricVersionManager {
    public static CompletableFuture<FabricProfile> fetchFabricMeta() {
        Gson gson = new Gson();

        return FabricManifestManager.fetchFabricManifest()
                .thenCompose(data -> {
                    // The manifest fetch already maps its own failures to null, so returning here
                    // avoids a request to a URL that is not there.
                    if (data == null){
                        return CompletableFuture.completedFuture(null);
                    }
                    String fabricUrl = data.getUrl();
                    HttpRequest request = HttpRequest.newBuilder()
                            .uri(URI.create(fabricUrl))
                            .build();

                    return HttpClientProvider.getClient()
                            .sendAsync(request, HttpResponse.BodyHandlers.ofString())
                            .thenApply(response -> gson.fromJson(response.body(), FabricProfile.class));
                })
                .exceptionally(e -> {
                    LauncherLogger.errorL("FETCH_FABRIC_META","Stacktrace: ", e);
                    return null;
                });
    }
}
