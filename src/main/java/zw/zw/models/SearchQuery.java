/*
 * Carries seven int criteria between Android components as a Parcelable: gender, an age range,
 * nationality, residence country, zwaj type and martial type. writeToParcel writes them in a fixed
 * order, and the Parcel constructor reads them back in that same order through the public
 * constructor, so each value returns to its own field. Every field is final, and there are no
 * setters.
 */
package zw.zw.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The quick-search criteria handed from the search form to the result dialog. Ages are the ids of
 * the form's age list, and -1 means "all" for the lookups.
 */
public class SearchQuery implements Parcelable {
    /**
     * All criteria are ints; nothing here checks that ageFrom is at most ageTo or that any value
     * is in range.
     */
    private final int gender, ageFrom, ageTo, nationality, residenceCountry, zwajType, martialType;

    public SearchQuery(int gender, int ageFrom, int ageTo, int nationality, int residenceCountry, int zwajType, int martialType) {
        this.gender = gender;
        this.ageFrom = ageFrom;
        this.ageTo = ageTo;
        this.nationality = nationality;
        this.residenceCountry = residenceCountry;
        this.zwajType = zwajType;
        this.martialType = martialType;
    }

    protected SearchQuery(Parcel in) {
        // Java evaluates the arguments from left to right, so the reads match the write order: the
        // first int becomes gender and the seventh becomes martialType.
        this(in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt());
    }

    public static final Creator<SearchQuery> CREATOR = new Creator<SearchQuery>() {
        @Override
        public SearchQuery createFromParcel(Parcel in) {
            return new SearchQuery(in);
        }

        @Override
        public SearchQuery[] newArray(int size) {
            return new SearchQuery[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the constructor's reads exactly; if two are swapped, values
        // shift between fields, for example ageFrom would land in gender.
        for (int value : new int[]{gender, ageFrom, ageTo, nationality, residenceCountry, zwajType, martialType}) {
            dest.writeInt(value);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getGender() {
        return gender;
    }

    public int getAgeFrom() {
        return ageFrom;
    }

    public int getAgeTo() {
        return ageTo;
    }

    public int getNationality() {
        return nationality;
    }

    public int getResidenceCountry() {
        return residenceCountry;
    }

    public int getZwajType() {
        return zwajType;
    }

    public int getMartialType() {
        return martialType;
    }
}
