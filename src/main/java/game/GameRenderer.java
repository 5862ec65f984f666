/*
 * Overlay for normal play: paint draws the field at the canvas tick count, and update just sleeps
 * one frame delay, ignoring interruption.
 */
package game;

import javax.microedition.lcdui.Graphics;

import render.Drawable;

class GameRenderer implements Drawable
{

  private final GameCanvas canvas;

  GameRenderer(GameCanvas canvas)
  {
    this.canvas = canvas;
  }

  public final void paint(Graphics g)
  {
    GameCanvas.getField(canvas).render(g, GameCanvas.getTickCount(canvas));
  }

  public final void update()
  {
    try
    {
      Thread.sleep(GameCanvas.getFrameDelay(canvas));
    } catch (final Exception ignored)
    {
    }
  }
}
