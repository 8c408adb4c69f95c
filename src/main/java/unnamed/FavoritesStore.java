/*
 * Reads and writes the favourites table through FavoritesDbHelper, opening the database on each
 * call and matching stations only by id. add stores five of the pojo's fields under the same
 * columns that getAllFavorites reads back.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.normerio.radio.canada.player.model.CategoryDetailPojo;
import com.normerio.radio.canada.player.model.StationTable;

/**
 * Adds, removes and looks up favourite stations in the table of FavoritesDbHelper.
 */
public final class FavoritesStore {

    public final FavoritesDbHelper dbHelper;

    public FavoritesStore(Context context) {
        this.dbHelper = new FavoritesDbHelper(context);
    }

    public boolean isFavorite(String id) {
        // The blank station shown before anything played has no id, and a null argument cannot be bound.
        if (id == null) {
            return false;
        }
        try (Cursor cursor = dbHelper.getReadableDatabase().query(StationTable.stationTable,
                new String[]{StationTable.id}, StationTable.id + " = ?", new String[]{id}, null, null, null)) {
            // True when at least one row carries this id.
            return cursor.moveToFirst();
        }
    }

    public void add(CategoryDetailPojo station) {
        ContentValues values = new ContentValues();
        values.put(StationTable.id, station.getId());
        values.put(StationTable.name, station.getName());
        values.put(StationTable.streamUrl, station.getRadioUrl());
        values.put(StationTable.logo, station.getImageUrl());
        values.put(StationTable.date, station.getAdded());
        // insert returns -1 instead of throwing when the id already exists, so adding a favourite
        // twice leaves one row.
        dbHelper.getWritableDatabase().insert(StationTable.stationTable, null, values);
    }

    public void remove(CategoryDetailPojo station) {
        // Deletes the row with this station's id; when none matches, nothing is deleted.
        dbHelper.getWritableDatabase().delete(StationTable.stationTable, StationTable.id + " = ?", new String[]{station.getId()});
    }
}
