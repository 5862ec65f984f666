/*
 * Loading screen: activate shows it and starts a ProgressThread whose limit is the number of
 * images. execute loads the splash image for drawing, then pulls each other image into the shared
 * cache, advancing progress after each; paint draws the splash and, until loading finishes, a
 * progress bar. Once loading ends, the Start command or FIRE goes to the menu, and Exit quits at
 * any time.
 */
package game;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.Scene;
import app.Stage;
import app.game.GameCommands;
import app.game.GameScreen;
import app.progress.ProgressListener;
import app.progress.ProgressThread;
import render.BufferedCanvas;

public class SplashScreen extends BufferedCanvas implements Stage, ProgressListener, CommandListener
{

  private Scene scene;
  private ProgressThread progressThread;
  private Image splash;
  /**
   * The first name is the splash drawn here; the rest are cached for later screens, and the count
   * sets the progress limit.
   */
  private String[] imageNames = new String[] {
    "splash", "koala", "snail", "r_snail", "bonus", "tree", "game_m", "game_o", "numbers", "paused"
  };

  public SplashScreen()
  {
    setCommandListener(this);

    addCommand(GameCommands.EXIT_COMMAND);
  }

  public final void activate(Scene scene)
  {
    this.scene = scene;

    Display.getDisplay(this.scene.getMidlet()).setCurrent(this);

    progressThread = new ProgressThread(this);
    progressThread.setLimit(imageNames.length);
    progressThread.start();
  }

  public final void deactivate()
  {
  }

  protected final void paint(Graphics g)
  {
    final Graphics buffer = getBufferGraphics();
    if (splash != null)
      buffer.drawImage(splash, 0, 0, Graphics.TOP | Graphics.LEFT);

    if (progressThread != null && !progressThread.isFinished())
    {
      final int color = 0x585aa3;
      final int left = 5;
      final int top = getHeight() - 12;
      final int width = getWidth() - 10;
      final int height = 7;
      buffer.setColor(color);
      buffer.drawRect(left, top, width, height);

      // Inner bar scales getWidth()-14 pixels by progress/limit, multiplying first so integer
      // division keeps precision; e.g. width 176, progress 4 of 10 gives 162*4/10 = 64.
      final int progressWidth = ((getWidth() - 14) * progressThread.getProgress()) / progressThread.getLimit();

      buffer.fillRect(left + 2, top + 2, progressWidth, height - 3);
    }

    paintBuffer(g);
  }

  public final void onProgress()
  {
    repaint();
  }

  public final void execute()
  {
    try
    {
      // fetchImage with false takes the splash out of the cache, so it is held only in this field.
      splash = scene.getImageCache().fetchImage(imageNames[0], false);
      progressThread.advance();

      for (int i = 1; i < imageNames.length; i++)
      {
        scene.getImageCache().getImage(imageNames[i], false);
        progressThread.advance();
        Thread.sleep(50);
      }
    } catch (final Exception e)
    {
    }
    // Added even after a load failure, so the player can still go on.
    addCommand(GameCommands.SECOND_START_COMMAND);

    repaint();
  }

  public final void commandAction(Command cmd, Displayable disp)
  {
    if (cmd == GameCommands.EXIT_COMMAND)
    {
      scene.quit();
    } else if (cmd == GameCommands.SECOND_START_COMMAND)
    {
      ((GameScreen) scene).showMenu();
    }
  }

  /**
   * Keys do nothing until loading ends; then FIRE starts.
   */
  protected final void keyPressed(int keyCode)
  {
    if (progressThread.isFinished())
    {
      final int gameAction = getGameAction(keyCode);
      if (gameAction == FIRE)
        commandAction(GameCommands.SECOND_START_COMMAND, this);
    }
  }

}
