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

/**
 * Kind 0 tracks whether the user is present from screen broadcasts. Any other kind maps the active
 * connection to a status code and passes it to a ConnectivityMonitor.
 */
public final class NetworkChangeReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object owner;

    public NetworkChangeReceiver(Object obj, int int_kind) {
        this.kind = int_kind;
        this.owner = obj;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.kind) {
            case 0: {
                // Other actions leave userPresent as it was.
                if ("android.intent.action.USER_PRESENT".equals(intent.getAction())) {
                    ((AdUtil) owner).userPresent = true;
                } else if ("android.intent.action.SCREEN_OFF".equals(intent.getAction())) {
                    ((AdUtil) owner).userPresent = false;
                }
                return;
            }
            default: {
                ConnectivityManager manager_connectivity = (ConnectivityManager) context.getSystemService("connectivity");
                // Stays 0 when there is no ConnectivityManager or reading it throws
                // SecurityException.
                int int_status = 0;
                if (manager_connectivity != null) {
                    try {
                        NetworkInfo netInfo = manager_connectivity.getActiveNetworkInfo();
                        // No active network, or one not connected, gives 1.
                        if (netInfo == null || !netInfo.isConnected()) {
                            int_status = 1;
                        } else {
                            int netInfoType = netInfo.getType();
                            // Types are ConnectivityManager constants: 0 mobile, 1 Wi-Fi, 4 and 5
                            // further mobile types, 6 WiMAX, 9 Ethernet.
                            if (netInfoType != 0) {
                                if (netInfoType == 1) {
                                    int_status = 2;
                                } else if (netInfoType == 4 || netInfoType == 5) {
                                    // Subtypes are TelephonyManager network types. This table
                                    // repeats the one for type 0 and the two must stay in step.
                                    switch (netInfo.getSubtype()) {
                                        case 1: // tag:GPRS
                                        case 2: // tag:EDGE
                                            int_status = 3;
                                            break;
                                        case 3: // tag:UMTS
                                        case 4: // tag:CDMA
                                        case 5: // tag:EVDO_0
                                        case 6: // tag:EVDO_A
                                        case 7: // tag:1xRTT
                                        case 8: // tag:HSDPA
                                        case 9: // tag:HSUPA
                                        case 10: // tag:HSPA
                                        case 11: // tag:IDEN
                                        case 12: // tag:EVDO_B
                                        case 14: // tag:EHRPD
                                        case 15: // tag:HSPAP
                                        case 17: // tag:TD_SCDMA
                                            int_status = 4;
                                            break;
                                        case 13: // tag:LTE
                                            int_status = 5;
                                            break;
                                        case 18: // tag:IWLAN
                                            int_status = 2;
                                            break;
                                        case 20: // tag:NR
                                            // NR counts as 9 only from API 29; below that it falls
                                            // back to 0.
                                            int_status = PlatformInfo.sdkInt >= 29 ? 9 : 0;
                                            break;
                                        // Unknown subtypes give 6.
                                        default:
                                            int_status = 6;
                                    }
                                } else if (netInfoType != 6) {
                                    // Ethernet gives 7, and any type not listed gives 8.
                                    int_status = netInfoType != 9 ? 8 : 7;
                                } else {
                                    // WiMAX is reported like LTE.
                                    int_status = 5;
                                }
                            } else {
                                switch (netInfo.getSubtype()) {
                                    case 1: // tag:GPRS
                                    case 2: // tag:EDGE
                                        int_status = 3;
                                        break;
                                    case 3: // tag:UMTS
                                    case 4: // tag:CDMA
                                    case 5: // tag:EVDO_0
                                    case 6: // tag:EVDO_A
                                    case 7: // tag:1xRTT
                                    case 8: // tag:HSDPA
                                    case 9: // tag:HSUPA
                                    case 10: // tag:HSPA
                                    case 11: // tag:IDEN
                                    case 12: // tag:EVDO_B
                                    case 14: // tag:EHRPD
                                    case 15: // tag:HSPAP
                                    case 17: // tag:TD_SCDMA
                                        int_status = 4;
                                        break;
                                    case 13: // tag:LTE
                                        int_status = 5;
                                        break;
                                    case 18: // tag:IWLAN
                                        int_status = 2;
                                        break;
                                    case 20: // tag:NR
                                        int_status = PlatformInfo.sdkInt >= 29 ? 9 : 0;
                                        break;
                                    default:
                                        int_status = 6;
                                }
                            }
                        }
                    } catch (SecurityException e_2) {
                    }
                }
                // From API 29 a status of 5 is not reported here. A NetworkTypeListener for the
                // monitor is registered, then LISTEN_NONE is passed, and the method returns.
                if (int_status == 5) {
                    int sdk = PlatformInfo.sdkInt;
                    if (sdk >= 29) {
                        TelephonyManager manager_telephony = null;
                        boolean lookupFailed = false;
                        try {
                            manager_telephony = (TelephonyManager) context.getSystemService("phone");
                        } catch (RuntimeException e) {
                            lookupFailed = true;
                        }
                        // If getting the telephony service or listening throws, the code falls
                        // through to report 5 directly.
                        if (!lookupFailed) {
                            Objects.requireNonNull(manager_telephony);
                            try {
                                NetworkTypeListener listener = new NetworkTypeListener((ConnectivityMonitor) this.owner);
                                // Below API 31 service-state changes are requested; from 31,
                                // display-info changes.
                                if (sdk < 31) {
                                    manager_telephony.listen(listener, PhoneStateListener.LISTEN_SERVICE_STATE);
                                } else {
                                    manager_telephony.listen(listener, PhoneStateListener.LISTEN_DISPLAY_INFO_CHANGED);
                                }
                                manager_telephony.listen(listener, PhoneStateListener.LISTEN_NONE);
                                return;
                            } catch (RuntimeException e) {
                            }
                        }
                    }
                }
                // Every other path reports the computed status here, including 0 and 1.
                ConnectivityMonitor.notifyNetworkType((ConnectivityMonitor) this.owner, int_status);
                return;
            }
        }
    }
}
