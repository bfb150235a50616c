/*
 * Stands in for the type of d_2's second argument, which d_2 never reads.
 */
package h2;

public final class f_2 {
}
