// Stand-in for the smarteist autoimageslider library (com.smarteist.autoimageslider), which no registry serves.
package com.smarteist.autoimageslider.IndicatorView.draw.data;

/** Whether a SliderView's dots run right to left: always (On), never (Off), or as the layout direction says (Auto). */
public enum RtlMode {
    On, Off, Auto
}
