/*
 * Drives a freshly loaded RollingSnails through MicroEmulator's screens as a player would, with
 * one scenario per test. Each test reaches its starting screen through Phone's start, menu or
 * play, and start ends the previous test's MIDlet, so the tests share only the static Phone.midlet
 * and do not depend on their order. Checks poll with await and waitUntil, which give up after ten
 * seconds, because screen changes land asynchronously. Colour checks go through spot and pixel,
 * which read the emulator's display image and match the placeholder colours below while ignoring
 * alpha.
 */
package game;

import static app.game.GameCommands.BACK_COMMAND;
import static app.game.GameCommands.EXIT_COMMAND;
import static app.game.GameCommands.PAUSE_COMMAND;
import static app.game.GameCommands.PLAY_COMMAND;
import static app.game.GameCommands.SAVE_COMMAND;
import static app.game.GameCommands.SECOND_START_COMMAND;
import static app.game.GameCommands.SKIP_COMMAND;
import static app.game.GameCommands.START_COMMAND;
import static game.Phone.*;
import static org.junit.Assert.*;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStoreFullException;

import org.junit.AfterClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;

import app.game.GameField;
import app.game.GameScreen;
import images.ImageCache;
import storage.ScoreStore;

/** One test a job of shared/JOBS.md, each on a freshly loaded ng.RollingSnails. */
public class JobsTest
{

  // The flat colours of the placeholder images under src/main/resources.
  static final int PRELOADER = 0x0066cc, SPLASH = 0xffcc66, KOALA = 0x808080, SNAIL = 0x996633, TREE = 0x006600,
      HEART = 0xff0099, GAME_OVER = 0x330066, PAUSED = 0x009999, WHITE = 0xffffff,
      PROGRESS_BAR = 0x585aa3;

  /**
   * start only ends an earlier MIDlet when the next test begins, so the last test's MIDlet is
   * ended here.
   */
  @AfterClass
  public static void end()
  {
    midlet.exit();
  }

  @Test
  public void startShowsThePreloaderCentredOnWhiteThenTheSplash() throws Exception
  {
    start();
    await(PreloadScreen.class);
    // The clock starts once the preloader is current, so the later check measures at least 2.5
    // seconds from its appearance to the splash.
    final long shown = System.currentTimeMillis();
    assertTrue(offers(SKIP_COMMAND));
    waitUntil(() -> spot(PRELOADER) != null);
    final int[] corner = spot(PRELOADER);
    // spot returns the topmost, then leftmost, pixel of the colour, so this is the image's left
    // edge: a 100-pixel image centred on a 176-pixel screen starts at (176 - 100) / 2 = 38.
    assertEquals((176 - 100) / 2, corner[0]);
    // Both screen edges beside the image, at its first row and 39 rows lower, must still show the
    // white background.
    assertEquals(WHITE, pixel(0, corner[1]));
    assertEquals(WHITE, pixel(175, corner[1] + 39));

    await(SplashScreen.class);
    assertTrue(System.currentTimeMillis() - shown >= 2500);
  }

  @Test
  public void splashLoadsTheImagesThenFireOpensTheMenu() throws Exception
  {
    start();
    await(PreloadScreen.class).keyPressed(Canvas.KEY_NUM1);
    final SplashScreen splash = await(SplashScreen.class);
    waitUntil(() -> spot(PROGRESS_BAR) != null);
    // The progress bar is already drawn, but the start command is not yet offered; it only appears
    // once loading ends, and then the bar gives way to the splash image.
    assertFalse(offers(SECOND_START_COMMAND));
    waitUntil(() -> offers(SECOND_START_COMMAND));
    waitUntil(() -> spot(SPLASH) != null && spot(PROGRESS_BAR) == null);
    assertTrue(offers(EXIT_COMMAND));

    // getKeyCode maps the FIRE game action to this device's key code, so the press matches
    // whatever key the emulated phone uses for fire.
    splash.keyPressed(splash.getKeyCode(Canvas.FIRE));
    await(MainMenu.class);
  }

