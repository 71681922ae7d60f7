/*
 * Builds the desktop window configuration and hands it, together with the desktop platform
 * services, to the libGDX LWJGL3 backend.
 */
package com.belsanix.creepycraftlauncher.lwjgl3;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.belsanix.creepycraftlauncher.CreepyCraftLauncher;

/**
 * Desktop start: one 800×600 window titled CreepyCraft.
 */
public class Lwjgl3Launcher {

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration configuration = new Lwjgl3ApplicationConfiguration();
        configuration.setTitle("CreepyCraft");
        configuration.setWindowedMode(800, 600);
        // The Lwjgl3Application constructor runs the main loop itself and returns only when the
        // application ends.
        new Lwjgl3Application(new CreepyCraftLauncher(new Lwjgl3PlatformServices()), configuration);
    }
}
