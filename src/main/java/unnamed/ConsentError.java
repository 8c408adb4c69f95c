package unnamed;

/**
 * Why a consent update or form failed.
 */
public final class ConsentError {
}
