package garberio.fulltilt;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;

/**
 * When two balls collide, set gameOver 
 * to true if the player object hits an unshielded bad object
 *
 */
public class PhysicsHandler {

	public boolean gameOver;
	private Resources res;

	private static final int DURATION_SHORT = 1;
	private final int EXPLODE_RADIUS = 5;

	private static final int MIN_BAD_CIRCLE_COUNT = 55;
	private static final int NUM_GOOD_CIRCLES = 3;
	
	private CircleFactory cFactory;

	/**
	 * Constructor for PhysicsHandler
	 * 
	 * @param r Resources object used to load drawables
	 * @param cBuilder factory used to add new circles
	 */
	public PhysicsHandler(Resources r, CircleFactory cBuilder){
		res = r;	
		gameOver = false;
		cFactory = cBuilder;
	}

	/**
	 * See if any of the objects in "slist" collide with our player circle and 
	 * if it does, set the gameOver variable to true
	 * 
	 * If a special circle collides with the player, handle it accordingly
	 * 
	 * @param slist List of Circle objects which correspond to all circles on the screen
	 * @param eList List of Transient effects
	 * @param player PlayerCircle object -- our player
	 * @return score change
	 */
	public int collide(ArrayList<Circle> slist, ArrayList<TransientEffect> eList, PlayerCircle player){

		int scoreChange = 0;
		// check to see if anything touches our player

		for (int i=slist.size()-1; i>=0; i--){
			if (!slist.get(i).equals(player)){

				// Overlap when the centre distance is below the sum of radii; radii 10 and 15
				// touch below 25.
				if (  distanceTo(player,slist.get(i)) < (player.r+slist.get(i).r)  ) { // check to see if theres been a collision
					// Any contact adds one point, including a bad circle still too young to end
					// the game.
					scoreChange++;
					if (slist.get(i).type == 2 || slist.get(i).type == 3){
						// a bad circle only counts once it has existed long enough
						if ( ((BadCircle) slist.get(i)).getCount() > MIN_BAD_CIRCLE_COUNT ){
							// A one-time shield is used up and leaves an explosion at five times
							// the player's radius; the second loop then clears bad circles inside
							// it. A multiple shield is kept.
							if (player.effect_shield_once != null){
								player.effect_shield_once = null;	
								Bitmap explosion = BitmapFactory.decodeResource(res, 
										R.drawable.scatter_grey_286);
								TransientEffect e = new TransientEffect(explosion, 
										player.x, player.y, player.r*EXPLODE_RADIUS, 
										DURATION_SHORT, 2.0f, 0.0f);
								eList.add(e);
							}	
							else if (player.effect_shield_multiple == null) // only run this if mshield isnt there
								gameOver = true;
						}	 									
					}
					else if (slist.get(i).type == 4){// hit player with good circle
						player.setSpecialState(4, eList);
						cFactory.newGoodCircle(player);
					} 
					else if (slist.get(i).type == 5){
						player.setSpecialState(5, eList);
						cFactory.newGoodCircle(player);
					} 
					else if (slist.get(i).type == 6){
						player.setSpecialState(6, eList);
						cFactory.newGoodCircle(player);
					}
					// The hit circle is removed in every case, including the one that ended the
					// game.
					slist.remove(i); // remove the circle that was hit
					break;
				}

			}
		}
		/*
		 * Transient collision game logic
		 */
		for (int i = eList.size() - 1; i>=0; i--){
			TransientEffect effect = eList.get(i);
			// Any type 2 or 3 circle touching any effect is removed; backwards iteration keeps
			// indices valid after removal.
			for (int j = slist.size() - 1; j>=0; j--){
				Circle circle = slist.get(j);
				if (circle.type == 2 || circle.type == 3){
					if (distanceTo(circle.x, circle.y, effect.getX(), effect.getY()) <= (circle.r + effect.getR()))
						slist.remove(j);			
				}
			}
		}
		return scoreChange;
	}

	public float distanceTo(Circle s1, Circle s2)
	{
		float distance = (float) Math.sqrt((s1.x - s2.x) * (s1.x - s2.x) + (s1.y - s2.y) * (s1.y - s2.y));
		if (distance < 0)
			distance = -distance;
		return distance;
	}

	public float distanceTo(float x1, float y1, float x2, float y2)
	{
		float distance = (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
		if (distance < 0)
			distance = -distance;
		return distance;
	}

}
