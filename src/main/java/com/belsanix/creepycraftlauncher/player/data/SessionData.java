/*
 * Carries the login, email and session token that SessionManager serializes into
 * player_session.json; the values are set only through the constructor, and the no-argument one
 * leaves all three null.
 */
package com.belsanix.creepycraftlauncher.player.data;

public class SessionData {

    private String login;
    private String email;
    private String sessionToken;

    public SessionData() {}

    public SessionData(String login, String email, String sessionToken) {
        this.login = login;
        this.email = email;
        this.sessionToken = sessionToken;
    }

    public String getLogin() {
        return login;
    }

    public String getEmail() {
        return email;
    }

    public String getSessionToken() {
        return sessionToken;
    }

}
