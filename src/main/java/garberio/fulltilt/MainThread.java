package garberio.fulltilt;

import android.graphics.Canvas;
import android.util.Log;
import android.view.SurfaceHolder;

/**
 * Game loop thread: each cycle locks the canvas, updates and renders the panel, then sleeps out
 * the rest of the 20 ms frame or runs extra updates without drawing to catch up.
 */
public class MainThread extends Thread {

	public static final String TAG = MainThread.class.getSimpleName();

	// desired fps
	private final static int MAX_FPS = 50;
	// maximum number of frames to be skipped
	private final static int MAX_FRAME_SKIPS = 5;
	// the frame period (time in milliseconds that the frame should last)
	private final static int FRAME_PERIOD = 20;

	private SurfaceHolder mSurfaceHolder;

	private int cw = 0;
	private int ch = 0;

	// flag to hold game state 
	private boolean running = false;

	private SurfaceHolder sh;
	private GeomPanel gp;

	private Canvas canvas;

	/**
	 * Constructor for MainThread
	 * @param surfaceHolder: surfaceholder
	 * @param gp: GeomPanel
	 */
	public MainThread(SurfaceHolder surfaceHolder, GeomPanel gp) {
		this.sh = surfaceHolder;
		this.gp = gp;
	}

	public void setRunning(boolean running) {
		// sets the game loop to true/false
		this.running = running;
	}
	
	public void setRunnable(boolean s){
		running = s;
	}

	@Override
	public void run() {

		Log.d(TAG, "Starting game loop");

		int framesSkipped;

		while (running) {
			framesSkipped = 0;
			canvas = null;

			long beginTime; 	// the time when the cycle begun
			long timeDiff;		// the time it took for the cycle to execute
			int sleepTime;		// ms to sleep
			
			// start iteration
			beginTime = System.currentTimeMillis();

			try {

				canvas = sh.lockCanvas(null);

				cw = canvas.getWidth();
				ch = canvas.getHeight();

				// Update and render run while holding the surface holder's lock, so both work on
				// the same state for this frame.
				synchronized (sh) {           
					gp.update(cw,ch);
					gp.render(canvas);    
				}

			} finally {
				// Unlocking in finally posts the frame even if update or render throws; canvas
				// stays null when locking failed, so there is nothing to unlock.
				if (canvas != null) {
					sh.unlockCanvasAndPost(canvas);
				}
			}

			timeDiff = System.currentTimeMillis() - beginTime;
			// Example: a 7 ms cycle sleeps 13 ms; a 47 ms cycle gives -27, so the loop below runs
			// two update-only steps (-27, then -7, then 13).
			sleepTime = (int)(FRAME_PERIOD - timeDiff);

			// if sleepTime > 0 we're 'ok'
			if (sleepTime > 0) {
				// send the thread to sleep for a short period
				// very useful for battery saving
				try {
					Thread.sleep(sleepTime);
				} catch (InterruptedException e) {}
			}

			// if sleepTime is negative, we are behind and have to skip frames to catch up
			while (sleepTime < 0 && framesSkipped < MAX_FRAME_SKIPS) {
				// we need to catch up
				gp.update(cw,ch); // update Circles without rendering 
				// Each catch-up update uses up one frame period; MAX_FRAME_SKIPS caps the burst so
				// a very slow frame cannot hold off drawing for long.
				sleepTime += FRAME_PERIOD;	// add frame period to check if in next frame
				framesSkipped++;
			}

		}

	}

	/**
	 * Return the canvas
	 * @return this.canvas: the canvas we want returned
	 */
	public Canvas getCanvas() {
		return canvas;
	}

}
