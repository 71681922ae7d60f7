/*
 * Pairs a source URL string with the local Path to save it to; both are fixed at construction, and
 * the no-argument constructor leaves them null.
 */
package com.belsanix.creepycraftlauncher.helpers.minecraft.data.downloads;

import java.nio.file.Path;

public class DownloadTask {

    private String url;
    private Path destination;

    public DownloadTask() {}

    public DownloadTask(String url, Path destination) {
        this.url = url;
        this.destination = destination;
    }

    public String getUrl() {
        return url;
    }

    public Path getDestination() {
        return destination;
    }
}
