/*
 * Runs the app's main screen: a navigation drawer that swaps fragments, a toolbar search that
 * queries a station endpoint, a mini player that expands into a full player, and banner,
 * interstitial and exit-dialog ads that start only once consent allows. Playback goes to
 * MediaPlayerService: it is started and bound while serviceBound is false, and driven by
 * package-scoped broadcasts once it is true. The chosen station is shared through three static
 * objects and the preference keys "IsFrom", "playRadioStream" and "PREF_STORED_LIVE_STATION".
 * Callers must write those keys before calling openPlayerView or playStreamsFromPrefs, because
 * both read them back. Likewise, storeStation must run before setCurrentStation.
 */
package com.normerio.radio.canada.player.activities;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.alexto.rateapp2021.RateThisApp;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.normerio.radio.canada.player.AppController;
import com.normerio.radio.canada.player.R;
import com.normerio.radio.canada.player.adapter.StationListAdapter;
import com.normerio.radio.canada.player.fragment.FavoriteStationFragment;
import com.normerio.radio.canada.player.fragment.GenericMusic;
import com.normerio.radio.canada.player.fragment.HomeFragment;
import com.normerio.radio.canada.player.model.CategoryDetailPojo;
import com.normerio.radio.canada.player.model.GetCountriesResponse;
import com.normerio.radio.canada.player.model.StationResponse;
import com.normerio.radio.canada.player.model.TopSongsResponse;
import com.normerio.radio.canada.player.model.TrendRadiosPojo;
import com.normerio.radio.canada.player.receiver.MediaPlayerService;
import com.normerio.radio.canada.player.receiver.NetworkChangeWorker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.internal.consent_sdk.zzj;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.sanojpunchihewa.updatemanager.UpdateManager;
import com.singh.daman.proprogressviews.DottedArcProgress;

import de.hdodenhof.circleimageview.CircleImageView;

import five.star.me.FiveStarMe;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

import unnamed.AdLoadManager;
import unnamed.ApiConfig;
import unnamed.ConsentDebugConfig;
import unnamed.ConsentDebugConfigBuilder;
import unnamed.ConsentHelper;
import unnamed.ConsentParameters;
import unnamed.ConsentParametersBuilder;
import unnamed.FavoritesStore;
import unnamed.InterstitialAdManager;
import unnamed.MainActivityAnimationListener;
import unnamed.MainActivityBackCallback;
import unnamed.MainActivityClickHandler;
import unnamed.MainActivityDelegate;
import unnamed.MainActivityDialogListener;
import unnamed.MainActivityDrawerToggle;
import unnamed.MainActivityListener;
import unnamed.MainActivityReceiver;
import unnamed.MainActivityRunnable;
import unnamed.MainActivityServiceConnection;
import unnamed.NowPlayingHost;
import unnamed.NowPlayingManager;
import unnamed.NowPlayingRunnable;
import unnamed.PlaybackAdState;
import unnamed.PlayerAnimationListener;
import unnamed.PlayerMediaClickListener;
import unnamed.StationApi;
import unnamed.StationLookupCallback;
import unnamed.StationPrefs;
import unnamed.TextNormalizer;

