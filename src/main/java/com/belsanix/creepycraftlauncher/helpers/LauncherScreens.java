/*
 * Keeps one instance of each launcher screen under a string key and switches the game between
 * them. register must run before switchScreen can find anything.
 */
package com.belsanix.creepycraftlauncher.helpers;

import com.badlogic.gdx.Screen;
import com.belsanix.creepycraftlauncher.AbstractBaseScreen;
import com.belsanix.creepycraftlauncher.CreepyCraftLauncher;
import com.belsanix.creepycraftlauncher.helpers.logger.LauncherLogger;
import com.belsanix.creepycraftlauncher.screens.DownloadScreen;
import com.belsanix.creepycraftlauncher.screens.LoginScreen;
import com.belsanix.creepycraftlauncher.screens.MainMenuScreen;
import com.belsanix.creepycraftlauncher.screens.SettingsScreen;

import java.util.HashMap;
import java.util.Map;

public class LauncherScreens {

    protected final CreepyCraftLauncher launcher;

    /**
     * Keys are main_menu, login_screen, settings_screen and download_screen, as set in register.
     */
    private final Map<String, AbstractBaseScreen> screens = new HashMap<>();

    public LauncherScreens(CreepyCraftLauncher launcher) {
        this.launcher = launcher;
    }

    /**
     * An unknown name only logs a warning and leaves the current screen showing.
     */
    public void switchScreen(String screenName) {
        Screen screen = screens.get(screenName);

        if (screen != null) {
            launcher.setScreen(screen);
        } else {
            LauncherLogger.warnL("LAUNCHER_SCREENS", "Screen is broken or don't created! meow");
        }
    }

    /**
     * Screens are built once here and reused on every switch, so each keeps its state between
     * visits.
     */
    public void register() {
        screens.put("main_menu", new MainMenuScreen(launcher));
        screens.put("login_screen", new LoginScreen(launcher));
        screens.put("settings_screen", new SettingsScreen(launcher));
        screens.put("download_screen", new DownloadScreen(launcher));
    }

    /**
     * Returns null for a name that was not registered.
     */
    public Screen getScreen(String screenName) {
        return screens.get(screenName);
    }
}
