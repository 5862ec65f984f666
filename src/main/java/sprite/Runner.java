package sprite;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Runner extends MovingSprite {
	private int[] rightFrames = {1}, leftFrames = {0};
	
	public Runner(Image i, int frameWidth, int frameHeight){ 
		super(i, frameWidth, frameHeight);
		// A new Runner starts visible and not halted, and scores 10 points.
		reset();
	}
	
	public final void reset(){
		setPoints(10);
		setVisible(true);
		setVelocityX(0);
		setHalted(false);
	}
	
	//Inherited from AnimatedSprite.
	public void update(int tick){
		translate(velocityX, velocityY);
	}

	public final void setHalted(boolean v){
		super.setHalted(v);
		if(v){ 
			velocityY = 6;
			velocityX = 6;
			if(getDirection() == Graphics.RIGHT){ velocityX *= -1; }
		}
	}
	
	public void setDirection(int stance){ 
		super.setDirection(stance); 
		// Only RIGHT and LEFT are accepted; the sheet needs at least two frames.
		if(stance == Graphics.RIGHT){ setSequence(leftFrames); }
		else if(stance == Graphics.LEFT){ setSequence(rightFrames); }
		else{ throw new IllegalArgumentException(); }		
	}
}
