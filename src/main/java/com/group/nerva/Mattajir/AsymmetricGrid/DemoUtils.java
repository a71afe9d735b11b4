package com.group.nerva.Mattajir.AsymmetricGrid;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the grid's tiles. Every tile spans one column and one row, so tile positions match the
 * grid's click positions.
 */
public class DemoUtils {

    public DemoUtils() {
    }

    /**
     * qty tiles, tile i showing drawables[i]; drawables needs at least qty entries.
     */
    public List<DemoItem> moarItems(int qty, int[] drawables) {
        List<DemoItem> items = new ArrayList<>();

        for (int i = 0; i < qty; i++) {
            items.add(new DemoItem(1, 1, drawables[i]));
        }

        return items;
    }
}
