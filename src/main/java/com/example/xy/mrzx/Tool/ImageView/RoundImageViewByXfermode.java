/*
 * ImageView that draws its picture center-cropped and then erases everything outside a circle
 * inscribed in the view.
 */
package com.example.xy.mrzx.Tool.ImageView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形ImageView：图片画在离屏层上，再用Xfermode擦去圆外部分
 */
public class RoundImageViewByXfermode extends ImageView {

    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mOutside = new Path();

    public RoundImageViewByXfermode(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // The inverse fill makes the path cover the area outside the circle, which the DST_OUT
        // paint then clears.
        mOutside.setFillType(Path.FillType.INVERSE_WINDING);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mOutside.reset();
        // The diameter is the shorter side: a 200x120 view gives radius 60, centred at (100,60).
        mOutside.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Drawing into an offscreen layer makes DST_OUT clear only the picture's pixels, not
        // whatever lies beneath the view.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.onDraw(canvas);
        canvas.drawPath(mOutside, mMaskPaint);
        canvas.restoreToCount(layer);
    }
}
