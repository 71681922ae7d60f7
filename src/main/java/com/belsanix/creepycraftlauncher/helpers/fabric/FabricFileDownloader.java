/*
 * Downloads every library listed in a Fabric profile into the launcher's Minecraft libraries
 * folder. toPath turns each library's Maven coordinate into a repository-relative jar path. That
 * path is both the URL suffix and the local destination, and one download future is started per
 * library. The result is true only when every download reports true, and false when preparing any
 * destination fails.
 */
package com.belsanix.creepycraftlauncher.helpers.fabric;

import com.belsanix.creepycraftlauncher.helpers.creepycraft.CreepyCraftFolder;
import com.belsanix.creepycraftlauncher.helpers.creepycraft.MinecraftDownloader;
import com.belsanix.creepycraftlauncher.helpers.fabric.data.FabricLibrary;
import com.belsanix.creepycraftlauncher.helpers.fabric.data.FabricProfile;
import com.belsanix.creepycraftlauncher.helpers.logger.LauncherLogger;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class FabricFileDownloader {
    public static CompletableFuture<Boolean> downloadFabric(FabricProfile profile) {
        Path  librariesDir = CreepyCraftFolder.getMinecraftDir().resolve("libraries");
        List<FabricLibrary> libList = profile.getLibraries();
        List<CompletableFuture<Boolean>> libraryFutures = new ArrayList<>();
        try {
            for (FabricLibrary library : libList) {
                // The path is appended straight to the library's base url with no separator added,
                // so the base url must end with its own slash.
                String libUrl = library.getUrl() + toPath(library.getName());

                Path dest = librariesDir.resolve(toPath(library.getName())).normalize();
                // Normalizing and comparing against the libraries root rejects coordinates whose
                // segments, such as "..", would resolve outside that root. The thrown IOException
                // is handled by the catch below.
                if (!dest.startsWith(librariesDir.normalize())) {
                    throw new IOException("Library path is outside the libraries directory: "
                            + library.getName());
                }
                Files.createDirectories(dest.getParent());

                libraryFutures.add(MinecraftDownloader.downloadFile(libUrl, dest));
            }
            // With an empty library list, allOf completes at once and the result is true. If any
            // download completes exceptionally, the combined future does too and the check is
            // skipped. Otherwise every future is already done, so join does not block.
            return CompletableFuture.allOf(libraryFutures.toArray(new CompletableFuture[0]))
                    .thenApply(downloaded -> {
                        for (CompletableFuture<Boolean> future : libraryFutures) {
                            if (!future.join()) {
                                return false;
                            }
                        }
                        return true;
                    });
        } catch (IOException e) {
            LauncherLogger.errorL("FABRIC_DOWNLOADER",
                    "Cannot download", e);
            return CompletableFuture.completedFuture(false);
        }
    }
    /**
     * Example: net.fabricmc:fabric-loader:0.15.0 becomes
     * net/fabricmc/fabric-loader/0.15.0/fabric-loader-0.15.0.jar. Parts after the third are
     * ignored, and a coordinate with fewer than three parts throws ArrayIndexOutOfBoundsException.
     */
    public static String toPath(String maven) {
        String[] parts = maven.split(":");
        String group = parts[0];
        String artifact = parts[1];
        String version = parts[2];

        String groupPath = group.replace('.', '/');

        return groupPath + "/" + artifact + "/" + version + "/" + artifact + "-" + version + ".jar";
    }

}
