package garberio.fulltilt;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * A bad circle (type 2, or 3 for PredatoryBadCircle). It counts the frames it has existed:
 * PhysicsHandler lets only an old enough one end the game.
 */
public class BadCircle extends Circle {

	private Bitmap bitmap;
	private final int SCALE_CONSTANT;

	public float vmax;   // below the player's 500, so the player can get away
	private int count;

	public BadCircle(Resources res, float x, float y, int r, int type) {
		this(res, x, y, 0, 0, r, type);
	}

	public BadCircle(Resources res, float x, float y, float vx, float vy, int r, int type) {
		super(x, y, vx, vy, r, type);
		bitmap = BitmapFactory.decodeResource(res,
				type == 3 ? R.drawable.predatory_circle_144 : R.drawable.bad_circle_144);
		vmax = 300;
		SCALE_CONSTANT = res.getInteger(R.integer.scaling_constant);
		count = 0;
	}

	/**
	 * @return the frames this circle has existed
	 */
	public int getCount() {
		return count;
	}

	@Override
	public void update(int cw, int ch, float dt) {
		count++;
		super.update(cw, ch, dt);
	}

	/**
	 * Draws the bitmap centred at (x, y), sized as PlayerCircle sizes its own
	 */
	@Override
	public void render(Canvas canvas) {
		float scaling = (float) (r*SCALE_CONSTANT/bitmap.getHeight()*1.0/(canvas.getHeight()*1.0));
		Matrix mat = new Matrix();
		mat.postScale(scaling, scaling);
		mat.postTranslate(x - 0.5f*(bitmap.getWidth()*scaling), y - 0.5f*(bitmap.getHeight()*scaling));
		canvas.drawBitmap(bitmap, mat, null);
	}
}
