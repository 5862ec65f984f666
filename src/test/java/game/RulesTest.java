/*
 * Checks the game rules directly on objects rather than through screens. pausedGame starts one
 * game through Phone.play and pauses it, so its field, score and timer hold still while the tests
 * call key and collision handlers by hand on koalas, snails and bonuses built by that game's
 * SpriteFactory. score and Phone.time read the canvas's sprites to measure each effect. The score
 * store, digit sprite, image cache, progress thread and colour ramp are checked on fresh objects,
 * and each store test uses its own store name.
 */
package game;

import static org.junit.Assert.*;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.game.GameCommands;
import app.game.GameField;
import app.game.SpriteFactory;
import app.progress.ProgressListener;
import app.progress.ProgressThread;
import images.ImageCache;
import render.ColorRamp;
import render.TiledSprite;
import sprite.Ball;
import sprite.Car;
import sprite.Runner;
import sprite.Walker;
import storage.ScoreStore;

/** The rules the jobs rest on, checked on a paused game of a running ng.RollingSnails. */
public class RulesTest
{

  static GameCanvas canvas;
  static GameField field;
  static SpriteFactory factory;

  @BeforeClass
  public static void pausedGame() throws Exception
  {
    canvas = Phone.play();
    // With the game paused, its frames cannot change the score or the time between a test's before
    // and after readings.
    Phone.press(GameCommands.PAUSE_COMMAND);
    field = GameCanvas.getField(canvas);
    // The controller's image cache is the SpriteFactory, which builds every piece used below.
    factory = (SpriteFactory) canvas.controller.getImageCache();
  }

  @AfterClass
  public static void end()
  {
    Phone.midlet.exit();
  }

  /** A koala of the paused game's field, fresh on its tree and so inside its cooldown. */
  static Car koala() throws IOException
  {
    final Car koala = factory.createKoala(field);
    koala.reset(50);
    return koala;
  }

  static int score()
  {
    // The score is read from the canvas's score sprite, so it is the value the player would see.
    return GameCanvas.getScoreSprite(canvas).getValue();
  }

  @Test
  public void scoreStoreQualifiesTiesOnlyOnceFull() throws Exception
  {
    final ScoreStore store = new ScoreStore("qualifies");
    store.openStore();
    assertEquals(0, store.listScores().length);
    // An empty store qualifies any score; once full at cap 2 with 30 and 10, a tie at 10 still
    // qualifies but 9 does not.
    assertTrue(store.qualifies(1, 2));
    store.saveScore(30, "a", 2);
    store.saveScore(10, "b", 2);
    assertTrue(store.qualifies(10, 2));
    assertFalse(store.qualifies(9, 2));
    store.closeStore();
  }

  @Test
  public void scoreStoreKeepsTheCapDroppingTheLowest() throws Exception
  {
    final ScoreStore store = new ScoreStore("capped");
    store.openStore();
    store.saveScore(20, "a", 3);
    store.saveScore(50, "b", 3);
    store.saveScore(10, "c", 3);
    store.saveScore(40, "d", 3);
    // At cap 3 the fourth save drops the lowest score, 10, and the list runs highest first as
    // "name - score".
    assertArrayEquals(new String[] { "b - 50", "d - 40", "a - 20" }, store.listScores());
    store.closeStore();
  }

  @Test
  public void lanesSkipTheMiddleBetweenTheTreesAndClampAtTheEnds()
  {
    // The lanes run from 0 to 4: moving from 1 or 3 jumps over lane 2, the moves clamp at 0 and 4,
    // and laneX clamps indices outside that range as well.
    assertEquals(3, field.nextLane(1));
    assertEquals(1, field.previousLane(3));
    assertEquals(1, field.nextLane(0));
    assertEquals(4, field.nextLane(3));
    assertEquals(4, field.nextLane(4));
    assertEquals(0, field.previousLane(0));
    assertFalse(field.hasLaneAbove(0));
    assertFalse(field.hasLaneBelow(4));
    assertEquals(field.laneX(0), field.laneX(-1));
    assertEquals(field.laneX(4), field.laneX(9));
    assertEquals(88, field.laneX(2));
  }

  @Test
  public void aDashKnocksSnailsAwayAndScoresWithABonusForSeveral() throws Exception
  {
    final Car koala = koala();
    // Setting the cooldown to 0 ends the fresh koala's cooldown, so collisions take effect.
    koala.setCooldown(0);
    final Runner first = factory.createSnail(), second = factory.createSnail();
    final int before = score();
    // With FIRE held, two snails hit add 20 and are both halted while the koala is not; releasing
    // FIRE adds a further 20, for before + 40.
    koala.onKey(Canvas.FIRE);
    koala.onCollide(first);
    koala.onCollide(second);
    assertTrue(first.isHalted() && second.isHalted());
    assertFalse(koala.isHalted());
    assertEquals(before + 20, score());
    koala.onKeyReleased(Canvas.FIRE);
    assertEquals(before + 40, score());
  }

  @Test
  public void aSnailKnocksTheKoalaOffOnlyOutsideItsCooldown() throws Exception
  {
    final Car koala = koala();
    // Inside its cooldown the koala survives a snail; once the cooldown is cleared, the same hit
    // halts it.
    assertTrue(koala.isCoolingDown());
    koala.onCollide(factory.createSnail());
    assertFalse(koala.isHalted());
    koala.setCooldown(0);
    koala.onCollide(factory.createSnail());
    assertTrue(koala.isHalted());
  }

