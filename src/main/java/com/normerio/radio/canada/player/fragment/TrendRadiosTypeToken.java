/*
 * Carries the full List<TrendRadiosPojo> type so Gson can parse a JSON array into typed pojos.
 */
package com.normerio.radio.canada.player.fragment;

import com.normerio.radio.canada.player.model.TrendRadiosPojo;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class TrendRadiosTypeToken extends TypeToken<List<TrendRadiosPojo>> {
    public TrendRadiosTypeToken() {
    }
}
