/*
 * Tracks which Wi-Fi and cellular networks the device has and hands out their socket factories, so
 * that a request can be pinned to one link. A process-wide instance from getInstance must be given
 * a Context through init before use. Until then every getter returns null and both connectivity
 * checks return false. init creates two registers; on API 21 and up, each listens with a
 * NetworkCallback for networks of one transport that offer internet and keeps the latest one
 * reported. The connected checks and the SSID lookup instead query ConnectivityManager and
 * WifiManager at call time, and release unregisters both callbacks.
 */
package com.weldatra.sdk.net.transport;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import javax.net.SocketFactory;

public class Transport {
    private static final String TAG = "Transport";

    private CellularRegister cellularRegister;
    private WifiRegister wifiRegister;
    private ConnectivityManager connectivityManager;
    private WifiManager wifiManager;

    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully built instance to
     * threads that skip the synchronized block.
     */
    private static volatile Transport mInstance = null;
    private static final Object lock = new Object();

    /**
     * Checks once without the lock for the fast path and again inside it, so two threads racing on
     * first use still create a single instance.
     */
    public static Transport getInstance() {
        if (mInstance == null) {
            synchronized (lock) {
                if (mInstance == null) {
                    mInstance = new Transport();
                }
            }
        }
        return mInstance;
    }

    /**
     * Must run before any other method returns anything useful. It uses the application context,
     * so the services obtained do not hold on to an Activity passed in. Building the registers
     * here registers their callbacks at once on API 21 and up.
     */
    public void init(Context context) {
        Log.d(TAG, "init");
        connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiRegister = new WifiRegister(connectivityManager);
        cellularRegister = new CellularRegister(connectivityManager);
    }

    /**
     * Unregisters both network callbacks. The networks cached in the registers are not cleared, so
     * the getters can still return the last value afterwards.
     */
    public void release() {
        Log.d(TAG, "release");
        if (wifiRegister != null) wifiRegister.release();
        if (cellularRegister != null) cellularRegister.release();
    }

    /**
     * Returns the network the Wi-Fi callback last reported as available. It is null before init,
     * after that network was lost, or below API 21, where no callback exists.
     */
    public Network getWifiNetwork() {
        return wifiRegister != null ? wifiRegister.getNetwork() : null;
    }

    /**
     * Sockets from this factory are bound to the tracked Wi-Fi network. Null means there is no
     * such network or the API is below 21, and getOKHttpClient then leaves OkHttp on the default
     * route.
     */
    public SocketFactory getWifiNetworkSocketFactory() {
        Network network = wifiRegister != null ? wifiRegister.getNetwork() : null;
        return network != null && Build.VERSION.SDK_INT >= 21 ? network.getSocketFactory() : null;
    }

