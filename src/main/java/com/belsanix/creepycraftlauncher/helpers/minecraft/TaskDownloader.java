/*
 * Runs one file download on the given executor, retries failed attempts after a fixed pause, and
 * reports whether any attempt succeeded.
 */
package com.belsanix.creepycraftlauncher.helpers.minecraft;

import com.belsanix.creepycraftlauncher.helpers.creepycraft.MinecraftDownloader;
import com.belsanix.creepycraftlauncher.helpers.logger.LauncherLogger;

import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;

public class TaskDownloader {

    private final int maxRetries;
    private final long retryDelayMs;
    private final ExecutorService executorService;

    public TaskDownloader(int maxRetries, long retryDelayMs, ExecutorService executorService) {
        this.maxRetries = maxRetries;
        this.retryDelayMs = retryDelayMs;
        this.executorService = executorService;
    }


    public CompletableFuture<Boolean> download(String url, Path destination) {
        return CompletableFuture.supplyAsync(() -> {
            // maxRetries counts total attempts, not retries. With 4 and 300 ms, a file is tried up
            // to 4 times with 3 pauses, 900 ms of waiting at most. A value of 0 or less returns
            // false without any attempt.
            for (int attempt = 0; attempt < maxRetries; attempt++) {
                // join blocks this pool thread until the attempt ends, so each task holds one
                // executor thread for its whole retry loop.
                boolean ok = MinecraftDownloader.downloadFile(url, destination).join();
                if (ok) return true;
                // There is no pause after the last attempt.
                if (!ok && attempt < maxRetries - 1) {
                    try {
                        Thread.sleep(retryDelayMs);
                    } catch (InterruptedException e) {
                        // An interrupt stops the retries and keeps the thread's interrupt flag.
                        LauncherLogger.errorL("DOWNLOAD_ASSETS", "Process was stopped!", e);
                        Thread.currentThread().interrupt();
                        return false;
                    }
                }
            }
            return false;
        }, executorService);
    }

}
