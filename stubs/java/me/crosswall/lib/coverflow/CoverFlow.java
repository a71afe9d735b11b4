// Stand-in for the Android-Coverflow library (me.crosswall.lib.coverflow), which no registry serves.
package me.crosswall.lib.coverflow;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Gives a ViewPager a cover-flow look: sets its page margin and a PageTransformer that shrinks and
 * turns the pages beside the current one.
 */
public class CoverFlow {

    private CoverFlow(Builder builder) {
        builder.viewPager.setPageMargin((int) builder.pagerMargin);
        builder.viewPager.setPageTransformer(false,
                new CoverTransformer(builder.scale, builder.spaceSize, builder.rotationY));
    }

    public static class Builder {

        private ViewPager viewPager;
        private float scale;
        private float pagerMargin;
        private float spaceSize;
        private float rotationY;

        public Builder with(ViewPager viewPager) {
            this.viewPager = viewPager;
            return this;
        }

        /** How much a page one position away shrinks: 0.3 leaves it at 70% of its size. */
        public Builder scale(float scale) {
            this.scale = scale;
            return this;
        }

        /** The pager's page margin in pixels. */
        public Builder pagerMargin(float pagerMargin) {
            this.pagerMargin = pagerMargin;
            return this;
        }

        /** Pixels a page one position away is moved towards the centre. */
        public Builder spaceSize(float spaceSize) {
            this.spaceSize = spaceSize;
            return this;
        }

        /** Degrees a page one position away is turned around its vertical axis. */
        public Builder rotationY(float rotationY) {
            this.rotationY = rotationY;
            return this;
        }

        public CoverFlow build() {
            return new CoverFlow(this);
        }
    }

    private static class CoverTransformer implements ViewPager.PageTransformer {

        private final float scale;
        private final float spaceSize;
        private final float rotationY;

        CoverTransformer(float scale, float spaceSize, float rotationY) {
            this.scale = scale;
            this.spaceSize = spaceSize;
            this.rotationY = rotationY;
        }

        @Override
        public void transformPage(View page, float position) {
            // position is 0 for the current page, -1 and 1 for its neighbours; pages further away
            // are treated as neighbours.
            float offset = Math.max(-1f, Math.min(1f, position));
            float pageScale = 1f - Math.abs(offset) * scale;
            page.setScaleX(pageScale);
            page.setScaleY(pageScale);
            page.setTranslationX(-offset * spaceSize);
            page.setRotationY(-offset * rotationY);
        }
    }
}
