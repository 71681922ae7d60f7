/*
 * Builds the main menu: a background, two footer labels and four buttons sharing one style, each
 * wired to a click action. The static MinecraftLauncher.isRunning flag gates both the exit and the
 * play button. Play reads the username and launch token that the login screen stored on the
 * launcher, shows the download screen and starts the game through a new LauncherController. When
 * the start completes, the screen returns to the menu; if the game is running, it hides the window
 * and keeps play disabled until the controller's process-done future fires.
 */
package com.belsanix.creepycraftlauncher.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.belsanix.creepycraftlauncher.AbstractBaseScreen;
import com.belsanix.creepycraftlauncher.CreepyCraftLauncher;
import com.belsanix.creepycraftlauncher.helpers.LauncherController;
import com.belsanix.creepycraftlauncher.helpers.LauncherScreens;
import com.belsanix.creepycraftlauncher.helpers.SkinManager;
import com.belsanix.creepycraftlauncher.helpers.creepycraft.MinecraftLauncher;
import com.belsanix.creepycraftlauncher.helpers.logger.LauncherLogger;
import com.belsanix.creepycraftlauncher.screens.helpers.textures.TextureAssets.TextureType;
import com.belsanix.creepycraftlauncher.screens.helpers.textures.TextureManager;

public class MainMenuScreen extends AbstractBaseScreen {

