/*
 * Receives a stage label and a progress fraction from zero to one.
 */
package com.belsanix.creepycraftlauncher.helpers;

public interface DownloadProgressListener {

    void onProgress(String stage, float progress);
}
