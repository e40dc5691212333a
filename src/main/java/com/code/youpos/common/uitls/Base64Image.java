/*
 * Image helpers for upload and display. Both decoders first read only the bounds, then take a
 * power-of-two sample size from sampleSize so the longer side ends near 1280 px, and only then
 * decode the pixels. autoRotateBitmap also turns the image by its EXIF orientation tag.
 * smallBitmapToString lowers JPEG quality to shrink its output, bitmapToBase64 keeps full quality,
 * and decode turns either string back into a Bitmap.
 */
package com.code.youpos.common.uitls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Photos to Base64 and back: upright by their EXIF orientation, scaled down for upload.
 */
public class Base64Image {
    private static final int MAX_SIDE = 1280;
    private static final int MAX_UPLOAD_BYTES = 200 * 1024;

    /** The photo at the path, scaled down and turned upright; null if it cannot be read. */
    public static Bitmap autoRotateBitmap(String path) {
        if (path == null) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass allocates no pixels; it only fills outWidth and outHeight for sampleSize.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) return null;
        try {
            int degrees;
            // Only the three plain rotations are handled; normal, mirrored or missing tags return
            // the bitmap unchanged.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90: degrees = 90; break;
                case ExifInterface.ORIENTATION_ROTATE_180: degrees = 180; break;
                case ExifInterface.ORIENTATION_ROTATE_270: degrees = 270; break;
                default: return bitmap;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // A turn of 90 or 270 degrees swaps the sides, so a 1280x960 decode becomes 960x1280.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            // If the EXIF data cannot be read, the scaled but unrotated bitmap is still returned.
            return bitmap;
        }
    }

    /** The image behind the uri, scaled so its longer side is at most 1280 px; null if unreadable. */
    public static Bitmap ImageSizeCompress(Context context, Uri uri) {
        if (uri == null) return null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The stream is opened twice because the bounds pass consumes it, and each
            // try-with-resources closes its own stream.
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = sampleSize(options);
            options.inJustDecodeBounds = false;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** JPEG Base64 of at most about 200 KB of image data, lowering the quality as needed. */
    public static String smallBitmapToString(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Tries quality 90, then 80 and so on down to 10 while the output stays over 204,800
        // bytes, and stops at 10 even if the output is still larger. Example: 350 KB at 90 and 190
        // KB at 80 ends at 80.
        while (out.size() > MAX_UPLOAD_BYTES && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // The limit counts JPEG bytes; the Base64 text is about a third longer, and DEFAULT breaks
        // it into lines.
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /** JPEG Base64 at full quality. */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /** null for an empty or undecodable string. */
    public static Bitmap decode(String base64) {
        if (base64 == null || base64.isEmpty()) return null;
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Doubles until the longer side divided by size is at most 1280: for a 4000x3000 photo, 4000
     * gives 2000 and then 1000, so size is 4. Unread bounds are -1, and size stays 1.
     */
    private static int sampleSize(BitmapFactory.Options options) {
        int size = 1;
        while (Math.max(options.outWidth, options.outHeight) / size > MAX_SIDE) size *= 2;
        return size;
    }
}
