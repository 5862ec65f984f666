/*
 * Game-over overlay: paint draws the field at the current tick and centres the "game_o" picture
 * over it, so a failed image load still leaves the field drawn; update blocks its calling thread
 * for the pause before opening the form.
 */
package game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import render.Drawable;

class LevelEndRenderer implements Drawable
{

  private final GameCanvas canvas;

  protected LevelEndRenderer(GameCanvas canvas)
  {this.canvas = canvas;}

  public final void paint(Graphics g)
  {
    try
    {
      GameCanvas.getField(canvas).render(g, GameCanvas.getTickCount(canvas));
      final Image overIm = canvas.controller.getImageCache().fetchImage("game_o", false);
      g.drawImage(overIm,
                  canvas.getWidth() / 2 - overIm.getWidth() / 2,
                  canvas.getHeight() / 2 - overIm.getHeight() / 2,
                  Graphics.TOP | Graphics.LEFT);
    } catch (final IOException ignored)
    {
    }
  }

  /**
   * Holds the game-over picture for 1500 ms, then passes the final score to showGameOverForm.
   */
  public final void update()
  {
    try
    {
      Thread.sleep(1500);

    } catch (final Exception ignored)
    {
    }

    canvas.controller.showGameOverForm(GameCanvas.getScoreSprite(canvas).getValue());
  }
}
