package app.ads3;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable pair of display text and target URL.
 */
public final class HtmlLink implements Parcelable {
    /**
     * The text of the link to be displayed in html.
     */
    public final String text;

    /**
     * The url of the link to be opened on click.
     */
    public final String url;

    public HtmlLink(final String text, final String url) {
        this.text = text;
        this.url = url;
    }

    /**
     * Returns the html representation.
     */
    public String toHtml() {
        // Both values are concatenated as given. A null field appears as the literal text "null".
        return "<a href=\"" + this.url + "\">" + this.text + "</a>";
    }


    public static final Parcelable.Creator<HtmlLink> CREATOR = new Parcelable.Creator<HtmlLink>() {
        @Override
        public HtmlLink createFromParcel(final Parcel in) {
            return new HtmlLink(in);
        }

        @Override
        public HtmlLink[] newArray(final int size) {
            return new HtmlLink[size];
        }
    };

    /**
     * Reads text before url, the same order writeToParcel writes them.
     */
    public HtmlLink(final Parcel in) {
        this.text = in.readString();
        this.url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.text);
        dest.writeString(this.url);
    }
}
