/*
 * Holds one record of searchable text: the source text and its Chinese, pinyin and letter forms,
 * along with descriptive details such as year, actors, area, image and a score. It can travel
 * between components as a Parcel. Parcel writing and reading must keep the same field order and
 * encodings, because the reader finds fields only by position. The all-arguments constructor fills
 * every field at once, and the empty constructor leaves them for the setters. toString prints
 * every field for logs.
 */
package com.melmeria.db.datas;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of TITLE_DATA (see TitleDataDao): a searchable text with its pinyin and letters, the
 * text type it belongs to and the ids of the channel or title it names.
 */
public class TitleData implements Parcelable {
    /**
     * A boxed Long, so null stands for a record that has no id yet.
     */
    private Long id;
    private String srcText;
    private String chsText;
    private String pinYin;
    private String pinYinNoSpace;
    private String letter;
    private String textType;
    private String pid;
    private String cid;
    private String year;
    private String language;
    private String director;
    private String actor;
    private String area;
    private String img;
    private String timestamp;
    private String showName;
    /**
     * Kept as an int; the Parcel carries it with writeInt and readInt.
     */
    private int pinYinNum;
    private int mid;
    /**
     * The name is kept as it stands. It travels through the Parcel as a float.
     */
    private float secore;
    /**
     * Travels through the Parcel as a single byte, 1 for true and 0 for false.
     */
    private boolean isCategory;

    public TitleData() {
    }

    /**
     * Arguments must be given in field order. Strings are stored by reference, and none is checked
     * for null.
     */
    public TitleData(Long id, String srcText, String chsText, String pinYin, String pinYinNoSpace, String letter, String textType, String pid, String cid, String year, String language, String director, String actor, String area, String img, String timestamp, String showName, int pinYinNum, int mid, float secore, boolean isCategory) {
        this.id = id;
        this.srcText = srcText;
        this.chsText = chsText;
        this.pinYin = pinYin;
        this.pinYinNoSpace = pinYinNoSpace;
        this.letter = letter;
        this.textType = textType;
        this.pid = pid;
        this.cid = cid;
        this.year = year;
        this.language = language;
        this.director = director;
        this.actor = actor;
        this.area = area;
        this.img = img;
        this.timestamp = timestamp;
        this.showName = showName;
        this.pinYinNum = pinYinNum;
        this.mid = mid;
        this.secore = secore;
        this.isCategory = isCategory;
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Adding, removing or
     * reordering a field on only one side shifts every later read onto the wrong data.
     */
    protected TitleData(Parcel in) {
        // A marker byte comes before the id. For example, writing a null id puts only the byte 0,
        // so this reads 0 and sets null without reading a long. A marker of 1 means a long
        // follows.
        id = in.readByte() == 0 ? null : in.readLong();
        srcText = in.readString();
        chsText = in.readString();
        pinYin = in.readString();
        pinYinNoSpace = in.readString();
        letter = in.readString();
        textType = in.readString();
        pid = in.readString();
        cid = in.readString();
        year = in.readString();
        language = in.readString();
        director = in.readString();
        actor = in.readString();
        area = in.readString();
        img = in.readString();
        timestamp = in.readString();
        showName = in.readString();
        // The three numbers follow the seventeen strings, in the same int, int, float order that
        // is written below.
        pinYinNum = in.readInt();
        mid = in.readInt();
        secore = in.readFloat();
        // Any byte other than 0 reads as true. The writer only ever writes 0 or 1.
        isCategory = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel cannot hold a null long, so a marker byte tells the reader whether the id
        // follows.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(srcText);
        dest.writeString(chsText);
        dest.writeString(pinYin);
        dest.writeString(pinYinNoSpace);
        dest.writeString(letter);
        dest.writeString(textType);
        dest.writeString(pid);
        dest.writeString(cid);
        dest.writeString(year);
        dest.writeString(language);
        dest.writeString(director);
        dest.writeString(actor);
        dest.writeString(area);
        dest.writeString(img);
        dest.writeString(timestamp);
        dest.writeString(showName);
        dest.writeInt(pinYinNum);
        dest.writeInt(mid);
        dest.writeFloat(secore);
        // The boolean is sent as one byte, which the constructor above turns back into true or
        // false.
        dest.writeByte((byte) (isCategory ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Returns 0: the Parcel carries no file descriptors.
        return 0;
    }

    /**
     * Parcel uses this to rebuild a TitleData, so the field must stay public, static and named
     * CREATOR.
     */
    public static final Creator<TitleData> CREATOR = new Creator<TitleData>() {
        @Override
        public TitleData createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which depends on the write order.
            return new TitleData(in);
        }

        @Override
        public TitleData[] newArray(int size) {
            // Returns an array of nulls of the requested size, for Parcel to fill.
            return new TitleData[size];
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

    public String getChsText() {
        return chsText;
    }

    public void setChsText(String chsText) {
        this.chsText = chsText;
    }

    public String getPinYin() {
        return pinYin;
    }

    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }

    public String getPinYinNoSpace() {
        return pinYinNoSpace;
    }

    public void setPinYinNoSpace(String pinYinNoSpace) {
        this.pinYinNoSpace = pinYinNoSpace;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public String getTextType() {
        return textType;
    }

    public void setTextType(String textType) {
        this.textType = textType;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getActor() {
        return actor;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public int getPinYinNum() {
        return pinYinNum;
    }

    public void setPinYinNum(int pinYinNum) {
        this.pinYinNum = pinYinNum;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public float getSecore() {
        return secore;
    }

    public void setSecore(float secore) {
        this.secore = secore;
    }

    /**
     * The getter is named getIsCategory and the setter setIsCategory, after the field as it
     * stands.
     */
    public boolean getIsCategory() {
        return isCategory;
    }

    public void setIsCategory(boolean isCategory) {
        this.isCategory = isCategory;
    }

    @Override
    public String toString() {
        // Nulls print as "null", and strings are not quoted, so an empty value shows as nothing
        // between the separators.
        return "TitleData{" +
                "id=" + id +
                ", srcText=" + srcText +
                ", chsText=" + chsText +
                ", pinYin=" + pinYin +
                ", pinYinNoSpace=" + pinYinNoSpace +
                ", letter=" + letter +
                ", textType=" + textType +
                ", pid=" + pid +
                ", cid=" + cid +
                ", year=" + year +
                ", language=" + language +
                ", director=" + director +
                ", actor=" + actor +
                ", area=" + area +
                ", img=" + img +
                ", timestamp=" + timestamp +
                ", showName=" + showName +
                ", pinYinNum=" + pinYinNum +
                ", mid=" + mid +
                ", secore=" + secore +
                ", isCategory=" + isCategory +
                '}';
    }
}
