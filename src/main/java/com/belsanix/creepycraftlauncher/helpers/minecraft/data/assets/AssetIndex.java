package com.belsanix.creepycraftlauncher.helpers.minecraft.data.assets;

/**
 * The asset index a version names: its id, which is also the index file name, and its URL.
 */
public class AssetIndex {

    private String id;
    private String url;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
