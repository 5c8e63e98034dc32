package com.garvifen.faceediter.free2018.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.amnix.skinsmoothness.AmniXSkinSmooth;
import com.garvifen.faceediter.free2018.asyn.ChangeBitmap;

/**
 * The picture being edited, fitted to the view. With zoom enabled one finger drags it and two
 * zoom it; otherwise strokes, mapped from the screen onto the picture's pixels, edit it. In mode 0
 * (blur) and mode 2 (smooth) an effect copy made by ChangeBitmap shows through the strokes, and
 * the eraser takes strokes away, until apply() merges what shows into the picture. In mode 1
 * (revert) strokes paint the first loaded picture back at once. Whitening shows a whitened copy
 * of the whole picture until apply().
 */
public class CustomGroup extends View {
    private Bitmap bmOrigin, bmFirst, bmEffect, bmMask;
    private Canvas canvasMask;
    private final Paint paintStroke = new Paint(), paintEffect = new Paint(), paintBitmap = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix(), inverse = new Matrix();
    private final AmniXSkinSmooth amniXSkinSmooth = new AmniXSkinSmooth();
    private ScaleGestureDetector scaleGestureDetector;
    private boolean enableZoom, eraser;
    private int mode, blurValue = 10, smoothValue = 25, stroke = 60, strokeRevert = 60;
    /**
     * The last touch: on the screen while zooming, on the picture while painting.
     */
    private float lastX, lastY;

    public CustomGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        paintStroke.setStyle(Paint.Style.STROKE);
        paintStroke.setStrokeCap(Paint.Cap.ROUND);
        paintEffect.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                invalidate();
                return true;
            }
        });
    }

    public void setBitmap(Bitmap bitmap) {
        bmFirst = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        apply(bitmap);
    }

    public Bitmap getBmOrigin() {
        return bmOrigin;
    }

    /**
     * The picture becomes a copy of bitmap, fitted to the view again.
     */
    public void apply(Bitmap bitmap) {
        bmOrigin = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        bmMask = Bitmap.createBitmap(bmOrigin.getWidth(), bmOrigin.getHeight(), Bitmap.Config.ALPHA_8);
        canvasMask = new Canvas(bmMask);
        bmEffect = null;
        fit();
    }

    /**
     * Merges the effect, where it shows, into the picture.
     */
    public void apply() {
        if (bmEffect != null) {
            drawEffect(new Canvas(bmOrigin));
        }
        clear();
    }

    /**
     * Drops the revert brush and any effect that is not applied.
     */
    public void clear() {
        paintStroke.setShader(null);
        bmEffect = null;
        if (bmMask != null) {
            bmMask.eraseColor(Color.TRANSPARENT);
        }
        invalidate();
    }

    public void set90() {
        Matrix rotate = new Matrix();
        rotate.setRotate(90);
        bmFirst = Bitmap.createBitmap(bmFirst, 0, 0, bmFirst.getWidth(), bmFirst.getHeight(), rotate, true);
        apply(Bitmap.createBitmap(bmOrigin, 0, 0, bmOrigin.getWidth(), bmOrigin.getHeight(), rotate, true));
    }

    public void setEnableZoom(boolean enableZoom) {
        this.enableZoom = enableZoom;
    }

    public void setEraser(boolean eraser) {
        this.eraser = eraser;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getBlurValue() {
        return blurValue;
    }

    public void setBlurValue(int blurValue) {
        this.blurValue = blurValue;
        makeEffect(0, blurValue, 0);
    }

    public int getSmoothValue() {
        return smoothValue;
    }

    public void setSmoothValue(int smoothValue) {
        this.smoothValue = smoothValue;
        makeEffect(2, smoothValue, 0);
    }

    public int getStroke() {
        return stroke;
    }

    public int getStrokeRevert() {
        return strokeRevert;
    }

    /**
     * Sets the brush width, in screen pixels, of the current mode: revert has its own.
     */
    public void setStroke(int stroke) {
        if (mode == 1) {
            strokeRevert = stroke;
        } else {
            this.stroke = stroke;
        }
    }

    /**
     * Shows a whitened copy of the whole picture until apply().
     */
    public void setWhitenValue(int whiten) {
        canvasMask.drawColor(Color.BLACK);
        makeEffect(2, 0, whiten);
    }

    private void makeEffect(int mode, int value, int whiten) {
        new ChangeBitmap(getContext(), amniXSkinSmooth, mode, value, whiten) {
            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                bmEffect = bitmap;
                invalidate();
            }
        }.execute(bmOrigin);
    }

    /**
     * Draws the effect where the mask is painted.
     */
    private void drawEffect(Canvas canvas) {
        int count = canvas.saveLayer(null, null);
        canvas.drawBitmap(bmMask, 0, 0, null);
        canvas.drawBitmap(bmEffect, 0, 0, paintEffect);
        canvas.restoreToCount(count);
    }

    private void fit() {
        if (bmOrigin != null) {
            matrix.setRectToRect(new RectF(0, 0, bmOrigin.getWidth(), bmOrigin.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bmOrigin != null) {
            canvas.concat(matrix);
            canvas.drawBitmap(bmOrigin, 0, 0, paintBitmap);
            if (bmEffect != null) {
                drawEffect(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bmOrigin == null) {
            return false;
        }
        if (enableZoom) {
            scaleGestureDetector.onTouchEvent(event);
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleGestureDetector.isInProgress()) {
                matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                invalidate();
            }
            lastX = event.getX();
            lastY = event.getY();
            return true;
        }
        matrix.invert(inverse);
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mode == 1) {
                    paintStroke.setShader(new BitmapShader(bmFirst, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                    paintStroke.setXfermode(null);
                } else {
                    if (bmEffect == null) {
                        makeEffect(mode, mode == 0 ? blurValue : smoothValue, 0);
                    }
                    paintStroke.setShader(null);
                    paintStroke.setXfermode(eraser ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
                }
                paintStroke.setStrokeWidth(inverse.mapRadius(mode == 1 ? strokeRevert : stroke));
                lastX = point[0];
                lastY = point[1];
                // a tap paints a dot
            case MotionEvent.ACTION_MOVE:
                (mode == 1 ? new Canvas(bmOrigin) : canvasMask).drawLine(lastX, lastY, point[0], point[1], paintStroke);
                lastX = point[0];
                lastY = point[1];
                invalidate();
        }
        return true;
    }
}
