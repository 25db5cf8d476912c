package com.bridelor.locmgr.db;

import com.j256.ormlite.support.ConnectionSource;
import com.bridelor.core.db.ormlite.DBEntityDAOAbstract;

import java.sql.SQLException;

/**
 * DAO for Positions
 */
public class PositionDAO extends DBEntityDAOAbstract<Position, Integer> {
    
    public PositionDAO(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Position.class);
    }

    /**
     * Get Entity ID
     * @param data Position
     * @return Integer ID
     */
	@Override
	public Integer getId(Position data) {
		// Returns the primitive id boxed. 0 means the position has not been inserted yet.
		return data.getId();
	}
}
