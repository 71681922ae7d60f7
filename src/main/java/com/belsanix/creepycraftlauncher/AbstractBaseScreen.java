package com.belsanix.creepycraftlauncher;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.ScreenUtils;
import com.badlogic.gdx.utils.viewport.FitViewport;

/**
 * Base of the launcher screens: one stage on an 800×600 world that takes the input while the
 * screen is shown.
 */
public abstract class AbstractBaseScreen extends ScreenAdapter {

    protected final Stage stage = new Stage(new FitViewport(800, 600));

    public AbstractBaseScreen(CreepyCraftLauncher launcher) {
    }

    @Override
    public void show() {
        Gdx.input.setInputProcessor(stage);
    }

    @Override
    public void render(float delta) {
        ScreenUtils.clear(0f, 0f, 0f, 1f);
        stage.act(delta);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void dispose() {
        stage.dispose();
    }
}
