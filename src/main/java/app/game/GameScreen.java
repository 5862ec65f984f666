/*
 * A scene that owns the game canvas and the sprite factory, and switches the displayed screen
 * through attach. The first start builds the canvas and shows a preload screen, while later starts
 * resume a stopped canvas. detach stops the canvas, and commandAction routes Back and Play from
 * the high-scores form.
 */
package app.game;

import app.GameMidlet;
import app.Scene;
import game.GameCanvas;
import game.GameOverForm;
import game.HighScoresForm;
import game.MainMenu;
import game.PreloadScreen;
import game.SplashScreen;
import images.ImageCache;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class GameScreen extends Scene implements CommandListener {
	
	private ImageCache factory;
	private GameCanvas canvas;
	
	public GameScreen(GameMidlet midlet) {
		super(midlet);
		// The factory is created here so getImageCache works before start. GameField.initialize
		// casts it back to SpriteFactory.
		this.factory = new SpriteFactory(this);
	}
	
	public final ImageCache getImageCache() {
		return factory;
	}
	
	public final void start() {
		// No current displayable means a first start: build the canvas and preload. Otherwise resume
		// a stopped game and show the current one again.
		if (getCurrent() == null) {
			// Speed-factor is parsed as an int with a default of 50. A non-numeric value throws
			// NumberFormatException.
			canvas = new GameCanvas(
					Integer.parseInt(getMidlet().getPropertyOrDefault(
							"Speed-factor", "50")));
			attach(new PreloadScreen());
		} else {
			if (canvas.isStopped()) {
				resume();
			}
			getCurrent().activate(this);
		}
	}
	
	public final void showSession() {
		attach(canvas);
	}

	public final void showGameOverForm(int score) {
		attach(new GameOverForm(score));
	}

	public final void showMenu() {
		attach(new MainMenu());
	}

	public final void showSplash() {
		attach(new SplashScreen());
	}

	public final void showHighScores() {
		HighScoresForm form = new HighScoresForm();
		// Only this form reports its commands to commandAction.
		form.setCommandListener(this);
		attach(form);
	}
	
	public final void detach() {
		super.detach();
		if (canvas != null) {
			canvas.stop();
		}
	}
	
	public final void commandAction(Command cmd, Displayable sender) {
		if (cmd == GameCommands.BACK_COMMAND) {
			showMenu();
		} else if (cmd == GameCommands.PLAY_COMMAND) {
			showSession();
		}
	}
	
}
