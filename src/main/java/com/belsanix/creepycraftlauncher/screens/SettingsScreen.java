/*
 * Builds, entirely in the constructor, a screen on which the player views and edits JVM arguments.
 * It reads them through PlayerManager from the game folder and writes them back when the player
 * saves. Every widget sits at fixed stage coordinates and is added to the inherited stage in one
 * pass at the end, and that order sets the drawing order. The save button starts hidden, appears
 * on the first edit of the text area and hides again once the arguments are written. A back button
 * returns to the main menu screen, and a red label opens a web page in the browser.
 */
package com.belsanix.creepycraftlauncher.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.belsanix.creepycraftlauncher.AbstractBaseScreen;
import com.belsanix.creepycraftlauncher.CreepyCraftLauncher;
import com.belsanix.creepycraftlauncher.helpers.LauncherScreens;
import com.belsanix.creepycraftlauncher.helpers.SkinManager;
import com.belsanix.creepycraftlauncher.helpers.creepycraft.CreepyCraftFolder;
import com.belsanix.creepycraftlauncher.helpers.logger.LauncherLogger;
import com.belsanix.creepycraftlauncher.player.PlayerManager;
import com.belsanix.creepycraftlauncher.screens.helpers.textures.TextureAssets;
import com.belsanix.creepycraftlauncher.screens.helpers.textures.TextureManager;

//Экран настройки аргументов JVM.

public class SettingsScreen extends AbstractBaseScreen {

