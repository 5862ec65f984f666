package game;

import java.util.Timer;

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
import render.BufferedCanvas;

public class PreloadScreen extends BufferedCanvas implements Stage, CommandListener
{

  private Timer timer;
  private Image image;
  private Scene scene;

  public PreloadScreen()
  {
  }

  /**
   * Shows the preloader, then calls showSplash after 3000 ms unless a key or command comes first.
   * Any earlier timer is cancelled, so only one task can fire.
   */
  public final void activate(Scene scene)
  {
    this.scene = scene;

    setCommandListener(this);

    addCommand(GameCommands.SKIP_COMMAND);

    try
    {
      // false takes the image out of the cache; deactivate drops this last reference before gc.
      image = scene.getImageCache().fetchImage("preloader", false);
    } catch (final Exception e)
    {
    }

    if (timer != null)
    {
      timer.cancel();
    }
    timer = new Timer();
    final PreloadTimerTask task = new PreloadTimerTask(this);
    timer.schedule(task, 3000);

    Display.getDisplay(this.scene.getMidlet()).setCurrent(this);
  }

  public final void commandAction(Command cmd, Displayable d)
  {
    dismiss();
  }

  public final void keyPressed(int keyCode)
  {
    dismiss();
  }

  private void dismiss()
  {
    if (timer != null)
    {
      timer.cancel();
    }
    ((GameScreen) scene).showSplash();
  }

  public final void deactivate()
  {
    image = null;
    if (timer != null)
    {
      timer.cancel();
    }
    // A PreloadTimerTask already running sees the null timer and does nothing.
    timer = null;
    System.gc();
  }

  protected final void paint(Graphics g)
  {
    if (image != null)
    {
      final int x = getWidth() / 2 - image.getWidth() / 2;
      final int y = getHeight() / 2 - image.getHeight() / 2;

      g.setColor(0xffffff);
      g.fillRect(0, 0, getWidth(), getHeight());

      // x and y give the top-left corner of the centred image.
      g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
    }
  }

  static final Timer getTimer(PreloadScreen screen)
  {return screen.timer;}

  static final void dismissNow(PreloadScreen screen)
  {screen.dismiss();}
}
