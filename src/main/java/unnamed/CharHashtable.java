/*
 * Stores char keys with int values in a fixed open-addressing table that probes by double hashing;
 * a key slot holding 0 counts as free, and put or get throws a RuntimeException when no free slot
 * or matching key is found.
 */
package unnamed;

public final class CharHashtable
{
	private static int[] PRIME_SIZES = new int[] { 17, 37, 67, 131, 257, 521, 1031, 2053, 4099 };

	private char[] keys;
	private int[] values;
	private int capacity;

	public CharHashtable(int size)
	{
		int i = 0;
		// Capacity is the first listed prime at least twice the requested size: 10 becomes 20,
		// which passes 17 and gives 37.
		size *= 2;

		while (i < PRIME_SIZES.length && size > PRIME_SIZES[i])
			i++;

		if (i >= PRIME_SIZES.length)
			throw new RuntimeException("While creating CharHashtable: Specified capacity is too big!");

		this.capacity = PRIME_SIZES[i];
		this.keys = new char[this.capacity];
		this.values = new int[this.capacity];
	}

	public final void put(char key, int value)
	{
		int currentindex = key % this.capacity;
		int i = 0;

		do
		{
			if (keys[currentindex] == 0)
			{
				this.keys[currentindex] = key;
				this.values[currentindex] = value;
				return;
			}
			else
			{
				i++;
				// The step lies between 1 and capacity - 1 and the capacity is prime, so the probe
				// can visit every slot.
				currentindex = (currentindex + (key % (capacity - 1)) + 1) % capacity;
			}
		}
		while (i != capacity);

		throw new RuntimeException("While inserting (" + key + ", " + value + "): table is full!");
	}

	public final int get(char key)
	{
		int currentindex = key % this.capacity;
		int i = 0;

		do
		{
			if (keys[currentindex] == key)
			{
				return values[currentindex];
			}
			else
			{
				i++;
				currentindex = (currentindex + (key % (capacity - 1)) + 1) % capacity;
			}
		}
		while (keys[currentindex] != 0 && i != capacity);

		throw new RuntimeException("While searching for " + key + ": key not found!");
	}
}
