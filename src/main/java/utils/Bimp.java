/*
 * Keeps selection state in static fields shared by all callers: chosen paths, a cap of 9 and a
 * count, which clear resets together. It also holds a loader that decodes an image file at reduced
 * size.
 */
package utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** 图片选择（TestPicActivity）共用的状态 */
public class Bimp {

	/** 选中图片的本地路径 */
	public static List<String> drr = new ArrayList<String>();
	/** 最多可选的张数 */
	public static int maxLeng = 9;
	/** 已选的张数 */
	public static int size = 0;

	/** 压缩后的图片 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream in = new FileInputStream(path);
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		// Doubles the power-of-two sample size until both sides fit within 1000 px; for example,
		// 3000x2000 gives scale 4 and decodes at 750x500.
		int scale = 1;
		while (options.outWidth / scale > 1000 || options.outHeight / scale > 1000) {
			scale *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = scale;
		in = new FileInputStream(path);
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return bitmap;
	}

	public static void clear() {
		drr.clear();
		size = 0;
	}
}
