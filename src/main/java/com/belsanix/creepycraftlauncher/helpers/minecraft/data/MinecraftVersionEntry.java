package com.belsanix.creepycraftlauncher.helpers.minecraft.data;

/**
 * One entry of the version manifest: a version id and the URL of its description.
 */
public class MinecraftVersionEntry {

    private String id;
    private String url;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
