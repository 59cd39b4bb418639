/*
 * Holds one translated text pair (the source text, its translation and the two language codes)
 * plus an optional numeric id, and carries it between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order, so any
 * new field has to be added to both at matching positions.
 */
package com.garnonix.db.datas;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class TranslationEntry implements Parcelable {
    private Long id;
    private String srcText;
    private String translationText;
    private String srcLang;
    private String dstLang;

    /**
     * Reads in exactly the order writeToParcel writes: a presence byte for id, then the four
     * strings. A zero byte restores a null id rather than 0.
     */
    protected TranslationEntry(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        srcText = in.readString();
        translationText = in.readString();
        srcLang = in.readString();
        dstLang = in.readString();
    }

    public TranslationEntry(Long id, String srcText, String translationText, String srcLang, String dstLang) {
        this.id = id;
        this.srcText = srcText;
        this.translationText = translationText;
        this.srcLang = srcLang;
        this.dstLang = dstLang;
    }

    /**
     * Leaves every field null; the parser fills entries through the setters.
     */
    public TranslationEntry() {

    }

    /**
     * Required by Parcelable; the platform uses it to rebuild single entries and arrays of entries
     * from a Parcel.
     */
    public static final Creator<TranslationEntry> CREATOR = new Creator<TranslationEntry>() {
        @Override
        public TranslationEntry createFromParcel(Parcel in) {
            return new TranslationEntry(in);
        }

        @Override
        public TranslationEntry[] newArray(int size) {
            return new TranslationEntry[size];
        }
    };

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSrcText() {
        return srcText;
    }

    public void setSrcText(String srcText) {
        this.srcText = srcText;
    }

    public String getTranslationText() {
        return translationText;
    }

    public void setTranslationText(String translationText) {
        this.translationText = translationText;
    }

    public String getSrcLang() {
        return srcLang;
    }

    public void setSrcLang(String srcLang) {
        this.srcLang = srcLang;
    }

    public String getDstLang() {
        return dstLang;
    }

    public void setDstLang(String dstLang) {
        this.dstLang = dstLang;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // writeLong cannot carry a null Long, so a flag byte (0 absent, 1 present) comes before
        // the value.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(srcText);
        dest.writeString(translationText);
        dest.writeString(srcLang);
        dest.writeString(dstLang);
    }

    /**
     * Meant for logs; the id is left out of the text.
     */
    @NonNull
    @Override
    public String toString() {
        return "[TranslationEntry: srcText="
                + srcText
                + " translationText="
                + translationText
                + " srcLang="
                + srcLang
                + " dstLang="
                + dstLang
                + "]";
    }
}
