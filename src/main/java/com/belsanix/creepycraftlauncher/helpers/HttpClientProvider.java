package com.belsanix.creepycraftlauncher.helpers;

import java.net.http.HttpClient;

/**
 * The one HttpClient that every request of the launcher goes through.
 */
public class HttpClientProvider {

    private static final HttpClient client = HttpClient.newHttpClient();

    public static HttpClient getClient() {
        return client;
    }
}
