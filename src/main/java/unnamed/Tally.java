/*
 * Accumulates a count and a total under an id; merge adds another tally's sums only when both ids
 * match.
 */
package unnamed;

public final class Tally {

	public int total;
	public int count;
	public int id;
	
	public Tally() {
		id = 1;
		total = 0;
		count = 0;
	}
	
	public Tally (final int id) {
		this.id = id;
		total = 0;
		count = 0;
	}
	
	   public final void merge( Tally other)
	    {
	        if( other.id == id )
	        {
	            count += other.count;
	            total += other.total;
	        }
	    }
	
}
