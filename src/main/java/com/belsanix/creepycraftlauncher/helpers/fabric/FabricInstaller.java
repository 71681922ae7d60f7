/*
 * Makes sure the Fabric libraries for the fetched profile are on disk, yielding the profile once
 * they are, or null when fetching or downloading fails. installFabric first fetches the profile
 * and runs a cheap existence check. Only if that passes does it run a hash and size check. If
 * either check fails, FabricFileDownloader downloads every listed library again.
 */
package com.belsanix.creepycraftlauncher.helpers.fabric;

import com.belsanix.creepycraftlauncher.helpers.creepycraft.CreepyCraftFolder;
import com.belsanix.creepycraftlauncher.helpers.creepycraft.IntegrityChecker;
import com.belsanix.creepycraftlauncher.helpers.fabric.data.FabricLibrary;
import com.belsanix.creepycraftlauncher.helpers.fabric.data.FabricProfile;
import com.belsanix.creepycraftlauncher.helpers.logger.LauncherLogger;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class FabricInstaller {
    public static CompletableFuture<FabricProfile> installFabric() {
        return FabricVersionManager.fetchFabricMeta()
                .thenCompose(profile -> {
                    // A null profile comes from a failed metadata fetch and is passed on as null,
                    // so no check or download runs.
                    if (profile == null) {
                        return CompletableFuture.completedFuture(null);
                    }
                    if (!quickCheckFabric(profile)) {
                        return FabricFileDownloader.downloadFabric(profile).thenApply(downloaded -> downloaded ? profile : null);
                    }
                    // This is reached only when every file exists, so the slower hashing runs only
                    // on an install that already looks complete.
                    if (!deepCheckFabric(profile)) {
                        return FabricFileDownloader.downloadFabric(profile).thenApply(downloaded -> downloaded ? profile : null);
                    }
                    return CompletableFuture.completedFuture(profile);
                });
    }

    private static boolean quickCheckFabric(FabricProfile profile) {
        Path libsDir = CreepyCraftFolder.getMinecraftDir().resolve("libraries");
        if (profile == null) {
            return false;
        }
        List<FabricLibrary> libList = profile.getLibraries();
        for (FabricLibrary lib : libList) {
            if (!Files.exists(libsDir.resolve(FabricFileDownloader.toPath(lib.getName())))) {
                return false;
            }
        }
        return true;
    }

    private static boolean deepCheckFabric(FabricProfile profile) {
        Path libsDir = CreepyCraftFolder.getMinecraftDir().resolve("libraries");
        List<FabricLibrary> libList = profile.getLibraries();
        for (FabricLibrary lib : libList) {
            Path libPath = libsDir.resolve(FabricFileDownloader.toPath(lib.getName()));
            String expectedSha = lib.getSha256();
            long expectedSize = lib.getSize();

            if (!Files.exists(libPath)) {
                return false;
            }
            // A missing or empty sha256 skips the hash comparison for that library, and a size of
            // zero or less skips the size comparison. Each library is therefore checked only
            // against the values its metadata provides.
            if (expectedSha != null && !expectedSha.isEmpty()) {
                String actualSha = IntegrityChecker.computeSha256(libPath);
                // A null digest from computeSha256 counts as a mismatch.
                if (actualSha == null || !actualSha.equals(lib.getSha256())) {
                    return false;
                }
            }
            try {
                if (expectedSize > 0 && Files.size(libPath) != expectedSize) {
                    return false;
                }
            } catch (IOException e) {
                LauncherLogger.errorL("DEEP_CHECK_FABRIC",
                        "Have some troubles with fabric!", e);
            }
        }
        return true;
    }
}
