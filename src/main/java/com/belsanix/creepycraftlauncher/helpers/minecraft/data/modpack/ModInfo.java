package com.belsanix.creepycraftlauncher.helpers.minecraft.data.modpack;

/**
 * One mod of the modpack: its file name in the mods folder, where it downloads from, its size and
 * its SHA-256.
 */
public class ModInfo {

    private String name;
    private String url;
    private long size;
    private String sha256;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public long getSize() {
        return size;
    }

    public String getSha256() {
        return sha256;
    }
}
