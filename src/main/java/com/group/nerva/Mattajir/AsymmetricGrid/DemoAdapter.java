package com.group.nerva.Mattajir.AsymmetricGrid;

import android.widget.ListAdapter;

/**
 * The item adapter that AsymmetricGridViewAdapter wraps; its items are DemoItems.
 */
public interface DemoAdapter extends ListAdapter {
}
