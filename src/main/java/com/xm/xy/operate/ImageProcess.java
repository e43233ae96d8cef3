/*
 * Loads bitmaps from assets and redraws them at a new size. Resizing always draws into a freshly
 * created ARGB_8888 bitmap with bitmap filtering, and optionally recycles the source afterwards.
 */
package com.xm.xy.operate;

import java.io.InputStream;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class ImageProcess
{
	//读取assets中的图片，失败时返回null
	public static Bitmap LoadAssertsPic(String path, AssetManager am) {
		try {
			InputStream is = am.open(path);
			try {
				// decodeStream gives null for data it cannot decode, and that null is returned as
				// is. The finally block closes the stream on every path.
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			CDebug.Print("LoadAssertsPic failed path=" + path);
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Fits bmp inside w×h keeping its ratio, as a new ARGB_8888 bitmap of the fitted size.
	 * isRecycle recycles the source once it is drawn.
	 */
	public static Bitmap FittingWindow888(Bitmap bmp, int w, int h, boolean isRecycle) {
		// For example, 800×600 fitted into 400×400: the scales are 0.5 and 0.667, and the smaller
		// one, 0.5, gives 400×300.
		float scale = Math.min((float)w / bmp.getWidth(), (float)h / bmp.getHeight());
		// Each side is kept at least 1 pixel, because createBitmap rejects a size of 0.
		int nw = Math.max(1, Math.round(bmp.getWidth() * scale));
		int nh = Math.max(1, Math.round(bmp.getHeight() * scale));
		return draw(bmp, nw, nh, isRecycle);
	}

	//缩放到w×h
	public static Bitmap resize(Bitmap bmp, int w, int h, boolean isRecycle) {
		return draw(bmp, w, h, isRecycle);
	}

	private static Bitmap draw(Bitmap bmp, int w, int h, boolean isRecycle) {
		Bitmap dst = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		new Canvas(dst).drawBitmap(bmp, null, new Rect(0, 0, w, h), new Paint(Paint.FILTER_BITMAP_FLAG));
		// dst is always a new bitmap, so the source is recycled only when asked, and only after it
		// has been drawn.
		if (isRecycle && bmp != dst) {
			bmp.recycle();
		}
		return dst;
	}
}
