/*
 * Lazily loads and caches one libGDX Texture per TextureAssets.TextureType inside a single shared
 * instance, so repeated requests for an image reuse the same texture. getDrawable builds on
 * getTexture, wrapping the cached texture in a fresh drawable on each call.
 */
package com.belsanix.creepycraftlauncher.screens.helpers.textures;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.EnumMap;

public class TextureManager {
    private final EnumMap<TextureAssets.TextureType, Texture> textureEnumMap;

    private static final TextureManager INSTANCE = new TextureManager();

    private TextureManager() {
        textureEnumMap = new EnumMap<>(TextureAssets.TextureType.class);
    }

    public Texture getTexture(TextureAssets.TextureType type) {
        // The file is read only on the first request for a type; later calls return that same
        // Texture object.
        if (!textureEnumMap.containsKey(type)) {
            Texture texture = new Texture(Gdx.files.internal(type.getFileName()));
            textureEnumMap.put(type, texture);
        }

        return textureEnumMap.get(type);
    }

    public TextureRegionDrawable getDrawable(TextureAssets.TextureType type) {
        Texture texture = getTexture(type);
        // A new region and drawable are made on every call, each covering the whole shared
        // texture.
        return new TextureRegionDrawable(new TextureRegion(texture));
    }

    public static TextureManager getInstance() {
        return INSTANCE;
    }
}
