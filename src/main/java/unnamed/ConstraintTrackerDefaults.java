/*
 * Exposes a zero constant; its static initializer builds a prefixed WorkManager log tag and
 * asserts it is non-null.
 */
package unnamed;

public abstract class ConstraintTrackerDefaults {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
        String value = androidx.work.Logger.tagWithPrefix("ConstraintTracker");
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(value, "tagWithPrefix(\"ConstraintTracker\")");
    }
}
