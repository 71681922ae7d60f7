/*
 * Fetches what a parsed Minecraft version needs on disk under the Minecraft folder: the client
 * jar, library jars, platform natives and asset objects. Each method returns a future of Boolean
 * that is true on success. Setup errors are logged and turned into an already-completed false
 * future instead of being thrown. Libraries, natives and assets each use a fresh DownloadQueue
 * with 4 parallel downloads, 4 attempts and a 300 ms pause between attempts. The client jar and
 * the asset index each use one MinecraftDownloader.downloadFile call. The methods share no state
 * except the version given to the constructor.
 */
package com.belsanix.creepycraftlauncher.helpers.minecraft;

import com.google.gson.Gson;
import com.belsanix.creepycraftlauncher.helpers.creepycraft.CreepyCraftFolder;
import com.belsanix.creepycraftlauncher.helpers.creepycraft.MinecraftDownloader;
import com.belsanix.creepycraftlauncher.helpers.creepycraft.ZipExtractor;
import com.belsanix.creepycraftlauncher.helpers.logger.LauncherLogger;
import com.belsanix.creepycraftlauncher.helpers.minecraft.data.MinecraftLibrary;
import com.belsanix.creepycraftlauncher.helpers.minecraft.data.MinecraftVersion;
import com.belsanix.creepycraftlauncher.helpers.minecraft.data.assets.AssetIndex;
import com.belsanix.creepycraftlauncher.helpers.minecraft.data.assets.AssetIndexData;
import com.belsanix.creepycraftlauncher.helpers.minecraft.data.assets.AssetObject;
import com.belsanix.creepycraftlauncher.helpers.minecraft.data.downloads.Download;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class MinecraftFileDownloader {

    private final MinecraftVersion version;

    public MinecraftFileDownloader(MinecraftVersion version) {
        this.version = version;
    }

    public CompletableFuture<Boolean> downloadClient() {

        String clientUrl = version.getDownloads().getClient().getUrl();

        String versionId = version.getId();
        Path minecraft = CreepyCraftFolder.getMinecraftDir();

        Path versions = minecraft.resolve("versions");
        Path versionDir = versions.resolve(versionId);

        // The jar name is fixed and does not come from versionId. MinecraftClasspathBuilder looks
        // for the client at versions/1.20.1/1.20.1.jar.
        Path clientJar = versionDir.resolve("1.20.1.jar");

        try {
            // This creates versions/<id> before the download writes into it. An IOException here
            // returns false without any network call.
            Files.createDirectories(clientJar.getParent());

            return MinecraftDownloader.downloadFile(clientUrl, clientJar);
        } catch (IOException e) {
            LauncherLogger.errorL("DOWNLOAD_CLIENT", "Cannot download client: ", e);
        }

        return CompletableFuture.completedFuture(false);
    }

    public CompletableFuture<Boolean> downloadLibraries() {

        // The arguments are parallel downloads, attempts per file and milliseconds between
        // attempts. The queue's pool serves a single downloadAll call.
        DownloadQueue queue = new DownloadQueue(4, 4, 300);

        List<MinecraftLibrary> libraryList = version.getLibraries();

        try {
            for(var library : libraryList) {
                if(library.getDownloads() == null) continue;
                if(library.getDownloads().getArtifact() != null) {
                    Download artifact = library.getDownloads().getArtifact();

                    String url = artifact.getUrl();
                    String path = artifact.getPath();

                    Path dest = CreepyCraftFolder.getMinecraftDir().resolve("libraries").resolve(path);

                    // Parent folders are created while queuing. One failure here gives false
                    // before any download starts.
                    Files.createDirectories(dest.getParent());

                    queue.addTask(url, dest);
                }
            }

            return queue.downloadAll();

        } catch (IOException e) {
            LauncherLogger.errorL("DOWNLOAD_LIBRARIES", "cannot download libs", e);
        }

        return CompletableFuture.completedFuture(false);
    }

    public CompletableFuture<Boolean> downloadNatives() {
        DownloadQueue queue = new DownloadQueue(4, 4, 300);

        List<MinecraftLibrary> libraryList = version.getLibraries();
        List<Path> tempJars = new ArrayList<>();

        Path nativesDir = CreepyCraftFolder.getMinecraftDir().resolve("bin/natives");

        String os = System.getProperty("os.name").toLowerCase();

        // A library whose name ends in this suffix is treated as a native bundle for the running
        // system. For example, os.name "Windows 11" lowercased contains "win" and selects
        // ":natives-windows".
        String nativeSuffix = os.contains("win") ? ":natives-windows" :
                os.contains("linux") ? ":natives-linux" :
                        os.contains("mac") ? ":natives-osx" : null;

        // On an unrecognised system the method returns false at once and downloads nothing.
        if (nativeSuffix == null) return CompletableFuture.completedFuture(false);

        try {
            Files.createDirectories(nativesDir);

            for (var lib : libraryList) {
                if (lib.getName().endsWith(nativeSuffix) && lib.getDownloads() != null) {
                    Download nativeDownload = lib.getDownloads().getArtifact();

                    if (nativeDownload != null) {
                        // Each native jar goes to its own temp file. It is later unpacked into
                        // bin/natives and then deleted.
                        Path tempJar = Files.createTempFile("natives", ".jar");
                        queue.addTask(nativeDownload.getUrl(), tempJar);
                        tempJars.add(tempJar);
                    }
                }
            }
        } catch (IOException e) {
            LauncherLogger.errorL("DOWNLOAD_NATIVE", "Cannot download native", e);
            return CompletableFuture.completedFuture(false);
        }

        // Extraction runs only when every download succeeded. A failed download or extraction
        // deletes all temp jars and gives false. Files already extracted before a failed
        // extraction stay in nativesDir.
        return queue.downloadAll().thenApply(success -> {
            if (success) {
                for (Path jar : tempJars) {
                    try {
                        ZipExtractor.extractZip(jar, nativesDir);
                        Files.deleteIfExists(jar);
                    } catch (IOException ex) {
                        LauncherLogger.errorL("DOWNLOAD_NATIVE", "Cannot download native", ex);
                        tempJars.forEach(tempJar -> tempJar.toFile().delete());
                        return false;
                    }
                }
                return true;
            }
            tempJars.forEach(tempJar -> tempJar.toFile().delete());
            return false;
        });
    }

    public CompletableFuture<Boolean> downloadAssets() {
        Gson gson = new Gson();
        DownloadQueue queue = new DownloadQueue(4, 4, 300);
        AssetIndex assetIndex = version.getAssetIndex();

        if (assetIndex == null) return CompletableFuture.completedFuture(false);

        try {
            // The index file is named after the asset index id. For example, id "5" gives
            // assets/indexes/5.json.
            Path assetsIndexFile = CreepyCraftFolder.getMinecraftDir().resolve("assets/indexes/" + assetIndex.getId() + ".json");
            Files.createDirectories(assetsIndexFile.getParent());

            // thenCompose runs the object downloads after the index download. The returned future
            // therefore completes only when both stages have finished.
            return MinecraftDownloader.downloadFile(assetIndex.getUrl(), assetsIndexFile).thenCompose(success -> {
                if (!success) return CompletableFuture.completedFuture(false);

                try {
                    String json = Files.readString(assetsIndexFile);
                    AssetIndexData data = gson.fromJson(json, AssetIndexData.class);
                    Path objectsRoot = CreepyCraftFolder.getMinecraftDir().resolve("assets/objects");

                    for (AssetObject obj : data.getObjects().values()) {
                        String hash = obj.getHash();

                        // A hash shorter than two characters cannot form the folder name and is
                        // skipped.
                        if (hash == null || hash.length() < 2) continue;

                        // Objects are stored by hash, with the first two characters as a folder.
                        // For example, hash "abcd…" goes to objects/ab/abcd…, and the same
                        // relative path forms the download URL.
                        String relPath = hash.substring(0, 2) + "/" + hash;
                        Path dest = objectsRoot.resolve(relPath);
                        Files.createDirectories(dest.getParent());
                        String url = "https://resources.download.minecraft.net/" + relPath;

                        // Skip objects that are already present with the expected size
                        if (!Files.exists(dest) || Files.size(dest) != obj.getSize()) {
                            queue.addTask(url, dest);
                        }
                    }

                    // When every object is already present the queue is empty and completes true
                    // at once.
                    return queue.downloadAll().thenApply(result -> {
                        if (result) LauncherLogger.infoL("DOWNLOAD_ASSETS", "Assets downloaded!");
                        return result;
                    });
                } catch (IOException ex) {
                    LauncherLogger.errorL("DOWNLOAD_ASSETS", "cannot download assets", ex);
                    return CompletableFuture.completedFuture(false);
                }
            });

        } catch (IOException e) {
            LauncherLogger.errorL("DOWNLOAD_ASSETS", "cannot download assets", e);
            return CompletableFuture.completedFuture(false);
        }
    }

}
