// Stand-in for the stated-fragment-support-v4 library (com.inthecheesefactory.thecheeselibrary), which no
// registry serves.
package com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app;

import android.support.v4.app.Fragment;

/** A support Fragment base class; its subclasses here use none of its own state hooks. */
public class StatedFragment extends Fragment {
}
