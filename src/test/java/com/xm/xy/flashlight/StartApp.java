/*
 * Launches the flashlight activity under Robolectric with native graphics, as a launcher would,
 * draws its whole window into a bitmap and saves that as a PNG under target, printing the absolute
 * path.
 */
package com.xm.xy.flashlight;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a launcher does and writes its window to target/flashlight.png
 * (README: mvn -q test -Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		View window = Robolectric.buildActivity(flashlight.class).setup().get().getWindow().getDecorView();
		// setup() runs create, start, resume and visible, so the decor view has been laid out
		// before its size is read; a zero width or height would make createBitmap throw.
		Bitmap bmp = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bmp));
		File png = new File("target/flashlight.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// The quality argument has no effect for PNG, which is lossless.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png);
	}
}
