package app.ads3;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A network named in the consent dialog: its name, policy link and kind of use, optionally a link to
 * its partner list and the sub-services (partners) the location check reports for it.
 */
public final class AdNetwork implements Parcelable {
    public final String name;
    public final String link;
    public final String type;
    public final boolean isAdNetwork;
    public boolean hasPartnerList = false;
    public String partnerListUrl = null;
    public final ArrayList<HtmlLink> subServices = new ArrayList<>();

    public AdNetwork(Context context, String name, String link, int typeResId, boolean isAdNetwork) {
        // The type is turned into text at once, so the network keeps the text of that moment's
        // language and a parcel carries that text, not a resource id.
        this(name, link, context.getString(typeResId), isAdNetwork);
    }

    private AdNetwork(String name, String link, String type, boolean isAdNetwork) {
        this.name = name;
        this.link = link;
        this.type = type;
        this.isAdNetwork = isAdNetwork;
    }

    /**
     * A copy for a consent setup, so sub-services added to it leave this definition as it is.
     */
    public AdNetwork build() {
        // The new list holds the same HtmlLink objects; only clearing or adding to the copy's list
        // leaves this definition's list untouched.
        AdNetwork copy = new AdNetwork(name, link, type, isAdNetwork);
        copy.hasPartnerList = hasPartnerList;
        copy.partnerListUrl = partnerListUrl;
        copy.subServices.addAll(subServices);
        return copy;
    }

    /**
     * The network as one line of html: the linked name and its kind of use, then the link to the
     * partner list (withPartnersLink) and the sub-services in brackets (withSubServices).
     */
    public String format(Context context, String partnersText, boolean withPartnersLink, boolean withSubServices) {
        StringBuilder html = new StringBuilder(new HtmlLink(name, link).toHtml());
        html.append(" (").append(type).append(")");
        // The partner link is added only when it is asked for, flagged and has a url. For type T
        // the line so far reads as the linked name, then " (T)".
        if (withPartnersLink && hasPartnerList && partnerListUrl != null) {
            html.append(" - ").append(new HtmlLink(partnersText, partnerListUrl).toHtml());
        }
        // The sub-services follow in one bracket, joined by commas: two of them give " (a, b)".
        if (withSubServices && !subServices.isEmpty()) {
            html.append(" (");
            for (int i = 0; i < subServices.size(); i++) {
                if (i > 0) {
                    html.append(", ");
                }
                html.append(subServices.get(i).toHtml());
            }
            html.append(")");
        }
        return html.toString();
    }

    public static final Parcelable.Creator<AdNetwork> CREATOR = new Parcelable.Creator<AdNetwork>() {
        @Override
        public AdNetwork createFromParcel(final Parcel in) {
            return new AdNetwork(in);
        }

        @Override
        public AdNetwork[] newArray(final int size) {
            return new AdNetwork[size];
        }
    };

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public AdNetwork(final Parcel in) {
        // Must read in exactly the order writeToParcel writes. A new field goes at the same place
        // in both, or every later field reads wrong.
        this.name = in.readString();
        this.link = in.readString();
        this.type = in.readString();
        // Each boolean is one byte: 1 is true, any other byte reads as false.
        this.isAdNetwork = in.readByte() == 1;
        this.hasPartnerList = in.readByte() == 1;
        this.partnerListUrl = in.readString();
        // Fills the list made by the field initialiser, which runs before this constructor body.
        in.readTypedList(this.subServices, HtmlLink.CREATOR);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.name);
        dest.writeString(this.link);
        dest.writeString(this.type);
        dest.writeByte((byte) (this.isAdNetwork ? 1 : 0));
        dest.writeByte((byte) (this.hasPartnerList ? 1 : 0));
        dest.writeString(this.partnerListUrl);
        dest.writeTypedList(this.subServices);
    }
}
