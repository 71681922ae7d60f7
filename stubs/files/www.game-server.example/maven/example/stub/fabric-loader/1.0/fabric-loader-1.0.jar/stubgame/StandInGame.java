package stubgame;

import java.lang.management.ManagementFactory;

/**
 * Stand-in for the game the launcher starts, named as the Fabric profile's main class: it prints
 * the JVM and game arguments and the launcher.token it got, then exits after a few seconds.
 */
public class StandInGame {

    public static void main(String[] args) throws InterruptedException {
        System.out.println("Stand-in game JVM arguments: " + ManagementFactory.getRuntimeMXBean().getInputArguments());
        System.out.println("Stand-in game arguments: " + String.join(" ", args));
        System.out.println("Stand-in game launcher.token: " + System.getProperty("launcher.token"));
        Thread.sleep(3000);
        System.out.println("Stand-in game exits");
    }
}
