/*
 * A Runner that walks: each update moves it by its velocity and advances one animation frame.
 */
package sprite;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Walker extends Runner {
	private int[] backFrames = {3, 4 ,5}, forwardFrames = {0, 1, 2};
	
	public Walker(Image i, int frameWidth, int frameHeight){ super(i, frameWidth, frameHeight); }
	
	//Inherited from Runner.
	public final void update(int tick){
		translate(velocityX, velocityY);
		nextFrame();
	}
		
	public final void setDirection(int stance){ 
		// Runner checks the stance and sets a one-frame sequence first. This call replaces it with
		// a three-frame cycle, so the sheet needs at least six frames.
		super.setDirection(stance); 
		if(stance == Graphics.RIGHT){ setSequence(forwardFrames); }
		else if(stance == Graphics.LEFT){ setSequence(backFrames); }
		else{ throw new IllegalArgumentException(); }		
	}
}
