/*
 * Holds the list of ModInfo entries for a modpack; the no-argument constructor leaves the list
 * null.
 */
package com.belsanix.creepycraftlauncher.helpers.minecraft.data.modpack;

import java.util.List;

public class ModpackManifest {

    private List<ModInfo> mods;

    public ModpackManifest() {}

    public ModpackManifest(List<ModInfo> mods) {
        this.mods = mods;
    }

    public List<ModInfo> getMods() {
        return mods;
    }
}
