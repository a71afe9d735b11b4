// Stand-in for the smarteist autoimageslider library (com.smarteist.autoimageslider), which no registry serves.
package com.smarteist.autoimageslider;

/** How the selected dot of a SliderView moves to the next page: SLIDE follows the swipe. */
public enum IndicatorAnimations {
    SLIDE
}
