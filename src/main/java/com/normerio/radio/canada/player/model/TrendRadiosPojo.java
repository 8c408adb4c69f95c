/*
 * Read-only Gson model, filled only by deserialization since there are no setters: the outer
 * object wraps a single RadioBean whose six string fields mirror the station fields of
 * CategoryDetailPojo.
 */
package com.normerio.radio.canada.player.model;

/**
 * Gson model of one trends entry: {"radio": {...}}. RadioBean's field names are the JSON keys.
 */
public class TrendRadiosPojo {

    /**
     * Left null when an entry has no "radio" key.
     */
    private RadioBean radio;

    public RadioBean getRadio() {
        return radio;
    }

    public static class RadioBean {
        private String id;
        private String name;
        private String radioUrl;
        private String catId;
        private String added;
        private String imageUrl;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getRadioUrl() {
            return radioUrl;
        }

        public String getCatId() {
            return catId;
        }

        public String getAdded() {
            return added;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