    public MainMenuScreen(CreepyCraftLauncher launcher) {
        super(launcher);

        LauncherScreens launcherScreens = launcher.getLauncherScreens();

        Label.LabelStyle linkStyle = new Label.LabelStyle();
        linkStyle.font = SkinManager.getSkin().getFont("small_high");
        linkStyle.fontColor = Color.SCARLET;
        Label linkText = new Label("На сайт!", linkStyle);
        linkText.setPosition(710, 6);
        // Gdx.net.openURI hands the address to the platform's default handler rather than opening
        // it inside the launcher.
        linkText.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent inputEvent, float x, float y) {
                Gdx.net.openURI("https://www.game-portal.example/");
            }
        });

        Label.LabelStyle titleStyle = new Label.LabelStyle();
        titleStyle.font = SkinManager.getSkin().getFont("small_high");
        titleStyle.fontColor = Color.LIGHT_GRAY;
        Label titleText = new Label("CreepyCraft, 2026", titleStyle);
        titleText.setPosition(10, 6);

        TextureRegionDrawable bg = TextureManager.getInstance().getDrawable(TextureType.BACKGROUND_COOL);
        Image bgImage = new Image(bg);
        bgImage.setSize(stage.getViewport().getWorldWidth(), stage.getViewport().getWorldHeight());

        TextureRegionDrawable btn_up = TextureManager.getInstance().getDrawable(TextureType.BTN_DEFAULT);
        TextureRegionDrawable btn_over = TextureManager.getInstance().getDrawable(TextureType.BTN_HOVER);
        TextureRegionDrawable btn_clicked = TextureManager.getInstance().getDrawable(TextureType.BTN_CLICKED);
        TextureRegionDrawable btn_locked = TextureManager.getInstance().getDrawable(TextureType.BTN_LOCKED);

        // All four buttons share this single style object, so any edit to btnStyle changes every
        // button; a disabled button draws btn_locked.
        TextButton.TextButtonStyle btnStyle = new TextButton.TextButtonStyle();

        btnStyle.up = btn_up;         // Состояние по умолчанию
        btnStyle.over = btn_over;     // Наведение курсора
        btnStyle.down = btn_clicked;  // Нажатие
        btnStyle.disabled = btn_locked;  // Отключено

        btnStyle.font = SkinManager.getSkin().getFont("high");
        btnStyle.fontColor = Color.WHITE;

        TextButton exitBtn = new TextButton("ВЫХОД", btnStyle);

        float prefExitWidth = exitBtn.getPrefWidth();
        float prefExitHeight = exitBtn.getPrefHeight();
        // Same sizing rule as the other buttons: a third of the preferred width and a quarter of
        // the preferred height.
        exitBtn.setSize(prefExitWidth / 3, prefExitHeight / 4);
        exitBtn.setPosition(310, 50);

        exitBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // While the flag is set, exit is refused and the click only logs a warning.
                if (MinecraftLauncher.isRunning) {
                    LauncherLogger.warnL("LAUNCH_MINECRAFT", "Minecraft is already running!");

                } else {
                    LauncherLogger.infoL("EXIT_BUTTON", "Exit! Goodbye, World!");
                    Gdx.app.exit();
                }
            }
        });

        // TODO: доработать
        final TextButton profileBtn = new TextButton("ПРОФИЛЬ", btnStyle);

        float prefProfileWidth = profileBtn.getPrefWidth();
        float prefProfileHeight = profileBtn.getPrefHeight();
        profileBtn.setSize(prefProfileWidth / 3, prefProfileHeight / 4);
        // The buttons share x 310 and stack at y 50, 250, 350 and 450, with play on top.
        profileBtn.setPosition(310, 250);

        profileBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                LauncherLogger.infoL("PROFILE_BUTTON", "In work!");

                // This is one-way: nothing in this class restores the label or re-enables the
                // profile button.
                profileBtn.setText("В разработке!");
                profileBtn.setDisabled(true);
            }
        });

        final TextButton settingsBtn = new TextButton("НАСТРОЙКИ", btnStyle);

        float prefStngsWidth = settingsBtn.getPrefWidth();
        float prefStngsHeight = settingsBtn.getPrefHeight();
        settingsBtn.setSize(prefStngsWidth / 3, prefStngsHeight / 4);
        settingsBtn.setPosition(310, 350);

        settingsBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The target screen is looked up by the name it was registered under in
                // LauncherScreens.
                launcherScreens.switchScreen("settings_screen");
            }
        });

        final TextButton playBtn = new TextButton("ИГРАТЬ", btnStyle);

        float prefPlayWidth = playBtn.getPrefWidth();
        float prefPlayHeight = playBtn.getPrefHeight();
        playBtn.setSize(prefPlayWidth / 3, prefPlayHeight / 4);
        playBtn.setPosition(310, 450);

        playBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                // Read at click time, so the values from the most recent successful login are
                // used.
                String username = launcher.getCurrentUsername();
                String launchToken = launcher.getCurrentLaunchToken();

                if (MinecraftLauncher.isRunning) {
                    LauncherLogger.warnL("LAUNCH_MINECRAFT", "Minecraft is already running!");
                } else {

                    // The switch happens before the lookup. The cast assumes the screen registered
                    // as "download_screen" is a DownloadScreen, and otherwise throws a
                    // ClassCastException before the game starts.
                    launcherScreens.switchScreen("download_screen");

                    DownloadScreen downloadScreen = (DownloadScreen) launcherScreens.getScreen("download_screen");

                    // Each click gets a fresh controller, and the completion handler below
                    // captures it so it waits on this launch's process-done future.
                    LauncherController controller = new LauncherController();

                    // Scene2d actors are not thread-safe, so the UI work is posted to the render
                    // thread. A start that fails is logged and goes back to the main menu.
                    controller.startGame(username, downloadScreen, launchToken)
                            .thenAccept(ignored -> Gdx.app.postRunnable(() -> {

                                // The menu comes back as soon as start completes, whether or not
                                // the game is running.
                                launcherScreens.switchScreen("main_menu");

                                // Without a running game nothing completes the process-done future,
                                // so the window stays shown and play enabled.
                                if (!MinecraftLauncher.isRunning) return;

                                // Play stays disabled while the game runs; the isRunning check
                                // above also rejects clicks in that state.
                                playBtn.setDisabled(true);
                                launcher.getPlatformServices().hideWindow();

                                // --- ОЖИДАНИЕ ЗАВЕРШЕНИЯ ИГРЫ ---
                                controller.getProcessDoneFuture().thenRun(() ->
                                        Gdx.app.postRunnable(() -> {
                                            playBtn.setDisabled(false);
                                            launcher.getPlatformServices().showWindow();
                                        })
                                );
                            }))
                            .exceptionally(e -> {
                                // Because exceptionally is chained after thenAccept, it sees a
                                // failed startGame future or an exception thrown while posting. An
                                // exception inside the posted runnable happens later on the render
                                // thread and does not reach here. Returning null lets the chain
                                // complete normally.
                                LauncherLogger.errorL("LAUNCH_MINECRAFT", "Cannot start the game!", e);
                                Gdx.app.postRunnable(() -> launcherScreens.switchScreen("main_menu"));
                                return null;
                            });
                }

            }
        });

        // Add order is draw order, so the background goes first to stay behind the buttons and
        // labels.
        stage.addActor(bgImage);
        stage.addActor(playBtn);
        stage.addActor(settingsBtn);
        stage.addActor(titleText);
        stage.addActor(linkText);
        stage.addActor(profileBtn);
        stage.addActor(exitBtn);
    }
}
