package com.normerio.radio.canada.player;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Network;
import android.util.LruCache;

import androidx.work.Configuration;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.normerio.radio.canada.player.utils.loggings.CrashlyticsTree;

import timber.log.Timber;

import unnamed.ApiClient;
import unnamed.ApiConfig;

/**
 * The application: logging, analytics, the shared Volley queue and the network watch that tells
 * the activity and the player service when connectivity goes or comes back.
 */
public class AppController extends Application implements Configuration.Provider {

    private static AppController instance;
    // True selects the test ad units and clears stored consent on every launch.
    public static boolean testMode;
    public static boolean adsRemoved;
    public static FirebaseAnalytics firebaseAnalytics;
    // Created on first use (MainActivity's search creates it too).
    public RequestQueue requestQueue;
    private ImageLoader imageLoader;

    public static synchronized AppController getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Back-end addresses and token from the settings (res/values/settings.xml).
        ApiClient.baseUrl = getString(R.string.radio_base_url);
        ApiConfig.baseUrl = getString(R.string.directory_base_url);
        ApiConfig.searchUrl = ApiConfig.baseUrl + "search";
        ApiConfig.partnerToken = getString(R.string.partner_token);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Timber.plant(new Timber.DebugTree());
        // Warnings and errors also reach crash reporting.
        Timber.plant(new CrashlyticsTree());
        getSystemService(ConnectivityManager.class).registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                sendConnectivity("CONNECTIVITY_DISPO", true);
            }

            @Override
            public void onLost(Network network) {
                sendConnectivity("CONNECTIVITY_LOST", false);
            }
        });
    }

    // MainActivity listens for CONNECTIVITY_LOST / CONNECTIVITY_DISPO, MediaPlayerService for
    // CONNECTIVITY_CHANGE with the "connected" extra.
    private void sendConnectivity(String action, boolean connected) {
        sendBroadcast(new Intent(action).setPackage(getPackageName()));
        sendBroadcast(new Intent("CONNECTIVITY_CHANGE").putExtra("connected", connected).setPackage(getPackageName()));
    }

    // WorkManager starts on demand with this configuration (NetworkChangeWorker).
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    public void cancelPendingRequests(Object tag) {
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }

    // Station logos for NetworkImageView, the last 20 kept in memory.
    public ImageLoader getImageLoader() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        if (imageLoader == null) {
            LruCache<String, Bitmap> cache = new LruCache<>(20);
            imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return imageLoader;
    }

    // Push messages: asks for this install's FCM token (V2MessagingService shows the messages).
    public void initNotifications(Activity activity) {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                Timber.d("FCM token: %s", task.getResult());
            }
        });
    }
}
