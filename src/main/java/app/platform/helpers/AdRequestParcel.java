/*
 * Holds a snapshot of an ad request in public final fields and writes it into an Android Parcel.
 * The fields cover app and package info, slot and size objects, screen values, strings, bundles,
 * flags and several lists. The constructor takes every value positionally and stores it, turning
 * two of the string lists into read-only lists that are never null. writeToParcel then emits each
 * field under a fixed numeric id. Some fields go through helper calls that take the id as an
 * argument; the others are written as a raw header int followed by the value. Ids rise in write
 * order but skip some numbers.
 */
package app.platform.helpers;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Parcelable version of an ad request. */
public final class AdRequestParcel extends parcel.BaseParcelable {

    /**
     * Android requires a public static CREATOR on every Parcelable; it rebuilds instances of this
     * class from a Parcel.
     */
    public static final Parcelable.Creator<AdRequestParcel> CREATOR = new AdRequestParcelCreator();

    /**
     * Fields are written under fixed ids whose order does not follow this declaration order: for
     * example isDesignMode (id 40) is written after cookie (id 39), and extraTestDevices (id 30)
     * after location (id 29).
     */
    public final int versionCode;
    public final Bundle extras;
    public final RequestInfo adRequest;
    public final SlotInfo adSlot;
    public final String adUnitId;
    public final ApplicationInfo applicationInfo;
    public final PackageInfo packageInfo;
    public final String slotName;
    public final String slotDescription;
    public final String slotLabel;
    public final ClientInfo adSize;
    public final Bundle extrasBundle;
    public final int maxAdsPerRequest;
    /**
     * Stored exactly as passed and may be null, unlike extraTestDevices and neighbors, which the
     * constructor normalizes.
     */
    public final List<String> testDevices;
    public final List<String> extraTestDevices;
    public final Bundle networkExtras;
    public final boolean isTestMode;
    public final int orientation;
    public final int screenWidth;
    public final float density;
    public final String language;
    public final long timestamp;
    public final String keywords;
    public final List<String> neighbors;
    public final String contentUrl;
    public final LocationInfo location;
    public final long expiry;
    public final String userAgent;
    public final float screenDensity;
    public final boolean isDesignMode;
    public final int screenHeightPx;
    public final int screenWidthPx;
    public final boolean isCookieEnabled;
    public final String cookie;
    public final String requestUrl;
    public final boolean isMobileSdk;
    public final int sdkVersion;
    public final Bundle customTargeting;
    public final String categoryExclusions;
    public final PublisherInfo publisherContext;
    public final boolean isGoogleTest;
    public final Bundle nativeExtras;
    public final String refererUrl;
    public final String pageUrl;
    public final String mediationHint;
    public final boolean isOfflineRequest;
    /**
     * May be null, and writeToParcel then omits id 53 entirely. Elements are unboxed when written,
     * so none may be null.
     */
    public final List<Integer> clientIds;
    public final String allowedMediators;
    public final List<String> adMarkers;
    public final int tagForChildDirected;
    public final boolean isPrivacyOptOut;
    public final boolean isUnderAge;
    public final boolean isDebugMode;
    public final ArrayList<String> blockedCategories;
    public final String contentId;
    public final VerificationInfo verificationInfo;
    public final String signalsId;
    public final Bundle tailExtras;

