package com.galrimex.jacket.men.photo.suit.utility;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A page transformer that hands each page to onTransform. Unless paging is enabled, the page is
 * held in place so that onTransform alone moves it.
 */
public abstract class BaseTransformer implements ViewPager.PageTransformer {

    protected abstract void onTransform(View view, float position);

    protected boolean isPagingEnabled() {
        return false;
    }

    @Override
    public void transformPage(View view, float position) {
        view.setTranslationX(isPagingEnabled() ? 0f : -view.getWidth() * position);
        onTransform(view, position);
    }
}
