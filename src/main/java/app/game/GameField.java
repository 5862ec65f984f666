/*
 * Runs the play area. initialize builds the lanes, the background and the player car from the
 * SpriteFactory, and reset refills three sprite pools and restores time and lives. render drives
 * each frame: on every interval-th tick it takes one unit off the clock and spawns a snail, and
 * sometimes a bonus. It then paints the player, checks collisions, and updates, culls and recycles
 * the sprites held in five per-lane vectors. initialize must run before reset, because reset uses
 * the player, the factory and the pools it creates.
 */
package app.game;

import game.GameCanvas;
import render.AnimatedSprite;
import sprite.Ball;
import sprite.Car;
import sprite.MovingSprite;
import sprite.Runner;
import sprite.Walker;

import java.io.IOException;
import java.util.Random;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameField {

	private GameCanvas canvas;
	private SpriteFactory factory;
	private Car player;

	/**
	 * A bonus spawns on each field step that is a multiple of this count, so on every 15th step.
	 */
	private int bonusEvery = 15;
	/**
	 * These are the X positions of the five lanes. Index 2 is the middle line, used only for
	 * bonuses.
	 */
	private int[] lanes;
	/**
	 * Active sprites per lane, indexed the same way as lanes.
	 */
	private Vector[] spriteLists = new Vector[5];

	private int lives;
	private Image heartImage;
	private Image background;

	private int time;
	private int steps;

	private Random random = new Random();
	/**
	 * The number of frames between field steps.
	 */
	private int interval;

	private Stack snailPool;
	private Stack redSnailPool;
	private Stack bonusPool;
	
	public int minY;
	public int minX;
	public int maxX;
	public int maxY;
	
	public GameField(GameCanvas canvas, int period) {
		this.canvas = canvas;
		// period must be between 1 and 1000 so that interval is at least 1. For example, a period
		// of 50 gives 1000 / 50 = 20, so the field steps every 20th tick.
		this.interval = 1000 / period;
	}
	
	public final void initialize() throws IOException {
		minY = 0;
		minX = 0;
		maxX = canvas.width;
		maxY = canvas.height;
		// createLanes must run first, because drawTrees reads lanes[0] and lanes[3].
		createLanes();

		// The controller's image cache must be a SpriteFactory or this cast fails.
		factory = (SpriteFactory) canvas.controller.getImageCache();
		heartImage = factory.fetchImage("game_m", false);

		background = factory.createBackground(canvas.width,
				canvas.height + GameConstants.VERTICAL_OFFSET);
		drawTrees(background.getGraphics());

		player = factory.createKoala(this);

		// The pools start empty, and reset fills them.
		snailPool = new Stack();
		redSnailPool = new Stack();
		bonusPool = new Stack();
	}

	public final void reset() {
		player.setVisible(true);

		time = 0;
		// Starting from 0 and adding 78 pushes the value to the canvas through the same path as
		// every later change.
		addTime(78);
		steps = 0;
		lives = 3;

		resetPlayer();
		clearSpriteLists();
		try {
			redSnailPool.removeAllElements();
			snailPool.removeAllElements();
			bonusPool.removeAllElements();

			// Dropped sprites are released before the new ones are allocated.
			System.gc();

			for (int i = 0; i < GameConstants.RED_SNAIL_POOL_SIZE; i++) {
				redSnailPool.push(factory.createRedSnail());
			}
			for (int i = 0; i < GameConstants.SNAIL_POOL_SIZE; i++) {
				snailPool.push(factory.createSnail());
			}
			for (int i = 0; i < GameConstants.BONUS_POOL_SIZE; i++) {
				bonusPool.push(factory.createBonus());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void reportScore(int score) {
		canvas.addScore(score);
	}

	public final void addTime(int amount) {
		time += amount;
		canvas.setTime(time);
		// Reaching 0 time ends the game.
		if (time <= 0) {
			canvas.showGameOver();
		}
	}

	public final void loseLife() {
		// Lives start at 3, so the game ends on the fourth loss, when lives reaches -1. Each
		// earlier loss puts the player back at mid-height.
		lives--;
		if (lives < 0) {
			canvas.showGameOver();
		} else {
			resetPlayer();
		}
	}

	private final void recycle(AnimatedSprite sprite) {
		// Walker is assignable to Runner (spawnSnail stores a Walker in a Runner variable). This
		// test must therefore come first, or red snails would land in the snail pool. Other types
		// are dropped.
		if (sprite instanceof Walker) {
			redSnailPool.push(sprite);
		} else if (sprite instanceof Runner) {
			snailPool.push(sprite);
		} else if (sprite instanceof Ball) {
			bonusPool.push(sprite);
		}
	}

	public final void shiftPlayer(int direction) {
		player.onKey(direction);
	}

	public final void releasePlayer(int action) {
		player.onKeyReleased(action);
	}

	private final void drawTrees(Graphics g) throws IOException {
		final Image tree = factory.fetchImage("tree", false);
		// Trees are tiled one image height apart from y = 1, down the outer lines of lanes 0 and
		// 3, shifted 2 px left.
		final int step = tree.getHeight();

		for (int y = 1; y < canvas.height; y += step) {
			g.drawImage(tree, lanes[0] - 2, y, Graphics.TOP
					| Graphics.LEFT);
			g.drawImage(tree, lanes[3] - 2, y, Graphics.TOP
					| Graphics.LEFT);
		}
	}

	private final void createLanes() {
		// The lane width is half the width left after 50 px of margins. With a width of 176, (176
		// - 50) / 2 = 63, which gives lanes {20, 25, 88, 151, 156}.
		int lane = (canvas.width - 50) / 2;
		lanes = new int[] { 20, 25, 25 + lane, 25 + 2 * lane, 25 + 2 * lane + 5,

		};
		for (int i = 0; i < spriteLists.length; i++) {
			spriteLists[i] = new Vector(5, 2);
		}
	}

	/**
	 * Steps jump over the middle lane and clamp at the last index: 0→1, 1→3, 2→3, 3→4, 4→4.
	 */
	public final int nextLane(int lane) {
		if (lane == 1) {
			lane = 3;
		} else if (lane >= lanes.length - 1) {
			lane = lanes.length - 1;
		} else {
			lane += 1;
		}
		return lane;
	}

	/**
	 * This mirrors nextLane: 4→3, 3→1, 2→1, 1→0, 0→0.
	 */
	public final int previousLane(int lane) {
		if (lane == 3) {
			lane = 1;
		} else if (lane <= 0) {
			lane = 0;
		} else {
			lane -= 1;
		}
		return lane;
	}

	public final boolean isEdgeLane(int lane) {
		return lane == 1 || lane == 3;
	}

	public final boolean hasLaneAbove(int lane) {
		return lane > 0;
	}

	public final boolean hasLaneBelow(int lane) {
		return lane < lanes.length - 1;
	}

	/**
	 * Out-of-range lanes clamp to the nearest end, so -1 gives lanes[0] and 7 gives lanes[4].
	 */
	public final int laneX(int lane) {
		if (lane < 0) {
			lane = 0;
		} else if (lane >= lanes.length) {
			lane = lanes.length - 1;
		}
		return lanes[lane];
	}

	private final void resetPlayer() {
		player.reset(canvas.height / 2);
	}

	private final void spawnSnail() throws IOException {
		int lane = 4, direction;
		// The remainder can be negative, so Math.abs folds it into 0..3. Each case picks one of
		// lanes 0, 1, 3 and 4 with a direction, and lane 2 never gets snails.
		switch (Math.abs(random.nextInt() % 4)) {
		case 0:
			direction = Graphics.RIGHT;
			lane = 0;
			break;
		case 1:
			direction = Graphics.LEFT;
			lane = 1;
			break;
		case 2:
			direction = Graphics.RIGHT;
			lane = 3;
			break;
		default:
			direction = Graphics.LEFT;
			lane = 4;
			break;
		}

		Runner sprite = null;
		int y;
		int r = random.nextInt();
		// After 5 steps, a spawn is a red snail only when |r % 4| is 3. Red snails enter above the
		// top and move down by 2. Other snails enter below the bottom and move up by 1.
		if (steps > 5 && Math.abs(r % 4) > 2) {
			sprite = takeRedSnail();
			sprite.setVelocityY(2);
			y = -sprite.getHeight();
		} else {
			sprite = takeSnail();
			sprite.setVelocityY(-1);
			y = (maxY + sprite.getHeight());
		}
		// right-anchored sprites end at the lane line instead of starting there
		int x = (direction == Graphics.LEFT) ? lanes[lane] : lanes[lane]
				- sprite.getWidth();
		sprite.reset();
		sprite.setDirection(direction);
		sprite.setPosition(x, y);
		// The sprite joins the list of its spawn lane, which checkCollisions reads by the player's
		// lane.
		spriteLists[lane].addElement(sprite);
	}

	public final void clearSpriteLists() {
		for (int i = 0; i < spriteLists.length; i++) {
			try {
				// The null check lets this run before createLanes has filled the array.
				if (spriteLists[i] != null) {
					spriteLists[i].removeAllElements();
				}
			} catch (Exception e) {
			}
		}
	}

	public final void render(Graphics g, int ticks) {
		// The background is drawn first so everything else paints over it.
		g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
		// steps counts field steps, separate from the frame count passed in. Spawn failures
		// are swallowed so the frame still draws.
		if (ticks % interval == 0) {
			addTime(-1);
			steps++;
			try {
				spawnSnail();
				if (steps % bonusEvery == 0) {
					spawnBonus();
				}
			} catch (Exception e) {}
		}
		player.paint(g);
		// Collisions are skipped while the player is halted, and they are tested before
		// player.update moves it.
		if (!player.isHalted()) {
			checkCollisions();
		}
		player.update(ticks);
		for (int i = 0; i < spriteLists.length; i++) {
			Vector list = spriteLists[i];
			if (!list.isEmpty()) {
				// The k-- and size-- steps keep the index on the element that removeElement
				// shifted into slot k.
				for (int k = 0, size = list.size(); k < size; k++) {
					MovingSprite sprite = (MovingSprite) list.elementAt(k);
					if (sprite.isVisible()) {
						sprite.update(ticks);
						// Spawn positions sit exactly on the vertical limits and survive. For
						// example, y = -height is not less than 0 - height. A sprite that touches
						// the left or right edge is hidden, and it is removed and recycled on its
						// next visit.
						if (sprite.getY() < minY - sprite.getHeight()
								|| sprite.getY() > maxY + sprite.getHeight()
								|| sprite.getX() <= minX
								|| sprite.getX() + sprite.getWidth() >= maxX) {
							sprite.setVisible(false);
						} else {
							sprite.paint(g);
						}
					} else {
						list.removeElement(sprite);
						recycle(sprite);
						k--;
						size--;
					}
				}
			}
		}
		drawLives(g);
		drawCooldown(g);
	}

	private final void checkCollisions() {
		// A sliding player is tested against the middle lane list. Only the first non-halted
		// sprite it touches is handled.
		Vector list = player.isSliding() 
			? spriteLists[2] 
			: spriteLists[player.getLane()];
		for (int i = 0, size = list.size(); i < size; i++) {
			MovingSprite sprite = (MovingSprite) list.elementAt(i);
			if (sprite.isHalted()) {
				continue;
			}
			if (sprite.touches(player)) {
				player.onCollide(sprite);
				break;
			}
		}
	}

	private final void drawLives(Graphics g) {
		// Hearts go right to left, each 2 + HEART_SPACING = 11 px further left. With a width of
		// 176, they land at 165, 154 and 143. The clip keeps only 9 px of the image, and the saved
		// clip is restored afterwards so later drawing isn't cut.
		int x = canvas.width;
		int y = canvas.height - heartImage.getHeight() - 2;
		int cx = g.getClipX();
		int cy = g.getClipY();
		int cw = g.getClipWidth();
		int ch = g.getClipHeight();
		for (int i = 1; i <= lives; i++) {
			x = x - 2 - GameConstants.HEART_SPACING;
			g.setClip(x, y, GameConstants.HEART_SPACING, heartImage.getHeight());
			g.drawImage(heartImage, x, y,
					Graphics.TOP | Graphics.LEFT);
		}
		g.setClip(cx, cy, cw, ch);
	}

	private final void drawCooldown(Graphics g) {
		if (player.isCoolingDown()) {
			int cx = g.getClipX();
			int cy = g.getClipY();
			int cw = g.getClipWidth();
			int ch = g.getClipHeight();
			int y = canvas.height - heartImage.getHeight() - 2;
			g.setClip(1, y, GameConstants.HEART_SPACING,
					heartImage.getHeight());
			// The image is shifted left by 8 and clipped to x 1..9, so only its columns 9..17
			// show.
			g.drawImage(heartImage, -(GameConstants.HEART_SPACING - 1),
					y, Graphics.TOP | Graphics.LEFT);
			g.setClip(cx, cy, cw, ch);
		}
	}

	private Runner takeSnail() throws IOException {
		Runner out;
		// An empty pool falls back to a new sprite, so spawning never stalls.
		if (snailPool.empty()) {
			out = factory.createSnail();
		} else {
			out = (Runner) snailPool.pop();
		}
		return out;
	}

	private Walker takeRedSnail() throws IOException {
		Walker out = null;
		if (redSnailPool.empty()) {
			out = factory.createRedSnail();
		} else {
			out = (Walker) redSnailPool.pop();
		}
		return out;
	}

	private final void spawnBonus() throws IOException {
		Ball bonus = null;
		if (bonusPool.isEmpty()) {
			bonus = factory.createBonus();
		} else {
			bonus = (Ball) bonusPool.pop();
		}
		// |r % 5| runs over 0..4. The values 2, 3 and 4 choose variant 1, and 0 and 1 choose
		// variant 0.
		if (Math.abs(random.nextInt() % 5) > 1) {
			bonus.setVariant(1);
		} else {
			bonus.setVariant(0);
		}
		// The bonus is centred on the middle lane line, just above the top edge.
		bonus.setPosition(lanes[2] - bonus.getWidth() / 2,
				-bonus.getHeight());
		bonus.setVisible(true);
		spriteLists[2].addElement(bonus);
	}

	public final int getInterval() {
		return interval;
	}

}
