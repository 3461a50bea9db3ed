package unnamed;

/**
 * An image picked from the device, copied into app storage.
 */
public final class ChosenImage {
    public String originalPath;
}
