/*
 * Opens the SQLite database through OrmLite and keeps the three entity tables and their DAOs in
 * step. The constructor registers one DAO per entity with the shared DAO registry, onCreate builds
 * the tables, and onUpgrade drops and rebuilds them, so stored rows are lost on upgrade. Each
 * SQLException is passed to DBTools.rethrowMethodException with the database name and version as
 * context.
 */
package com.bridelor.locmgr.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.bridelor.core.db.ormlite.DAO;
import com.bridelor.core.db.ormlite.DBTools;

import java.sql.SQLException;

/**
 * SQLite database helper.
 */
public class DBHelper extends OrmLiteSqliteOpenHelper {
    
    // Database name & version
    private static final String DATABASE_NAME = "locmgr.db";
    /**
     * Raising this value makes an existing database go through onUpgrade, which empties all three
     * tables.
     */
    private static final int DATABASE_VERSION = 1;

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        try {
            // Registration happens at construction, so the DAOs are available before any caller
            // reads or writes through the helper.
            DAO.registerDAO(new PositionDAO(getConnectionSource()));
            DAO.registerDAO(new PlaceDAO(getConnectionSource()));
            DAO.registerDAO(new FriendDAO(getConnectionSource()));
        } catch (SQLException ex) {
            DBTools.rethrowMethodException(this, "DBHelper", ex, "database=" + DATABASE_NAME + ", version=" + DATABASE_VERSION);
        }
    }

    @Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, Position.class);
            TableUtils.createTable(connectionSource, Place.class);
            TableUtils.createTable(connectionSource, Friend.class);
        } catch (SQLException ex) {
            DBTools.rethrowMethodException(this, "onCreate", ex, "database=" + DATABASE_NAME + ", version=" + DATABASE_VERSION);
        }
    }

    @Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVer, int newVer) {
        try {
            // Delete all and re-create
            TableUtils.dropTable(connectionSource, Position.class, true);
            TableUtils.dropTable(connectionSource, Place.class, true);
            TableUtils.dropTable(connectionSource, Friend.class, true);
            // Rebuilding through onCreate keeps the table list in one place; a table created there
            // but not dropped above would make createTable fail here.
            onCreate(database, connectionSource);
        } catch (SQLException ex) {
            DBTools.rethrowMethodException(this, "onUpgrade", ex, "database=" + DATABASE_NAME + ", oldVer=" + oldVer + ", newVer=" + newVer);
        }
    }

    @Override
    public void close() {
        super.close();
    }
}
