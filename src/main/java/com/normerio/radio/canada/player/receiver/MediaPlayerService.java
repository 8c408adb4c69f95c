/*
 * Runs radio playback as an Android service that it promotes to the foreground. It builds an
 * ExoPlayer for the first URL in streamUrls and keeps audio focus, a Wi-Fi lock and phone-call
 * listeners in step with that player. Playback state is mirrored into a custom notification posted
 * under ID 101. Control arrives through onStartCommand extras, through broadcasts registered in
 * onCreate, and through notification PendingIntents that land in NotificationRadioReceiver or
 * handleNotificationAction, which then call startPlayback or stopPlayback or toggle a favorite.
 * State is shared through public statics (player, instance, isPlaying, isPrepared, pausedForFocus,
 * the two current-station objects and favorites), so onCreate must have set instance and favorites
 * before any static entry point is used. The current station is reread from preferences as JSON,
 * and a source preference decides whether the category object or the trend object is consulted.
 */
package com.normerio.radio.canada.player.receiver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy;
import androidx.media3.extractor.DefaultExtractorsFactory;

import com.normerio.radio.canada.player.R;
import com.normerio.radio.canada.player.activities.MainActivity;
import com.normerio.radio.canada.player.model.CategoryDetailPojo;
import com.normerio.radio.canada.player.model.TrendRadiosPojo;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

import unnamed.ArtworkTarget;
import unnamed.FavoritesStore;
import unnamed.PhoneStateListenerImpl;
import unnamed.PlayNewAudioReceiver;
import unnamed.PlayerListener;
import unnamed.ServiceBinder;
import unnamed.ServiceReceiver;
import unnamed.ServiceRunnable;
import unnamed.StationPrefs;
import unnamed.TelephonyCallbackImpl;
import unnamed.TextNormalizer;

/**
 * Implements OnAudioFocusChangeListener so this same object can be passed as the listener to the
 * legacy requestAudioFocus call and to the AudioFocusRequest builder; onAudioFocusChange then
 * drives pausing, ducking and the delayed stop.
 */
public class MediaPlayerService extends Service implements AudioManager.OnAudioFocusChangeListener {
    /**
     * Assigned as the last step of createNotificationBuilder; cancelNotification and
     * dismissNotification do nothing while it is null.
     */
    public static NotificationManager notificationManager;

    /**
     * The single shared player. createPlayer replaces it, startPlayback releases the previous one
     * first, and onDestroy releases it and sets it to null; static callers such as setVolume act
     * on whichever instance is current at the time.
     */
    public static ExoPlayer player;
    /**
     * Filled from the "streams" extra in onStartCommand, and only index 0 is played. If the list
     * is null or empty, startPlayback throws inside its try block, logs the exception and plays
     * nothing.
     */
    public ArrayList<String> streamUrls;

    /**
     * Created anew on each startPlayback. stopPlayback releases it only when the player was
     * playing, and onDestroy releases it if it is still held.
     */
    public WifiManager.WifiLock wifiLock;
    /**
     * The same object is returned from every onBind call.
     */
    public final ServiceBinder binder = new ServiceBinder();

    /**
     * Current station for the list source. onStartCommand and updateNotification overwrite it from
     * the stored station JSON, and the notification play action refuses to restart when its id is
     * "-1".
     */
    public static CategoryDetailPojo currentCategoryStation = new CategoryDetailPojo();
    /**
     * Trend-source counterpart of currentCategoryStation. The favorite actions also replace it
     * with the parsed PLAY_STREAM object.
     */
    public static TrendRadiosPojo.RadioBean currentTrendRadio = new TrendRadiosPojo.RadioBean();

    /**
     * Created in createNotificationBuilder and then changed in place by updateNotification before
     * each post, so both views keep the last texts, icons and click targets they were given.
     */
    public RemoteViews bigNotificationViews;
    public RemoteViews smallNotificationViews;
    /**
     * Holds the two RemoteViews. stopPlayback, pausePlayback and resumePlayback skip their
     * notification update while it is null, which is the case until createNotificationBuilder
     * succeeds.
     */
    public NotificationCompat.Builder notificationBuilder;
    public PendingIntent contentIntent;
    /**
     * Broadcast PendingIntents aimed at NotificationRadioReceiver, each with its own action and
     * request code. updateNotification puts stopIntent on the play button for playing and
     * buffering, and playIntent for paused and stopped.
     */
    public PendingIntent playIntent;
    public PendingIntent stopIntent;
    public PendingIntent favoriteIntent;
    public PendingIntent closeIntent;

    /**
     * Cleared by startPlayback, stopPlayback and pausePlayback, and set by resumePlayback. The
     * notification play action treats false as "start" and true as "stop".
     */
    public static boolean isPlaying;
    /**
     * Marks a pause that resumePlayback is allowed to undo. It is set by pausePlayback (only from
     * READY or BUFFERING) and by ducking, and cleared by stopPlayback and resumePlayback.
     */
    public static boolean pausedForFocus;

    /**
     * Set in handlePhoneState when a call rings or goes off-hook while a player exists, so that
     * only a call-caused pause is resumed once the call state returns to idle.
     */
    public boolean pausedByCall = false;
    /**
     * Gates stopPlayback. While it is false, stopPlayback only hands back audio focus and leaves
     * the player, the Wi-Fi lock and the notification alone.
     */
    public static boolean isPrepared;

    /**
     * Main-looper handler. It carries the delayed stopRunnable and the notification redraw posted
     * after a favorite toggle, and resumePlayback removes pending stopRunnable callbacks from it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Created in onCreate. It is queried when the heart icon is drawn and toggled by the favorite
     * actions.
     */
    public static FavoritesStore favorites;

    /**
     * Assigned at the end of onCreate and read by the static receiver, by handleNotificationAction
     * and by createPlayer; onDestroy does not clear it.
     */
    public static MediaPlayerService instance;
    /**
     * Prevents registerPhoneListener from registering twice, and prevents unregisterPhoneListener
     * from unregistering something that was never registered.
     */
    public boolean phoneListenerRegistered = false;

    /**
     * True from onCreate to onDestroy; MainActivity reads it with isPlaying when it restores the player.
     */
    public static boolean isRunning;


    /**
     * Registered in onCreate for the play, stop, cancel, pause, favorite, clear and shut-down
     * actions as not exported, and unregistered in unregisterReceivers.
     */
    public final PlayNewAudioReceiver playNewAudioReceiver = new PlayNewAudioReceiver(this);

    /**
     * Registered for ACTION_AUDIO_BECOMING_NOISY in onCreate, and again in startPlayback after
     * audio focus is granted.
     */
    public final ServiceReceiver becomingNoisyReceiver = new ServiceReceiver(this, 0);

    /**
     * Posted two minutes after a permanent focus loss; resumePlayback removes it from mainHandler.
     */
    public final ServiceRunnable stopRunnable = new ServiceRunnable(this, 0);

    /**
     * Registered for the bare action string "CONNECTIVITY_CHANGE", so it matches only broadcasts
     * sent with exactly that action.
     */
    public final ServiceReceiver connectivityReceiver = new ServiceReceiver(this, 1);

