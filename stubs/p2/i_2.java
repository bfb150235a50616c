/*
 * Stands in for Play services' Tasks helpers: d(exception) is a task already failed with it.
 */
package p2;

public final class i_2 {
    public static <T> f_2<T> d(Exception exception) {
        f_2<T> task = new f_2<>();
        task.complete(null, exception);
        return task;
    }
}
