/*
 * Gathers the description of one game version: its id, the main class name, the JavaVersion, the
 * client Downloads, the list of MinecraftLibrary entries and the AssetIndex. All six fields are
 * assigned only in the constructor, and the class offers getters but no setters.
 */
package com.belsanix.creepycraftlauncher.helpers.minecraft.data;

import com.belsanix.creepycraftlauncher.helpers.minecraft.data.assets.AssetIndex;
import com.belsanix.creepycraftlauncher.helpers.minecraft.data.downloads.Downloads;

import java.util.List;

public class MinecraftVersion {

    private String id;
    private String mainClass;
    private JavaVersion javaVersion;
    private Downloads downloads;
    private List<MinecraftLibrary> libraries;
    private AssetIndex assetIndex;

    public MinecraftVersion(String id, String mainClass, JavaVersion javaVersion, Downloads downloads, List<MinecraftLibrary> libraries, AssetIndex assetIndex) {
        this.id = id;
        this.mainClass = mainClass;
        this.javaVersion = javaVersion;
        this.downloads = downloads;
        this.libraries = libraries;
        this.assetIndex = assetIndex;
    }

    public String getId() {
        return id;
    }

    public String getMainClass() {
        return mainClass;
    }

    public JavaVersion getJavaVersion() {
        return javaVersion;
    }

    public Downloads getDownloads() {
        return downloads;
    }

    /**
     * Returns the same list reference passed to the constructor, so changes made through it show
     * up in this object and in the caller's list.
     */
    public List<MinecraftLibrary> getLibraries() {
        return libraries;
    }

    public AssetIndex getAssetIndex() {
        return assetIndex;
    }
}
