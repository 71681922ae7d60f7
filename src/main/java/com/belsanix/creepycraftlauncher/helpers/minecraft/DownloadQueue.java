package com.belsanix.creepycraftlauncher.helpers.minecraft;

import com.belsanix.creepycraftlauncher.helpers.minecraft.data.downloads.DownloadTask;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Collects url/destination pairs and downloads them on a fixed thread pool with per-task retries.
 */
public class DownloadQueue {

    private int maxParallel;
    private int maxRetries;
    private long retryDelayMs;
    private ExecutorService executorService;

    private List<DownloadTask> downloadTaskList;

    public DownloadQueue() {
    }

    public DownloadQueue(int maxParallel, int maxRetries, long retryDelayMs) {
        this.maxParallel = maxParallel;
        this.maxRetries = maxRetries;
        this.retryDelayMs = retryDelayMs;

        // maxParallel must be at least 1, or newFixedThreadPool throws IllegalArgumentException.
        this.executorService = Executors.newFixedThreadPool(maxParallel);
        downloadTaskList = new ArrayList<>();
    }

    public int getMaxParallel() {
        return maxParallel;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public long getRetryDelayMs() {
        return retryDelayMs;
    }

    public ExecutorService getExecutorService() {
        return executorService;
    }

    public List<DownloadTask> getDownloadTaskList() {
        return downloadTaskList;
    }

    public void addTask(String url, Path destination) {
        DownloadTask task = new DownloadTask(url, destination);
        downloadTaskList.add(task);
    }

    /**
     * Starts every queued task and completes true only if all of them returned true. An empty
     * queue completes true at once. A queue downloads once: its pool is shut down after the tasks
     * are started.
     */
    public CompletableFuture<Boolean> downloadAll() {
        var taskDownloader = new TaskDownloader(maxRetries, retryDelayMs, executorService);

        List<CompletableFuture<Boolean>> futures = new ArrayList<>();

        for(DownloadTask task : downloadTaskList) {
            futures.add(taskDownloader.download(task.getUrl(), task.getDestination()));
        }
        // Started tasks still finish; the idle pool threads then end and do not keep the launcher
        // running after it exits.
        executorService.shutdown();

        // If any task completes exceptionally, allOf does too, and the returned future fails
        // instead of yielding false.
        return CompletableFuture.allOf(futures.toArray(new CompletableFuture[0]))
                .thenApply(download -> {
                    for(var future : futures) {
                        // join does not block here because allOf has already completed. The first
                        // failed task decides the result.
                        if(!future.join()) return false;
                    }
                    return true;
                });
    }
}
