/*
 * TimerTask that skips paused frames; otherwise it advances the canvas one tick, repaints it, and
 * updates any overlay.
 */
package game;

import java.util.TimerTask;

class RepaintTask extends TimerTask {

	private final GameCanvas canvas;

	RepaintTask(GameCanvas canvas) {
		this.canvas = canvas;
	}

	public final void run() {
		if (canvas.controller.isPaused()) {
			return;
		}

		GameCanvas.nextTick(canvas);

		canvas.repaint();
		if (GameCanvas.getOverlay(canvas) != null) {
			GameCanvas.getOverlay(canvas).update();
		}
	}
}
