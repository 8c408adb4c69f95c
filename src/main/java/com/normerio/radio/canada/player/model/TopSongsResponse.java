/*
 * Gson model for a top songs response. It holds a success flag and a list of songs. Each song has
 * a title, an artist, a station id and a nested UberUrlBean, which is read from the uberurl object
 * and carries the stream url, encoding and callsign.
 */
package com.normerio.radio.canada.player.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TopSongsResponse {


    @SerializedName("success")
    private boolean success;
    /**
     * Stays null when the response has no result key.
     */
    @SerializedName("result")
    private java.util.List<ResultBean> result;


    public boolean isSuccess() {
        return success;
    }



    public java.util.List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        @SerializedName("songtitle")
        private String songTitle;
        /**
         * Stays null when a song has no uberurl object, so getUberUrl() can return null.
         */
        @SerializedName("uberurl")
        private UberUrlBean uberUrl;
        @SerializedName("songartist")
        private String songArtist;

        @SerializedName("station_id")
        private String stationId;

        public String getSongArtist() {
            return songArtist;
        }

        public String getSongTitle() {
            return songTitle;
        }

        public String getStationId() {
            return stationId;
        }

        public UberUrlBean getUberUrl() {
            return uberUrl;
        }


        /**
         * Only encoding can be changed after parsing; Gson alone sets the other fields.
         */
        public static class UberUrlBean {
            @SerializedName("url")
            private String url;
            @SerializedName("encoding")
            private String encoding;

            @SerializedName("callsign")
            private String callSign;

            public String getCallSign() {
                return callSign;
            }

            public String getEncoding() {
                return encoding;
            }

            public String getUrl() {
                return url;
            }

            public void setEncoding(String encoding) {
                this.encoding = encoding;
            }
        }
    }
}
