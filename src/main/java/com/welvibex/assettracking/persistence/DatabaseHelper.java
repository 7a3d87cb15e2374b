/*
 * Manages the local SQLite database through ORMLite. It creates the Asset and Protection tables,
 * migrates older schemas and hands out lazily cached DAOs. createOrUpdateAsset writes an asset and
 * all of its protections inside one transaction, so a whole asset graph is saved through that
 * method rather than through the DAOs one by one.
 */
package com.welvibex.assettracking.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.welvibex.assettracking.model.Asset;
import com.welvibex.assettracking.model.Protection;

import java.sql.SQLException;

/**
 * Database helper class used to manage the creation and upgrading of the database. This class also provides
 * the DAOs used by the other classes.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    // name of the database file
    private static final String DATABASE_NAME = "schneider-breaker-state.db";
    // any time you make changes to your database objects, you may have to increase the database version
    private static final int DATABASE_VERSION = 7;

    // the DAO objects used to access the protection and asset tables
    private Dao<Protection, Integer> protectionsDao = null;
    /**
     * Created on the first call to getStateDao and reused after that.
     */
    private Dao<Asset, Integer> stateDao = null;

    private Context context;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * The transaction makes a failure on any protection roll back the asset write as well. Each
     * protection gets its asset link before it is saved, so the stored row points to this asset. A
     * null protection list stores only the asset.
     */
    public void createOrUpdateAsset(final Asset asset) throws SQLException {
        TransactionManager.callInTransaction(connectionSource,
              () -> {
                  getStateDao().createOrUpdate(asset);

                  if (asset.getProtectionsAsList() != null) {
                      for (Protection protection : asset.getProtectionsAsList()) {
                          protection.setAsset(asset);
                          getProtectionDao().createOrUpdate(protection);
                      }
                  }

                  return null;
              });
    }

    /**
     * Looks up the Protection DAO once and caches it in the field, so later calls return the same
     * instance.
     */
    public Dao<Protection, Integer> getProtectionDao() throws SQLException {
        if (protectionsDao == null) {
            protectionsDao = getDao(Protection.class);
        }
        return protectionsDao;
    }

    public Dao<Asset, Integer> getStateDao() throws SQLException {
        if (stateDao == null) {
            stateDao = getDao(Asset.class);
        }
        return stateDao;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, Asset.class);
            TableUtils.createTable(connectionSource, Protection.class);

        } catch (SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "Could not create a database", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // Runs on every version bump, so an older database gains the protection table. The
            // IfNotExists form makes this harmless when the table already exists.
            TableUtils.createTableIfNotExists(connectionSource, Protection.class);

        } catch (SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "Could not create a database", e);
        }

        // Databases older than version 7 lack nine asset columns. Each ALTER runs in its own try,
        // so a column that fails, for example because it already exists, only logs and the
        // remaining columns are still added. The outer catch covers a failure to get the DAO
        // itself.
        if (oldVersion < 7) {
            try {
                // SQLite accepts only one ADD COLUMN per ALTER TABLE statement
                String[] newColumns = {"status", "level", "breakerLife", "micrologicLife",
                                       "xf", "mn", "mx1", "mx2", "contactWear"};

                Dao<Asset, Integer> dao = getStateDao();
                for (String column : newColumns) {
                    try {
                        dao.executeRaw("ALTER TABLE state ADD COLUMN " + column + " String;");
                    } catch (SQLException e) {
                        Log.e(DatabaseHelper.class.getName(), "Could not alter database", e);
                    }
                }
            } catch (SQLException e) {
                Log.e(DatabaseHelper.class.getName(), "Could not alter database", e);
            }
        }
    }
}
