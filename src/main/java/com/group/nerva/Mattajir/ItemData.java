package com.group.nerva.Mattajir;

/**
 * One row of the country spinner: a text and a flag drawable.
 */
public class ItemData {

    String text;
    int imageId;

    public ItemData(String text, int imageId) {
        this.text = text;
        this.imageId = imageId;
    }

    public String getText() {
        return text;
    }

    public int getImageId() {
        return imageId;
    }
}
