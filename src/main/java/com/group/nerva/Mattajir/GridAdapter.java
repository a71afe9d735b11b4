package com.group.nerva.Mattajir;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * A grid of names, each with its drawable above it. Each cell is one TextView built here.
 */
public class GridAdapter extends BaseAdapter {

    private Context mContext;
    private final String[] names;
    private final int[] drawables;

    public GridAdapter(Context context, String[] names, int[] drawables) {
        mContext = context;
        this.names = names;
        this.drawables = drawables;
    }

    /**
     * One cell per drawable; names needs at least as many entries.
     */
    @Override
    public int getCount() {
        return drawables.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell;
        if (convertView == null) {
            cell = new TextView(mContext);
            cell.setGravity(Gravity.CENTER);
        } else {
            cell = (TextView) convertView;
        }
        cell.setText(names[position]);
        cell.setCompoundDrawablesWithIntrinsicBounds(0, drawables[position], 0, 0);
        return cell;
    }
}
