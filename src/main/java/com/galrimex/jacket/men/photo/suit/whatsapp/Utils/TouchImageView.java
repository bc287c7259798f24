/*
 * Shows an image whose drawable is fitted and centred when the view is measured, then panned with
 * one finger and pinch-zoomed between minScale and maxScale times that fitted size. All changes go
 * through drawMatrix, applied with the MATRIX scale type. After each drag or scale, fixTrans pulls
 * the translation back so the image covers the view, or stays inside it when smaller. contentWidth
 * and contentHeight, the fitted size at zoom 1, are set in onMeasure and used by every bound
 * check, so the bounds hold only after a measure with a drawable present. The touch listener feeds
 * the scale detector first, so a pinch switches touchMode before a move is treated as a drag.
 */
package com.galrimex.jacket.men.photo.suit.whatsapp.Utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public class TouchImageView extends AppCompatImageView {
    public Context context;

    // We can be in one of these 3 states: 0 none, 1 drag, 2 zoom
    public int touchMode = 0;

    // Remember some things for zooming
    public PointF lastTouch = new PointF();
    /**
     * Press point of the gesture, compared on release to tell a tap from a drag.
     */
    public PointF startTouch = new PointF();
    /**
     * Single transform for the drawable; every scale and translate is applied here, then pushed
     * with setImageMatrix.
     */
    public Matrix drawMatrix;

    public ScaleGestureDetector scaleDetector;
    /**
     * Nine-element buffer reused by fixTrans to read the matrix translation.
     */
    public float[] matrixValues;

    /**
     * Zoom relative to the fitted size, kept in step with the scales applied to drawMatrix;
     * onMeasure refits only while it is exactly 1.
     */
    public float currentZoom = 1f;
    /**
     * Last measured size, so onMeasure refits only when the size changes.
     */
    public int prevHeight;
    public int prevWidth;
    public float minScale = 1f;
    public float maxScale = 3f;
    /**
     * Width of the fitted image at zoom 1; the on-screen width is contentWidth times currentZoom.
     */
    public float contentWidth;
    public float contentHeight;

    public int viewWidth;
    public int viewHeight;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet set) {
        super(context, set);
        init(context);
    }

    /*Keep the current translation within the view bounds*/
    public void fixTrans() {
        drawMatrix.getValues(matrixValues);
        float transX = matrixValues[Matrix.MTRANS_X];
        float transY = matrixValues[Matrix.MTRANS_Y];

        float finalDx = getFixTrans(transX, viewWidth, contentWidth * currentZoom);
        float finalDy = getFixTrans(transY, viewHeight, contentHeight * currentZoom);

        if (finalDx != 0 || finalDy != 0) {
            drawMatrix.postTranslate(finalDx, finalDy);
        }
    }

    /**
     * Returns the shift that brings trans into the allowed range, or 0 inside it. Example: view
     * 1000 and content 1500 allow -500 to 0, so trans 100 returns -100 and trans -600 returns 100;
     * content 800 allows 0 to 200, so trans 250 returns -50.
     */
    public float getFixTrans(float trans, float viewSize, float contentSize) {
        float minTrans;
        float maxTrans;

        if (contentSize <= viewSize) {
            minTrans = 0;
            maxTrans = viewSize - contentSize;
        } else {
            minTrans = viewSize - contentSize;
            maxTrans = 0;
        }

        if (trans < minTrans) {
            return -trans + minTrans;
        }

        if (trans > maxTrans) {
            return -trans + maxTrans;
        }

        return 0;
    }
    /**
     * Calculate the dragged translation
     */

    public float getFixDragTrans(float delta, float viewSize, float contentSize) {
        // An axis where the zoomed image fits in the view takes no drag at all, so a small image
        // cannot be moved along it.
        if (contentSize <= viewSize) {
            return 0;
        }

        return delta;
    }

    /**
     * Both constructors call this, so every instance has its detector, matrix and listener before
     * any touch.
     */
    public final void init(final Context context) {
        setClickable(true);
        this.context = context;
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        drawMatrix = new Matrix();
        matrixValues = new float[9];
        setImageMatrix(drawMatrix);
        // The MATRIX scale type is needed for the image matrix to take effect.
        setScaleType(ImageView.ScaleType.MATRIX);

        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Feeding the detector before the switch lets onScaleBegin set touchMode to 2, so
                // moves during a pinch skip the drag branch.
                scaleDetector.onTouchEvent(event);
                PointF currentTouch = new PointF(event.getX(), event.getY());
                int dx;
                int dy;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouch.set(currentTouch);
                        startTouch.set(lastTouch);
                        touchMode = 1;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == 1) {
                            // The delta is taken from the last move, not the press point, so each
                            // move adds only its own step.
                            float deltaX = currentTouch.x - lastTouch.x;
                            float deltaY = currentTouch.y - lastTouch.y;
                            float finalXTrans = getFixDragTrans(deltaX, viewWidth, contentWidth * currentZoom);
                            float finalYTrans = getFixDragTrans(deltaY, viewHeight, contentHeight * currentZoom);
                            drawMatrix.postTranslate(finalXTrans, finalYTrans);
                            fixTrans();
                            lastTouch.set(currentTouch.x, currentTouch.y);
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        touchMode = 0;
                        dx = (int) Math.abs(currentTouch.x - startTouch.x);
                        dy = (int) Math.abs(currentTouch.y - startTouch.y);
                        // A release close to the press point counts as a click
                        if (dx < 3 && dy < 3)
                            performClick();
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        // Lifting one finger of a pinch ends both modes; dragging resumes only
                        // with a new ACTION_DOWN.
                        touchMode = 0;
                        break;
                }

                setImageMatrix(drawMatrix);
                invalidate();
                // Returning true consumes every event, so the view keeps receiving the rest of
                // each gesture.
                return true;
            }
        });
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        //
        // Fits the image to the view when it is measured
        //
        if ((prevWidth != viewWidth || prevHeight != viewHeight) && viewWidth != 0 && viewHeight != 0) {

            // The size is recorded before the drawable check, so with no drawable a later measure
            // at the same size does not try the fit again.
            prevHeight = viewHeight;
            prevWidth = viewWidth;

            // A zoomed image keeps its matrix on resize; only fixTrans re-clamps it to the new
            // bounds.
            if (currentZoom == 1) {
                Drawable drawable = getDrawable();
                if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {
                    return;     // nothing to do
                }
                int bmWidth = drawable.getIntrinsicWidth();
                int bmHeight = drawable.getIntrinsicHeight();
                Log.e("bmSize", "bmWidth: " + bmWidth + " bmHeight : " + bmHeight);

                float scaleX = (float) viewWidth / (float) bmWidth;
                float scaleY = (float) viewHeight / (float) bmHeight;
                // The smaller ratio fits the whole image. Example: view 1080 by 1920 and image
                // 2000 by 1000 give 0.54 and 1.92, so scale 0.54, image 1080 by 540, centred with
                // 690 spare above and below, contentWidth 1080 and contentHeight 540.
                float scale = Math.min(scaleX, scaleY);
                drawMatrix.setScale(scale, scale);

                float redundantYSpace = (float) viewHeight - (scale * (float) bmHeight);
                float redundantXSpace = (float) viewWidth - (scale * (float) bmWidth);
                redundantYSpace /= 2;
                redundantXSpace /= 2;

                drawMatrix.postTranslate(redundantXSpace, redundantYSpace);

                contentWidth = viewWidth - (2 * redundantXSpace);
                contentHeight = viewHeight - (2 * redundantYSpace);
                setImageMatrix(drawMatrix);
            }
            fixTrans();
        }
    }

    // Scale image when the pinch zooming happens
    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Marks a pinch so the touch listener stops treating moves as drags.
            touchMode = 2;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();
            float prevZoomFactor = currentZoom;
            // Example: zoom 2.5 times a factor of 1.4 gives 3.5. That is clamped to 3, and the
            // applied factor becomes 3 / 2.5 = 1.2. The clamp at minScale adjusts it the same way.
            currentZoom *= scaleFactor;

            // Don't let the object get too small or large.
            if (currentZoom > maxScale) {  //max
                currentZoom = maxScale;
                scaleFactor = maxScale / prevZoomFactor;
                // At the upper limit the scale pivots on the view centre.
                drawMatrix.postScale(scaleFactor, scaleFactor, viewWidth / 2, viewHeight / 2);

            } else {
                if (currentZoom < minScale) {
                    currentZoom = minScale;
                    scaleFactor = minScale / prevZoomFactor;
                }
                // Scales about the view centre when the zoomed image is wider than the view or its
                // height still fits; otherwise about the pinch focus, and fixTrans then clamps the
                // result.
                if (contentWidth * currentZoom > viewWidth || contentHeight * currentZoom <= viewHeight) {
                    drawMatrix.postScale(scaleFactor, scaleFactor, viewWidth / 2, viewHeight / 2);
                } else {
                    drawMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
                }
            }

            fixTrans();
            return true;
        }
    }
}
