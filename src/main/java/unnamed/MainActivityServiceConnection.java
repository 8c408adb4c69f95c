package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.normerio.radio.canada.player.activities.MainActivity;

/**
 * Keeps serviceBound in step with the binding to MediaPlayerService: while bound, new streams go
 * to the service by broadcast.
 */
public final class MainActivityServiceConnection implements ServiceConnection {

    public final MainActivity activity;

    public MainActivityServiceConnection(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        this.activity.serviceBound = true;
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        this.activity.serviceBound = false;
    }
}
