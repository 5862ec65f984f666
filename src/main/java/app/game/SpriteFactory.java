/*
 * An ImageCache that loads PNG resources by name and builds the snail, red snail, bonus and player
 * sprites. Their frame sizes come from GameConstants. GameField pulls sprites from here at reset
 * and whenever a pool runs empty.
 */
package app.game;

import images.ImageCache;
import render.GradientBuilder;
import sprite.Ball;
import sprite.Car;
import sprite.Runner;
import sprite.Walker;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public class SpriteFactory extends ImageCache {
	
	private GameScreen game;
	
	public SpriteFactory(GameScreen game) {
		this.game = game;
	}
	
	protected final Image loadImage(String name) throws IOException {
		// A name such as "snail" maps to the resource "/snail.png" at the root of the class path.
		return Image.createImage("/" + name + ".png");
	}
	
	public final Image createBackground(int width, int height) {
		return GradientBuilder.createGradient(width, height);
	}
	
	public final Runner createSnail() throws IOException {
		Image image = fetchImage("snail", true);
		return new Runner(image, GameConstants.SNAIL_WIDTH,
				GameConstants.SNAIL_HEIGHT);
	}
	
	public final Walker createRedSnail() throws IOException {
		Image image = fetchImage("r_snail", true);
		return new Walker(image, GameConstants.RED_SNAIL_WIDTH,
				GameConstants.RED_SNAIL_HEIGHT);
	}
	
	public final Car createKoala(GameField field) throws IOException {
		Image image = fetchImage("koala", false);
		Car car = new Car(image, GameConstants.KOALA_WIDTH,
				GameConstants.KOALA_HEIGHT, field);
		// The player's speed is fixed here, not in GameConstants.
		car.setSpeed(2);
		return car;
	}
	
	public final Ball createBonus() throws IOException {
		Image image = fetchImage("bonus", true);
		return new Ball(image, GameConstants.BONUS_WIDTH,
				GameConstants.BONUS_HEIGHT);
	}
	
}
