/*
 * MIDlet entry point; its constructor installs a GameScreen built on itself.
 */
package ng;

import app.GameMidlet;
import app.game.GameScreen;

public class RollingSnails extends GameMidlet {

	public RollingSnails() {
		setScene(new GameScreen(this));
	}
}
