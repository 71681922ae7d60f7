/*
 * Holds what one login attempt sends and where its result goes: login, password, e-mail, the
 * remember-me flag and the AuthCallback. There are no setters, and the no-arg constructor leaves
 * every field null or false. AuthHelper calls the callback without a null check, so it must be
 * supplied.
 */
package com.belsanix.creepycraftlauncher.screens.helpers.auth;

public class AuthData {
    private String login;
    private String password;
    private String email;
    private AuthCallback callback;
    private boolean rememberMe;


    public AuthData() {}
    public AuthData(String login, String password, String email, boolean rememberMe, AuthCallback callback) {
        this.login = login;
        this.password = password;
        this.email = email;
        this.callback = callback;
        this.rememberMe = rememberMe;
    }

    public String getLogin() {
        return login;
    }
    public String getPassword() {
        return password;
    }
    public String getEmail() {
        return email;
    }
    public AuthCallback getCallback() {
        return callback;
    }
    public boolean isRememberMe() {
        return rememberMe;
    }
}
