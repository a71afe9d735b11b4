/*
 * Holds a tile's column span, row span and drawable resource id for the asymmetric grid, and
 * flattens them to a Parcel as three ints so the items can be saved and restored.
 */
package com.group.nerva.Mattajir.AsymmetricGrid;

import android.os.Parcel;
import android.os.Parcelable;

import com.felipecsl.asymmetricgridview.library.model.AsymmetricItem;

/**
 * One tile of the asymmetric grid: its column and row spans and the drawable it shows.
 */
public class DemoItem implements AsymmetricItem {

    private int columnSpan;
    private int rowSpan;
    private int drawable;

    public DemoItem(int columnSpan, int rowSpan, int drawable) {
        this.columnSpan = columnSpan;
        this.rowSpan = rowSpan;
        this.drawable = drawable;
    }

    /**
     * Reads the three ints in the order writeToParcel writes them (column span, row span,
     * drawable); changing one order without the other swaps the fields.
     */
    public DemoItem(Parcel in) {
        columnSpan = in.readInt();
        rowSpan = in.readInt();
        drawable = in.readInt();
    }

    @Override
    public int getColumnSpan() {
        return columnSpan;
    }

    @Override
    public int getRowSpan() {
        return rowSpan;
    }

    public int getDrawable() {
        return drawable;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds only ints and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(columnSpan);
        dest.writeInt(rowSpan);
        dest.writeInt(drawable);
    }

    /* Parcelable interface implementation */
    public static final Parcelable.Creator<DemoItem> CREATOR = new Parcelable.Creator<DemoItem>() {
        // Parcelable uses this to rebuild items, and it calls the Parcel constructor above.
        @Override
        public DemoItem createFromParcel(Parcel in) {
            return new DemoItem(in);
        }

        @Override
        public DemoItem[] newArray(int size) {
            return new DemoItem[size];
        }
    };
}
