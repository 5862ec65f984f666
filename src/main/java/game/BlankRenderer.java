/*
 * Start-of-run overlay: paints nothing; its update resets the game field, ignoring any failure,
 * then makes a GameRenderer the canvas overlay.
 */
package game;

import javax.microedition.lcdui.Graphics;

import render.Drawable;

class BlankRenderer implements Drawable
{

  private final GameCanvas canvas;

  BlankRenderer(GameCanvas canvas)
  {
    this.canvas = canvas;
  }

  public final void paint(Graphics g)
  {
  }

  public final void update()
  {
    try
    {
      GameCanvas.getField(canvas).reset();
    } catch (final Exception ignored)
    {
    }

    canvas.setOverlay(new GameRenderer(canvas));
  }
}
