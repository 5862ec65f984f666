/*
 * Runs one game session on screen: it owns the GameField, maps key presses and releases to game
 * actions for it, and keeps the score and time digit sprites. What is drawn comes from a swappable
 * overlay, BlankRenderer then GameRenderer then LevelEndRenderer, which reach private state
 * through the static accessors at the end. activate must run before painting or command handling,
 * as both read the controller it sets, and the first activate builds the sprites.
 */
package game;

import java.io.IOException;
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
import app.game.GameConstants;
import app.game.GameField;
import app.game.GameScreen;
import render.BufferedCanvas;
import render.Drawable;
import render.TiledSprite;

/**
 * Game screen: paints the overlay, pause image, score and time into a back buffer, with a Timer
 * repaint task driving frames every frameDelay ms.
 */
public class GameCanvas extends BufferedCanvas implements CommandListener, Stage
{

  private Drawable overlay;
  private final GameField gameField;
  private final int frameDelay;
  // A game not started yet counts as stopped, so a startApp before it does not keep the scene paused.
  private boolean stopped = true;
  private TiledSprite scoreSprite;
  private TiledSprite timeSprite;
  /**
   * Frame counter handed to GameField.render; nextTick returns it before adding one, so the first
   * call gives 0.
   */
  private int tickCount;
  private Timer timer;
  /**
   * Limits initSprites to the first activate, so height gains HEIGHT_OFFSET only once.
   */
  private boolean needsInit = true;
  public final int width;
  /**
   * Not final because initSprites adds HEIGHT_OFFSET; paint clips and frames to it, while width
   * keeps the value read at construction.
   */
  public int height;
  public GameScreen controller;

  public GameCanvas(int frameDelay)
  {
    this.frameDelay = frameDelay;

    setCommandListener(this);

    addCommand(GameCommands.EXIT_COMMAND);
    addCommand(GameCommands.PAUSE_COMMAND);

    gameField = new GameField(this, frameDelay);
    width = getWidth();
    height = getHeight();
  }

  public final void deactivate()
  {
    if (!controller.isPaused())
      stopTimer();
  }

  /**
   * controller is set first because initSprites and updateCommands read it; the timer starts only
   * for an unpaused game.
   */
  public final void activate(Scene scene)
  {
    this.controller = (GameScreen) scene;

    if (needsInit)
    {
      try
      {
        initSprites();
      } catch (final Exception ignored)
      {
      }
      needsInit = false;
    }

    updateCommands();

    if (!controller.isPaused())
      startTimer();

    Display.getDisplay(this.controller.getMidlet()).setCurrent(this);
  }

  public final void setOverlay(Drawable overlay)
  {this.overlay = overlay;}

  /**
   * Both sprites tile the same "numbers" image in DIGIT_WIDTH steps; the score sits at the top
   * left and setTime places the time.
   */
  private void initSprites() throws IOException
  {
    final Image numbers = controller.getImageCache().fetchImage("numbers", false);

    height += GameConstants.HEIGHT_OFFSET;

    scoreSprite = new TiledSprite(numbers, GameConstants.DIGIT_WIDTH, GameConstants.BASE_SIZE, 0);
    timeSprite = new TiledSprite(numbers, GameConstants.DIGIT_WIDTH, GameConstants.BASE_SIZE, 0);

    scoreSprite.setPosition(1, 1);

    gameField.initialize();
  }

  /**
   * Zeroes both counters and sets the blank overlay so the first frame resets the field. A new
   * Timer is made each time because a cancelled java.util.Timer cannot schedule again; the task
   * runs at once, then every frameDelay ms.
   */
  private void startTimer()
  {
    scoreSprite.setValue(0);
    timeSprite.setValue(0);

    stopped = false;

    setBlankOverlay();

    timer = new Timer();

    timer.schedule(new RepaintTask(this), 0, frameDelay);
  }

  public final void setBlankOverlay()
  {
    setOverlay(new BlankRenderer(this));
  }

  /**
   * Setting stopped keeps hideNotify from pausing a game that is not running; the cancelled Timer
   * stays referenced until stop clears it.
   */
  private void stopTimer()
  {
    if (timer != null)
      timer.cancel();

    stopped = true;
  }

  public final void showGameOver()
  {
    setOverlay(new LevelEndRenderer(this));
  }

  public final void stop()
  {
    stopTimer();

    timer = null;
  }

