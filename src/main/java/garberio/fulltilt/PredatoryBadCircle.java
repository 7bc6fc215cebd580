package garberio.fulltilt;

import android.content.res.Resources;

/**
 * Type 3 bad circle that re-aims at the player on every update, always at speed vmax.
 */
public class PredatoryBadCircle extends BadCircle {

	private static final int DURATION_SHORT = 1;
	private static final int APPRX_FRAMES_PER_SECOND = 45;
	
	public PredatoryBadCircle(Resources res, float x, float y, int r) {
		super(res, x, y, r, 3);
	}
	
	public PredatoryBadCircle(Resources res, float x, float y, float vx, float vy, int r) {
		super(res, x, y, vx, vy, r, 3);
	}
	
	/**
	 * A PredatoryBadCircle's velocity depends on where the player circle is,
	 * so this function updates the velocity of this object accrdingly
	 */
	@Override
	public void updateDirection(PlayerCircle c){
		float delta_x = c.x - x;
		float delta_y = c.y - y;
		if (c.effect_shield_multiple!= null){
			// While the player's multiple shield reports getT() above 90, the direction is
			// reversed so the circle flees; otherwise it heads straight at the player, e.g. a
			// player directly to the right gives vx = vmax, vy = 0.
			if (c.effect_shield_multiple.getT() > 90){
					// flee from a shielded player
					vx = (float) (vmax*-1.0f*Math.cos(Math.atan2(delta_y, delta_x)));
					vy = (float) (vmax*-1.0f*Math.sin(Math.atan2(delta_y, delta_x)));
				}
			else{
				vx = vmax*(float) Math.cos(Math.atan2(delta_y, delta_x));
			    vy = vmax*(float) Math.sin(Math.atan2(delta_y, delta_x));
			}	
		}
		else{
			vx = vmax*(float) Math.cos(Math.atan2(delta_y, delta_x));
		    vy = vmax*(float) Math.sin(Math.atan2(delta_y, delta_x));
		}
		
	}

}
