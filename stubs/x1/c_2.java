/*
 * Stands in for Play services' connection callbacks: a() is called once the client is connected.
 */
package x1;

public interface c_2 {
    void a();
}
