/*
 * Carries a name and a count through a Parcel. writeToParcel writes the name as field 1 and the
 * count as field 2, between the value returned by a_2.v and the matching a_2.y call that receives
 * it.
 */
package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import o3.a_2;
import parcelbase.SafeParcelableBase;

public final class NamedCountParcel extends SafeParcelableBase
{
    public static final Parcelable.Creator<NamedCountParcel> CREATOR = new NamedCountParcelCreator();

    public final int count;
    public final String name;
    
    @Override
    public final void writeToParcel(final Parcel parcel, final int n) {
        final int header = a_2.v(parcel, 20293);
        a_2.q(parcel, 1, this.name);
        a_2.n(parcel, 2, this.count);
        a_2.y(parcel, header);
    }
    
    public NamedCountParcel(final String name, final int count) {
        this.name = name;
        this.count = count;
    }
}
