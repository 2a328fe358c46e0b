/*
 * Stand-in for ExoPlayer 2's DefaultDataSourceFactory (a video player library), written from the
 * project's callers: opens http(s) Uris with the given user agent, and other Uris (file, content,
 * android.resource) through the content resolver.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    private final Context context;
    private final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.context = context.getApplicationContext();
        this.userAgent = userAgent;
    }

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
            @Override
            public InputStream open(Uri uri) throws IOException {
                String scheme = uri.getScheme();
                if ("http".equals(scheme) || "https".equals(scheme)) {
                    URLConnection connection = new URL(uri.toString()).openConnection();
                    connection.setRequestProperty("User-Agent", userAgent);
                    return connection.getInputStream();
                }
                return context.getContentResolver().openInputStream(uri);
            }
        };
    }
}
