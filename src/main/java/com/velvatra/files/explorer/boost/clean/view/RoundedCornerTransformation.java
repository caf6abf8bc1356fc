/*
 * Glide bitmap transformation that first centre-crops the source through CenterCrop, then copies
 * the result into a bitmap of the same size with its corners rounded by cornerRadius. The radius
 * goes into the disk cache key, equals and hashCode, so Glide treats transformations with
 * different radii as distinct and caches their outputs separately.
 */
package com.velvatra.files.explorer.boost.clean.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class RoundedCornerTransformation extends CenterCrop {

    private static final String ID =
            "com.velvatra.files.explorer.boost.clean.view.RoundedCornerTransformation";

    /**
     * Per instance; each constructor call sets the radius of that instance only.
     */
    private float cornerRadius = 10.0F;

    public RoundedCornerTransformation(Context paramContext, int paramInt) {
        cornerRadius = paramInt;
    }

    /**
     * Returns null for null input. Otherwise it uses a bitmap of matching size and config from
     * Glide's pool, or allocates a new one when the pool returns null.
     */
    private Bitmap createRoundedBitmap(BitmapPool paramBitmapPool, Bitmap paramBitmap) {
        if (paramBitmap == null)
            return null;
        Bitmap localBitmap1 = paramBitmapPool.get(paramBitmap.getWidth(), paramBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Bitmap localBitmap2 = localBitmap1;
        if (localBitmap1 == null)
            localBitmap2 = Bitmap.createBitmap(paramBitmap.getWidth(), paramBitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
        Canvas localCanvas = new Canvas(localBitmap2);
        Paint localPaint = new Paint();
        // The shader paints the source pixels through the rounded rectangle, so only the area
        // inside the rounded shape is copied from the source.
        localPaint.setShader(
                new BitmapShader(paramBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        localPaint.setAntiAlias(true);
        RectF localRectF = new RectF(0.0F, 0.0F, paramBitmap.getWidth(), paramBitmap.getHeight());
        localCanvas.drawRoundRect(localRectF, cornerRadius, cornerRadius, localPaint);
        return localBitmap2;
    }

    @Override
    protected Bitmap transform(BitmapPool paramBitmapPool, Bitmap paramBitmap, int paramInt1,
            int paramInt2) {
        return createRoundedBitmap(paramBitmapPool,
                super.transform(paramBitmapPool, paramBitmap, paramInt1, paramInt2));
    }

    @Override
    public void updateDiskCacheKey(MessageDigest paramMessageDigest) {
        // CHARSET is inherited from Glide's Key interface, so the key bytes match Glide's own
        // encoding.
        paramMessageDigest.update(ID.getBytes(CHARSET));
        // Appends the radius as its four float bytes, so radii of 10 and 12 give different keys.
        paramMessageDigest.update(ByteBuffer.allocate(4).putFloat(cornerRadius).array());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornerTransformation
                && ((RoundedCornerTransformation) o).cornerRadius == cornerRadius;
    }

    @Override
    public int hashCode() {
        // Built from the same two values as equals and the cache key, which keeps all three
        // consistent.
        return 31 * ID.hashCode() + Float.valueOf(cornerRadius).hashCode();
    }
}
