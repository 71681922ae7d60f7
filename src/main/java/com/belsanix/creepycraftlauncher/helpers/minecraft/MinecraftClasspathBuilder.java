/*
 * Builds the JVM classpath string for launching the game from library files under the Minecraft
 * folder's libraries directory. buildVanillaClasspath takes each library that has an artifact
 * download, resolves its path under libraries, and adds the client jar at the end.
 * buildFabricClasspath puts that vanilla string first, then the Fabric profile's libraries, whose
 * paths come from their names through FabricFileDownloader.toPath. Entries are joined with a path
 * separator chosen from the os.name property.
 */
package com.belsanix.creepycraftlauncher.helpers.minecraft;

import com.belsanix.creepycraftlauncher.helpers.creepycraft.CreepyCraftFolder;
import com.belsanix.creepycraftlauncher.helpers.fabric.FabricFileDownloader;
import com.belsanix.creepycraftlauncher.helpers.fabric.data.FabricLibrary;
import com.belsanix.creepycraftlauncher.helpers.fabric.data.FabricProfile;
import com.belsanix.creepycraftlauncher.helpers.minecraft.data.MinecraftLibrary;
import com.belsanix.creepycraftlauncher.helpers.minecraft.data.MinecraftVersion;
import com.belsanix.creepycraftlauncher.helpers.minecraft.data.downloads.Download;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class MinecraftClasspathBuilder {

    public static String buildVanillaClasspath(MinecraftVersion minecraftVersion) {
        List<MinecraftLibrary> libraryList = minecraftVersion.getLibraries();

        Path minecraft = CreepyCraftFolder.getMinecraftDir();

        List<String> classpath = new ArrayList<>();

        for (MinecraftLibrary lib : libraryList) {
            // A library with no downloads, or whose downloads have no artifact, adds nothing to
            // the classpath.
            if(lib.getDownloads() == null) continue;
            if (lib.getDownloads().getArtifact() != null) {
                Download artifact = lib.getDownloads().getArtifact();

                String path = artifact.getPath();

                Path dest = minecraft.resolve("libraries").resolve(path);

                classpath.add(dest.toString());
            }
        }

        // The client jar comes after all libraries.
        classpath.add(minecraft.resolve("versions/1.20.1/1.20.1.jar").toString());

        // An os.name containing "win" gives ";" and any other gives ":". For example, entries a
        // and b become "a;b" on Windows and "a:b" elsewhere.
        String separator = System.getProperty("os.name").toLowerCase().contains("win") ? ";" : ":";
        return String.join(separator, classpath);
    }

    public static String buildFabricClasspath(MinecraftVersion minecraftVersion, FabricProfile profile) {
        List<String> classpath = new ArrayList<>();

        String separator = System.getProperty("os.name").toLowerCase().contains("win") ? ";" : ":";

        List<FabricLibrary> libraryList = profile.getLibraries();

        String vanilla = buildVanillaClasspath(minecraftVersion);

        for(FabricLibrary lib : libraryList) {
            Path libPath = CreepyCraftFolder.getMinecraftDir().resolve("libraries").resolve(FabricFileDownloader.toPath(lib.getName()));
            classpath.add(libPath.toString());
        }

        String fabricClasspath = String.join(separator, classpath);

        // If the profile lists no libraries, fabricClasspath is empty and the result ends with a
        // trailing separator.
        return vanilla + separator + fabricClasspath;
    }

}
