/*
 * Stands in for Play services' AppSetIdInfo: an app set ID and its scope.
 */
package app.appsetid;

public final class AppSetIdInfo {
    private final String id;
    private final int scope;

    public AppSetIdInfo(String id, int scope) {
        this.id = id;
        this.scope = scope;
    }

    public String getId() {
        return id;
    }

    public int getScope() {
        return scope;
    }
}
