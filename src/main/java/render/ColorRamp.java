/*
 * Maps a row within a slice linearly from start to end, with slope scaled by 1000 for integer math
 * and results clamped to 0–255.
 */
package render;

public class ColorRamp {
	int slope, offset;
	
	public ColorRamp(int slice, int end, int start){
		offset = start;		
		int range = end - start;
		if(range == 0){ range = 1; }
		slope = (slice * 1000) / range;
	}

	public final int interpolate(int offset){
		int value = ((offset * 1000) / slope) + this.offset;
		if(value > 255){ value = 255; }
		else if(value < 0){ value = 0; }
		return value;
	}
}
