/*
 * Draws and updates the in-game HUD: health and mana bars, the level-up notice, an info bar naming
 * the nearest target, a monster health bar, and five quick-slot icons. update recomputes the bar
 * widths and picks the target text and colour from player state. render then clamps and draws
 * those values onto the fixed 128x160 screen. A static target lock, whose default is 625, is
 * passed to the player's nearest-object search. Any other value counts down and reverts to the
 * default on its own. Positions come from ScreenScale, which maps a 0..1000 layout onto the
 * screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import rpg.game.Monster;

public final class Hud implements Updatable{

	//target lock used when searching for a target
	public static int targetLock;

	/**
	 * Counts down by delta only while the lock differs from 625, and is reloaded to 5*1000 when it
	 * reverts.
	 */
	private int lockTimer=5*1000;

	public boolean showLevelUp=false; // show levelup image
	public boolean visible=true;

	/**
	 * Layout values are given in 0..1000 units and scaled to pixels; for example, 135 becomes 17
	 * px across.
	 */
	public Point hpBarPos=ScreenScale.scaledPoint(135,50);
	public Point mpBarPos=ScreenScale.scaledPoint(612,50);
	public int   hpWidth;
	public int   mpWidth;
	public int   barThickness=ScreenScale.scaleY(22);
	public int   barMaxWidth=ScreenScale.scaleX(265);

	public String targetName="";
	public int    infoColor=0xffffff;//color of text
	public Point changeLevelPos=ScreenScale.scaledPoint(30,70);

	public Point infoPos=ScreenScale.scaledPoint(100,55);

	public Point targetBarPos=ScreenScale.scaledPoint(20,100);
	public int targetBarHeight;
	public int targetBarThickness=ScreenScale.scaleX(63);

	public Point slotsPos=ScreenScale.scaledPoint(125,86);
	public int slotSpacing=ScreenScale.scaleX(190);

	/**
	 * Already in pixels, unlike the scaled fields.
	 */
	public int   targetBarMaxHeight=18;

	/**
	 * Loading the bar image at construction gives GameState the height it clips the world against.
	 */
	public int   barHeight=((Image)ImageCache2.loadImage("/hud/hud_bar.png",true).image).getHeight();

	/**
	 * Built lazily, filled once and reused for every dimmed slot icon.
	 */
	public int[] tintPixels;

	public Hud(){
		targetLock=625;
	}
	public final void update(long delta){


		if(GameState2.player==null)return;

		// Any lock other than the default expires after lockTimer runs out.
		if(Hud.targetLock!=625){
			lockTimer-=delta;
			if(lockTimer<=0){
				lockTimer=5*1000;
				Hud.targetLock=625;
			}
		}

		if((GameState2.player.levelUpPoints!=0))
			showLevelUp=true;
		else
			showLevelUp=false;

		DynamicObject dobj;
		//default do not draw info bar
		targetName="";
		// Empty name and zero height mean no info bar is drawn this frame.
		targetBarHeight=0;

		//calculate hp/mp bars
		hpWidth=(barMaxWidth*GameState2.player.hp * 100/ GameState2.player.maxHp)/100;

		mpWidth=(barMaxWidth*GameState2.player.mp * 100/ GameState2.player.maxMp)/100;

		dobj=GameState2.player.findNearestObject(Hud.targetLock,90);

		if(dobj!=null){


			if(dobj instanceof Monster){

				//fill color
				infoColor=0xffffff;
				Monster mon;
				mon=(Monster)dobj;
				// The +1 keeps the divisor nonzero and the result under targetBarMaxHeight. E.g.
				// health=baseHp=100: 10000/556 = 17.
				targetBarHeight=mon.health*100/ (((mon.baseHp*100)/targetBarMaxHeight)+1);

				targetName=mon.template.name;
				// Tiers 12 to 15 get their own suffix and colour. Any other tier adds " L" and the
				// level, then returns with white text.
				switch(mon.tier){
				case 12:
					targetName+=" CL"+mon.level;
					infoColor=0x0000ff;
					break;
				case 13:
					targetName+=" GL"+mon.level;
					infoColor=0x0000ff;
					break;
				case 14:
					targetName+=" OL"+mon.level;
					infoColor=0xff0000;
					break;
				case 15:
					targetName+=" ML"+mon.level;
					infoColor=0xff0000;
					break;
				default:
					targetName+=" L"+mon.level;
					return;
				}
			}
			else{

				//if nothing on slot
				if(Hud.targetLock!=625){
					Hud.targetLock = 625;
					return;
				}

				if(dobj instanceof Interactable){
					Interactable inte;
					inte=(Interactable)dobj;

					infoColor=0xffffff;

					// Id 4096 is read as a Spell and shown with its count.
					switch(inte.getId()){
					case 4096://spell
						Spell spl=((Spell)inte);
						targetName=spl.count+" "+spl.data.name;
						break;
					default:
						targetName=inte.describe();
						break;
					}
					
					// Rarities 2 to 4 recolour the text; any other rarity keeps it white.
					switch(inte.rarity){
					case 2:
						infoColor=0x0033ff;
						break;
					case 3:
						infoColor=0xffff00;
						break;
					case 4:
						infoColor=0xffcc00;
						break;
					}
					return;
				}
				//chest
				if(dobj instanceof Chest)
					if(Hud.targetLock==625){
						infoColor=0xffffff;
						targetName="Chest";
						return;
					}
				//door
				if(dobj instanceof Door)
					if(Hud.targetLock==625){
						Door door;
						door=(Door)dobj;

						infoColor=0xffffff;

						if(door.isOpen)
							targetName="Door (opened)";
						else
							targetName="Door (closed)";

						return;
					}
			}
		}

		return;
	}

	public final void draw(Graphics g,Camera camera){
		render(g,camera);
	}

	public final void render(Graphics g,Camera camera){
		Image image;

		image=(Image)ImageCache2.loadImage("/hud/hud_bar.png",true).image;


		// Clamped here because update can produce values below zero or above the maximum.
		if(hpWidth < 0)
			hpWidth=0;
		if(mpWidth < 0)
			mpWidth=0;
		if(hpWidth > barMaxWidth)
			hpWidth=barMaxWidth;
		if(mpWidth > barMaxWidth)
			mpWidth=barMaxWidth;

		RenderContext.renderer.align=RenderContext.renderer.alignCenter;

		//render hud with widht

		if(visible){
			//render hud
			if ( image != null )
				g.drawImage(image,0,160-image.getHeight(),0);

			g.setColor(255,0,0);
			// The bar top is the HUD image top plus a quarter of its height minus a twentieth. For
			// a 40 px image: 120 + 10 - 2 = 128.
			g.fillRect(hpBarPos.x,
					(160-image.getHeight())
					+image.getHeight()/4-image.getHeight()/20,
					hpWidth,
					barThickness);

			g.setColor(0,0,255);
			g.fillRect(mpBarPos.x,
					(160-image.getHeight())
					+
					image.getHeight()/4-image.getHeight()/20,
					mpWidth,
					barThickness);


			// Shown whenever a viewport is set, which is the condition under which key -6 uses its
			// destination.
			if(GameState2.viewport!=null)
				RenderContext.renderer.drawText(new Point(changeLevelPos.x,(160-image.getHeight())-changeLevelPos.y),
						"CHANGE LEVEL",
						0xcfcfaf);
		}
		//level up notif
		if(showLevelUp ){
			image=(Image)ImageCache2.loadImage("/hud/levelup.png",true).image;

			if(image!=null)
				g.drawImage(image,5,27 ,0);

			RenderContext.renderer.drawText(new Point(30,34),"LevelUp",0xffffff);
		}

		//draw info text
		if(targetName!=""){

			image=(Image)ImageCache2.loadImage("/hud/infobar.png",true).image;

			if(image!=null)
				g.drawImage(image,0,0,0);

			// Centres the text in the span from infoPos.x to the right edge; the shift binds after
			// the subtraction. With x 12 and text width 30: 12 + 58 - 15 = 55.
			Point textPos=new Point(infoPos.x+(128-infoPos.x>>1)-(RenderContext.renderer.textWidth(targetName)>>1),infoPos.y);

			RenderContext.renderer.drawTextLimited(textPos,targetName,
					infoColor,128-textPos.x-ScreenScale.scaleX( 40));
		}

		if ( targetBarHeight > 0 ){
			// Shrinks by 3 on each render but never below 1; update resets it each frame.
			targetBarHeight-=3;

			if ( targetBarHeight < 1 )
				targetBarHeight=1;
			
			targetBarThickness=ScreenScale.scaleX(69);

			g.setColor(255,0,0);
			g.fillRect(targetBarPos.x,targetBarPos.y-targetBarHeight,targetBarThickness,targetBarHeight);
		}
		//rita 5 slotów
		if(visible){
			for(int c=0;c<5;c++){
				Task task;
				Image img;

				boolean enabled=true;

				// Types 1 and 2 show the spell icon with its count. Type 3 shows the task icon,
				// dimmed when its mana cost at the current level exceeds the player's mana. Other
				// types are skipped.
				switch(GameState2.player.quickSlots.slots[c].type){
				case 1:
				case 2:
					img=((Image)ImageCache2.loadImage(GameState2.player.quickSlots.slots[c].spell.iconPath+".png",true).image);
					RenderContext.renderer.drawText(new Point(slotsPos.x + (slotSpacing*c)-8,140),""+GameState2.player.quickSlots.slots[c].spell.count,0xffffff);
					break;
				case 3:
					task=GameState2.player.quickSlots.slots[c].task;

					if(task.info.manaCosts[task.levelIndex()]> GameState2.player.mp){
						enabled=false;
					}

					img=((Image)ImageCache2.loadImage(GameState2.player.quickSlots.slots[c].task.info.icon+".png",true).image);
					break;
				default:
					continue;
				}

				try{
						g.drawImage(img,
								(slotsPos.x + (slotSpacing*c))-img.getWidth()/2,
								160-(slotsPos.y+img.getHeight()/2)+1,
								0);

					if(!enabled){
						//alpha 50%
						//draw alpha buffer if not allocified
						if(tintPixels==null){
							//define alpha
							tintPixels=new int[img.getWidth()*img.getHeight()];
							// This is an ARGB value with alpha 0x80; since drawRGB is called with
							// processAlpha true, the tint is blended at about half opacity.
							int mask = 0x80e00000;

							for (int p=0; p<tintPixels.length; p++)
								tintPixels[p] = mask;

						}
						{
							g.drawRGB(tintPixels,0,img.getWidth(),(slotsPos.x + (slotSpacing*c))-img.getWidth()/2,
									160-(slotsPos.y+img.getHeight()/2)+1,
									img.getWidth(),img.getHeight(),true);
							
							
						}
					}

				}catch(Exception e){
					// A failed icon draw is logged, and the loop moves on to the next slot.
					ExceptionLogger.logExceptionIn(e,this);
				}
			}
		}

		return;

	}

}
