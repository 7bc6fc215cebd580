package garberio.fulltilt;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

import java.util.ArrayList;

/**
 * This is the subclass of Circle which is designed to be the player. 
 * 
 * This circle can collide with the walls and can change its velocity!!
 *
 */
public class PlayerCircle extends Circle {

	private Bitmap bitmap;
	private Bitmap shield_once_bm;   // image that's drawn if the player has a protective shield
	private Bitmap shield_mult_bm;
	private Bitmap explosion;
	private final int SCALE_CONSTANT;

	private static final int DURATION_SHORT = 1;
	private static final int DURATION_VERY_LONG = 10;
	private static final int DURATION_SUPER_LONG = 1000;
	private final int EXPLODE_RADIUS = 6;


	// Special effects stuff
	public TransientEffect effect_shield_once;  //shield like in pacman when invincible
	public TransientEffect effect_shield_multiple;  



	public float vmax;
	/**
	 * Loads the bitmap images used to draw the player
	 *
	 * Creates player circle at specified location with specified velocity
	 * 
	 *@param res - Resources
	 * @param x - x-location
	 * @param y - y-location
	 * @param vx - x-velocity of new circle
	 * @param vy - y-velocity of new circle
	 * @param r - radius of circle
	 */
	public PlayerCircle(Resources res, float x, float y, float vx, float vy, int r) {
		// Type 1 marks the player.
		super(x, y, vx, vy, r, 1);

		// Bitmap stuff 
		bitmap = BitmapFactory.decodeResource(res, R.drawable.arrow_red_144);
		shield_once_bm = BitmapFactory.decodeResource(res, R.drawable.purple_circle_144);
		shield_mult_bm = BitmapFactory.decodeResource(res, R.drawable.saw_shield_hole_red_144);
		explosion = BitmapFactory.decodeResource(res, R.drawable.scatter_grey_286);

		vmax = 500;
		SCALE_CONSTANT = res.getInteger(R.integer.scaling_constant);

		effect_shield_once = null;
		effect_shield_multiple = null;
	}

	/**
	 * Starts at rest and uses a different multiple-shield bitmap from the other constructor.
	 */
	public PlayerCircle(Resources res, float x, float y, int r) {
		super(x, y, 0, 0, r, 1);

		// Bitmap stuff 
		bitmap = BitmapFactory.decodeResource(res, R.drawable.arrow_red_144);
		shield_once_bm = BitmapFactory.decodeResource(res, R.drawable.purple_circle_144);
		shield_mult_bm = BitmapFactory.decodeResource(res, R.drawable.saw_shield_hole_144);
		explosion = BitmapFactory.decodeResource(res, R.drawable.scatter_grey_286);

		vmax = 500;
		SCALE_CONSTANT = res.getInteger(R.integer.scaling_constant);

		effect_shield_once = null;
		effect_shield_multiple = null;
	}

