/*
 * Supplies one ImageView per DemoItem to the grid, reusing a recycled ImageView when one is passed
 * in and changing only its drawable.
 */
package com.group.nerva.Mattajir.AsymmetricGrid;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * The grid's item adapter: each tile is an ImageView showing its item's drawable. The
 * AsymmetricGridViewAdapter around it sizes the tiles.
 */
public class DefaultListAdapter extends ArrayAdapter<DemoItem> implements DemoAdapter {

    public DefaultListAdapter(Context context, List<DemoItem> items) {
        // Layout resource 0 is never inflated, because getView below builds its own views instead
        // of using ArrayAdapter's.
        super(context, 0, items);
    }

    public DefaultListAdapter(Context context) {
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // A new view gets its scale settings once; a recycled one keeps them, so only the image
        // changes per position.
        if (convertView == null) {
            imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setAdjustViewBounds(true);
        } else {
            imageView = (ImageView) convertView;
        }

        DemoItem item = getItem(position);
        imageView.setImageResource(item.getDrawable());

        return imageView;
    }
}