    /**
     * Static receiver targeted by the notification PendingIntents. It holds no reference of its
     * own and works through instance, favorites and the static flags, so it only works after a
     * service has run onCreate.
     */
    public static class NotificationRadioReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // requireNonNull makes an intent without an action fail here, before the String switch
            // is reached.
            final String action = intent.getAction();
            Objects.requireNonNull(action);
            switch (action) {
                // Clearing stops the service and removes every notification of the app, whether or
                // not playback is running.
                case ACTION_CLEAR_NOTIFICATION:
                    if (isPrepared && isPlaying) {
                        Timber.tag(TAG).e(" NotificationRadioReceiver%s", "isPrepared && isPlaying");
                        instance.stopSelf();
                    }
                    instance.stopSelf();
                    instance.dismissNotification();
                    break;
                // Stop only acts on a stream that is both prepared and playing; in any other state
                // the press does nothing.
                case ACTION_STOP:
                    Timber.tag(TAG).e("Notification Pressed stop");
                    if (isPrepared && isPlaying) {
                        Timber.tag(TAG).e(" NotificationRadioReceiver%s", "isPrepared && isPlaying");
                        instance.stopPlayback();
                    }
                    break;
                case ACTION_PLAY:
                    Timber.tag(TAG).e("Notification Pressed play");
                    // When nothing is playing, stopPlayback first tears down a prepared but paused
                    // session and hands back audio focus, and then startPlayback builds a new
                    // player for streamUrls.
                    if (!isPlaying) {
                        instance.stopPlayback();
                        // The source preference decides which of the two current-station statics is
                        // consulted.
                        if (StationPrefs.getSource(instance).equals(LIST_RADIO)) {
                            // A station whose id equals "-1" is not started; the notification is
                            // cancelled instead.
                            if (!currentCategoryStation.getId().equals("-1")) {
                                instance.startPlayback();
                            } else {
                                MediaPlayerService.cancelNotification();
                            }
                        } else {
                            if (!currentTrendRadio.getId().equals("-1")) {
                                instance.startPlayback();
                            } else {
                                MediaPlayerService.cancelNotification();
                            }
                        }
                    } else {
                        // While playing, the same button acts as stop, and only a prepared player
                        // is stopped.
                        if (isPrepared) {
                            instance.stopPlayback();
                        }
                    }
                    break;
                case ACTION_FAVORITE:
                    Timber.tag(TAG).e("favorite_action");

                    // Favorites are stored as CategoryDetailPojo. The trend branch therefore
                    // copies id, name, URL, added, category id and image URL into one, and no
                    // other fields of the trend object are carried over.
                    CategoryDetailPojo station = new CategoryDetailPojo();

                    if (StationPrefs.getSource(instance).equals(LIST_RADIO)) {
                        // The station to toggle comes from the JSON stored under PLAY_STREAM, not
                        // from the current-station statics.
                        station = new Gson().fromJson(StationPrefs.getString(instance, PLAY_STREAM),
                                CategoryDetailPojo.class);
                    } else {
                        TrendRadiosPojo.RadioBean mainRadio = new Gson().fromJson(StationPrefs.getString(instance, PLAY_STREAM),
                                TrendRadiosPojo.RadioBean.class);
                        currentTrendRadio = mainRadio;
                        station.setId(mainRadio.getId());
                        station.setName(mainRadio.getName());
                        station.setRadioUrl(mainRadio.getRadioUrl());
                        station.setAdded(mainRadio.getAdded());
                        station.setCatId(mainRadio.getCatId());
                        station.setImageUrl(mainRadio.getImageUrl());
                    }

                    // An id already in favorites is removed and any other id is added, so two
                    // presses restore the original state.
                    if (favorites.isFavorite(String.valueOf(station.getId()))) {
                        favorites.remove(station);

                        Toast.makeText(instance, "Removed from favorite", Toast.LENGTH_LONG).show();
                    } else {
                        favorites.add(station);

                        Toast.makeText(instance, "Added to favorite", Toast.LENGTH_LONG).show();
                    }
                    // FAVORITE_STATION carries no extras, so receivers have to read favorites
                    // again to learn the new state.
                    Intent broadCastIntent = new Intent();
                    broadCastIntent.setAction(FAVORITE_STATION);
                    instance.sendBroadcast(broadCastIntent);
                    // Redraw the notification so its heart follows, as handleNotificationAction does.
                    instance.mainHandler.post(new ServiceRunnable(instance, 1));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Same dispatch as NotificationRadioReceiver.onReceive, plus localized toasts. Only the task
     * posted after a favorite toggle uses the service argument; everything
     * else goes through the static instance, so the two are expected to be the same object.
     */
    public static void handleNotificationAction(MediaPlayerService service, String action) {
        // Each branch mirrors NotificationRadioReceiver.onReceive, so a change to either dispatch
        // has to be repeated in the other to keep both callers consistent.
        switch (action) {
            case ACTION_CLEAR_NOTIFICATION:
                if (isPrepared && isPlaying) {
                    instance.stopSelf();
                }
                instance.stopSelf();
                instance.dismissNotification();
                break;
            case ACTION_STOP:
                Timber.tag(TAG).e("Notification Pressed stop");
                if (isPrepared && isPlaying) {
                    instance.stopPlayback();
                }
                break;
            case ACTION_FAVORITE: {
                Timber.tag(TAG).e("favorite_action - INSTANT UPDATE VERSION");

                CategoryDetailPojo station = new CategoryDetailPojo();

                if (StationPrefs.getSource(instance).equals(LIST_RADIO)) {
                    station = new Gson().fromJson(StationPrefs.getString(instance, PLAY_STREAM),
                            CategoryDetailPojo.class);
                } else {
                    // Parses PLAY_STREAM in the same way as the receiver and also replaces
                    // currentTrendRadio with the parsed trend object.
                    TrendRadiosPojo.RadioBean mainRadio = new Gson().fromJson(StationPrefs.getString(instance, PLAY_STREAM),
                            TrendRadiosPojo.RadioBean.class);
                    currentTrendRadio = mainRadio;
                    station.setId(mainRadio.getId());
                    station.setName(mainRadio.getName());
                    station.setRadioUrl(mainRadio.getRadioUrl());
                    station.setAdded(mainRadio.getAdded());
                    station.setCatId(mainRadio.getCatId());
                    station.setImageUrl(mainRadio.getImageUrl());
                }

                // updateNotification reads the heart state from the same favorites store, so the
                // redraw posted below shows the toggled state.
                if (favorites.isFavorite(String.valueOf(station.getId()))) {
                    favorites.remove(station);
                    Context context = instance;
                    Toast.makeText(context, context.getResources().getString(R.string.noti_fav_delete),
                            Toast.LENGTH_SHORT).show();
                } else {
                    favorites.add(station);
                    Context context = instance;
                    Toast.makeText(context, context.getResources().getString(R.string.noti_fav_added),
                            Toast.LENGTH_SHORT).show();
                }
                Intent broadCastIntent = new Intent();
                broadCastIntent.setAction(FAVORITE_STATION);
                instance.sendBroadcast(broadCastIntent);
                // The redraw is posted, not run inline, so it runs on the main looper after this
                // switch returns.
                service.mainHandler.post(new ServiceRunnable(service, 1));
                break;
            }
            case ACTION_PLAY:
                Timber.tag(TAG).e("Notification Pressed play");
                if (!isPlaying) {
                    instance.stopPlayback();
                    if (StationPrefs.getSource(instance).equals(LIST_RADIO)) {
                        if (!currentCategoryStation.getId().equals("-1")) {
                            instance.startPlayback();
                        } else {
                            cancelNotification();
                        }
                    } else {
                        if (!currentTrendRadio.getId().equals("-1")) {
                            instance.startPlayback();
                        } else {
                            cancelNotification();
                        }
                    }
                } else {
                    if (isPrepared) {
                        instance.stopPlayback();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Removes only notification 101, the ID every startForeground call in this service uses. It
     * does nothing before createNotificationBuilder has set the manager.
     */
    public static void cancelNotification() {
        if (notificationManager != null) {
            notificationManager.cancel(101);
        }
    }

    /**
     * Builds a player on the static instance's context and stores it in the static player field as
     * well as returning it.
     */
    public static ExoPlayer createPlayer() {
        // Needs instance to be set, because its context builds both the player and the renderers
        // factory. The new player has no media source and no listener until startPlayback adds
        // them.
        player = new ExoPlayer.Builder(instance, new DefaultRenderersFactory(instance)).build();
        return player;
    }

    private static final String TAG = "MediaPlayerService";

    /**
     * ACTION_PLAY and NOTIFICATION_PLAYING, ACTION_STOP and NOTIFICATION_STOP, and
     * ACTION_CLEAR_NOTIFICATION and NOTIFICATION_CLEAR hold equal strings.
     */
    public static final String ACTION_FAVORITE = "favorite";
    public static final String ACTION_STOP = "Stop";
    public static final String ACTION_PLAY = "Playing";
    public static final String ACTION_CLEAR_NOTIFICATION = "clearNotification";

    public static final String NOTIFICATION_CANCEL = "com.normerio.radio.canada.player.notification.cancel";

    private static final String ACTION_PLAY_RADIO = "com.normerio.radio.canada.player.audioplayer.PlayRadio";
    private static final String ACTION_STOP_RADIO = "com.normerio.radio.canada.player.audioplayer.StopRadio";
    private static final String ACTION_PAUSE = "Pause";
    private static final String ACTION_SHUT_DOWN = "alarmForShutDown";
    private static final String CONNECTIVITY_CHANGE = "CONNECTIVITY_CHANGE";

    private static final String NOTIFICATION_PLAYING = "Playing";
    private static final String NOTIFICATION_PAUSE = "Pause";
    private static final String NOTIFICATION_STOP = "Stop";
    private static final String NOTIFICATION_CLEAR = "clearNotification";
    private static final String NOTIFICATION_BUFFERING = "Buffering";

    /**
     * updateNotification broadcasts one of these state actions with no extras before it redraws
     * the views.
     */
    private static final String PLAYING_RADIO = "PLAYING_RADIO";
    private static final String PAUSED_RADIO = "PAUSED_RADIO";
    private static final String STOPPED_RADIO = "STOPPED_RADIO";
    private static final String BUFFERING_RADIO = "BUFFERING_RADIO";
    private static final String FAVORITE_STATION = "FAVORITE_STATION";

    /**
     * Compared against both StationPrefs.getSource and the "IsFrom" preference; any other value
     * selects the trend station.
     */
    private static final String LIST_RADIO = "radioList";
    /**
     * Preference key whose JSON the favorite actions parse as the station to toggle.
     */
    private static final String PLAY_STREAM = "playRadioStream";


    public MediaPlayerService() {
        // Exactly one of the two listener objects exists: a TelephonyCallback from API 31 (S) up
        // and a PhoneStateListener below it. registerPhoneListener and unregisterPhoneListener
        // test the same version, so each always uses the non-null one.
        telephonyCallback = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new TelephonyCallbackImpl(this)
                : null;
        phoneStateListener = Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                ? new PhoneStateListenerImpl(this)
                : null;

        bufferBytes = DEFAULT_BUFFER_BYTES;
    }


    public final TelephonyCallbackImpl telephonyCallback;
    public final PhoneStateListenerImpl phoneStateListener;
    /**
     * Fetched in registerPhoneListener; unregisterPhoneListener does nothing while it is null.
     */
    public TelephonyManager telephonyManager;
    /**
     * Boxed Long set once in the constructor from DEFAULT_BUFFER_BYTES.
     */
    public final Long bufferBytes;
    // Kept so stopPlayback can abandon the same request.
    public AudioFocusRequest focusRequest;


    /**
     * 90 * 1024 * 1024 = 94,371,840 bytes. The L suffix makes the whole product a long.
     */
    private static final long DEFAULT_BUFFER_BYTES = 90L * 1024 * 1024;

    /**
     * Ringing and off-hook both pause, and idle resumes only after a call-caused pause.
     * resumePlayback also needs pausedForFocus, which pausePlayback sets only for a READY or
     * BUFFERING player, so a call during an idle or ended player leaves pausedByCall set but
     * nothing to resume.
     */
    public final void handlePhoneState(int state) {
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
            case TelephonyManager.CALL_STATE_OFFHOOK:
                if (player != null) {
                    pausePlayback();
                    pausedByCall = true;
                }
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                if (player != null && pausedByCall) {
                    pausedByCall = false;
                    resumePlayback();
                }
                break;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.tag(TAG).e("onCreate");
        isRunning = true;
        // Register for intents


        final IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PLAY_RADIO);
        filter.addAction(ACTION_STOP_RADIO);
        filter.addAction(NOTIFICATION_CANCEL);

        filter.addAction(ACTION_PLAY);
        filter.addAction(ACTION_PAUSE);
        filter.addAction(ACTION_FAVORITE);
        filter.addAction(ACTION_CLEAR_NOTIFICATION);
        filter.addAction(ACTION_SHUT_DOWN);

        // Not exported, so these actions are received only from this app or the system.
        ContextCompat.registerReceiver(this, playNewAudioReceiver, filter, Context.RECEIVER_NOT_EXPORTED);

        // On API 31+ without a READ_PHONE_STATE grant this registers nothing, and startPlayback
        // tries again after audio focus is granted.
        registerPhoneListener();

        /*
         * Registering Headphone as well.
         * */


        try {
            // The noisy-audio broadcast fires when output is about to move to the speaker, for
            // example when headphones are unplugged. A registration failure is only logged.
            IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            ContextCompat.registerReceiver(this, becomingNoisyReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } catch (Exception ex) {
            Timber.e(ex);
        }

        /*
         * Network Connectivity checker
         * */
        IntentFilter networkFilter = new IntentFilter(CONNECTIVITY_CHANGE);
        ContextCompat.registerReceiver(
                this, connectivityReceiver, networkFilter, Context.RECEIVER_NOT_EXPORTED);


        instance = MediaPlayerService.this;
        favorites = new FavoritesStore(instance);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Timber.tag(TAG).e("onStartCommand - API Level: %d", Build.VERSION.SDK_INT);

        // On API 26+ the channel is created only when no channel with its ID exists. The service
        // then promotes itself to the foreground with a placeholder notification unless the system
        // already lists it as a foreground service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationService = getSystemService(NotificationManager.class);
            String defaultChannelId = getResources().getString(R.string.default_notification_channel_id);
            if (notificationService != null && notificationService.getNotificationChannel(defaultChannelId) == null) {
                NotificationChannel channel = new NotificationChannel(defaultChannelId,
                        getResources().getString(R.string.default_notification_channel_name), NotificationManager.IMPORTANCE_LOW);
                channel.setDescription(getResources().getString(R.string.default_notification_channel_name));
                channel.enableLights(false);
                channel.enableVibration(false);
                channel.setShowBadge(false);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                channel.setBypassDnd(true);
                notificationService.createNotificationChannel(channel);
                Timber.tag(TAG).d("Notification channel created");
            }

            boolean hasForegroundService = false;

            try {
                // If this check fails, the exception is logged and hasForegroundService stays
                // false, so the placeholder is posted.
                ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                if (manager != null) {
                    // Integer.MAX_VALUE asks for every entry the call can return; the loop then
                    // matches on class name and the foreground flag.
                    final List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(Integer.MAX_VALUE);
                    String serviceClassName = getClass().getName();

                    for (ActivityManager.RunningServiceInfo serviceInfo : runningServices) {
                        if (serviceInfo.foreground && serviceInfo.service.getClassName().equals(serviceClassName)) {
                            hasForegroundService = true;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                Timber.e(e, "Error checking foreground service status");
            }

            // If not foreground yet, start as a foreground service
            if (!hasForegroundService) {
                String channelId = getResources().getString(R.string.default_notification_channel_id);
                Notification foregroundNotification = new NotificationCompat.Builder(this, channelId)
                    .setContentTitle("Iniciando Radio...")
                    .setContentText("Preparando reproductor de audio")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .setOngoing(true)
                    .build();

                try {
                    // Uses the same ID 101 that updateNotification posts under, so the placeholder
                    // is replaced in place. If startForeground throws, the command returns
                    // START_NOT_STICKY and nothing below runs.
                    startForeground(101, foregroundNotification);
                    Timber.tag(TAG).d("Foreground service started successfully");
                } catch (Exception e) {
                    Timber.e(e, "Failed to start foreground service");
                    return START_NOT_STICKY;
                }
            }
        }

        Gson gson = new Gson();

        // "IsFrom" selects which static station to overwrite from the stored JSON; the other
        // static keeps its previous value.
        if (PreferenceManager.getDefaultSharedPreferences(this).getString("IsFrom", null).equals(LIST_RADIO)) {
            currentCategoryStation = gson.fromJson(StationPrefs.getStationJson(getApplicationContext()), CategoryDetailPojo.class);
        } else {
            currentTrendRadio = gson.fromJson(StationPrefs.getStationJson(getApplicationContext()), TrendRadiosPojo.RadioBean.class);
        }


        // Built before any playback starts, so stopPlayback, pausePlayback and resumePlayback find
        // notificationBuilder ready.
        createNotificationBuilder();

        Timber.tag(TAG).e("onStartCommand " + startId + " flag " + flags);


        // Handle streams extra
        if (intent != null && intent.hasExtra("streams")) {
            ArrayList<String> streams = intent.getStringArrayListExtra("streams");
            if (streams != null) {
                streamUrls = streams;
                startPlayback();

            }
        }

        // Below API 35 a refused focus request stops the service, even when startPlayback has just
        // prepared a player whose playWhenReady was never set.
        if (!requestAudioFocus()) {
            Timber.tag("!requestAudioFocus").e("stopSelf");
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                // On API 35+ the service keeps running without audio focus
                Timber.tag(TAG).w("Audio focus denied - continuing anyway (might be API 35 restriction)");
            } else {
                stopSelf();
            }
        }


        // START_STICKY asks the system to recreate the service after it is killed, and that
        // restart comes with a null intent.
        return START_STICKY;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Timber.tag(TAG).e("onLowMemory");
    }


    /**
     * Prepares the content intent, four button PendingIntents, both RemoteViews and a builder
     * titled with the current station, but posts nothing itself; updateNotification does the
     * posting. Any exception is logged, and notificationManager is assigned only when every
     * earlier step succeeded.
     */
    public final void createNotificationBuilder() {
        try {
            int pendingFlag = PendingIntent.FLAG_UPDATE_CURRENT;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingFlag |= PendingIntent.FLAG_IMMUTABLE; // Required in Android 12+ (API 31+)
            }

            Intent notificationIntent = new Intent(this, MainActivity.class);
            contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, pendingFlag);

            bigNotificationViews =
                    new RemoteViews(getPackageName(), R.layout.layout_custom_big_notification);
            smallNotificationViews =
                    new RemoteViews(getPackageName(), R.layout.layout_custom_notification);

            // The same Intent object gets a new action before each getBroadcast call. Each call
            // also uses its own request code, from 12345 through 123458.
            Intent playIntent = new Intent(this, NotificationRadioReceiver.class);
            playIntent.setAction(ACTION_PLAY);
            this.playIntent = PendingIntent.getBroadcast(this, 12345, playIntent, pendingFlag);

            playIntent.setAction(ACTION_STOP);
            stopIntent = PendingIntent.getBroadcast(this, 123456, playIntent, pendingFlag);

            playIntent.setAction(ACTION_FAVORITE);
            favoriteIntent = PendingIntent.getBroadcast(this, 123457, playIntent, pendingFlag);
            playIntent.setAction(ACTION_CLEAR_NOTIFICATION);
            closeIntent = PendingIntent.getBroadcast(this, 123458, playIntent, pendingFlag);

            // The two builder branches differ only in which station object supplies the title.
            if (PreferenceManager.getDefaultSharedPreferences(this).getString("IsFrom", null).equals(LIST_RADIO)) {
                notificationBuilder = new NotificationCompat.Builder(this,
                        getResources().getString(R.string.default_notification_channel_id))
                        .setContentTitle(currentCategoryStation.getName())
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContent(smallNotificationViews)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setCustomBigContentView(bigNotificationViews)
                        .setContentIntent(contentIntent);
            } else {
                notificationBuilder = new NotificationCompat.Builder(this,
                        getResources().getString(R.string.default_notification_channel_id))
                        .setContentTitle(currentTrendRadio.getName())
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContent(smallNotificationViews)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setCustomBigContentView(bigNotificationViews)
                        .setContentIntent(contentIntent);
            }

            // Assigned last, so a non-null notificationManager implies that notificationBuilder
            // was built in the same call.
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Redraws both RemoteViews for one state flag and reposts them through startForeground(101).
     * The station object is reread from preferences first, so the name, heart and artwork follow
     * the latest stored station. PLAYING and BUFFERING show a stop button wired to stopIntent,
     * PAUSE and STOP show a start button wired to playIntent, and CLEAR stops the service. An
     * unknown flag only updates the name in the views and posts nothing. Exceptions are logged,
     * and the remaining steps are skipped.
     */
    public final void updateNotification(String flag) {
        try {
            Timber.tag(TAG).e("displayCustomNotification%s", flag);

            Gson gson = new Gson();
            if (PreferenceManager.getDefaultSharedPreferences(this).getString("IsFrom", null).equals(LIST_RADIO)) {
                currentCategoryStation = gson.fromJson(StationPrefs.getStationJson(getApplicationContext()), CategoryDetailPojo.class);
            } else {
                currentTrendRadio = gson.fromJson(StationPrefs.getStationJson(getApplicationContext()), TrendRadiosPojo.RadioBean.class);
            }

            if (PreferenceManager.getDefaultSharedPreferences(this).getString("IsFrom", null).equals(LIST_RADIO)) {
                // Lowercasing happens before the entity replace, so both "&amp;" and "&AMP;"
                // become "&". For example, "ROCK &AMP; ROLL" turns into "rock & roll" before
                // TextNormalizer runs.
                bigNotificationViews.setTextViewText(R.id.tv_station_name, TextNormalizer.formatName(currentCategoryStation.getName().
                        toLowerCase().replace("&amp;", "&")));
                smallNotificationViews.setTextViewText(R.id.tv_small_notification_station_name
                        , TextNormalizer.formatName(currentCategoryStation.getName().
                                toLowerCase().replace("&amp;", "&")));
            } else {
                bigNotificationViews.setTextViewText(R.id.tv_station_name, TextNormalizer.formatName(currentTrendRadio.getName().
                        toLowerCase().replace("&amp;", "&")));
                smallNotificationViews.setTextViewText(R.id.tv_small_notification_station_name
                        , TextNormalizer.formatName(currentTrendRadio.getName().
                                toLowerCase().replace("&amp;", "&")));
            }

            switch (flag) {
                // Broadcasts PLAYING_RADIO before the views change.
                case NOTIFICATION_PLAYING:
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction(PLAYING_RADIO);
                    sendBroadcast(broadcastIntent);
                    notificationBuilder.setContentText(getString(R.string.message_playing));
                    notificationBuilder.setAutoCancel(false);
                    notificationBuilder.setOngoing(true); // Can't be swiped to dismiss notification
                    bigNotificationViews.setTextViewText(R.id.tv_station_category, getString(R.string.message_playing)
                    );
                    bigNotificationViews.setImageViewResource(R.id.iv_player_station_play,
                            R.drawable.ic_stop);
                    bigNotificationViews.setOnClickPendingIntent(R.id.iv_player_station_play, stopIntent);
                    bigNotificationViews.setOnClickPendingIntent(R.id.iv_player_station_favorite, favoriteIntent);


                    smallNotificationViews.setTextViewText(R.id.tv_small_notification_station_category,
                            getString(R.string.message_playing)
                    );

                    smallNotificationViews.setImageViewResource(R.id.iv_small_notification_player_station_play,
                            R.drawable.ic_stop);
                    smallNotificationViews.setOnClickPendingIntent(R.id.iv_small_notification_player_station_play, stopIntent);
                    smallNotificationViews.setOnClickPendingIntent(R.id.iv_small_notification_player_station_favorite, favoriteIntent);
                    smallNotificationViews.setOnClickPendingIntent(R.id.iv_small_notification_close, closeIntent);
                    bigNotificationViews.setOnClickPendingIntent(R.id.iv_big_notification_close, closeIntent);


                    // ic_like is shown when the station id, converted to a String, is in
                    // favorites, and ic_dislike otherwise; both views always get the same icon.
                    if (PreferenceManager.getDefaultSharedPreferences(this).getString("IsFrom", null).equals(LIST_RADIO)) {

                        if (favorites.isFavorite(String.valueOf(currentCategoryStation.getId()))) {
                            bigNotificationViews.setImageViewResource(R.id.iv_player_station_favorite,
                                    R.drawable.ic_like);

                            smallNotificationViews.setImageViewResource(R.id.iv_small_notification_player_station_favorite,
                                    R.drawable.ic_like);
                        } else {
                            bigNotificationViews.setImageViewResource(R.id.iv_player_station_favorite,
                                    R.drawable.ic_dislike);

                            smallNotificationViews.setImageViewResource(R.id.iv_small_notification_player_station_favorite,
                                    R.drawable.ic_dislike);
                        }
                    } else {


                        if (favorites.isFavorite(String.valueOf(currentTrendRadio.getId()))) {
                            bigNotificationViews.setImageViewResource(R.id.iv_player_station_favorite,
                                    R.drawable.ic_like);

                            smallNotificationViews.setImageViewResource(R.id.iv_small_notification_player_station_favorite,
                                    R.drawable.ic_like);
                        } else {
                            bigNotificationViews.setImageViewResource(R.id.iv_player_station_favorite,
                                    R.drawable.ic_dislike);

                            smallNotificationViews.setImageViewResource(R.id.iv_small_notification_player_station_favorite,
                                    R.drawable.ic_dislike);
                        }
                    }


                    // This first post shows the new text and buttons right away. The artwork
                    // branch below posts again, either at once with the launcher icon or later
                    // from the Glide target.
                    startForeground(101, notificationBuilder.build());


                    // NotificationChannel exists only from API 26, so every call to
                    // ensureNotificationChannel is guarded by this version test.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ensureNotificationChannel();
                    }

                    if (PreferenceManager.getDefaultSharedPreferences(this).getString("IsFrom", null).equals(LIST_RADIO)) {

                        // When the URL is blank, the launcher icon stands in for the artwork and
                        // is posted at once.
                        if (TextNormalizer.isBlank(currentCategoryStation.getImageUrl())) {

                            bigNotificationViews.setImageViewResource(R.id.iv_notification_station_image,
                                    R.mipmap.ic_launcher); // static icon
                            smallNotificationViews.setImageViewResource(R.id.iv_small_notification_station_image,
                                    R.mipmap.ic_launcher); // static icon
                            startForeground(101, notificationBuilder.build());

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                ensureNotificationChannel();
                            }

                        } else {

                            // Loading is asynchronous, so loadArtwork returns before the image
                            // arrives and the bitmap is handed to ArtworkTarget.
                            loadArtwork(currentCategoryStation.getImageUrl());
                        }
                    } else {
                        if (TextNormalizer.isBlank(currentTrendRadio.getImageUrl())) {
                            bigNotificationViews.setImageViewResource(R.id.iv_notification_station_image,
                                    R.mipmap.ic_launcher); // static icon
                            smallNotificationViews.setImageViewResource(R.id.iv_small_notification_station_image,
                                    R.mipmap.ic_launcher); // static icon
                            startForeground(101, notificationBuilder.build());

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                ensureNotificationChannel();
                            }
                        } else {

                            loadArtwork(currentTrendRadio.getImageUrl());
                        }
                    }
                    break;
                // Paused stays ongoing, unlike stopped. PAUSE and STOP load no artwork, so they
                // keep whatever image the views already hold.
                case NOTIFICATION_PAUSE:
                    Intent brIntent = new Intent();
                    brIntent.setAction(PAUSED_RADIO);
                    sendBroadcast(brIntent);
                    notificationBuilder.setContentText(getString(R.string.message_paused));
                    notificationBuilder.setAutoCancel(false);
                    notificationBuilder.setOngoing(true); // Can't be swiped to dismiss notification
                    bigNotificationViews.setTextViewText(R.id.tv_station_category, getString(R.string.message_paused)
                    );
                    bigNotificationViews.setImageViewResource(R.id.iv_player_station_play,
                            R.drawable.ic_start);
                    bigNotificationViews.setOnClickPendingIntent(R.id.iv_player_station_play, playIntent);
                    bigNotificationViews.setOnClickPendingIntent(R.id.iv_player_station_favorite, favoriteIntent);

                    smallNotificationViews.setTextViewText(R.id.tv_small_notification_station_category,
                            getString(R.string.message_paused)
                    );

                    smallNotificationViews.setImageViewResource(R.id.iv_small_notification_player_station_play,
                            R.drawable.ic_start);
                    smallNotificationViews.setOnClickPendingIntent(R.id.iv_small_notification_player_station_play, playIntent);
                    smallNotificationViews.setOnClickPendingIntent(R.id.iv_small_notification_player_station_favorite, favoriteIntent);
                    smallNotificationViews.setOnClickPendingIntent(R.id.iv_small_notification_close, closeIntent);
                    bigNotificationViews.setOnClickPendingIntent(R.id.iv_big_notification_close, closeIntent);

                    if (PreferenceManager.getDefaultSharedPreferences(this).getString("IsFrom", null).equals(LIST_RADIO)) {


                        if (favorites.isFavorite(String.valueOf(currentCategoryStation.getId()))) {
                            bigNotificationViews.setImageViewResource(R.id.iv_player_station_favorite,
                                    R.drawable.ic_like);

                            smallNotificationViews.setImageViewResource(R.id.iv_small_notification_player_station_favorite,
                                    R.drawable.ic_like);
                        } else {
                            bigNotificationViews.setImageViewResource(R.id.iv_player_station_favorite,
                                    R.drawable.ic_dislike);

                            smallNotificationViews.setImageViewResource(R.id.iv_small_notification_player_station_favorite,
                                    R.drawable.ic_dislike);
                        }
                    } else {


                        if (favorites.isFavorite(String.valueOf(currentTrendRadio.getId()))) {
                            bigNotificationViews.setImageViewResource(R.id.iv_player_station_favorite,
                                    R.drawable.ic_like);

                            smallNotificationViews.setImageViewResource(R.id.iv_small_notification_player_station_favorite,
                                    R.drawable.ic_like);
                        } else {
                            bigNotificationViews.setImageViewResource(R.id.iv_player_station_favorite,
                                    R.drawable.ic_dislike);

                            smallNotificationViews.setImageViewResource(R.id.iv_small_notification_player_station_favorite,
                                    R.drawable.ic_dislike);
                        }
                    }

                    startForeground(101, notificationBuilder.build());

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ensureNotificationChannel();
                    }


                    break;

                case NOTIFICATION_STOP:
                    Intent v = new Intent();
                    v.setAction(STOPPED_RADIO);
                    sendBroadcast(v);
                    notificationBuilder.setContentText(getString(R.string.message_stopped));
                    // Stopped is the only state posted as dismissible: autoCancel is on and
                    // ongoing is off.
                    notificationBuilder.setAutoCancel(true);
                    notificationBuilder.setOngoing(false); // Can be swiped to dismiss notification
                    bigNotificationViews.setTextViewText(R.id.tv_station_category, getString(R.string.message_stopped)
                    );
                    bigNotificationViews.setImageViewResource(R.id.iv_player_station_play,
                            R.drawable.ic_start);
                    bigNotificationViews.setOnClickPendingIntent(R.id.iv_player_station_play, playIntent);
                    bigNotificationViews.setOnClickPendingIntent(R.id.iv_player_station_favorite, favoriteIntent);

                    smallNotificationViews.setTextViewText(R.id.tv_small_notification_station_category,
                            getString(R.string.message_stopped)
                    );

                    smallNotificationViews.setImageViewResource(R.id.iv_small_notification_player_station_play,
                            R.drawable.ic_start);
                    smallNotificationViews.setOnClickPendingIntent(R.id.iv_small_notification_player_station_play, playIntent);
                    smallNotificationViews.setOnClickPendingIntent(R.id.iv_small_notification_player_station_favorite, favoriteIntent);
                    smallNotificationViews.setOnClickPendingIntent(R.id.iv_small_notification_close, closeIntent);
                    bigNotificationViews.setOnClickPendingIntent(R.id.iv_big_notification_close, closeIntent);
                    if (PreferenceManager.getDefaultSharedPreferences(this).getString("IsFrom", null).equals(LIST_RADIO)) {
                        if (favorites.isFavorite(String.valueOf(currentCategoryStation.getId()))) {
                            bigNotificationViews.setImageViewResource(R.id.iv_player_station_favorite,
                                    R.drawable.ic_like);

                            smallNotificationViews.setImageViewResource(R.id.iv_small_notification_player_station_favorite,
                                    R.drawable.ic_like);

                        } else {
                            bigNotificationViews.setImageViewResource(R.id.iv_player_station_favorite,
                                    R.drawable.ic_dislike);

                            smallNotificationViews.setImageViewResource(R.id.iv_small_notification_player_station_favorite,
                                    R.drawable.ic_dislike);
                        }
                    } else {


                        if (favorites.isFavorite(String.valueOf(currentTrendRadio.getId()))) {
                            bigNotificationViews.setImageViewResource(R.id.iv_player_station_favorite,
                                    R.drawable.ic_like);

                            smallNotificationViews.setImageViewResource(R.id.iv_small_notification_player_station_favorite,
                                    R.drawable.ic_like);
                        } else {
                            bigNotificationViews.setImageViewResource(R.id.iv_player_station_favorite,
                                    R.drawable.ic_dislike);

                            smallNotificationViews.setImageViewResource(R.id.iv_small_notification_player_station_favorite,
                                    R.drawable.ic_dislike);
                        }
                    }


                    startForeground(101, notificationBuilder.build());

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ensureNotificationChannel();
                    }



                    break;
                case NOTIFICATION_CLEAR:
                    // Relies on instance being this service. This flag neither broadcasts a state
                    // nor redraws the views.
                    stopSelf();
                    instance.dismissNotification();
                    break;
                // Buffering draws the same stop button as playing, so pressing it sends
                // ACTION_STOP even before any audio is heard.
                case NOTIFICATION_BUFFERING:
                    Intent i = new Intent();
                    i.setAction(BUFFERING_RADIO);
                    sendBroadcast(i);
                    notificationBuilder.setContentText(getString(R.string.message_buffering));

                    notificationBuilder.setAutoCancel(false);
                    notificationBuilder.setOngoing(true); // Can't be swiped to dismiss notification
                    bigNotificationViews.setTextViewText(R.id.tv_station_category, getString(R.string.message_buffering)
                    );
                    bigNotificationViews.setImageViewResource(R.id.iv_player_station_play,
                            R.drawable.ic_stop);
                    bigNotificationViews.setOnClickPendingIntent(R.id.iv_player_station_play, stopIntent);
                    bigNotificationViews.setOnClickPendingIntent(R.id.iv_player_station_favorite, favoriteIntent);


                    smallNotificationViews.setTextViewText(R.id.tv_small_notification_station_category,
                            getString(R.string.message_buffering)
                    );

                    smallNotificationViews.setImageViewResource(R.id.iv_small_notification_player_station_play,
                            R.drawable.ic_stop);
                    smallNotificationViews.setOnClickPendingIntent(R.id.iv_small_notification_player_station_play, stopIntent);
                    smallNotificationViews.setOnClickPendingIntent(R.id.iv_small_notification_player_station_favorite, favoriteIntent);
                    smallNotificationViews.setOnClickPendingIntent(R.id.iv_small_notification_close, closeIntent);
                    bigNotificationViews.setOnClickPendingIntent(R.id.iv_big_notification_close, closeIntent);


                    if (PreferenceManager.getDefaultSharedPreferences(this).getString("IsFrom", null).equals(LIST_RADIO)) {

                        if (favorites.isFavorite(String.valueOf(currentCategoryStation.getId()))) {
                            bigNotificationViews.setImageViewResource(R.id.iv_player_station_favorite,
                                    R.drawable.ic_like);

                            smallNotificationViews.setImageViewResource(R.id.iv_small_notification_player_station_favorite,
                                    R.drawable.ic_like);
                        } else {
                            bigNotificationViews.setImageViewResource(R.id.iv_player_station_favorite,
                                    R.drawable.ic_dislike);

                            smallNotificationViews.setImageViewResource(R.id.iv_small_notification_player_station_favorite,
                                    R.drawable.ic_dislike);
                        }
                    } else {


                        if (favorites.isFavorite(String.valueOf(currentTrendRadio.getId()))) {
                            bigNotificationViews.setImageViewResource(R.id.iv_player_station_favorite,
                                    R.drawable.ic_like);

                            smallNotificationViews.setImageViewResource(R.id.iv_small_notification_player_station_favorite,
                                    R.drawable.ic_like);
                        } else {
                            bigNotificationViews.setImageViewResource(R.id.iv_player_station_favorite,
                                    R.drawable.ic_dislike);

                            smallNotificationViews.setImageViewResource(R.id.iv_small_notification_player_station_favorite,
                                    R.drawable.ic_dislike);
                        }
                    }


                    startForeground(101, notificationBuilder.build());

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ensureNotificationChannel();
                    }

                    if (PreferenceManager.getDefaultSharedPreferences(this).getString("IsFrom", null).equals(LIST_RADIO)) {
                        if (TextNormalizer.isBlank(currentCategoryStation.getImageUrl())) {


                            bigNotificationViews.setImageViewResource(R.id.iv_notification_station_image,
                                    R.mipmap.ic_launcher); // static icon
                            smallNotificationViews.setImageViewResource(R.id.iv_small_notification_station_image,
                                    R.mipmap.ic_launcher); // static icon
                            startForeground(101, notificationBuilder.build());

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                                ensureNotificationChannel();

                        } else {
                            loadArtwork(currentCategoryStation.getImageUrl());
                        }
                    } else {
                        if (TextNormalizer.isBlank(currentTrendRadio.getImageUrl())) {

                            bigNotificationViews.setImageViewResource(R.id.iv_notification_station_image,
                                    R.mipmap.ic_launcher); // static icon
                            smallNotificationViews.setImageViewResource(R.id.iv_small_notification_station_image,
                                    R.mipmap.ic_launcher); // static icon
                            startForeground(101, notificationBuilder.build());

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                                ensureNotificationChannel();
                        } else {
                            loadArtwork(currentTrendRadio.getImageUrl());
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            Timber.e(e);
        }

    }

    /**
     * Replaces any existing player with a new one for streamUrls.get(0) and starts it only if
     * audio focus is granted; only in that case are the phone listener and the noisy receiver
     * registered too. isPlaying is cleared here and is not set back by this method. Any exception,
     * including one from a null or empty streamUrls, is caught and logged, and the steps after it
     * are skipped.
     */
    public final void startPlayback() {
        if (player != null) {
            // Releasing first keeps at most one player alive at a time.
            player.release();
        }

        isPlaying = false;

        player = createPlayer();


        try {

            // Lock the WiFi
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
            // A lock still held from the last start is released before the new one is made.
            if (wifiLock != null && wifiLock.isHeld()) {
                wifiLock.release();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Low-latency mode is used from API 29 (Q) and high-performance mode below it;
                // both ask to keep Wi-Fi active while streaming.
                wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_LOW_LATENCY, "MyWifiLock");
            } else {
                wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "MyWifiLock");
            }
            wifiLock.acquire();


            // Build the media source
            DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory();

            httpDataSourceFactory.setUserAgent(buildUserAgent());
            // Lets redirects cross between HTTP and HTTPS, which DefaultHttpDataSource otherwise
            // refuses to follow.
            httpDataSourceFactory.setAllowCrossProtocolRedirects(true);

            // Wrapping the HTTP factory lets DefaultDataSource also open non-HTTP URIs, such as
            // file or asset URIs.
            DefaultDataSource.Factory dataSourceFactory =
                    new DefaultDataSource.Factory(getApplicationContext(), httpDataSourceFactory);

            MediaItem mediaItem = MediaItem.fromUri(Uri.parse(streamUrls.get(0)));
            Timber.tag("DCM").e("======>start stream url stream=%s", streamUrls.get(0));

            MediaSource mediaSource;

            // Only a lowercase ".m3u8" extension selects HLS. For
            // example, ".../live.m3u8?token=x" matches through contains, while ".../LIVE.M3U8"
            // goes to the progressive branch.
            if (streamUrls.get(0).endsWith(".m3u8")
                    || streamUrls.get(0).contains(".m3u8")) {


                HlsMediaSource.Factory hlsMediaSourceFactory =
                        new HlsMediaSource.Factory(dataSourceFactory);

                // With chunkless preparation off, preparing loads media segments to learn the
                // track formats instead of relying on the playlist alone.
                hlsMediaSourceFactory.setAllowChunklessPreparation(false);
                // The argument 4 is the minimum number of retries for a failing load before the
                // error is reported.
                hlsMediaSourceFactory.setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy(4));


                mediaSource = hlsMediaSourceFactory.createMediaSource(mediaItem);
            } else {

                // DefaultExtractorsFactory detects the container format from the bytes of the
                // progressive stream.
                DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();


                mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                        .createMediaSource(mediaItem);


            }


            // prepare starts loading at once, but audio begins only after playWhenReady is set to
            // true below.
            player.setMediaSource(mediaSource);
            player.prepare();
            // The listener is attached to this player only, so it is dropped together with the
            // player when the next startPlayback releases it.
            player.addListener(new PlayerListener(this));

            // Without focus, the player stays prepared but paused, and neither the phone listener
            // nor the noisy receiver is registered here.
            if (requestAudioFocus()) {
                player.setPlayWhenReady(true);

                registerPhoneListener();

                try {
                    IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
                    ContextCompat.registerReceiver(this, becomingNoisyReceiver, intentFilter, Context.RECEIVER_EXPORTED);
                } catch (Exception ex) {
                    Timber.e(ex);
                }

            }
        } catch (Exception ex) {
            Timber.e(ex);
        }
    }


