package com.normerio.radio.canada.player.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for the genre list: a success flag plus one ResultBean per genre.
 */
public class GenresResponse {

    @SerializedName("success")
    private boolean success;

    /**
     * Gson leaves this null when "result" is missing.
     */
    @SerializedName("result")
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        @SerializedName("id")
        private String id;
        @SerializedName("name")
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
