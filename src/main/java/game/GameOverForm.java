/*
 * Game-over screen: shows the final score and, when it ranks in the top maxEntries of the "scores"
 * store, offers a name field prefilled from the "settings" store and a Save command. Save writes
 * the score, stores the name when it was changed, then shows the high scores; Play and Back go to
 * a new session and the menu. The score store is opened and closed around each use rather than
 * held open.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import app.Scene;
import app.Stage;
import app.game.GameCommands;
import app.game.GameScreen;
import storage.ScoreStore;

public class GameOverForm extends Form implements CommandListener, Stage
{

  private int score;
  private GameScreen screen;
  private final ScoreStore scores;
  private TextField nameField;
  /**
   * Size of the high-score table, used both to check the score and to drop the lowest entry when
   * saving.
   */
  private int maxEntries = 5;
  private String userKey = "user";
  private String prefKey = "pref";
  /**
   * Name read from settings; stays null when no name field was built or reading failed first, and
   * then Save leaves settings alone.
   */
  private String savedName;

  public GameOverForm(int score)
  {
    super("Game Over");
    this.score = score;

    scores = new ScoreStore("scores");
    try
    {
      setCommandListener(this);

      append("Your score is: " + this.score);
      // Scores of 0 or less never reach the store. It is closed below and reopened on Save.
      if (this.score > 0)
      {
        scores.openStore();
        if (scores.qualifies(this.score, maxEntries))
        {
          setTitle("High Score");
          append("\nWell done!");
          prepareNameField();
          append(nameField);
          addCommand(GameCommands.SAVE_COMMAND);
        }
      }
    } catch (final Exception ignore)
    {
    } finally
    {
      // A store that failed to open or was never opened throws here, and that is ignored.
      try
      {
        scores.closeStore();
      } catch (final Exception ignore)
      {
      }
      // Added in finally so Back and Play are there even when the store fails.
      addCommand(GameCommands.BACK_COMMAND);
      addCommand(GameCommands.PLAY_COMMAND);
    }
  }

  /**
   * Settings keep the player name as a UTF string in record 2, so it is read only when the store
   * holds exactly two records; otherwise the field starts empty.
   */
  private final void prepareNameField()
  {
    // At most 10 characters.
    nameField = new TextField("Enter name", null, 10, TextField.ANY);
    RecordStore settings = null;
    DataInputStream dataStream = null;
    try
    {
      settings = RecordStore.openRecordStore("settings", true);
      if (settings.getNumRecords() == 2)
      {
        final byte[] prefsRec = settings.getRecord(2);
        dataStream = new DataInputStream(new ByteArrayInputStream(prefsRec));
        savedName = dataStream.readUTF();
      } else
        savedName = "";

      nameField.setString(savedName);

    } catch (final Exception e)
    {
      e.printStackTrace();
    } finally
    {

      try
      {
        settings.closeRecordStore();
      } catch (final Exception ignore)
      {
      }
      try
      {
        dataStream.close();
      } catch (final Exception ignore)
      {
      }
    }
  }

  public final void deactivate()
  {
    screen = null;
  }

  public final void activate(Scene scene)
  {
    screen = (GameScreen) scene;

    Display.getDisplay(screen.getMidlet()).setCurrent(this);
  }

  public final void commandAction(Command cmd, Displayable disp)
  {
    if (cmd == GameCommands.PLAY_COMMAND)
    {
      screen.showSession();
    } else if (cmd == GameCommands.SAVE_COMMAND)
    {

      try
      {
        scores.openStore();
        scores.saveScore(this.score, nameField.getString(), maxEntries);
      } catch (final Exception ignore)
      {

      } finally
      {

        try
        {
          scores.closeStore();
        } catch (final Exception ignore)
        {
        }
      }

      // Only a changed name is written: loaded "" and entered "Ann" writes, entering the same name
      // again does not.
      if ((savedName != null) && !savedName.equals(nameField.getString()))
      {
        RecordStore settings = null;
        DataOutputStream dataStream = null;
        try
        {
          settings = RecordStore.openRecordStore("settings", true);
          final int numRecords = settings.getNumRecords();
          final ByteArrayOutputStream textStream = new ByteArrayOutputStream();
          dataStream = new DataOutputStream(textStream);
          dataStream.writeUTF(nameField.getString());
          final byte[] newSettings = textStream.toByteArray();
          // Places the name at record id 2: one record means the new one gets id 2, two means
          // overwrite it, and any other count adds a one-byte record first so a new, empty store
          // gives ids 1 and 2.
          if (numRecords == 1)
            settings.addRecord(newSettings, 0, newSettings.length);
          else if (numRecords == 2)
            settings.setRecord(2, newSettings, 0, newSettings.length);
          else
          {
            settings.addRecord(new byte[] { 7 }, 0, 1);
            settings.addRecord(newSettings, 0, newSettings.length);
          }
        } catch (final Exception ignore)
        {
        } finally
        {
          try
          {
            settings.closeRecordStore();
          } catch (final Exception ignore)
          {
          }
          try
          {
            dataStream.close();
          } catch (final Exception ignore)
          {
          }
        }
      }
      // Shown after Save whether the writes worked or not.
      screen.showHighScores();
    } else if (cmd == GameCommands.BACK_COMMAND)
    {
      screen.showMenu();
    }
  }
}
