/*
 * SQLiteOpenHelper for favorites.db at schema version 1: onCreate builds the single table the
 * first time the database is opened, and getAllFavorites reads every row back into
 * CategoryDetailPojo objects. FavoritesStore writes rows through this helper, so both must use the
 * same StationTable column names.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.normerio.radio.canada.player.model.CategoryDetailPojo;
import com.normerio.radio.canada.player.model.StationTable;

import java.util.ArrayList;

/**
 * The favourite stations table of model/StationTable. A station is stored as id, name,
 * radioUrl -> streamUrl, imageUrl -> logo and added -> date; city and country stay empty.
 */
public final class FavoritesDbHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "favorites.db";

    public FavoritesDbHelper(Context context) {
        // Version 1 with an empty onUpgrade: raising this number runs no migration and leaves the
        // existing table as it is.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id is the primary key, so a second row with the same station id is refused.
        db.execSQL("CREATE TABLE " + StationTable.stationTable + " ("
                + StationTable.id + " TEXT PRIMARY KEY, "
                + StationTable.name + " TEXT, "
                + StationTable.streamUrl + " TEXT, "
                + StationTable.logo + " TEXT, "
                + StationTable.date + " TEXT, "
                + StationTable.city + " TEXT, "
                + StationTable.country + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

    public ArrayList<CategoryDetailPojo> getAllFavorites() {
        ArrayList<CategoryDetailPojo> favorites = new ArrayList<>();
        // No selection or ordering, so every row comes back in SQLite's storage order;
        // try-with-resources closes the cursor even if a column lookup throws.
        try (Cursor cursor = getReadableDatabase().query(StationTable.stationTable, null, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                CategoryDetailPojo station = new CategoryDetailPojo();
                // getColumnIndexOrThrow throws IllegalArgumentException for an absent column;
                // catId is never stored, so stations read here have a null category.
                station.setId(cursor.getString(cursor.getColumnIndexOrThrow(StationTable.id)));
                station.setName(cursor.getString(cursor.getColumnIndexOrThrow(StationTable.name)));
                station.setRadioUrl(cursor.getString(cursor.getColumnIndexOrThrow(StationTable.streamUrl)));
                station.setImageUrl(cursor.getString(cursor.getColumnIndexOrThrow(StationTable.logo)));
                station.setAdded(cursor.getString(cursor.getColumnIndexOrThrow(StationTable.date)));
                favorites.add(station);
            }
        }
        return favorites;
    }
}
