/*
 * Plays a short-lived animated bitmap effect centred on a point, timed in frames at roughly 40 per
 * second. The caller calls update once per frame and drops the effect once it returns false; any
 * delay frames are counted down before the duration frames. Render draws the bitmap at a size set
 * by the radius and canvas height, growing with elapsed frames and spinning a little more on each
 * call.
 */
package garberio.fulltilt;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

public class TransientEffect {
	
	private static final int SCALE_CONSTANT = 1700; //roughly...how big we want the circle to be...hah
	private static final int APPRX_FRAMES_PER_SECOND = 40; //roughly...how long the effects will last
	
	private Bitmap bitmap;
	
	private float x;
	private float y;
	private int r;
	
	//in frames
	private int currentDuration;
	private int frameDuration;
	private int delay;
	
	private float rotate_rate = 0;
	private float scale_rate = 0;
	private float angle = 0;

	public TransientEffect(Bitmap bitmap, float x, float y, int r, float time) {
		this.bitmap = bitmap;
		this.x = x;
		this.y = y;
		this.r = r;

		// The cast applies to time before the multiply, so only whole seconds count: time 1.5
		// gives 1*40+1 = 41 frames, and the +1 keeps a zero-second effect for one frame.
		this.frameDuration = (int)time*APPRX_FRAMES_PER_SECOND + 1;
		this.currentDuration = (int)time*APPRX_FRAMES_PER_SECOND + 1;
		
		this.delay = 0;
	}
	
	public TransientEffect(final Bitmap bitmap, final float x, final float y, final int r, final float time, final float delay) {
		this.bitmap = bitmap;
		this.x = x;
		this.y = y;
		this.r = r;
		
		this.frameDuration = (int)time*APPRX_FRAMES_PER_SECOND + 1;
		this.currentDuration = (int)time*APPRX_FRAMES_PER_SECOND + 1;
		
		this.delay = (int)delay*APPRX_FRAMES_PER_SECOND + 1;
	}
	
	public TransientEffect(Bitmap bitmap, float x, float y, int r, float time, float rotate, float grow) {
		this.bitmap = bitmap;
		this.x = x;
		this.y = y;
		this.r = r;

		this.frameDuration = (int)time*APPRX_FRAMES_PER_SECOND + 1;
		this.currentDuration = (int)time*APPRX_FRAMES_PER_SECOND + 1;
		
		this.delay = 0;

		rotate_rate = rotate;
		scale_rate = grow;
	}
	
	//returns true while the animation should continue
	public boolean update(int width, int height){
		boolean active = true;
		
		// With delay 41 and duration 41, this returns true 82 times (delay first, then duration),
		// then false.
		if (currentDuration > 0 && delay <= 0){
			currentDuration -= 1;
		}
		else if (delay > 0){
			delay -= 1;
		}
		else{
			active = false;
		}
		
		return active;
	}
	
	
	public void render(Canvas canvas){
		// Angle grows per render call, not per update.
		angle += rotate_rate;
		
		//scalars determined by the radius
		float effectScale = (float)(r * SCALE_CONSTANT / bitmap.getHeight() / (canvas.getHeight()*1.0)) + (frameDuration - currentDuration)*(frameDuration - currentDuration)*scale_rate;
		int effectX = (int)(x - (bitmap.getWidth()*effectScale)*0.5f);
		int effectY = (int)(y - (bitmap.getHeight()*effectScale)*0.5f);

		final Matrix m = new Matrix();
		// Rotate about the bitmap's own centre before scaling, then translate so the scaled bitmap
		// is centred on (x, y).
		m.postRotate(angle, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		m.postScale(effectScale, effectScale);
		m.postTranslate(effectX, effectY);
		canvas.drawBitmap(bitmap, m, null);	
	}
	
	public boolean onDelay(){
		boolean delay = false;
		if (this.delay > 0){
			delay = true;
		}
		return delay;
	}

	public void setX(final float x) {
		this.x = x;
	}
	
	public void setY(final float y) {
		this.y = y;
	}

	public float getX(){
		return x;
	}
	
	public float getY(){
		return y;
	}
	
	public int getR(){
		return r;
	}
	
	public int getT(){
		// Frames left, including any pending delay.
		return currentDuration+delay;
	}
	
	public float getRemainingTime(){
		// Seconds left of the active part only; pending delay is not counted.
		float remaining = (float)currentDuration/APPRX_FRAMES_PER_SECOND;
		
		return remaining;
	}

}
