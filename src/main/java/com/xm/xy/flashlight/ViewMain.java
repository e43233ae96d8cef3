/*
 * Animates 40 particles, each a float array created lazily by the first reMove() and sized by
 * MyData's density. Each reMove() moves every particle by its velocity and replaces any that has
 * fully left the top or the sides with a new one just below the bottom. onDraw draws them as
 * circles. Release() drops the array, so the next reMove() builds a fresh set. All three methods
 * synchronize on the view, so a move never interleaves with a draw.
 */
package com.xm.xy.flashlight;

import java.util.Random;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.xm.xy.operate.MyData;

/**
 * The particle effect: sparks that rise and come back in at the bottom. reMove() runs off the UI
 * thread, so the particles are guarded by the view's lock.
 */
public class ViewMain extends View
{
	private static final int PARTICLE_NUM = 40;
	private static final int[] COLORS = {0xffffeb3b, 0xffff9800, 0xffffffff, 0xff4fc3f7};

	private final Random random = new Random();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private volatile int nState = 0;//1:运行中
	/**
	 * Index 5 holds a colour index stored as a float; onDraw casts it back to int to pick from
	 * COLORS.
	 */
	private float[][] particles = null;//x, y, dx, dy, 半径, 颜色序号

	public ViewMain(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	//只有类型0(火花)，没有可选的
	public void setType(int type) {
	}

	public void setState(int state) {
		nState = state;
	}

	public int getState() {
		return nState;
	}

	//移动一步，没有粒子时先生成
	public synchronized void reMove() {
		// Before layout the view's size is 0, so the screen size from MyData is used instead.
		int w = getWidth() > 0 ? getWidth() : MyData.nScreenW;
		int h = getHeight() > 0 ? getHeight() : MyData.nScreenH;
		if (particles == null) {
			particles = new float[PARTICLE_NUM][];
			for (int i = 0; i < PARTICLE_NUM; i++) {
				// The first set is spread over the whole height, so the effect does not start as
				// one row at the bottom.
				particles[i] = spawn(w, random.nextFloat() * h);
			}
		}
		for (int i = 0; i < PARTICLE_NUM; i++) {
			float[] p = particles[i];
			p[0] += p[2];
			p[1] += p[3];
			// A particle counts as gone only once it is a full radius past an edge. The bottom is
			// never checked because dy is always negative. The replacement starts one old radius
			// below the bottom.
			if (p[1] < -p[4] || p[0] < -p[4] || p[0] > w + p[4]) {
				particles[i] = spawn(w, h + p[4]);
			}
		}
	}

	private float[] spawn(int w, float y) {
		// A density of 0, meaning MyData is not filled yet, is treated as 1 so speeds and radii
		// are never zero.
		float density = MyData.nDensity > 0 ? MyData.nDensity : 1;
		// At density 2: dx lies in [-6, 6), dy in (-24, -4] (always upward), and radius in [4,
		// 12). The colour index is drawn from 0 to COLORS.length - 1.
		return new float[] {random.nextFloat() * w, y, (random.nextFloat() - 0.5f) * 6 * density,
				-(2 + random.nextFloat() * 10) * density, (2 + random.nextFloat() * 4) * density,
				random.nextInt(COLORS.length)};
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// Nothing is drawn before the first reMove() or after Release().
		if (particles == null) {
			return;
		}
		for (float[] p : particles) {
			paint.setColor(COLORS[(int) p[5]]);
			canvas.drawCircle(p[0], p[1], p[4], paint);
		}
	}

	//释放粒子
	public synchronized void Release() {
		particles = null;
	}
}
