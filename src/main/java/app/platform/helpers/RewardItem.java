/*
 * Parcelable reward holding a type string and an integer amount, built directly or from the first
 * object of a JSON array. Equality and hashing both use the two fields, and writeToParcel writes
 * them for the static CREATOR to read back.
 */
package app.platform.helpers;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.v0_2;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;

import app.common.internal.ObjectUtils;
import app.common.parcel.BaseParcelable;

/**
 * A reward with its type and amount.
 */
public final class RewardItem extends BaseParcelable {

    public static final Parcelable.Creator<RewardItem> CREATOR = new RewardItemCreator();

    public final String type;
    public final int amount;

    public RewardItem(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public static RewardItem fromJsonArray(JSONArray jsonArray) throws JSONException {
        // A null or empty array yields null rather than a reward, so callers must handle a missing
        // reward.
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }
        // Only index 0 is read. Missing keys give an empty type and amount 0 through optString and
        // optInt, so {} yields a reward of 0 with an empty type.
        return new RewardItem(jsonArray.getJSONObject(0).optString("rb_type"), jsonArray.getJSONObject(0).optInt("rb_amount"));
    }

    @Override
    public final boolean equals(Object other) {
        if (other == null || !(other instanceof RewardItem)) {
            return false;
        }

        RewardItem otherReward = (RewardItem) other;
        // Two rewards are equal only when both type and amount match; amount is boxed for this
        // comparison.
        return ObjectUtils.equal(type, otherReward.type)
                && ObjectUtils.equal(amount, otherReward.amount);
    }

    @Override
    public final int hashCode() {
        // Hashes exactly the two fields equals compares, so equal rewards always hash alike.
        return Arrays.hashCode(new Object[]{type, amount});
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int headerPosition = v0_2.p(dest, 20293);
        v0_2.l(dest, 2, type, false);
        dest.writeInt(262147);
        dest.writeInt(this.amount);
        v0_2.q(dest, headerPosition);
    }
}
