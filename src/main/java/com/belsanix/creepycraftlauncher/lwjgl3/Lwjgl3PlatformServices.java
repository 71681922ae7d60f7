/*
 * Implements PlatformServices for the LWJGL3 desktop backend by switching the visibility of the
 * application's window on or off.
 */
package com.belsanix.creepycraftlauncher.lwjgl3;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Graphics;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import com.belsanix.creepycraftlauncher.PlatformServices;

public class Lwjgl3PlatformServices implements PlatformServices {

    @Override
    public void showWindow() {
        // The cast requires Gdx.graphics to be the LWJGL3 backend; under any other backend it
        // throws ClassCastException.
        Lwjgl3Window window = ((Lwjgl3Graphics) Gdx.graphics).getWindow();
        window.setVisible(true);
    }

    @Override
    public void hideWindow() {
        Lwjgl3Window window = ((Lwjgl3Graphics) Gdx.graphics).getWindow();
        window.setVisible(false);
    }
}