  public final void addScore(int scoreAmount)
  {
    scoreSprite.setValue(scoreSprite.getValue() + scoreAmount);
  }

  public final void setTime(int time)
  {
    timeSprite.setValue(time);
    // Right-aligns the time one pixel from the edge; recomputed on each call because the digit
    // width changes with the value.
    timeSprite.setPosition(getWidth() - timeSprite.getWidth() - 1, 1);
  }

  /**
   * Layers in order: overlay, pause image, score, time, then a one-pixel frame at width-1 by
   * height-1 so it stays inside the clip.
   */
  protected final void paint(Graphics g)
  {
    final Graphics buffer = getBufferGraphics();
    buffer.setClip(0, 0, width, height);

    if (overlay != null)
      overlay.paint(buffer);

    if (this.controller.isPaused())
    {
      try
      {
        // fetchImage with false takes any cached copy out, so later paints while paused load a
        // fresh uncached copy each time.
        final Image pauIm = controller.getImageCache().fetchImage("paused", false);
        buffer.drawImage(pauIm, getWidth() / 2 - pauIm.getWidth() / 2, getHeight() / 2 - pauIm.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
      } catch (final IOException ignored)
      {
      }
    }

    scoreSprite.paint(buffer);

    timeSprite.paint(buffer);

    buffer.setColor(0x3399);
    buffer.drawRect(0, 0, width - 1, height - 1);

    paintBuffer(g);
  }

  protected final void showNotify()
  {
    repaint();
    serviceRepaints();
    updateCommands();
  }

  protected final void hideNotify()
  {
    if (!stopped)
      controller.pause();
  }

  /**
   * Press shifts the player and release ends its move, both with the mapped action.
   */
  protected final void keyPressed(int keyCode)
  {
    gameField.shiftPlayer(mapKey(keyCode));
  }

  protected final void keyReleased(int keyCode)
  {
    gameField.releasePlayer(mapKey(keyCode));
  }

  // number keys map to directions, any other non-negative code falls back to DOWN
  private int mapKey(int keyCode)
  {
    int action = DOWN;
    // MIDP gives device-specific keys negative codes, so only those go through getGameAction; e.g.
    // KEY_NUM5 gives FIRE and KEY_NUM7 falls back to DOWN.
    if (keyCode >= 0)
    {
      switch (keyCode)
      {
        case KEY_NUM2:
          action = UP;
          break;

        case KEY_NUM4:
          action = LEFT;
          break;

        case KEY_NUM5:
          action = FIRE;
          break;

        case KEY_NUM6:
          action = RIGHT;
          break;

        case KEY_NUM8:
          action = DOWN;
          break;

        default:
          break;
      }
    } else
      action = getGameAction(keyCode);

    return action;
  }

  /**
   * Exit goes to the menu with no command update. Pause and start swap the commands and repaint at
   * once, so the pause image shows or clears straight away.
   */
  public final void commandAction(Command cmd, Displayable disp)
  {
    if (cmd == GameCommands.EXIT_COMMAND)
    {
      controller.showMenu();
      return;
    }

    if (cmd == GameCommands.PAUSE_COMMAND)
    {
      controller.pause();
    } else if (cmd == GameCommands.START_COMMAND)
    {
      controller.resume();
    }
    updateCommands();
    repaint();
    serviceRepaints();
  }

  private void updateCommands()
  {
    if (controller.isPaused())
    {
      removeCommand(GameCommands.PAUSE_COMMAND);
      addCommand(GameCommands.START_COMMAND);
    } else
    {
      removeCommand(GameCommands.START_COMMAND);
      addCommand(GameCommands.PAUSE_COMMAND);
    }
  }

  public final boolean isStopped()
  {return stopped;}

  /**
   * Static accessors let other classes in this package read private state without widening the
   * fields.
   */
  static final int nextTick(GameCanvas canvas)
  {return canvas.tickCount++;}

  static final Drawable getOverlay(GameCanvas canvas)
  {return canvas.overlay;}

  static final GameField getField(GameCanvas canvas)
  {return canvas.gameField;}

  static final int getTickCount(GameCanvas canvas)
  {return canvas.tickCount;}

  static final TiledSprite getScoreSprite(GameCanvas canvas)
  {return canvas.scoreSprite;}

  static final int getFrameDelay(GameCanvas canvas)
  {return canvas.frameDelay;}
}
