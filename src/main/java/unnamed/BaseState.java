package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base for router-managed states. Every hook defaults to doing nothing, so a subclass overrides
 * only what it needs.
 */
public abstract class BaseState{
	
	public Router manager;
	public String name;

	public BaseState(String name,Router manager){
		this.name=name;
		this.manager=manager;
	}
	//what to do when our program enter this state.Override method!
	public boolean onEnter(Object data){
		// Returning true by default accepts the entry and needs no data.
		return true;
	}
	//override this! we quitting state
	public void onHide(){};
	//used to free up memory
	public void onDestroy(){};
	//here put your input polling! it's called periodically
	public void pollInput(){};
	//here put your graphics! called periodically
	public void render(Graphics g){};
	//here put your logic 
	public void update(long delta){};
	//here put what you want to do when key is pressed 
	public void onKey(int key){};
}