/**
 * The activity is its own listener for drawer item selection, the volume seek bar, and the search
 * view's text, close and search-icon events. onCreate and onCreateOptionsMenu connect these
 * listeners to the views.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, SeekBar.OnSeekBarChangeListener, SearchView.OnQueryTextListener, SearchView.OnCloseListener, View.OnClickListener {
    /**
     * Set in onCreate only after the consent and update checks have been started, so getInstance
     * returns null until then and afterwards returns the latest created activity.
     */
    public static MainActivity instance;
    /**
     * Assigned later in onCreate than instance, just before the favourites store is built with it
     * as its context.
     */
    public static MainActivity mainInstance;
    /**
     * These start as empty objects, not null, and are static, so they outlive any one activity.
     * currentStation holds station-lookup results, and its first result is the one read.
     * currentCategoryRadio is used when "IsFrom" equals "radioList"; currentTrendRadio is used
     * otherwise.
     */
    public static StationResponse currentStation = new StationResponse();
    public static CategoryDetailPojo currentCategoryRadio = new CategoryDetailPojo();
    public static TrendRadiosPojo.RadioBean currentTrendRadio = new TrendRadiosPojo.RadioBean();

    public DrawerLayout drawerLayout;
    public Toolbar toolbar;
    public Animation slideUpAnimation;
    public Animation slideDownAnimation;
    public AdView bannerAdView;
    public FrameLayout adViewContainer;
    public AdView exitDialogAdView;
    /**
     * True while the full player is shown. playRadio and showPlayerWithAnimation set it, and the
     * back key clears it before animating the player down.
     */
    public Boolean isPlayerExpanded = false;
    public AudioManager audioManager;
    /**
     * onKeyDown re-reads it from AudioManager before each step, so a change made outside the app
     * is not lost.
     */
    public int currentVolume;
    public DottedArcProgress playerProgressArc;
    public RelativeLayout playerMediaLayout;
    public TextView playerStationName;
    public TextView playerStationCategory;
    public CircleImageView playerStationImage;
    public SpinKitView playerSpinner;
    public View playerShineView;
    public ImageView favoriteButton;
    public ImageView playerPlayButton;
    public SeekBar volumeSeekBar;
    public RelativeLayout miniPlayerLayout;
    public NetworkImageView miniStationImage;
    public TextView miniStationName;
    public TextView miniStationCategory;
    public ImageView miniPlayButton;
    public RelativeLayout connectivityLayout;
    public TextView connectivityStatus;
    public FavoritesStore favoritesManager;
    /**
     * Chooses how startPlaybackService and stopPlaybackService reach the service: start and bind
     * while false, broadcasts while true. It is saved under "ServiceState" and read back on
     * recreation.
     */
    public boolean serviceBound = false;
    public ProgressBar searchProgressBar;
    public RelativeLayout searchLayout;
    public LinearLayout emptyListLayout;
    public RecyclerView stationRecyclerView;
    /**
     * The backing list handed to stationAdapter. After changing it, call notifyDataSetChanged so
     * the RecyclerView redraws.
     */
    public final ArrayList<GetCountriesResponse.Station> stationList = new ArrayList<>();
    public StationListAdapter stationAdapter;
    /**
     * Reset to 1 by every query change and by closing the search view. The search progress bar is
     * shown only when it equals 1.
     */
    public int searchType = 1;
    public String searchQuery = "";
    public ProgressBar stationProgressBar;
    /**
     * Remembers the drawer item checked last, so the next selection can uncheck it before checking
     * the new one.
     */
    public MenuItem selectedMenuItem;
    /**
     * Stays null if its setup in onCreate throws, which is why every later use checks for null
     * first.
     */
    public NowPlayingManager nowPlayingManager;

    // Broadcast receiver for network change
    public final MainActivityReceiver networkReceiver = new MainActivityReceiver(this, 0);

    /**
     * Both receivers share one class and differ only in the selector: 0 handles connectivity
     * actions and 1 handles playback-state actions. onResume registers them with their filters and
     * onDestroy unregisters them.
     */
    public final MainActivityReceiver playbackReceiver = new MainActivityReceiver(this, 1);

    /**
     * Used by bindService both when playback first starts and on recreation. onDestroy passes it
     * to unbindService only while serviceBound is true.
     */
    public final MainActivityServiceConnection serviceConnection = new MainActivityServiceConnection(this);

    // Flag para asegurar que los anuncios se inicialicen una sola vez
    public final AtomicBoolean adsInitialized = new AtomicBoolean(false);

    /**
     * The same object as the process-wide ConsentHelper.instance, which onCreate creates on first
     * use.
     */
    public ConsentHelper consentManager;

    /**
     * Registered with the back dispatcher in onCreate. onKeyDown also calls it directly when the
     * exit dialog is to be skipped.
     */
    public final MainActivityBackCallback backPressCallback = new MainActivityBackCallback(this);

    /**
     * A synchronized static accessor. It returns null if no activity has reached the assignment in
     * onCreate yet.
     */
    public static synchronized MainActivity getInstance() {
        return instance;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // This runs for drags and for programmatic setProgress calls alike, because fromUser is
        // ignored. The volume keys therefore write the stream a second time, here with flag 0 and
        // no system UI. Dragging to 7 sets the music stream to 7, within the 0 to max range set in
        // onCreate.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}

    /**
     * Rebuilds the banner from scratch each time. The previous AdView is destroyed, and the new
     * one becomes the container's only child. adViewContainer is assigned only in initAds, so
     * initAds must have run before this.
     */
    public void initBannerAd() {
        try {
            if (bannerAdView != null) {
                bannerAdView.destroy();
            }

            bannerAdView = new AdView(this);
            // testMode switches to the default ad unit string resource instead of the production
            // one.
            String adUnitId = !AppController.testMode
                    ? getString(R.string.admob_banner)
                    : getString(R.string.admob_banner_default);

            bannerAdView.setAdUnitId(adUnitId);
            adViewContainer.removeAllViews();
            adViewContainer.addView(bannerAdView);

            // The size is chosen from the current window width. See getAdaptiveAdSize for how that
            // width becomes a value in dp.
            AdSize adSize = getAdaptiveAdSize();
            bannerAdView.setAdSize(adSize);
            bannerAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The container becomes visible only once an ad has actually loaded. Until
                    // then it keeps its earlier visibility, and on failure it is hidden.
                    adViewContainer.setVisibility(View.VISIBLE);

                    AdSize adSize = bannerAdView.getAdSize();
                    if (adSize != null) {
                        int heightInPixels = adSize.getHeightInPixels(MainActivity.this);
                        int widthInPixels = adSize.getWidthInPixels(MainActivity.this);
                        Timber.d("Banner cargado - Tamaño: %dx%d px", widthInPixels, heightInPixels);
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    adViewContainer.setVisibility(View.GONE);
                    Timber.e("Error cargando banner: %s (Code: %d)",
                            adError.getMessage(), adError.getCode());
                    // After a failure the container stays GONE, and a MainActivityListener with
                    // selector 5 is handed to TextNormalizer.runDelayed with a 5000 ms delay.
                    TextNormalizer.runDelayed(new MainActivityListener(MainActivity.this, 5), 5000);
                }

                @Override
                public void onAdOpened() {
                    Timber.d("Banner adaptativo abierto");
                }

                @Override
                public void onAdClicked() {
                    Timber.d("Banner adaptativo clickeado");
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    Timber.d("Banner - impresión registrada");
                }

                @Override
                public void onAdClosed() {
                    Timber.d("Banner adaptativo cerrado");
                }
            });


            // The listener is attached before loadAd, so the asynchronous load callbacks find it
            // in place.
            bannerAdView.loadAd(TextNormalizer.newAdRequest());

        } catch (Exception e) {
            // Any exception while building the banner hides the container, so no empty ad slot
            // takes space on screen.
            Timber.e(e);
            adViewContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Timber.tag("onQueryTextSubmit").e(query);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Each keystroke resets the search type before deciding whether to query.
        searchType = 1;
        searchQuery = query;
        // Clearing the text empties the result list and hides the empty-state view without sending
        // any request.
        if (query.isEmpty()) {
            stationList.clear();
            stationAdapter.notifyDataSetChanged();
            emptyListLayout.setVisibility(View.GONE);
        } else if (searchQuery.length() > 2) {
            String search = searchQuery;
            AppController controller = AppController.getInstance();
            String requestTag = "search";
            // Pending requests tagged "search" are cancelled first, so only the latest keystroke's
            // response should reach the list. The tag must stay equal to requestTag, which is
            // applied by setTag below.
            controller.cancelPendingRequests("search");
            // The query is URL-encoded as UTF-8, with the Charset overload on API 33+ and the
            // charset-name overload below it. If the name is unsupported, the raw text is used.
            // For example, "rock fm" becomes "rock+fm".
            String encodedText;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                encodedText = URLEncoder.encode(search, StandardCharsets.UTF_8);
            } else {
                try {
                    encodedText = URLEncoder.encode(search, StandardCharsets.UTF_8.name());
                } catch (UnsupportedEncodingException e) {
                    encodedText = search;
                }
            }
            // The map holds a single entry, so the loop below always produces exactly one
            // "search=value" pair.
            HashMap<String, String> mapSearch = new HashMap<>();
            mapSearch.put("search", encodedText);
            if (searchType == 1) {
                // The spinner stays visible and the empty-state view stays hidden until a listener
                // handles the response.
                searchProgressBar.setVisibility(View.VISIBLE);
                emptyListLayout.setVisibility(View.GONE);
            }
            // Build the query string of the GET request
            StringBuilder postData = new StringBuilder();
            // On API 33+ keys are encoded; below that, the byte round trip leaves them unchanged.
            // Values were encoded above and are appended as they are, so they are not encoded
            // twice. The "rock fm" query yields "search=rock+fm".
            for (Map.Entry<String, String> entry : mapSearch.entrySet()) {
                if (postData.length() > 0) {
                    postData.append('&');
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    postData.append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8));
                } else {
                    postData.append(new String(entry.getKey().getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8));
                }
                postData.append('=');
                postData.append(entry.getValue());
            }
            // For the example, the final URL is ApiConfig.searchUrl followed by "?search=rock+fm".
            String urlSearch = ApiConfig.searchUrl + "?" + postData;
            Timber.tag("getUrlGET").e(urlSearch);
            // create the request object
            StringRequest searchRequest = new StringRequest(urlSearch,
                    new MainActivityListener(this, 6), new MainActivityListener(this, 7));
            AppController queueController = AppController.getInstance();
            try {
                Timber.tag("addToRequestQueue").e(searchRequest.getUrl());
                // Caching is off, so every keystroke reaches the server.
                searchRequest.setShouldCache(false);
                // With a 20000 ms timeout, one retry and a backoff multiplier of 1.0, the first
                // try waits 20 s. The retry's timeout grows by 20000 × 1.0, to 40 s.
                searchRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
                // requestTag is "search" and not empty, so the tag set here is "search". That is
                // the same value passed to cancelPendingRequests above.
                searchRequest.setTag(TextUtils.isEmpty(requestTag) ? "AppController" : requestTag);
                // The shared queue is created lazily on the application controller if nothing has
                // created it yet.
                if (queueController.requestQueue == null) {
                    queueController.requestQueue =
                            Volley.newRequestQueue(queueController.getApplicationContext());
                }
                queueController.requestQueue.add(searchRequest);
            } catch (Exception e) {
                Timber.e(e);
            }
        }
        // Returning false leaves the SearchView's own handling of text changes in place.
        return false;
    }

    @Override
    public void onClick(View v) {
        Timber.tag("onClickSearchView").e("true");
        emptyListLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onClose() {
        Timber.tag("onCloseSearchView").e("true");
        searchLayout.setVisibility(View.GONE);
        searchType = 1;
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The toolbar SearchView drives the search panel through the listeners above.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        // The menu must define action_search with a SearchView as its action view, or this cast
        // fails.
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        searchView.setOnSearchClickListener(this);
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Context context = getApplicationContext();
        // The consent helper is a lazily created process-wide singleton built on the application
        // context.
        if (ConsentHelper.instance == null) {
            ConsentHelper.instance = new ConsentHelper(context, 9);
        }
        ConsentHelper consentHelper = ConsentHelper.instance;
        consentManager = consentHelper;
        MainActivityListener consentListener = new MainActivityListener(this, 1);
        boolean isTestDevice = ConsentHelper.isTestDevice();
        // The stored consent information is cast to the consent SDK's implementation type so that
        // reset, requestConsentInfoUpdate and canRequestAds can be called on it.
        zzj consentInformation = (zzj) consentHelper.consentInformation;
        // On test devices or in testMode, the stored consent is wiped at every launch, so the
        // consent flow runs again each time.
        if (isTestDevice || AppController.testMode) {
            consentInformation.reset();
        }

        // The debug configuration is built on every launch, but it is attached to the request
        // parameters only on the test branch below.
        ConsentDebugConfigBuilder debugBuilder = new ConsentDebugConfigBuilder(this);
        debugBuilder.debugGeography = 1;
        debugBuilder.testDeviceIds.add("5085D79F4444C650E41BB2B03FF0000");
        ConsentDebugConfig debugSettings = debugBuilder.build();
        try {
            // The two branches build the same parameters from the app id resource. Only the test
            // branch adds the debug configuration.
            if (!ConsentHelper.isTestDevice() && !AppController.testMode) {
                ConsentParametersBuilder parametersBuilder = new ConsentParametersBuilder();
                parametersBuilder.adMobAppId = AppController.getInstance().getString(R.string.admob_app_id);
                consentHelper.requestParameters = new ConsentParameters(parametersBuilder);
            } else {
                ConsentParametersBuilder parametersBuilder = new ConsentParametersBuilder();
                parametersBuilder.debugConfig = debugSettings;
                parametersBuilder.adMobAppId = AppController.getInstance().getString(R.string.admob_app_id);
                consentHelper.requestParameters = new ConsentParameters(parametersBuilder);
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        // The update runs asynchronously. The MainActivityDelegate with selector 4 takes the
        // success path and consentListener takes the failure path.
        consentInformation.requestConsentInfoUpdate(this, (ConsentParameters) consentHelper.requestParameters,
                new MainActivityDelegate(4, this, consentListener), consentListener);

        // The current consent state is checked right away, so a user who consented earlier gets
        // ads without waiting for the update. initAds guards itself against being run a second
        // time.
        if (((zzj) consentManager.consentInformation).canRequestAds()) {
            initAds();
        }

        checkForAppUpdate();
        instance = this;
        try {

            // The returned app list is not used.
            FirebaseApp.getApps(this);

            // Notification channels exist only on API 26+. Creating a channel again with the same
            // id on later launches does not add a second one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = this.getString(R.string.default_notification_channel_id);
                String channelName = getString(R.string.default_notification_channel_name);

                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT));
            }

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, getResources().getString(R.string.analytics_item_id_1));
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, getResources().getString(R.string.analytics_item_name_1));
            // A select-content event is logged on every onCreate. The session timeout of 1,000,000
            // ms is about 16.7 minutes.
            AppController.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
            AppController.firebaseAnalytics.setAnalyticsCollectionEnabled(true);
            AppController.firebaseAnalytics.setSessionTimeoutDuration(1000000L);
        } catch (Exception e) {
            Timber.e(e);
        }
        stationProgressBar = findViewById(R.id.progressBar_station);
        // Hidden here. fetchStationDetails shows it while a station lookup runs.
        stationProgressBar.setVisibility(View.GONE);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new MainActivityDrawerToggle(this, this, drawerLayout, toolbar);
        drawerLayout.addDrawerListener(toggle);
        // Sync the drawer indicator with the current drawer state
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.drawerNavigation);
        navigationView.setNavigationItemSelectedListener(this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.container, new HomeFragment());
        // commitAllowingStateLoss lets the transaction go through even if the state has already
        // been saved, at the cost of losing it on a later restore.
        fragmentTransaction.commitAllowingStateLoss();

        mainInstance = this;
        // The favourites store uses mainInstance as its context. The player's favourite icon reads
        // it in updatePlayerUi.
        favoritesManager = new FavoritesStore(MainActivity.mainInstance);
        // Initialize player
        miniPlayerLayout = findViewById(R.id.rl_player_miniature);
        // The selectors 0 to 5 of MainActivityClickHandler are spread over the mini player, mini
        // play button, hide arrow, full play button, share button and favourite button.
        miniPlayerLayout.setOnClickListener(new MainActivityClickHandler(this, 0));

        miniStationImage = findViewById(R.id.iv_live_station_image);
        // The launcher icon shows when the image URL is null or when loading fails.
        miniStationImage.setDefaultImageResId(R.mipmap.ic_launcher);
        miniStationImage.setErrorImageResId(R.mipmap.ic_launcher);

        miniStationName = findViewById(R.id.tv_live_station_name);
        // TextView marquee scrolling runs only while the view is selected, which is why each name
        // and category view is set selected.
        miniStationName.setSelected(true);

        miniStationCategory = findViewById(R.id.tv_live_station_category);
        miniStationCategory.setSelected(true);

        miniPlayButton = findViewById(R.id.iv_live_station_play);
        miniPlayButton.setOnClickListener(new MainActivityClickHandler(this, 1));
        // App AppRater Code
        RateThisApp.Config config = new RateThisApp.Config(5, 26);
        RateThisApp.init(config);

        playerMediaLayout = findViewById(R.id.rl_player_media);
        playerMediaLayout.setOnClickListener(new PlayerMediaClickListener());

        playerStationName = findViewById(R.id.tv_player_station_name);
        playerStationName.setSelected(true);

        playerStationCategory = findViewById(R.id.tv_player_station_category);
        playerStationCategory.setSelected(true);

        // The current-track view is looked up here only to enable its marquee. No field keeps it.
        TextView playerStationCurrentSong = findViewById(R.id.tv_player_station_current_track);
        playerStationCurrentSong.setSelected(true);

        playerStationImage = findViewById(R.id.iv_player_station_image);
        playerStationImage.setImageResource(R.mipmap.ic_launcher);

        playerSpinner = findViewById(R.id.spin_kit_player_progress);
        playerShineView = findViewById(R.id.view_circular_shine);
        playerProgressArc = findViewById(R.id.progressBar_player);


        ImageView hidePlayer = findViewById(R.id.iv_hide_player);
        hidePlayer.setOnClickListener(new MainActivityClickHandler(this, 2));

        playerPlayButton = findViewById(R.id.iv_player_station_play);
        playerPlayButton.setOnClickListener(new MainActivityClickHandler(this, 3));

        // Hardware volume keys act on the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeSeekBar = findViewById(R.id.seekbar_player_sound);
        // The seek bar range matches the stream. With a maximum of 15 and current volume 6, it
        // spans 0 to 15 and starts at 6.
        volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        volumeSeekBar.setOnSeekBarChangeListener(this);

        ImageView shareButton = findViewById(R.id.iv_player_station_share);
        shareButton.setOnClickListener(new MainActivityClickHandler(this, 4));

        favoriteButton = findViewById(R.id.iv_player_station_favorite);
        favoriteButton.setOnClickListener(new MainActivityClickHandler(this, 5));

        connectivityLayout = findViewById(R.id.rl_connectivity_changed);
        connectivityStatus = findViewById(R.id.tv_connectivity_status);
        searchLayout = findViewById(R.id.rl_search_station);
        searchProgressBar = findViewById(R.id.progressBar_station_lsc);
        stationRecyclerView = findViewById(R.id.listView_station);
        emptyListLayout = findViewById(R.id.ln_empty_list);

        stationAdapter = new StationListAdapter(this, stationList, this);
        stationRecyclerView.setAdapter(stationAdapter);

        // A failure here leaves nowPlayingManager null. Every later use checks for that.
        try {
            NowPlayingHost host = new NowPlayingHost(this);
            nowPlayingManager = new NowPlayingManager(host);
            nowPlayingManager.initialize();
        } catch (Exception e) {
            Timber.e(e, "Error inicializando NowPlayingManager");
        }

        // Both animations are loaded once and reused. Each use attaches a fresh animation
        // listener.
        slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up_animation);
        slideDownAnimation = AnimationUtils.loadAnimation(MainActivity.mainInstance, R.anim.slide_down_animation);

        // Stored station JSON means a station was chosen in an earlier session, so the mini player
        // is shown. The matching static object is rebuilt from that JSON according to "IsFrom".
        // When "IsFrom" is missing, the statics stay empty and updateMiniPlayer leaves the texts
        // as they are.
        String streamData = StationPrefs.getStationJson(MainActivity.mainInstance);
        if (streamData != null) {
            miniPlayerLayout.setVisibility(View.VISIBLE);
            Gson gson = new Gson();
            if (PreferenceManager.getDefaultSharedPreferences(this).getString("IsFrom", null) != null) {
                if (PreferenceManager.getDefaultSharedPreferences(this).getString("IsFrom", null).equals("radioList")) {
                    currentCategoryRadio = gson.fromJson(StationPrefs.getStationJson(getApplicationContext()), CategoryDetailPojo.class);
                } else {
                    currentTrendRadio = gson.fromJson(StationPrefs.getStationJson(getApplicationContext()), TrendRadiosPojo.RadioBean.class);
                }
            }
            updateMiniPlayer(false);
        } else {
            miniPlayerLayout.setVisibility(View.GONE);
        }

        // The service's static flags decide whether both play buttons start with the stop icon or
        // the start icon.
        if (MediaPlayerService.isRunning && MediaPlayerService.isPlaying) {
            setPlayButtonsPlaying();
        } else {
            setPlayButtonsStopped();
        }

        // Periodic NetworkChangeWorker every 15 minutes, first run after 15 minutes
        TimeUnit unit = TimeUnit.MINUTES;
        // 15 minutes is the shortest interval WorkManager accepts for periodic work. The initial
        // delay puts the first run about 15 minutes after enqueueing.
        PeriodicWorkRequest periodicWork = new PeriodicWorkRequest.Builder(NetworkChangeWorker.class, 15L, unit)
                .setInitialDelay(15L, unit)
                .build();

        WorkManager.getInstance(this).enqueue(periodicWork);


        // Because it is tied to this activity's lifecycle, the callback is removed automatically
        // when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, backPressCallback);
        try {
            // The notification permission is requested at runtime only on API 33+. Code 101 is
            // matched in onRequestPermissionsResult. Notifications are initialised directly when
            // the permission is already granted, on older APIs, or if the check throws.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.POST_NOTIFICATIONS},
                            101);
                } else {
                    AppController.getInstance().initNotifications(this);
                }
            } else {
                AppController.getInstance().initNotifications(this);
            }
        } catch (Exception e) {
            Timber.e(e);
            AppController.getInstance().initNotifications(this);
        }
    }

    /**
     * getAndSet returns the previous value, so only the first caller continues. The flag stays
     * true even if setup below throws, so a failed setup is not retried.
     */
    public void initAds() {
        // Protección contra inicialización múltiple de anuncios
        if (adsInitialized.getAndSet(true)) {
            return; // Ya se inicializaron los anuncios
        }

        try {
            // Initialize the Google Mobile Ads SDK
            MobileAds.initialize(this);
            RelativeLayout layoutAds = findViewById(R.id.layout_ads);
            adViewContainer = findViewById(R.id.ad_view_container);
            try {
                // Posting to the container runs the runnable on the UI thread after the container
                // is attached. Any exception from posting is only logged.
                adViewContainer.post(new MainActivityRunnable(this, 0));
            } catch (Exception e) {
                Timber.e(e);
            }
            // Both the interstitial manager and the other ad load manager start loading here, so
            // their ads can be ready when navigation or playback asks for them.
            InterstitialAdManager.getInstance().loadAd(this);
            AdLoadManager.getInstance().loadAd(this);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Shows or hides the spinner and the optional shine view together. Errors are logged rather
     * than thrown.
     */
    public void setPlayerProgressVisible(boolean visible) {
        try {
            if (visible) {
                playerSpinner.setVisibility(View.VISIBLE);
                if (playerShineView != null) {
                    playerShineView.setVisibility(View.VISIBLE);
                }
            } else {
                playerSpinner.setVisibility(View.GONE);
                if (playerShineView != null) {
                    playerShineView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            Timber.e(e, "Error showing circular player progress");
        }
    }

    /**
     * Nothing happens unless the stored station is valid. A pending one-shot ad is shown first;
     * otherwise a random draw may show an interstitial if ads are not removed; otherwise playRadio
     * runs directly. The ad paths hand control to MainActivityListener selectors 3 and 4.
     */
    public void openPlayerView() {
        try {
            // Verificar que tenemos datos válidos antes de continuar
            if (!hasValidRadioData()) {
                Timber.e("openPlayerView: No valid radio data");
                Timber.tag("MainActivity").d("Error: No se puede reproducir esta radio");
                return;
            }

            // Ad logic
            if (PlaybackAdState.showAdOnNextPlay) {
                InterstitialAdManager.getInstance().showAd(new MainActivityListener(this, 3));
                // The one-shot flag is cleared right after the ad is requested, so only the next
                // play is affected.
                PlaybackAdState.showAdOnNextPlay = false;
            } else {
                // The draw is an integer from 1 to 50. With a threshold of 40, values 41 to 50
                // qualify, which is 10 chances in 50, or 20%.
                int random = (int) ((Math.random() * 50) + 1);
                if (random > PlaybackAdState.adThreshold && !AppController.adsRemoved) {
                    InterstitialAdManager.getInstance().showAdIfAvailable(new MainActivityListener(this, 4));
                } else {
                    playRadio();
                }
            }
        } catch (Exception e) {
            Timber.e(e, "Error in openPlayerView");
            Timber.tag("MainActivity").d("Error abriendo reproductor");
        }
    }

    /**
     * Replaces the mini player with the full player. The first time, it animates up and attaches
     * the selector-0 listener. When already expanded, it posts the selector-1 runnable on the UI
     * thread instead of animating again.
     */
    public void playRadio() {
        try {
            // Verificar datos válidos antes de proceder
            if (!hasValidRadioData()) {
                Timber.e("No valid radio data available");
                return;
            }
            miniPlayerLayout.setVisibility(View.GONE);
            playerMediaLayout.setVisibility(View.VISIBLE);
            if (!isPlayerExpanded) {
                playerMediaLayout.startAnimation(slideUpAnimation);
                slideUpAnimation.setAnimationListener(new MainActivityAnimationListener(this, 0));
                isPlayerExpanded = true;
            } else {
                runOnUiThread(new MainActivityRunnable(this, 1));
            }
        } catch (Exception e) {
            Timber.e(e, "Error in playRadio method");
            Timber.tag("MainActivity").d("Error general reproduciendo radio");
        }
    }

    /**
     * When nothing is playing, the service is told to stop anyway, then the station chosen by
     * "IsFrom" is checked. An id of "-1" shows the offline message on both players and asks the
     * service to cancel its notification; any other id goes through openPlayerView. When something
     * is playing, it is just stopped.
     */
    public void togglePlayback() {
        if (!MediaPlayerService.isPlaying) {
            stopPlaybackService();
            if (PreferenceManager.getDefaultSharedPreferences(this).getString("IsFrom", null).equals("radioList")) {
                if (!currentCategoryRadio.getId().equals("-1")) {
                    openPlayerView();
                } else {
                    cancelNotificationService();
                    playerStationCategory.setText(R.string.message_offline_channel);
                    miniStationCategory.setText(R.string.message_offline_channel);
                }
            } else if (!currentTrendRadio.getId().equals("-1")) {
                openPlayerView();
            } else {
                cancelNotificationService();
                playerStationCategory.setText(R.string.message_offline_channel);
                miniStationCategory.setText(R.string.message_offline_channel);
            }
        } else {
            stopPlaybackService();
        }
    }

    /**
     * Rebuilds the current station from "playRadioStream" and sends it to the service as a
     * six-item list. The order is URL, id, name, category id, added value, image URL.
     * startStationPlayback fills the same six positions, so the positions must stay aligned.
     */
    public void playStreamsFromPrefs() {
        try {
            ArrayList<String> stream = new ArrayList<>();
            String isFrom = PreferenceManager.getDefaultSharedPreferences(this).getString("IsFrom", null);

            if (isFrom == null) {
                Timber.e("isFrom is null in streamsPlay");
                Timber.tag("MainActivity").d("Error: Tipo de radio no definido");
                return;
            }

            Gson gson = new Gson();

            if (isFrom.equals("radioList")) {
                String storedData = PreferenceManager.getDefaultSharedPreferences(this).getString("playRadioStream", null);
                if (storedData == null) {
                    Timber.e("No stored radio data found");
                    Timber.tag("MainActivity").d("Error: No hay datos de radio guardados");
                    return;
                }

                // This overwrites the static currentCategoryRadio, so a parse that yields null or
                // a null URL leaves it in that state before returning.
                currentCategoryRadio = gson.fromJson(storedData, CategoryDetailPojo.class);
                if (currentCategoryRadio == null || currentCategoryRadio.getRadioUrl() == null) {
                    Timber.e("Invalid category data");
                    Timber.tag("MainActivity").d("Error: Datos de radio inválidos");
                    return;
                }

                stream.add(currentCategoryRadio.getRadioUrl());
                stream.add(currentCategoryRadio.getId());
                stream.add(currentCategoryRadio.getName());
                stream.add(currentCategoryRadio.getCatId());
                stream.add(currentCategoryRadio.getAdded());
                stream.add(currentCategoryRadio.getImageUrl());
            } else {
                String storedData = PreferenceManager.getDefaultSharedPreferences(this).getString("playRadioStream", null);
                if (storedData == null) {
                    Timber.e("No stored trend radio data found");
                    Timber.tag("MainActivity").d("Error: No hay datos de radio guardados");
                    return;
                }

                currentTrendRadio = gson.fromJson(storedData, TrendRadiosPojo.RadioBean.class);
                if (currentTrendRadio == null || currentTrendRadio.getRadioUrl() == null) {
                    Timber.e("Invalid trend data");
                    return;
                }

                stream.add(currentTrendRadio.getRadioUrl());
                stream.add(currentTrendRadio.getId());
                stream.add(currentTrendRadio.getName());
                stream.add(currentTrendRadio.getCatId());
                stream.add(currentTrendRadio.getAdded());
                stream.add(currentTrendRadio.getImageUrl());
            }

            // Only a non-empty URL in position 0 reaches the service. An empty string stops here
            // just as null does.
            if (!stream.isEmpty() && stream.get(0) != null && !stream.get(0).isEmpty()) {
                startPlaybackService(stream);
            } else {
                Timber.e("No valid streams to play");
                Timber.tag("MainActivity").d("Error: URL de radio no válida");
            }
        } catch (Exception e) {
            Timber.e(e, "Error in streamsPlay method");
            Timber.tag("MainActivity").d("Error preparando reproducción");
        }
    }

    /**
     * Parses "playRadioStream" afresh without touching the statics. It returns true only when
     * "IsFrom" is set and the parsed station has a non-empty URL. Malformed JSON throws, is
     * caught, and yields false.
     */
    public boolean hasValidRadioData() {
        try {
            String isFrom = PreferenceManager.getDefaultSharedPreferences(this).getString("IsFrom", null);
            if (isFrom == null) {
                return false;
            }

            if (isFrom.equals("radioList")) {
                String storedData = PreferenceManager.getDefaultSharedPreferences(this).getString("playRadioStream", null);
                if (storedData == null) return false;

                CategoryDetailPojo category = new Gson().fromJson(storedData, CategoryDetailPojo.class);
                return category != null && category.getRadioUrl() != null && !category.getRadioUrl().isEmpty();
            } else {
                String storedData = PreferenceManager.getDefaultSharedPreferences(this).getString("playRadioStream", null);
                if (storedData == null) return false;

                TrendRadiosPojo.RadioBean trendRadio = new Gson().fromJson(storedData, TrendRadiosPojo.RadioBean.class);
                return trendRadio != null && trendRadio.getRadioUrl() != null && !trendRadio.getRadioUrl().isEmpty();
            }
        } catch (Exception e) {
            Timber.e(e, "Error validating radio data");
            return false;
        }
    }

    /**
     * While unbound, the service is started, as a foreground service on API 26+, and then bound,
     * with the streams in the "streams" extra. Once bound, the streams go in a PlayRadio broadcast
     * limited to this package. Either way, now-playing updates are then restarted.
     */
    public void startPlaybackService(ArrayList<String> streams) {
        try {

            if (!serviceBound) {
                Timber.tag("startPlayingServiceMed").e("serviceBound not bound");
                Intent playerIntent = new Intent(this, MediaPlayerService.class);
                playerIntent.putExtra("streams", streams);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // On API 26+ a service started this way must call startForeground within a few
                    // seconds, or the system stops it.
                    startForegroundService(playerIntent);
                } else {
                    startService(playerIntent);
                }

                // Bind service with error handling
                try {
                    bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE);
                } catch (SecurityException e) {
                    Timber.e(e, "Error binding service - Security exception");
                    // Retry with delay
                    TextNormalizer.runDelayed(new MainActivityDelegate(5, this, playerIntent), 500);
                }

            } else {
                Timber.tag("startPlayingServiceMed").e("serviceBound bound & Service is active");
                Intent broadcastIntent = new Intent("com.normerio.radio.canada.player.audioplayer.PlayRadio");
                broadcastIntent.putExtra("streams", streams);
                broadcastIntent.setPackage(getPackageName());
                sendBroadcast(broadcastIntent);
            }

            // Now-playing polling restarts only if the manager is active and has a handler.
            // Stopping it first, then storing the new runnable in updateRunnable before posting
            // it, keeps only one update loop running.
            if (nowPlayingManager != null && nowPlayingManager.isActive) {
                try {
                    Handler mainHandler = nowPlayingManager.handler;
                    if (mainHandler != null) {
                        nowPlayingManager.stopUpdates();

                        NowPlayingRunnable mainRunnable = new NowPlayingRunnable(nowPlayingManager, 2);
                        nowPlayingManager.updateRunnable = mainRunnable;
                        mainHandler.post(mainRunnable);
                    }
                } catch (Exception e) {
                    Timber.e(e, "Error starting Now Playing updates");
                }
            }
        } catch (Exception e) {
            Timber.e(e, "Error starting media service");
            Timber.tag("MainActivity").d("Error reproduciendo radio");
        }
    }

    /**
     * Both branches send the same package-scoped StopRadio broadcast. Only the unbound branch
     * wraps it in its own try. Now-playing updates are then stopped, and the selector-1 runnable
     * runs on the host's UI thread.
     */
    public void stopPlaybackService() {
        try {
            //STOP the media player
            if (serviceBound) {
                Timber.tag("stopPlayingServiceMedia").e("serviceBound bound & Service is active");
                Intent broadcastIntent = new Intent("com.normerio.radio.canada.player.audioplayer.StopRadio");
                broadcastIntent.setPackage(getPackageName());
                sendBroadcast(broadcastIntent);
            } else {
                try {
                    Intent broadcastIntent = new Intent("com.normerio.radio.canada.player.audioplayer.StopRadio");
                    broadcastIntent.setPackage(getPackageName());
                    sendBroadcast(broadcastIntent);
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
            try {
                if (nowPlayingManager != null) {
                    nowPlayingManager.stopUpdates();
                    NowPlayingRunnable nowPlayingTask = new NowPlayingRunnable(nowPlayingManager, 1);
                    nowPlayingManager.host.activity.runOnUiThread(nowPlayingTask);
                }
            } catch (Exception e) {
                Timber.e(e, "Error stopping media service");
            }

        } catch (Exception e) {
            Timber.e(e, "Error stopping media service");
        }
    }

    /**
     * The cancel broadcast is sent only while bound. Otherwise the call does nothing.
     */
    public void cancelNotificationService() {
        try {
            //STOP the media player service to remove notification
            if (serviceBound) {
                Timber.tag("cancelNotificationSer").e("serviceBound bound & Service is active");
                Intent broadcastIntent = new Intent("com.normerio.radio.canada.player.notification.cancel");
                broadcastIntent.setPackage(getPackageName());
                sendBroadcast(broadcastIntent);
            }
        } catch (Exception e) {
            Timber.e(e, "Error cancelling notification service");
        }
    }

    /**
     * With fromStationLookup set, currentStation must hold at least one result. Otherwise the screen
     * is filled from currentCategoryRadio or currentTrendRadio, chosen by IsFrom, which must be
     * non-null here.
     */
    public static void updatePlayerUi(MainActivity activity, boolean fromStationLookup) {

        // Names are lowercased, and "&amp;" is replaced with "&" before formatName. For example,
        // "ROCK &amp; ROLL" is passed on as "rock & roll".
        activity.playerStationImage.setVisibility(View.VISIBLE);
        if (fromStationLookup) {
            activity.playerStationImage.setImageResource(R.mipmap.ic_launcher);
            activity.playerStationName.setText(TextNormalizer.formatName(currentStation.getResult().get(0).getCallsign().toLowerCase().replace("&amp;","&")));

        } else {

            if (PreferenceManager.getDefaultSharedPreferences(activity).getString("IsFrom", null).equals("radioList")) {
                // A null image URL shows the header image, and the name text is left unchanged in
                // that case.
                if (currentCategoryRadio.getImageUrl() == null) {
                    activity.playerStationImage.setImageResource(R.drawable.header_image);
                } else {
                    activity.loadCircleImage(currentCategoryRadio.getImageUrl(), activity.playerStationImage);
                    activity.playerStationName.setText(TextNormalizer.formatName(currentCategoryRadio.getName().toLowerCase().replace("&amp;","&")));
                }
            } else {
                activity.loadCircleImage(currentTrendRadio.getImageUrl(), activity.playerStationImage);
                activity.playerStationName.setText(TextNormalizer.formatName(currentTrendRadio.getName().toLowerCase().replace("&amp;","&")));
            }
        }
        // While playing, the stop icon is shown, the progress arc is hidden and the spinner shown.
        // Otherwise the category line shows the station name chosen by "IsFrom", and the start
        // icon is shown.
        if (MediaPlayerService.isPlaying) {
            activity.playerPlayButton.setImageResource(R.drawable.ic_stop);
            activity.playerProgressArc.setVisibility(View.GONE);
            activity.setPlayerProgressVisible(true);
        } else {
            activity.playerStationCategory.setText(currentCategoryRadio.getName());
            if (PreferenceManager.getDefaultSharedPreferences(activity).getString("IsFrom", null)
                    .equals("radioList")) {
                activity.playerStationCategory.setText(currentCategoryRadio.getName());
            } else {
                activity.playerStationCategory.setText(currentTrendRadio.getName());
            }
            activity.playerPlayButton.setImageResource(R.drawable.ic_start);
        }
        // The favourite icon follows whether the current station's id is in the favourites store,
        // again chosen by "IsFrom".
        if (PreferenceManager.getDefaultSharedPreferences(activity).getString("IsFrom", null).equals("radioList")) {
            if (activity.favoritesManager.isFavorite(currentCategoryRadio.getId())) {
                activity.favoriteButton.setImageResource(R.drawable.ic_like);
            } else {
                activity.favoriteButton.setImageResource(R.drawable.ic_dislike);
            }
        } else {
            if (activity.favoritesManager.isFavorite(currentTrendRadio.getId())) {
                activity.favoriteButton.setImageResource(R.drawable.ic_like);
            } else {
                activity.favoriteButton.setImageResource(R.drawable.ic_dislike);
            }
        }
    }

    /**
     * The lookup path sets only a default image and the callsign, without the lowercasing that
     * updatePlayerUi does. The other path loads the image through the controller's Volley image
     * loader. It does nothing when "IsFrom" is missing.
     */
    public void updateMiniPlayer(boolean fromStationLookup) {
        if (fromStationLookup) {
            miniStationImage.setDefaultImageResId(R.mipmap.ic_launcher);
            miniStationName.setText(TextNormalizer.formatName(currentStation.getResult().get(0).getCallsign()));

        } else {
            if (PreferenceManager.getDefaultSharedPreferences(this).getString("IsFrom", null) != null) {
                if (PreferenceManager.getDefaultSharedPreferences(this).getString("IsFrom", null)
                        .equals("radioList")) {
                    miniStationImage.setImageUrl(currentCategoryRadio.getImageUrl(), AppController.getInstance().getImageLoader());
                    miniStationName.setText(TextNormalizer.formatName(currentCategoryRadio.getName()));
                } else {
                    miniStationImage.setImageUrl(currentTrendRadio.getImageUrl(), AppController.getInstance().getImageLoader());
                    miniStationName.setText(TextNormalizer.formatName(currentTrendRadio.getName()));
                }
            }
        }

        // The mini play icon mirrors the service's static playing flag at the moment of the call.
        if (MediaPlayerService.isPlaying) {
            miniPlayButton.setImageResource(R.drawable.ic_stop);
        } else {
            miniPlayButton.setImageResource(R.drawable.ic_start);
        }
    }

    /**
     * Saves the tapped station, then opens the player. "IsFrom" is written before the position
     * checks, so a rejected tap can still change it. A negative pos throws inside get and is
     * caught and logged, as is a null isFrom at isEmpty.
     */
    public void onRadioItemClicked(ArrayList<CategoryDetailPojo> categoryDetailPojoApply, ArrayList<TrendRadiosPojo.RadioBean> trendRadiosPojoApply,
                                   String isFrom, int pos) {

        Timber.tag("DEBUG_RADIO_CLICK").d("getRadioStreamData called - isFrom: %s, position: %d", isFrom, pos);

        try {
            // Validaciones críticas
            if (categoryDetailPojoApply == null && trendRadiosPojoApply == null) {
                Timber.tag("DEBUG_RADIO_CLICK").e("Both radio lists are null");
                return;
            }

            if (isFrom.isEmpty()) {
                Timber.tag("DEBUG_RADIO_CLICK").e("isFrom is null or empty");
                return;
            }

            // GUARDAR isFrom INMEDIATAMENTE
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("IsFrom", isFrom).apply();

            Gson gson = new Gson();

            if (isFrom.equals("radioList")) {
                // Validar categoryDetailPojoApply
                if (categoryDetailPojoApply == null || pos >= categoryDetailPojoApply.size()) {
                    Timber.tag("DEBUG_RADIO_CLICK").e("Invalid radioUrlList or position");
                    return;
                }

                CategoryDetailPojo categoryDetailPojoItem = categoryDetailPojoApply.get(pos);
                if (categoryDetailPojoItem == null) {
                    Timber.tag("DEBUG_RADIO_CLICK").e("categoryDetailPojoItem is null");
                    return;
                }

                // The same station JSON goes to "PREF_STORED_LIVE_STATION" and to
                // "playRadioStream". hasValidRadioData and playStreamsFromPrefs read the latter.
                currentCategoryRadio = categoryDetailPojoItem;

                // GUARDAR INMEDIATAMENTE
                String categoryRadioData = gson.toJson(categoryDetailPojoItem);
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("PREF_STORED_LIVE_STATION", categoryRadioData).apply();

                String currentCategoryRadioData = gson.toJson(currentCategoryRadio);
                PreferenceManager.getDefaultSharedPreferences(this).edit().putString("playRadioStream", currentCategoryRadioData).apply();

                Timber.tag("DEBUG_RADIO_CLICK").d("Radio list data saved, calling openPlayerView");
                // apply writes to disk asynchronously, but later reads from the same
                // SharedPreferences already see the new values. That is why openPlayerView can
                // validate them straight away.
                openPlayerView();

            } else {
                // Validar trendRadiosPojoApply
                if (trendRadiosPojoApply == null || pos >= trendRadiosPojoApply.size()) {
                    Timber.tag("DEBUG_RADIO_CLICK").e("Invalid trendRadiosPojoApply or position");
                    return;
                }

                TrendRadiosPojo.RadioBean trendRadiosPojoItem = trendRadiosPojoApply.get(pos);
                if (trendRadiosPojoItem == null) {
                    Timber.tag("DEBUG_RADIO_CLICK").e("trendRadiosPojoItem is null");
                    return;
                }

                currentTrendRadio = trendRadiosPojoItem;

                // GUARDAR INMEDIATAMENTE
                String trendRadioData = gson.toJson(trendRadiosPojoItem);
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("PREF_STORED_LIVE_STATION", trendRadioData).apply();

                String currentTrendRadioData = gson.toJson(currentTrendRadio);
                PreferenceManager.getDefaultSharedPreferences(this).edit().putString("playRadioStream", currentTrendRadioData).apply();

                Timber.tag("DEBUG_RADIO_CLICK").d("Trend radio data saved, calling openPlayerView");
                openPlayerView();
            }

        } catch (Exception e) {
            Timber.tag("DEBUG_RADIO_CLICK").e(e, "Error in getRadioStreamData");
        }
    }

    /**
     * Wraps a top song in a one-result station response. The song title goes into city, the artist
     * into country, and the image URL is left empty. The response is stored, then shown through
     * the same two steps a lookup uses.
     */
    public void playTopSong(TopSongsResponse.ResultBean resultBean) {
        StationResponse stationResponse = new StationResponse();
        StationResponse.ResultBean result = new StationResponse.ResultBean();
        ArrayList<StationResponse.ResultBean> results = new ArrayList<>();
        result.setUrl(resultBean.getUberUrl().getUrl());
        result.setCallsign(resultBean.getUberUrl().getCallSign());
        result.setCity(resultBean.getSongTitle());
        result.setCountry(resultBean.getSongArtist());
        result.setStationId(resultBean.getStationId());
        result.setImage_url("");
        results.add(result);
        stationResponse.setResult(results);
        storeStation(stationResponse);
        setCurrentStation(stationResponse, stationResponse.getResult().get(0).getImage_url(),
                stationResponse.getResult().get(0).getCity(), stationResponse.getResult().get(0).getCountry());
    }

    /**
     * Stores the first result as a "radioList" station, which the service, the favourite toggle
     * and the next launch read. Used by top songs and by the station search.
     */
    public void storeStation(StationResponse stationResponse) {
        // Every station stored this way is marked "radioList", so later code reads it through
        // currentCategoryRadio.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString("IsFrom", "radioList").apply();
        Gson gson = new Gson();
        CategoryDetailPojo categoryDetailPojoItem = new CategoryDetailPojo();
        categoryDetailPojoItem.setImageUrl("");
        categoryDetailPojoItem.setName(stationResponse.getResult().get(0).getCallsign());
        categoryDetailPojoItem.setRadioUrl(stationResponse.getResult().get(0).getUrl());
        // The station id fills both the id and the category id of the stored item.
        categoryDetailPojoItem.setId(stationResponse.getResult().get(0).getStationId());
        categoryDetailPojoItem.setCatId(stationResponse.getResult().get(0).getStationId());
        String radioData = gson.toJson(categoryDetailPojoItem);
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .edit().putString("PREF_STORED_LIVE_STATION", radioData).apply();
        // currentCategoryRadio is parsed from StationPrefs.getStationJson, and that parsed copy,
        // not the item built above, is what gets written to "playRadioStream".
        currentCategoryRadio = gson.fromJson(StationPrefs.getStationJson(getApplicationContext()), CategoryDetailPojo.class);
        radioData = gson.toJson(currentCategoryRadio);
        PreferenceManager.getDefaultSharedPreferences(this)
                .edit().putString("playRadioStream", radioData).apply();
    }

    /**
     * Compares the first result's station id with the current one. currentStation starts with no
     * results, so the first call always takes the new-station branch. For the same station, the
     * city, country and image passed in are not applied.
     */
    public void setCurrentStation(StationResponse response, String radioImage, String city, String country) {
        // If Station IDs match, just show player.
        if (currentStation != null && currentStation.getResult() != null &&
                currentStation.getResult().get(0).getStationId().equals(response.getResult().get(0).getStationId())) {
            showPlayerWithAnimation(true);
        } else {
            // Different station - store it and show the player
            currentStation = response;
            // These three overwrite the first result of the response object itself, because
            // currentStation now refers to it.
            currentStation.getResult().get(0).setCountry(country);
            currentStation.getResult().get(0).setCity(city);
            currentStation.getResult().get(0).setImage_url(radioImage);
            showPlayerWithAnimation(false);
        }
    }

    /**
     * Unlike playRadio, this always runs the slide-up animation and marks the player expanded. The
     * listener is told whether the station is unchanged.
     */
    public void showPlayerWithAnimation(Boolean sameStation) {
        isPlayerExpanded = true;
        miniPlayerLayout.setVisibility(View.GONE);
        playerMediaLayout.setVisibility(View.VISIBLE);

        // Use same animation as playRadio
        playerMediaLayout.startAnimation(slideUpAnimation);

        // Pass 'true' if switching same, 'false' if new radio
        slideUpAnimation.setAnimationListener(new PlayerAnimationListener(this, sameStation));
    }

    /**
     * Cancels requests tagged "test", shows the buffering text and the progress arc, then sends
     * the first result to the service. The order is URL, station id, callsign, city, country,
     * image. An empty result shows the offline message and asks the service to drop its
     * notification.
     */
    public static void startStationPlayback(MainActivity activity, StationResponse response) {
        AppController.getInstance().cancelPendingRequests("test");
        activity.playerStationCategory.setText(R.string.message_buffering);
        activity.miniStationCategory.setText(R.string.message_buffering);
        activity.playerProgressArc.setVisibility(View.VISIBLE);
        ArrayList<String> streams = new ArrayList<>();
        if (!response.getResult().isEmpty()) {
            streams.add(response.getResult().get(0).getUrl());
            streams.add(response.getResult().get(0).getStationId());
            streams.add(response.getResult().get(0).getCallsign());
            streams.add(response.getResult().get(0).getCity());
            streams.add(response.getResult().get(0).getCountry());
            streams.add(response.getResult().get(0).getImage_url());
            activity.startPlaybackService(streams);
            activity.playerPlayButton.setEnabled(true);
            activity.miniPlayButton.setEnabled(true);
        } else {
            activity.cancelNotificationService();
            activity.playerStationCategory.setText(R.string.message_offline_channel);
            activity.miniStationCategory.setText(R.string.message_offline_channel);
        }
    }

    /**
     * Reads the body once with string(), which consumes it. Empty text and unsuccessful responses
     * are ignored. Errors while storing or showing the station are logged, but an IOException from
     * reading the body goes back to the caller.
     */
    public static void handleStationLookupResponse(MainActivity activity, GetCountriesResponse.Station station,
                                                   Response<ResponseBody> response) throws IOException {
        ResponseBody body = response.body();
        if (body != null) {
            String jsonData = body.string();
            if (!jsonData.isEmpty()) {
                StationResponse srm = new Gson().fromJson(jsonData, StationResponse.class);
                if (srm.isSuccess()) {
                    try {
                        activity.storeStation(srm);
                        activity.setCurrentStation(srm, station.getImageurl(),
                                station.getCity(), station.getCountry());
                    } catch (Exception e) {
                        Timber.e(e);
                    }
                }
            }
        }
    }

    /**
     * Builds a Retrofit client for every lookup and queues the call asynchronously. The params are
     * station_id, exact=1, callback=json and the partner token. StationLookupCallback receives the
     * station so its image, city and country can be applied. The progress bar is hidden here only
     * if building the call throws.
     */
    public void fetchStationDetails(GetCountriesResponse.Station station) {
        try {
            stationProgressBar.setVisibility(View.VISIBLE);
            HashMap<String, String> params = new HashMap<>();
            params.put("station_id", station.getStationId());
            params.put("exact", "1");
            params.put("callback", "json");
            params.put("partner_token", ApiConfig.partnerToken);
            new Retrofit.Builder().baseUrl(ApiConfig.baseUrl).addConverterFactory(GsonConverterFactory.create()).build()
                    .create(StationApi.class).lookupStation(params).enqueue(new StationLookupCallback(this, station));
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.http_request_error), Toast.LENGTH_LONG).show();
            Timber.e(e);
            stationProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the URL with Glide, using the launcher icon as placeholder and error image. A null or
     * empty URL, or an exception, sets the launcher icon directly.
     */
    public void loadCircleImage(String url, CircleImageView circleImageView) {
        try {
            if (url != null && !url.isEmpty()) {
                // Load the image into the CircleImageView
                Glide.with(this)
                        .load(url)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .placeholder(R.mipmap.ic_launcher)
                        .error(R.mipmap.ic_launcher)
                        .into(circleImageView);
            } else {
                // Set the default image if the URL is null or empty
                circleImageView.setImageResource(R.mipmap.ic_launcher);
            }
        } catch (Exception e) {
            Timber.e(e, "Error loading image into CircleImageView");
            // Fallback to default image in case of error
            circleImageView.setImageResource(R.mipmap.ic_launcher);
        }
    }

    /**
     * Sets both the full and mini play buttons to the start icon together, so they cannot show
     * different states.
     */
    public void setPlayButtonsStopped() {
        playerPlayButton.setImageResource(R.drawable.ic_start);
        miniPlayButton.setImageResource(R.drawable.ic_start);
    }

    public void setPlayButtonsPlaying() {
        playerPlayButton.setImageResource(R.drawable.ic_stop);
        miniPlayButton.setImageResource(R.drawable.ic_stop);
    }

    /**
     * The window width is converted to dp and floored at 320. A 1080 px window at density 2.625
     * gives about 411 dp, while 600 px at 2.0 gives 300, raised to 320. API 30+ reads the window
     * metrics bounds; older versions read the display metrics.
     */
    public AdSize getAdaptiveAdSize() {
        int adWidthPixels;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowManager windowManager = getWindowManager();
            Rect bounds = windowManager.getCurrentWindowMetrics().getBounds();
            float density = getResources().getDisplayMetrics().density;
            adWidthPixels = bounds.width();
            float adWidth = adWidthPixels / density;
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) Math.max(adWidth, 320));
        } else {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float density = outMetrics.density;
            adWidthPixels = outMetrics.widthPixels;
            float adWidth = adWidthPixels / density;
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) Math.max(adWidth, 320));
        }
    }

    /**
     * Starts the in-app update check with the localized message and upper-cased action text. State
     * changes go to MainActivityListener selector 2, and any exception is only logged.
     */
    public void checkForAppUpdate() {
        try {
            UpdateManager.Builder(this)
                    .setMode(0)
                    .setUpdateMessage(getResources().getString(R.string.gupdate_inapp_message))
                    .setActionText(getResources().getString(R.string.gupdate_inapp_action).toUpperCase())
                    .setOnStateListener(new MainActivityListener(this, 2))
                    .build()
                    .start();
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Builds a fresh medium-rectangle ad for every exit dialog, after destroying the previous one.
     * While it is loaded, the main banner is hidden. When it closes, the banner comes back and the
     * ad is loaded again.
     */
    public void showExitDialog() {
        try {
            AlertDialog.Builder exitDialog = new AlertDialog.Builder(this);
            exitDialog.setIcon(R.mipmap.ic_launcher);
            exitDialog.setTitle(R.string.app_name);
            exitDialog.setMessage(getResources().getString(R.string.exit_dialog_text));

            // Crear el banner solo cuando se necesite
            // The ad view of the last dialog goes with it.
            if (exitDialogAdView != null) {
                exitDialogAdView.destroy();
            }
            exitDialogAdView = new AdView(this);

            String adUnitId = !AppController.testMode
                    ? getString(R.string.admob_banner)
                    : getString(R.string.admob_banner_default);

            exitDialogAdView.setAdUnitId(adUnitId);
            exitDialogAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            exitDialogAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // El anuncio se cargó exitosamente
                    if (bannerAdView != null) bannerAdView.setVisibility(View.GONE);
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    // El anuncio falló al cargar: reintentar a los 5 segundos
                    Timber.tag("AdMob").d("Banner ad failed to load: %s", adError.getMessage());
                    TextNormalizer.runDelayed(() -> exitDialogAdView.loadAd(TextNormalizer.newAdRequest()), 5000);
                    super.onAdFailedToLoad(adError);
                }

                @Override
                public void onAdClosed() {
                    // El usuario volvió a la app
                    if (bannerAdView != null) bannerAdView.setVisibility(View.VISIBLE);
                    exitDialogAdView.loadAd(TextNormalizer.newAdRequest());
                    super.onAdClosed();
                }
            });

            // Cargar el anuncio de forma no bloqueante
            if (exitDialogAdView != null) {
                exitDialogAdView.loadAd(TextNormalizer.newAdRequest());
            }

            // The ad view is wrapped in a vertical layout that becomes the dialog's custom view,
            // shown between the message and the buttons.
            LinearLayout parent = new LinearLayout(this);
            parent.setOrientation(LinearLayout.VERTICAL);
            parent.addView(exitDialogAdView);
            exitDialog.setView(parent);

            // The quit, minimise and cancel buttons map to MainActivityDialogListener selectors 0,
            // 1 and 2.
            exitDialog.setPositiveButton(
                    getResources().getString(R.string.quit),
                    new MainActivityDialogListener(this, 0)
            );
            exitDialog.setNegativeButton(
                    getResources().getString(R.string.minimize),
                    new MainActivityDialogListener(this, 1)
            );
            exitDialog.setNeutralButton(
                    getResources().getString(R.string.dialog_cancel),
                    new MainActivityDialogListener(this, 2)
            );
            exitDialog.create().show();
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the result for request code 781 is anything but RESULT_OK, the update check starts
        // again.
        if (requestCode == 781) {
            if (resultCode != RESULT_OK) {
                try {
                    checkForAppUpdate();
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Timber.tag("KEYCODE_BACK").e("Main activity %s", keyCode);
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                if (isPlayerExpanded) {
                    isPlayerExpanded = false;
                    playerMediaLayout.startAnimation(slideDownAnimation);
                    // The collapse listener is attached after the animation starts, using selector
                    // 1 of the animation listener.
                    slideDownAnimation.setAnimationListener(new MainActivityAnimationListener(this, 1));
                    updateMiniPlayer(false);
                } else {
                    if (PlaybackAdState.skipExitDialog) {
                        backPressCallback.handleOnBackPressed();
                    } else {
                        // Mostrar el diálogo para confirmar la salida
                        showExitDialog();
                    }
                }
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            currentVolume--;
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume
                    , AudioManager.FLAG_SHOW_UI);
            // This setProgress also triggers onProgressChanged, which writes the same level again
            // with flag 0.
            volumeSeekBar.setProgress(currentVolume);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            currentVolume++;
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume
                    , AudioManager.FLAG_SHOW_UI);
            volumeSeekBar.setProgress(currentVolume);
            return true;
        }
        return false;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        if (selectedMenuItem != null) {
            selectedMenuItem.setChecked(false);
        }
        item.setChecked(true);
        selectedMenuItem = item;
        drawerLayout.closeDrawer(GravityCompat.START);
        if (item.getItemId() == R.id.drawer_recent) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container, new HomeFragment());
            fragmentTransaction.commitAllowingStateLoss();
        }
        if (item.getItemId() == R.id.drawer_genre) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container, new GenericMusic());
            fragmentTransaction.commitAllowingStateLoss();
        }

        if (item.getItemId() == R.id.drawer_top_hits) {
            InterstitialAdManager.getInstance().showAd(new MainActivityListener(this, 8));
        }
        if (item.getItemId() == R.id.drawer_favorite) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container, new FavoriteStationFragment());
            fragmentTransaction.commitAllowingStateLoss();
        }

        if (item.getItemId() == R.id.drawer_sleepTimer) {
            AdLoadManager.getInstance().showAd(new MainActivityListener(this, 0));
        }

        if (item.getItemId() == R.id.drawer_rate) {
            try {
                // The rate item first opens a store app directly by package and class name. If
                // that activity is missing, the store's web page opens with ACTION_VIEW.
                Uri uri = Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId=" + getPackageName());
                Intent intent = new Intent();
                intent.setPackage(getPackageName());
                intent.setClassName("com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps.Main");
                intent.setData(uri);
                startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                Uri uri = Uri.parse("http://galaxystore.samsung.com/detail/" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        }
        // Returning false stops NavigationView from marking the item itself, since the checked
        // state is handled above.
        return false;
    }

    @Override
    public void onResume() {
        if (bannerAdView != null) {
            bannerAdView.resume();
        }
        super.onResume();
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("CONNECTIVITY_LOST");
            filter.addAction("CONNECTIVITY_DISPO");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                registerReceiver(networkReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                ContextCompat.registerReceiver(this, networkReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
            }

            // Crear IntentFilter para PlaybackState
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("PLAYING_RADIO");
            intentFilter.addAction("STOPPED_RADIO");
            intentFilter.addAction("PAUSED_RADIO");
            intentFilter.addAction("BUFFERING_RADIO");
            intentFilter.addAction("ERROR_RADIO");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                registerReceiver(playbackReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                ContextCompat.registerReceiver(this, playbackReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
            }

        } catch (Exception e) {
            Timber.e(e);
        }
    }

    @Override
    public void onPause() {
        if (bannerAdView != null) {
            bannerAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Cleanup NowPlayingManager
        if (nowPlayingManager != null) {
            try {
                nowPlayingManager.isActive = false;
                nowPlayingManager.stopUpdates();
                NowPlayingHost host = nowPlayingManager.host;
                NowPlayingRunnable nowPlayingTask = new NowPlayingRunnable(nowPlayingManager, 0);
                host.activity.runOnUiThread(nowPlayingTask);
            } catch (Exception e) {
                Timber.e(e, "Error destroying Now Playing manager");
            }
        }


        // Unregister broadcast receivers
        if (playbackReceiver != null) {
            unregisterReceiver(playbackReceiver);
        }

        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }

        if (serviceBound && serviceConnection != null) {
            unbindService(serviceConnection);
        }

        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        if (exitDialogAdView != null) {
            exitDialogAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // serviceBound survives recreation through the "ServiceState" key written in
        // onSaveInstanceState. The binding itself belongs to the old instance, so this one binds
        // its own connection, which onDestroy then unbinds.
        serviceBound = savedInstanceState.getBoolean("ServiceState")
                && bindService(new Intent(this, MediaPlayerService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        Timber.tag("Main Activity").e("onRestoreInstanceState%s", serviceBound);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The flag is written before super saves the rest of the state, under the key that
        // onRestoreInstanceState reads.
        outState.putBoolean("ServiceState", serviceBound);
        Timber.tag("Main Activity").e("onSaveInstanceState%s", serviceBound);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        try {
            //AppRater starter Code
            RateThisApp.onCreate(this);
            RateThisApp.showRateDialogIfNeeded(this);
            FiveStarMe.with(this)
                    .setInstallDays(6)
                    .setLaunchTimes(12)
                    .setDebug(false)
                    .monitor();

            FiveStarMe.showRateDialogIfMeetsConditions(this);
        } catch (Exception e) {
            Timber.e(e);
        }
        super.onStart();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 101 matches the notification permission request made in onCreate. Notifications are
        // initialised whatever grantResults contain.
        if (requestCode == 101) {
            AppController.getInstance().initNotifications(this);
        }
    }
}