    /**
     * Acts only after a successful registration, and clears the flag so a later
     * registerPhoneListener can register again. If unregistering throws, the error is logged and
     * the flag stays set.
     */
    public final void unregisterPhoneListener() {
        if (phoneListenerRegistered && telephonyManager != null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (telephonyCallback != null) {
                        telephonyManager.unregisterTelephonyCallback(telephonyCallback);
                        Timber.tag(TAG).e("TelephonyCallback unregistered");
                    }
                } else {
                    if (phoneStateListener != null) {
                        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
                        Timber.tag(TAG).e("PhoneStateListener unregistered");
                    }
                }
                phoneListenerRegistered = false;
            } catch (Exception e) {
                Timber.e(e, "Error unregistering phone state listener");
            }
        }
    }


    /**
     * For versionName X on Android release Y the result reads "MediaPlayerService/X (Linux;Android
     * Y) AndroidXMedia3/1.6.1". When the package is not found, X stays "?", and a null versionName
     * is concatenated as "null".
     */
    public final String buildUserAgent() {
        String serviceName = this.getClass().getSimpleName();
        String appVersionName = "?";
        try {
            String appPackageName = getPackageName();
            appVersionName = getPackageManager().getPackageInfo(appPackageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
            // keep "?" as the version
        }

        return serviceName + "/" + appVersionName + " ("
                + "Linux;Android " + Build.VERSION.RELEASE + ") "
                + "AndroidXMedia3/1.6.1";

    }

    /**
     * Full teardown happens only while isPrepared: a playing player is stopped, the Wi-Fi lock is
     * released, the flags are cleared, stopSelf is called and the STOP notification is drawn. The
     * player is stopped but not released. Audio focus is handed back in every case, prepared or
     * not.
     */
    public final void stopPlayback() {
        try {
            Timber.tag(TAG).e("in stopPlaying");
            if (isPrepared) {
                Timber.tag(TAG).e(" stopPlaying%s", "isPrepared");
                if (isPlaying) {
                    ExoPlayer currentPlayer = player;
                    currentPlayer.stop();
                    if (wifiLock != null && wifiLock.isHeld()) {
                        wifiLock.release();
                    }
                }
                // The flags are cleared even for a prepared player that was paused, so
                // resumePlayback cannot pick it up after a stop.
                isPlaying = false;
                isPrepared = false;
                pausedForFocus = false;
                // stopSelf only asks the system to stop the service; the STOP notification is
                // still drawn right after it.
                stopSelf();
                if (notificationBuilder != null) {
                    Timber.tag(TAG).e(" stopPlayingnotificationBuilder != null");
                    updateNotification(NOTIFICATION_STOP);
                }
            }

            // Give the audio focus back, so other players may resume.
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                // Below API 26 focus was requested with this object as the listener, so the
                // listener is what gets abandoned. From API 26 the stored request object is
                // abandoned instead.
                audioManager.abandonAudioFocus(this);
            } else if (focusRequest != null) {
                audioManager.abandonAudioFocusRequest(focusRequest);
            }
        } catch (Exception ex) {
            Timber.e(ex);
        }

    }

    /**
     * With no player, a new empty player is created with playWhenReady false, and no flags change.
     * Otherwise only a READY or BUFFERING player is paused, which also marks pausedForFocus for
     * resumePlayback and draws PAUSE; an IDLE or ENDED player is only logged.
     */
    public final void pausePlayback() {
        try {
            if (player == null) {
                // The replacement player has no media source, so a later resumePlayback would have
                // nothing to play.
                player = createPlayer();
                player.setPlayWhenReady(false);

            } else {
                if (player.getPlaybackState() == Player.STATE_READY || player.getPlaybackState() == Player.STATE_BUFFERING) {
                    player.setPlayWhenReady(false);
                    isPlaying = false;
                    pausedForFocus = true;
                    if (notificationBuilder != null) {
                        updateNotification(NOTIFICATION_PAUSE);
                    }
                }
                Timber.tag("pausePlaying").e(" %s", player.getPlaybackState());
            }

        } catch (
                Exception ex) {
            Timber.e(ex);
        }

    }

    /**
     * Requests permanent media focus and returns true only for AUDIOFOCUS_REQUEST_GRANTED; a
     * missing AudioManager or any other result returns false. On API 26+ each call builds a new
     * request and overwrites focusRequest, so only the newest request is abandoned later.
     */
    public final boolean requestAudioFocus() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            int sdkVersion = Build.VERSION.SDK_INT;
            int result;
            if (sdkVersion >= Build.VERSION_CODES.O) {
                focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .build())
                        .setOnAudioFocusChangeListener(this).build();
                result = audioManager.requestAudioFocus(focusRequest);
                // focusRequest is already assigned when the request fails, so it holds a request
                // that was never granted.
                if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                    Timber.e("Audio focus request failed - app might not be in foreground (API 35 restriction)");
                    if (sdkVersion >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                        Timber.w("API 35: Audio focus requires app in foreground OR active foreground service");
                        Timber.w("Tip: Make sure MediaPlayerService is running as foreground service");
                    }
                    return false;
                }
            } else {
                result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                Timber.d("Audio focus granted successfully");
                return true;
            }
            Timber.e("Could not gain audio focus - result: %s", result);
            return false;
        }
        Timber.e("AudioManager is null - could not request audio focus");
        return false;
    }

    /**
     * First cancels the delayed stop left by a permanent focus loss. Playback then resumes only
     * when a player exists, the pause was marked by pausedForFocus, isPlaying is false and focus
     * is granted again. The flags are set after the notification has been drawn.
     */
    public final void resumePlayback() {
        try {
            Timber.tag(TAG).e("on resumePlaying");
            mainHandler.removeCallbacks(stopRunnable);
            if (player != null && pausedForFocus && !isPlaying) {
                if (requestAudioFocus()) {
                    player.setPlayWhenReady(true);
                    if (notificationBuilder != null)
                        updateNotification(NOTIFICATION_PLAYING);
                    isPrepared = true;
                    isPlaying = true;
                    pausedForFocus = false;

                    Timber.tag(TAG)
                            .e(" resumePlaying%S",
                                    MessageFormat.format("resume player {0}", isPlaying)
                            );
                }

            }
        } catch (Exception ex) {
            Timber.e(ex);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        try {
            switch (focusChange) {
                // Resumes only a player that is not playing. setVolume(1f) runs either way, so the
                // 0.2 set on ducking is undone also when playback went on.
                case AudioManager.AUDIOFOCUS_GAIN: {
                    Timber.d("Audio focus gained");
                    if (player != null && !player.isPlaying()) {
                        resumePlayback();
                    }
                    setVolume(1f);
                    break;
                }

                // After pausing, the stop runnable is scheduled 2 minutes (120,000 ms) out. A GAIN
                // before then reaches resumePlayback, which removes every pending copy, including
                // copies posted by repeated losses.
                case AudioManager.AUDIOFOCUS_LOSS: {
                    Timber.d("Audio focus lost permanently");
                    if (player != null && player.isPlaying()) {
                        pausePlayback();
                    }
                    // Give 2 minutes before stopping
                    mainHandler.postDelayed(stopRunnable, TimeUnit.MINUTES.toMillis(2));
                    break;
                }

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
                    Timber.d("Audio focus lost temporarily");
                    // A transient loss pauses without scheduling a stop.
                    if (player != null && player.isPlaying()) {
                        pausePlayback();
                    }
                    break;
                }

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: {
                    Timber.d("Audio focus lost temporarily - can duck");
                    // Ducking keeps the audio playing at volume 0.2 but sets pausedForFocus. On
                    // GAIN the still-playing player skips resumePlayback and only the volume
                    // returns to 1, so pausedForFocus stays set.
                    pausedForFocus = true;
                    // Lower volume instead of pausing
                    setVolume(0.2f);
                    break;
                }

                default:
                    Timber.w("Unknown audio focus change: %s", focusChange);
            }
        } catch (Exception ex) {
            Timber.e(ex);
        }
    }



    public static void setVolume(float level) {
        try {
            ExoPlayer currentPlayer = player;
            if (currentPlayer != null) {
                // This must be called on the player's application thread. setVolume is static and
                // acts on whatever player createPlayer last stored.
                // Out-of-range levels are clamped, not rejected: 1.5f becomes 1.0f and -0.2f
                // becomes 0.0f.
                currentPlayer.setVolume(level);
            }
        } catch (Exception e) {
            // Errors are logged and not rethrown, so callers in focus handling go on.
            Timber.e(e, "Error setting volume level");
        }
    }


    /**
     * On API 31+ registration needs READ_PHONE_STATE; without it the flag stays false and the next
     * call tries again. Below API 31 it registers without checking any permission.
     */
    public final void registerPhoneListener() {
        if (phoneListenerRegistered) return;

        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {
                // The main executor delivers call-state callbacks on the main thread, the same
                // thread as the player calls.
                telephonyManager.registerTelephonyCallback(getMainExecutor(), telephonyCallback);
                phoneListenerRegistered = true;
            }
        } else {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            phoneListenerRegistered = true;
        }
    }

    /**
     * On API 35+, a foreground-service timeout of the media-playback type stops playback and the
     * service; a timeout of any other type is only logged.
     */
    @Override
    public void onTimeout(int startId, int fgsType) {
        // Only handle for API 35+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            Timber.tag(TAG).w("Foreground service timeout: type=" + fgsType + ", startId=" + startId);

            if (fgsType == ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK) {
                try {
                    stopPlayback();
                    stopSelf();
                } catch (Exception e) {
                    Timber.e(e, "Error during service timeout handling");
                }
            }
        }
    }


    /**
     * Glide ties the request to this service's context, and the bitmap arrives later in an
     * ArtworkTarget built with this service.
     */
    public final void loadArtwork(String imageUrl) {
        Glide.with(this).asBitmap().load(imageUrl).into(new ArtworkTarget(this));
    }

    /**
     * Called after each notification post. Creating a channel whose ID already exists does not add
     * a duplicate, and the callers guard for API 26+.
     */
    public final void ensureNotificationChannel() {
        // Only needed on Android 8.0+

        String channelId = getResources().getString(R.string.default_notification_channel_id);
        String channelName = getResources().getString(R.string.default_notification_channel_name);

        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);

        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        notificationChannel.setBypassDnd(true);

        // Register channel with the system
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Uses IMPORTANCE_LOW, like the channel created in onStartCommand, but sets no description
        // or light, vibration and badge options.
        manager.createNotificationChannel(notificationChannel);
    }

    public final void dismissNotification() {
        if (notificationManager != null) {
            // notificationBuilder is non-null whenever notificationManager was set by
            // createNotificationBuilder. cancelAll also removes any other notification this app
            // has posted.
            notificationBuilder.setAutoCancel(true);
            notificationManager.cancel(101);
            notificationManager.cancelAll();
        }
    }

    /**
     * Each receiver has its own try block, so one that was never registered, for which
     * unregisterReceiver throws, does not stop the others from being removed.
     */
    public final void unregisterReceivers() {
        try {
            if (playNewAudioReceiver != null) {
                unregisterReceiver(playNewAudioReceiver);
                Timber.tag(TAG).d("playNewAudioReceiver unregistered");
            }
        } catch (Exception e) {
            Timber.e(e, "Error unregistering playNewAudioReceiver");
        }

        try {
            unregisterReceiver(becomingNoisyReceiver);
            Timber.tag(TAG).d("becomingNoisyReceiver unregistered");
        } catch (Exception e) {
            Timber.e(e, "Error unregistering becomingNoisyReceiver");
        }

        try {
            unregisterReceiver(connectivityReceiver);
            Timber.tag(TAG).d("mConnectivityReceiver unregistered");
        } catch (Exception e) {
            Timber.e(e, "Error unregistering mConnectivityReceiver");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.tag(TAG).e("onDestroy");
        isRunning = false;

        try {
            // Stop playback first
            if (player != null) {
                // stopPlayback runs before release because it calls stop on the live player
                // object.
                stopPlayback();
                player.release();
                player = null;
            }

            // Unregister phone state listener
            unregisterPhoneListener();

            // Cancel notification
            cancelNotification();

            // Unregister all broadcast receivers
            unregisterReceivers();

            // Release the WiFi lock if held
            if (wifiLock != null && wifiLock.isHeld()) {
                try {
                    wifiLock.release();
                    Timber.tag(TAG).d("WiFi lock released");
                } catch (Exception lockException) {
                    Timber.e(lockException, "Error releasing WiFi lock");
                }
            }

            // true also removes the foreground notification.
            stopForeground(true);

        } catch (Exception e) {
            Timber.e(e, "Error in onDestroy");
        } finally {
            Timber.tag(TAG).e("onDestroy completed");
        }
    }

}
