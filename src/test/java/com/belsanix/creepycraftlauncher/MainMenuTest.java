/*
 * Drives the main menu and settings screens through clicks and typed keys on a launcher started
 * over a prepared launcher folder. The tests check where the settings screen takes the Java
 * arguments it shows (player settings, then the cached manifest, then a not-found text), that an
 * edit reveals the save button and is written back, and what the profile and exit buttons and the
 * link labels do. MinecraftLauncher.isRunning is a static flag the exit test sets, so it is reset
 * after each test.
 */
package com.belsanix.creepycraftlauncher;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.belsanix.creepycraftlauncher.helpers.creepycraft.CreepyCraftFolder;
import com.belsanix.creepycraftlauncher.helpers.creepycraft.MinecraftLauncher;
import com.belsanix.creepycraftlauncher.screens.MainMenuScreen;
import com.belsanix.creepycraftlauncher.screens.SettingsScreen;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import static com.belsanix.creepycraftlauncher.LauncherTestSupport.click;
import static com.belsanix.creepycraftlauncher.LauncherTestSupport.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoInteractions;

class MainMenuTest {

    /**
     * The game folder the launcher keeps its settings and caches in; startWith places files here
     * before create().
     */
    private static final Path GAME = CreepyCraftFolder.getMinecraftDir();
    private static final String PORTAL = "https://www.game-portal.example/";

    @AfterEach
    void gameStops() {
        // isRunning is static and outlives the test, so leaving it true would make exit refuse in
        // later tests.
        MinecraftLauncher.isRunning = false;
    }

    /** The main menu, as a login shows it. */
    private static AbstractBaseScreen mainMenu(CreepyCraftLauncher launcher) {
        // The tests reach the main menu by switching to it by name instead of logging in.
        launcher.getLauncherScreens().switchScreen("main_menu");
        return assertInstanceOf(MainMenuScreen.class, launcher.getScreen());
    }

    /** A start on a launcher folder that holds only the given file, or nothing for null. */
    private static CreepyCraftLauncher startWith(String file, String json) throws IOException {
        // Clearing first makes the given file the only one the settings screen can read at
        // create().
        LauncherTestSupport.clearLauncherFolder();
        if (file != null) {
            Files.createDirectories(GAME);
            Files.writeString(GAME.resolve(file), json);
        }
        // create rather than start, because start would clear the folder again and delete the file
        // just written.
        return LauncherTestSupport.create(mock(PlatformServices.class));
    }

    @Test
    void settingsShowThePlayerArgumentsSaveAnEditAndGoBack() throws IOException {
        // With player_settings.json present, its javaArgs are what the text area shows.
        CreepyCraftLauncher launcher = startWith("player_settings.json", "{\"javaArgs\": \"-Xmx2G\"}");
        click(find(mainMenu(launcher), TextButton.class, "НАСТРОЙКИ"));
        AbstractBaseScreen settings = assertInstanceOf(SettingsScreen.class, launcher.getScreen());
        TextArea args = find(settings, TextArea.class, null);
        TextButton save = find(settings, TextButton.class, "СОХРАНИТЬ");
        assertEquals("-Xmx2G", args.getText());
        // Save stays hidden until the text is edited and hides again once saved.
        assertFalse(save.isVisible());

        // Typed keys go to the stage's keyboard focus, so the text area is focused and the cursor
        // moved to the end before typing.
        settings.stage.setKeyboardFocus(args);
        args.setCursorPosition(args.getText().length());
        // Two backspaces remove 2G from -Xmx2G, leaving -Xmx, and typing 512M makes -Xmx512M.
        for (char typed : "\b\b512M".toCharArray()) settings.stage.keyTyped(typed);
        assertTrue(save.isVisible());
        click(save);

        assertFalse(save.isVisible());
        // The saved file holds the edited text as a quoted JSON string value.
        assertTrue(Files.readString(GAME.resolve("player_settings.json")).contains("\"-Xmx512M\""));
        click(find(settings, TextButton.class, "НАЗАД"));
        assertInstanceOf(MainMenuScreen.class, launcher.getScreen());
    }

    @Test
    void settingsFallBackToTheCachedManifestAndThenToNotFound() throws IOException {
        String manifest = "{\"version\": \"1.0.0\", \"javaArgs\": \"-Xmx1G\"}";
        // Only the cached manifest exists, so its javaArgs are shown and also copied into a new
        // player_settings.json.
        CreepyCraftLauncher launcher = startWith("manifest_cache.json", manifest);
        // The settings screen is taken from the registry without being shown, so its text area is
        // already filled when the launcher is created.
        SettingsScreen settings = (SettingsScreen) launcher.getLauncherScreens().getScreen("settings_screen");
        assertEquals("-Xmx1G", find(settings, TextArea.class, null).getText());
        assertTrue(Files.readString(GAME.resolve("player_settings.json")).contains("\"-Xmx1G\""));

        // A second start on an empty folder has neither file, so the text area shows the not-found
        // message.
        launcher = startWith(null, null);
        settings = (SettingsScreen) launcher.getLauncherScreens().getScreen("settings_screen");
        assertEquals("Аргументы не найдены!", find(settings, TextArea.class, null).getText());
    }

    @Test
    void profileRelabelsItselfAndLocks() throws IOException {
        TextButton profile = find(mainMenu(startWith(null, null)), TextButton.class, "ПРОФИЛЬ");

        // The profile button is only relabelled and disabled by the click.
        click(profile);

        assertEquals("В разработке!", profile.getText().toString());
        assertTrue(profile.isDisabled());
    }

    @Test
    void exitClosesTheLauncherUnlessTheGameRuns() throws IOException {
        TextButton exit = find(mainMenu(startWith(null, null)), TextButton.class, "ВЫХОД");

        // While the game runs, exit must not close the launcher.
        MinecraftLauncher.isRunning = true;
        click(exit);
        verify(Gdx.app, never()).exit();

        // Once the flag is cleared, the same button calls Gdx.app.exit exactly once.
        MinecraftLauncher.isRunning = false;
        click(exit);
        verify(Gdx.app).exit();
    }

    @Test
    void siteLinksOpenThePortalInTheBrowserAndForgotPasswordOnlyLogs() throws IOException {
        CreepyCraftLauncher launcher = startWith(null, null);
        // The forgot-password label on the login screen leaves Gdx.net untouched, so it opens no
        // page.
        click(find((AbstractBaseScreen) launcher.getScreen(), Label.class, "Забыли пароль?"));
        verifyNoInteractions(Gdx.net);

        click(find(mainMenu(launcher), Label.class, "На сайт!"));
        verify(Gdx.net).openURI(PORTAL);

        SettingsScreen settings = (SettingsScreen) launcher.getLauncherScreens().getScreen("settings_screen");
        // The settings help label, matched with its line break, opens the same portal page, making
        // two openURI calls in total.
        click(find(settings, Label.class, "О настройках можете\nузнать здесь!"));
        verify(Gdx.net, times(2)).openURI(PORTAL);
    }
}
