package unnamed;

import android.os.Binder;

/**
 * Returned by MediaPlayerService.onBind. The activity only needs the binding itself; it reaches the
 * service through its statics.
 */
public final class ServiceBinder extends Binder {
}
