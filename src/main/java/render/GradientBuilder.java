/*
 * Paints a vertical gradient image. Each stop holds red, green, blue and a percent of the height,
 * and each pair of neighbouring stops fills one band row by row through three ColorRamps.
 */
package render;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GradientBuilder {
	private static int[][] stops = {{151, 170, 237, 0}, {243, 240, 197, 50}, {84, 192, 117, 100}};
	
	public static final Image createGradient(int width, int height){
		int y = 0;
		Image img = Image.createImage(width, height);
		Graphics g = img.getGraphics();
		for(int i = 1; i < stops.length; i++){
			// For a height of 200, each band is 100 rows.
			int slice = (height * (stops[i][3] - stops[i - 1][3])) / 100;
			ColorRamp[] rgb = {	new ColorRamp(slice, stops[i][0], stops[i - 1][0]),
								new ColorRamp(slice, stops[i][1], stops[i - 1][1]),
								new ColorRamp(slice, stops[i][2], stops[i - 1][2])};
			for(int j = 0; j < slice; j++){
				g.setColor(rgb[0].interpolate(j), rgb[1].interpolate(j), rgb[2].interpolate(j));
	        	g.drawLine(0, y + j, width, y + j);
			}
			y += slice;
		}
		return img;
	}
}
