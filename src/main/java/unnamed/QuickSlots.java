package unnamed;

public final class QuickSlots{

	static final class Slot{
		/**
		 * Type decides how useSlot acts, so it must be kept in step with spell and task.
		 */
		public int type=0; //0 - empty, 1 and 2 - spell (by its flags), 3 - task
		public Task task=null; //task in slot
		public Spell spell=null; //spell in slot
	}
	public Slot slots[];
	public Party owner;



	public char[] keyChars={'7','*','0','#','9'};

	public QuickSlots(Party p){
		owner=p;

		slots=new Slot[5];
		
		for(int c=0;c<5;c++)
			slots[c]=new Slot();

	}
	//assigns the spell to the given slot by its flags
	//returns false if the spell can't be put in a slot
	public final boolean assignSpell(Spell spell,int slot){

		int flags=spell.getId();
		
		// 0x8000 is checked first, so a spell carrying both flags becomes type 1.
		if((flags & 0x8000)!=0){
			slots[slot].type=1;
			slots[slot].spell=spell;
			slots[slot].task=null;
		}else if((flags & 0x200)!=0){
			slots[slot].type=2;
			slots[slot].spell=spell; 
			slots[slot].task=null;
		}
		else
			return(false);

		return(true);
	}
	//assigns the task to the given slot
	public final boolean assignTask(Task task,int slot){
		System.out.println(slot);
		slots[slot].type=3;
		slots[slot].spell=null;
		slots[slot].task=task;
		return(true);
	}
	//clear
	private void clearSlot(int slot){
		slots[slot].type=0;
		slots[slot].spell=null;
		slots[slot].task=null;
	}
	//find free slot index (returns -1 if not found!)
	public final int findFreeSlot(){
		int i;

		// Emptiness is judged by the spell and task references, not by type.
		for(i=0;i<5;i++){

			if(slots[i].spell==null &&
					slots[i].task==null)
				return(i);

		}
		return(-1); //failed
	}

	//remove sepcified spell from list (clear selected slot)
	public final void removeSpell(Spell spell){
		int slot;

		slot=findSpellSlot(spell);

		// Repeats until no slot holds the spell, clearing duplicates in several slots.
		while(slot!=-1){
			//clear
			clearSlot(slot);
			slot=findSpellSlot(spell);
		}
	}

	//returns slot index of the spell or -1 if not found
	public final int findSpellSlot(Spell spell){
		int i;

		for(i=0;i<5;i++){
			if(slots[i].spell==spell)
				return(i);
		}
		return(-1);
	}
	//returns slot index of the task with the given type or -1 if not found
	public final int findTaskSlot(int taskId){
		int i;

		for(i=0;i<5;i++){
			// Compares the task's info id, not the slot type code.
			if(slots[i].task != null && (slots[i].task.info.id==taskId))
				return(i);
		}
		return(-1);
	}
	//****************************************
	//uses the slot with the given index
	//****************************************
	public final void useSlot(int i){
		int lvl;
		Task task;

		switch(slots[i].type){
		//SPELL to use
		case 1:
			if(owner.inventory.consumeItem(slots[i].spell))
				clearSlot(i);
			break;
			//SKILL
		case 2:

			// find level for this skill
			lvl=0;
			// Skill slots build a temporary task just to pick a level.
			task=new Task(((Skill)slots[i].spell).taskType,1); 

			// Stops at the first required level above the player's, capped at 40. minLevels
			// must have at least 40 entries.
			for(lvl=1;lvl<40 && task.info.minLevels[lvl]<=GameState2.player.level;lvl++){}

			//set requied level
			task.level=(byte)lvl;

			//use this DUMMY skill
			if(ItemFactory.openSceneFor(task,true)){

				// Slot is cleared only when the inventory reports the spell was used up.
				if(owner.inventory.consumeItem(slots[i].spell))
					clearSlot(i);
			}
			break;
		case 3:
			ItemFactory.openSceneFor(slots[i].task,false);
			break;
		}

	}

}
