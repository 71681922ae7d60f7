/*
 * Builds one shared Skin with the seven generated font sizes stored under lowercase names, for the
 * screens to use.
 */
package com.belsanix.creepycraftlauncher.helpers;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class SkinManager {

    /**
     * Created when the class loads, but it holds no fonts until init runs.
     */
    private static final Skin skin = new Skin();

    /**
     * Calls FontGenerator, which reads the font file through Gdx.files, so this must run after the
     * libGDX application has started, as create does.
     */
    public static void init() {
        skin.add("very_low", FontGenerator.getMainFont(FontGenerator.TypeOfLetter.VERY_LOW));
        skin.add("low", FontGenerator.getMainFont(FontGenerator.TypeOfLetter.LOW));
        skin.add("mid_low", FontGenerator.getMainFont(FontGenerator.TypeOfLetter.MID_LOW));
        skin.add("medium", FontGenerator.getMainFont(FontGenerator.TypeOfLetter.MEDIUM));
        skin.add("mid_medium", FontGenerator.getMainFont(FontGenerator.TypeOfLetter.MID_MEDIUM));
        skin.add("small_high", FontGenerator.getMainFont(FontGenerator.TypeOfLetter.SMALL_HIGH));
        skin.add("high", FontGenerator.getMainFont(FontGenerator.TypeOfLetter.HIGH));
    }

    public static Skin getSkin() {
        return skin;
    }

}
