// Stand-in for Tovuti (com.androidstudy.networkmanager.Monitor): the connectivity callback.
package com.androidstudy.networkmanager;

public interface Monitor {

    interface ConnectivityListener {
        /**
         * connectionType is the ConnectivityManager.TYPE_* of the active network, -1 when there is
         * none.
         */
        void onConnectivityChanged(int connectionType, boolean isConnected, boolean isFast);
    }
}
