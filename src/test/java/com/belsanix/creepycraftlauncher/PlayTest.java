/*
 * Runs the play path end to end against the stub servers: the click on the main menu, the download
 * screen's progress, the install of game files, libraries, natives, assets and mods, and the start
 * of a test game whose logged arguments show what the launcher passed. Further tests cover a
 * second play that finds the install current yet restores a deleted mod, a manifest version bump
 * that updates and re-downloads a corrupted mod, and failed downloads that must leave the game
 * unstarted. Tests edit the copied manifests, and restoreManifest puts the originals back after
 * each one.
 */
package com.belsanix.creepycraftlauncher;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.belsanix.creepycraftlauncher.helpers.LauncherController;
import com.belsanix.creepycraftlauncher.helpers.LoaderStatus.InstallStatus;
import com.belsanix.creepycraftlauncher.helpers.creepycraft.CreepyCraftFolder;
import com.belsanix.creepycraftlauncher.helpers.creepycraft.MinecraftLauncher;
import com.belsanix.creepycraftlauncher.helpers.data.GameHelper;
import com.belsanix.creepycraftlauncher.helpers.minecraft.DownloadQueue;
import com.belsanix.creepycraftlauncher.screens.DownloadScreen;
import com.belsanix.creepycraftlauncher.screens.MainMenuScreen;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import static com.belsanix.creepycraftlauncher.LauncherTestSupport.FABRIC_MANIFEST;
import static com.belsanix.creepycraftlauncher.LauncherTestSupport.MANIFEST;
import static com.belsanix.creepycraftlauncher.LauncherTestSupport.click;
import static com.belsanix.creepycraftlauncher.LauncherTestSupport.find;
import static com.belsanix.creepycraftlauncher.LauncherTestSupport.runPostedUntil;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

/** Play, against the stand-ins of the game's servers and of the game. */
class PlayTest {

    private static final Path GAME = CreepyCraftFolder.getMinecraftDir();
    /**
     * The mod the tests delete or corrupt to check that a play restores it.
     */
    private static final Path MOD = GAME.resolve("mods/creepy-core-1.0.jar");

    @AfterEach
    void restoreManifest() throws IOException {
        // Manifest edits must not reach the next test, since the copy is made only once per JVM.
        LauncherTestSupport.restoreManifest();
    }

    /** startGame as the play button calls it, waiting for a started game to exit. */
    private static InstallStatus play(CreepyCraftLauncher launcher) throws Exception {
        // A new controller per play, called directly rather than through the button, so the test
        // gets the GameHelper and its status back.
        LauncherController controller = new LauncherController();
        DownloadScreen screen = (DownloadScreen) launcher.getLauncherScreens().getScreen("download_screen");
        // Waiting at most a minute on the returned future bounds a stuck download.
        GameHelper result = controller.startGame("Steve", screen, "launch-token").get(1, TimeUnit.MINUTES);
        // If the game started, the test waits for its process to end so the next play does not
        // find it still running.
        if (MinecraftLauncher.isRunning) controller.getProcessDoneFuture().get(1, TimeUnit.MINUTES);
        return result.getStatus();
    }

    private static void setManifest(String key, String value) throws IOException {
        // replaceFirst rewrites the first "key": "value" pair with that key, e.g.
        // setManifest("version", "1.0.1") turns the version entry into "version": "1.0.1"; the
        // pattern needs exactly one space after the colon, and the value enters the replacement
        // unescaped, so it must not hold $ or a backslash.
        String manifest = Files.readString(MANIFEST).replaceFirst("\"" + key + "\": \"[^\"]*\"", "\"" + key + "\": \"" + value + "\"");
        Files.writeString(MANIFEST, manifest);
    }

