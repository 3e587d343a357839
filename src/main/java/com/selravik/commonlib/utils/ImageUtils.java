package com.selravik.commonlib.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.selravik.commonlib.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 图片工具: view snapshots, size-limited JPEG bytes for share thumbnails, compressed copies of
 * local images for upload, and saving to the phone's gallery.
 */
public class ImageUtils {

    /** Longest side of an image prepared for upload */
    public static final int UPLOAD_MAX_SIDE = 1920;

    /** JPEG quality of an image prepared for upload */
    public static final int UPLOAD_QUALITY = 80;

    /*=================================== view → bitmap ===================================*/

    /**
     * Draws the view as it is laid out now into a new bitmap (white behind transparent parts).
     * A view that is null or not laid out gives null.
     */
    public static Bitmap getViewBitmap(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    public static Bitmap createViewBitmap(View view) {
        return getViewBitmap(view);
    }

    public static Bitmap getBitmapFromView(View view) {
        return getViewBitmap(view);
    }

    /*================================ bitmap → jpeg bytes ================================*/

    /**
     * JPEG bytes of bitmap no larger than maxKb kilobytes (WeChat limits share thumbnails to 32 KB,
     * mini-program covers to 128 KB): the quality is lowered first, then the picture is scaled down
     * until it fits. needRecycle recycles the given bitmap afterwards.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, int maxKb, boolean needRecycle) {
        if (bitmap == null) {
            return new byte[0];
        }
        long limit = maxKb * 1024L;
        Bitmap current = bitmap;
        byte[] result;
        while (true) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int quality = 100;
            current.compress(Bitmap.CompressFormat.JPEG, quality, out);
            while (out.size() > limit && quality > 10) {
                quality -= 10;
                out.reset();
                current.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }
            result = out.toByteArray();
            if (result.length <= limit || current.getWidth() <= 16 || current.getHeight() <= 16) {
                break;
            }
            Bitmap smaller = Bitmap.createScaledBitmap(current,
                    Math.max(1, current.getWidth() * 3 / 4), Math.max(1, current.getHeight() * 3 / 4), true);
            if (current != bitmap) {
                current.recycle();
            }
            current = smaller;
        }
        if (current != bitmap) {
            current.recycle();
        }
        if (needRecycle && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return result;
    }

    public static byte[] compressBitmap(Bitmap bitmap, int maxKb, boolean needRecycle) {
        return bitmapToBytes(bitmap, maxKb, needRecycle);
    }

    /*================================ local image → upload ================================*/

    /**
     * Writes a copy of the image at path, turned upright (EXIF orientation) and scaled so its
     * longest side is at most UPLOAD_MAX_SIDE, as a JPEG in the app's cache, and returns that
     * copy's path. When the image can't be decoded the original path is returned.
     */
    public static String compressImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return path;
            }
            int sample = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= UPLOAD_MAX_SIDE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                return path;
            }
            Matrix matrix = new Matrix();
            int degree = readDegree(path);
            if (degree != 0) {
                matrix.postRotate(degree);
            }
            float scale = (float) UPLOAD_MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (scale < 1f) {
                matrix.postScale(scale, scale);
            }
            Bitmap upright = matrix.isIdentity() ? bitmap
                    : Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            File dir = new File(BaseApplication.getInstance().getCacheDir(), "upload");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File target = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(target);
            try {
                upright.compress(Bitmap.CompressFormat.JPEG, UPLOAD_QUALITY, out);
                out.flush();
            } finally {
                StreamUtils.close(out);
            }
            if (upright != bitmap) {
                upright.recycle();
            }
            bitmap.recycle();
            return target.getAbsolutePath();
        } catch (Exception e) {
            return path;
        }
    }

    public static String processImage(String path) {
        return compressImage(path);
    }

    public static String getImagePath(String path) {
        return compressImage(path);
    }

    private static int readDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /*=================================== save to gallery ===================================*/

    /**
     * Saves bitmap as a JPEG named fileName in the phone's Pictures and shows successMessage as a
     * toast when it worked. Returns whether it was saved; a null bitmap is not.
     */
    public static boolean saveImageToGallery(Bitmap bitmap, String fileName, String successMessage) {
        if (bitmap == null) {
            return false;
        }
        Context context = BaseApplication.getInstance();
        boolean saved;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri == null) {
                    return false;
                }
                OutputStream out = context.getContentResolver().openOutputStream(uri);
                try {
                    saved = out != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                } finally {
                    StreamUtils.close(out);
                }
            } else {
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(dir, fileName);
                FileOutputStream out = new FileOutputStream(file);
                try {
                    saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                } finally {
                    StreamUtils.close(out);
                }
                // Lets the gallery pick up the new file.
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            }
        } catch (Exception e) {
            saved = false;
        }
        if (saved && !TextUtils.isEmpty(successMessage)) {
            ToastUtils.showCenterToast(context, successMessage);
        }
        return saved;
    }

    public static boolean saveBitmapToAlbum(Bitmap bitmap, String fileName, String successMessage) {
        return saveImageToGallery(bitmap, fileName, successMessage);
    }

    public static boolean saveBitmapToGallery(Bitmap bitmap, String fileName, String successMessage) {
        return saveImageToGallery(bitmap, fileName, successMessage);
    }
}
