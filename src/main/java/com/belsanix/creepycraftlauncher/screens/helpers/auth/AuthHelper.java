/*
 * Sends login and session-check requests as JSON POSTs to two fixed endpoints through a shared
 * HTTP client, and reports each outcome through an AuthCallback. Both paths send asynchronously,
 * parse a 200 reply into AuthResponse with Gson, and pass the result to postRunnable, so callbacks
 * run on the libGDX application thread rather than the client's thread. A reply other than 200, or
 * any exception, ends in a failure callback with null login and tokens. login works on an instance
 * and takes its callback from AuthData, while checkSession is static and takes the callback
 * directly.
 */
package com.belsanix.creepycraftlauncher.screens.helpers.auth;

import com.badlogic.gdx.Gdx;
import com.google.gson.Gson;
import com.belsanix.creepycraftlauncher.helpers.HttpClientProvider;
import com.belsanix.creepycraftlauncher.helpers.logger.LauncherLogger;

import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.HashMap;
import java.util.Map;

public class AuthHelper {
    private static final String AUTH_URL = "https://www.game-portal.example/api/launcher_auth.php";
    private static final String SESSION_URL = "https://www.game-portal.example/api/session_check.php";





    /**
     * Returns at once, and the result arrives later through the callback in the AuthData.
     */
    public void login(AuthData data) {
            requestToUrl(data);
        }

    private void requestToUrl(AuthData data) {
        // The map keys become the JSON field names in the request body, and rememberMe is written
        // as a JSON boolean.
        Map<String, Object> playerInfo = new HashMap<>();
        playerInfo.put("login", data.getLogin());
        playerInfo.put("password", data.getPassword());
        playerInfo.put("email", data.getEmail());
        playerInfo.put("rememberMe", data.isRememberMe());

        // The same Gson instance is captured by the response lambda and used for parsing the
        // reply.
        Gson gson = new Gson();
        String jsonBody = gson.toJson(playerInfo);

        HttpRequest request = HttpRequest.newBuilder()
                .uri(URI.create(AUTH_URL))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(jsonBody))
                .build();
        HttpClientProvider.getClient()
                .sendAsync(request, HttpResponse.BodyHandlers.ofString())
                .thenAccept(response -> {
                    String body = response.body();
                    if(response.statusCode() == 200) {
                        // Fields missing from the JSON leave success false and the strings null.
                        // An empty body makes fromJson return null, and the next line then throws.
                        // Such exceptions, like malformed JSON, reach the exceptionally handler
                        // because it is chained after thenAccept.
                        var authBody = gson.fromJson(body, AuthResponse.class);
                        // Success comes from the server's own field, so a 200 reply can still
                        // report a failed login together with a message.
                        boolean success = authBody.isSuccess();
                        String message = authBody.getMessage();
                        String username = authBody.getLogin();
                        String token = authBody.getSessionToken();
                        String launchToken = authBody.getLaunchToken();
                        Gdx.app.postRunnable(() -> {
                            data.getCallback().onResult(success, message, username, token, launchToken);
                        });
                    } else {
                        LauncherLogger.warnL("AUTH_RESPONSE", "Connection Error");
                        // The status code follows a line break, so a 503 reply gives "Server
                        // error,code:\n503".
                        Gdx.app.postRunnable(() -> data.getCallback().onResult(false, "Server error,code:\n" + response.statusCode(), null, null, null));
                    }
                })
                .exceptionally(e -> {
                    LauncherLogger.errorL("AUTH_ERROR","null", e);
                    Gdx.app.postRunnable(() -> data.getCallback().onResult(false, "Not readable info.", null, null, null));
                    return null;
                });
    }

    /**
     * The token goes under the key sessionToken. On success the callback receives null in the
     * session-token slot, while login, message and launch token come from the reply.
     */
    public static void checkSession(String token, AuthCallback callback) {
        Map<String, String> sessionMap = new HashMap<>();
        sessionMap.put("sessionToken", token);

        Gson gson = new Gson();
        String jsonBody = gson.toJson(sessionMap);

        HttpRequest request = HttpRequest.newBuilder()
                .uri(URI.create(SESSION_URL))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(jsonBody))
                .build();
        HttpClientProvider.getClient()
                .sendAsync(request, HttpResponse.BodyHandlers.ofString())
                .thenAccept(response -> {
                    String body = response.body();
                    if(response.statusCode() == 200) {
                        var authBody = gson.fromJson(body, AuthResponse.class);
                        boolean success = authBody.isSuccess();
                        String message = authBody.getMessage();
                        String login = authBody.getLogin();
                        String launchToken = authBody.getLaunchToken();
                        Gdx.app.postRunnable(() -> {
                            callback.onResult(success, message, login, null, launchToken);
                        });
                    } else {
                        LauncherLogger.warnL("SESSION_CHECK", "Connection Error");
                        Gdx.app.postRunnable(() -> callback.onResult(false, "Server error,code:\n" + response.statusCode(), null, null, null));
                    }
                })
                .exceptionally(e -> {
                    LauncherLogger.errorL("SESSION_CHECK","null", e);
                    Gdx.app.postRunnable(() -> callback.onResult(false, "Not readable info", null, null, null));
                    return null;
                });
    }

}