  @Test
  public void theBonusGivesTimeOrACooldownAndScoresOnce() throws Exception
  {
    final Car koala = koala();
    koala.setCooldown(0);
    final Ball clock = factory.createBonus(), star = factory.createBonus();
    clock.setVariant(1);
    star.setVariant(0);
    final int time = Phone.time(canvas), before = score();
    // Variant 1 adds 15 to the time, hides itself and starts no cooldown; variant 0 leaves the
    // time alone and starts a cooldown. Together the two add 40 to the score.
    koala.onCollide(clock);
    assertEquals(time + 15, Phone.time(canvas));
    assertFalse(clock.isVisible());
    assertFalse(koala.isCoolingDown());
    koala.onCollide(star);
    assertEquals(time + 15, Phone.time(canvas));
    assertTrue(koala.isCoolingDown());
    assertEquals(before + 40, score());
  }

  @Test
  public void digitsPickTheirTilesAndSetTheWidth()
  {
    final int[] tiles = new int[70 * 10];
    for (int i = 0; i < tiles.length; i++)
      tiles[i] = 0xff000000 | (i % 70 / 7) * 0x101010;
    final TiledSprite digits = new TiledSprite(Image.createRGBImage(tiles, 70, 10, false), 7, 10, 1);
    final Image target = Image.createImage(30, 10);
    final int[] drawn = new int[30];

    digits.setValue(305);
    // 305 takes three 7-pixel tiles with a one-pixel gap between them, 3 * 7 + 2 = 23 wide, so
    // tiles start at x 0, 8 and 16 and show greys 3, 0 and 5.
    assertEquals(3 * 7 + 2, digits.getWidth());
    digits.paint(target.getGraphics());
    target.getRGB(drawn, 0, 30, 0, 5, 30, 1);
    assertEquals(0x303030, drawn[0] & 0xffffff);
    assertEquals(0x000000, drawn[8] & 0xffffff);
    assertEquals(0x505050, drawn[16] & 0xffffff);

    digits.setValue(-7);
    // -7 takes two tiles and one gap, 2 * 7 + 1 = 15 wide.
    assertEquals(2 * 7 + 1, digits.getWidth());
    assertThrows(IllegalArgumentException.class, () -> new TiledSprite(Image.createImage(15, 10), 7, 10, 0));
  }

  @Test
  public void imageCacheKeepsOnlyWhatIsNotSpareAndFetchingHandsItOver() throws Exception
  {
    final ImageCache cache = new SpriteFactory(null);
    // A spare image is loaded fresh on every call, while a non-spare image is kept and returned
    // again.
    assertNotSame(cache.getImage("tree", true), cache.getImage("tree", true));
    final Image kept = cache.getImage("tree", false);
    assertSame(kept, cache.getImage("tree", false));
    assertSame(kept, cache.fetchImage("tree", true));
    assertSame(kept, cache.fetchImage("tree", false));
    // After the fetches have handed the kept image over, getImage loads a new copy.
    assertNotSame(kept, cache.getImage("tree", false));
    assertThrows(IOException.class, () -> cache.getImage("missing", false));
  }

  @Test
  public void progressStopsAtItsLimitAndTellsTheListenerEachStep() throws Exception
  {
    final int[] told = { 0 };
    final ProgressThread progress = new ProgressThread(new ProgressListener()
    {
      public void execute()
      {}

      public void onProgress()
      {
        told[0]++;
      }
    });
    progress.advance();
    // Before a limit is set, advance leaves progress at 0; with a limit of 2, 1 + 5 is clamped to
    // 2. The listener is told on each of the three calls, and once more when the thread runs.
    assertEquals(0, progress.getProgress());
    progress.setLimit(2);
    progress.advance();
    progress.addProgress(5);
    assertEquals(2, progress.getProgress());
    assertEquals(3, told[0]);
    progress.start();
    progress.join();
    assertTrue(progress.isFinished());
    assertEquals(4, told[0]);
  }

  @Test
  public void spritesRefuseFramesTheirSheetDoesNotHold() throws Exception
  {
    final Runner snail = factory.createSnail();
    // The snail sheet has no frame 2 and no frame -1, and an empty sequence is refused; a Walker
    // direction of 8 and a Runner with 15-pixel frames on this sheet are refused as well.
    assertThrows(ArrayIndexOutOfBoundsException.class, () -> snail.setSequence(new int[] { 2 }));
    assertThrows(ArrayIndexOutOfBoundsException.class, () -> snail.setSequence(new int[] { -1 }));
    assertThrows(IllegalArgumentException.class, () -> snail.setSequence(new int[0]));
    final Image sheet = factory.fetchImage("snail", true);
    assertThrows(ArrayIndexOutOfBoundsException.class, () -> new Walker(sheet, 10, 12).setDirection(8));
    assertThrows(IllegalArgumentException.class, () -> new Runner(sheet, 15, 12));
  }

  @Test
  public void colorRampInterpolatesAndClampsToAByte()
  {
    // The value moves from the third argument toward the second over a span of the first: 25 of 50
    // is halfway from 151 to 243, which is 197. Twenty steps on a span of 10 overshoots, so 0
    // toward 255 clamps at 255 and 10 toward 0 clamps at 0.
    assertEquals(197, new ColorRamp(50, 243, 151).interpolate(25));
    assertEquals(255, new ColorRamp(10, 255, 0).interpolate(20));
    assertEquals(0, new ColorRamp(10, 0, 10).interpolate(20));
  }
}
