/*
 * Static helpers that turn drawables into bitmaps, decode image files at a reduced sample size,
 * and scale, shift, round the corners of, fade and rotate bitmaps. They also write bitmaps out as
 * compressed bytes or files. The file-decoding methods first run a bounds-only decode and pick a
 * power-of-two sample size with calculateInSampleSize. They then decode again and pass the result
 * to a downSizeBitmap overload, which recycles the bitmap it receives. Nothing is kept between
 * calls.
 */
package asia.eldeto.manageboxfree.util;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtility {

    /**
     * Returns the shorter side of the display, so a 1080x1920 screen gives 1080 in either
     * orientation.
     */
    public static int maxSafeSize(Resources res) {
        return  (res.getDisplayMetrics().heightPixels > res.getDisplayMetrics().widthPixels)
                        ? res.getDisplayMetrics().widthPixels : res.getDisplayMetrics().heightPixels;
    }

    /**
     * Returns the longer side of the display, so a 1080x1920 screen gives 1920.
     */
    public static int maxDisplaySize(Resources res) {
        return  (res.getDisplayMetrics().heightPixels > res.getDisplayMetrics().widthPixels)
                        ? res.getDisplayMetrics().heightPixels : res.getDisplayMetrics().widthPixels;
    }

	public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;

        // A BitmapDrawable hands back its own bitmap object, so recycling the result also affects
        // the drawable.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            return bitmapDrawable.getBitmap();
        }

        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        // Drawables that are not fully opaque get ARGB_4444 so transparency survives; opaque ones
        // get RGB_565, which has no alpha channel and uses half the memory of ARGB_8888.
        if(drawable.getOpacity() != PixelFormat.OPAQUE){
            bitmap = Bitmap.createBitmap(
                    width,
                    height,
                    Bitmap.Config.ARGB_4444);
        }else{
            bitmap = Bitmap.createBitmap(
                    width,
                    height,
                    Bitmap.Config.RGB_565);
        }

        Canvas canvas = new Canvas(bitmap);
        // The bounds must be set to the bitmap size, or the drawable draws into whatever bounds it
        // already had.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);

        return bitmap;
    }

    public static byte[] bitmapToByte(Bitmap icon) {
        byte[] bitmapData = null;
        // Initial capacity is four bytes per pixel (100x100 gives 40000); the stream grows if the
        // PNG needs more, and PNG ignores the quality value because it is lossless.
        int buffer = icon.getWidth() * icon.getHeight() * 4;
        ByteArrayOutputStream stream = new ByteArrayOutputStream(buffer);

        try {
            icon.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.flush();
            stream.close();
            bitmapData = stream.toByteArray();
        } catch (IOException e) {
            // ignore
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                // ignore
            }
        }
        // Stays null if an IOException occurs before toByteArray runs.
        return bitmapData;
    }

    /**
     * Decodes at a sample size that fits reqWidth and reqHeight, then shrinks the image to at most
     * outsize pixels wide and shifts it by x and y.
     */
    public static Bitmap decodeBitmapFromFile(Resources res, String path, int reqWidth, int reqHeight, int outsize, int x, int y) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixel memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path,options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return  downSizeBitmap(res, BitmapFactory.decodeFile(path, options), outsize, x, y);
    }

    /**
     * Same two-pass decode, but the result is also multiplied by scale and clipped to corners of
     * radius rounds.
     */
    public static Bitmap decodeBitmapFromFile(Resources res, String path, int reqWidth, int reqHeight, int outsize, float scale, int x, int y, float rounds) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path,options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return  downSizeBitmap(res, BitmapFactory.decodeFile(path, options), outsize, x, y, rounds, scale);
    }

    /**
     * Example: a 4000x3000 image with a 500x500 request halves to 2000 and 1500; 1500 and 2000
     * both exceed 500, so the size becomes 2; 750 and 1000 still exceed 500, so it becomes 4; 375
     * does not, so 4 is returned and the decode is 1000x750.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Half of the height and width
            final int heightRatio = height / 2;
            final int widthRatio = width  / 2;

            // Double inSampleSize while both halved dimensions stay larger than
            // the requested height and width.
            while ((heightRatio / inSampleSize) > reqHeight && (widthRatio / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }


        return inSampleSize;
    }

    public static Bitmap downSizeBitmap(Resources res, Bitmap bm, int outsize, int x, int y, float rounds, float scale){
        int imgW = bm.getWidth();
        int imgH = bm.getHeight();
        int paddingWidth = 0;
        int paddingHeight = 0;
        Bitmap sizedbmp;
        // The ratio is set only when the image is wider than outsize, for example 400 / 800 = 0.5
        // for an 800x600 image; otherwise it is 0 and the original size is kept.
        float scaleRate = Float.compare(outsize,imgW) < 0 ? (float)outsize / imgW : 0;

        if(Float.compare(outsize,imgW) < 0){
            paddingWidth = outsize;
            paddingHeight = Math.round((imgH * scaleRate));
        } else {
            paddingWidth = imgW;
            paddingHeight = imgH;
        }

        // Scale is applied only when it is below 1, so it can shrink but never enlarge: 0.5 turns
        // 400x300 into 200x150.
        if(Float.compare(1.0F, scale) > 0) {
            paddingWidth = Math.round((paddingWidth * scale));
            paddingHeight = Math.round((paddingHeight * scale));
        }


        // decodeRoundBitmap stretches bm to the computed size and clips it to the rounded
        // rectangle in one step.
        sizedbmp = decodeRoundBitmap(bm, paddingWidth, paddingHeight,  rounds);

        // The output canvas is no larger than the rounded bitmap, so a nonzero x or y pushes part
        // of the image past the edge and leaves transparent pixels on the other side.
        Bitmap outBitmap = Bitmap.createBitmap(sizedbmp.getWidth(), sizedbmp.getHeight(), Bitmap.Config.ARGB_8888);//マスクbitmapと同じサイズ
        Canvas c = new Canvas(outBitmap);
        Matrix matrix = null;

        if(x != 0 || y != 0) {
            if(matrix == null) {
                matrix = new Matrix();
            }
            matrix.postTranslate(x, y);
        }

        // Restoring to the saved count keeps the translation limited to this one draw.
        int saveCnt = c.getSaveCount();
        c.save();

        BitmapDrawable maskDrawable = new BitmapDrawable(res, sizedbmp);
        maskDrawable.setBounds(0,0, maskDrawable.getBitmap().getWidth(), maskDrawable.getBitmap().getHeight());
        if(matrix != null) {
            c.concat(matrix);
        }
        maskDrawable.draw(c);

        c.restoreToCount(saveCnt);

        // Both the intermediate bitmap and the input are recycled, so the caller must not touch bm
        // after this returns.
        sizedbmp.recycle();
        bm.recycle();
        return outBitmap;
    }

    /**
     * This overload does no rounding; it draws bm through a matrix onto a new ARGB_8888 bitmap
     * that is outsize wide when bm is wider, and otherwise the same size as bm.
     */
    public static Bitmap downSizeBitmap(Resources res, Bitmap bm, int outsize, int x, int y){
        int imgW = bm.getWidth();
        int imgH = bm.getHeight();
        int paddingWidth = 0;
        int paddingHeight = 0;
        float scaleRate = Float.compare(outsize,imgW) < 0 ? (float)outsize / imgW : 0;
        Matrix matrix = null;
        Bitmap sizedbmp;


        if(Float.compare(outsize,imgW) < 0) {
            paddingWidth = outsize;
            paddingHeight = Math.round((imgH * scaleRate));

            sizedbmp = Bitmap.createBitmap(paddingWidth, paddingHeight, Bitmap.Config.ARGB_8888);
            // The scale matrix maps the full-size source onto the smaller canvas, for example an
            // 800x600 image at 0.5 into 400x300.
            matrix = new Matrix();
            matrix.postScale(scaleRate, scaleRate);
        } else {
            sizedbmp = Bitmap.createBitmap(imgW, imgH, Bitmap.Config.ARGB_8888);
        }

        if(Float.compare(1.0F, scaleRate) > 0 && scaleRate > 0) {
            int sclW = Math.round(imgW * scaleRate);
            int sclH = Math.round(imgH * scaleRate);
        }

        // The translation is appended after the scale, so x and y are measured in output pixels.
        if(x != 0 || y != 0) {
            if(matrix == null) {
                matrix = new Matrix();
            }
            matrix.postTranslate(x, y);
        }

        Canvas c = new Canvas(sizedbmp);
        int saveCnt = c.getSaveCount();
        c.save();

        BitmapDrawable maskDrawable = new BitmapDrawable(res, bm);
        maskDrawable.setBounds(0,0, maskDrawable.getBitmap().getWidth(), maskDrawable.getBitmap().getHeight());
        if(matrix != null) {
            c.concat(matrix);
        }
        maskDrawable.draw(c);

        c.restoreToCount(saveCnt);

        // The input is recycled; the returned bitmap belongs to the caller.
        bm.recycle();
        return sizedbmp;
    }

    /**
     * Uses the smaller of the two ratios so the longer side becomes outsize and the aspect ratio
     * is kept: 800x400 with outsize 200 gives ratios 0.25 and 0.5, uses 0.25, and returns 200x100.
     * This overload can also enlarge, and it leaves the input unrecycled.
     */
    public static Bitmap downSizeBitmap(Bitmap baseImage, int outsize) {
        int width = baseImage.getWidth();
        int height = baseImage.getHeight();
        float scaleWidth = ((float) outsize) / width;
        float scaleHeight = ((float) outsize) / height;
        if(!(scaleWidth  > scaleHeight)){
            scaleHeight = scaleWidth;
        }
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleHeight, scaleHeight);

        // "RECREATE" THE NEW BITMAP
        Bitmap resizedBitmap = Bitmap.createBitmap(
                baseImage, 0, 0, width, height, matrix, false);
        return resizedBitmap;

    }

    /**
     * Draws an opaque white rounded rectangle of radius r as a mask, then draws bmp stretched to
     * out_w by out_h on top of it; a radius of 0 gives plain square corners.
     */
    public static Bitmap decodeRoundBitmap(Bitmap bmp, int out_w, int out_h, float r) {
        Rect rect_src = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
        RectF rect_dst = new RectF(0, 0, out_w, out_h);
        Bitmap out = Bitmap.createBitmap(out_w, out_h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(out);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        // Clearing to fully transparent makes the area outside the rounded rectangle carry zero
        // alpha.
        c.drawARGB(0, 0, 0, 0);
        paint.setColor(0xFFFFFFFF);
        c.drawRoundRect(rect_dst, r, r, paint);
        // SRC_IN keeps source pixels only where the mask already has alpha, which cuts the image
        // to the rounded shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        c.drawBitmap(bmp, rect_src, rect_dst, paint);
        return out;
    }

    // 変換元の範囲$old_rangeに対して（例 0 - 9）の$ansという値が変換されて取り出されます。
    // 変換される先の範囲は$new_range（例 0 - 999）に変換された先の値が含まれます。
    private static float convertRangeNumber(float old_range, float new_range, float ans) {
        // Example: old_range 100, new_range 255 and ans 50 give 2.55 * 50 = 127.5.
        return (new_range / old_range) * ans;
    }

    public static Bitmap decodeBitmapAlphaPercent(Resources resource, Bitmap bmp, int alpha_percentage) {

        // The int cast truncates, so 50 percent becomes alpha 127; percentages outside 0 to 100
        // are clamped by decodeBitmapAlpha.
        return decodeBitmapAlpha (resource, bmp, (int) convertRangeNumber(100, 255, alpha_percentage));

    }

    public static Bitmap decodeBitmapAlpha(Resources resource, Bitmap bmp, int alpha) {

        // The alpha is clamped to the 0 to 255 range that Paint.setAlpha expects.
        if(alpha > 255) {
            alpha = 255;
        } else if(alpha < 0) {
            alpha = 0;
        }

        Bitmap alpBmp = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(alpBmp);
        Paint paint = new Paint();
        // The paint alpha multiplies every pixel's own alpha, so already transparent areas stay
        // transparent.
        paint.setAlpha(alpha);
        canvas.drawBitmap(bmp, 0, 0, paint);

        return alpBmp;
    }

    public static Bitmap decodeRotateBitmap(Bitmap bitmap, int angle){
        Matrix matrix = new Matrix();
        // The result is filtered for smoother edges; for angles that are not multiples of 90,
        // createBitmap makes the output large enough to hold the rotated bounds.
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true); // 画像のwidth,heightは引数のbitmapと同じで良い
    }

    /**
     * Writes only when the directory is writable, at quality 90; it returns the file name with its
     * extension, or null when nothing was written.
     */
    public static String saveImageBitmap(Bitmap b, File f, String fileName, Bitmap.CompressFormat formatType) throws IOException{
        String longpressImageiconName = null;
        if(f.canWrite())
        {
            longpressImageiconName = setExtensionFileFormat(fileName, formatType);
            String AttachName = f.getAbsolutePath()+ "/" +longpressImageiconName;
            try {
                writeBitmap(b, AttachName, formatType, 90);
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
        return longpressImageiconName;

    }

    /**
     * The finally block closes the stream again so the file handle is released even if compress or
     * flush throws; a second close after success does nothing.
     */
    public static void writeBitmap(Bitmap b, String attachName, Bitmap.CompressFormat formatType, int quality) throws IOException {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(attachName);
            b.compress(formatType, quality, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    public static String setExtensionFileFormat(String fileName, Bitmap.CompressFormat formatValue) {
        // WEBP gets an extension only from ICE_CREAM_SANDWICH on; the older path knows only JPEG
        // and PNG. A format neither path handles leaves the name unchanged.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ? setExtensionFormat(fileName, formatValue) : setExtensionFormatForHONEYCOMB(fileName, formatValue);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private static String setExtensionFormat(String fileName, Bitmap.CompressFormat formatvalue) {
        if(Bitmap.CompressFormat.JPEG.equals(formatvalue)) {
            fileName += ".jpeg";
        } else if(Bitmap.CompressFormat.PNG.equals(formatvalue)) {
            fileName += ".png";
        } else if(Bitmap.CompressFormat.WEBP.equals(formatvalue)) {
            fileName += ".webp";
        }
        return fileName;
    }

    private static String setExtensionFormatForHONEYCOMB(String fileName, Bitmap.CompressFormat formatvalue) {
        if(Bitmap.CompressFormat.JPEG.equals(formatvalue)) {
            fileName += ".jpeg";
        } else if(Bitmap.CompressFormat.PNG.equals(formatvalue)) {
            fileName += ".png";
        }
        return fileName;
    }
}
