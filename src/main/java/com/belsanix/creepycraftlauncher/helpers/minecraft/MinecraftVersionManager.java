/*
 * Finds the 1.20.1 entry in the public Minecraft version manifest and loads that version's full
 * JSON description. The calls must come in order: fetchMinecraftManifest stores the version URL,
 * then fetchMinecraftVersion downloads and parses it into the field that getMinecraftVersion
 * returns. Both requests go synchronously through the shared HttpClientProvider client and block
 * the calling thread. Network and interrupt errors are logged and leave the fields as they were.
 */
package com.belsanix.creepycraftlauncher.helpers.minecraft;

import com.google.gson.Gson;
import com.belsanix.creepycraftlauncher.helpers.HttpClientProvider;
import com.belsanix.creepycraftlauncher.helpers.logger.LauncherLogger;
import com.belsanix.creepycraftlauncher.helpers.minecraft.data.MinecraftVersion;
import com.belsanix.creepycraftlauncher.helpers.minecraft.data.MinecraftVersionEntry;
import com.belsanix.creepycraftlauncher.helpers.minecraft.data.MinecraftVersionManifest;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

public class MinecraftVersionManager {

    /**
     * Null until the manifest lists an entry with id 1.20.1.
     */
    private String minecraftVersionUrl;
    /**
     * Null until fetchMinecraftVersion parses a response, so callers of getMinecraftVersion must
     * handle null.
     */
    private MinecraftVersion minecraftVersion;

    public void fetchMinecraftManifest() {
        String manifestUrl = "https://launchermeta.mojang.com/mc/game/version_manifest_v2.json";

        HttpRequest request = HttpRequest.newBuilder().uri(URI.create(manifestUrl)).build();

        try {
            HttpResponse<String> response = HttpClientProvider.getClient().send(request, HttpResponse.BodyHandlers.ofString());
            String respString = response.body();

            Gson gson = new Gson();
            MinecraftVersionManifest versionsManifest = gson.fromJson(respString, MinecraftVersionManifest.class);

            String version = "1.20.1";

            // The loop does not stop at a match. If ids repeated, the URL of the last matching
            // entry would be kept.
            for(MinecraftVersionEntry entry : versionsManifest.getVersions()) {
                if(entry.getId().equals(version)) {
                    minecraftVersionUrl = entry.getUrl();
                }
            }

        } catch (IOException e) {
            LauncherLogger.errorL("MINECRAFT_MANIFEST", "cannot use manifest", e);
        } catch (InterruptedException e) {
            LauncherLogger.errorL("MINECRAFT_MANIFEST", "Proccess was closed!", e);
        }
    }

    /**
     * Requires fetchMinecraftManifest to have set minecraftVersionUrl first; without it the version
     * stays null.
     */
    public void fetchMinecraftVersion() {
        // Returning early leaves minecraftVersion unchanged, so a failed manifest fetch shows up
        // as a warning and no request is sent.
        if (minecraftVersionUrl == null) {
            LauncherLogger.warnL("MINECRAFT_VERSION", "No version URL, the manifest was not loaded");
            return;
        }
        HttpRequest request = HttpRequest.newBuilder().uri(URI.create(minecraftVersionUrl)).build();

        try {
            HttpResponse<String> response = HttpClientProvider.getClient().send(request, HttpResponse.BodyHandlers.ofString());
            String respString = response.body();

            Gson gson = new Gson();

            minecraftVersion = gson.fromJson(respString, MinecraftVersion.class);

            LauncherLogger.infoL("MINECRAFT_VERSION", "Loaded Minecraft version: " + minecraftVersion.getId());
        } catch (IOException e) {
            LauncherLogger.errorL("MINECRAFT_VERSION","Cannot load version details", e);
        } catch (InterruptedException e) {
            LauncherLogger.errorL("MINECRAFT_VERSION", "Proccess was closed!", e);
        }
    }

    public MinecraftVersion getMinecraftVersion() {
        return minecraftVersion;
    }
}
