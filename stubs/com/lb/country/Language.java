// Stands in for com.lb.country.Language (maker's library, not served): a language by its ISO code, with the
// name shown for it in the current locale.
package com.lb.country;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

public class Language implements Parcelable {
    private final String code;

    public Language(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getDisplayName() {
        Locale locale = Locale.getDefault();
        String name = Locale.forLanguageTag(code).getDisplayName(locale);
        return name.isEmpty() ? code : name.substring(0, 1).toUpperCase(locale) + name.substring(1);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Language && code.equals(((Language) o).code);
    }

    @Override
    public int hashCode() {
        return code.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
    }

    public static final Creator<Language> CREATOR = new Creator<Language>() {
        @Override
        public Language createFromParcel(Parcel source) {
            return new Language(source.readString());
        }

        @Override
        public Language[] newArray(int size) {
            return new Language[size];
        }
    };
}
