/*
 * Holds the name of the station table and its column names as string constants, so code can refer
 * to them without repeating literals.
 */
package com.normerio.radio.canada.player.model;

public class StationTable
{
    public static final String stationTable = "station";
    public static final String   id        = "id";
    public static final String name = "name";
    public static final String streamUrl = "streamUrl";
    public static final String logo = "logo";
    public static final String date = "date";
    public static final String city = "city";
    public static final String country = "country";
}
