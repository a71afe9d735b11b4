// Stand-in for the BubbleLayout library (com.daasuu.bl), which no registry serves.
package com.daasuu.bl;

/** The side of a BubbleLayout its arrow sticks out of. */
public enum ArrowDirection {
    LEFT, RIGHT, TOP, BOTTOM
}
