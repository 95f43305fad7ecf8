/*
 * A start and an end time held as two longs, with no checks between them.
 */
package unnamed;

public final class TimeRange
{
    public long startTime;
    public long endTime;
}
