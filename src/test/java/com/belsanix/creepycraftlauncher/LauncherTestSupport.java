/*
 * Gives the tests a launcher that runs without a window. A one-time static setup starts the stub
 * server on a fresh copy of stubs/ and installs mocked libGDX globals, and each start or create
 * then installs a new mocked Application and Net. Because postRunnable only queues work, nothing
 * the launcher hands to the render thread runs until a test calls runPostedUntil, which runs it on
 * the test's own thread. find and click drive the scene2d stages directly, log reads the
 * launcher's log files, and restoreManifest undoes the manifest edits tests make on the copy.
 */
package com.belsanix.creepycraftlauncher;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.belsanix.creepycraftlauncher.helpers.creepycraft.CreepyCraftFolder;
import stubserver.StubServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.fail;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

/**
 * Runs the launcher on the headless backend with a mocked GL20, with the stand-in server of
 * stubs/ started once on a copy of its files. Runnables posted to the render thread wait in a
 * queue until a test runs them on its own thread.
 */
public class LauncherTestSupport {

    /**
     * Tests edit this copy, and restoreManifest reads the originals from stubs/ to undo those
     * edits.
     */
    public static final Path STUBS = Path.of("target/test-stubs/copy");
    public static final Path MANIFEST = STUBS.resolve("files/launcher.example/launcher/manifest.json");
    public static final Path FABRIC_MANIFEST = STUBS.resolve("files/www.game-server.example/launcher/fabric_manifest.json");
    /**
     * Shared by every launcher these helpers create; create() clears it so runnables from an
     * earlier launcher cannot run in a later test.
     */
    private static final BlockingQueue<Runnable> posted = new LinkedBlockingQueue<>();

