/*
 * Shows a fixed sequence of images centred on a 128 by 160 black screen, one per frameDuration
 * milliseconds, then switches the manager to the named next state. onEnter resets the timer and
 * marks the resources as used, so a second entry goes to the error state instead. onHide drops the
 * image array. render fills the screen white only on the second frame of three or more.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LoadingState extends BaseState {
  private Image[] frames;
  private String nextStateName;
  private int frameDuration;
  private int elapsed;
  private boolean resourcesLoaded;
  private int frameIndex;
  private int frameCount;
  private boolean skippable;

  private LoadingState(final String name, final Router app, final Image[] images, final int frameDuration, final String nextStateName, final boolean skippable) {
    super(name, app);
  
    this.skippable = skippable;
    this.resourcesLoaded = true;
    this.frames = images;
    this.frameDuration = frameDuration;
    this.nextStateName = nextStateName;
  
    if (images != null) {
      frameCount = images.length;
    } else {
      throw new RuntimeException("Error: Parameter images can't be null!");
    }
  }
  
  public LoadingState(final String name, final Router app, final Image[] images, final int frameDuration, final String nextStateName) {
  	this(name, app, images, frameDuration, nextStateName, true);
  }
  
  public final boolean onEnter(final Object arg) {
    if (resourcesLoaded != true) {
      manager.enterState("ErrorAppState", "Error: Can't enable\nstate " + name + ":\nresources has been\nreleased!"); // re-entering releasedState
      return false;
    }
  
    elapsed = 0;
    frameIndex = 0;
  
    resourcesLoaded = false;
    return true;
  }
  
  public final void onHide() {
    frames = null;
    System.gc();
  }
  
  /**
   * A key press skips ahead to the end of the current frame's time, only when the skippable flag is
   * true.
   */
  public final void onKey(final int keyCode) {
    if (skippable == false) {
      return;
    }
    // Setting elapsed to the current frame's end makes the next update advance a frame; for
    // example, with frameDuration 500 on frame 2, elapsed becomes 1500.
    elapsed = frameDuration * (frameIndex + 1);
  }
  
  public final void update(final long dtMillis) {
    elapsed += dtMillis;
  
    // At most one frame advances per call, so a 1200 ms delta with 500 ms frames moves only from
    // frame 0 to 1 and catches up on later calls.
    if (elapsed >= frameDuration * (frameIndex + 1)) {
      ++frameIndex;
    }
  
    if (frameIndex >= frameCount) {
      manager.switchState(nextStateName);
    }
  }
  
  public final void render(final Graphics g) {
    g.setColor(0x000000);
    g.fillRect(0, 0, 128, 160);
  
    if (frameIndex < frameCount) {
      if (frameIndex != 0 && frameCount >= 3 && frameIndex == 1) {
        g.setColor(0xFFFFFF);
      } else {
        g.setColor(0x000000);
      }
  
      g.fillRect(0, 0, 128, 160);
  
      if (frames[frameIndex] == null) {
        manager.enterState("ErrorAppState", "Error: There's no image\nat index " + frameIndex + ".");
        return;
      }
      g.drawImage(frames[frameIndex], 64 - (frames[frameIndex].getWidth() / 2), 80 - (frames[frameIndex].getHeight() / 2), Graphics.TOP | Graphics.LEFT);
    }
  }
}
