/*
 * Carries two strings through a Parcel. writeToParcel writes first as field 1 and second as field
 * 2, between the value returned by a_2.v and the a_2.y call that receives it; CREATOR is the
 * static creator.
 */
package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import o3.a_2;
import parcelbase.SafeParcelableBase;

public final class StringPairParcel extends SafeParcelableBase
{
    public static final Parcelable.Creator<StringPairParcel> CREATOR = new StringPairParcelCreator();

    public final String first;
    public final String second;
    
    @Override
    public final void writeToParcel(final Parcel parcel, final int n) {
        final int header = a_2.v(parcel, 20293);
        a_2.q(parcel, 1, this.first);
        a_2.q(parcel, 2, this.second);
        a_2.y(parcel, header);
    }
    
    public StringPairParcel(final String first, final String second) {
        this.first = first;
        this.second = second;
    }
}
