// Stand-in for the smarteist autoimageslider library (com.smarteist.autoimageslider), which no registry serves.
package com.smarteist.autoimageslider;

/** Page transitions of a SliderView: CUBEINROTATIONTRANSFORMATION turns pages like the inside faces of a cube. */
public enum SliderAnimations {
    CUBEINROTATIONTRANSFORMATION
}
