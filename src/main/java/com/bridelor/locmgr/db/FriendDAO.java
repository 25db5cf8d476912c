package com.bridelor.locmgr.db;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.bridelor.core.db.ormlite.DBEntityDAOAbstract;
import com.bridelor.core.db.ormlite.DBTools;

import java.sql.SQLException;

/**
 * DAO for Friend
 */
public class FriendDAO extends DBEntityDAOAbstract<Friend, Integer> {

    public FriendDAO(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Friend.class);
    }

    /**
     * Get Entity ID
     * @param data Friend
     * @return Integer ID
     */
	@Override
	public Integer getId(Friend data) {
		// Returns 0, boxed, for a friend that has not been stored yet.
		return data.getId();
	}

    /**
     * Get by phone number
     * @param phoneNumber phone number
     * @return Friend
     */
	public Friend getByPhoneNumber(String phoneNumber) {
	    // Stays null when no row has this phone number.
	    Friend friend = null;
	    try {
	        QueryBuilder<Friend, Integer> qb = queryBuilder();
	        qb.where().eq(Friend.COLUMN_PHONE_NUMBER, phoneNumber);
	        // The unique index on phone_number means at most one row can match.
	        friend = qb.queryForFirst();
	    } catch (SQLException ex) {
	        DBTools.rethrowMethodException(this, "getByPhoneNumber", ex, "phoneNumber=" + phoneNumber);
	    }
	    return friend;
	}

    /**
     * Get default order column name
     * @return String columnName
     */
	@Override
	protected String getDefaultOrderColumnName() {
		// Default order is by the database-generated _id.
		return Friend.COLUMN_ID;
	}

}
