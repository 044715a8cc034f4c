/*
 * Displays a QR code that encodes the URL of a ShareResult passed in the intent, and offers a
 * share button. A long press on the code offers to save it as a PNG in the camera folder of
 * external storage. createQRImage draws the code into the ImageView, and saveBitmap later reads
 * the bitmap back from that same view, so saving depends on the image having been drawn.
 */
package com.garlanix.ttx.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.garlanix.ttx.R;
import com.garlanix.ttx.bean.ShareResult;
import com.garlanix.ttx.util.zOneKeyShare;
import com.garlanix.ttx.util.zToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

public class ShareActivity extends Activity implements View.OnClickListener, View.OnLongClickListener {
	/**
	 * Pixel size of the QR bitmap. The encoder is asked for a matrix of this size, and the pixel
	 * buffer holds width times height ints.
	 */
	private int QR_WIDTH = 500;
	private int QR_HEIGHT = 500;
	private ImageView iv_code;
	private ShareResult result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		iv_code = (ImageView) findViewById(R.id.iv_code);

		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titlebar);
		TextView tv_title = (TextView) titleBar.findViewById(R.id.tv_title);
		tv_title.setText("分享");

		Button bt_share = (Button) findViewById(R.id.bt_share);
		// The activity expects a ShareResult under the extra key "result", because its URL is read
		// at once.
		result = (ShareResult) getIntent().getSerializableExtra("result");
		createQRImage(result.getUrl());

		tv_title.setOnClickListener(this);
		bt_share.setOnClickListener(this);
		iv_code.setOnLongClickListener(this);
	}

	private void createQRImage(String url) {
		try {
			// 判断URL合法性
			if (url == null || "".equals(url) || url.length() < 1) {
				return;
			}
			Hashtable<EncodeHintType, String> hst = new Hashtable<>();
			// Sets UTF-8 as the character set so that non-ASCII characters in the URL are encoded
			// as UTF-8 bytes.
			hst.put(EncodeHintType.CHARACTER_SET, "utf-8");// 设置字符集编码类型
			BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hst);
			// Row-major ARGB buffer: the pixel at column x and row y sits at index y * width + x.
			// With a width of 500, pixel (3, 2) is at index 1003. Set modules become opaque black
			// and unset ones opaque white.
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					if (bitMatrix.get(x, y)) {
						pixels[y * QR_WIDTH + x] = 0xff000000;
					} else { // 无信息设置像素点为白色
						pixels[y * QR_WIDTH + x] = 0xffffffff;
					}
				}
			}

			Bitmap QRBitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
			// The stride equals the width because the buffer has no padding between rows.
			QRBitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
			iv_code.setImageBitmap(QRBitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_share:
			if (result != null) {
				zOneKeyShare.showShare(this, result);
			}
			break;
		case R.id.tv_title:
			finish();
			break;

		default:
			break;
		}
	}

	/* 二维码 */
	@Override
	public boolean onLongClick(View v) {

		AlertDialog.Builder dialog = new AlertDialog.Builder(this);// 弹出提示框
		// 设置提示条目
		dialog.setItems(new String[] { "保存", "取消" }, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Index 0 is the first list item, save, and index 1 is the second, cancel.
				if (which == 0) {
					saveBitmap();
					dialog.dismiss();
				} else if (which == 1) {
					dialog.dismiss();
				}

			}
		});
		dialog.create().show();
		return true;
	}

	/* 保存图片到SD卡 */
	private void saveBitmap() {

		// 1.获取时间戳，用以创建图片名
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddhhmmss");
		Date now = new Date();
		String timeStamp = df.format(now);
		// 2.绘图缓存保存路径,指定了系统存储目录
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DCIM"
				+ File.separator + "Camera" + File.separator + "IMG_" + timeStamp + ".png";
		// 3.判断SD卡是否已挂载
		String storageState = Environment.getExternalStorageState();
		// The file is written only when external storage is mounted read-write; otherwise the user
		// is asked to insert an SD card.
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			// 4.保存图片并通知媒体库扫描
			try {
				// The bitmap is taken back from the view rather than regenerated, so it is the
				// image createQRImage set.
				BitmapDrawable draw = (BitmapDrawable) iv_code.getDrawable();
				Bitmap bitmap = draw.getBitmap();
				if (bitmap != null) {
					FileOutputStream out = new FileOutputStream(new File(path));
					// PNG is lossless, so the quality argument of 90 has no effect on the output.
					bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
					out.close();
					// The scan broadcast makes the new file show up in the gallery.
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
					zToast.showLong(this, "保存成功");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			zToast.showLong(this, "请插入SD卡");
		}
	}
}
