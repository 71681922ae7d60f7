/*
 * Builds Fixedsys bitmap fonts in seven pixel sizes and caches them, so each size is generated
 * only once and then shared.
 */
package com.belsanix.creepycraftlauncher.helpers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

import java.util.HashMap;
import java.util.Map;

public class FontGenerator {

    /**
     * Holds each font once it has been generated; the same instance is returned for every later
     * request of that size.
     */
    private static Map<TypeOfLetter, BitmapFont> fonts = new HashMap<>();

    public enum TypeOfLetter {
        VERY_LOW,
        LOW,
        MID_LOW,
        MEDIUM,
        MID_MEDIUM,
        SMALL_HIGH,
        HIGH
    }

    public static BitmapFont getMainFont(TypeOfLetter typeOfLetter) {
        // On the first request for a size, a generator is created, rendered at that size and
        // disposed; later calls skip straight to the lookup.
        if (!fonts.containsKey(typeOfLetter)) {
            FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/Fixedsys.ttf"));
            FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
            // Only these glyphs are baked into the font, so any other character has no glyph to
            // draw.
            parameter.characters = "ЙЦУКЕЁНГШЩЗХЪФЫВАПРОЛДЖЭЯЧСМИТЬБЮйцукеёнгшщзхъфывапролджэячсмитьбюABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789.,!?():;_-@*●+=[]";
            // Sizes grow from 8 px for VERY_LOW to 24 px for HIGH.
            switch (typeOfLetter) {
                case VERY_LOW: {
                    parameter.size = 8;
                    break;
                }
                case LOW: {
                    parameter.size = 12;
                    break;
                }
                case MID_LOW: {
                    parameter.size = 14;
                    break;
                }
                case MEDIUM: {
                    parameter.size = 16;
                    break;
                }
                case MID_MEDIUM: {
                    parameter.size = 18;
                    break;
                }
                case SMALL_HIGH: {
                    parameter.size = 20;
                    break;
                }
                case HIGH: {
                    parameter.size = 24;
                    break;
                }
            }

            BitmapFont newFont = generator.generateFont(parameter);

            fonts.put(typeOfLetter, newFont);
            // The font is already built, so the generator can be released.
            generator.dispose();
        }

        return fonts.get(typeOfLetter);
    }

}
