/*
 * Keeps currency data in a local SQLite database of three tables: one of rates keyed by a from/to
 * pair, and two with the same country-and-currency columns. getCurrency reads a stored rate and
 * saveCurrency appends a currency-list row. SQLiteOpenHelper runs onCreate on first open, and runs
 * onUpgrade when VERSION rises, which drops all three tables and their rows before recreating
 * them.
 */
package app.currency;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * DB helper class
 */
public class CurrencyDbHelper extends SQLiteOpenHelper {

    /**
     * File name that SQLiteOpenHelper opens or creates in the app's database directory.
     */
    private static final String databaseName = "CurrencyDb.db";

    private static final String currencyTable = "currencyTable";
    private static final String tableSaveList = "tableSaveList";
    private static final String tableCurrencyList = "tableCurrencyList";

    /* COLUMN NAMES */
    private static final String ID = "ID";
    /**
     * These names are used both in the create statements and as ContentValues keys. The query in
     * getCurrency spells CURRENCY, CURRENCY_FROM, CURRENCY_TO and currencyTable literally, so
     * renaming any of them here means changing that query too.
     */
    private static final String CURRENCY_FROM = "CURRENCY_FROM";
    private static final String CURRENCY_TO = "CURRENCY_TO";
    private static final String CURRENCY = "CURRENCY";
    private static final String IMG_ID = "IMG_ID";
    private static final String COUNTRY_ID = "COUNTRY_ID";
    private static final String CURRENCY_ID = "CURRENCY_ID";
    private static final String COUNTRY_NAME = "COUNTRY_NAME";
    private static final String CURRENCY_SYMBOL = "CURRENCY_SYMBOL";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases, which wipes every
     * stored row.
     */
    private static final int VERSION = 3;

    public CurrencyDbHelper(Context context) {
        super(context, databaseName, null, VERSION);
    }

    /**
     * Creates the currency, saved-list and currency-list tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Nothing in this schema makes a from/to pair unique, so one pair can have several rate
        // rows.
        db.execSQL("create table " + currencyTable
                + " (" + ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + CURRENCY_FROM + " TEXT,"
                + CURRENCY_TO + " TEXT,"
                + CURRENCY + " TEXT)");

        db.execSQL("create table " + tableSaveList
                + " (" + ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + IMG_ID + " TEXT,"
                + COUNTRY_ID + " TEXT,"
                + CURRENCY_ID + " TEXT,"
                + COUNTRY_NAME + " TEXT,"
                + CURRENCY_SYMBOL + " TEXT)");

        db.execSQL("create table " + tableCurrencyList
                + " (" + ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + IMG_ID + " TEXT,"
                + COUNTRY_ID + " TEXT,"
                + CURRENCY_ID + " TEXT,"
                + COUNTRY_NAME + " TEXT,"
                + CURRENCY_SYMBOL + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Each table is dropped before onCreate runs, because its plain create table statements
        // fail if the table still exists.
        db.execSQL("DROP TABLE IF EXISTS " + currencyTable);

        db.execSQL("DROP TABLE IF EXISTS " + tableSaveList);

        db.execSQL("DROP TABLE IF EXISTS " + tableCurrencyList);

        onCreate(db);
    }

    /**
     * @param currencyFrom - Receives currency from
     * @param currencyTo   - Receives currency to
     * @return - Currency
     * <p/>
     * Get Currency offline
     */
    public String getCurrency(String currencyFrom, String currencyTo) {
        // Stays "" when no row matches. ConvertClickListener tests for exactly that value to
        // decide whether to fetch.
        String result = "";
        String selectQuery = "select CURRENCY from currencyTable where CURRENCY_FROM = ? AND CURRENCY_TO = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(currencyFrom), String.valueOf(currencyTo)});

        // If several rows match the pair, the loop keeps the CURRENCY of the last row the cursor
        // returns.
        while (cursor.moveToNext()) {
            result = cursor.getString(cursor.getColumnIndexOrThrow("CURRENCY"));
        }
        cursor.close();
        return result;
    }

    /**
     * @param imgId         - Image Id
     * @param countryId     - Country Id
     * @param currencyId    - Currency Id
     * @param countryName   - Country Name
     * @param currencySymbol - Currency Symbol
     *                      <p/>
     *                      Save currency list to database
     */
    public void saveCurrency(String imgId, String countryId, String currencyId, String countryName, String currencySymbol) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(IMG_ID, imgId);
        values.put(COUNTRY_ID, countryId);
        values.put(CURRENCY_ID, currencyId);
        values.put(COUNTRY_NAME, countryName);
        values.put(CURRENCY_SYMBOL, currencySymbol);

        // Each call adds a new row with a fresh ID, so saving the same currency twice gives two
        // rows.
        db.insert(tableCurrencyList, null, values);
        // The database is closed after every insert, and the next getWritableDatabase call opens
        // it again.
        db.close();
    }

}
