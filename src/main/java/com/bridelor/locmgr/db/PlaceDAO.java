package com.bridelor.locmgr.db;

import com.j256.ormlite.support.ConnectionSource;
import com.bridelor.core.db.ormlite.DBEntityDAOAbstract;

import java.sql.SQLException;

/**
 * DAO for Place
 */
public class PlaceDAO extends DBEntityDAOAbstract<Place, Integer> {
    
    public PlaceDAO(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Place.class);
    }

    /**
     * Get Entity ID
     * @param data Place
     * @return Integer ID
     */
	@Override
	public Integer getId(Place data) {
		// Returns the primitive id boxed. 0 means the place has not been inserted yet.
		return data.getId();
	}
}
