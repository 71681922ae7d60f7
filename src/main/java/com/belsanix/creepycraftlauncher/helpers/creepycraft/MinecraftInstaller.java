/*
 * Installs or updates the game folder from the remote launcher manifest. When no versions folder
 * exists it downloads and unpacks the archive. Otherwise it compares the manifest version with the
 * cached local copy and reinstalls only when they differ. The local cache is written only after
 * success, so a failed install keeps the old version recorded and the next run tries again.
 */
package com.belsanix.creepycraftlauncher.helpers.creepycraft;

import com.belsanix.creepycraftlauncher.helpers.LoaderStatus;
import com.belsanix.creepycraftlauncher.helpers.ManifestData;
import com.belsanix.creepycraftlauncher.helpers.logger.LauncherLogger;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

public class MinecraftInstaller {
    /**
     * Completes with INSTALL, UPDATE, ALREADY_CURRENT or ERROR; a null manifest gives ERROR, and
     * an exception thrown in the chain completes with null.
     */
    public CompletableFuture<LoaderStatus.InstallStatus> installOrUpdate(){

        Path path = CreepyCraftFolder.getMinecraftDir();

        // Ensures the launcher root exists before anything is written below it.
        CreepyCraftFolder.initialize();

        return ManifestManager.fetchManifest()
                .thenCompose(data -> {
                    if(data != null){

                        String minecraftUrl = data.getMinecraftUrl();

                        if(!MinecraftValidator.isInstalled()){

                            LauncherLogger.infoL("INSTALLER", "isInstalled = " + MinecraftValidator.isInstalled());
                            return downloadAndExtract(minecraftUrl, path).thenApply(success ->{

                                if (success) {
                                    ManifestManager.saveLocalManifest(data, path);
                                    return LoaderStatus.InstallStatus.INSTALL;
                                } else {
                                    return LoaderStatus.InstallStatus.ERROR;
                                }

                            });

                        }else{

                            if(MinecraftValidator.isInstalled()){

                                ManifestData localData = ManifestManager.loadLocalManifest(path);

                                // Versions are compared with equals, so any difference, not only a
                                // newer one, triggers a reinstall over the existing files.
                                if(localData != null && localData.getVersion().equals(data.getVersion())){

                                    return CompletableFuture.completedFuture(LoaderStatus.InstallStatus.ALREADY_CURRENT);

                                }else{

                                    return downloadAndExtract(minecraftUrl, path).thenApply(success ->{
                                        if (success) {
                                            ManifestManager.saveLocalManifest(data, path);
                                            return LoaderStatus.InstallStatus.UPDATE;
                                        } else {
                                            return LoaderStatus.InstallStatus.ERROR;
                                        }
                                    });
                                }
                            }
                        }
                    }else{
                        LauncherLogger.warnL("PARSING_MANIFEST", "Manifest is null" + data);
                    }
                    // Reached when the manifest is null.
                    return CompletableFuture.completedFuture(LoaderStatus.InstallStatus.ERROR);
                }).exceptionally(e -> {
                    LauncherLogger.errorL("InstallOrUpdate", "Stacktrace: ", e);
                    return null;
                });
    }

    /**
     * Downloads the archive into a temp folder inside the target, unpacks it over the target, then
     * removes the archive and the temp folder; completes with false if the folder cannot be made
     * or the download fails.
     */
    private static CompletableFuture<Boolean> downloadAndExtract(String minecraftUrl, Path path){
        try {
            Files.createDirectories(path);
            Path temp = Files.createTempDirectory(path, "temp");

             return MinecraftDownloader.downloadFile(minecraftUrl, temp.resolve("creepyminecraft.zip"))
                     .thenApply(success ->{
                         try{
                             if(success){
                                 ZipExtractor.extractZip(temp.resolve("creepyminecraft.zip"), path);
                                 Files.deleteIfExists(temp.resolve("creepyminecraft.zip"));
                                 Files.deleteIfExists(temp);
                                 return true;
                             }else{
                                 return false;
                             }
                         }catch (IOException e){
                             LauncherLogger.errorL("TEMP_FOLDER", "Stacktrace: ", e);
                         }finally {
                             // Runs after every outcome, so the temp folder is cleared even when
                             // the download failed; File.delete just returns false when the file
                             // is already gone.
                             temp.resolve("creepyminecraft.zip").toFile().delete();
                             temp.toFile().delete();
                         }
                         return false;
                     });
        } catch (IOException e) {
            LauncherLogger.errorL("TEMP_FOLDER", "Stacktrace: ", e);
        }
        return CompletableFuture.completedFuture(false);
    }
}
