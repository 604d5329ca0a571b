package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

/** Stand-in for the Banner library's Transformer: the slide-change animations, by name. */
public final class Transformer {

    public static final Class<? extends ViewPager.PageTransformer> Accordion = AccordionTransformer.class;

    private Transformer() {
    }

    /** Pages fold towards their outer edge as they leave, like an accordion's bellows. */
    public static class AccordionTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View page, float position) {
            page.setPivotX(position < 0 ? 0 : page.getWidth());
            page.setScaleX(Math.max(0, 1 - Math.abs(position)));
        }
    }
}
