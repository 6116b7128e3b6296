/*
 * Holds one equalizer effect: an id, display name, sort order, type, preset flag and ten band
 * values, and can be copied or sent through an Android Parcel. Band values live in one array that
 * the setters write into in place. Bands 10 and above are dropped on write and read back as 0. An
 * id of 1 marks the user-defined effect, whose name is replaced by a localized string whenever an
 * application context is available. Equality and hashing use only id, type and preset.
 */
package com.prisario.mediaplayer.equalizer;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import media.video.hdplayer.videoplayer.R;

import util.AppHolder;

/**
 * 音效
 */
public class Effect implements Parcelable {
    // 音效ID
    private int id;
    // 音效名称
    private String name;
    // 音效排序
    private int sort;
    // 频率
    private final int[] bandValues;
    // 音效类型
    private int type;
    // 是否预设音效
    private boolean preset;

    /**
     * Allocates ten zeroed band slots; the setters write into this array and never replace it.
     */
    public Effect() {
        bandValues = new int[10];
    }

    /**
     * 自定义音效
     */
    public static Effect createCustom(int type) {
        // Starts from the no-arg constructor, so id, sort and every band are 0 and preset is
        // false; only name and type are set.
        Effect effect = new Effect();
        effect.setName("Custom");
        effect.setType(type);
        return effect;
    }

    /**
     * copyFrom writes the bands into the new object's own array, so the copy does not share the
     * source array.
     */
    public Effect copy() {
        Effect copy = new Effect();
        copy.copyFrom(this);
        return copy;
    }

    public int getBandValue(int band) {
        // Bands 10 and above read as 0 instead of failing; for example getBandValue(12) returns 0.
        if (band < 10) {
            return bandValues[band];
        }
        return 0;
    }

    /**
     * Returns the live array, so a caller writing into it changes this effect directly.
     */
    public int[] getBandValues() {
        return bandValues;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        // For the user-defined effect the stored name is skipped whenever a context exists; with a
        // null context the stored name is returned.
        if (isUserDefined()) {
            Context context = AppHolder.getInstance().getContext();
            if (context != null) {
                return context.getString(R.string.equalizer_effect_user_defined);
            }
        }
        return name;
    }

    public int getSort() {
        return sort;
    }

    public int getType() {
        return type;
    }

    /**
     * Only id 1 counts as user defined; an effect from createCustom has id 0 until setId is
     * called.
     */
    public boolean isUserDefined() {
        return id == 1;
    }

    public boolean isPreset() {
        return preset;
    }

    public void setBandValue(int band, int value) {
        // Indices at or beyond the array length are ignored.
        if (band < bandValues.length) {
            bandValues[band] = value;
        }
    }

    /**
     * Copies through setBandValue element by element. A 12-value input sets bands 0 to 9 and drops
     * 10 and 11, while a 4-value input leaves bands 4 to 9 unchanged.
     */
    public void setBandValues(int[] values) {
        for (int i = 0; i < values.length; i++) {
            setBandValue(i, values[i]);
        }
    }

    public void copyFrom(Effect source) {
        setId(source.getId());
        // Goes through getName, so copying a user-defined effect stores the localized display name
        // rather than the raw name field.
        setName(source.getName());
        setSort(source.getSort());
        setBandValues(source.getBandValues());
        setPreset(source.isPreset());
        setType(source.getType());
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPreset(boolean preset) {
        this.preset = preset;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setType(int type) {
        this.type = type;
    }

    protected Effect(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them; changing one side
        // without the other misreads every later field.
        this.id = in.readInt();
        this.name = in.readString();
        this.sort = in.readInt();
        // The band array takes whatever length was written, not the ten slots the no-arg
        // constructor allocates.
        this.bandValues = in.createIntArray();
        this.type = in.readInt();
        // The preset flag travels as one byte, and any nonzero value reads as true.
        this.preset = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Effect effect = (Effect) o;
        // Name, sort and bands are not compared, so two effects with the same id, type and preset
        // flag are equal even if their bands differ.
        if (id != effect.id) return false;
        if (type != effect.type) return false;
        return preset == effect.preset;
    }

    @Override
    public int hashCode() {
        // Mixes the same three fields as equals with multiplier 31; for id 2, type 3 and preset
        // true: (2*31+3)*31+1 = 2016.
        int result = id;
        result = 31 * result + type;
        result = 31 * result + (preset ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Effect{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", sort=" + sort +
                ", bandValues=" + Arrays.toString(bandValues) +
                ", type=" + type +
                ", preset=" + preset +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.sort);
        dest.writeIntArray(this.bandValues);
        dest.writeInt(this.type);
        dest.writeByte((byte) (this.preset ? 1 : 0));
    }


    /**
     * Lets Android rebuild Effect objects and arrays from a Parcel through the protected
     * constructor.
     */
    public static final Parcelable.Creator<Effect> CREATOR = new Parcelable.Creator<Effect>() {
        @Override
        public Effect createFromParcel(Parcel source) {
            return new Effect(source);
        }

        @Override
        public Effect[] newArray(int size) {
            return new Effect[size];
        }
    };
}
