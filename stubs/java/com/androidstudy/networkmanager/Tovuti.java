// Stand-in for Tovuti (com.androidstudy.networkmanager.Tovuti): watches connectivity through
// ConnectivityManager and tells every registered listener, on the main thread, the state at
// registration and every change after it, until stop().
package com.androidstudy.networkmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

public class Tovuti {
    private static Tovuti instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Monitor.ConnectivityListener> listeners = new ArrayList<>();
    private BroadcastReceiver receiver;

    private Tovuti(Context context) {
        this.context = context;
    }

    /**
     * One instance for the application, so stop() ends what every from(...).monitor(...) started.
     * A new application (a new host run in the same process) gets a new instance.
     */
    public static synchronized Tovuti from(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new Tovuti(application);
        }
        return instance;
    }

    public synchronized Tovuti monitor(final Monitor.ConnectivityListener listener) {
        listeners.add(listener);
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    report(new ArrayList<>(listeners));
                }
            };
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<Monitor.ConnectivityListener> one = new ArrayList<>();
                synchronized (Tovuti.this) {
                    if (listeners.contains(listener)) {
                        one.add(listener);
                    }
                }
                report(one);
            }
        });
        return this;
    }

    public synchronized void stop() {
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
            }
            receiver = null;
        }
    }

    private void report(List<Monitor.ConnectivityListener> targets) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        int type = info == null ? -1 : info.getType();
        boolean fast = connected && isFast(info.getType(), info.getSubtype());
        for (Monitor.ConnectivityListener listener : targets) {
            listener.onConnectivityChanged(type, connected, fast);
        }
    }

    private static boolean isFast(int type, int subType) {
        if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET) {
            return true;
        }
        if (type != ConnectivityManager.TYPE_MOBILE) {
            return false;
        }
        switch (subType) {
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return true;
            default:
                return false;
        }
    }
}
