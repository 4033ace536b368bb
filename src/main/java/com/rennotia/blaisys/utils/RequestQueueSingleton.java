package com.rennotia.blaisys.utils;

import android.content.Context;
import android.net.Uri;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.UrlConnectionDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * The one Volley queue of the app. The server's hosts are written into each screen; when the system
 * property named by BASE_URL_PROPERTY is set, every request goes to that base URL instead, keeping
 * its path, so a run or a test can point the app at a server on this machine. Picasso's picture
 * requests are sent the same way.
 */
public class RequestQueueSingleton {
    public static final String BASE_URL_PROPERTY = "blaisys.base_url";

    private static RequestQueueSingleton sInstance;
    private static boolean sPicassoSet;
    private final Context mAppContext;
    private final RequestQueue mRequestQueue;

    private RequestQueueSingleton(Context context) {
        mAppContext = context.getApplicationContext();
        HurlStack stack = new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                return rewrite(originalUrl);
            }
        });
        mRequestQueue = Volley.newRequestQueue(mAppContext, stack);
        if (!sPicassoSet) {
            sPicassoSet = true;
            Picasso.setSingletonInstance(new Picasso.Builder(mAppContext).downloader(new UrlConnectionDownloader(mAppContext) {
                @Override
                protected HttpURLConnection openConnection(Uri path) throws IOException {
                    return super.openConnection(Uri.parse(rewrite(path.toString())));
                }
            }).build());
        }
    }

    private static String rewrite(String originalUrl) {
        String base = System.getProperty(BASE_URL_PROPERTY);
        if (base == null || base.isEmpty()) {
            return originalUrl;
        }
        return base + Uri.parse(originalUrl).getEncodedPath();
    }

    public static synchronized RequestQueueSingleton getInstance(Context context) {
        // A new application (the app restarted in the same process) gets a new queue.
        if (sInstance == null || sInstance.mAppContext != context.getApplicationContext()) {
            if (sInstance != null) {
                sInstance.mRequestQueue.stop();
            }
            sInstance = new RequestQueueSingleton(context);
        }
        return sInstance;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }
}
