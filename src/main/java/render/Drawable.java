/*
 * Contract for anything that is painted onto a Graphics and advanced with update.
 */
package render;

import javax.microedition.lcdui.Graphics;

public interface Drawable {
	void paint(Graphics g);
	void update();
}
