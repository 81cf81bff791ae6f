/*
 * Stand-in for LitePal 3.x (org.litepal.guolindev:core, not served on Maven Central):
 * the static entry point, with the calls this app makes: initialize, where(..) queries,
 * findAll/findAllAsync, findLast, update/updateAsync. Rows live in SQLite (see LitePalDB); the
 * async calls run off the main thread and call back on it.
 */
package org.litepal;

import android.content.ContentValues;
import android.content.Context;

import org.litepal.crud.async.FindMultiExecutor;
import org.litepal.crud.async.UpdateOrDeleteExecutor;

import java.util.List;
import java.util.concurrent.Callable;

public class LitePal {

    private LitePal() {
    }

    /** Remembers the application context; the database is opened on first use. */
    public static void initialize(Context context) {
        LitePalDB.init(context);
    }

    /** Starts a query: where("a = ? and b = ?", v1, v2). */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    /** Every row of the class's table, in id order. */
    public static <T> List<T> findAll(Class<T> modelClass) {
        return new FluentQuery().find(modelClass);
    }

    public static <T> FindMultiExecutor<T> findAllAsync(final Class<T> modelClass) {
        return new FindMultiExecutor<>(new Callable<List<T>>() {
            @Override
            public List<T> call() {
                return findAll(modelClass);
            }
        });
    }

    /** The row with the highest id, or null when the table is empty. */
    public static <T> T findLast(Class<T> modelClass) {
        List<T> list = new FluentQuery().order("id desc").limit(1).find(modelClass);
        return list.isEmpty() ? null : list.get(0);
    }

    /** Writes the values (keys are field names) into the row with this id; returns rows changed. */
    public static int update(Class<?> modelClass, ContentValues values, long id) {
        return LitePalDB.db().update(LitePalDB.table(modelClass), values, "id = ?",
                new String[]{String.valueOf(id)});
    }

    public static UpdateOrDeleteExecutor updateAsync(final Class<?> modelClass, final ContentValues values, final long id) {
        return new UpdateOrDeleteExecutor(new Callable<Integer>() {
            @Override
            public Integer call() {
                return update(modelClass, values, id);
            }
        });
    }
}
