/*
 * Carries one international ID between Android components as a Parcelable. writeToParcel writes
 * the single string, and CREATOR reads it back through the constructor, so the field round-trips
 * unchanged. A null id is written as null and read back as null.
 */
package zw.zw.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The member's international ID, handed from a search screen to the result dialog.
 */
public class SearchInternationalIDQuery implements Parcelable {
    private final String internationalId;

    public SearchInternationalIDQuery(String internationalId) {
        this.internationalId = internationalId;
    }

    /**
     * Android finds this public static field by the name CREATOR when it rebuilds the object from
     * a parcel; renaming it breaks unparcelling.
     */
    public static final Creator<SearchInternationalIDQuery> CREATOR = new Creator<SearchInternationalIDQuery>() {
        @Override
        public SearchInternationalIDQuery createFromParcel(Parcel in) {
            return new SearchInternationalIDQuery(in.readString());
        }

        @Override
        public SearchInternationalIDQuery[] newArray(int size) {
            return new SearchInternationalIDQuery[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(internationalId);
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so no content flags are set.
        return 0;
    }

    public String getInternationalId() {
        return internationalId;
    }
}
