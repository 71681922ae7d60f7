/*
 * Runs one launch attempt. GameDownloader first brings the files up to date. A fresh install or
 * update then gets the full integrity check, and ALREADY_CURRENT gets the quick one. When a check
 * reports problems, mods are repaired before Minecraft starts. The Java arguments come from the
 * player's saved settings when present, otherwise from the manifest. ERROR, NONE and a null status
 * return the GameHelper without launching.
 */
package com.belsanix.creepycraftlauncher.helpers;

import com.belsanix.creepycraftlauncher.helpers.creepycraft.CreepyCraftFolder;
import com.belsanix.creepycraftlauncher.helpers.creepycraft.IntegrityChecker;
import com.belsanix.creepycraftlauncher.helpers.creepycraft.MinecraftLauncher;
import com.belsanix.creepycraftlauncher.helpers.data.GameHelper;
import com.belsanix.creepycraftlauncher.helpers.logger.LauncherLogger;
import com.belsanix.creepycraftlauncher.player.PlayerManager;

import java.util.concurrent.CompletableFuture;

public class LauncherController {

    /**
     * One launcher per controller, so getProcessDoneFuture tracks the process started by this
     * controller's startGame calls.
     */
    private final MinecraftLauncher minecraftLauncher = new MinecraftLauncher();

    /**
     * The returned future completes after the launch call returns, not when the game exits;
     * getProcessDoneFuture covers the exit.
     */
    public CompletableFuture<GameHelper> startGame(String username, DownloadProgressListener downloadProgressListener, String launchToken) {
        return GameDownloader.downloadAll(downloadProgressListener)
                .thenCompose(gameHelper -> {
                    LoaderStatus.InstallStatus installStatus = gameHelper.getStatus();
                    IntegrityChecker integrityChecker = new IntegrityChecker();

                    LauncherLogger.infoL("LAUNCHER_CONTROLLER", "Status of downloading: " + installStatus);

                    // A null status from a failed download also enters this block and, matching
                    // none of the checks, reaches the return without launching.
                    if (installStatus != LoaderStatus.InstallStatus.UPDATE && installStatus != LoaderStatus.InstallStatus.INSTALL) {
                        if (installStatus == LoaderStatus.InstallStatus.ERROR) {
                            LauncherLogger.infoL("LAUNCHER_CONTROLLER", "Status: " + installStatus);

                            return CompletableFuture.completedFuture(gameHelper);
                        }
                        if (installStatus == LoaderStatus.InstallStatus.ALREADY_CURRENT) {
                            // A current install only gets the quick check before launch.
                            return integrityChecker.quickCheckIntegrity().thenCompose(problems -> {
                                // An empty problem list skips repair. Otherwise the repair result
                                // is discarded and only its completion is waited for, so launch
                                // follows either way.
                                CompletableFuture<Void> repairFuture = problems.isEmpty()
                                        ? CompletableFuture.completedFuture(null)
                                        : integrityChecker.repairMods().thenAccept(ignored -> {});
                                return repairFuture.thenApply(ignored -> {
                                    LauncherLogger.infoL("LAUNCHER_CONTROLLER", "Status: " + installStatus);
                                    launchMinecraft(gameHelper, username, launchToken);
                                    return gameHelper;
                                });
                            });
                        }

                        // Covers NONE and a null status; the game is not launched.
                        return CompletableFuture.completedFuture(gameHelper);
                    }

                    // After installing or updating, the full integrity check runs.
                    return integrityChecker.checkIntegrity().thenCompose(problems -> {
                        CompletableFuture<Void> repairFuture = problems.isEmpty()
                                ? CompletableFuture.completedFuture(null)
                                : integrityChecker.repairMods().thenAccept(ignored -> {});
                        return repairFuture.thenApply(ignored -> {
                            LauncherLogger.infoL("LAUNCHER_CONTROLLER", "Status: " + installStatus);
                            launchMinecraft(gameHelper, username, launchToken);
                            return gameHelper;
                        });
                    });
                });
    }

    private void launchMinecraft(GameHelper gameHelper, String username, String launchToken) {
        // Player arguments take precedence; the manifest's Java arguments are used only when these
        // are null.
        String playerArgs = PlayerManager.playerArgs(CreepyCraftFolder.getMinecraftDir());
        if (playerArgs != null) {
            minecraftLauncher.launchFabricMinecraft(gameHelper.getMinecraftVersion(), gameHelper.getProfile(), username, playerArgs, launchToken);
        } else {
            minecraftLauncher.launchFabricMinecraft(gameHelper.getMinecraftVersion(), gameHelper.getProfile(), username, gameHelper.getJavaArgs(), launchToken);
        }
    }

    public CompletableFuture<Void> getProcessDoneFuture() {
        return minecraftLauncher.getProcessDoneFuture();
    }
}
