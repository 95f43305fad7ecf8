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
	public final boolean assignSpell(Spell i,int slot){

		int flags=i.getId();
		
		// 0x8000 is checked first, so a spell carrying both flags becomes type 1.
		if((flags & 0x8000)!=0){
			slots[slot].type=1;
			slots[slot].spell=i;
			slots[slot].task=null;
		}else if((flags & 0x200)!=0){
			slots[slot].type=2;
			slots[slot].spell=i; 
			slots[slot].task=null;
		}
		else
			return(false);

		return(true);
	}
	//assigns the task to the given slot
	public final boolean assignTask(Task i,int slot){
		System.out.println(slot);
		slots[slot].type=3;
		slots[slot].spell=null;
		slots[slot].task=i;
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
	public final void removeSpell(Spell i){
		int slot;

		slot=findSpellSlot(i);

		// Repeats until no slot holds the spell, clearing duplicates in several slots.
		while(slot!=-1){
			//clear
			clearSlot(slot);
			slot=findSpellSlot(i);
		}
	}

	//returns slot index of the spell or -1 if not found
	public final int findSpellSlot(Spell task){
		int i;

		for(i=0;i<5;i++){
			if(slots[i].spell==task)
				return(i);
		}
		return(-1);
	}
	//returns slot index of the task with the given type or -1 if not found
	public final int findSlotByType(int type){
		int i;

		for(i=0;i<5;i++){
			// Compares the task's info id, not the slot type code.
			if(slots[i].task != null && (slots[i].task.info.id==type))
				return(i);
		}
		return(-1);
	}
	//****************************************
	//uses the slot with the given index
	//****************************************
	public final void useSlot(int i){
		int lvl;
		Task t;

		switch(slots[i].type){
		//SPELL to use
		case 1:
			if(owner.inventory.pickUp(slots[i].spell))
				clearSlot(i);
			break;
			//SKILL
		case 2:

			// find level for this skill
			lvl=0;
			// Skill slots build a temporary task just to pick a level.
			t=new Task(((Skill)slots[i].spell).taskType,1); 

			// Stops at the first required level above the player's, capped at 40. minLevels
			// must have at least 40 entries.
			for(lvl=1;lvl<40 && t.info.minLevels[lvl]<=GameState2.player.level;lvl++){}

			//set requied level
			t.level=(byte)lvl;

			//use this DUMMY skill
			if(ItemFactory.openSceneFor(t,true)){

				// Slot is cleared only when the inventory reports the spell was used up.
				if(owner.inventory.pickUp(slots[i].spell))
					clearSlot(i);
			}
			break;
		case 3:
			ItemFactory.openSceneFor(slots[i].task,false);
			break;
		}

	}

}
