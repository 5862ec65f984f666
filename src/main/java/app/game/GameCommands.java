/*
 * Shared LCDUI commands that screens add and listeners match by object identity, as
 * GameScreen.commandAction does for BACK_COMMAND and PLAY_COMMAND, so each constant must stay a
 * single shared instance.
 */
package app.game;

import javax.microedition.lcdui.Command;

public interface GameCommands {

	public static final Command BACK_COMMAND =
		new Command("Back", Command.BACK, 2);
	public static final Command EXIT_COMMAND =
		new Command("Exit", Command.EXIT, 2);
	public static final Command SELECT_COMMAND =
		new Command("Select", Command.OK, 1);
	public static final Command SAVE_COMMAND =
		new Command("Save", Command.OK, 1);
	public static final Command PLAY_COMMAND =
		new Command("Play", Command.OK, 1);
	public static final Command PAUSE_COMMAND =
		new Command("Pause", Command.OK, 1);
	public static final Command START_COMMAND =
		new Command("Start", Command.OK, 1);
	/**
	 * This is a separate object with the same label as START_COMMAND, so an identity check can
	 * tell the two apart.
	 */
	public static final Command SECOND_START_COMMAND =
		new Command("Start", Command.OK, 1);
	public static final Command SKIP_COMMAND =
		new Command("Skip", Command.OK, 1);

}
