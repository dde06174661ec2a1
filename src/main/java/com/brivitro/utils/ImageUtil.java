package com.brivitro.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Description: 图片工具类
 */
public class ImageUtil {

    /**
     * Description: 保存图片到相册目录
     * Saves the picture as a JPEG file named after {@code name} in the device's pictures folder,
     * creating the folder when it is missing.
     */
    public static void saveBitmap(Bitmap bitmap, String name) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Checking exists() first keeps an existing folder from counting as a failed mkdirs().
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e("ImageUtil", "saveBitmap: cannot create " + dir);
            return;
        }
        // An existing file of this name is overwritten.
        File file = new File(dir, name + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 on the 0–100 scale gives the largest file with the least loss.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            Log.e("ImageUtil", "saveBitmap: " + e.getMessage());
        } finally {
            // out stays null when opening fails, so only an opened stream is closed.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
