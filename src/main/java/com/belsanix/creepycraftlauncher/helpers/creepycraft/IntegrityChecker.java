/*
 * Compares the mods folder under the minecraft directory against a modpack manifest downloaded
 * from a configurable URL. Each public operation first fetches and parses the manifest through a
 * temporary file, then walks its mod entries. The full check compares SHA-256 hashes, the quick
 * check compares sizes, and the repair pass redownloads mods that are missing or differ. Names go
 * through resolveModPath, so only paths strictly inside the mods folder are touched. A manifest
 * that cannot be fetched or parsed yields an empty result list.
 */
package com.belsanix.creepycraftlauncher.helpers.creepycraft;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.belsanix.creepycraftlauncher.helpers.logger.LauncherLogger;
import com.belsanix.creepycraftlauncher.helpers.minecraft.data.modpack.ModInfo;
import com.belsanix.creepycraftlauncher.helpers.minecraft.data.modpack.ModpackManifest;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

public class IntegrityChecker {

    private final Path modsDir = CreepyCraftFolder.getMinecraftDir().resolve("mods");
    /**
     * Static and changeable through setManifestUrl, so a new value affects every instance and
     * every later fetch.
     */
    private static String manifestUrl = "https://launcher.example/launcher/modpack_manifest.json";

    /**
     * Completes with the manifest's mod list, or with null when the temp file cannot be made, the
     * download fails, the JSON is malformed or empty, or reading fails; callers treat null as
     * nothing to check.
     */
    private CompletableFuture<List<ModInfo>> fetchModsFromManifest() {

        try {
            Path modpackManifest = Files.createTempFile("modpack_manifest", ".json");
            return MinecraftDownloader.downloadFile(manifestUrl, modpackManifest)
                    .thenApply(success -> {

                        ModpackManifest manifest = null;

                        try {
                            Gson gson = new Gson();
                            if(success){
                               String json = Files.readString(modpackManifest);
                               manifest = gson.fromJson(json, ModpackManifest.class);
                            }
                            // Gson returns null for an empty document, and a failed download also
                            // leaves manifest null.
                            if(manifest == null) return null;
                            return manifest.getMods();
                        }catch (IOException e){
                            LauncherLogger.errorL("MODPACK_MANIFEST", "Cannot use manifest", e);
                        }catch (JsonSyntaxException e){
                            LauncherLogger.errorL("MODPACK_MANIFEST", "Json error: ", e);
                        }finally {
                            // Runs on every exit from the parsing step, including the early
                            // returns, so the temp file is removed whether or not parsing worked.
                            modpackManifest.toFile().delete();
                        }
                        return null;
                    });
        } catch (IOException e) {
            return CompletableFuture.completedFuture(null);
        }
    }

    /**
     * Reports each manifest mod whose file is missing, lies outside the mods folder, or whose
     * SHA-256 hex differs from the manifest value; an unreadable file hashes to null and so counts
     * as a mismatch unless the manifest value is also null.
     */
    public CompletableFuture<List<String>> checkIntegrity(){
        return fetchModsFromManifest()
                .thenApply(mods -> {
                    List<String> problems = new ArrayList<>();
                    if(mods != null) {
                        for(ModInfo mod : mods){
                            Path modPath = resolveModPath(mod.getName());
                            if(modPath == null || !Files.exists(modPath)) {
                                problems.add(mod.getName());
                                continue;
                            }
                            String sha = computeSha256(modPath);
                            if(!Objects.equals(sha, mod.getSha256())){
                                problems.add(mod.getName());
                            }
                        }
                    }
                    return problems;
                });
    }
    /**
     * Cheaper check that compares only file sizes; an IOException while reading a size ends the
     * loop and returns the names collected up to that point.
     */
    public CompletableFuture<List<String>> quickCheckIntegrity(){
        return fetchModsFromManifest()
                .thenApply(mods -> {
                    List<String> problems = new ArrayList<>();
                    try{
                        if(mods != null){
                            for(ModInfo mod : mods){
                                Path modPath = resolveModPath(mod.getName());
                                if(modPath == null || !Files.exists(modPath)){
                                    problems.add(mod.getName());
                                    continue;
                                }
                                if(Files.size(modPath) != mod.getSize()){
                                    problems.add(mod.getName());
                                }
                            }
                        }
                    }catch (IOException e){
                        LauncherLogger.errorL("QUICK_CHECK", "Cannot read size!", e);
                    }
                    return problems;
                });
    }
    /**
     * Streams the file through an 8 KiB buffer so large mods are never held whole in memory,
     * returning lowercase hex of 64 characters, or null when reading fails.
     */
    public static String computeSha256(Path file){
        byte[] buffer = new byte[8192];
        int bytesRead;
        try(InputStream in = Files.newInputStream(file)){
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            while((bytesRead = in.read(buffer)) != -1){
                digest.update(buffer, 0, bytesRead);
            }
            return HexFormat.of().formatHex(digest.digest());
        }catch (NoSuchAlgorithmException e){
            LauncherLogger.errorL("SHA256", "Cannot use SHA256", e);
        }catch (IOException e){
            LauncherLogger.errorL("SHA256_STREAM", "Cannot stream SHA256", e);
        }
        return null;
    }

    /**
     * Downloads each mod that is missing or differs in size or hash and returns the names that
     * downloaded successfully; downloads run one after another because join blocks inside the
     * continuation.
     */
    public CompletableFuture<List<String>> repairMods(){
        return fetchModsFromManifest()
                .thenApply(mods ->{
                    List<String> downloadedMods = new ArrayList<>();
                    if(mods == null) return downloadedMods;
                    try{
                        for(ModInfo mod : mods){
                            Path modPath = resolveModPath(mod.getName());
                            if(modPath == null){
                                LauncherLogger.infoL("REPAIR_MODS", "Skipping mod outside of mods folder: \n" + mod.getName());
                                continue;
                            }

                            // Short-circuit order matters: size and hash are read only once the
                            // file exists, and the costly hash runs only when the sizes match.
                            boolean needDownload = !Files.exists(modPath) || Files.size(modPath) != mod.getSize()
                                    || !Objects.equals(computeSha256(modPath), mod.getSha256());

                            if(needDownload){
                                Files.createDirectories(modPath.getParent());
                                Boolean ok = MinecraftDownloader.downloadFile(mod.getUrl(), modPath).join();
                                if(ok){
                                    downloadedMods.add(mod.getName());
                                }else{
                                    LauncherLogger.infoL("REPAIR_MODS", "Cannot download this mod: \n" + mod.getName());
                                }
                            }
                        }
                    }catch (IOException e){
                        LauncherLogger.errorL("REPAIR_MODS", "CANNOT REPAIR MODS!", e);
                    }
                    return downloadedMods;
                });
    }
    /**
     * Normalising after resolve collapses any .. segments, so a name like ../x.jar lands outside
     * base and yields null, as does a name such as . that resolves to the folder itself.
     */
    private Path resolveModPath(String name){
        if(name == null) return null;
        Path base = modsDir.normalize();
        Path modPath = modsDir.resolve(name).normalize();
        return modPath.startsWith(base) && !modPath.equals(base) ? modPath : null;
    }
    public static String  getManifestUrl(){
        return manifestUrl;
    }
    public static void setManifestUrl(String manifestUrl){
        IntegrityChecker.manifestUrl = manifestUrl;
    }
}
