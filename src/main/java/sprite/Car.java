package sprite;

import app.game.GameField;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Car extends MovingSprite {
	private GameField track;
	private boolean busy, sliding;
	private int cooldown, count, speed, unit, index;
	private int[] spinFrames = {5}, idleFrames = {2}, downFrames = {3, 4 ,5}, upFrames = {0, 1, 2};
	
	public Car(Image img, int frameWidth, int frameHeight, GameField track){
		super(img, frameWidth, frameHeight);
		this.track = track;
	}
	
	public final void reset(int y){
		setVelocityY(0);
		setVelocityX(0);
		setHalted(false);
		setVisible(true);
		sliding = false;
		moveToLane(1);
		setPosition(track.laneX(1), y);
		setDirection(Graphics.LEFT);
		setCooldown(5);
	}
	
	//Keys are ignored while the car is halted or busy.
	public final void onKey(int i){
		if(isHalted() || busy){ return; }
		switch(i){
		case Canvas.UP:
			setVelocityY(-speed);
			break;
		case Canvas.LEFT:
			if(sliding){ return; }
			advance(-1);
			break;
		case Canvas.RIGHT: 
			if(sliding){ return; }
			advance(1);
			break;
		case Canvas.DOWN:
			setVelocityY(speed);
			break;
		case Canvas.FIRE:
			if(sliding){ return; }
			// FIRE starts a dash 3 faster than speed; hits made during it score again on release.
			busy = true;
			count = 0;
			unit = 0;
			setVelocityY(speed + 3);
			if(getDirection() == Graphics.LEFT){
				setSequence(spinFrames);
			}else{ setSequence(idleFrames); }
			break;
		}
	}
	
	public final void onKeyReleased(int i){
		if(isHalted()){ return; }
		if(i == Canvas.FIRE){
			busy = false;
			// Three hits on 10-point sprites give unit 30 and a bonus of (3 - 1) * 30 = 60.
			if(count > 0){ track.reportScore((count - 1) * unit); }	
			setFrames(getDirection());
		}
		// Vertical motion stops unless a dash is still held.
		if(busy == false){ setVelocityY(0); }
	}
	
	private final void setFrames(int dir){
		if(dir == Graphics.RIGHT){ setSequence(upFrames); }
		else if(dir == Graphics.LEFT){ setSequence(downFrames); }
		else{ throw new IllegalArgumentException(); }
	}
		
	public final void setDirection(int dir){	
		super.setDirection(dir);
		setFrames(dir);
	}
	
	//Moves the car to an adjacent lane.
	private void advance(int offset){
		// Returns when no lane lies that way; an offset of 0 always returns here.
		if(!((offset < 0 && track.hasLaneAbove(index)) || (offset > 0 && track.hasLaneBelow(index)))){ return; }
		if((offset < 0 && getDirection() == Graphics.RIGHT) || (offset > 0 && getDirection() == Graphics.LEFT)){ 
			// Moving against the facing at an edge lane starts a slide that update finishes at 5
			// pixels per tick.
			if(track.isEdgeLane(index)){
				sliding = true; 
				translate((getWidth() * offset) / 2, 0);
				velocityX = 5 * offset;
				velocityY = 0;
			}
		}else{
			if(offset < 0){ index = track.previousLane(index); }
			else{ index = track.nextLane(index); }
			setPosition((getDirection() == Graphics.LEFT) ? track.laneX(index) - getWidth() : track.laneX(index), getY());
		}
		// A normal step faces LEFT going right and RIGHT going left; a slide takes the opposite facing.
		if((offset <= 0 || !sliding) && (offset >= 0 || sliding)){ 
			setDirection(Graphics.LEFT); 
		}else{ setDirection(Graphics.RIGHT); }
	}
	
	//Inherited from AnimatedSprite.
	public final void update(int tick){
		// Slides until the target lane is reached, then snaps to it and stops sliding.
		if(sliding){ 
			int x = getX() + velocityX;
			if(velocityX > 0){ 
				int lane = track.nextLane(index);
				int laneX = track.laneX(lane);
				if((x + getWidth()) >= laneX){ 
					sliding = false;
					index = lane;
					x = laneX - getWidth();
				}
			}else{
				int lane = track.previousLane(index);
				int laneX = track.laneX(lane);
				if(x <= laneX){ 
					sliding = false;
					index = lane;
					x = laneX;
				}
			}
			setPosition(x, getY());
		}else if(isHalted() == false){
			int y = getY() + velocityY;
			if((y + getHeight()) < track.maxY && y > track.minY){
				if(velocityY != 0){
					translate(0, velocityY);
					if(busy == false){ nextFrame(); }
				}	
			}else{
				// Reaching the vertical bounds stops the car and ends any dash.
				velocityY = 0;
				busy = false;
			}	
		}else{
			// A halted car drifts on the velocity from setHalted; leaving the area costs a life
			// and skips the cooldown tick.
			int y = getY() + velocityY;
			int x = getX() + velocityX;
			if(y > track.maxY || x <= (track.minX - getWidth()) || x >= track.maxX){
				track.loseLife();
				return;
			}
			setPosition(x, y);
		}
		if(cooldown > 0){ cooldown--; }
	}
	
	public final void onCollide(MovingSprite s){
		if(s instanceof Ball){
			Ball b = (Ball)s;
			// Variant 1 adds 15 to the time; variant 0 grants a cooldown of 10 intervals.
			// Hiding the ball makes it score once.
			if(b.getVariant() == 1){ track.addTime(b.getAmount()); }
			else{ setCooldown(b.getAmount()); }
			track.reportScore(s.getPoints());
			s.setVisible(false);
		}else if(busy){ 
			s.setHalted(true);
			track.reportScore(s.getPoints());
			count++;
			unit += s.getPoints();
		}else if(cooldown <= 0){
			setHalted(true);
		}
	}
	
	public final void setHalted(boolean v){
		super.setHalted(v);
		if(v){ 
			// A halted car flies 6 pixels down per tick and 6 to the right, or left when facing RIGHT.
			velocityY = 6;
			velocityX = 6;
			if(getDirection() == Graphics.RIGHT){ velocityX *= -1; }
		}
	}

	public final void setSpeed(int speed){ this.speed = speed; }
	
	public final void moveToLane(int lane){
		index = lane;
		setPosition(track.laneX(index), getY());
	}
	
	/**
	 * n = 5 with interval 4 gives a cooldown of 20 updates.
	 */
	public final void setCooldown(int n){ cooldown = n * track.getInterval(); }
	
	public final boolean isCoolingDown(){ return cooldown > 0; }
		
	public final int getLane(){ return index; }
	
	public final boolean isSliding(){ return sliding; }
}
