// Stand-in for the host platform.
package kd.bos.db;

public class DBRoute {
    private final String key;

    public DBRoute(String key) {
        this.key = key;
    }
}
