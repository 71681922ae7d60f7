/*
 * Holds a single integer major version, set by the constructor and only read afterwards, and is
 * carried by MinecraftVersion.
 */
package com.belsanix.creepycraftlauncher.helpers.minecraft.data;

public class JavaVersion {

    private int majorVersion;

    public JavaVersion(int majorVersion) {
        this.majorVersion = majorVersion;
    }

    public int getMajorVersion() {
        return majorVersion;
    }
}
