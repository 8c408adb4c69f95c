/*
 * Renders a Google Mobile Ads native ad inside a template layout that this view inflates into
 * itself. The constructors that receive XML attributes read the template layout and six colors,
 * using resource defaults when an attribute is missing, and inflate the template. onFinishInflate
 * then finds the template's child views and applies the colors. setNativeAd fills those views from
 * the ad and registers them with the NativeAdView, so it relies on onFinishInflate having run
 * first.
 */
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class KDNative extends RelativeLayout {

    private int kd_background_color;
    private int kd_button_background_color;
    private int kd_button_text_color;
    private int kd_primary_text_color;
    private int kd_secondary_text_color;
    int kd_rating_color;
    private int templateType;
    NativeAd nativeAd;
    private NativeAdView nativeAdView;
    private TextView primaryView;
    private TextView secondaryView;
    private TextView tertiaryView;
    private MaterialRatingBar ratingBar;
    private TextView callToActionView;
    private ImageView iconView;
    private MediaView mediaView;
    ConstraintLayout root_view;
    CardView card_button;

    /**
     * Skips initView, so no template is inflated and every color field keeps its default of 0.
     */
    public KDNative(Context context) {
        super(context);
    }

    public KDNative(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);

    }

    public KDNative(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    /**
     * True only when the store is non-empty and the advertiser is empty; any non-empty advertiser
     * makes it false.
     */
    private boolean adHasOnlyStore(NativeAd nativeAd) {
        String store = nativeAd.getStore();
        String advertiser = nativeAd.getAdvertiser();
        return (!TextUtils.isEmpty(store) && TextUtils.isEmpty(advertiser));
    }

    private void initView(Context context, AttributeSet attributeSet) {
        if (attributeSet != null) {
            // A missing attribute falls back to R.layout.medium_size for the template, or to the
            // matching color resource for a color.
            TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.KDNative);
            templateType = a.getResourceId(R.styleable.KDNative_kd_template_type, R.layout.medium_size);
            kd_button_background_color = a.getColor(R.styleable.KDNative_kd_button_background_color, ContextCompat.getColor(context, R.color.kd_button_background_color));
            kd_button_text_color = a.getColor(R.styleable.KDNative_kd_button_text_color, ContextCompat.getColor(context, R.color.kd_button_text_color));
            kd_primary_text_color = a.getColor(R.styleable.KDNative_kd_primary_text_color, ContextCompat.getColor(context, R.color.kd_primary_text_color));
            kd_secondary_text_color = a.getColor(R.styleable.KDNative_kd_secondary_text_color, ContextCompat.getColor(context, R.color.kd_secondary_text_color));
            kd_rating_color = a.getColor(R.styleable.KDNative_kd_rating_color, ContextCompat.getColor(context, R.color.kd_rating_color));
            kd_background_color = a.getColor(R.styleable.KDNative_kd_background_color, ContextCompat.getColor(context, R.color.kd_background_color));
            // Returns the TypedArray to the system pool; it must not be read after this.
            a.recycle();
        }
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the template's views as children of this layout, so the findViewById calls in
        // onFinishInflate can reach them.
        layoutInflater.inflate(templateType, this);
    }

    @Override
    public void onFinishInflate() {
        // Runs after XML inflation, when the constructor has already inflated the template. Each
        // view used here at once (root_view, primary, secondary, body, cta, card_button) must
        // exist in the template, or a NullPointerException follows.
        super.onFinishInflate();
        root_view = findViewById(R.id.root_view);
        root_view.setBackgroundColor(kd_background_color);

        nativeAdView = findViewById(R.id.native_ad_view);
        primaryView = findViewById(R.id.primary);
        primaryView.setTextColor(kd_primary_text_color);
        secondaryView = findViewById(R.id.secondary);
        secondaryView.setTextColor(kd_secondary_text_color);
        tertiaryView = findViewById(R.id.body);
        tertiaryView.setTextColor(kd_secondary_text_color);
        ratingBar = findViewById(R.id.rating_bar);
        callToActionView = findViewById(R.id.cta);
        callToActionView.setTextColor(kd_button_text_color);
        iconView = findViewById(R.id.icon);
        mediaView  = findViewById(R.id.media_view);
        card_button  = findViewById(R.id.card_button);
        card_button.setCardBackgroundColor(kd_button_background_color);

    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        // Stays empty when the ad has neither store nor advertiser, which blanks the secondary
        // text.
        String store = "";
        String advertiser = "";
        nativeAdView.setCallToActionView(callToActionView);
        nativeAdView.setHeadlineView(primaryView);
        nativeAdView.setMediaView(mediaView);

        secondaryView.setVisibility(View.VISIBLE);
        // The store is shown only when there is no advertiser; otherwise a non-empty advertiser
        // fills the same secondary view through the store variable.
        if (adHasOnlyStore(nativeAd)) {
            nativeAdView.setStoreView(secondaryView);
            store = nativeAd.getStore();
        } else if (!TextUtils.isEmpty(nativeAd.getAdvertiser())) {
            nativeAdView.setAdvertiserView(secondaryView);
            advertiser = nativeAd.getAdvertiser();
            store = advertiser;
        }

        primaryView.setText(nativeAd.getHeadline());
        callToActionView.setText(nativeAd.getCallToAction());

        // A positive rating replaces the secondary line with the rating bar on a 0 to 5 scale,
        // e.g. 4.5 fills four and a half stars and hides the store text. A null or zero rating
        // keeps the text.
        if (nativeAd.getStarRating() != null && nativeAd.getStarRating() > 0) {
            secondaryView.setVisibility(View.GONE);
            ratingBar.setVisibility(View.VISIBLE);
            ratingBar.setMax(5);
            ratingBar.setRating(nativeAd.getStarRating().floatValue());
            nativeAdView.setStarRatingView(ratingBar);
        } else {
            secondaryView.setText(store);
            secondaryView.setVisibility(View.VISIBLE);
        }
        // Without an icon the icon view keeps whatever visibility it already had.
        if (nativeAd.getIcon() != null) {
            iconView.setVisibility(VISIBLE);
            iconView.setImageDrawable(nativeAd.getIcon().getDrawable());
        }
        if(tertiaryView!=null)
        {
            tertiaryView.setText(nativeAd.getBody());
            nativeAdView.setBodyView(tertiaryView);
        }
        // Called last, after every asset view is registered and filled.
        nativeAdView.setNativeAd(nativeAd);
    }
}
