/*
 * Logs in through the login form against a sign-in stub and checks what each outcome does to the
 * saved session file and the current user. An accepted log-in sets the username and a 32-hex-digit
 * launch token and moves to the main menu; remember-me then writes the session, and without it a
 * saved session is removed. A wrong password keeps the form, leaves the user unset and keeps any
 * saved session. On a later start a saved token is checked: an issued one resumes to the main
 * menu, and one the portal never issued is deleted.
 */
package com.belsanix.creepycraftlauncher;

import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.belsanix.creepycraftlauncher.helpers.creepycraft.CreepyCraftFolder;
import com.belsanix.creepycraftlauncher.screens.LoginScreen;
import com.belsanix.creepycraftlauncher.screens.MainMenuScreen;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import static com.belsanix.creepycraftlauncher.LauncherTestSupport.click;
import static com.belsanix.creepycraftlauncher.LauncherTestSupport.find;
import static com.belsanix.creepycraftlauncher.LauncherTestSupport.runPostedUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;

/** Log in and resume a saved session, against the sign-in stand-in and its stubs/users.json. */
class SignInTest {

    /**
     * The file remember-me writes and the next start reads.
     */
    private static final Path SESSION = CreepyCraftFolder.getMinecraftDir().resolve("player_session.json");
    private static final String EMAIL = "steve@creepycraft.example";

    private static void logIn(CreepyCraftLauncher launcher, String password, boolean remember) {
        AbstractBaseScreen login = assertInstanceOf(LoginScreen.class, launcher.getScreen());
        // Fields are found by their hint text, which is what find compares for text fields.
        find(login, TextField.class, "Введите ник").setText("Steve");
        find(login, TextField.class, "Введите почту").setText(EMAIL);
        find(login, TextField.class, "Введите пароль").setText(password);
        // The check box text carries two leading spaces, so the lookup must include them.
        find(login, CheckBox.class, "  Запомнить меня").setChecked(remember);
        // The click only starts the request; its result arrives through posted runnables.
        click(find(login, TextButton.class, "Авторизоваться"));
    }

    private static CreepyCraftLauncher loggedIn(boolean remember) {
        CreepyCraftLauncher launcher = LauncherTestSupport.start(mock(PlatformServices.class));
        // The password the sign-in stub accepts for this account; the wrong-password test changes
        // its last digit.
        logIn(launcher, "creeper123", remember);
        runPostedUntil(() -> launcher.getScreen() instanceof MainMenuScreen);
        return launcher;
    }

    private static void saveSession(String token) throws IOException {
        Files.createDirectories(SESSION.getParent());
        // Writes a session in the shape the launcher saves: login, email and token.
        Files.writeString(SESSION, "{\"login\": \"Steve\", \"email\": \"" + EMAIL + "\", \"sessionToken\": \"" + token + "\"}");
    }

    @Test
    void anAcceptedLogInWithRememberMeSavesTheSessionAndShowsTheMainMenu() throws IOException {
        CreepyCraftLauncher launcher = loggedIn(true);

        assertEquals("Steve", launcher.getCurrentUsername());
        assertTrue(launcher.getCurrentLaunchToken().matches("[0-9a-f]{32}"));
        String session = Files.readString(SESSION);
        assertTrue(session.contains("\"login\": \"Steve\"") && session.contains(EMAIL), session);
        // (?s) lets .* cross line breaks, as the saved JSON may span several lines.
        assertTrue(session.matches("(?s).*\"sessionToken\": \"[0-9a-f]{32}\".*"), session);
    }

    @Test
    void anAcceptedLogInWithoutRememberMeRemovesASavedSession() throws IOException {
        CreepyCraftLauncher launcher = LauncherTestSupport.start(mock(PlatformServices.class));
        // A session saved before the log-in must be deleted when remember-me is off.
        saveSession("0123");

        logIn(launcher, "creeper123", false);
        runPostedUntil(() -> launcher.getScreen() instanceof MainMenuScreen);

        assertFalse(Files.exists(SESSION));
    }

    @Test
    void aWrongPasswordKeepsTheFormAndTheSavedSessionAndIsLogged() throws IOException {
        CreepyCraftLauncher launcher = LauncherTestSupport.start(mock(PlatformServices.class));
        saveSession("0123");

        logIn(launcher, "creeper124", true);
        // A failed log-in changes no screen, so the wait ends on the logged error instead.
        runPostedUntil(() -> LauncherTestSupport.log().contains("[LOGIN_ERROR] Cannot find this user!"));

        assertInstanceOf(LoginScreen.class, launcher.getScreen());
        assertNull(launcher.getCurrentUsername());
        // The saved session survives the failed attempt unchanged.
        assertTrue(Files.readString(SESSION).contains("\"0123\""));
    }

    @Test
    void theNextStartResumesAnIssuedSessionToTheMainMenu() {
        // The first start logs in with remember-me, leaving a session file for the next start.
        loggedIn(true);

        // create rather than start keeps the saved session; the launcher first shows the login
        // screen and reaches the main menu only through posted work.
        CreepyCraftLauncher next = LauncherTestSupport.create(mock(PlatformServices.class));
        assertInstanceOf(LoginScreen.class, next.getScreen());
        runPostedUntil(() -> next.getScreen() instanceof MainMenuScreen);

        assertEquals("Steve", next.getCurrentUsername());
        assertTrue(next.getCurrentLaunchToken().matches("[0-9a-f]{32}"));
    }

    @Test
    void aStartWithATokenThePortalDidNotIssueRemovesItAndStaysOnTheLoginScreen() throws IOException {
        LauncherTestSupport.clearLauncherFolder();
        // A well-formed 32-hex-digit token that the portal never issued.
        saveSession("0123456789abcdef0123456789abcdef");

        CreepyCraftLauncher launcher = LauncherTestSupport.create(mock(PlatformServices.class));
        // The second wait passes at once if the login screen is still showing; it fails only if
        // the screen changed.
        runPostedUntil(() -> !Files.exists(SESSION));
        runPostedUntil(() -> launcher.getScreen() instanceof LoginScreen);

        assertNull(launcher.getCurrentUsername());
    }
}
