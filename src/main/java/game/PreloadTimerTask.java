/*
 * Fires once after the preload delay and dismisses the preloader only while its timer is still
 * set.
 */
package game;

import java.util.TimerTask;

class PreloadTimerTask extends TimerTask
{

  private final PreloadScreen screen;

  PreloadTimerTask(PreloadScreen screen)
  {
    this.screen = screen;
  }

  public final void run()
  {
    if (PreloadScreen.getTimer(screen) != null)
      PreloadScreen.dismissNow(screen);
  }
}
