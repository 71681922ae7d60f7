/*
 * Holds the install status values that the downloader and the controller branch on.
 */
package com.belsanix.creepycraftlauncher.helpers;

public class LoaderStatus {

    public enum InstallStatus {
        INSTALL,
        UPDATE,
        ERROR,
        ALREADY_CURRENT,
        NONE
    }

}
