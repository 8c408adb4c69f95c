// A local stand-in for UpdateManager (com.sanojpunchihewa.updatemanager), the Play in-app update wrapper,
// which isn't served here: there is no store to ask, so every check answers "no update".
package com.sanojpunchihewa.updatemanager;

import android.app.Activity;
import android.util.Log;

public class UpdateManager {

    public interface OnStateListener {
        void onStateUpdate(int state);
    }

    private final int mode;

    private UpdateManager(int mode) {
        this.mode = mode;
    }

    public static Builder Builder(Activity activity) {
        return new Builder();
    }

    // With no update available the update flow (request code 781) never starts, so the state
    // listener hears nothing.
    public void start() {
        Log.d("UpdateManager", "No update available (mode " + mode + ")");
    }

    public static class Builder {

        private int mode;

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setUpdateMessage(String message) {
            return this;
        }

        public Builder setActionText(String actionText) {
            return this;
        }

        public Builder setOnStateListener(OnStateListener listener) {
            return this;
        }

        public UpdateManager build() {
            return new UpdateManager(mode);
        }
    }
}
