/*
 * Camera capture in two steps that share the static photoPath. camera picks a timestamped JPEG
 * path in the external cache directory, or the internal one when the external one is unavailable,
 * and asks the camera app to write there. onActivityResult then returns that path as a File when
 * the request code matches and the result is OK, so camera must run first.
 */
package com.telnovan.sale.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.telnovan.sale.common.Constants;

import java.io.File;

/**
 * @ClassName PhotoUtil
 * @Description 拍照：相机写入指定文件，返回后取回该文件
 */
public class PhotoUtil {
    private static String photoPath = "";

    public static void camera(Activity activity) {
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        File file = new File(dir, "IMG_" + Util.getTime14() + ".jpg");
        photoPath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, Constants.REQUEST_CAMERA);
    }

    /*没有照片时返回不存在的文件*/
    public static File onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == Constants.REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            return new File(photoPath);
        }
        return new File("");
    }
}