    /**
     * Reports an SSID only once association is complete and an IP address has been assigned, so a
     * network that is still being joined yields null.
     */
    public String getWifiSSID() {
        String ssid = null;
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null
                    && wifiInfo.getSupplicantState() == SupplicantState.COMPLETED
                    && wifiInfo.getIpAddress() != 0) {
                ssid = wifiInfo.getSSID();
                // The placeholder containing <unknown ssid> and the bare value 0x both count as no
                // SSID. Otherwise the surrounding quotes are stripped, so "Office" with quotes
                // becomes Office.
                if (ssid == null || ssid.contains("<unknown ssid>") || "0x".equalsIgnoreCase(ssid.trim())) {
                    ssid = null;
                } else {
                    ssid = ssid.replace("\"", "");
                }
            }
        }
        return ssid;
    }

    public Network getCellularNetwork() {
        return cellularRegister != null ? cellularRegister.getNetwork() : null;
    }

    public SocketFactory getCellularNetworkSocketFactory() {
        Network network = cellularRegister != null ? cellularRegister.getNetwork() : null;
        return network != null && Build.VERSION.SDK_INT >= 21 ? network.getSocketFactory() : null;
    }

    /**
     * Answers whether any Wi-Fi network is connected right now, independent of the cached register
     * state. Wi-Fi switched off answers false at once, and any exception is logged and also
     * answers false.
     */
    public boolean isWifiConnected() {
        try {
            if (wifiManager == null || !wifiManager.isWifiEnabled()) return false;
            if (connectivityManager != null) {
                // API 21 and up walks each Network and asks for its NetworkInfo; older levels only
                // have getAllNetworkInfo. Both paths return true at the first entry of TYPE_WIFI
                // in state CONNECTED.
                if (Build.VERSION.SDK_INT >= 21) {
                    Network[] networks = connectivityManager.getAllNetworks();
                    if (networks != null && networks.length > 0) {
                        NetworkInfo networkInfo = null;
                        for (Network network : networks) {
                            if (network != null) {
                                // A lookup failure for one network is printed, and the loop moves
                                // on to the next network.
                                try {
                                    networkInfo = connectivityManager.getNetworkInfo(network);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (networkInfo != null
                                        && networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                                        && networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                                    return true;
                                }
                            }
                        }
                    }
                } else {
                    NetworkInfo[] networkInfoArr = connectivityManager.getAllNetworkInfo();
                    if (networkInfoArr != null && networkInfoArr.length > 0) {
                        for (NetworkInfo networkInfo : networkInfoArr) {
                            if (networkInfo != null
                                    && networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                                    && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }
        return false;
    }

    /**
     * Same scan as isWifiConnected, matching TYPE_MOBILE instead, and with no check of a radio
     * switch first.
     */
    public boolean isCellularConnected() {
        try {
            if (connectivityManager != null) {
                if (Build.VERSION.SDK_INT >= 21) {
                    Network[] networks = connectivityManager.getAllNetworks();
                    if (networks != null && networks.length > 0) {
                        NetworkInfo networkInfo = null;
                        for (Network network : networks) {
                            if (network != null) {
                                try {
                                    networkInfo = connectivityManager.getNetworkInfo(network);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (networkInfo != null
                                        && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE
                                        && networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                                    return true;
                                }
                            }
                        }
                    }
                } else {
                    NetworkInfo[] networkInfoArr = connectivityManager.getAllNetworkInfo();
                    if (networkInfoArr != null && networkInfoArr.length > 0) {
                        for (NetworkInfo networkInfo : networkInfoArr) {
                            if (networkInfo != null
                                    && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE
                                    && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }
        return false;
    }

    /**
     * Holds one NetworkCallback and the Network it last reported. The subclasses register the
     * callback with their own request; this base only builds the callback and unregisters it.
     */
    private static class BaseRegister {
        ConnectivityManager connectivityManager;
        Network network;
        ConnectivityManager.NetworkCallback networkCallback;

        BaseRegister(ConnectivityManager connectivityManager) {
            this.connectivityManager = connectivityManager;
            if (Build.VERSION.SDK_INT >= 21) {
                // onAvailable stores the newest network, and onLost clears the field whichever
                // network was lost. If networks A and B become available and A is then lost, the
                // field holds null.
                this.networkCallback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        updateNetwork(network);
                    }

                    @Override
                    public void onLost(Network network) {
                        updateNetwork(null);
                    }
                };
            }
        }

        /**
         * The callback exists only on API 21 and up. An unregister failure, such as for a callback
         * that was never registered, is logged rather than thrown.
         */
        void release() {
            if (Build.VERSION.SDK_INT >= 21
                    && this.connectivityManager != null && this.networkCallback != null) {
                try {
                    this.connectivityManager.unregisterNetworkCallback(this.networkCallback);
                } catch (Exception e) {
                    Log.w(TAG, "unregister network callback exception.", e);
                }
            }
        }

        Network getNetwork() {
            return network;
        }

        /**
         * Both callback methods route through here, which lets each subclass add its own logging
         * after the value is stored.
         */
        void updateNetwork(Network network) {
            this.network = network;
        }
    }

    private static class WifiRegister extends BaseRegister {

        WifiRegister(ConnectivityManager connectivityManager) {
            super(connectivityManager);
            // registerNetworkCallback only listens, so this does not bring Wi-Fi up; it matches
            // Wi-Fi networks that declare the internet capability. networkCallback is built by the
            // super constructor, which is why that constructor must run first.
            if (Build.VERSION.SDK_INT >= 21) {
                NetworkRequest request = new NetworkRequest.Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .build();
                connectivityManager.registerNetworkCallback(request, networkCallback);
            }
        }

        @Override
        void updateNetwork(Network network) {
            super.updateNetwork(network);
            Log.d(TAG, "WifiRegister update network " + network);
        }
    }

    private static class CellularRegister extends BaseRegister {

        CellularRegister(ConnectivityManager connectivityManager) {
            super(connectivityManager);
            // Same registration as the Wi-Fi register, with the cellular transport type.
            if (Build.VERSION.SDK_INT >= 21) {
                NetworkRequest request = new NetworkRequest.Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .build();
                connectivityManager.registerNetworkCallback(request, networkCallback);
            }
        }

        @Override
        void updateNetwork(Network network) {
            super.updateNetwork(network);
            Log.d(TAG, "CellularRegister update network " + network);
        }
    }
}
