/*
 * Starts the launcher: sets up logging and fonts, builds the auth helper and the screen registry,
 * and then tries to restore a saved session. The session check reports back through a callback. On
 * success it stores the username and launch token and switches to the main menu; on failure it
 * deletes the saved session and switches to the login screen. Both switches are posted with
 * Gdx.app.postRunnable, so they run on the render thread. The login screen is set straight away in
 * every case, and a successful check replaces it afterwards.
 */
package com.belsanix.creepycraftlauncher;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.belsanix.creepycraftlauncher.helpers.LauncherScreens;
import com.belsanix.creepycraftlauncher.helpers.SkinManager;
import com.belsanix.creepycraftlauncher.helpers.creepycraft.CreepyCraftFolder;
import com.belsanix.creepycraftlauncher.helpers.logger.LauncherLogger;
import com.belsanix.creepycraftlauncher.player.SessionManager;
import com.belsanix.creepycraftlauncher.player.data.SessionData;
import com.belsanix.creepycraftlauncher.screens.helpers.auth.AuthHelper;

public class CreepyCraftLauncher extends Game {

    private final PlatformServices platformServices;
    private AuthHelper authHelper;
    private LauncherScreens launcherScreens;
    private String currentUsername;
    /**
     * Only filled from a successful session check here; any other writer goes through the public
     * setter.
     */
    private String currentLaunchToken;

    public CreepyCraftLauncher(PlatformServices platformServices) {
        this.platformServices = platformServices;
    }

    @Override
    public void create() {
        LauncherLogger.init();
        SkinManager.init();

        authHelper = new AuthHelper();
        launcherScreens = new LauncherScreens(this);
        // Must run before any switchScreen call, because switchScreen only logs a warning for a
        // name that has not been registered.
        launcherScreens.register();

        SessionData sessionData = SessionManager.loadSession(CreepyCraftFolder.getMinecraftDir());
        // A missing session file or a session without a token skips the check, leaving only the
        // login screen set below.
        if (sessionData != null && sessionData.getSessionToken() != null) {
            AuthHelper.checkSession(sessionData.getSessionToken(), (success, message, userData, savedSessionToken, launchToken) -> {
                if (success) {
                    setCurrentUsername(userData);
                    setCurrentLaunchToken(launchToken);
                    Gdx.app.postRunnable(() -> launcherScreens.switchScreen("main_menu"));
                } else {
                    // The stored session is deleted so the next start does not check the rejected
                    // token again.
                    SessionManager.clearSession(CreepyCraftFolder.getMinecraftDir());
                    Gdx.app.postRunnable(() -> launcherScreens.switchScreen("login_screen"));
                }
            });
        }

        // Runs without waiting for the check, so the login screen shows first and a posted
        // main-menu switch replaces it on a later frame.
        launcherScreens.switchScreen("login_screen");
    }

    public AuthHelper getAuthHelper() {
        return authHelper;
    }

    public String getCurrentUsername() {
        return currentUsername;
    }

    public void setCurrentUsername(String currentUsername) {
        this.currentUsername = currentUsername;
    }

    public LauncherScreens getLauncherScreens() {
        return launcherScreens;
    }

    public PlatformServices getPlatformServices() {
        return platformServices;
    }

    public String getCurrentLaunchToken() {
        return currentLaunchToken;
    }

    public void setCurrentLaunchToken(String currentLaunchToken) {
        this.currentLaunchToken = currentLaunchToken;
    }
}
