/*
 * Prints a caught exception to standard output on one line, optionally naming the object it was
 * thrown inside.
 */
package unnamed;

public final class ExceptionLogger {
    public static final void logException(final Exception e) {
        System.out.print("Exception caught: " + e.toString() + "\n");
    }

    public static final void logExceptionIn(final Exception e, final Object where) {
        System.out.print("Exception caught: " + e.toString() + ". Thrown inside " + where.toString() + "\n");
    }
}
