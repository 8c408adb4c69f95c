/*
 * Reads the state of the active network and writes it to a shared flag that other code reads.
 * Which check is used depends on the device's API level. Only the pre-Marshmallow branch logs the
 * result.
 */
package com.normerio.radio.canada.player.receiver;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import timber.log.Timber;

import unnamed.AppGlobals;

/**
 * Stores the current connectivity in AppGlobals.isNetworkAvailable. Every path ends in the same
 * Result.success().
 */
public class NetworkChangeWorker extends Worker {

    public NetworkChangeWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    // Stores whether a usable network is currently available
    @Override
    public final Result doWork() {

        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetwork needs API 23 (Marshmallow); older devices fall back to the deprecated
        // NetworkInfo.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network nw = cm.getActiveNetwork();
            // Null when there is no active network, and that counts as no network.
            NetworkCapabilities actNw = cm.getNetworkCapabilities(nw);
            if (actNw != null) {
                // INTERNET means the network is set up to reach the internet, not that access has
                // been validated.
                if (actNw.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                    AppGlobals.isNetworkAvailable = true;
                } else {
                    AppGlobals.isNetworkAvailable = false;
                }
            } else {
                AppGlobals.isNetworkAvailable = false;
            }

        } else {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // Counts as available only when there is an active network and it reports itself
            // available.
            AppGlobals.isNetworkAvailable = activeNetwork != null && activeNetwork.isAvailable();
            Timber.tag("ConnectivityChangeWorke").d(!AppGlobals.isNetworkAvailable ? "There is no network connection" : "There is a network connection");
        }

        return Result.success();
    }
}