	/**
	 * Renders the circle on the canvas
	 * 
	 * @param canvas Where the circle is going to be rendered
	 */
	@Override
	public void render (Canvas canvas) {
		// Variables and settings needed for accurate bitmap scaling
		float angle = (float) (90.0 + 180/Math.PI*Math.atan2(vy,vx)); // gets angle if the bitmap doesnt point right
		// Sizes the bitmap from the radius relative to canvas height, so the drawn size follows
		// the screen size.
		float scaling = (float) (r*SCALE_CONSTANT/bitmap.getHeight()*1.0/(canvas.getHeight()*1.0));
		int x0 = (int) (x - 0.5f*(bitmap.getWidth()*scaling)); // get top left corner coordinates
		int y0 = (int) (y - 0.5f*(bitmap.getHeight()*scaling));
		Matrix mat = new Matrix();
		// Order matters: rotate about the bitmap centre in bitmap coordinates, then scale, then
		// move the top-left corner to (x0, y0).
		mat.postRotate(angle, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		mat.postScale(scaling, scaling);
		mat.postTranslate(x0, y0);
		canvas.drawBitmap(bitmap, mat, null);

		// special power up graphics
		if (effect_shield_once != null){
			effect_shield_once.setX(x);
			effect_shield_once.setY(y);
			// The shield follows the player; update returns false once it has expired, and the
			// shield is then dropped.
			if (!effect_shield_once.update(canvas.getWidth(), canvas.getHeight()))
				effect_shield_once = null;
			else
				effect_shield_once.render(canvas);
		}
		if (effect_shield_multiple!= null){
			effect_shield_multiple.setX(x);
			effect_shield_multiple.setY(y);
			if (!effect_shield_multiple.update(canvas.getWidth(), canvas.getHeight()))
				effect_shield_multiple = null;
			else
				effect_shield_multiple.render(canvas);
		}
	}

	/**
	 * Player circle's velocity is independent of user tilt,
	 * so we override this function doing nothing
	 */
	@Override
	public void updateDirection(PlayerCircle c){
	}

	/**
	 * Allow player circle's velocity to be changed 
	 * only by the handler
	 * 
	 * @param dvx new velocity in the x-direction
	 * @param dvy new velocity in the y-direction
	 */
	public void changeVelocity(float dvx, float dvy){
		vx = dvx;
		vy = dvy;
	}

	/**
	 * When touching a wall, only allow movement away from that wall
	 * or along it
	 * 
	 * @param cw canvas width
	 * @param ch canvas height
	 * @param dt time step
	 */
	@Override
	public void wallCollide(int cw, int ch, float dt) {
		// Corners are tested before single walls because both wall conditions hold at a corner. At
		// a wall, only velocity components pointing away from it move the player. When no wall is
		// touched, position is left unchanged here.
		if ( (x-r < 0) && (y-r < 0) ) { // upper left corner
			if (vx > 0)
				x += vx * dt;
			if (vy > 0)
				y += vy * dt;
		}
		else if ( (x-r < 0) && (y+r > ch) ) { // bottom left corner
			if (vx > 0)
				x += vx * dt;
			if (vy < 0)
				y += vy * dt;
		}
		else if ( (x+r > cw) && (y-r < 0) ) { // top right corner
			if (vx < 0)
				x += vx * dt;
			if (vy > 0)
				y += vy * dt;
		}
		else if ( (x+r > cw) && (y+r > ch) ) { // bottom right corner
			if (vx < 0)
				x += vx * dt;
			if (vy < 0)
				y += vy * dt;
		}
		else if (x-r < 0) { // left wall
			if (vx >= 0){
				x += vx * dt;
				y += vy * dt;
			}
			else
				y += vy * dt; // player can still move vertically
		}
		else if (x+r > cw) { // right wall
			if (vx <= 0) { 
				x += vx * dt;
				y += vy * dt;
			}
			else
				y += vy * dt; // player can still move vertically
		}
		else if (y-r < 0 ) { // top wall 
			if (vy >= 0){
				x += vx * dt;
				y += vy * dt;
			}
			else
				x += vx * dt; // player can still move horizontally
		}
		else if (y+r > ch) { // bottom wall
			if (vy <= 0) { 
				x += vx * dt;
				y += vy * dt;
			}
			else
				x += vx * dt; // player can still move horizontally
		}
	}

	/**
	 * Given a collision with a special circle that has been checked by PhysicsHandler,
	 * set the special state of the PlayerCircle
	 * 
	 * @param sc_type the type of special circle
	 * @param eList List of effects -- needed for explosion effect
	 */
	public void setSpecialState(int sc_type, ArrayList<TransientEffect> eList){
		switch (sc_type){
		case 4: 
			// One-time shield: radius 1.2r, duration 1000. Multiple shield: 2r, duration 10. The
			// type 6 explosion goes into eList, where PhysicsHandler removes bad circles inside
			// it.
			effect_shield_once = new TransientEffect(shield_once_bm, x, y, (int) (1.2*r), DURATION_SUPER_LONG); 		
			break;
		case 5:
			effect_shield_multiple = new TransientEffect(shield_mult_bm, x, y, 2*r, DURATION_VERY_LONG, 5.0f, 0); 
			break;	
		case 6: 
			TransientEffect effect_explode = new TransientEffect(explosion, x, y, r*5, DURATION_SHORT, 2.0f, 0);
			eList.add(effect_explode);
			break;
		default:
			break;
		}
	}

	public boolean hasMultipleShield(){
		boolean tf = false;
		if ( effect_shield_multiple != null ){
			// The multiple shield counts only while more than 1.5 remains, so it stops protecting
			// just before it disappears.
			if ( effect_shield_multiple.getRemainingTime() > 1.5 )
				tf = true;
		}
		return tf;
	}



}
