/*
 * Fills tab pager slots that have no real page. newInstance stores the position in the arguments,
 * onCreate reads it back, and the view shows it as "CARD " plus the number, e.g. "CARD 3" for
 * position 3.
 */
package com.group.nerva.Mattajir;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Filler page of the tab pagers: a plain card that shows its page number.
 */
public class SuperAwesomeCardFragment extends Fragment {

    private static final String ARG_POSITION = "position";

    private int position;

    public static SuperAwesomeCardFragment newInstance(int position) {
        SuperAwesomeCardFragment f = new SuperAwesomeCardFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read from the arguments rather than a field set in newInstance, so a fragment the system
        // recreates shows the same number.
        position = getArguments().getInt(ARG_POSITION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_card, container, false);
        TextView textView = rootView.findViewById(R.id.cardText);
        textView.setText("CARD " + position);
        return rootView;
    }
}
