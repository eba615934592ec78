/*
 * Handles two receiver kinds. Kind 0 tracks on an AdUtil whether the user is present, from unlock
 * and screen-off intents. Every other kind classifies the active network into a status code and
 * passes it to a ConnectivityMonitor. Classification reads the connection type and, for mobile
 * types, the radio subtype. For a code of 5 on API 29 and above, it registers a
 * NetworkTypeListener with the TelephonyManager instead of reporting directly.
 */
package ads.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import app.platform.helpers.ConnectivityMonitor;
import app.platform.helpers.NetworkTypeListener;
import app.platform.helpers.PlatformInfo;

import java.util.Objects;

public final class NetworkChangeReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object owner;

    public NetworkChangeReceiver(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.kind) {
            case 0: {
                // USER_PRESENT sets the flag, SCREEN_OFF clears it, and any other action leaves it
                // as it was.
                if ("android.intent.action.USER_PRESENT".equals(intent.getAction())) {
                    ((AdUtil) owner).userPresent = true;
                } else if ("android.intent.action.SCREEN_OFF".equals(intent.getAction())) {
                    ((AdUtil) owner).userPresent = false;
                }
                return;
            }
            default: {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // Stays 0 when there is no ConnectivityManager or when reading network info throws
                // SecurityException.
                int status = 0;
                if (connectivityManager != null) {
                    try {
                        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
                        // No active network, or one that is not connected, reports 1.
                        if (netInfo == null || !netInfo.isConnected()) {
                            status = 1;
                        } else {
                            int netInfoType = netInfo.getType();
                            // Type 0 (TYPE_MOBILE) goes to the subtype switch in the else branch
                            // and type 1 (TYPE_WIFI) reports 2. Types 4 and 5, the other mobile
                            // types, use the same subtype mapping; type 6 reports 5, type 9
                            // reports 7 and any other type 8.
                            if (netInfoType != 0) {
                                if (netInfoType == 1) {
                                    status = 2;
                                } else if (netInfoType == 4 || netInfoType == 5) {
                                    // 2G subtypes give 3 and 3G subtypes give 4. LTE gives 5 and
                                    // IWLAN gives 2, like Wi-Fi. NR gives 9 on API 29 and above
                                    // but 0 below, and unknown subtypes give 6.
                                    switch (netInfo.getSubtype()) {
                                        case TelephonyManager.NETWORK_TYPE_GPRS:
                                        case TelephonyManager.NETWORK_TYPE_EDGE:
                                            status = 3;
                                            break;
                                        case TelephonyManager.NETWORK_TYPE_UMTS:
                                        case TelephonyManager.NETWORK_TYPE_CDMA:
                                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                                        case TelephonyManager.NETWORK_TYPE_HSPA:
                                        case TelephonyManager.NETWORK_TYPE_IDEN:
                                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                                        case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                                            status = 4;
                                            break;
                                        case TelephonyManager.NETWORK_TYPE_LTE:
                                            status = 5;
                                            break;
                                        case TelephonyManager.NETWORK_TYPE_IWLAN:
                                            status = 2;
                                            break;
                                        case TelephonyManager.NETWORK_TYPE_NR:
                                            status = PlatformInfo.sdkInt >= 29 ? 9 : 0;
                                            break;
                                        default:
                                            status = 6;
                                    }
                                } else if (netInfoType != 6) {
                                    status = netInfoType != 9 ? 8 : 7;
                                } else {
                                    status = 5;
                                }
                            } else {
                                // Keep this switch in step with the one for types 4 and 5; a
                                // subtype added to only one of them would report different codes
                                // for the same radio.
                                switch (netInfo.getSubtype()) {
                                    case TelephonyManager.NETWORK_TYPE_GPRS:
                                    case TelephonyManager.NETWORK_TYPE_EDGE:
                                        status = 3;
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_UMTS:
                                    case TelephonyManager.NETWORK_TYPE_CDMA:
                                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                                    case TelephonyManager.NETWORK_TYPE_HSPA:
                                    case TelephonyManager.NETWORK_TYPE_IDEN:
                                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                                        status = 4;
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_LTE:
                                        status = 5;
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_IWLAN:
                                        status = 2;
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_NR:
                                        status = PlatformInfo.sdkInt >= 29 ? 9 : 0;
                                        break;
                                    default:
                                        status = 6;
                                }
                            }
                        }
                    } catch (SecurityException e) {
                    }
                }
                // Only a code of 5 on API 29 and above takes this path; for example, LTE on API
                // 28, or Wi-Fi at any level, reports directly below.
                if (status == 5) {
                    int sdk = PlatformInfo.sdkInt;
                    if (sdk >= 29) {
                        TelephonyManager telephonyManager = null;
                        boolean lookupFailed = false;
                        try {
                            // A RuntimeException while getting the service falls back to reporting
                            // 5 directly. A null service instead makes requireNonNull throw,
                            // outside both catches.
                            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        } catch (RuntimeException e) {
                            lookupFailed = true;
                        }
                        if (!lookupFailed) {
                            Objects.requireNonNull(telephonyManager);
                            try {
                                NetworkTypeListener listener = new NetworkTypeListener((ConnectivityMonitor) this.owner);
                                // Below API 31 the listener asks for service-state updates; from
                                // 31 on, it asks for display-info changes.
                                if (sdk < 31) {
                                    telephonyManager.listen(listener, PhoneStateListener.LISTEN_SERVICE_STATE);
                                } else {
                                    telephonyManager.listen(listener, PhoneStateListener.LISTEN_DISPLAY_INFO_CHANGED);
                                }
                                // Listening again with LISTEN_NONE unregisters the same listener
                                // right after registration.
                                telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
                                // Returns without calling notifyNetworkType, so on this path the
                                // method reports nothing itself; a RuntimeException from listen
                                // falls through and reports 5.
                                return;
                            } catch (RuntimeException e) {
                            }
                        }
                    }
                }
                // Example: connected Wi-Fi gives type 1 and status 2, skips the telephony branch
                // and reports 2 here.
                ConnectivityMonitor.notifyNetworkType((ConnectivityMonitor) this.owner, status);
                return;
            }
        }
    }
}