    /**
     * Parcelable constructor.
     */
    public AdRequestParcel(final int versionCode, final Bundle extras,
                           final RequestInfo adRequest, final SlotInfo adSlot,
                           final String adUnitId, final ApplicationInfo applicationInfo,
                           final PackageInfo packageInfo, final String slotName,
                           final String slotDescription, final String slotLabel,
                           final ClientInfo adSize,
                           final Bundle extrasBundle, final int maxAdsPerRequest,
                           final List<String> testDevices, final Bundle networkExtras,
                           final boolean isTestMode, final int orientation,
                           final int screenWidth, final float density,
                           final String language, final long timestamp,
                           final String keywords, final List<String> neighbors,
                           final String contentUrl, final LocationInfo location,
                           final List<String> extraTestDevices, final long expiry,
                           final String userAgent, final float screenDensity,
                           final boolean isDesignMode, final int screenHeightPx,
                           final int screenWidthPx, final boolean isCookieEnabled,
                           final String cookie, final String requestUrl,
                           final boolean isMobileSdk, final int sdkVersion,
                           final Bundle customTargeting, final String categoryExclusions,
                           final PublisherInfo publisherContext, final boolean isGoogleTest,
                           final Bundle nativeExtras, final String refererUrl,
                           final String pageUrl, final String mediationHint,
                           final boolean isOfflineRequest, final List<Integer> clientIds,
                           final String allowedMediators, final List<String> adMarkers,
                           final int tagForChildDirected, final boolean isPrivacyOptOut,
                           final boolean isUnderAge, final boolean isDebugMode,
                           final ArrayList<String> blockedCategories, final String contentId,
                           final VerificationInfo verificationInfo, final String signalsId,
                           final Bundle tailExtras) {
        // Arguments are taken positionally, and their order differs from the field order
        // (extraTestDevices comes after location), so callers must follow this signature, not the
        // field list. Bundles, objects and most lists are stored by reference.
        this.versionCode = versionCode;
        this.extras = extras;
        this.adRequest = adRequest;
        this.adSlot = adSlot;
        this.adUnitId = adUnitId;
        this.applicationInfo = applicationInfo;
        this.packageInfo = packageInfo;
        this.slotName = slotName;
        this.slotDescription = slotDescription;
        this.slotLabel = slotLabel;
        this.adSize = adSize;
        this.extrasBundle = extrasBundle;
        this.maxAdsPerRequest = maxAdsPerRequest;
        this.testDevices = testDevices;
        // A null list becomes the shared immutable empty list; otherwise an unmodifiable view is
        // kept. The field is therefore never null and cannot be changed through it, yet changes
        // the caller makes to the original list still show.
        this.extraTestDevices =
                extraTestDevices == null
                        ? Collections.<String>emptyList()
                        : Collections.unmodifiableList(extraTestDevices);
        this.networkExtras = networkExtras;
        this.isTestMode = isTestMode;
        this.orientation = orientation;
        this.screenWidth = screenWidth;
        this.density = density;
        this.language = language;
        this.timestamp = timestamp;
        this.keywords = keywords;
        // Same rule as extraTestDevices: never null and read-only, but still backed by the
        // caller's list.
        this.neighbors =
                neighbors == null
                        ? Collections.<String>emptyList()
                        : Collections.unmodifiableList(neighbors);
        this.contentUrl = contentUrl;
        this.location = location;
        this.expiry = expiry;
        this.userAgent = userAgent;
        this.screenDensity = screenDensity;
        this.isDesignMode = isDesignMode;
        this.screenHeightPx = screenHeightPx;
        this.screenWidthPx = screenWidthPx;
        this.isCookieEnabled = isCookieEnabled;
        this.cookie = cookie;
        this.requestUrl = requestUrl;
        this.isMobileSdk = isMobileSdk;
        this.sdkVersion = sdkVersion;
        this.customTargeting = customTargeting;
        this.categoryExclusions = categoryExclusions;
        this.publisherContext = publisherContext;
        this.isGoogleTest = isGoogleTest;
        this.nativeExtras = nativeExtras;
        this.refererUrl = refererUrl;
        this.pageUrl = pageUrl;
        this.mediationHint = mediationHint;
        this.isOfflineRequest = isOfflineRequest;
        this.clientIds = clientIds;
        this.allowedMediators = allowedMediators;
        this.adMarkers = adMarkers;
        this.tagForChildDirected = tagForChildDirected;
        this.isPrivacyOptOut = isPrivacyOptOut;
        this.isUnderAge = isUnderAge;
        this.isDebugMode = isDebugMode;
        this.blockedCategories = blockedCategories;
        this.contentId = contentId;
        this.verificationInfo = verificationInfo;
        this.signalsId = signalsId;
        this.tailExtras = tailExtras;
    }

