/*
 * Stand-in for GPUImage sample's TouchImageView: a sticker over a picture of the given size. The
 * sticker starts centred and moves with a finger while the view is enabled; creatNewPhoto() draws
 * it where it stands onto a transparent bitmap of that size and returns it.
 */
package jp.co.cyberagent.android.gpuimage.sample;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.ImageView;

public class TouchImageView extends ImageView {
    private final int mWidth;
    private final int mHeight;
    private final Matrix mMatrix = new Matrix();
    private Bitmap mSticker;
    private float mLastX;
    private float mLastY;

    public TouchImageView(Context context, int width, int height) {
        super(context);
        mWidth = Math.max(1, width);
        mHeight = Math.max(1, height);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        mSticker = bm;
        mMatrix.reset();
        if (bm != null) {
            mMatrix.postTranslate((mWidth - bm.getWidth()) / 2f, (mHeight - bm.getHeight()) / 2f);
        }
        super.setImageBitmap(bm);
        setImageMatrix(mMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mLastX = event.getX();
            mLastY = event.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
            mLastX = event.getX();
            mLastY = event.getY();
            setImageMatrix(mMatrix);
            invalidate();
            break;
        default:
            break;
        }
        return true;
    }

    public Bitmap creatNewPhoto() {
        Bitmap result = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        if (mSticker != null && !mSticker.isRecycled()) {
            new Canvas(result).drawBitmap(mSticker, mMatrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        return result;
    }
}
