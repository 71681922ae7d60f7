/*
 * Works out the per-user launcher directory from the OS name and the APPDATA or home location, and
 * creates it on demand. It also exposes the minecraft subfolder below it, which the installer,
 * checker, validator and launcher share.
 */
package com.belsanix.creepycraftlauncher.helpers.creepycraft;

import com.belsanix.creepycraftlauncher.helpers.logger.LauncherLogger;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class CreepyCraftFolder {
    /**
     * Resolved once during class initialisation, so the OS lookup runs a single time and every
     * later call returns this same path.
     */
    private static final Path minecraftDir = getLauncherPath().resolve("minecraft");

    public static void initialize(){
        Path launcherPath = getLauncherPath();
        try {
            if (!Files.exists(launcherPath)) {
                Files.createDirectories(launcherPath);
            }
        } catch (IOException e) {
            LauncherLogger.errorL("Cannot found path or create a folder!", "Stacktrace: ", e);
        }
    }
    public static Path getLauncherPath(){
        String os = System.getProperty("os.name").toLowerCase();
        if(os.contains("win")){
            return Path.of(System.getenv("APPDATA"), ".creepycraft");
        }else if(os.contains("linux") || os.contains("mac")){
            return Path.of(System.getProperty("user.home"), ".creepycraft");
        }else{
            return Path.of(os);
        }
    }
    public static Path getMinecraftDir(){
        return minecraftDir;
    }
}
