package com.group.nerva.Mattajir.NGPlaystore;

import java.util.ArrayList;

/**
 * One section of the home screen: a header and its cards. The list stays null until it is set,
 * and RecyclerViewDataAdapter hides a section whose list is null.
 */
public class SectionDataModel {

    private String headerTitle;
    private ArrayList<SingleItemModel> allItemsInSection;

    public SectionDataModel() {
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public ArrayList<SingleItemModel> getAllItemsInSection() {
        return allItemsInSection;
    }

    public void setAllItemsInSection(ArrayList<SingleItemModel> allItemsInSection) {
        this.allItemsInSection = allItemsInSection;
    }
}
