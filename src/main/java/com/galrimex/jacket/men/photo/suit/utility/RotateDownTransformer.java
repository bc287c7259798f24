/*
 * Page transformer that tilts each page about its bottom centre as it scrolls, the angle growing
 * linearly with the page's offset.
 */
package com.galrimex.jacket.men.photo.suit.utility;

import android.view.View;

public class RotateDownTransformer extends BaseTransformer {

    private static final float ROT_MOD = -15f;

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }

    @Override
    protected void onTransform(View view, float position) {
        final float width = view.getWidth();
        final float height = view.getHeight();

        view.setPivotX(0.5f * width);
        view.setPivotY(height);
        // The two factors give 18.75 degrees per page of offset: at position -1 the page turns
        // -18.75 degrees, at 0 it stands upright.
        view.setRotation(ROT_MOD * position * -1.25f);
    }

}
