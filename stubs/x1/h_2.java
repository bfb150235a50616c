/*
 * Stands in for Play services' connection-failed listener: a(code) is called with the failure's
 * status code when the client cannot connect.
 */
package x1;

public interface h_2 {
    void a(int statusCode);
}