    @Test
    void playInstallsAndStartsTheGameWithTheWindowHiddenUntilItExits() {
        PlatformServices platform = mock(PlatformServices.class);
        CreepyCraftLauncher launcher = LauncherTestSupport.start(platform);
        // Username and launch token are set directly, as a log-in would leave them; the token
        // shows up in the game's JVM arguments below.
        launcher.setCurrentUsername("Steve");
        launcher.setCurrentLaunchToken("launch-token-1");
        launcher.getLauncherScreens().switchScreen("main_menu");
        TextButton play = find((AbstractBaseScreen) launcher.getScreen(), TextButton.class, "ИГРАТЬ");

        // The click switches straight to the download screen; the rest of the work reaches the
        // screens only through posted runnables.
        click(play);
        DownloadScreen download = assertInstanceOf(DownloadScreen.class, launcher.getScreen());
        // Posted work runs until the launcher is back on the main menu, which by then has started
        // the game.
        runPostedUntil(() -> launcher.getScreen() instanceof MainMenuScreen);
        // While the game runs the play button is disabled and the window hidden.
        assertTrue(play.isDisabled());
        verify(platform).hideWindow();
        // A second click while the game runs keeps the main menu showing.
        click(play);
        assertInstanceOf(MainMenuScreen.class, launcher.getScreen());
        // The button is enabled again once the game exits, and the window is shown again then.
        runPostedUntil(() -> !play.isDisabled());
        verify(platform).showWindow();

        // The download screen stays registered after the switch away, so its bar and label still
        // show the finished state.
        assertEquals(1f, find(download, ProgressBar.class, null).getValue());
        // find throws when no label shows this text, so the call itself asserts the done message.
        find(download, Label.class, "Да! Всё скачали!");
        // One file of each kind the install writes: client jar, library, native, asset index,
        // asset object, fabric loader library and both mods.
        for (String file : new String[]{"versions/1.20.1/1.20.1.jar", "libraries/example/stub/game-lib/1.0/game-lib-1.0.jar",
                "bin/natives/libgame-natives.so", "assets/indexes/5.json", "assets/objects/39/39079589a56965f78ae472f43ba37450e31b1b72",
                "libraries/example/stub/fabric-loader/1.0/fabric-loader-1.0.jar", "mods/creepy-core-1.0.jar", "mods/creepy-world-1.0.jar"}) {
            assertTrue(Files.isRegularFile(GAME.resolve(file)), file);
        }
        // The offline UUID is the name-based (version 3) UUID of "OfflinePlayer:" plus the
        // username, so it follows from the name alone.
        UUID offline = UUID.nameUUIDFromBytes("OfflinePlayer:Steve".getBytes(StandardCharsets.UTF_8));
        String log = LauncherTestSupport.log();
        assertTrue(log.contains("Status of downloading: INSTALL"), log);
        // The logged JVM arguments begin with two memory options and then the launch token set
        // above, passed as a system property.
        assertTrue(log.contains("Stand-in game JVM arguments: [-Xmx1G, -Xms256M, -Dlauncher.token=launch-token-1"), log);
        assertTrue(log.contains("--username Steve --uuid " + offline), log);
        // The click made while the game ran is expected to log this message.
        assertTrue(log.contains("[LAUNCH_MINECRAFT] Minecraft is already running!"), log);
        assertTrue(log.contains("Stand-in game exits"), log);
    }

    @Test
    void aSecondPlayIsAlreadyCurrentRepairsADeletedModAndUsesThePlayerArguments() throws Exception {
        CreepyCraftLauncher launcher = LauncherTestSupport.start(mock(PlatformServices.class));
        // The first play on a cleared folder installs everything.
        assertEquals(InstallStatus.INSTALL, play(launcher));
        long size = Files.size(MOD);
        Files.delete(MOD);
        // Player settings written now are used on the next play; their two options lead the logged
        // JVM arguments.
        Files.writeString(GAME.resolve("player_settings.json"), "{\"javaArgs\": \"-Xmx768M -Dcreepy.player=1\"}");

        // An unchanged manifest version gives ALREADY_CURRENT, yet the missing mod is still
        // downloaded again.
        assertEquals(InstallStatus.ALREADY_CURRENT, play(launcher));

        // The same size as before shows the mod was restored in full.
        assertEquals(size, Files.size(MOD));
        assertTrue(LauncherTestSupport.log().contains("Stand-in game JVM arguments: [-Xmx768M, -Dcreepy.player=1,"));
    }

