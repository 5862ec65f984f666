package app;

import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet {
	private Scene scene;
	
	//Sets the scene that receives the MIDlet lifecycle calls.
	public final void setScene(Scene s){ scene = s; }

	//Returns the value of a system property or a default value if the property does not exist.
	public final String getPropertyOrDefault(String name, String def){
		String val = getAppProperty(name);
		if(val == null){ val = def; }
		return val;
	}
	
	//Inherited from MIDlet.
	public final void startApp(){
		// Runs on each start, also after a pause; needs setScene first.
		scene.start();
	}
	public final void pauseApp(){ scene.pause(); }
	public final void destroyApp(boolean unconditional){ 
		try { scene.detach(); }
		catch(Exception e){ e.printStackTrace(); }
	}
	
	//Closes the MIDlet VM.
	public final void exit(){
		// destroyApp runs by hand since the platform skips it after notifyDestroyed.
		destroyApp(true);
		notifyDestroyed();
		scene = null;
	}
}
