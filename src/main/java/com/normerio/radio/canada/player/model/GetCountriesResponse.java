/*
 * Gson model for a country stations response; the outer class has no fields of its own and only
 * wraps the nested Station type.
 */
package com.normerio.radio.canada.player.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetCountriesResponse {

    /**
     * A single station entry, Serializable so it can be stored or passed as a whole. Every field
     * comes from its JSON key, and only encoding can be changed after parsing.
     */
    public static class Station implements Serializable {
        /**
         * A fixed id keeps serialized Station data readable as long as the class stays compatible.
         */
        private static final long serialVersionUID = 1L;

        @SerializedName("city")
        @Expose
        private String city;

        @SerializedName("genre")
        @Expose
        private String genre;

        @SerializedName("country")
        @Expose
        private String country;

        @SerializedName("encoding")
        @Expose
        private String encoding;

        @SerializedName("callsign")
        @Expose
        private String callsign;

        @SerializedName("imageurl")
        @Expose
        private String imageurl;

        @SerializedName("station_id")
        @Expose
        private String stationId;

        public String getCallsign() {
            return callsign;
        }

        public String getCity() {
            return city;
        }

        public String getCountry() {
            return country;
        }

        public String getEncoding() {
            return encoding;
        }

        @SerializedName("dial")
        public String getGenre() {
            return genre;
        }

        public String getImageurl() {
            return imageurl;
        }

        public String getStationId() {
            return stationId;
        }


        public void setEncoding(String encoding) {
            this.encoding = encoding;
        }
    }


}
