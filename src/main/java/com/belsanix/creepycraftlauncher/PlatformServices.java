/*
 * Lets shared launcher code show or hide the platform's window.
 */
package com.belsanix.creepycraftlauncher;

public interface PlatformServices {

    void showWindow();

    void hideWindow();
}
