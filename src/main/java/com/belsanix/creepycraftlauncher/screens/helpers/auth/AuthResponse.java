/*
 * Gson fills this class by field name through the no-arg constructor, so reply keys must match
 * success, message, login, sessionToken and launchToken exactly. Absent keys leave false or null.
 * Both login and session-check replies are parsed into it.
 */
package com.belsanix.creepycraftlauncher.screens.helpers.auth;

public class AuthResponse {
    private boolean success;
    private String message;
    private String login;
    private String sessionToken;
    private String launchToken;

    public AuthResponse() {}
    public AuthResponse(boolean success, String message, String login, String sessionToken, String launchToken) {
        this.success = success;
        this.message = message;
        this.login = login;
        this.sessionToken = sessionToken;
        this.launchToken = launchToken;
    }

    public String getMessage() {
        return this.message;
    }
    public boolean isSuccess() {
        return this.success;
    }
    public String getLogin() {
        return this.login;
    }
    public String getSessionToken() {
        return this.sessionToken;
    }

    public String getLaunchToken() {
        return launchToken;
    }
}
