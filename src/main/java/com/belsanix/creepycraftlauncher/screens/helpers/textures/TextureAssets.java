/*
 * Maps each launcher image, including button states, backgrounds, window parts and checkbox
 * states, to its image file path, so code asks for textures by enum constant rather than by path
 * string.
 */
package com.belsanix.creepycraftlauncher.screens.helpers.textures;

public class TextureAssets {
    public enum TextureType {
        BTN_DEFAULT("images/button0.png"),
        BTN_HOVER("images/button1.png"),
        BTN_CLICKED("images/button2.png"),
        BTN_LOCKED("images/button3.png"),
        BACKGROUND_DEFAULT("images/default2.png"),
        BACKGROUND_COOL("images/default3.png"),
        LOGIN_WINDOW("images/window.png"),
        INPUT_FIELD("images/text_field.png"),
        DARKNESS("images/darkness.png"),
        PICKME("images/pickme.png"),
        NOTPICKME("images/notpickme.png"),
        CHECKBOX_OFF("images/checkboxoff.png"),
        CHECKBOX_ON("images/checkboxon.png")
    ;

        private final String fileName;

        private TextureType(String fileName) {
            this.fileName = fileName;
        }

        /**
         * TextureManager passes this path to Gdx.files.internal the first time it loads this
         * constant's texture.
         */
        public String getFileName() {
            return fileName;
        }
    }
}
