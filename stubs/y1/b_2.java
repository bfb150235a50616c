/*
 * Stands in for Play services' client settings, which the stand-in clients do not read.
 */
package y1;

public final class b_2 {
}
