/*
 * Carries the inputs for one request as a Parcelable: bundle extras, version info, application and
 * package info, permissions, installer, session and version strings, a config and a tag.
 * writeToParcel writes each field under a fixed numeric id between an opening call and a closing
 * call. CREATOR is the creator the platform uses to rebuild instances.
 */
package app.platform.helpers;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import parcel.SafeParcelableBase;

public final class ParcelableRequestInfo extends SafeParcelableBase {
    public static final Parcelable.Creator<ParcelableRequestInfo> CREATOR;
    public final Bundle extras;
    public final VersionInfo header;
    public final String sessionId;
    public final ApplicationInfo applicationInfo;
    public final List<String> permissions;
    public final PackageInfo packageInfo;
    public final String installer;
    public final String versionName;
    /**
     * Unlike the other fields, config and tag are not final and can be replaced after
     * construction.
     */
    public ConfigParcel config;
    public String tag;
    
    public ParcelableRequestInfo(final Bundle bundle, final VersionInfo header, final ApplicationInfo applicationInfo, final String sessionId, final List<String> permissions, final PackageInfo packageInfo, final String installer, final String versionName, final ConfigParcel config, final String tag) {
        this.extras = bundle;
        this.header = header;
        this.sessionId = sessionId;
        this.applicationInfo = applicationInfo;
        this.permissions = permissions;
        this.packageInfo = packageInfo;
        this.installer = installer;
        this.versionName = versionName;
        this.config = config;
        this.tag = tag;
    }
    
    @Override
    public final void writeToParcel(final Parcel parcel, final int n) {
        // The value returned by this opening call must be passed to the closing call at the end,
        // so every field write stays between the two.
        final int p2 = androidx.fragment.app.v0_2.p(parcel, 20293);
        // Field ids run 1 to 7, then 9, 10 and 11, and nothing is written under 8. The parcel
        // flags n are passed on to each nested parcelable.
        androidx.fragment.app.v0_2.h(parcel, 1, this.extras, false);
        androidx.fragment.app.v0_2.k(parcel, 2, this.header, n, false);
        androidx.fragment.app.v0_2.k(parcel, 3, this.applicationInfo, n, false);
        androidx.fragment.app.v0_2.l(parcel, 4, this.sessionId, false);
        androidx.fragment.app.v0_2.n(parcel, 5, this.permissions, false);
        androidx.fragment.app.v0_2.k(parcel, 6, this.packageInfo, n, false);
        androidx.fragment.app.v0_2.l(parcel, 7, this.installer, false);
        androidx.fragment.app.v0_2.l(parcel, 9, this.versionName, false);
        androidx.fragment.app.v0_2.k(parcel, 10, this.config, n, false);
        androidx.fragment.app.v0_2.l(parcel, 11, this.tag, false);
        androidx.fragment.app.v0_2.q(parcel, p2);
    }
    
    static {
        CREATOR = new ParcelableRequestInfoCreator();
    }
}
