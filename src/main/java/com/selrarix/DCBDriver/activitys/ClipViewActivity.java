/*
 * Crops a square out of the image whose path comes in the "value" extra, and returns the saved
 * JPEG's path in the same extra with RESULT_OK. loadData succeeds at once with no data.
 * refreshSuccessView decodes the image at reduced size into the ImageView, and closes the page if
 * decoding fails. On confirm, saveClip draws the frame view into a bitmap, cuts the square out and
 * writes it under Constants.ROOT_DIR. Cancel or a failed save finishes without setting a result.
 */
package com.selrarix.DCBDriver.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.constants.Constants;
import com.selrarix.DCBDriver.utils.LogUtils;
import com.selrarix.DCBDriver.utils.ToastUtils;
import com.selrarix.DCBDriver.view.ClipView;
import com.selrarix.DCBDriver.view.LoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 裁剪图片:显示extra "value"路径的图片,确定后按ClipView的方框裁出正方形,存成jpg,
 * 把新文件的路径放在extra "value"里返回
 */
public class ClipViewActivity extends BaseActivty implements View.OnClickListener {

    /**
     * Container whose drawn content is what saveClip crops from.
     */
    private View mFrame;
    private ImageView mImageView;
    /**
     * Decoded source image; saveClip crops from it directly when the frame has no usable size.
     */
    private Bitmap mBitmap;

    @Override
    protected View initSuccessView() {
        View view = View.inflate(this, R.layout.activity_clip_view, null);
        mFrame = view.findViewById(R.id.clip_frame);
        mImageView = (ImageView) view.findViewById(R.id.clip_image);
        view.findViewById(R.id.clip_cancel).setOnClickListener(this);
        view.findViewById(R.id.clip_ensure).setOnClickListener(this);
        return view;
    }

    @Override
    protected void loadData(LoadingListener listener) {
        listener.onSuccess(null);
    }

    @Override
    protected void refreshSuccessView() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize 2 halves each side: a 4000x3000 photo decodes to 2000x1500, a quarter of
        // the pixels.
        options.inSampleSize = 2;
        mBitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("value"), options);
        // decodeFile gives null for a missing or undecodable file, so the page closes with a toast
        // instead of showing an empty image.
        if (mBitmap == null) {
            ToastUtils.shortShowStr(this, "图片无法打开");
            finish();
            return;
        }
        mImageView.setImageBitmap(mBitmap);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clip_cancel:
                finish();
                break;
            case R.id.clip_ensure:
                String path = saveClip();
                // A null path means saving failed; the page still closes, but the caller gets no
                // RESULT_OK.
                if (path != null) {
                    setResult(RESULT_OK, new Intent().putExtra("value", path));
                }
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 方框内的图:边长是宽度减去两边的BORDERDISTANCE,竖直居中;页面还没有大小时取图片中间的正方形
     */
    private String saveClip() {
        Bitmap clip;
        int width = mFrame.getWidth();
        int height = mFrame.getHeight();
        // The frame must be wider than both borders and have a height. Otherwise, for example
        // before layout when both sizes are 0, the centred-square fallback is used.
        if (width > 2 * ClipView.BORDERDISTANCE && height > 0) {
            Bitmap screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mFrame.draw(new Canvas(screen));
            // The side is the inner width capped by the height. With a 1080x1500 frame and a
            // BORDERDISTANCE of, say, 40, border = min(1000, 1500) = 1000, cut from x=40,
            // y=(1500-1000)/2=250.
            int border = Math.min(width - 2 * ClipView.BORDERDISTANCE, height);
            clip = Bitmap.createBitmap(screen, ClipView.BORDERDISTANCE, (height - border) / 2, border, border);
        } else {
            // Fallback: the largest centred square. A 2000x1500 bitmap gives side 1500, cut from
            // x=250, y=0.
            int side = Math.min(mBitmap.getWidth(), mBitmap.getHeight());
            clip = Bitmap.createBitmap(mBitmap, (mBitmap.getWidth() - side) / 2, (mBitmap.getHeight() - side) / 2, side, side);
        }
        // The millisecond timestamp gives each crop its own file name instead of overwriting the
        // previous crop.
        File file = new File(Constants.ROOT_DIR, "clip_" + System.currentTimeMillis() + ".jpg");
        // try-with-resources closes the stream on both paths; any exception while writing is
        // logged and turns into a null return.
        try (OutputStream out = new FileOutputStream(file)) {
            clip.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            LogUtils.e("保存裁剪图片失败:" + e);
            return null;
        }
    }

    @Override
    protected void readTheContacts() {
    }
}
