/*
 * Treats the game as installed when the versions folder exists under the minecraft directory,
 * whatever it contains.
 */
package com.belsanix.creepycraftlauncher.helpers.creepycraft;

import java.nio.file.Files;

public class MinecraftValidator {
    public static boolean isInstalled(){
        if(!Files.exists(CreepyCraftFolder.getMinecraftDir().resolve("versions"))){
            return false;
        }
        return true;
    }
}
