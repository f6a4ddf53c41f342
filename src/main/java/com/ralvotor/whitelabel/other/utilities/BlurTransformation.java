/*
 * Blurs a Picasso-loaded bitmap with RenderScript's intrinsic blur. The constructor clamps the
 * radius once. transform then copies the source into a RenderScript allocation, runs the blur into
 * a second allocation of the same type and copies the result back into a bitmap. Finally it
 * destroys every RenderScript object it created.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import androidx.annotation.RequiresApi;

import com.squareup.picasso.Transformation;

/**
 * Post processing technique for applying Android's RenderScript API to blur an image.
 * The magnitude of this blur is controlled via the radius constructor parameter
 * with minimum radius of 1 and the maximum radius of 25.
 */

public class BlurTransformation implements Transformation {

    protected final int radius;
    protected final Context context;

    public BlurTransformation(Context context, int radius) {

        this.context = context;

        // Clamps to the range the intrinsic blur accepts, so 0 becomes 1 and 40 becomes 25.
        if (radius < 1)
            this.radius = 1;
        else if (radius > 25)
            this.radius = 25;
        else
            this.radius = radius;

    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public Bitmap transform(Bitmap source) {
        Bitmap blurredBitmap = Bitmap.createBitmap(source);

        RenderScript rs = RenderScript.create(context);

        Allocation input = Allocation.createFromBitmap(rs, source, Allocation.MipmapControl.MIPMAP_FULL, Allocation.USAGE_SCRIPT);
        // The output takes the input's type, so its size and element format match the source for
        // the copy back.
        Allocation output = Allocation.createTyped(rs, input.getType());

        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        blurScript.setInput(input);
        blurScript.setRadius(radius);
        blurScript.forEach(output);
        output.copyTo(blurredBitmap);
        input.destroy();
        output.destroy();
        blurScript.destroy();
        rs.destroy();

        // Bitmap.createBitmap may return the source itself, so the source is recycled only when a
        // distinct bitmap comes back, as Picasso expects of a transformation that returns a new
        // bitmap.
        if (source != blurredBitmap)
            source.recycle();

        return blurredBitmap;
    }

    @Override
    public String key() {
        return "blurred";
    }
}
