/*
 * One downloadable library, holding a Maven coordinate in name, a repository base in url, and the
 * expected size and digests. toPath turns name into the jar path. deepCheckFabric compares only
 * sha256 and size, and skips each when it is empty or not positive.
 */
package com.belsanix.creepycraftlauncher.helpers.fabric.data;

public class FabricLibrary {
    private String name;
    private String url;
    private long size;
    private String sha1;
    private String sha256;
    public FabricLibrary() {}
    public FabricLibrary(String name, String url, long size, String sha1, String sha256) {
        this.name = name;
        this.url = url;
        this.size = size;
        this.sha1 = sha1;
        this.sha256 = sha256;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public long getSize() {
        return size;
    }

    public String getSha1() {
        return sha1;
    }

    public String getSha256() {
        return sha256;
    }
}
