/*
 * Crops the drawable to a square centred on the view and paints it through a bitmap shader as a
 * filled circle whose diameter is the view's shorter side. setIsVip switches an extra stroked ring
 * drawn over that circle's edge. Non-bitmap drawables are rendered into a new bitmap on each draw.
 */
package com.torbeno.android.kkdz.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its image center-cropped into the largest circle that fits the view; a VIP
 * user's avatar gets a gold ring as its mark.
 */
public class CircleImageView extends ImageView {

    /**
     * Opaque colour of the VIP ring.
     */
    private static final int VIP_BORDER_COLOR = 0xFFFFB400;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mVip;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(VIP_BORDER_COLOR);
        // The ring is 2 dp wide, e.g. 6 px on a screen of density 3.
        mBorderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setIsVip(boolean vip) {
        mVip = vip;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = toBitmap(getDrawable());
        int w = getWidth(), h = getHeight();
        // super.onDraw is never called, so the ImageView's own scale type and drawing are ignored.
        // Nothing is drawn before layout or without a drawable.
        if (bitmap == null || w == 0 || h == 0) {
            return;
        }
        float size = Math.min(w, h);
        // The bitmap's shorter side is scaled to fill the circle and the rest is centred
        // off-canvas. For a 100x80 view and a 400x200 bitmap: size 80, scale 0.4, scaled bitmap
        // 160x80, translated by (-30, 0).
        float scale = size / Math.min(bitmap.getWidth(), bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        mPaint.setShader(shader);
        canvas.drawCircle(w / 2f, h / 2f, size / 2, mPaint);
        if (mVip) {
            // The radius shrinks by half the stroke so the ring stays inside the circle. With size
            // 80 and a 6 px stroke the radius is 37, and the stroke spans 34 to 40.
            canvas.drawCircle(w / 2f, h / 2f, (size - mBorderPaint.getStrokeWidth()) / 2, mBorderPaint);
        }
    }

    private static Bitmap toBitmap(Drawable d) {
        if (d instanceof BitmapDrawable) {
            return ((BitmapDrawable) d).getBitmap();
        }
        // Drawables with no intrinsic size, such as colours, give null, so nothing is drawn.
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        d.draw(canvas);
        return bitmap;
    }
}
