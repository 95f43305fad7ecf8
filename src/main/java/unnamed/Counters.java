/*
 * Five int counters, all zeroed by the constructor and again by each reset call.
 */
package unnamed;

public final class Counters
{
    public int firstCount;
    public int secondCount;
    public int thirdCount;
    public int fourthCount;
    public int fifthCount;
    
    public Counters()
    {
        reset();
    }
    
    public final void reset()
    {
        fifthCount = 0;
        fourthCount = 0;
        thirdCount = 0;
        secondCount = 0;
        firstCount = 0;
    }
}
