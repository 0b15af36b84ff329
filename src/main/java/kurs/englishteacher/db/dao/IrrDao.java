/*
 * Maintains the irregular-verb table. onCreate copies every verb from the FullDBHelper database,
 * first resetting it and importing the database file when it has no verbs. It then marks the
 * infinitives in DIFF_IRRS as non-base. Reads compare the base column with the negated
 * SETTINGS_IRREGULARS preference, so verbs with base true are served when the setting is off and
 * the rest when it is on. getVerb draws one verb at random, weighted toward low ratings, and
 * chooses which of three forms to use.
 */
package kurs.englishteacher.db.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;
import java.util.Random;

import kurs.englishteacher.MainApplication;
import kurs.englishteacher.SDPreferences;
import kurs.englishteacher.db.FullDBHelper;
import kurs.englishteacher.db.model.IrregularVerb;
import kurs.englishteacher.files.FileHelper;

public class IrrDao extends BaseDaoImpl<IrregularVerb, Integer> {

    /**
     * These are the infinitives that setDiffIrrs flags with base = false. The array is typed
     * Object[] so it can be passed to the in() clause.
     */
    private static final Object[] DIFF_IRRS = new String[]{"abide", "arise", "befall", "behold", "beseech", "bespeak", "bid", "bind",
            "foretell", "cast", "cling", "dare", "deal", "dive", "dwell", "flee", "fling", "forego",
            "forsake", "gild", "grind", "hew", "ken", "kneel", "knit", "lean", "leap", "mishear", "mislay",
            "mow", "overtake", "prove", "quit", "rebuild", "rid", "saw", "seek", "sew", "shall", "shave",
            "shear", "shed", "shine", "shoe", "shrink", "slay", "slide", "sling", "slit", "sow", "speed",
            "spill", "spin", "spit", "split", "spoil", "spread", "spring", "stink", "strew", "stride",
            "string", "strive", "swing", "thrust", "tread", "unbend", "undergo", "weave", "wed", "will",
            "wet", "wind", "withdraw", "wring"};

    public IrrDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, IrregularVerb.class);
    }

    public void setDiffIrrs() throws SQLException {
        UpdateBuilder<IrregularVerb, Integer> builder = updateBuilder();
        builder.where().in("infinitive", DIFF_IRRS);
        builder.updateColumnValue("base", false);
        builder.update();
    }

    /**
     * Copying has to finish before setDiffIrrs runs, because its update only changes rows already
     * in this table.
     */
    public void onCreate() throws SQLException {
        if (FullDBHelper.getHelper().getAllIrregulars().size() == 0) {
            FullDBHelper.reset();
            FileHelper.importDbFile();
        }
        for (IrregularVerb verb : FullDBHelper.getHelper().getAllIrregulars()) {
            this.create(verb);
        }
        setDiffIrrs();
    }

    /**
     * Prefix search: "be" becomes the LIKE pattern "be%". Results are in ascending infinitive
     * order, and null is returned on failure.
     */
    public List<IrregularVerb> getBy(String start) {
        try {
            return queryBuilder()
                    .orderBy("infinitive", true)
                    .where()
                    .like("infinitive", new SelectArg(start + "%"))
                    .and()
                    .eq("base", !SDPreferences.getBoolean("SETTINGS_IRREGULARS", false))
                    .query();
        } catch (SQLException e) {
            MainApplication.exception(e, "");
            return null;
        }
    }

    @Override
    public int update(IrregularVerb data) {
        try {
            return super.update(data);
        } catch (SQLException e) {
            MainApplication.exception(e, "");
            return 0;
        }
    }

    public IrregularVerb getVerb() {
        // Worked example with ratings 1 and 4: the inverses sum to 1.25, which is scaled to 1250.
        // A draw of 1100 gives 1.1. The first verb leaves 0.1, and the second takes it to -0.15,
        // so the second verb is returned.
        double weight = 0;
        try {
            List<IrregularVerb> list = queryBuilder()
                    .where()
                    .eq("base", !SDPreferences.getBoolean("SETTINGS_IRREGULARS", false))
                    .query();
            // weighted random pick: verbs with a lower rating are more likely
            for (IrregularVerb verb : list) {
                if (verb.rating() > 0)
                    weight += 1. / verb.rating();
            }
            weight *= 1000;
            // An empty list gives a bound of 0, which throws IllegalArgumentException. That
            // exception is caught below and logged with the weight.
            weight = new Random().nextInt((int) weight) / 1000.;
            for (IrregularVerb verb : list) {
                weight -= 1. / verb.rating();
                if (weight <= 0) {
                    // The form index is 0, 1 or 2.
                    verb.setForm(new Random().nextInt(3));
                    return verb;
                }
            }
        } catch (SQLException e) {
            MainApplication.exception(e, "");
        } catch (IllegalArgumentException e) {
            MainApplication.exception(e, weight + "");
        }
        // Reached after a failed query, after an empty list, or when no verb brings the weight
        // down to zero.
        return null;
    }

}
