package com.belsanix.creepycraftlauncher.helpers.minecraft.data.downloads;

/**
 * One downloadable file: its URL and, for libraries, its path under the libraries folder.
 */
public class Download {

    private String url;
    private String path;

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }
}
