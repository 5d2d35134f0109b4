/*
 * Lays an ImageView under a square crop frame centred in the view, lets the user drag and
 * pinch-zoom the image, and in clip renders the frame's contents to a new bitmap. setBitmap and
 * onSizeChanged both call resetMatrix to fit the image to the frame. Every gesture then ends in
 * applyMatrix, which shifts the image so the frame stays covered. mMatrix also serves as the lock
 * that lets clip copy the matrix and frame from another thread.
 */
package com.example.xy.mrzx.Tool.ImageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 头像裁剪布局：图片可拖动、双指缩放，上面画一个正方形框，clip()返回框内的图
 */
public class ClipImageLayout extends FrameLayout {

    /**
     * Largest zoom as a multiple of mMinScale: with mMinScale 0.5 the scale can grow to 2.0.
     */
    private static final float MAX_ZOOM = 4f;

    private final ImageView mImageView;
    private final Matrix mMatrix = new Matrix();
    /**
     * Stays empty until the first onSizeChanged; while it is empty, touch and drawing do nothing.
     */
    private final RectF mFrame = new RectF();
    private final Paint mShadePaint = new Paint();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector mScaleDetector;
    private final int mPadding;
    private Bitmap mBitmap;
    private float mMinScale;
    private float mLastX, mLastY;
    /**
     * Counts the fingers behind the last centroid. When the count changes, the centroid jumps, so
     * that event only records the position and does not pan.
     */
    private int mLastPointerCount;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mPadding = (int) (20 * density);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mShadePaint.setColor(0xAA000000);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2 * density);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = currentScale();
                float factor = detector.getScaleFactor();
                // Clamp the new scale to the range from mMinScale to mMinScale*4. For example,
                // with mMinScale 0.5, current scale 1.8 and factor 1.5, the result is 2.7, which
                // is clamped to 2.0.
                float target = Math.max(mMinScale, Math.min(mMinScale * MAX_ZOOM, scale * factor));
                synchronized (mMatrix) {
                    // Scaling by the ratio around the pinch focus keeps the point under the
                    // fingers in place.
                    mMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                }
                applyMatrix();
                return true;
            }
        });
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mImageView.setImageBitmap(bitmap);
        // resetMatrix returns early while the frame is empty, so a bitmap set before layout is
        // fitted later by onSizeChanged.
        resetMatrix();
    }

    /** 返回框内的正方形图片，边长为框的像素大小；可在子线程调用 */
    public Bitmap clip() {
        Matrix matrix;
        RectF frame;
        synchronized (mMatrix) {
            matrix = new Matrix(mMatrix);
            frame = new RectF(mFrame);
        }
        // The output side equals the frame width in view pixels, and is at least 1 so createBitmap
        // never gets 0.
        int side = Math.max(1, Math.round(frame.width()));
        Bitmap out = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        if (mBitmap != null) {
            Canvas canvas = new Canvas(out);
            canvas.translate(-frame.left, -frame.top);
            canvas.drawBitmap(mBitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        return out;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The frame side is the shorter view side minus both margins. A 1080x1920 view with 60px
        // padding gives side 960, placed at (60,480)-(1020,1440). If the view is smaller than
        // twice the padding, the side is negative and the frame reads as empty.
        float side = Math.min(w, h) - 2 * mPadding;
        synchronized (mMatrix) {
            mFrame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
        }
        resetMatrix();
    }

    private void resetMatrix() {
        if (mBitmap == null || mFrame.isEmpty()) {
            return;
        }
        int bw = mBitmap.getWidth();
        int bh = mBitmap.getHeight();
        // Take the larger ratio so that both sides cover the frame: a 2000x1000 bitmap in a 960
        // frame gives max(0.48, 0.96) = 0.96.
        mMinScale = Math.max(mFrame.width() / bw, mFrame.height() / bh);
        synchronized (mMatrix) {
            mMatrix.setScale(mMinScale, mMinScale);
            mMatrix.postTranslate(mFrame.centerX() - bw * mMinScale / 2, mFrame.centerY() - bh * mMinScale / 2);
        }
        mImageView.setImageMatrix(mMatrix);
    }

    private float currentScale() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** 保证框始终被图片盖满 */
    private void applyMatrix() {
        synchronized (mMatrix) {
            RectF r = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            mMatrix.mapRect(r);
            float dx = 0, dy = 0;
            // Shift back just enough to close a gap. If the image's left edge is at 100 and the
            // frame's is at 60, dx is -40. The image is never smaller than the frame, so only one
            // side per axis can leave a gap.
            if (r.left > mFrame.left) dx = mFrame.left - r.left;
            else if (r.right < mFrame.right) dx = mFrame.right - r.right;
            if (r.top > mFrame.top) dy = mFrame.top - r.top;
            else if (r.bottom < mFrame.bottom) dy = mFrame.bottom - r.bottom;
            mMatrix.postTranslate(dx, dy);
        }
        mImageView.setImageMatrix(mMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null || mFrame.isEmpty()) {
            return false;
        }
        mScaleDetector.onTouchEvent(event);
        int count = event.getPointerCount();
        // On ACTION_POINTER_UP the lifting finger is still in the event, so it is left out of the
        // centroid.
        int skip = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float x = 0, y = 0;
        int used = 0;
        for (int i = 0; i < count; i++) {
            if (i != skip) {
                x += event.getX(i);
                y += event.getY(i);
                used++;
            }
        }
        // used is at least 1 here, because a POINTER_UP event always leaves another finger down.
        x /= used;
        y /= used;
        // When the finger count changes or a gesture starts, only the new centroid is recorded;
        // moving by that jump would make the image leap.
        if (used != mLastPointerCount || event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mLastPointerCount = used;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            synchronized (mMatrix) {
                mMatrix.postTranslate(x - mLastX, y - mLastY);
            }
            applyMatrix();
        }
        mLastX = x;
        mLastY = y;
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            mLastPointerCount = 0;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mFrame.isEmpty()) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        // Shade four strips: full-width strips above and below the frame, then left and right
        // strips between them, so no area is darkened twice.
        canvas.drawRect(0, 0, w, mFrame.top, mShadePaint);
        canvas.drawRect(0, mFrame.bottom, w, h, mShadePaint);
        canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mShadePaint);
        canvas.drawRect(mFrame.right, mFrame.top, w, mFrame.bottom, mShadePaint);
        canvas.drawRect(mFrame, mBorderPaint);
    }
}
