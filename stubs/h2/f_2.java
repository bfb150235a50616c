/*
 * Stands in for the type of ExpiredIdRemover's second argument, which ExpiredIdRemover never reads.
 */
package h2;

public final class f_2 {
}