    /**
     * Writes fields in ascending id order. Fields with a helper call pass their id as an argument;
     * primitive fields are written inline as a header int followed by the raw value, with booleans
     * as 1 or 0.
     */
    @Override
    public final void writeToParcel(final Parcel parcel, final int flags) {
        // Each header int holds the value size in the high half and the field id in the low half.
        final int pos = androidx.fragment.app.v0_2.p(parcel, 20293);
        // 262145 is 4 << 16 | 1 (262144 + 1): a 4-byte value under id 1, here the version code.
        parcel.writeInt(262145);
        parcel.writeInt(this.versionCode);
        androidx.fragment.app.v0_2.h(parcel, 2, this.extras, false);
        androidx.fragment.app.v0_2.k(parcel, 3, this.adRequest, flags, false);
        androidx.fragment.app.v0_2.k(parcel, 4, this.adSlot, flags, false);
        androidx.fragment.app.v0_2.l(parcel, 5, this.adUnitId, false);
        androidx.fragment.app.v0_2.k(parcel, 6, this.applicationInfo, flags, false);
        androidx.fragment.app.v0_2.k(parcel, 7, this.packageInfo, flags, false);
        androidx.fragment.app.v0_2.l(parcel, 8, this.slotName, false);
        androidx.fragment.app.v0_2.l(parcel, 9, this.slotDescription, false);
        androidx.fragment.app.v0_2.l(parcel, 10, this.slotLabel, false);
        androidx.fragment.app.v0_2.k(parcel, 11, this.adSize, flags, false);
        androidx.fragment.app.v0_2.h(parcel, 12, this.extrasBundle, false);
        // 262157 = 262144 + 13, so maxAdsPerRequest is a 4-byte int under id 13, between the
        // helper-written ids 12 and 14.
        parcel.writeInt(262157);
        parcel.writeInt(this.maxAdsPerRequest);
        androidx.fragment.app.v0_2.n(parcel, 14, this.testDevices, false);
        androidx.fragment.app.v0_2.h(parcel, 15, this.networkExtras, false);
        // isTestMode goes under id 16 as a 4-byte int, 1 or 0; id 17 is never written.
        parcel.writeInt(262160);
        parcel.writeInt(this.isTestMode ? 1 : 0);
        parcel.writeInt(262162);
        parcel.writeInt(this.orientation);
        parcel.writeInt(262163);
        parcel.writeInt(this.screenWidth);
        // Floats use a 4-byte header too: 262164 = 262144 + 20, id 20.
        parcel.writeInt(262164);
        parcel.writeFloat(this.density);
        androidx.fragment.app.v0_2.l(parcel, 21, this.language, false);
        // 524313 = 8 << 16 | 25 (524288 + 25): an 8-byte long under id 25; ids 22 to 24 are
        // skipped.
        parcel.writeInt(524313);
        parcel.writeLong(this.timestamp);
        androidx.fragment.app.v0_2.l(parcel, 26, this.keywords, false);
        androidx.fragment.app.v0_2.n(parcel, 27, this.neighbors, false);
        androidx.fragment.app.v0_2.l(parcel, 28, this.contentUrl, false);
        androidx.fragment.app.v0_2.k(parcel, 29, this.location, flags, false);
        androidx.fragment.app.v0_2.n(parcel, 30, this.extraTestDevices, false);
        // 524319 = 524288 + 31, an 8-byte long under id 31; id 32 is skipped.
        parcel.writeInt(524319);
        parcel.writeLong(this.expiry);
        androidx.fragment.app.v0_2.l(parcel, 33, this.userAgent, false);
        // 262178 = 262144 + 34 for id 34; the next headers count on to ids 35, 36 and 37.
        parcel.writeInt(262178);
        parcel.writeFloat(this.screenDensity);
        parcel.writeInt(262179);
        parcel.writeInt(this.screenHeightPx);
        parcel.writeInt(262180);
        parcel.writeInt(this.screenWidthPx);
        parcel.writeInt(262181);
        parcel.writeInt(this.isCookieEnabled ? 1 : 0);
        androidx.fragment.app.v0_2.l(parcel, 39, this.cookie, false);
        // 262184 = 262144 + 40: isDesignMode goes under id 40, after cookie at 39, and id 38 is
        // skipped.
        parcel.writeInt(262184);
        parcel.writeInt(this.isDesignMode ? 1 : 0);
        androidx.fragment.app.v0_2.l(parcel, 41, this.requestUrl, false);
        // 262186 = 262144 + 42 for isMobileSdk; 262187 then gives id 43 for sdkVersion.
        parcel.writeInt(262186);
        parcel.writeInt(this.isMobileSdk ? 1 : 0);
        parcel.writeInt(262187);
        parcel.writeInt(this.sdkVersion);
        androidx.fragment.app.v0_2.h(parcel, 44, this.customTargeting, false);
        androidx.fragment.app.v0_2.l(parcel, 45, this.categoryExclusions, false);
        androidx.fragment.app.v0_2.k(parcel, 46, this.publisherContext, flags, false);
        // 262191 = 262144 + 47, isGoogleTest as 1 or 0.
        parcel.writeInt(262191);
        parcel.writeInt(this.isGoogleTest ? 1 : 0);
        androidx.fragment.app.v0_2.h(parcel, 48, this.nativeExtras, false);
        androidx.fragment.app.v0_2.l(parcel, 49, this.refererUrl, false);
        androidx.fragment.app.v0_2.l(parcel, 50, this.pageUrl, false);
        androidx.fragment.app.v0_2.l(parcel, 51, this.mediationHint, false);
        // 262196 = 262144 + 52, just before clientIds at 53.
        parcel.writeInt(262196);
        parcel.writeInt(this.isOfflineRequest ? 1 : 0);
        // clientIds is written inline. A null list writes nothing, not even a header; a non-null
        // list gets its own entry holding the size and then each value.
        final List<Integer> list = this.clientIds;
        if (list != null) {
            // listPos marks this entry and is handed to the closing call after the loop, so the
            // size and the values sit between them.
            final int listPos = androidx.fragment.app.v0_2.p(parcel, 53);
            final int size = list.size();
            parcel.writeInt(size);
            for (int i = 0; i < size; i++) {
                Integer item = list.get(i);
                parcel.writeInt(item.intValue());
            }
            androidx.fragment.app.v0_2.q(parcel, listPos);
        }
        androidx.fragment.app.v0_2.l(parcel, 54, this.allowedMediators, false);
        androidx.fragment.app.v0_2.n(parcel, 55, this.adMarkers, false);
        // 262200 = 262144 + 56; ids 56 to 59 follow as 4-byte ints.
        parcel.writeInt(262200);
        parcel.writeInt(this.tagForChildDirected);
        parcel.writeInt(262201);
        parcel.writeInt(this.isPrivacyOptOut ? 1 : 0);
        parcel.writeInt(262202);
        parcel.writeInt(this.isUnderAge ? 1 : 0);
        parcel.writeInt(262203);
        parcel.writeInt(this.isDebugMode ? 1 : 0);
        androidx.fragment.app.v0_2.n(parcel, 60, this.blockedCategories, false);
        androidx.fragment.app.v0_2.l(parcel, 61, this.contentId, false);
        // Id 62 is skipped between contentId (61) and verificationInfo (63).
        androidx.fragment.app.v0_2.k(parcel, 63, this.verificationInfo, flags, false);
        androidx.fragment.app.v0_2.l(parcel, 64, this.signalsId, false);
        androidx.fragment.app.v0_2.h(parcel, 65, this.tailExtras, false);
        // Closes the entry opened with pos; no field is written after this.
        androidx.fragment.app.v0_2.q(parcel, pos);
    }

}
