package com.belsanix.creepycraftlauncher.helpers.minecraft.data.assets;

/**
 * One asset of the index: the hash it is stored and downloaded under, and its size in bytes.
 */
public class AssetObject {

    private String hash;
    private long size;

    public String getHash() {
        return hash;
    }

    public long getSize() {
        return size;
    }
}
