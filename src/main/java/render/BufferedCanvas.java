/*
 * Gives a canvas an off-screen image of its own size. Subclasses draw through getBufferGraphics,
 * which fetches the image's Graphics once and reuses it, and then copy the image to the screen
 * with paintBuffer.
 */
package render;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class BufferedCanvas extends Canvas {
	private Image buffer;
	private Graphics bufferGraphics;
	
	protected BufferedCanvas(){ buffer = Image.createImage(getWidth(), getHeight()); }
	
	protected final Graphics getBufferGraphics(){
		if(bufferGraphics == null){
			bufferGraphics = buffer.getGraphics();
		}
		return bufferGraphics;
	}
	
	protected final void paintBuffer(Graphics g){
		g.drawImage(buffer, 0, 0, Graphics.LEFT | Graphics.TOP);
	}
	
}
