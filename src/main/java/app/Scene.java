package app;

import images.ImageCache;

/**
 * Holds a single active Stage; attach always deactivates the previous one before activating the
 * next.
 */
public abstract class Scene {
	private Stage current;
	private boolean paused;
	private GameMidlet midlet;
	
	public Scene(GameMidlet midlet){ this.midlet = midlet; }
	
	//Clean up.
	public void detach(){ 
		// Calling again with no stage does nothing; getCurrent then returns null.
		if(current != null){ current.deactivate(); }
		current = null; 
	}
	
	//Switch stage.
	public final void attach(Stage stage){
		if(current != null){ current.deactivate(); }
		current = stage;
		current.activate(this);
	}
	
	//Returns the active stage.	
	public final Stage getCurrent(){ return current; }
	
	//Keeps track of the MIDlet paused state.
	public final boolean isPaused(){ return paused; }
	public final void pause(){ paused = true; }	
	public final void resume(){ paused = false; }
	
	//Returns the application.
	public final GameMidlet getMidlet(){ return midlet; }
	
	public abstract ImageCache getImageCache();
	
	public abstract void start();
	
	//Shut down.
	public final void quit(){ midlet.exit(); }
}