    public SettingsScreen(CreepyCraftLauncher launcher) {
        super(launcher);
        //Добавляем ссылку на экраны (для перехода)
        LauncherScreens launcherScreens = launcher.getLauncherScreens();
        //Скин
        Skin skin = SkinManager.getSkin();
        //Текстуры кнопки МЕНЮ
        var btn_up = TextureManager.getInstance().getDrawable(TextureAssets.TextureType.BTN_DEFAULT);
        var btn_over = TextureManager.getInstance().getDrawable(TextureAssets.TextureType.BTN_HOVER);
        var btn_clicked = TextureManager.getInstance().getDrawable(TextureAssets.TextureType.BTN_CLICKED);
        var btn_locked = TextureManager.getInstance().getDrawable(TextureAssets.TextureType.BTN_LOCKED);
        //Стилизация кнопки МЕНЮ
        TextButton.TextButtonStyle btnStyle = new TextButton.TextButtonStyle();
        // One style object serves both the back and save buttons, so any change to it restyles
        // both buttons at once.
        btnStyle.up = btn_up;
        btnStyle.over = btn_over;
        btnStyle.down = btn_clicked;
        btnStyle.disabled = btn_locked;
        btnStyle.font = skin.getFont("small_high");
        btnStyle.fontColor = Color.WHITE;
        //Кнопка МЕНЮ для выхода
        TextButton backBtn = new TextButton("НАЗАД", btnStyle);
        // Preferred size comes from the style's drawables and font. The button keeps a third of
        // that width and a quarter of that height, so a preferred size of 300 by 200 gives a 100
        // by 50 button.
        float btnMenuWidth = backBtn.getPrefWidth();
        float btnMenuHeight = backBtn.getPrefHeight();
        backBtn.setSize(btnMenuWidth / 3f, btnMenuHeight / 4f);
        // These coordinates are fixed stage units and do not follow the stage size, unlike the
        // text area's size further down.
        backBtn.setPosition(310, 50);
        backBtn.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // The listener captures the local launcherScreens, fetched once when this screen
                // is built, and passes the string key to it unchanged.
                launcherScreens.switchScreen("main_menu");
            }
        });
        TextButton saveBtn = new TextButton("СОХРАНИТЬ", btnStyle);
        float btnSaveWidth = saveBtn.getPrefWidth();
        float btnSaveHeight = saveBtn.getPrefHeight();
        saveBtn.setSize(btnSaveWidth / 3f, btnSaveHeight / 4f);
        saveBtn.setPosition(123, 225);
        // Stays hidden until the text area's change listener below shows it.
        saveBtn.setVisible(false);
        //ПОЛУЧАЕМ АРГУМЕНТЫ JVM
        var savedArgs = PlayerManager.playerArgs(CreepyCraftFolder.getMinecraftDir());
        //Стилизация TextArea
        TextField.TextFieldStyle argsAreaStyle = new TextField.TextFieldStyle();
        argsAreaStyle.font = skin.getFont("mid_medium"); //выбирает шрифт
        argsAreaStyle.fontColor = Color.CORAL; //выбираем цвет текста в полях
        argsAreaStyle.selection = TextureManager.getInstance().getDrawable(TextureAssets.TextureType.NOTPICKME); //подсветка выделенного текста
        argsAreaStyle.cursor = TextureManager.getInstance().getDrawable(TextureAssets.TextureType.PICKME); //курсор
        //TextArea
        TextArea argsArea = new TextArea("", argsAreaStyle); //Создание поля ввода аргументов
        // When PlayerManager returns null, a warning is logged and the area shows a Russian notice
        // instead. That notice is ordinary editable text, so after an edit it is saved like any
        // other arguments.
        if(savedArgs == null) {
            LauncherLogger.warnL("SETTINGS_ARGS", "Args not found!");
            argsArea.setText("Аргументы не найдены!");
        } else {
            argsArea.setText(savedArgs);//Текущие аргументы игрока
        }
        argsArea.setPosition(135, 305);
        // Size scales with the stage (two thirds of its width, one eighth of its height) while the
        // position stays fixed at 135, 305.
        argsArea.setSize(stage.getWidth() / 1.5f, stage.getHeight() / 8f);
        // The listener is added after setText, so filling in the saved arguments does not reveal
        // the save button. Every later edit sets it visible again, which is harmless when it
        // already is.
        argsArea.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                saveBtn.setVisible(true);
            }
        });
        //Действие на нажатие кнопки "СОХРАНИТЬ"
        saveBtn.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                //Получаем текст с поля ввода
                var newArgs = argsArea.getText();
                // The full area contents are written as they stand, with no trimming or checking.
                // The game folder is looked up again at save time.
                PlayerManager.savePlayerSettings(newArgs, CreepyCraftFolder.getMinecraftDir());
                LauncherLogger.infoL("SETTINGS_SAVE", "Args saved");
                // Hiding the button again means it only returns on the next edit after this save.
                saveBtn.setVisible(false);
            }
        });
        //Стилизация TITLE TEXT, а затем и само добавление на экран
        Label.LabelStyle titleStyle = new Label.LabelStyle();
        titleStyle.font = skin.getFont("high");
        titleStyle.fontColor = Color.WHITE;
        Label titleText = new Label("НАСТРОЙКИ", titleStyle);
        titleText.setPosition(350, 520);
        //Стилизация SUBTITLE TEXT, а затем и само добавление на экран
        Label.LabelStyle subtitleStyle = new Label.LabelStyle();
        subtitleStyle.font = skin.getFont("small_high");
        subtitleStyle.fontColor = Color.LIGHT_GRAY;
        Label subtitleText = new Label("Если вы не разбираетесь в настройках Minecraft,\nто лучше не трогайте здесь ничего!", subtitleStyle);
        subtitleText.setPosition(160, 480);
        // Centres the two lines of the message relative to each other inside the label.
        subtitleText.setAlignment(Align.center);
        //Стилизация Settings Link TEXT, а затем и само добавление на экран
        Label.LabelStyle linkStyle = new Label.LabelStyle();
        linkStyle.font = skin.getFont("small_high");
        linkStyle.fontColor = Color.SCARLET;
        Label linkText = new Label("О настройках можете\nузнать здесь!", linkStyle);
        linkText.setPosition(480, 530);
        linkText.setAlignment(Align.center);
        linkText.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent inputEvent, float x, float y) {
                // Clicking anywhere on the label's bounds hands the address to the platform
                // through Gdx.net.openURI.
                Gdx.net.openURI("https://www.game-portal.example/");
            }
        });
        //Стилизация Args TEXT
        Label.LabelStyle argsSt = new Label.LabelStyle();
        argsSt.font = skin.getFont("high");
        argsSt.fontColor = Color.WHITE;
        Label argsTxt = new Label("АРГУМЕНТЫ JVM", argsSt);
        argsTxt.setPosition(325, 390);
        /*------Фон-------*/
        var bg = TextureManager.getInstance().getDrawable(TextureAssets.TextureType.BACKGROUND_COOL);
        var bgImage = new Image(bg);
        // The background is stretched to the viewport's world size rather than to a fixed size.
        bgImage.setSize(stage.getViewport().getWorldWidth(), stage.getViewport().getWorldHeight());
        /*--Затемнение--*/
        var dark = TextureManager.getInstance().getDrawable(TextureAssets.TextureType.DARKNESS);
        var darkImage = new Image(dark);
        // The tint multiplies the texture, so black at alpha 0.75 turns the image into a 75
        // percent dark overlay on the background.
        darkImage.setColor(0, 0, 0, 0.75f);
        darkImage.setSize(stage.getViewport().getWorldWidth(), stage.getViewport().getWorldHeight());
        /*--ПОЛЕ--*/
        var window = TextureManager.getInstance().getDrawable(TextureAssets.TextureType.LOGIN_WINDOW);
        var windowImage = new Image(window);
        // The window shrinks to its natural width divided by 1.3 and height halved, then is
        // centred. For example, a stage 900 wide and a window 520 wide gives x = (900 - 520) / 2 =
        // 190.
        windowImage.setSize(windowImage.getWidth() / 1.3f, windowImage.getHeight() / 2f);
        float x = (stage.getWidth() - windowImage.getWidth()) / 2;
        float y = (stage.getHeight() - windowImage.getHeight()) / 2;
        // A white tint keeps the texture's colours, and alpha 0.6 leaves the window 60 percent
        // opaque.
        windowImage.setColor(1f,1f,1f,0.6f);
        windowImage.setPosition(x,y);
        /*--FIELD--*/
        var field = TextureManager.getInstance().getDrawable(TextureAssets.TextureType.DARKNESS);
        var fieldImage = new Image(field);
        // The same dark drawable, tinted grey, serves as a backdrop. Its width is the world width
        // over 1.44, slightly wider than the text area's over 1.5, and it sits at 123, 300, just
        // below and left of the area at 135, 305, so it frames it.
        fieldImage.setColor(0.5f, 0.5f, 0.5f, 0.66f);
        fieldImage.setSize(stage.getViewport().getWorldWidth() / 1.44f, stage.getViewport().getWorldHeight() / 7f);
        fieldImage.setPosition(123,300);

        //Добавляем на экран элементы
        stage.addActor(bgImage);
        stage.addActor(darkImage);
        stage.addActor(windowImage);
        stage.addActor(titleText);
        stage.addActor(subtitleText);
        stage.addActor(linkText);
        stage.addActor(backBtn);
        stage.addActor(fieldImage);
        stage.addActor(argsArea);
        stage.addActor(argsTxt);
        stage.addActor(saveBtn);
    }
}