  @Test
  public void menuOffersItsFourEntriesWithIconsAndTheirForms() throws Exception
  {
    final MainMenu menu = menu();
    final String[] labels = { "New Game", "Top Scores", "Instructions", "About" };
    assertEquals(labels.length, menu.size());
    for (int i = 0; i < labels.length; i++)
    {
      assertEquals(labels[i], menu.getString(i));
      // Every menu icon is checked at 12 by 14 pixels.
      assertEquals(12, menu.getImage(i).getWidth());
      assertEquals(14, menu.getImage(i).getHeight());
    }

    // choose selects the entry and then presses SELECT: 2 opens Instructions and 3 opens About.
    choose(2);
    assertEquals("Instructions", await(Form.class).getTitle());
    press(BACK_COMMAND);
    choose(3);
    assertEquals("About", await(Form.class).getTitle());
    // Play on the About form starts a game, and its controller is kept so its image factory can be
    // swapped later.
    press(PLAY_COMMAND);
    final GameScreen scene = await(GameCanvas.class).controller;
    // Exit leaves the game for the menu, where entry 1 opens the scores form.
    press(EXIT_COMMAND);
    choose(1);
    await(HighScoresForm.class);

    // Without its icon sheet the menu still lists its entries, bare.
    final Field images = GameScreen.class.getDeclaredField("factory");
    // Reflection replaces the controller's private factory with a cache whose loadImage always
    // throws, so the menu shown next cannot load its icons.
    images.setAccessible(true);
    images.set(scene, new ImageCache()
    {
      protected Image loadImage(String name) throws IOException
      {
        throw new IOException(name);
      }
    });
    press(BACK_COMMAND);
    final MainMenu bare = await(MainMenu.class);
    assertEquals(labels.length, bare.size());
    assertNull(bare.getImage(0));

    press(EXIT_COMMAND);
    // Exit on the menu ends the MIDlet, which shows when the bridge no longer reports it as
    // current.
    waitUntil(() -> MIDletBridge.getCurrentMIDlet() != midlet);
  }

  @Test
  public void keysMoveTheKoalaWhileTheTimeRunsDown() throws Exception
  {
    final GameCanvas canvas = play();
    // A frame delay of 50 ms is expected for a new game.
    assertEquals(50, GameCanvas.getFrameDelay(canvas));
    // The start position is taken only from a complete first frame: the timer reads 78 and the
    // koala, a tree and a heart are all drawn.
    waitUntil(() -> time(canvas) == 78 && spot(KOALA) != null && spot(TREE) != null && spot(HEART) != null);
    final int[] start = spot(KOALA);

    canvas.keyPressed(Canvas.KEY_NUM6);
    canvas.keyReleased(Canvas.KEY_NUM6);
    // It slides across to the right tree, whose lane line is at 151, and stays at its height.
    waitUntil(() -> Arrays.equals(new int[] { 151 - 15, start[1] }, spot(KOALA)));

    // While 2 is held, the koala climbs more than 10 rows without leaving the lane; 5 then moves
    // it back down by the same margin.
    canvas.keyPressed(Canvas.KEY_NUM2);
    waitUntil(() -> spot(KOALA)[0] == 151 - 15 && spot(KOALA)[1] < start[1] - 10);
    canvas.keyReleased(Canvas.KEY_NUM2);
    final int top = spot(KOALA)[1];
    canvas.keyPressed(Canvas.KEY_NUM5);
    waitUntil(() -> spot(KOALA)[0] == 151 - 15 && spot(KOALA)[1] > top + 10);
    canvas.keyReleased(Canvas.KEY_NUM5);

    // A snail appears and the timer drops below 77, so the game keeps running while it takes
    // input.
    waitUntil(() -> spot(SNAIL) != null);
    waitUntil(() -> time(canvas) < 77);
  }

  @Test
  public void pauseFreezesTheGameUntilStartAlsoAfterHidingAndExit() throws Exception
  {
    final GameCanvas canvas = play();
    // Pausing swaps the Pause soft key for Start and draws the paused image.
    press(PAUSE_COMMAND);
    assertTrue(offers(START_COMMAND));
    assertFalse(offers(PAUSE_COMMAND));
    waitUntil(() -> spot(PAUSED) != null);
    assertFrozen(canvas);
    press(START_COMMAND);
    assertAdvancing(canvas);
    waitUntil(() -> spot(PAUSED) == null);

    // Showing another Form stands in for an interruption such as a call; once the canvas is
    // hidden, the controller reports paused and the ticks stop.
    display().getDisplay().setCurrent(new Form("Call"));
    await(Form.class);
    waitUntil(() -> canvas.controller.isPaused());
    assertFrozen(canvas);
    display().getDisplay().setCurrent(canvas);
    await(GameCanvas.class);
    press(EXIT_COMMAND);

    // With a game in progress, the menu's first entry reads Continue, and it returns the same
    // canvas, still paused until Start.
    assertEquals("Continue", await(MainMenu.class).getString(0));
    choose(0);
    assertSame(canvas, await(GameCanvas.class));
    assertFrozen(canvas);
    press(START_COMMAND);
    assertAdvancing(canvas);
  }

