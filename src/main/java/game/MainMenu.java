/*
 * Implicit list that serves as the game's start menu and as one stage of a GameScreen controller.
 * The activate method stores the controller, rebuilds the four entries with icons cut from the
 * "icons" sheet, and makes the list current. The commandAction method depends on that stored
 * controller: it sends exit, new game or high scores to it, or opens a text form whose commands go
 * to it.
 */
package game;

import app.Scene;
import app.Stage;
import app.game.GameCommands;
import app.game.GameScreen;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public class MainMenu extends List implements CommandListener, Stage {

	private GameScreen gameScreen;

	/**
	 * Order matters: commandAction maps indices 0 to 3 to these entries, and activate takes each
	 * icon from the sheet column with the same index.
	 */
	private static final String labels[] = { "New Game", "Top Scores",
			"Instructions", "About" };

	public MainMenu() {
		// IMPLICIT means picking an entry fires List.SELECT_COMMAND, which commandAction handles
		// along with the game's own select command.
		super("Rolling Snails", Choice.IMPLICIT);
		setCommandListener(this);
		addCommand(GameCommands.EXIT_COMMAND);
		addCommand(GameCommands.SELECT_COMMAND);
	}

	public final void commandAction(Command c, Displayable d) {
		if (c == GameCommands.EXIT_COMMAND) {
			gameScreen.quit();
		} else if (c == GameCommands.SELECT_COMMAND || c == List.SELECT_COMMAND) {
			// On an empty list this is -1, which falls through to the About branch.
			int index = getSelectedIndex();
			if (index == 0) {
				gameScreen.showSession();
			} else if (index == 1) {
				gameScreen.showHighScores();
			} else if (index == 2) {
				showInfo("Instructions", "Use the Navigation Keys or '2', '8', "
						+ "'4' and '6' numeric keys to move the Koala "
						+ "Up, Down, Left, Right and to jump from one tree "
						+ "to another one. Use Send (Fire) key or '5' numeric "
						+ "key to hit the snails. Collect bonuses by catching "
						+ "the falling star (invincibility) and falling clock "
						+ "(additional time). When hitting a few snails at "
						+ "once you'll get additional scores.  If a snail hits "
						+ "the koala, then it will lose one life.");
			} else {
				showInfo("About",
						"Welcome to Bluefin Games game world.\nWe thank you very "
								+ "much for choosing game and hope you would "
								+ "enjoy this.\nLook out for more games developed "
								+ "by Bluefin Games and you will get best ones.\n\n"
								+ "© Copyright 2003 Bluefin Games\nwww.bluefin.example");
			}
		}
	}

	// Cuts one cell of the given size out of a sprite sheet as an immutable image; no sheet, no icon
	private static final Image cropIcon(Image image, int cell, int row, int cellWidth, int cellHeight) {
		if (image == null) {
			return null;
		}
		Image icon = Image.createImage(cellWidth, cellHeight);
		// A negative offset moves the wanted cell to the origin; for cell 2 at 12x14, the sheet is
		// drawn at (-24, 0), so columns 24 to 35 fill the icon.
		icon.getGraphics().drawImage(image, -cell * cellWidth,
				-row * cellHeight, Graphics.TOP | Graphics.LEFT);
		return Image.createImage(icon);
	}

	private final void showInfo(String title, String text) {
		Form info = new Form(title);
		info.append(text);
		info.addCommand(GameCommands.BACK_COMMAND);
		info.addCommand(GameCommands.PLAY_COMMAND);
		// Back and Play on this form are handled by the game screen, not by the menu.
		info.setCommandListener(gameScreen);
		Display.getDisplay(gameScreen.getMidlet()).setCurrent(info);
	}

	public final void deactivate() {
		gameScreen = null;
	}

	public final void activate(Scene controller) {
		gameScreen = (GameScreen) controller;
		// A menu shown once more, as after startApp, lists its entries once.
		deleteAll();

		Image icons = null;
		try {
			// Any failure leaves icons null, so entries are appended without images.
			icons = controller.getImageCache().fetchImage("icons", false);
		} catch (Exception ex) {
		}

		for (int i = 0; i < labels.length; i++) {
			append(labels[i], cropIcon(icons, i, 0, 12, 14));
		}

		// While a game is paused, the first entry resumes it instead of starting a new one.
		if (controller.isPaused()) {
			set(0, "Continue", cropIcon(icons, 0, 0, 12, 14));
		} else {
			set(0, "New Game", cropIcon(icons, 0, 0, 12, 14));
		}
		Display.getDisplay(controller.getMidlet()).setCurrent(this);
	}

}
