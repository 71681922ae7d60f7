/*
 * Brings the local game up to date before launch and reports how far it got. MinecraftInstaller
 * decides the install status. A fresh install or an update fetches the version data, starts the
 * client, library, native and asset downloads together, waits for all of them, then installs
 * Fabric. ALREADY_CURRENT skips the file downloads and only fetches the version and installs
 * Fabric. Every path finishes with a GameHelper holding the status, version, Fabric profile and
 * Java arguments, with null in any part that could not be obtained. Progress text is posted to the
 * render thread through the listener as each stage starts.
 */
package com.belsanix.creepycraftlauncher.helpers;

import com.badlogic.gdx.Gdx;
import com.belsanix.creepycraftlauncher.helpers.creepycraft.CreepyCraftFolder;
import com.belsanix.creepycraftlauncher.helpers.creepycraft.ManifestManager;
import com.belsanix.creepycraftlauncher.helpers.creepycraft.MinecraftInstaller;
import com.belsanix.creepycraftlauncher.helpers.data.GameHelper;
import com.belsanix.creepycraftlauncher.helpers.fabric.FabricInstaller;
import com.belsanix.creepycraftlauncher.helpers.logger.LauncherLogger;
import com.belsanix.creepycraftlauncher.helpers.minecraft.MinecraftFileDownloader;
import com.belsanix.creepycraftlauncher.helpers.minecraft.MinecraftVersionManager;
import com.belsanix.creepycraftlauncher.helpers.minecraft.data.MinecraftVersion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class GameDownloader {

    /**
     * The future does not complete exceptionally: an exception in any stage is logged and turned
     * into a GameHelper whose status is null.
     */
    public static CompletableFuture<GameHelper> downloadAll(DownloadProgressListener downloadProgressListener) {

        MinecraftInstaller minecraftInstaller = new MinecraftInstaller();
        MinecraftVersionManager minecraftVersionManager = new MinecraftVersionManager();
        ManifestData localManifest = ManifestManager.loadLocalManifest(CreepyCraftFolder.getMinecraftDir());
        // Read once, before installing, and passed into every GameHelper, including the one built
        // on failure.
        String savedJavaArgs = localManifest != null ? localManifest.getJavaArgs() : null;

        return minecraftInstaller.installOrUpdate()
                .thenCompose(installStatus -> {
                    // Statuses other than INSTALL and UPDATE are handled in this block; ERROR
                    // returns at once with no version or profile.
                    if (installStatus != LoaderStatus.InstallStatus.UPDATE && installStatus != LoaderStatus.InstallStatus.INSTALL) {
                        if (installStatus == LoaderStatus.InstallStatus.ERROR) {
                            return CompletableFuture.completedFuture(new GameHelper(installStatus, null, null, savedJavaArgs));
                        }
                        // The local files are current, so only the version data and the Fabric
                        // profile are refreshed, reporting 0, 0.2, 0.4 and then 0.8 and 1.0.
                        if (installStatus == LoaderStatus.InstallStatus.ALREADY_CURRENT) {
                            Gdx.app.postRunnable(() ->
                                    downloadProgressListener.onProgress("Нужно ли нам что-то обновить..", 0f));

                            // getMinecraftVersion reads what these two fetches left in the
                            // manager, so both must run first.
                            minecraftVersionManager.fetchMinecraftManifest();
                            minecraftVersionManager.fetchMinecraftVersion();

                            Gdx.app.postRunnable(() ->
                                    downloadProgressListener.onProgress("Ну-кась на-кась..", 0.2f));

                            MinecraftVersion version = minecraftVersionManager.getMinecraftVersion();
                            // Without version data there is nothing to pass to Fabric, so the
                            // result stops here with a null version.
                            if (version == null) return CompletableFuture.completedFuture(new GameHelper(installStatus, null, null, savedJavaArgs));

                            Gdx.app.postRunnable(() ->
                                    downloadProgressListener.onProgress("Хммм..", 0.4f));

                            return FabricInstaller.installFabric().thenApply(fabricProfile -> {
                                // A missing profile still returns the version, and progress stops
                                // at 0.6 instead of reaching 1.0.
                                if (fabricProfile == null) {
                                    LauncherLogger.infoL("GAME_DOWNLOADER", "troubles with meta");

                                    Gdx.app.postRunnable(() ->
                                            downloadProgressListener.onProgress("Хммм..", 0.6f));

                                    return new GameHelper(installStatus, version, null, savedJavaArgs);
                                }

                                Gdx.app.postRunnable(() ->
                                        downloadProgressListener.onProgress("Мы всё обновили!!!", 0.8f));

                                Gdx.app.postRunnable(() ->
                                        downloadProgressListener.onProgress("Ура, победа!", 1.0f));

                                return new GameHelper(installStatus, version, fabricProfile, savedJavaArgs);
                            });
                        }

                        // Reached for NONE, which gets neither version nor profile.
                        return CompletableFuture.completedFuture(new GameHelper(installStatus, null, null, savedJavaArgs));
                    }

                    // Install or update path, reporting 0, 0.05, 0.1, 0.15, 0.2, 0.3, 0.4, 0.5 and
                    // 0.55 as steps start, then 0.99 and 1.0 after Fabric.
                    Gdx.app.postRunnable(() ->
                            downloadProgressListener.onProgress("Подготовка...", 0f));

                    minecraftVersionManager.fetchMinecraftManifest();
                    minecraftVersionManager.fetchMinecraftVersion();

                    Gdx.app.postRunnable(() ->
                            downloadProgressListener.onProgress("Вычисляем версию Майнкрафта...", 0.05f));

                    MinecraftVersion minecraftVersion = minecraftVersionManager.getMinecraftVersion();

                    Gdx.app.postRunnable(() ->
                            downloadProgressListener.onProgress("Вычислили! Вот это мы программисты, да?", 0.1f));

                    // Nothing can be downloaded without version data, so no download starts and
                    // the result carries null version and profile.
                    if (minecraftVersion == null) {
                        return CompletableFuture.completedFuture(
                                new GameHelper(installStatus, null, null, savedJavaArgs));
                    }

                    // Each download returns its own future; they are collected so they can run at
                    // the same time and be waited on together.
                    List<CompletableFuture<Boolean>> futures = new ArrayList<>();
                    MinecraftFileDownloader downloader = new MinecraftFileDownloader(minecraftVersion);

                    Gdx.app.postRunnable(() ->
                            downloadProgressListener.onProgress("Начинаем качать!", 0.15f));

                    // Each download only starts here, so the progress message after it marks a
                    // started step, not a finished one.
                    futures.add(downloader.downloadClient());

                    Gdx.app.postRunnable(() ->
                            downloadProgressListener.onProgress("Собираем Майнкрафт", 0.2f));

                    futures.add(downloader.downloadLibraries());

                    Gdx.app.postRunnable(() ->
                            downloadProgressListener.onProgress("Собираем библиотеки", 0.3f));

                    futures.add(downloader.downloadNatives());

                    Gdx.app.postRunnable(() ->
                            downloadProgressListener.onProgress("Собираем ещё одни библиотеки..зачем так много?", 0.4f));

                    futures.add(downloader.downloadAssets());

                    Gdx.app.postRunnable(() ->
                            downloadProgressListener.onProgress("Собираем ассеты!", 0.5f));

                    Gdx.app.postRunnable(() ->
                            downloadProgressListener.onProgress("Всё собрали, теперь начинаем качать!", 0.55f));

                    // Fabric is installed only after all four downloads complete; their Boolean
                    // results are not checked.
                    return CompletableFuture.allOf(futures.toArray(new CompletableFuture[0]))
                            .thenCompose(ignored ->
                                    FabricInstaller.installFabric().thenApply(profile -> {
                                        // With no Fabric profile the progress bar stays at 0.55,
                                        // and the result still carries the Minecraft version.
                                        if (profile == null) {
                                            LauncherLogger.infoL("GAME_DOWNLOADER", "troubles with meta");

                                            return new GameHelper(installStatus, minecraftVersion, null, savedJavaArgs);
                                        }

                                        Gdx.app.postRunnable(() ->
                                                downloadProgressListener.onProgress("Проверяем, всё ли скачали...", 0.99f));
                                        Gdx.app.postRunnable(() ->
                                                downloadProgressListener.onProgress("Да! Всё скачали!", 1.0f));

                                        return new GameHelper(installStatus, minecraftVersion, profile, savedJavaArgs);
                                    })
                            );
                }).exceptionally(exception -> {
                    LauncherLogger.errorL("DownloadAll", "Have some troubles with download! Stacktrace: ", exception);

                    return new GameHelper(null, null, null, savedJavaArgs);
                });
    }
}
