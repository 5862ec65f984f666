package sprite;

import render.AnimatedSprite;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Direction is a Graphics anchor that sets what x means: RIGHT makes x the right edge, LEFT the
 * left edge, HCENTER the centre.
 */
public abstract class MovingSprite extends AnimatedSprite {
	private int halfWidth, leftEdge, rightEdge, topEdge, bottomEdge, probeX;
	private int points, direction;
	private boolean halted;
	protected int velocityX, velocityY;
	
	public MovingSprite(Image i, int frameWidth, int frameHeight){ 
		super(i, frameWidth, frameHeight); 
		velocityX = velocityY = 0;
		// halfWidth offsets the probe and the box for facing HCENTER.
		halfWidth = getWidth() / 2;
	}
	
	//Tests two probe points on the leading side against the other sprite.
	public final boolean touches(MovingSprite s){
		// For every facing the probe lands on the box's horizontal middle; the y points sit 2
		// pixels inside top and bottom.
		if(getDirection() == Graphics.HCENTER){ probeX = getX(); }
		else if(getDirection() == Graphics.RIGHT){ probeX = getX() - halfWidth; }
		else{ probeX = getX() + halfWidth; }
		return s.contains(probeX, getY() + 2) || s.contains(probeX, getY() + getHeight() - 2);
	}
	
	public final boolean contains(int x, int y){
		if(getDirection() == Graphics.HCENTER){
			leftEdge = getX() - halfWidth;
			rightEdge = getX() + halfWidth;
		}else if(getDirection() == Graphics.RIGHT){ 
			leftEdge = getX() - getWidth(); 
			rightEdge = getX(); 
		}else{
			leftEdge = getX(); 
			rightEdge = leftEdge + getWidth();
		}
		topEdge = getY();
		bottomEdge = getY() + getHeight();
		return x >= leftEdge && x <= rightEdge && y <= bottomEdge && y >= topEdge;
	}

	public final boolean isHalted(){ return halted; }
	public void setHalted(boolean v){ halted = v; }

	public final int getPoints(){ return points; }
	
	public final void setPoints(int points){ this.points = points; }
	
	//Sets the vertical translation, i.e. the upward/downward speed of the sprite. >0 moves down.
	public final void setVelocityY(int vy){ velocityY = vy; }
	
	//Sets the horizontal translation, i.e. the leftward/rightward speed of the sprite. >0 moves right.
	public final void setVelocityX(int vx){ velocityX = vx; }
	
	public final int getDirection(){ return direction; }
	
	public void setDirection(int m){ direction = m; }
}
