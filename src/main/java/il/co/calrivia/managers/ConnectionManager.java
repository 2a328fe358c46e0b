/*
 * Answers two connectivity questions for the app from Android system services: whether any network
 * is connected, and whether that connection counts as fast. Speed is judged by the Wi-Fi signal
 * level or, on mobile data, by the radio network type, and any other connection type counts as
 * slow. One instance is created lazily through getInstance, and its reset keeps nothing, so that
 * instance lives on.
 */
package il.co.calrivia.managers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import il.co.calrivia.base.BaseApplication;

public class ConnectionManager extends BaseManager {

    protected ConnectionManager(BaseApplication baseApplication) {
        super(baseApplication);
    }

    private static ConnectionManager connectionManager = null;

    /**
     * The application passed on the first call is kept; later arguments are ignored because the
     * cached instance is returned.
     */
    public static ConnectionManager getInstance(BaseApplication baseApplication) {
        if (connectionManager == null) {
            connectionManager = new ConnectionManager(baseApplication);
        }
        return connectionManager;
    }

    @Override
    public void reset() {

    }

    public boolean isInternetConnectionFast() {
        // The availability check comes first so that activeNetwork below is not null when getType
        // is called on it.
        if (!isNetworkAvailable()) return false;
        ConnectivityManager connectivityManager = (ConnectivityManager) baseApplication.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        switch (activeNetwork.getType()) {
            case ConnectivityManager.TYPE_WIFI: {
                WifiManager wifiManager = (WifiManager) baseApplication.getSystemService(Context.WIFI_SERVICE);
                int numberOfLevels = 10;
                // calculateSignalLevel maps the RSSI onto levels 0 to 9, and only levels 4 to 9
                // count as fast; a level of 3 returns false.
                int wifi = WifiManager.calculateSignalLevel(wifiManager.getConnectionInfo().getRssi(), numberOfLevels);
                return wifi > 3;
            }
            case ConnectivityManager.TYPE_MOBILE: {
                TelephonyManager telephonyManager = (TelephonyManager) baseApplication.getSystemService(Context.TELEPHONY_SERVICE);
                return isMobileConnectionFast(telephonyManager.getNetworkType());
            }
            default:
                return false;
        }
    }

    /**
     * True only when an active network exists and reports itself connected; no active network
     * gives false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) baseApplication.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Maps a TelephonyManager network type to speed: EDGE, GPRS, CDMA and 1xRTT are slow, the
     * listed EVDO, UMTS, HSPA-family, LTE and EHRPD types are fast, and any type not listed here
     * falls to the default and counts as slow.
     */
    private boolean isMobileConnectionFast(int networkType) {
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return false;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return false;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return false;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return false;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return true;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return true;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return true;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return true;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return true;
            default:
                return false;
        }
    }
}
