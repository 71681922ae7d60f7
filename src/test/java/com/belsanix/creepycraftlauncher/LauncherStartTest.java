/*
 * Checks the state a fresh start leaves behind: which screen is shown, which screens are
 * registered under which names, that every named skin font can draw Cyrillic, and that exactly one
 * timestamped log file exists. A second test shows that switching to an unregistered name keeps
 * the current screen instead of failing.
 */
package com.belsanix.creepycraftlauncher;

import com.belsanix.creepycraftlauncher.helpers.LauncherScreens;
import com.belsanix.creepycraftlauncher.helpers.SkinManager;
import com.belsanix.creepycraftlauncher.helpers.creepycraft.CreepyCraftFolder;
import com.belsanix.creepycraftlauncher.screens.DownloadScreen;
import com.belsanix.creepycraftlauncher.screens.LoginScreen;
import com.belsanix.creepycraftlauncher.screens.MainMenuScreen;
import com.belsanix.creepycraftlauncher.screens.SettingsScreen;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;

class LauncherStartTest {

    @Test
    void startShowsTheLoginScreenWithEveryScreenRegisteredFontsBuiltAndALogFile() throws IOException {
        // start wipes the launcher folder first, so the logs folder can hold only the file this
        // create() wrote.
        CreepyCraftLauncher launcher = LauncherTestSupport.start(mock(PlatformServices.class));

        assertInstanceOf(LoginScreen.class, launcher.getScreen());
        LauncherScreens screens = launcher.getLauncherScreens();
        assertInstanceOf(MainMenuScreen.class, screens.getScreen("main_menu"));
        assertInstanceOf(SettingsScreen.class, screens.getScreen("settings_screen"));
        assertInstanceOf(DownloadScreen.class, screens.getScreen("download_screen"));
        for (String font : List.of("very_low", "low", "mid_low", "medium", "mid_medium", "small_high", "high")) {
            // Each font is checked for one Cyrillic letter, because the texts the tests look for
            // on the screens are Cyrillic and a missing glyph would draw nothing.
            assertTrue(SkinManager.getSkin().getFont(font).getData().hasGlyph('Ж'), font);
        }
        try (Stream<Path> logs = Files.list(CreepyCraftFolder.getLauncherPath().resolve("logs"))) {
            List<String> names = logs.map(path -> path.getFileName().toString()).collect(Collectors.toList());
            assertEquals(1, names.size());
            // The pattern fixes the name format: a four-digit year, then two-digit month, day,
            // hour, minute and second, joined by dashes with an underscore between date and time.
            assertTrue(names.get(0).matches("launcher_\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.log"), names.get(0));
        }
    }

    @Test
    void anUnknownScreenNameLeavesTheCurrentScreen() {
        CreepyCraftLauncher launcher = LauncherTestSupport.start(mock(PlatformServices.class));
        var loginScreen = launcher.getScreen();

        // profile_screen is not registered, so switchScreen must leave the screen as it was;
        // assertSame below compares identity, not only the type.
        launcher.getLauncherScreens().switchScreen("profile_screen");

        assertSame(loginScreen, launcher.getScreen());
    }
}
