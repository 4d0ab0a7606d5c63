package app.ads3;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.IntEnums;

import java.util.ArrayList;

/**
 * Parcelable ad configuration. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them, so both must change together.
 */
public final class AdSetup implements Parcelable {
    /**
     * Whether the ads are enabled or not.
     */
    public boolean enabled = false;

    /**
     * Whether the ads should be in test mode or not.
     */
    public boolean testMode = false;

    /**
     * Whether the ads should be refreshed automatically or not.
     */
    public boolean autoRefresh = true;

    public int themeResId = 0;

    /**
     * List of ad network settings.
     */
    public final AdNetwork[] networks;

    /**
     * Publisher ids sent with the location check.
     */
    public final ArrayList<String> publisherIds = new ArrayList<>();

    public int readTimeout = 3000;

    public int connectTimeout = 5000;

    public int language = 1;

    public int[] locationChecks;

    /**
     * Creates a new {@code AdSetup} instance with the given list of ad networks.
     */
    public AdSetup(final AdNetwork... networks) {
        if (networks.length == 0) {
            throw new RuntimeException("At least one ad network must be provided, otherwise this setup does not make any sense.");
        }
        this.networks = networks;
        // Starts empty rather than null so writeToParcel can always take its length.
        locationChecks = new int[]{};
    }

    public static final Parcelable.Creator<AdSetup> CREATOR = new Parcelable.Creator<AdSetup>() {
        @Override
        public AdSetup createFromParcel(final Parcel in) {
            return new AdSetup(in);
        }

        @Override
        public AdSetup[] newArray(int size) {
            return new AdSetup[size];
        }
    };

    public AdSetup(final Parcel in) {
        // Find the language whose id matches the stored one; falls back to 1 when none matches.
        int languageId = in.readInt();
        int foundLanguage = 1;
        for (int candidate : androidx.activity.ConsentLanguage.values()) {
            if (androidx.activity.ConsentLanguage.id(candidate) == languageId) {
                foundLanguage = candidate;
                break;
            }
        }
        this.language = foundLanguage;
        this.enabled = in.readByte() == 1;

        // Elements are copied one by one because the returned Parcelable[] cannot be cast to
        // AdNetwork[] directly. The AdNetwork class loader is needed to recreate them.
        final Parcelable[] parcelArray = in.readParcelableArray(AdNetwork.class.getClassLoader());
        this.networks = new AdNetwork[parcelArray.length];
        for (int i = 0, l = parcelArray.length; i < l; ++i) {
            this.networks[i] = (AdNetwork) parcelArray[i];
        }
        this.testMode = in.readByte() == 1;

        // The count comes first. The int array follows only when the count is positive, matching
        // writeToParcel, which skips writeIntArray for an empty list.
        int checkCount = in.readInt();
        int[] checkIndexes = new int[checkCount];
        this.locationChecks = new int[checkCount];
        if (checkCount > 0) {
            in.readIntArray(checkIndexes);
        }
        for (int i = 0; i < checkCount; i++) {
            // Each stored value is an index into IntEnums.values(4). A value outside that array throws
            // ArrayIndexOutOfBoundsException.
            this.locationChecks[i] = IntEnums.values(4)[checkIndexes[i]];
        }

        this.autoRefresh = in.readByte() == 1;
        this.themeResId = in.readInt();
        in.readStringList(this.publisherIds);
        this.readTimeout = in.readInt();
        this.connectTimeout = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Stores the id from ConsentLanguage.id, which the Parcel constructor matches against each candidate to
        // restore language.
        dest.writeInt(androidx.activity.ConsentLanguage.id(this.language));
        dest.writeInt(this.enabled ? 1 : 0);

        dest.writeParcelableArray(this.networks, 0);
        dest.writeByte((byte) (this.testMode ? 1 : 0));
        dest.writeInt(this.locationChecks.length);
        if (this.locationChecks.length > 0) {
            int[] checkIndexes = new int[this.locationChecks.length];
            for (int i = 0; i < this.locationChecks.length; i++) {
                checkIndexes[i] = IntEnums.ordinal(this.locationChecks[i]);
            }
            dest.writeIntArray(checkIndexes);
        }
        dest.writeByte((byte) (this.autoRefresh ? 1 : 0));
        dest.writeInt(this.themeResId);
        dest.writeStringList(this.publisherIds);
        dest.writeInt(this.readTimeout);
        dest.writeInt(this.connectTimeout);
    }
}
