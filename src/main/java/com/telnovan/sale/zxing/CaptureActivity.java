/*
 * Takes a photo with the camera, reads a barcode from it with ZXing and looks the code up on the
 * server, opening TXMDetail with the reply. The camera opens once from initData and again on each
 * tap of the capture button. onActivityResult hands the saved photo to decode, and a found code
 * goes to selectTxm, whose callback either shows the server's error message or starts the detail
 * screen and finishes this one.
 */
package com.telnovan.sale.zxing;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.lzy.okgo.OkGo;
import com.telnovan.sale.R;
import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.common.Constants;
import com.telnovan.sale.db.entity.Entity;
import com.telnovan.sale.http.DialogCallback;
import com.telnovan.sale.http.URL;
import com.telnovan.sale.ui.activity.TXMDetail;
import com.telnovan.sale.utils.PhotoUtil;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @ClassName CaptureActivity
 * @Description 扫码：用相机拍下条码，识别后查询轮胎信息并打开TXMDetail
 */
public class CaptureActivity extends BaseActivity {

    @Override
    protected void initView() {
        setContentView(R.layout.a_capture);
        initViews("扫一扫");
        findViewById(R.id.bt_capture).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        PhotoUtil.camera(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.bt_capture) {
            PhotoUtil.camera(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are left to the base class, which has already seen them.
        if (requestCode != Constants.REQUEST_CAMERA) {
            return;
        }
        /*取消拍照直接退出*/
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        // A photo with no readable barcode only shows a toast and keeps this screen open, so the
        // button can take another picture.
        String code = decode(PhotoUtil.onActivityResult(this, requestCode, resultCode, data));
        if (code == null) {
            showToast("未识别到条码");
        } else {
            selectTxm(code);
        }
    }

    /*识别照片中的条码，没有时返回null*/
    private String decode(File file) {
        // A file BitmapFactory cannot decode yields null, the same as a photo without a barcode.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // RGBLuminanceSource takes the photo as packed ARGB ints, one per pixel, row after row; a
        // 4000x3000 photo needs 12 million ints.
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            // MultiFormatReader tries the formats it supports; when none matches it throws
            // NotFoundException, turned into null below.
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }

    private void selectTxm(final String code) {
        OkGo.<String>get(URL.get_TXM_Detail)
                .tag(this)
                .params("txm", code)
                .params("appsys", APP_APPSYS_SALE)
                .execute(new DialogCallback(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Entity status = getStatus(s);
                        // A reply whose status is "error" shows its message and keeps the scanner
                        // open; any other status counts as found.
                        if (status.getSatus().equals("error")) {
                            showToast(status.getErrmsg());
                        } else {
                            Intent intent = new Intent(CaptureActivity.this, TXMDetail.class);
                            // TXMDetail receives the raw reply text under "txm" and the scanned
                            // code under "txm_name", then this screen closes.
                            intent.putExtra("txm", s);
                            intent.putExtra("txm_name", code);
                            startActivity(intent);
                            finish();
                        }
                    }
                });
    }
}
