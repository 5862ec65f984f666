/*
 * Lists the "scores" store highest first, one "name - score" line each, and adds Back and Play
 * commands; if reading fails nothing is listed, because listScores returns the whole list or
 * throws, and the store is closed either way.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import app.Scene;
import app.Stage;
import app.game.GameCommands;
import storage.ScoreStore;

public class HighScoresForm extends Form implements Stage
{

  public HighScoresForm()
  {
    super("Top Scores");

    final ScoreStore scoresStorage = new ScoreStore("scores");
    try
    {
      scoresStorage.openStore();
      final String[] scoreList = scoresStorage.listScores();
      for (int i = 0; i < scoreList.length; i++)
        append(new StringItem(null, scoreList[i] + "\n"));
    } catch (final Exception ignore)
    {

    } finally
    {

      try
      {
        scoresStorage.closeStore();
      } catch (final Exception ignore)
      {
      }
    }

    addCommand(GameCommands.BACK_COMMAND);
    addCommand(GameCommands.PLAY_COMMAND);
  }

  public final void deactivate()
  {
  }

  public final void activate(Scene scene)
  {

    Display.getDisplay(scene.getMidlet()).setCurrent(this);
  }
}
