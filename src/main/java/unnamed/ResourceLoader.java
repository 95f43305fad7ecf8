package unnamed;

/**
 * Anchor for loading resources: readers open absolute resource paths through
 * {@code loader.getClass().getResourceAsStream(path)}.
 */
public final class ResourceLoader {
}
