/*
 * Writes tagged, timestamped log lines to a per-run file under the launcher's logs folder and
 * echoes each line to the console. init must run first to create the file. Until it succeeds,
 * logFile stays null and log prints to the console without touching a file, so a failure inside
 * init itself still gets reported. Each level method passes its arguments to log, which builds the
 * line, appends it to the file when one exists, then prints ERROR lines to standard error and all
 * others to standard output.
 */
package com.belsanix.creepycraftlauncher.helpers.logger;

import com.belsanix.creepycraftlauncher.helpers.creepycraft.CreepyCraftFolder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class LauncherLogger {

    /**
     * Set by init. It is null before init runs or when creating the file failed, and log then
     * skips the file write.
     */
    private static Path logFile;

    private enum LevelType {
        INFO,
        WARN,
        ERROR
    }

    public static void init() {
        Path logPath = CreepyCraftFolder.getLauncherPath().resolve("logs");

        LocalDateTime now = LocalDateTime.now();
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss");
        String nowStr = formatter.format(now);

        try {
            if(!Files.exists(logPath)) Files.createDirectories(logPath);
            String name = "launcher_" + nowStr + ".log";
            // createFile throws if the name already exists, for example when init runs twice
            // within the same second, and that case ends in the catch below.
            logFile = Files.createFile(logPath.resolve(name));
        } catch (IOException e) {
            LauncherLogger.errorL("LAUNCHER_LOGGER", "cannot create file!", e);
        }
    }

    public static void infoL(String tag, String message) {
        log(LevelType.INFO, tag, message, null);
    }

    public static void warnL(String tag, String message) {
        log(LevelType.WARN, tag, message, null);
    }

    public static void errorL(String tag, String message, Throwable throwable) {
        log(LevelType.ERROR, tag, message, throwable);
    }


    private static void log(LevelType level, String tag, String message, Throwable throwable) {

        LocalDateTime now = LocalDateTime.now();
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss");
        String nowStr = formatter.format(now);

        // The line has the form [timestamp] [LEVEL] [tag] message. A throwable is added after a
        // space as its toString, so no stack trace is written.
        String logInfo = "[" + nowStr + "] [" + level + "] [" + tag + "] " + message;

        if(throwable != null) logInfo += " " + throwable;

        if(logFile != null) {
            try {
                Files.writeString(logFile, logInfo + '\n', StandardOpenOption.APPEND);
            } catch (IOException e) {
                // Report directly to avoid recursing into log() when the file is unwritable
                System.err.println("[LAUNCHER_LOGGER] CANNOT WRITE STRING! " + e);
            }
        }

        if(level == LevelType.ERROR) System.err.println(logInfo);
        else System.out.println(logInfo);

    }

}