    @Test
    void aNewManifestVersionUpdatesAndRepairsAModOfTheRightSizeButAnotherHash() throws Exception {
        CreepyCraftLauncher launcher = LauncherTestSupport.start(mock(PlatformServices.class));
        assertEquals(InstallStatus.INSTALL, play(launcher));
        byte[] mod = Files.readAllBytes(MOD);
        // Zeroes of the same length keep the size right but change the hash, so only the SHA-256
        // check can catch the damage.
        Files.write(MOD, new byte[mod.length]);
        setManifest("version", "1.0.1");

        assertEquals(InstallStatus.UPDATE, play(launcher));

        // The cached manifest now holds the new version.
        assertTrue(Files.readString(GAME.resolve("manifest_cache.json")).contains("\"1.0.1\""));
        // Byte equality shows the mod was downloaded again after its hash failed to match.
        assertArrayEquals(mod, Files.readAllBytes(MOD));
    }

    /** Play clicked on the main menu, until the launcher is back on it; the game must not start. */
    private static void playFails(String logged) {
        PlatformServices platform = mock(PlatformServices.class);
        CreepyCraftLauncher launcher = LauncherTestSupport.start(platform);
        launcher.setCurrentUsername("Steve");
        launcher.getLauncherScreens().switchScreen("main_menu");
        TextButton play = find((AbstractBaseScreen) launcher.getScreen(), TextButton.class, "ИГРАТЬ");

        click(play);
        // Posted work runs until the failure brings the launcher back to the main menu.
        runPostedUntil(() -> launcher.getScreen() instanceof MainMenuScreen);

        // After a failure the play button stays enabled and the window is never hidden.
        assertFalse(play.isDisabled());
        verify(platform, never()).hideWindow();
        assertFalse(MinecraftLauncher.isRunning);
        String log = LauncherTestSupport.log();
        assertTrue(log.contains(logged), log);
        // Nothing written by the test game may appear in the log.
        assertFalse(log.contains("Stand-in game"), log);
    }

    @Test
    void aGameArchiveTheServerLacksIsAnErrorAndNothingStarts() throws Exception {
        // The archive URL now names a file the stub server does not have, so its download fails.
        setManifest("minecraftUrl", "https://launcher.example/launcher/missing.zip");

        playFails("Status of downloading: ERROR");

        // The failed archive leaves no versions folder behind.
        assertFalse(Files.exists(GAME.resolve("versions")));
    }

    @Test
    void aFabricLibraryTheServerLacksStopsTheStart() throws Exception {
        // A profile is written beside the fabric manifest listing the loader library and one
        // library the server does not have.
        Path profile = FABRIC_MANIFEST.resolveSibling("missing_library_profile.json");
        Files.writeString(profile, "{\"mainClass\": \"stubgame.StandInGame\", \"libraries\": ["
                + "{\"name\": \"example.stub:fabric-loader:1.0\", \"url\": \"https://www.game-server.example/maven/\"},"
                + "{\"name\": \"example.stub:missing:1.0\", \"url\": \"https://www.game-server.example/maven/\"}]}");
        // The fabric manifest is pointed at that profile by its file name.
        Files.writeString(FABRIC_MANIFEST, "{\"url\": \"https://www.game-server.example/launcher/" + profile.getFileName() + "\"}");

        // The missing library stops the start, which is logged under LAUNCH_MINECRAFT.
        playFails("[LAUNCH_MINECRAFT] Cannot start the game!");
    }

    @Test
    void aDownloadQueueEndsItsThreadsOnceItsDownloadsAreDone() throws Exception {
        DownloadQueue queue = new DownloadQueue(2, 1, 0);
        // The destination beside the stand-in server's files starts that server.
        queue.addTask("https://launcher.example/launcher/mods/creepy-core-1.0.jar", LauncherTestSupport.STUBS.resolveSibling("queued-mod.jar"));

        // The future completes with true for the queued download.
        assertTrue(queue.downloadAll().get(1, TimeUnit.MINUTES));
        // awaitTermination returning true shows the executor shut down on its own once the
        // downloads ended; no shutdown call is made here.
        assertTrue(queue.getExecutorService().awaitTermination(10, TimeUnit.SECONDS));
    }
}
