/*
 * One picked photo path and how many times it was picked.
 */
package unnamed;

/**
 * Photo Selection.
 */
public final class PhotoSelection {
    public String path;
    public int count = 0;

    public PhotoSelection(String path) {
        this.path = path;
        this.count = 1;
    }
}
