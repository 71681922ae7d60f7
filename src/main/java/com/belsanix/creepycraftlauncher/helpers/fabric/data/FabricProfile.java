/*
 * Gson target for a Fabric profile: an id, a main class name, and the libraries that
 * FabricFileDownloader fetches and FabricInstaller verifies.
 */
package com.belsanix.creepycraftlauncher.helpers.fabric.data;

import java.util.List;

public class FabricProfile {
    private String id;
    private String mainClass;
    private List<FabricLibrary> libraries;
    public FabricProfile() {}

    public FabricProfile(String id, String mainClass, List<FabricLibrary> libraries) {
        this.id = id;
        this.mainClass = mainClass;
        this.libraries = libraries;
    }

    public String getId() {
        return id;
    }

    public String getMainClass() {
        return mainClass;
    }

    public List<FabricLibrary> getLibraries() {
        return libraries;
    }
}
