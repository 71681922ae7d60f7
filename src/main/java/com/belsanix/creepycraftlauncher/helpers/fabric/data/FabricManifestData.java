/*
 * Gson target holding the single url from which FabricVersionManager fetches the Fabric profile.
 */
package com.belsanix.creepycraftlauncher.helpers.fabric.data;

public class FabricManifestData {
    private String url;
    public FabricManifestData() {}

    public FabricManifestData(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
