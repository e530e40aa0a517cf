/*
 * Small helpers: a digit-only check, hiding the soft keyboard, and reading a file or an asset
 * fully through read. The bytes are then either Base64-encoded or decoded as UTF-8 text, and an
 * IOException gives an empty string.
 */
package com.telnovan.sale.utils;

import android.content.Context;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * @ClassName Tools
 * @Description 键盘、文件、数字判断
 */
public class Tools {

    public static boolean isNumeric(String str) {
        // Requires at least one ASCII digit and nothing else: "42" passes, while "", "-1" and
        // "1.5" do not.
        return str != null && str.matches("[0-9]+");
    }

    /*隐藏软键盘*/
    public static void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public static String fileToBase64(File file) {
        try {
            // NO_WRAP puts the whole encoding on one line with no line breaks.
            return Base64.encodeToString(read(new FileInputStream(file)), Base64.NO_WRAP);
        } catch (IOException e) {
            return "";
        }
    }

    /*读取assets中的json*/
    public static String getJson(Context context, String fileName) {
        try {
            return new String(read(context.getAssets().open(fileName)), "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    private static byte[] read(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        try {
            while ((count = is.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            // The stream is closed even when reading fails.
            is.close();
        }
        return out.toByteArray();
    }
}
