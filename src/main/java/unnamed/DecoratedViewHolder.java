package unnamed;

/**
 * Marks the view holders ChildSpacingDecoration tests for.
 */
public interface DecoratedViewHolder {
}
