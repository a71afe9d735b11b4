// Stand-in for the smarteist autoimageslider library (com.smarteist.autoimageslider), which no registry serves.
package com.smarteist.autoimageslider.IndicatorView.draw.controller;

/** Holds the listener type for taps on a SliderView's dots. */
public class DrawController {

    public interface ClickListener {
        void onIndicatorClicked(int position);
    }
}
