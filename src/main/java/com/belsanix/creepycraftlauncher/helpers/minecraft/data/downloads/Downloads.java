/*
 * Wraps a single client Download entry, which stays null when built with the no-argument
 * constructor.
 */
package com.belsanix.creepycraftlauncher.helpers.minecraft.data.downloads;

public class Downloads {

    private Download client;

    public Downloads() {}

    public Downloads(Download client) {
        this.client = client;
    }

    public Download getClient() {
        return client;
    }
}
