package com.group.nerva.Mattajir.Account;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * One HTTP client and one HTTP context shared by every POST to the app server, so cookies (the
 * server's session) set by one request go with the next. The client's connection manager is
 * thread safe, because the posts run on AsyncTask threads.
 */
public class MyHttpClient {

    private static DefaultHttpClient client;
    private static final HttpContext context = new BasicHttpContext();
    private static boolean logged = false;

    public static synchronized HttpClient getClient() {
        if (client == null) {
            client = new DefaultHttpClient(new PoolingClientConnectionManager());
        }
        return client;
    }

    public static HttpContext getContext() {
        return context;
    }

    public static void setlogged(boolean isLogged) {
        logged = isLogged;
    }
}
