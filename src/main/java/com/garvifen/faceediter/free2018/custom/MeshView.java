package com.garvifen.faceediter.free2018.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Warps a picture through a grid laid on it, drawn with Canvas.drawBitmapMesh. Around the warp's
 * centre (the picture's centre until a touch picks another) the grid is pushed apart or pulled in
 * along one axis, fading to nothing at half the picture's shorter side.
 */
public class MeshView extends View {
    private static final int MESH = 40;
    private final float[] verts = new float[(MESH + 1) * (MESH + 1) * 2];
    private final Matrix matrix = new Matrix(), inverse = new Matrix();
    private Bitmap bitmap;
    private boolean showing;
    private int warp = 1, strength;
    private float centerX, centerY;

    public MeshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unless keepCenter, the warp centres on the picture's centre again.
     */
    public void setImageBitmapToView(Bitmap bitmap, boolean keepCenter) {
        this.bitmap = bitmap;
        if (!keepCenter) {
            centerX = bitmap.getWidth() / 2f;
            centerY = bitmap.getHeight() / 2f;
        }
        setWarpStrength(strength);
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
        invalidate();
    }

    /**
     * 1 warps across, 0 up and down.
     */
    public void setWarp(int warp) {
        this.warp = warp;
        setWarpStrength(strength);
    }

    public void reloadWarp() {
        setWarpStrength(0);
    }

    /**
     * Sets the strength, from -60 (pulled in) to 50 (pushed apart), and lays the grid anew.
     */
    public void setWarpStrength(int strength) {
        this.strength = strength;
        float w = bitmap.getWidth(), h = bitmap.getHeight(), radius = Math.min(w, h) / 2;
        for (int y = 0, i = 0; y <= MESH; y++) {
            for (int x = 0; x <= MESH; x++, i += 2) {
                float px = w * x / MESH, py = h * y / MESH;
                float fade = Math.max(0, 1 - (float) Math.hypot(px - centerX, py - centerY) / radius);
                float move = strength / 100f * fade * fade;
                verts[i] = warp == 1 ? px + (px - centerX) * move : px;
                verts[i + 1] = warp == 0 ? py + (py - centerY) * move : py;
            }
        }
        invalidate();
    }

    /**
     * The warped picture at the picture's own size.
     */
    public Bitmap getBitmap() {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmapMesh(bitmap, MESH, MESH, verts, 0, null, 0, null);
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showing) {
            matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
            canvas.concat(matrix);
            canvas.drawBitmapMesh(bitmap, MESH, MESH, verts, 0, null, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            matrix.invert(inverse);
            float[] point = {event.getX(), event.getY()};
            inverse.mapPoints(point);
            centerX = point[0];
            centerY = point[1];
            setWarpStrength(strength);
        }
        return true;
    }
}
