/*
 * Pixel sizes, spacing and pool counts that GameField and SpriteFactory read when sprites are
 * built and drawn. The fields are mutable statics, so a change affects every later reader.
 */
package app.game;

public class GameConstants {

	public static int HEIGHT_OFFSET = 0;
	public static int BASE_SIZE = 10;

	public static int DIGIT_WIDTH = 7;

	public static int SNAIL_HEIGHT = 12;
	public static int SNAIL_WIDTH = 10;
	public static int RED_SNAIL_HEIGHT = 9;
	public static int RED_SNAIL_WIDTH = 10;
	public static int KOALA_HEIGHT = 20;
	/**
	 * This is computed once at class load from BASE_SIZE (10 + 5 = 15), so a later change to
	 * BASE_SIZE leaves it unchanged.
	 */
	public static int KOALA_WIDTH = BASE_SIZE + 5;
	public static int BONUS_HEIGHT = 18;
	public static int BONUS_WIDTH = 10;

	public static int HEART_SPACING = BASE_SIZE - 1;

	public static int SNAIL_POOL_SIZE = 6;
	public static int RED_SNAIL_POOL_SIZE = 2;
	public static int BONUS_POOL_SIZE = 1;

	public static int VERTICAL_OFFSET = 0;

}
