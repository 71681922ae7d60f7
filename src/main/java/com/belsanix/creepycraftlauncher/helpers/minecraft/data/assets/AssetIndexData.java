/*
 * Exposes a map of AssetObject entries keyed by string; no code in this class ever assigns it.
 */
package com.belsanix.creepycraftlauncher.helpers.minecraft.data.assets;

import java.util.Map;

public class AssetIndexData {

    private Map<String, AssetObject> objects;

    public Map<String, AssetObject> getObjects() {
        return this.objects;
    }
}
