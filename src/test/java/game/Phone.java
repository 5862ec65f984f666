package game;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.ui.CommandUI;

import app.game.GameCommands;
import ng.RollingSnails;
import render.TiledSprite;

/**
 * Runs ng.RollingSnails in MicroEmulator's Headless runner, as the host loads it, and acts on its
 * screens as a player does.
 */
final class Phone
{

  static RollingSnails midlet;

  /** Ends the MIDlet of an earlier test, if it still runs, and loads a fresh one. */
  static void start() throws Exception
  {
    if (midlet != null && MIDletBridge.getCurrentMIDlet() == midlet)
      midlet.exit();
    Headless.main(new String[] { "--quiet", "--rms", "memory", "--appclassloader", "system", "ng.RollingSnails" });
    midlet = (RollingSnails) MIDletBridge.getCurrentMIDlet();
    waitUntil(() -> lifecycle().getDisplayAccess() != null);
  }

  static MIDletAccess lifecycle()
  {
    return MIDletBridge.getMIDletAccess(midlet);
  }

  static DisplayAccess display()
  {
    return lifecycle().getDisplayAccess();
  }

  static Displayable shown()
  {
    return display().getCurrent();
  }

  /** Display.setCurrent is asynchronous, so every check on the screen waits, with a bound. */
  static void waitUntil(BooleanSupplier condition) throws InterruptedException
  {
    final long end = System.currentTimeMillis() + 10000;
    while (!condition.getAsBoolean())
    {
      assertTrue("timed out", System.currentTimeMillis() < end);
      Thread.sleep(20);
    }
  }

  static <T> T await(Class<T> screen) throws InterruptedException
  {
    waitUntil(() -> screen.isInstance(shown()));
    return screen.cast(shown());
  }

  /** True when the shown screen carries the command on a soft key. */
  static boolean offers(Command command)
  {
    for (Object ui : display().getCurrentUI().getCommandsUI())
      if (((CommandUI) ui).getCommand() == command)
        return true;
    return false;
  }

  /** Presses the soft key of a command the shown screen carries. */
  static void press(Command command) throws InterruptedException
  {
    waitUntil(() -> offers(command));
    display().commandAction(command, shown());
  }

  static MainMenu menu() throws Exception
  {
    start();
    await(PreloadScreen.class);
    press(GameCommands.SKIP_COMMAND);
    await(SplashScreen.class);
    press(GameCommands.SECOND_START_COMMAND);
    return await(MainMenu.class);
  }

  static void choose(int entry) throws InterruptedException
  {
    await(MainMenu.class).setSelectedIndex(entry, true);
    press(GameCommands.SELECT_COMMAND);
  }

  static GameCanvas play() throws Exception
  {
    menu();
    choose(0);
    return running();
  }

  /** Waits for a new game on the shown canvas: its first frame resets the field. */
  static GameCanvas running() throws InterruptedException
  {
    final GameCanvas canvas = await(GameCanvas.class);
    waitUntil(() -> GameCanvas.getOverlay(canvas) instanceof GameRenderer);
    return canvas;
  }

  /** The time the game shows top right; its sprite has no accessor. */
  static int time(GameCanvas canvas)
  {
    try
    {
      final Field sprite = GameCanvas.class.getDeclaredField("timeSprite");
      sprite.setAccessible(true);
      return ((TiledSprite) sprite.get(canvas)).getValue();
    } catch (final ReflectiveOperationException e)
    {
      throw new AssertionError(e);
    }
  }

  static int[] screen()
  {
    final DeviceDisplay device = DeviceFactory.getDevice().getDeviceDisplay();
    final int width = device.getFullWidth();
    final int[] pixels = new int[width * device.getFullHeight()];
    device.getDisplayImage().getRGB(pixels, 0, width, 0, 0, width, device.getFullHeight());
    return pixels;
  }

  /** Where the player sees a colour first, scanning rows from the top: {x, y}, or null. */
  static int[] spot(int rgb)
  {
    final int width = DeviceFactory.getDevice().getDeviceDisplay().getFullWidth();
    final int[] pixels = screen();
    for (int i = 0; i < pixels.length; i++)
      if ((pixels[i] & 0xffffff) == rgb)
        return new int[] { i % width, i / width };
    return null;
  }

  static int pixel(int x, int y)
  {
    return screen()[y * DeviceFactory.getDevice().getDeviceDisplay().getFullWidth() + x] & 0xffffff;
  }
}
