/*
 * Holds the Java argument string that PlayerManager writes to and reads from player_settings.json.
 */
package com.belsanix.creepycraftlauncher.player.data;

public class PlayerData {

    private String javaArgs;

    public PlayerData() {}

    public PlayerData(String javaArgs) {
        this.javaArgs = javaArgs;
    }

    public String getJavaArgs() {
        return javaArgs;
    }
}
