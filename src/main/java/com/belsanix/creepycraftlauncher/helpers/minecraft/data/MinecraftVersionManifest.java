/*
 * Wraps the list of MinecraftVersionEntry items; getVersions returns the very list reference
 * passed to the constructor.
 */
package com.belsanix.creepycraftlauncher.helpers.minecraft.data;

import java.util.List;

public class MinecraftVersionManifest {

    private List<MinecraftVersionEntry> versions;

    public MinecraftVersionManifest(List<MinecraftVersionEntry> versions) {
        this.versions = versions;
    }

    public List<MinecraftVersionEntry> getVersions() {
        return versions;
    }
}