    static {
        try {
            // copy empties the target first, so each JVM run starts the server on an unedited copy
            // even if an earlier run left edits behind.
            copy(Path.of("stubs"), STUBS);
            // The stubs.state system property must be set for the test JVM; Path.of throws on a
            // null string, and that lands in the catch below.
            StubServer.start(STUBS, Path.of(System.getProperty("stubs.state")));
        } catch (Exception e) {
            // A failure in a static initializer surfaces as ExceptionInInitializerError on first
            // use of the class and as NoClassDefFoundError on later uses in the same JVM.
            throw new IllegalStateException("Cannot start the stand-in server", e);
        }
        // Loads libGDX's native libraries, which no backend application loads here because none is
        // started.
        GdxNativesLoader.load();
        Gdx.files = new HeadlessFiles();
        // GL20 is mocked, so nothing is drawn; the stubs below only return what shader, program
        // and buffer creation check for.
        GL20 gl = mock(GL20.class);
        // A mock returns 0 for unstubbed int calls, and 0 is GL's handle for no object, so the
        // creation calls return 1 instead.
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        when(gl.glGenBuffer()).thenReturn(1);
        // Argument 2 is the IntBuffer the status is written into; putting 1 (GL_TRUE) there makes
        // shader compilation and program linking look successful.
        doAnswer(call -> ((IntBuffer) call.getArgument(2)).put(0, 1))
                .when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any());
        doAnswer(call -> ((IntBuffer) call.getArgument(2)).put(0, 1))
                .when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any());
        Gdx.gl = Gdx.gl20 = gl;
        // The mocked Graphics answers the 800×600 size to any code reading Gdx.graphics; its other
        // methods return Mockito defaults.
        Gdx.graphics = mock(Graphics.class);
        when(Gdx.graphics.getWidth()).thenReturn(800);
        when(Gdx.graphics.getHeight()).thenReturn(600);
        // The mocked Input accepts the setInputProcessor call each screen makes in show.
        Gdx.input = mock(Input.class);
    }

    /** A fresh launcher folder, application and browser, then create() as the start class runs it. */
    public static CreepyCraftLauncher start(PlatformServices platformServices) {
        // Clearing comes first so the log and session files a test inspects come from this start
        // only.
        clearLauncherFolder();
        return create(platformServices);
    }

    /** create() on the launcher folder as it is, as a next start of the program. */
    public static CreepyCraftLauncher create(PlatformServices platformServices) {
        // Runnables left over from an earlier launcher are dropped so they cannot act on this one.
        posted.clear();
        Gdx.app = mock(Application.class);
        // postRunnable only queues, so render-thread work waits until runPostedUntil runs it on
        // the test thread.
        doAnswer(call -> posted.add(call.getArgument(0))).when(Gdx.app).postRunnable(any());
        // A fresh Net mock per launcher lets tests verify openURI calls, or no calls at all,
        // without counting earlier tests.
        Gdx.net = mock(Net.class);
        CreepyCraftLauncher launcher = new CreepyCraftLauncher(platformServices);
        // create() is called by hand as the backend would at startup; no render loop follows, so
        // only posted runnables and direct calls move the UI on.
        launcher.create();
        return launcher;
    }

    public static void clearLauncherFolder() {
        delete(CreepyCraftFolder.getLauncherPath());
    }

    /** Runs posted runnables on this thread until the condition holds, for at most a minute. */
    public static void runPostedUntil(BooleanSupplier condition) {
        // The deadline is fixed once, so the minute bounds the whole wait rather than each poll.
        long end = System.nanoTime() + TimeUnit.MINUTES.toNanos(1);
        try {
            // The condition is checked before each poll, so a condition that already holds returns
            // without running anything.
            while (!condition.getAsBoolean()) {
                // poll waits for whatever is left of the minute; with a zero or negative timeout
                // it returns null at once on an empty queue.
                Runnable runnable = posted.poll(end - System.nanoTime(), TimeUnit.NANOSECONDS);
                if (runnable == null) fail("Timed out waiting for the render thread's work");
                // Runnables run one at a time in posting order on the caller's thread, as the
                // render thread would run them.
                runnable.run();
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first actor of the type on the screen's stage that shows the text, or any one for null. */
    public static <T extends Actor> T find(AbstractBaseScreen screen, Class<T> type, String text) {
        // Only direct children of the stage root are searched; actors nested inside groups or
        // tables are not found.
        for (Actor actor : screen.stage.getActors()) {
            // A TextButton is matched on its button text and a TextField on its hint (message
            // text), not on what was typed; CheckBox extends TextButton and TextArea extends
            // TextField, so they match through those branches.
            String shown = actor instanceof TextButton ? ((TextButton) actor).getText().toString()
                    : actor instanceof Label ? ((Label) actor).getText().toString()
                    : actor instanceof TextField ? ((TextField) actor).getMessageText() : null;
            // With a null text the first actor of the type in stage order is returned.
            if (type.isInstance(actor) && (text == null || text.equals(shown))) return type.cast(actor);
        }
        // Throws rather than returning null, so a missing actor fails the test at the lookup.
        throw new AssertionError("No " + type.getSimpleName() + " showing " + text);
    }

    /** A touch down and up in the middle of the actor, as a mouse click. */
    public static void click(Actor actor) {
        // The actor's centre is converted to stage coordinates, the space the event's stage
        // position is given in.
        Vector2 middle = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        // Both events are sent because a ClickListener counts a click only when the touch up over
        // the actor follows its own touch down.
        for (InputEvent.Type type : new InputEvent.Type[]{InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
            InputEvent event = new InputEvent();
            event.setType(type);
            event.setStageX(middle.x);
            event.setStageY(middle.y);
            event.setPointer(0);
            event.setButton(Input.Buttons.LEFT);
            // fire delivers to this actor directly instead of letting the stage pick a target by
            // hit test.
            actor.fire(event);
        }
    }

    /** Everything the launcher has logged in its folder so far. */
    public static String log() {
        StringBuilder log = new StringBuilder();
        try (Stream<Path> logs = Files.list(CreepyCraftFolder.getLauncherPath().resolve("logs"))) {
            // Files are read in sorted name order; the timestamped names sort by time, so the text
            // runs from the oldest log to the newest.
            for (Path file : (Iterable<Path>) logs.sorted()::iterator) log.append(Files.readString(file));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return log.toString();
    }

    public static void restoreManifest() throws IOException {
        // The copy of stubs/ is made once per JVM, so each manifest a test may edit is copied back
        // from stubs/ after the test.
        for (Path manifest : new Path[]{MANIFEST, FABRIC_MANIFEST}) {
            // relativize gives the manifest's path inside the copy, which is the same path inside
            // stubs/.
            Files.copy(Path.of("stubs").resolve(STUBS.relativize(manifest)), manifest, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static void copy(Path from, Path to) throws IOException {
        // The target is emptied first so no file from an earlier run survives.
        delete(to);
        try (Stream<Path> walk = Files.walk(from)) {
            // Files.walk yields each directory before its contents, so a directory exists before
            // the files in it are copied.
            for (Path path : (Iterable<Path>) walk::iterator) {
                Path target = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) Files.createDirectories(target);
                else Files.copy(path, target);
            }
        }
    }

    private static void delete(Path root) {
        // A missing root is not an error, so the first start of a run works.
        if (!Files.exists(root)) return;
        try (Stream<Path> walk = Files.walk(root)) {
            // Reverse order puts each file before its parent directory, so each directory is empty
            // when its delete runs; File.delete reports failure by returning false rather than
            // throwing.
            walk.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
