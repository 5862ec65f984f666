package render;

/**
 * Zero sizes pass here; subclasses that draw frames require at least 1.
 */
public abstract class BoundedSprite {
	/**
	 * width stays protected because TiledSprite resizes it when its value changes.
	 */
	protected int x, y, width, height;
	boolean visible;
	
	protected BoundedSprite(int width, int height){
		if(width < 0 || height < 0){ throw new IllegalArgumentException(); }
		this.width = width;
		this.height = height;
		visible = true;
	}
	
	//Sets this Sprite's position.
	public final void setPosition(int x, int y){
		this.x = x;
		this.y = y;
	}

	//Translates this Sprite's position.
	public final void translate(int dx, int dy){
		x += dx;
		y += dy;
	}
	
	//Returns the x-coordinate of this Sprite's upper-left corner.
	public final int getX(){ return x; }
	
	//Returns the y-coordinate of this Sprite's upper-left corner.
	public final int getY(){ return y; }
	
	//Returns the width of this Sprite.
	public final int getWidth(){ return width; }
	
	//Returns the height of this Sprite.
	public final int getHeight(){ return height; }
	
	public final void setVisible(boolean v){ visible = v; }
	
	public final boolean isVisible(){ return visible; }
}
