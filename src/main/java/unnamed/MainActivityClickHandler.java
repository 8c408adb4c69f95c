/*
 * Dispatches clicks on MainActivity controls by an integer action code fixed at construction. Code
 * 0 opens the player view, 1 and 3 toggle playback, 2 collapses the expanded player, and 4 shares
 * the current station. Any other code toggles the current station in the favorites and broadcasts
 * the change. The share and favorite paths read the stored source and the stored stream JSON from
 * default shared preferences, together with MainActivity's static current-radio fields.
 */
package unnamed;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.normerio.radio.canada.player.R;
import com.normerio.radio.canada.player.activities.MainActivity;
import com.normerio.radio.canada.player.model.CategoryDetailPojo;
import com.normerio.radio.canada.player.model.TrendRadiosPojo;
import com.google.gson.Gson;

public final class MainActivityClickHandler implements View.OnClickListener {

    public final int action;
    public final MainActivity activity;

    public MainActivityClickHandler(MainActivity activity, int action) {

        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {

        MainActivity mainActivity = this.activity;

        switch (this.action) {
            case 0:
                mainActivity.openPlayerView();
                return;

            case 1:
                mainActivity.togglePlayback();
                return;

            case 2:

                // The expanded flag is cleared before the slide-down starts, and the mini player
                // is updated afterwards with false.
                mainActivity.isPlayerExpanded = false;
                mainActivity.playerMediaLayout.startAnimation(mainActivity.slideDownAnimation);


                mainActivity.slideDownAnimation.setAnimationListener(new MainActivityAnimationListener(mainActivity, 1));

                mainActivity.updateMiniPlayer(false);
                return;

            case 3:
                mainActivity.togglePlayback();
                return;

            case 4:

                // The name comes from the category radio when the stored source is "radioList",
                // otherwise from the trend radio. It is lowercased before formatting.
                String nowPlayingStationName = PreferenceManager.getDefaultSharedPreferences(mainActivity).getString("IsFrom", null)
                        .equals("radioList") ? MainActivity.currentCategoryRadio.getName() : MainActivity.currentTrendRadio.getName();

                String storeLink = "http://galaxystore.samsung.com/detail/" + mainActivity.getPackageName();

                Intent intent = new Intent();
                // No package is set, so another app (mail, chat) handles the SEND intent.
                intent.setAction(Intent.ACTION_SEND);
                // The share format receives the formatted station name, the app name and a store
                // link built from the package name.
                intent.putExtra(Intent.EXTRA_TEXT, mainActivity.getString(R.string.message_share,
                        TextNormalizer.formatName(nowPlayingStationName.toLowerCase()),
                        mainActivity.getString(R.string.app_name), storeLink));
                intent.setType("text/plain");

                mainActivity.startActivity(intent);
                return;

            default:

                String source = StationPrefs.getSource(mainActivity);

                CategoryDetailPojo newFavorite = new CategoryDetailPojo();

                // Category stations are stored in the same shape as the favorites model, so they
                // deserialize directly.
                if (source.equals("radioList")) {

                    newFavorite = new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(mainActivity).getString("playRadioStream", null), CategoryDetailPojo.class);

                } else {

                    // A trend station is deserialized into the static currentTrendRadio, and its
                    // six fields are copied into a CategoryDetailPojo so the favorites manager
                    // handles a single type.
                    MainActivity.currentTrendRadio = new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(mainActivity).getString("playRadioStream", null), TrendRadiosPojo.RadioBean.class);
                    newFavorite.setId(MainActivity.currentTrendRadio.getId());
                    newFavorite.setName(MainActivity.currentTrendRadio.getName());
                    newFavorite.setRadioUrl(MainActivity.currentTrendRadio.getRadioUrl());
                    newFavorite.setAdded(MainActivity.currentTrendRadio.getAdded());
                    newFavorite.setCatId(MainActivity.currentTrendRadio.getCatId());
                    newFavorite.setImageUrl(MainActivity.currentTrendRadio.getImageUrl());
                }

                // Membership is tested by id, so the button toggles between remove and add and
                // swaps the like icon to match.
                if (mainActivity.favoritesManager.isFavorite(newFavorite.getId())) {

                    mainActivity.favoritesManager.remove(newFavorite);
                    mainActivity.favoriteButton.setImageResource(R.drawable.ic_dislike);
                } else {

                    mainActivity.favoritesManager.add(newFavorite);
                    mainActivity.favoriteButton.setImageResource(R.drawable.ic_like);
                }

                Intent intent2 = new Intent();
                // The broadcast has no extras; receivers learn only that favorites changed.
                intent2.setAction("FAVORITE_STATION");
                mainActivity.sendBroadcast(intent2);
                return;
        }
    }
}
