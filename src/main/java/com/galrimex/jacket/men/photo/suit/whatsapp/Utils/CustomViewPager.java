/*
 * The ViewPager the viewers page through; both constructors pass straight to ViewPager, one for
 * code and one for inflation from a layout.
 */
package com.galrimex.jacket.men.photo.suit.whatsapp.Utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The viewers' pager.
 */
public class CustomViewPager extends ViewPager {
    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
