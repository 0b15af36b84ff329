/*
 * Wraps the PairWord table, which links English and Russian word ids. Each SQLException is passed
 * to MainApplication.exception instead of being thrown.
 */
package kurs.englishteacher.db.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

import kurs.englishteacher.MainApplication;
import kurs.englishteacher.db.model.PairWord;

public class RelDao extends BaseDaoImpl<PairWord, Integer> {

    public RelDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, PairWord.class);
    }

    @Override
    public int update(PairWord data) {
        try {
            super.update(data);
        } catch (SQLException e) {
            MainApplication.exception(e, "");
        }
        return 1;
    }

    /**
     * Removes the row matching this pair. A failure is reported, not thrown.
     */
    public void deleteRel(PairWord rel) {
        try {
            delete(rel);
        } catch (SQLException e) {
            MainApplication.exception(e, "");
        }
    }

    /**
     * Deletes every link row joining these two ids, so duplicate pairs are all removed at once.
     */
    public void deleteRel(int englishId, int russianId) {
        try {
            DeleteBuilder<PairWord, Integer> deleteBuilder = deleteBuilder();
            deleteBuilder.where().eq("english", englishId).and().eq("russian", russianId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            MainApplication.exception(e, "");
        }
    }

    /**
     * Returns the first link joining the two ids, or null when none exists or the query fails.
     */
    public PairWord queryFor(int englishId, int russianId) {
        try {
            return queryBuilder().where().eq("english", englishId).and().eq("russian", russianId).queryForFirst();
        } catch (SQLException e) {
            MainApplication.exception(e, "");
            return null;
        }
    }

}
