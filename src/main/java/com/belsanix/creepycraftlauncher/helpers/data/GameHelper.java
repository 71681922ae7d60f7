/*
 * Bundles an install status, a Minecraft version, a Fabric profile and a JVM argument string that
 * together describe one game setup. The values are set only by the constructor and read through
 * getters, and the class has no setters.
 */
package com.belsanix.creepycraftlauncher.helpers.data;

import com.belsanix.creepycraftlauncher.helpers.LoaderStatus;
import com.belsanix.creepycraftlauncher.helpers.fabric.data.FabricProfile;
import com.belsanix.creepycraftlauncher.helpers.minecraft.data.MinecraftVersion;

public class GameHelper {
    private LoaderStatus.InstallStatus status;
    private MinecraftVersion minecraftVersion;
    private FabricProfile profile;
    private String javaArgs;
    /**
     * Stores each argument as given, with no null checks and no copies of the referenced objects.
     */
    public GameHelper(LoaderStatus.InstallStatus status, MinecraftVersion minecraftVersion, FabricProfile profile,
                      String javaArgs) {
        this.status = status;
        this.minecraftVersion = minecraftVersion;
        this.profile = profile;
        this.javaArgs = javaArgs;
    }

    public LoaderStatus.InstallStatus getStatus() {
        return status;
    }

    public MinecraftVersion getMinecraftVersion() {
        return minecraftVersion;
    }

    public FabricProfile getProfile() {
        return profile;
    }

    public String getJavaArgs() {
        return javaArgs;
    }
}
