/*
 * Builds a fixed download screen on the stage: a background, two dimming layers, a translucent
 * window, a progress bar and three labels, then updates the bar and the status label as download
 * progress is reported. Every actor is created and added once in the constructor. Only progressBar
 * and statusLabel are kept as fields because onProgress changes them later. onProgress defers both
 * changes to the render thread through postRunnable, so it can be called from any thread.
 */
package com.belsanix.creepycraftlauncher.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.belsanix.creepycraftlauncher.AbstractBaseScreen;
import com.belsanix.creepycraftlauncher.CreepyCraftLauncher;
import com.belsanix.creepycraftlauncher.helpers.DownloadProgressListener;
import com.belsanix.creepycraftlauncher.helpers.SkinManager;
import com.belsanix.creepycraftlauncher.screens.helpers.textures.TextureAssets;
import com.belsanix.creepycraftlauncher.screens.helpers.textures.TextureManager;

public class DownloadScreen extends AbstractBaseScreen implements DownloadProgressListener {

    private ProgressBar progressBar;
    private Label statusLabel;

    public DownloadScreen(CreepyCraftLauncher launcher) {
        super(launcher);

        //Скин
        Skin skin = SkinManager.getSkin();

        //Название
        Label.LabelStyle titleStyle = new Label.LabelStyle();
        // The fonts "high" and "small_high" must exist in the shared skin, otherwise getFont
        // throws.
        titleStyle.font = skin.getFont("high");
        titleStyle.fontColor = Color.WHITE;

        Label titleText = new Label("ЗАГРУЗКА", titleStyle);
        // Positions are absolute world coordinates measured from the bottom-left corner, so this
        // layout depends on the viewport size.
        titleText.setPosition(350, 500);

        //Описание
        Label.LabelStyle subtitleStyle = new Label.LabelStyle();
        subtitleStyle.font = skin.getFont("small_high");
        subtitleStyle.fontColor = Color.LIGHT_GRAY;

        Label subtitleText = new Label("Как только всё скачается, вы сможете начать играть!", subtitleStyle);
        subtitleText.setPosition(150, 460);

        //Фразы
        Label.LabelStyle statusStyle = new Label.LabelStyle();
        statusStyle.font = skin.getFont("small_high");
        statusStyle.fontColor = Color.PINK;

        statusLabel = new Label("Скоро начнётся скачивание..", statusStyle);
        // Dividing the world width by 2.5 puts the label's left edge at 40% of the width; for
        // example, on an 800-wide world it starts at x=320. The label is not recentred when
        // onProgress changes its text.
        statusLabel.setPosition(stage.getViewport().getWorldWidth() / 2.5f, 240);


        //Загрузочная линия прогресса
        ProgressBar.ProgressBarStyle barStyle = new ProgressBar.ProgressBarStyle();
        barStyle.background = TextureManager.getInstance().getDrawable(TextureAssets.TextureType.NOTPICKME);
        barStyle.knobBefore = TextureManager.getInstance().getDrawable(TextureAssets.TextureType.PICKME);

        // The range is 0..1 with step 0.01, so progress must be a fraction, not 0–100. The bar
        // clamps values outside the range and rounds to the step.
        progressBar = new ProgressBar(0, 1, 0.01f, false, barStyle);
        // The width is the stage width divided by 1.7; for example, about 470 on an 800-wide
        // stage, so the bar spans x=165 to about 635 inside darkImage2's 152 to 652.
        progressBar.setSize(stage.getWidth() / 1.7f, 20);
        progressBar.setPosition(165, 200);

        progressBar.setValue(0);

        //Фон
        TextureRegionDrawable bg = TextureManager.getInstance().getDrawable(TextureAssets.TextureType.BACKGROUND_DEFAULT);
        Image bgImage = new Image(bg);
        bgImage.setSize(stage.getViewport().getWorldWidth(), stage.getViewport().getWorldHeight());

        //Затемнение фона
        TextureRegionDrawable dark = TextureManager.getInstance().getDrawable(TextureAssets.TextureType.DARKNESS);
        Image darkImage = new Image(dark);
        // The tint multiplies the texture's colour, so the layer comes out black whatever the
        // DARKNESS texture's colour, covering three quarters of the background where the texture
        // is opaque.
        darkImage.setColor(0f, 0f, 0f, 0.75f);
        darkImage.setSize(stage.getViewport().getWorldWidth(), stage.getViewport().getWorldHeight());

        //Затемнение фона для полосы загрузки
        TextureRegionDrawable darkness = TextureManager.getInstance().getDrawable(TextureAssets.TextureType.DARKNESS);
        Image darkImage2 = new Image(darkness);
        darkImage2.setColor(0f, 0f, 0f, 0.55f);
        darkImage2.setSize(500, 40);
        // This box spans 152 to 652 horizontally and 190 to 230 vertically, framing the 20-tall
        // bar at y=200 with a 10-unit margin above and below.
        darkImage2.setPosition(152, 190);


        //Окно
        TextureRegionDrawable window = TextureManager.getInstance().getDrawable(TextureAssets.TextureType.LOGIN_WINDOW);
        Image windowImage = new Image(window);
        // An Image starts at its drawable's preferred size, so this scales the texture's own size;
        // for example, a 600x400 texture becomes about 462x200.
        windowImage.setSize(windowImage.getWidth() / 1.3f, windowImage.getHeight() / 2);
        // Centring uses the scaled size, so these lines must come after setSize.
        float x = (stage.getWidth() - windowImage.getWidth()) / 2;
        float y = (stage.getHeight() - windowImage.getHeight()) / 2;
        windowImage.setColor(1f, 1f, 1f, 0.6f);
        windowImage.setPosition(x, y);

        // Добавляем на сцену
        stage.addActor(bgImage);
        stage.addActor(darkImage);
        stage.addActor(windowImage);
        stage.addActor(darkImage2);
        stage.addActor(progressBar);
        stage.addActor(statusLabel);
        stage.addActor(titleText);
        stage.addActor(subtitleText);
    }

    @Override
    public void onProgress(String status, float progress) {
        // Scene2d actors are changed on the render thread; postRunnable runs this block there at
        // the start of the next frame.
        Gdx.app.postRunnable(() -> {
            // Progress must be a 0..1 fraction: for example, 0.456 shows as 0.46 after rounding to
            // the 0.01 step, while 45.6 clamps to a full bar.
            progressBar.setValue(progress);
            statusLabel.setText(status);
        });
    }
}
