package unnamed;

public abstract class ConstraintTrackerDefaults {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
        String value = LogTags.tagWithPrefix("ConstraintTracker");
        // Class initialization fails if the prefixed tag comes back null.
        NullChecks.checkNotNullValue(value, "tagWithPrefix(\"ConstraintTracker\")");
    }
}
