/*
 * Stands in for Play services' clock: d() gives it, a() reads the wall-clock time in milliseconds.
 */
package c2;

public final class h_2 {
    private static final h_2 INSTANCE = new h_2();

    public static h_2 d() {
        return INSTANCE;
    }

    public long a() {
        return System.currentTimeMillis();
    }
}
