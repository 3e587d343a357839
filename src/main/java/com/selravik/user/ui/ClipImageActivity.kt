/*
 * Loads an image from a path passed in the Intent, shrinks wide images and corrects their
 * rotation, then shows it in a crop layout. Tapping "use" saves the crop result to external
 * storage and returns the file path to the caller. The bitmap moves through three stages: the EXIF
 * rotation angle is read first, a reduced-size decode comes next, and a rotated copy is made only
 * when the angle is nonzero. The result is handed back through `setResult` with the extra
 * `result_path`.
 */
package com.selravik.user.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.os.Environment
import com.selravik.extensions.clickWithTrigger
import com.selravik.extensions.setVisible
import com.selravik.app.R
import com.selravik.app.comm.CommonTitleAppActivity
import com.selravik.commonlib.utils.ToastUtils
import kotlinx.android.synthetic.main.activit_clip_image.*
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

class ClipImageActivity : CommonTitleAppActivity() {
    override fun getLayoutId() = R.layout.activit_clip_image

    override fun initView() {
        commonTitleView.setVisible(false)

        // A missing extra becomes an empty string, so one emptiness check covers both the null and
        // the empty case.
        val path = intent.getStringExtra("CLIP_PASS")?: ""
        // `finish()` does not stop this method. The `isNotEmpty` guard below skips decoding, so
        // the bitmap stays null and the method returns at the null check.
        if (path.isEmpty()) {
            ToastUtils.showCenterToast(this, "图片处理出错,请重试")
            finish()
        }

        // The angle stays 0 for normal, flipped or unknown orientations, and also when reading the
        // EXIF data throws.
        var degree = 0
        try {
            val orientation = ExifInterface(path).getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> degree = 90
                ExifInterface.ORIENTATION_ROTATE_180 -> degree = 180
                ExifInterface.ORIENTATION_ROTATE_270 -> degree = 270
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        var bitmap: Bitmap? = null
        if (path.isNotEmpty()) {
            val opts = BitmapFactory.Options()
            //仅仅解码边界尺寸
            opts.inJustDecodeBounds = true
            // With `inJustDecodeBounds` set, this call returns no bitmap and only fills `outWidth`
            // and `outHeight`.
            BitmapFactory.decodeFile(path, opts)
            val srcWidth = opts.outWidth
            var inSampleSize = 1

            //如果宽度大于1080，图片宽度压缩至1080
            if (srcWidth > 1080) {
                // This is integer division. A 2500px width gives 2 and a 2000px width gives 1, so
                // images under 2160px are decoded at full size. The decoder also rounds the sample
                // size down to a power of two, so a 3300px width gives 3, which becomes 2.
                inSampleSize = srcWidth / 1080
            }

            //真正解码图片
            opts.inJustDecodeBounds = false
            opts.inPurgeable = true
            opts.inInputShareable = true
            opts.inDither = false
            opts.inSampleSize = inSampleSize
            opts.inPurgeable = true
            // The stream is kept outside the try so that `finally` can close it whether or not
            // decoding throws.
            var inputStream: FileInputStream? = null
            try {
                inputStream = FileInputStream(path)
                bitmap = BitmapFactory.decodeFileDescriptor(
                    inputStream.fd,
                    null,
                    opts
                )
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                }
            }
        }

        // This is reached when the path was empty or the decode failed or threw. The screen closes
        // without setting a result.
        if (bitmap == null) {
            finish()
            return
        }

        if (degree == 0) {
            clipImageLayout.setImageBitmap(bitmap)
        } else {
            // The rotated copy swaps width and height for 90 and 270 degrees. The `false` argument
            // turns off filtering.
            clipImageLayout.setImageBitmap(
                Bitmap.createBitmap(
                    bitmap,
                    0,
                    0,
                    bitmap.width,
                    bitmap.height,
                    Matrix().apply { postRotate(degree.toFloat()) },
                    false
                )
            )
        }
    }

    /**
     * Any existing file is replaced. IO errors are only printed, so a failed write still lets the
     * caller return the path.
     */
    fun saveBitmap(bm: Bitmap, path: String) {
        val file = File(path)
        var out: FileOutputStream? = null
        if (file.exists()) {
            file.delete()
        }
        try {
            file.createNewFile()
            out = FileOutputStream(file)
            bm.compress(Bitmap.CompressFormat.PNG, 100, out)
            out.flush()
        } catch (ioe: IOException) {
            ioe.printStackTrace()
        } finally {
            try {
                out?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    override fun loadData() {
    }

    override fun initListener() {
        tv_use.clickWithTrigger {
            run {
                // The `clip()` result is written to a fixed file name in the storage root, so each
                // crop overwrites the previous one.
                val bitMap = clipImageLayout.clip()
                val path = Environment.getExternalStorageDirectory()
                    .toString() + File.separator + "clip_temp.jpg"
                saveBitmap(bitMap, path)

                val intent = Intent()
                intent.putExtra("result_path", path)
                // The caller reads the saved file's location from `result_path`.
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }

        // Leaving through back sets no result, so the caller receives the default cancelled
        // result.
        tv_back.clickWithTrigger {
            run {
                finish()
            }
        }
    }
}
