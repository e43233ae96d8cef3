/*
 * Robolectric tests that drive a fresh flashlight activity for each test through its effect and
 * main galleries. Native graphics mode lets them read real pixels. click() chooses an effect item
 * and drains the main looper. idle() alternates draining the looper with real sleeps so worker
 * threads advance. Colours are compared channel by channel with a tolerance, and the torch camera
 * is read from the preview view by reflection.
 */
package com.xm.xy.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.adview.AdViewLayout;
import com.xm.xy.operate.GalleryText;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlashlightTest {
	private flashlight activity;
	private GalleryText effect, main;

	@Before
	public void start() {
		// setup() runs the activity through create, start and resume until it is visible.
		activity = Robolectric.buildActivity(flashlight.class).setup().get();
		effect = activity.findViewById(R.id.effect_gallery);
		main = activity.findViewById(R.id.main_gallery);
	}

	private void click(int position) {
		// Clicks with no child view and uses the position as the id.
		effect.performItemClick(null, position, position);
		idle(0);
	}

	/** Lets the worker threads run for ms while the UI thread handles what they post. */
	private static void idle(long ms) {
		// The looper is drained before the first wait, so idle(0) only drains. idle(100) drains 6
		// times and sleeps 5 times.
		for (long waited = 0; ; waited += 20) {
			shadowOf(Looper.getMainLooper()).idle();
			if (waited >= ms) return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	private static Bitmap drawn(View view) {
		// The bitmap takes the view's laid-out size, so the view must already have been measured.
		Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bmp));
		return bmp;
	}

	private static int pixel(View view, int x, int y) {
		return drawn(view).getPixel(x, y);
	}

	private static void assertColor(int expected, int actual) {
		// Each colour channel may differ by up to 15, and alpha is ignored, which absorbs
		// filtering and rounding.
		assertTrue(String.format("%08x near %08x", actual, expected),
				Math.abs(Color.red(expected) - Color.red(actual)) < 16
				&& Math.abs(Color.green(expected) - Color.green(actual)) < 16
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 16);
	}

	/** The centre of the picture that the main gallery's item shows. */
	private int mainPicture(int position) {
		// A fresh item view is built from the adapter and assumed to be an ImageView showing a
		// BitmapDrawable.
		Bitmap bmp = ((BitmapDrawable) ((ImageView) main.getAdapter().getView(position, null, main)).getDrawable()).getBitmap();
		return bmp.getPixel(bmp.getWidth() / 2, bmp.getHeight() / 2);
	}

	/** The centre of the icon that the effect menu draws for an item. */
	private int menuIcon(int position) {
		Bitmap bmp = ((BitmapDrawable) ((ImageView) effect.getAdapter().getView(position, null, effect)).getDrawable()).getBitmap();
		// Samples the fixed point (32, 26) instead of the centre.
		return bmp.getPixel(32, 26);
	}

	private Camera camera() throws Exception {
		FrameLayout frame = activity.findViewById(R.id.frame_preview);
		// No child in the preview frame means the torch is off.
		if (frame.getChildCount() == 0) return null;
		// Reflection reads ViewPreview's private camera field.
		Field field = ViewPreview.class.getDeclaredField("mCamera");
		field.setAccessible(true);
		return (Camera) field.get(frame.getChildAt(0));
	}

	private void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		// Dispatched through the activity, so the event reaches its views first and onTouchEvent
		// after them.
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private Set<Integer> flashColours(View flash) {
		Set<Integer> colours = new HashSet<Integer>();
		// Twelve samples 100 ms apart catch several flash steps. The set keeps only the distinct
		// colours seen.
		for (int i = 0; i < 12; i++) {
			idle(100);
			colours.add(pixel(flash, 10, 10));
		}
		return colours;
	}

	@Test
	public void startsFullScreenWithTheTorchOn() throws Exception {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		assertTrue((lp.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue((lp.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// The window starts at full brightness, full screen, with the screen kept on.
		assertEquals(1.0f, lp.screenBrightness, 0);
		Camera camera = camera();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		assertTrue(shadowOf(camera).isPreviewing());
		assertColor(0xff8a7400, menuIcon(0));
		assertColor(0xff43a047, menuIcon(1));
		assertColor(0xfffff59d, mainPicture(0));
		RelativeLayout ad = activity.findViewById(R.id.adLayout);
		// The ad layout's first child must be an AdViewLayout.
		assertTrue(ad.getChildAt(0) instanceof AdViewLayout);
	}

	@Test
	public void ledItemTogglesTheTorch() throws Exception {
		Camera first = camera();
		// The first click on item 0 turns the torch off: the camera is released and the preview
		// frame is empty.
		click(0);
		assertTrue(shadowOf(first).isReleased());
		assertEquals(null, camera());
		assertColor(0xff424242, mainPicture(0));
		assertColor(0xffffd600, menuIcon(0));
		// A second click opens a new camera in torch mode.
		click(0);
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());
		assertColor(0xfffff59d, mainPicture(0));
	}

	@Test
	public void colourItemShowsThirteenColours() throws Exception {
		Camera camera = camera();
		click(1);
		assertTrue(shadowOf(camera).isReleased());
		// The colour item fills the main gallery with 13 pictures.
		assertEquals(13, main.getAdapter().getCount());
		assertColor(0xffcd00cd, mainPicture(1));
		assertColor(0xff1b5e20, menuIcon(1));
	}

	@Test
	public void colourFlashChangesAndSwipesChangePattern() {
		click(2);
		View flash = activity.findViewById(R.id.view_color_flash);
		assertEquals(View.VISIBLE, flash.getVisibility());
		assertEquals(View.INVISIBLE, main.getVisibility());
		Set<Integer> redBlue = new HashSet<Integer>();
		redBlue.add(Color.RED);
		redBlue.add(Color.BLUE);
		// The first pattern alternates between red and blue only.
		assertEquals(redBlue, flashColours(flash));

		touch(MotionEvent.ACTION_DOWN, 200, 200);
		touch(MotionEvent.ACTION_MOVE, 215, 200);
		touch(MotionEvent.ACTION_UP, 215, 200);
		// Green exists only in the third pattern, so this rightward swipe must have stepped back
		// from the first pattern to the third, as last() does.
		assertTrue(flashColours(flash).contains(Color.GREEN));

		touch(MotionEvent.ACTION_DOWN, 200, 200);
		touch(MotionEvent.ACTION_MOVE, 185, 200);
		// A leftward move, even without a following up event, steps forward from the third pattern
		// and wraps to the first.
		assertEquals(redBlue, flashColours(flash));
	}

	@Test
	public void whiteItemShowsTheWhitePictures() {
		click(3);
		assertEquals(2, main.getAdapter().getCount());
		assertColor(Color.WHITE, mainPicture(0));
		assertColor(0xfffff8e1, mainPicture(1));
	}

	@Test
	public void redItemShowsTheRedPictures() {
		click(4);
		assertEquals(2, main.getAdapter().getCount());
		assertColor(Color.RED, mainPicture(0));
	}

	@Test
	public void particlesMoveUntilAnotherItemIsChosen() {
		ViewMain particles = activity.findViewById(R.id.view_main);
		click(5);
		assertEquals(View.VISIBLE, particles.getVisibility());
		idle(700);
		Bitmap before = drawn(particles);
		idle(700);
		Bitmap after = drawn(particles);
		assertTrue(!before.sameAs(Bitmap.createBitmap(before.getWidth(), before.getHeight(), Bitmap.Config.ARGB_8888)));
		assertTrue(!before.sameAs(after));

		click(0);
		assertEquals(View.INVISIBLE, particles.getVisibility());
		assertEquals(0, particles.getState());
	}

	@Test
	public void menuHidesShowsAndToggles() {
		View top = activity.findViewById(R.id.main_view_top);
		// In the colour flash the full-screen main gallery, which takes touches, is hidden.
		click(2);
		// Six seconds in the flash effect let the menu hide itself.
		idle(6000);
		assertEquals(View.INVISIBLE, effect.getVisibility());
		assertEquals(View.INVISIBLE, top.getVisibility());
		// A touch anywhere brings the menu back.
		touch(MotionEvent.ACTION_DOWN, 100, 200);
		assertEquals(View.VISIBLE, effect.getVisibility());
		assertEquals(View.VISIBLE, top.getVisibility());

		// The menu key toggles the menu bar: the first press hides it and the second shows it.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals(View.INVISIBLE, effect.getVisibility());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals(View.VISIBLE, top.getVisibility());

		effect.setSelection(0);
		long now = SystemClock.uptimeMillis();
		// An up event at (10, 10) on the effect gallery moves the selection from 0 to 1.
		effect.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals(1, effect.getSelectedItemPosition());
	}

	@Test
	public void backEndsTheProcess() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back ends the process, which ShadowProcess records.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void editScreenShowsThePictureAndADragSetsBrightness() {
		// toEdit starts ActivityPic with the type as an extra.
		activity.toEdit(3);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityPic.class.getName(), intent.getComponent().getClassName());
		assertEquals(3, intent.getIntExtra("type", 0));
		ActivityPic pic = Robolectric.buildActivity(ActivityPic.class, intent).setup().get();
		View window = pic.getWindow().getDecorView();
		assertColor(0xff9e9e9e, pixel(window, 160, 240));

		long now = SystemClock.uptimeMillis();
		pic.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 160, 400, 0));
		pic.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 165, 300, 0));
		float bright = pic.getWindow().getAttributes().screenBrightness;
		// An upward drag of 100 px puts brightness strictly between 0 and 1.
		assertTrue(bright > 0 && bright < 1);
		// A move that goes nowhere since the last one leaves the brightness alone.
		pic.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 160, 300, 0));
		assertEquals(bright, pic.getWindow().getAttributes().screenBrightness, 0);
		pic.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 160, -600, 0));
		// A drag far above the screen brings brightness down to 0 and no lower.
		assertEquals(0f, pic.getWindow().getAttributes().screenBrightness, 0);
	}
}
