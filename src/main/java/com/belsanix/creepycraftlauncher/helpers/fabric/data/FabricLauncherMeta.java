/*
 * Gson target for Fabric launcher metadata: a format version, a minimum Java version and grouped
 * libraries. Gson fills fields by name, so min_java_version keeps that spelling while its getter
 * uses camel case.
 */
package com.belsanix.creepycraftlauncher.helpers.fabric.data;

public class FabricLauncherMeta {
    private int version;
    private int min_java_version;
    private FabricLibraries libraries;
    public FabricLauncherMeta() {}
    public FabricLauncherMeta(int version, int min_java_version, FabricLibraries libraries) {
        this.version = version;
        this.min_java_version = min_java_version;
        this.libraries = libraries;
    }

    public int getVersion() {
        return version;
    }
    public int getMinJavaVersion() {
        return min_java_version;
    }
    public FabricLibraries getLibraries() {
        return libraries;
    }
}
