/*
 * Holds the version, Minecraft URL and Java arguments stored in the local manifest.
 */
package com.belsanix.creepycraftlauncher.helpers;

public class ManifestData {

    private String version;
    private String minecraftUrl;
    /**
     * Used by GameDownloader as the fallback launch arguments when the player has none saved.
     */
    private String javaArgs;

    public ManifestData() {}

    public ManifestData(String version, String minecraftUrl, String javaArgs) {
        this.version = version;
        this.minecraftUrl = minecraftUrl;
        this.javaArgs = javaArgs;
    }

    public String getVersion() {
        return version;
    }

    public String getMinecraftUrl() {
        return minecraftUrl;
    }

    public String getJavaArgs() {
        return javaArgs;
    }

}
