/*
 * Builds the login form as scene2d actors on the inherited stage and submits it through the
 * launcher's AuthHelper. The constructor makes styles from the shared skin fonts and
 * TextureManager drawables. It lays out three text fields over framed images, a remember-me
 * checkbox and a submit button, then adds every actor to the stage. A click on the button reads
 * the current field values and wraps them, together with a result callback, in an AuthData handed
 * to AuthHelper.login. On success the callback stores the username and launch token on the
 * launcher, saves or clears the stored session, and switches to the main menu screen.
 */
package com.belsanix.creepycraftlauncher.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.belsanix.creepycraftlauncher.AbstractBaseScreen;
import com.belsanix.creepycraftlauncher.CreepyCraftLauncher;
import com.belsanix.creepycraftlauncher.helpers.LauncherScreens;
import com.belsanix.creepycraftlauncher.helpers.SkinManager;
import com.belsanix.creepycraftlauncher.helpers.creepycraft.CreepyCraftFolder;
import com.belsanix.creepycraftlauncher.helpers.logger.LauncherLogger;
import com.belsanix.creepycraftlauncher.player.SessionManager;
import com.belsanix.creepycraftlauncher.player.data.SessionData;
import com.belsanix.creepycraftlauncher.screens.helpers.auth.AuthData;
import com.belsanix.creepycraftlauncher.screens.helpers.auth.AuthHelper;
import com.belsanix.creepycraftlauncher.screens.helpers.textures.TextureAssets.TextureType;
import com.belsanix.creepycraftlauncher.screens.helpers.textures.TextureManager;

public class LoginScreen extends AbstractBaseScreen {

