/*
 * Stand-in for LitePal 3.x (org.litepal.guolindev:core, not served on Maven Central):
 * a query being built: where(clause, args...), order(..), limit(..), then find / findAsync.
 */
package org.litepal;

import android.database.Cursor;

import org.litepal.crud.async.FindMultiExecutor;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class FluentQuery {

    private String clause;
    private String[] args;
    private String orderBy;
    private String limit;

    FluentQuery() {
    }

    public FluentQuery where(String... conditions) {
        this.clause = conditions == null || conditions.length == 0 ? null : conditions[0];
        this.args = args(conditions);
        return this;
    }

    public FluentQuery order(String column) {
        this.orderBy = column;
        return this;
    }

    public FluentQuery limit(int value) {
        this.limit = String.valueOf(value);
        return this;
    }

    /** The rows of the class's table that match, as new objects. */
    public <T> List<T> find(Class<T> modelClass) {
        // When no order is set, this stub sorts the rows by id. LitePal adds no ORDER BY, so there
        // the rows come back in SQLite's own order.
        Cursor cursor = LitePalDB.db().query(LitePalDB.table(modelClass), null, clause, args,
                null, null, orderBy == null ? "id" : orderBy, limit);
        return LitePalDB.read(cursor, modelClass);
    }

    public <T> FindMultiExecutor<T> findAsync(final Class<T> modelClass) {
        return new FindMultiExecutor<>(new Callable<List<T>>() {
            @Override
            public List<T> call() {
                return find(modelClass);
            }
        });
    }

    static String[] args(String[] conditions) {
        if (conditions == null || conditions.length < 2) {
            return null;
        }
        return Arrays.copyOfRange(conditions, 1, conditions.length);
    }
}
