/*
 * Downloads a URL to a file through the shared HTTP client and reports success as a boolean
 * future, which both the modpack repair and the game installer rely on.
 */
package com.belsanix.creepycraftlauncher.helpers.creepycraft;

import com.belsanix.creepycraftlauncher.helpers.HttpClientProvider;
import com.belsanix.creepycraftlauncher.helpers.logger.LauncherLogger;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

public class MinecraftDownloader {
    /**
     * Completes with true only for a 200 response whose saved size matches Content-Length when
     * that header is present; every other outcome, including network errors, completes with false
     * rather than exceptionally.
     */
    public static CompletableFuture<Boolean> downloadFile(String url, Path destination) {
        HttpRequest request = HttpRequest.newBuilder()
                .header("User-Agent", "CreepyCraft-Launcher/1.0")
                .version(HttpClient.Version.HTTP_1_1)
                .uri(URI.create(url))
                .build();

        return HttpClientProvider.getClient()
                .sendAsync(request, HttpResponse.BodyHandlers.ofInputStream())
                .thenApply(response -> {

                    Optional<String> contentLength = response.headers().firstValue("Content-Length");
                    long expectedSize = -1;
                    if (contentLength.isPresent()) {
                        expectedSize = Long.parseLong(contentLength.get());
                    }

                    // Try-with-resources closes the response stream on the early non-200 return as
                    // well as after copying.
                    try (InputStream body = response.body()) {
                        if (response.statusCode() != 200) {
                            LauncherLogger.warnL("DOWNLOAD_ERROR", "Server answered " + response.statusCode() + " for " + url);
                            return false;
                        }
                        // The old file is removed before copying, so no earlier copy survives a
                        // new download attempt.
                        Files.deleteIfExists(destination);
                        Files.copy(body, destination, StandardCopyOption.REPLACE_EXISTING);
                        long actualSize = Files.size(destination);

                        // For example, a header of 1048576 with only 524288 bytes written is
                        // reported as incomplete; without the header the size is not checked.
                        if (expectedSize != -1 && expectedSize != actualSize) {
                            LauncherLogger.warnL("DOWNLOAD_ERROR", "File incomplete: expected " + expectedSize + " but got " + actualSize);
                            return false;
                        }
                        return true;
                    } catch (IOException e) {
                        LauncherLogger.errorL("DOWNLOAD_ERROR", "Failed to download file: " + url, e);
                        return false;
                    }
                })
                .exceptionally(e -> {
                    LauncherLogger.errorL("DOWNLOAD_ERROR", "null", e);
                    return false;
                });
    }
}
