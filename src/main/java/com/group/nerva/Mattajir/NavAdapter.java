/*
 * Backs the drawer's ExpandableListView from two structures. The groups are the header list, in
 * order. The children of group g are the map's list stored under header g's text. getChild and
 * getChildrenCount both look the map up by that text, so every header needs a map entry, or the
 * call throws NullPointerException. Row views are inflated only when the list passes none back for
 * reuse, and only their text is reset.
 */
package com.group.nerva.Mattajir;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * The drawer's expandable list: one group per header, and under it the labels stored for that
 * header in the map.
 */
public class NavAdapter extends BaseExpandableListAdapter {

    /**
     * Used only to get a LayoutInflater for new group and child rows.
     */
    private Context _context;
    private List<String> _listDataHeader; // header titles
    // child data in format of header title, child title
    private HashMap<String, List<String>> _listDataChild;

    public NavAdapter(Context context, List<String> listDataHeader,
                      HashMap<String, List<String>> listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Two lookups: the header text at groupPosition, then that header's child list in the map.
        // For example, group 1 with header H gives map.get(H).get(childPosititon).
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are unique only within their group; hasStableIds returns false, so the list
        // does not keep them across data changes.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final String childText = (String) getChild(groupPosition, childPosition);

        // A non-null convertView is a nav_list_item row passed back for reuse. A new row is
        // inflated with attachToRoot false, so the list adds it itself.
        if (convertView == null) {
            LayoutInflater infalInflater = LayoutInflater.from(this._context);
            convertView = infalInflater.inflate(R.layout.nav_list_item, parent, false);
        }

        TextView txtListChild = convertView.findViewById(R.id.lblListItem);
        // Set on new and reused rows alike, so a recycled row never keeps its previous label.
        txtListChild.setText(childText);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Same lookup as getChild; a header mapped to an empty list gives a group with no
        // children.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are positions too, so they shift whenever the header list changes.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = LayoutInflater.from(this._context);
            convertView = infalInflater.inflate(R.layout.nav_list_group, parent, false);
        }

        TextView lblListHeader = convertView.findViewById(R.id.lblListHeader);
        lblListHeader.setText(headerTitle);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // False because the ids are positions, which change when the lists change.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child can be selected, so clicks on any child reach the list's child click
        // listener.
        return true;
    }
}
