package game;

import app.Scene;

import java.util.TimerTask;

class RepaintTask extends TimerTask {

	private final GameCanvas repaint;

	RepaintTask(GameCanvas repaint) {
		this.repaint = repaint;
	}

	public final void run() {
		Scene scene = (Scene) repaint.controller;

		// While the scene is paused, no tick advances and nothing is repainted.
		if (scene.isPaused()) {
			return;
		}

		GameCanvas.nextTick(repaint);

		repaint.repaint();
		if (GameCanvas.getOverlay(repaint) != null) {
			GameCanvas.getOverlay(repaint).update();
		}
	}
}
