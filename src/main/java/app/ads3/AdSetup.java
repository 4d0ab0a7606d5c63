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

    public int retryCount = 0;

    /**
     * List of ad network settings.
     */
    public final AdNetwork[] networks;

    /**
     * List of keywords.
     */
    public final ArrayList<String> keywords = new ArrayList<>();

    public int loadTimeout = 3000;

    public int showTimeout = 5000;

    public int type = 1;

    public int[] formats;

    /**
     * Creates a new {@code AdSetup} instance with the given list of ad networks.
     */
    public AdSetup(final AdNetwork... networks) {
        if (networks.length == 0) {
            throw new RuntimeException("At least one ad network must be provided, otherwise this setup does not make any sense.");
        }
        this.networks = networks;
        // Starts empty rather than null so writeToParcel can always take its length.
        formats = new int[]{};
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
        // Find the type whose id matches the stored one; falls back to 1 when none matches.
        int typeId = in.readInt();
        int foundType = 1;
        for (int candidate : androidx.activity.ConsentLanguage.values()) {
            if (androidx.activity.ConsentLanguage.id(candidate) == typeId) {
                foundType = candidate;
                break;
            }
        }
        this.type = foundType;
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
        int formatLen = in.readInt();
        int[] formatIndexes = new int[formatLen];
        this.formats = new int[formatLen];
        if (formatLen > 0) {
            in.readIntArray(formatIndexes);
        }
        for (int i = 0; i < formatLen; i++) {
            // Each stored value is an index into IntEnums.values(4). A value outside that array throws
            // ArrayIndexOutOfBoundsException.
            this.formats[i] = IntEnums.values(4)[formatIndexes[i]];
        }

        this.autoRefresh = in.readByte() == 1;
        this.retryCount = in.readInt();
        in.readStringList(this.keywords);
        this.loadTimeout = in.readInt();
        this.showTimeout = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Stores the id from ConsentLanguage.id, which the Parcel constructor matches against each candidate to
        // restore type.
        dest.writeInt(androidx.activity.ConsentLanguage.id(this.type));
        dest.writeInt(this.enabled ? 1 : 0);

        dest.writeParcelableArray(this.networks, 0);
        dest.writeByte((byte) (this.testMode ? 1 : 0));
        dest.writeInt(this.formats.length);
        if (this.formats.length > 0) {
            int[] formatIndexes = new int[this.formats.length];
            for (int i = 0; i < this.formats.length; i++) {
                formatIndexes[i] = IntEnums.ordinal(this.formats[i]);
            }
            dest.writeIntArray(formatIndexes);
        }
        dest.writeByte((byte) (this.autoRefresh ? 1 : 0));
        dest.writeInt(this.retryCount);
        dest.writeStringList(this.keywords);
        dest.writeInt(this.loadTimeout);
        dest.writeInt(this.showTimeout);
    }
}
