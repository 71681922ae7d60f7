/*
 * Persists the player's Java argument string as pretty-printed JSON in player_settings.json under
 * the launcher directory, and reads it back. playerArgs is the entry point: it prefers the saved
 * value and otherwise falls back to the argument string from the local manifest, writing that
 * fallback to disk so later calls find it. Both save overloads write the same PlayerData shape,
 * one from a raw string and one from a GameHelper. I/O failures are logged rather than thrown, and
 * loading returns null for a missing or unreadable file.
 */
package com.belsanix.creepycraftlauncher.player;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belsanix.creepycraftlauncher.helpers.ManifestData;
import com.belsanix.creepycraftlauncher.helpers.creepycraft.ManifestManager;
import com.belsanix.creepycraftlauncher.helpers.data.GameHelper;
import com.belsanix.creepycraftlauncher.helpers.logger.LauncherLogger;
import com.belsanix.creepycraftlauncher.player.data.PlayerData;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class PlayerManager {

    public static String playerArgs(Path launcherPath) {
        PlayerData data = loadPlayerSettings(launcherPath);
        // A settings file whose javaArgs is null counts as absent, so the manifest default is used
        // instead.
        if (data != null && data.getJavaArgs() != null) {
            return data.getJavaArgs();
        } else {
            ManifestData defaultData = ManifestManager.loadLocalManifest(launcherPath);
            // Without a local manifest there is no default, so null is returned and nothing is
            // written.
            if (defaultData == null) return null;
            String args = defaultData.getJavaArgs();
            // Saving the fallback lets the next call read it from player_settings.json and skip
            // the manifest. A null args is written as an empty JSON object because Gson skips null
            // fields by default, so the next call falls back to the manifest again.
            savePlayerSettings(args, launcherPath);
            return args;
        }


    }

    public static void savePlayerSettings(String args, Path launcherPath) {
        PlayerData playerData = new PlayerData(args);
        String playerSettings = new GsonBuilder()
            .setPrettyPrinting()
            .create()
            .toJson(playerData);

        Path playerSettingsPath = launcherPath.resolve("player_settings.json");

        try {
            // The parent of the resolved file is launcherPath itself; creating it first keeps the
            // write from failing when the directory does not exist yet.
            Files.createDirectories(playerSettingsPath.getParent());
            // Overwrites any existing settings file, encoding the text as UTF-8.
            Files.writeString(playerSettingsPath, playerSettings);
        } catch (IOException e) {
            LauncherLogger.errorL("PLAYER_SETTINGS_ERROR", "Could not save player settings! \nStacktrace: ", e);
        }

    }

    /**
     * Takes the argument string from the helper's getJavaArgs and otherwise does exactly what the
     * String overload does.
     */
    public static void savePlayerSettings(GameHelper helper, Path launcherPath) {

        String playerArgs = helper.getJavaArgs();
        PlayerData playerData = new PlayerData(playerArgs);
        String playerSettings = new GsonBuilder()
            .setPrettyPrinting()
            .create()
            .toJson(playerData);

        Path playerSettingsPath = launcherPath.resolve("player_settings.json");

        try {
            Files.createDirectories(playerSettingsPath.getParent());
            Files.writeString(playerSettingsPath, playerSettings);
        } catch (IOException e) {
            LauncherLogger.errorL("PLAYER_SETTINGS_ERROR", "Could not save player settings! \nStacktrace: ", e);
        }

    }

    public static PlayerData loadPlayerSettings(Path launcherPath) {
        Gson gson = new Gson();
        Path playerSettingsPath = launcherPath.resolve("player_settings.json");
        try {
            // A missing file is the normal first-run case, so it returns null without logging.
            if (!Files.exists(playerSettingsPath)) return null;
            String playerSettings = Files.readString(playerSettingsPath);
            // Gson returns null for an empty file, and malformed JSON raises JsonSyntaxException,
            // a runtime exception that the IOException handler below does not catch.
            return gson.fromJson(playerSettings, PlayerData.class);
        } catch (IOException e) {
            LauncherLogger.errorL("PLAYER_SETTINGS_ERROR", "Could not load player settings! \nStacktrace: ", e);
            return null;
        }
    }
}
