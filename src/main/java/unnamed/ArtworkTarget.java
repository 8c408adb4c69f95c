package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.normerio.radio.canada.player.R;
import com.normerio.radio.canada.player.receiver.MediaPlayerService;

/**
 * Receives the station artwork that loadArtwork requested. The notification was posted without it,
 * so it is posted again once the image (or the launcher icon on failure) is in the RemoteViews.
 */
public final class ArtworkTarget extends CustomTarget<Bitmap> {

    public final MediaPlayerService service;

    public ArtworkTarget(MediaPlayerService service) {
        this.service = service;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        service.bigNotificationViews.setImageViewBitmap(R.id.iv_notification_station_image, resource);
        service.smallNotificationViews.setImageViewBitmap(R.id.iv_small_notification_station_image, resource);
        repost();
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        service.bigNotificationViews.setImageViewResource(R.id.iv_notification_station_image, R.mipmap.ic_launcher);
        service.smallNotificationViews.setImageViewResource(R.id.iv_small_notification_station_image, R.mipmap.ic_launcher);
        repost();
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        // The RemoteViews hold their own copy of the bitmap.
    }

    private void repost() {
        service.startForeground(101, service.notificationBuilder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            service.ensureNotificationChannel();
        }
    }
}
