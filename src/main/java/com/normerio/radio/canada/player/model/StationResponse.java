/*
 * Gson model for a stations response. It holds a success flag, a genre and a list of ResultBean
 * entries. Each entry is one station with an id, a stream url, a callsign, a city and country, and
 * an image.
 */
package com.normerio.radio.canada.player.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StationResponse {


    @SerializedName("success")
    private boolean success;

    String genre;

    public String getGenre() {
        return genre;
    }

    /**
     * Stays null when the JSON has no result key.
     */
    @SerializedName("result")
    private java.util.List<ResultBean> result;


    public boolean isSuccess() {

        return success;
    }



    public java.util.List<ResultBean> getResult() {
        return result;
    }

    /**
     * Replaces the whole list; the list object passed in is the one stored.
     */
    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean {
        @SerializedName("station_id")
        private String stationId;
        @SerializedName("url")
        private String url;
        @SerializedName("callsign")
        private String callsign;
        @SerializedName("city")
        private String city;

        @SerializedName("country")
        private String country;
        /**
         * The JSON key here is image_url, unlike imageurl in GetCountriesResponse.Station.
         */
        @SerializedName("image_url")
        private String image_url;


        public String getCallsign() {
            return callsign;
        }

        public String getCity() {
            return city;
        }

        public String getCountry() {
            return country;
        }

        public String getImage_url() {
            return image_url;
        }

        public String getStationId() {
            return stationId;
        }

        public String getUrl() {
            return url;
        }

        public void setCallsign(String callsign) {
            this.callsign = callsign;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public void setStationId(String stationId) {
            this.stationId = stationId;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
