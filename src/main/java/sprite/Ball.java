package sprite;

import javax.microedition.lcdui.Image;

public class Ball extends MovingSprite {
	private int variant;
	
	public Ball(Image i, int frameWidth, int frameHeight){ 
		super(i, frameWidth, frameHeight);
		// Falls one pixel per tick; a catch scores its 20 points.
		setVelocityY(1);
		setPoints(20);
	}
	
	//Selects the ball variant, either 0 or 1; it is also used as the frame.
	public final void setVariant(int n){ 
		if(n < 0 || n > 1){ throw new IllegalArgumentException(); } 
		else{
			variant = n; 
			setSequence(new int[]{variant});
		}
	}
	
	/**
	 * Car uses this as a cooldown count or an amount of time.
	 */
	public final int getAmount(){
		if(variant == 0){ return 10; }
		return 15;
	}
	
	//Inherited from AnimatedSprite.
	public final void update(int tick){
		translate(0, velocityY);
	}
	
	public final int getVariant(){ return variant; }
}
