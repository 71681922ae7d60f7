/*
 * Stores, reads and deletes the player's session (login, email and token) as player_session.json
 * under the launcher directory. saveSession pretty-prints the SessionData with Gson, loadSession
 * parses it back, and clearSession removes the file. Every I/O error is logged and swallowed, and
 * loadSession reports a missing file and a failed read alike as null.
 */
package com.belsanix.creepycraftlauncher.player;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belsanix.creepycraftlauncher.helpers.logger.LauncherLogger;
import com.belsanix.creepycraftlauncher.player.data.SessionData;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class SessionManager {

    public static void saveSession(SessionData data, Path launcherPath) {

        String session = new GsonBuilder()
            .setPrettyPrinting()
            .create()
            .toJson(data);

        Path sessionPath = launcherPath.resolve("player_session.json");

        try {
            // Creates the launcher directory if it is absent; an existing session file is
            // overwritten.
            Files.createDirectories(sessionPath.getParent());
            Files.writeString(sessionPath, session);
        } catch (IOException e) {
            LauncherLogger.errorL("SESSION_MANAGER", "Could not save player session! \nStacktrace: ", e);
        }
    }

    public static SessionData loadSession(Path launcherPath) {
        Gson gson = new Gson();
        Path sessionPath = launcherPath.resolve("player_session.json");

        try {
            // Returning null for an absent file lets callers treat a cleared session and a
            // never-saved one the same way.
            if (!Files.exists(sessionPath)) return null;
            String session = Files.readString(sessionPath);
            return gson.fromJson(session, SessionData.class);
        } catch (IOException e) {
            LauncherLogger.errorL("SESSION_MANAGER", "Could not load player session! \nStacktrace: ", e);
            return null;
        }
    }

    public static void clearSession(Path launcherPath) {
        Path sessionPath = launcherPath.resolve("player_session.json");

        try {
            if (Files.exists(sessionPath)) {
                // deleteIfExists also tolerates the file vanishing between the exists check and
                // the delete.
                Files.deleteIfExists(sessionPath);
            }
        } catch (IOException e) {
            LauncherLogger.errorL("SESSION_MANAGER", "Could not clear player session! \nStacktrace: ", e);
        }
    }
}
