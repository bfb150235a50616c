/*
 * Stands in for Play services' app set ID feature, which app set ID calls name as required.
 */
package s1;

public final class f_2 {
    public static final f_2 a = new f_2();
}