    /**
     * Positions are fixed world coordinates, while most sizes are fractions of the stage size. A
     * different world size therefore changes sizes but not positions.
     */
    public LoginScreen(CreepyCraftLauncher launcher) {
        super(launcher);

        // Зависимость от AuthHelper
        AuthHelper authHelper = launcher.getAuthHelper();

        // Сохраняем ссылку на список экранов
        LauncherScreens launcherScreens = launcher.getLauncherScreens();

        // authHelper, launcherScreens, the fields and rememberMe are effectively final locals,
        // which is what lets the anonymous listener and callback lambda below capture them.
        Skin skin = SkinManager.getSkin();

        // The checkbox style is built by hand rather than looked up in the skin, so only the two
        // box drawables, the font and the color are set.
        CheckBox.CheckBoxStyle checkBoxStyle = new CheckBox.CheckBoxStyle();

        checkBoxStyle.checkboxOff = TextureManager.getInstance().getDrawable(TextureType.CHECKBOX_OFF);
        checkBoxStyle.checkboxOn = TextureManager.getInstance().getDrawable(TextureType.CHECKBOX_ON);

        checkBoxStyle.font = skin.getFont("small_high");
        checkBoxStyle.fontColor = Color.PINK;
        // The leading spaces in the caption push the text away from the box image.
        CheckBox rememberMe = new CheckBox("  Запомнить меня", checkBoxStyle);

        rememberMe.setPosition(290, 130);
        // The checkbox takes an eighth of the stage in each direction, for example 100 by 75 on an
        // 800 by 600 stage.
        rememberMe.setSize(stage.getWidth() / 8f, stage.getHeight() / 8f);

        // Each field gets its own style object with the same settings; styles are held by
        // reference, so separate objects keep a later change to one field from altering the
        // others.
        TextField.TextFieldStyle nickStyle = new TextField.TextFieldStyle();
        nickStyle.font = skin.getFont("high");
        nickStyle.fontColor = Color.LIGHT_GRAY;
        nickStyle.selection = TextureManager.getInstance().getDrawable(TextureType.NOTPICKME);
        nickStyle.cursor = TextureManager.getInstance().getDrawable(TextureType.PICKME);
        final TextField nickField = new TextField("", nickStyle);
        nickField.setMessageText("Введите ник");
        // A third of the stage width, e.g. about 266.7 on an 800-wide stage, so this field spans x
        // 260 to about 526.7.
        nickField.setSize(stage.getWidth() / 3f, stage.getHeight() / 8f);
        nickField.setPosition(260, 390);

        TextField.TextFieldStyle emailStyle = new TextField.TextFieldStyle();
        emailStyle.font = skin.getFont("high");
        emailStyle.fontColor = Color.LIGHT_GRAY;
        emailStyle.selection = TextureManager.getInstance().getDrawable(TextureType.NOTPICKME);
        emailStyle.cursor = TextureManager.getInstance().getDrawable(TextureType.PICKME);
        final TextField emailField = new TextField("", emailStyle);
        emailField.setMessageText("Введите почту");
        emailField.setSize(stage.getWidth() / 3f, stage.getHeight() / 8f);
        emailField.setPosition(260, 290);

        TextField.TextFieldStyle passStyle = new TextField.TextFieldStyle();
        passStyle.font = skin.getFont("high");
        passStyle.fontColor = Color.LIGHT_GRAY;
        passStyle.selection = TextureManager.getInstance().getDrawable(TextureType.NOTPICKME);
        passStyle.cursor = TextureManager.getInstance().getDrawable(TextureType.PICKME);
        final TextField passField = new TextField("", passStyle);
        passField.setMessageText("Введите пароль");
        passField.setSize(stage.getWidth() / 3f, stage.getHeight() / 8f);
        // Password mode only changes what is drawn, one '●' per typed character; getText still
        // returns the typed text, which the click handler sends.
        passField.setPasswordMode(true);
        passField.setPasswordCharacter('●');
        passField.setPosition(260, 190);

        TextureRegionDrawable field = TextureManager.getInstance().getDrawable(TextureType.INPUT_FIELD);
        Image fieldImage = new Image(field);
        // The frame is wider than the field it sits behind: on an 800-wide world it is 320 wide
        // starting at x 237. It therefore reaches 23 units left of the field and past its right
        // edge, at the same y.
        fieldImage.setSize(stage.getViewport().getWorldWidth() / 2.5f, stage.getViewport().getWorldHeight() / 8f);
        fieldImage.setPosition(237, 390);

        Image fieldImage2 = new Image(field);
        fieldImage2.setSize(stage.getViewport().getWorldWidth() / 2.5f, stage.getViewport().getWorldHeight() / 8f);
        fieldImage2.setPosition(237, 290);

        Image fieldImage3 = new Image(field);
        fieldImage3.setSize(stage.getViewport().getWorldWidth() / 2.5f, stage.getViewport().getWorldHeight() / 8f);
        fieldImage3.setPosition(237, 190);

        Label.LabelStyle titleStyle = new Label.LabelStyle();
        titleStyle.font = skin.getFont("high");
        titleStyle.fontColor = Color.WHITE;
        Label titleText = new Label("Войдите в аккаунт!", titleStyle);
        titleText.setPosition(290, 500);

        Label.LabelStyle subtitleStyle = new Label.LabelStyle();
        subtitleStyle.font = skin.getFont("small_high");
        subtitleStyle.fontColor = Color.LIGHT_GRAY;
        Label subtitleText = new Label("Введите игровой ник, почту и пароль", subtitleStyle);
        subtitleText.setPosition(228, 475);

        Label.LabelStyle linkStyle = new Label.LabelStyle();
        linkStyle.font = skin.getFont("mid_medium");
        linkStyle.fontColor = Color.SCARLET;
        Label linkText = new Label("Забыли пароль?", linkStyle);
        linkText.setPosition(445, 545);
        // The link only writes a log entry; it does not navigate anywhere.
        linkText.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent inputEvent, float x, float y) {
                LauncherLogger.infoL("LogIn_LINK", "Button is pressed!");
            }
        });

        // ON/OVER/CLICKED/DISABLED
        TextureRegionDrawable btn_up = TextureManager.getInstance().getDrawable(TextureType.BTN_DEFAULT);
        TextureRegionDrawable btn_over = TextureManager.getInstance().getDrawable(TextureType.BTN_HOVER);
        TextureRegionDrawable btn_clicked = TextureManager.getInstance().getDrawable(TextureType.BTN_CLICKED);
        TextureRegionDrawable btn_locked = TextureManager.getInstance().getDrawable(TextureType.BTN_LOCKED);

        // Создаем стиль для кнопки
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();

        style.up = btn_up;         // Состояние по умолчанию
        style.over = btn_over;     // Наведение курсора
        style.down = btn_clicked;  // Нажатие
        style.disabled = btn_locked;  // Отключено

        style.font = skin.getFont("small_high");
        style.fontColor = Color.WHITE;

        // Создаем кнопку с текстом и стилем
        final TextButton btn = new TextButton("Авторизоваться", style);

        // Preferred size comes from the style drawables and the label text; the button is shrunk
        // to a third of that width and a quarter of that height, so a preferred 600 by 200 becomes
        // 200 by 50.
        float prefWidth = btn.getPrefWidth();
        float prefHeight = btn.getPrefHeight();
        btn.setSize(prefWidth / 3, prefHeight / 4);  // Устанавливаем изначальный размер кнопки
        btn.setPosition(306, 50);  // Позиция кнопки (x, y)

        // Обработчик кликов
        btn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                // Values are read when the button is clicked, not when the screen is built, so
                // whatever is typed at that moment is submitted.
                String inputLogin = nickField.getText();
                String password = passField.getText();
                String email = emailField.getText();
                boolean remember = rememberMe.isChecked();

                // The callback receives a success flag, a message, a login, a token and a launch
                // token. The launcher keeps the login returned by the callback, while a saved
                // session stores the typed inputLogin.
                AuthData authData = new AuthData(inputLogin, password, email, remember, (success, message, login, token, launchToken) -> {
                    if (success) {
                            launcher.setCurrentUsername(login);
                            launcher.setCurrentLaunchToken(launchToken);

                        // Three outcomes: checked with a token saves the session, checked without
                        // a token leaves any stored session untouched, and unchecked clears it.
                        if (remember && token != null) {
                            SessionData sessionData = new SessionData(inputLogin, email, token);
                            SessionManager.saveSession(sessionData, CreepyCraftFolder.getMinecraftDir());
                        }

                        if (!remember) {
                            SessionManager.clearSession(CreepyCraftFolder.getMinecraftDir());
                        }

                        // The switch comes after the username and launch token are set, because
                        // the main menu's play button reads both from the launcher.
                        launcherScreens.switchScreen("main_menu");

                    } else {
                        // On failure only a log line is written: the message argument is ignored,
                        // no switch happens and the typed values stay in the fields.
                        LauncherLogger.infoL("LOGIN_ERROR", "Cannot find this user!");
                    }
                });

                authHelper.login(authData);
            }
        });

        TextureRegionDrawable bg = TextureManager.getInstance().getDrawable(TextureType.BACKGROUND_DEFAULT);
        Image bgImage = new Image(bg);
        bgImage.setSize(stage.getViewport().getWorldWidth(), stage.getViewport().getWorldHeight());

        TextureRegionDrawable dark = TextureManager.getInstance().getDrawable(TextureType.DARKNESS);
        Image darkImage = new Image(dark);
        // setColor tints the darkness drawable black at half alpha, so it dims the background
        // drawn beneath it.
        darkImage.setColor(0f, 0f, 0f, 0.5f);
        darkImage.setSize(stage.getViewport().getWorldWidth(), stage.getViewport().getWorldHeight());

        TextureRegionDrawable loginWindow = TextureManager.getInstance().getDrawable(TextureType.LOGIN_WINDOW);
        Image loginImage = new Image(loginWindow);
        // An Image starts at its drawable's natural size, which is halved here; with an 800-wide
        // stage and a 700-wide drawable the window becomes 350 wide and x = (800 - 350) / 2 = 225.
        loginImage.setSize(loginImage.getWidth() / 2f, loginImage.getHeight() / 2f);
        float x = (stage.getWidth() - loginImage.getWidth()) / 2;
        float y = (stage.getHeight() - loginImage.getHeight()) / 2;
        loginImage.setPosition(x, y);

        // Add order is draw order: later actors draw on top and are hit-tested first. So the
        // background, darkness and window go first, and the text fields follow their frame images.
        stage.addActor(bgImage);
        stage.addActor(darkImage);
        stage.addActor(loginImage);
        stage.addActor(btn);
        stage.addActor(titleText);
        stage.addActor(subtitleText);
        stage.addActor(linkText);
        stage.addActor(fieldImage);
        stage.addActor(fieldImage2);
        stage.addActor(fieldImage3);
        stage.addActor(nickField);
        stage.addActor(emailField);
        stage.addActor(passField);
        stage.addActor(rememberMe);
    }
}
