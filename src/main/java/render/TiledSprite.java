/*
 * Shows an integer as a row of digit images. The sheet is cut into equal tiles row by row,
 * setValue splits the value into decimal digits and widens the box to fit them, and paint draws
 * each digit's tile in its own clipped cell. setValue must run before paint, because digits starts
 * unset.
 */
package render;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TiledSprite extends BoundedSprite {
	private Image image;
	private int[] tileX, tileY, digits;
	private int value, tileCount, tileWidth, spacing;
	
	public TiledSprite(Image i, int w, int h, int spacing){
		super(w, h);
		if(w < 1 || h < 1){ throw new IllegalArgumentException(); }
		if(i.getWidth() % w != 0 || i.getHeight() % h != 0){ throw new IllegalArgumentException(); }
		initTiles(i, w, h);
		this.tileWidth = w;
		this.spacing = spacing;
	}

	public final void paint(Graphics g){
		if(g == null){ throw new NullPointerException(); }
		if(!visible){ return; }
		int clipX, clipY, clipWidth, clipHeight;
		clipX = g.getClipX();
		clipY = g.getClipY();
		clipWidth = g.getClipWidth();
		clipHeight = g.getClipHeight();
		int x = getX(), y = getY();
		for(int i = 0; i < digits.length; i++){
			// Each later digit sits one tile width plus the spacing to the right of the one
			// before.
			if(i > 0){ x += (tileWidth + spacing); }
			g.setClip(x, y, tileWidth, getHeight());
			g.drawImage(image, x - tileX[digits[i]], y - tileY[digits[i]], Graphics.LEFT | Graphics.TOP);
		}
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}
	
	private void initTiles(Image i, int w, int h){
		int pw = i.getWidth();
		int ph = i.getHeight();
		int xTiles = pw / w;
		int yTiles = ph / h;
		image = i;
		tileCount = xTiles * yTiles;
		tileX = new int[tileCount];
		tileY = new int[tileCount];
		for(int y = 0, n = 0; y < ph; y += h){
			for(int x = 0; x < pw; x += w){
				tileX[n] = x;
				tileY[n] = y;
				n++;
			}
		}
	}
	
	public final int getValue(){ return value; }
	
	public final void setValue(int n){ 
		value = n;
		digits = toDigits(value);
		// For 3 digits, tiles 8 wide and a spacing of 2, the width is 24 + 4 = 28.
		width = (tileWidth * digits.length) + ((digits.length - 1) * spacing);
	}
	
	private int[] toDigits(int n){
		int radix = String.valueOf(n).length();
		int[] list = new int[radix];
		int base = 1;
		// Digits fill from the right. For 305, i=2 gives 305%10/1 = 5, i=1 gives 305%100/10 = 0,
		// and i=0 gives 305%1000/100 = 3.
		for(int i = list.length - 1; i >= 0; i--){
			radix = base;
			base *= 10;
			list[i] = Math.abs(n % base) / radix;
		}		
		return list;
	}
}
