/*
 * Cuts a sprite sheet into equal frames and draws one at a time: initFrames records each frame's
 * top-left offset in the sheet row by row, the sequence lists the frame indexes to play, nextFrame
 * steps through it, and paint clips to the sprite's box and shifts the whole sheet so only the
 * current frame shows. Subclasses supply update.
 */
package render;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class AnimatedSprite extends BoundedSprite {
	Image image;
	int[] frameX, frameY, sequence;
	protected int frameCount;
	private int sequenceIndex;
	private boolean customSequence;
	
	public AnimatedSprite(Image i, int frameWidth, int frameHeight){
		super(frameWidth, frameHeight);
		if(frameWidth < 1 || frameHeight < 1){ throw new IllegalArgumentException(); }
		// The sheet must split evenly, so every frame has the same size as the sprite's box.
		if(i.getWidth() % frameWidth != 0 || i.getHeight() % frameHeight != 0){ throw new IllegalArgumentException(); }
		initFrames(i, frameWidth, frameHeight);
	}
	
	public abstract void update(int tick);
	
	public final void paint(Graphics g){
		if(g == null){ throw new NullPointerException(); }
		if(!visible){ return; }
		int clipX, clipY, clipWidth, clipHeight;
		clipX = g.getClipX();
		clipY = g.getClipY();
		clipWidth = g.getClipWidth();
		clipHeight = g.getClipHeight();
		g.setClip(getX(), getY(), getWidth(), getHeight());
		// Shifting the sheet by the current frame's offset puts that frame's top-left corner at
		// the sprite's position.
		int x = getX() - frameX[sequence[sequenceIndex]];		
		int y = getY() - frameY[sequence[sequenceIndex]];
		g.drawImage(image, x, y, Graphics.LEFT | Graphics.TOP);
		// The caller's clip is put back, because setClip replaced it rather than narrowing it.
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}
	
	public final void nextFrame(){ sequenceIndex = (sequenceIndex + 1) % sequence.length; }
	
	//Sets the animation sequence for this sprite. Null uses the default sequence.
	public final void setSequence(int[] list){
		if(list == null){
			sequenceIndex = 0;
			customSequence = false;
			sequence = new int[frameCount];
			for(int i = 0; i < frameCount; i++){
				sequence[i] = i;
			}
			return;
		}
		if(list.length < 1){ throw new IllegalArgumentException(); }
		// Every entry is checked before any state changes, so a rejected list leaves the old
		// sequence and index in place.
		for(int i = 0; i < list.length; i++){
			if(list[i] < 0 || list[i] >= frameCount){ 
				throw new ArrayIndexOutOfBoundsException(); 
			}
		}
		customSequence = true;
		sequence = new int[list.length];
		System.arraycopy(list, 0, sequence, 0, list.length);
		sequenceIndex = 0;
	}
	
	private void initFrames(Image i, int frameWidth, int frameHeight){
		int pw = i.getWidth();
		int ph = i.getHeight();
		int xTiles = pw / frameWidth;
		
		int yTiles = ph / frameHeight;
		image = i;
		// For example, a 96x64 sheet with 32x32 frames gives 3 * 2 = 6 frames, and frame 4 sits at
		// (32,32).
		frameCount = xTiles * yTiles;
		frameX = new int[frameCount];
		frameY = new int[frameCount];
		if(!customSequence){ sequence = new int[frameCount]; }
		for(int y = 0, n = 0; y < ph; y += frameHeight){
			for(int x = 0; x < pw; x += frameWidth){
				frameX[n] = x;
				frameY[n] = y;
				if(!customSequence){ sequence[n] = n; }
				n++;
			}
		}
	}
}
