/*
 * Draws a count badge onto one layer of a LayerDrawable icon. setBadgeCount reuses the
 * BadgeDrawable already in the ic_badge layer when there is one, sets its count and puts it back
 * into the icon. BadgeDrawable paints a filled circle with the count text centred in it, and skips
 * drawing for negative counts as well.
 */
package com.tortazo.incirkle.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.tortazo.incirkle.R;

public class Utils2 {

    // Shows count on the badge layer (R.id.ic_badge) of the layer-list icon.
    public static void setBadgeCount(Context context, LayerDrawable icon, int count) {
        BadgeDrawable badge;
        Drawable reuse = icon.findDrawableByLayerId(R.id.ic_badge);
        if (reuse instanceof BadgeDrawable) {
            badge = (BadgeDrawable) reuse;
        } else {
            badge = new BadgeDrawable(context);
        }
        badge.setCount(count);
        // mutate gives the icon its own drawable state, so the changed layer does not show in
        // other drawables loaded from the same resource.
        icon.mutate();
        icon.setDrawableByLayerId(R.id.ic_badge, badge);
        icon.invalidateSelf();
    }

    // Draws the count in a red circle at the top right; nothing when the count is 0.
    public static class BadgeDrawable extends Drawable {

        private Paint mBadgePaint;
        private Paint mTextPaint;
        private Rect mTxtRect = new Rect();
        private String mCount = "";
        private boolean mWillDraw = false;

        public BadgeDrawable(Context context) {
            // Twelve scaled pixels, so the text follows the user's font scale.
            float textSize = 12 * context.getResources().getDisplayMetrics().scaledDensity;

            mBadgePaint = new Paint();
            mBadgePaint.setColor(Color.RED);
            mBadgePaint.setAntiAlias(true);
            mBadgePaint.setStyle(Paint.Style.FILL);

            mTextPaint = new Paint();
            mTextPaint.setColor(Color.WHITE);
            mTextPaint.setAntiAlias(true);
            mTextPaint.setTextSize(textSize);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
        }

        public void setCount(int count) {
            mCount = Integer.toString(count);
            // Negative counts are hidden too, while mCount still keeps their text.
            mWillDraw = count > 0;
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            if (!mWillDraw) {
                return;
            }
            Rect bounds = getBounds();
            float width = bounds.right - bounds.left;
            float height = bounds.bottom - bounds.top;

            // A quarter of the larger side. Example: bounds of 48 by 48 give a radius of 12, with
            // the centre 12 left of the right edge and 12 below the top.
            float radius = ((Math.max(width, height) / 2)) / 2;
            float centerX = bounds.right - radius;
            float centerY = bounds.top + radius;

            canvas.drawCircle(centerX, centerY, radius, mBadgePaint);

            mTextPaint.getTextBounds(mCount, 0, mCount.length(), mTxtRect);
            // Moving the baseline down by half the text height puts the glyphs roughly centred on
            // the circle's centre.
            float textHeight = mTxtRect.bottom - mTxtRect.top;
            canvas.drawText(mCount, centerX, centerY + (textHeight / 2f), mTextPaint);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
