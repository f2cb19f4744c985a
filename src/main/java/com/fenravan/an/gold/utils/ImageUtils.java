/*
 * Loads a Bitmap from a uri string, by path for file uris and through the ContentResolver for any
 * other scheme.
 */
package com.fenravan.an.gold.utils;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.fenravan.an.gold.MyApplication;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class ImageUtils {

    /**
     * 读取 uri（file:// 或 content://）指向的图片；读不到时为 null
     */
    public static Bitmap getBitMBitmap(String uri) {
        Uri imageUri = Uri.parse(uri);
        if (ContentResolver.SCHEME_FILE.equals(imageUri.getScheme())) {
            // decodeFile returns null when the file is missing or is not an image, so file uris
            // never throw here.
            return BitmapFactory.decodeFile(imageUri.getPath());
        }
        try {
            InputStream in = MyApplication.getContext().getContentResolver().openInputStream(imageUri);
            // decodeStream likewise returns null for data it cannot decode.
            return BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            return null;
        }
    }
}