  @Test
  public void gameOverOffersATopScoreItsNameAndSave() throws Exception
  {
    GameCanvas canvas = play();
    canvas.addScore(30);
    // Adding minus the current time runs the clock down to zero, which ends the game with a score
    // of 30.
    GameCanvas.getField(canvas).addTime(-time(canvas));
    waitUntil(() -> spot(GAME_OVER) != null);
    Form over = await(GameOverForm.class);
    assertEquals("High Score", over.getTitle());
    assertEquals("Your score is: 30", ((StringItem) over.get(0)).getText());
    assertEquals("\nWell done!", ((StringItem) over.get(1)).getText());
    TextField name = (TextField) over.get(2);
    // The name field holds at most 10 characters and starts empty before any name has been saved.
    assertEquals(10, name.getMaxSize());
    assertEquals("", name.getString());
    name.setString("Ann");
    press(SAVE_COMMAND);
    assertEquals("Ann - 30\n", ((StringItem) await(HighScoresForm.class).get(0)).getText());

    press(PLAY_COMMAND);
    canvas = running();
    canvas.addScore(10);
    final GameField field = GameCanvas.getField(canvas);
    // The loop runs four times, for life 3 down to 0; before each loss the canvas must still be
    // shown, and the fourth loss ends the game.
    for (int life = 3; life >= 0; life--)
    {
      assertEquals(GameCanvas.class, shown().getClass());
      field.loseLife();
    }
    over = await(GameOverForm.class);
    assertEquals("Your score is: 10", ((StringItem) over.get(0)).getText());
    // The name saved last is filled in again on the next game-over form.
    assertEquals("Ann", ((TextField) over.get(2)).getString());
    press(BACK_COMMAND);

    // A score store that fails to open still leaves the form its way out.
    final Common host = (Common) MIDletBridge.getMicroEmulator();
    final RecordStoreManager stores = host.getRecordStoreManager();
    // A dynamic proxy wraps the emulator's record store manager: openRecordStore always throws
    // RecordStoreFullException, and every other call is forwarded to the real manager.
    host.setRecordStoreManager((RecordStoreManager) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class[] { RecordStoreManager.class }, (proxy, method, args) -> {
          if (method.getName().equals("openRecordStore"))
            throw new RecordStoreFullException();
          return method.invoke(stores, args);
        }));
    choose(0);
    canvas = running();
    canvas.addScore(10);
    GameCanvas.getField(canvas).addTime(-time(canvas));
    await(GameOverForm.class);
    press(PLAY_COMMAND);
    running();
    // The real manager is restored so that later tests open stores normally.
    host.setRecordStoreManager(stores);
  }

  @Test
  public void topScoresListsTheStoreHighestFirst() throws Exception
  {
    menu();
    final ScoreStore scores = new ScoreStore("scores");
    scores.openStore();
    // Three scores are saved out of order with a cap of 5 and the store is closed, so the form
    // reads them fresh.
    scores.saveScore(20, "Bo", 5);
    scores.saveScore(70, "Al", 5);
    scores.saveScore(40, "Cy", 5);
    scores.closeStore();

    choose(1);
    final HighScoresForm table = await(HighScoresForm.class);
    // The form shows one StringItem per score, highest first.
    assertEquals(3, table.size());
    assertEquals("Al - 70\n", ((StringItem) table.get(0)).getText());
    assertEquals("Cy - 40\n", ((StringItem) table.get(1)).getText());
    assertEquals("Bo - 20\n", ((StringItem) table.get(2)).getText());
    press(PLAY_COMMAND);
    await(GameCanvas.class);
  }

  @Test
  public void lifecyclePausesResumesAndStopsTheGame() throws Exception
  {
    menu();
    // Pausing and resuming from the menu, before any game, must bring back the same four-entry
    // menu with New Game first.
    lifecycle().pauseApp();
    lifecycle().startApp();
    final MainMenu menu = await(MainMenu.class);
    assertEquals(4, menu.size());
    assertEquals("New Game", menu.getString(0));
    choose(0);
    final GameCanvas canvas = await(GameCanvas.class);
    assertAdvancing(canvas);

    lifecycle().pauseApp();
    assertFrozen(canvas);
    lifecycle().startApp();
    // MicroEmulator hides the canvas before it shows it again, which pauses it once more, so the
    // player's Start comes after that event has run.
    final boolean[] shownAgain = { false };
    display().getDisplay().callSerially(() -> shownAgain[0] = true);
    waitUntil(() -> shownAgain[0]);
    press(START_COMMAND);
    assertAdvancing(canvas);

    // destroyApp must leave the canvas stopped and no longer ticking.
    lifecycle().destroyApp(true);
    assertTrue(canvas.isStopped());
    assertFrozen(canvas);
  }

  /**
   * The check requires the tick count to stay the same for 300 ms, measured after a 200 ms settle.
   */
  static void assertFrozen(GameCanvas canvas) throws InterruptedException
  {
    // A frame that began before the pause may still count its tick.
    Thread.sleep(200);
    final int tick = GameCanvas.getTickCount(canvas);
    Thread.sleep(300);
    assertEquals(tick, GameCanvas.getTickCount(canvas));
  }

  static void assertAdvancing(GameCanvas canvas) throws InterruptedException
  {
    final int tick = GameCanvas.getTickCount(canvas);
    // Advancing means more than two ticks past the starting count within waitUntil's ten seconds,
    // so one leftover frame does not count.
    waitUntil(() -> GameCanvas.getTickCount(canvas) > tick + 2);
  }
}
