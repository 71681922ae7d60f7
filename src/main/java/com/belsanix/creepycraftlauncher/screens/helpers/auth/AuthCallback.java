/*
 * Receives the outcome of a login or session check, with absent values null.
 */
package com.belsanix.creepycraftlauncher.screens.helpers.auth;

public interface AuthCallback {
    void onResult(boolean success, String message, String login, String sessionToken, String launchToken);
}
