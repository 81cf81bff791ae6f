/*
 * Stand-in for LitePal 3.x (org.litepal.guolindev:core, not served on Maven Central):
 * the base class of stored entities: save / saveAsync (insert, or update once saved), delete /
 * deleteAsync, and the row id in baseObjId.
 */
package org.litepal.crud;

import org.litepal.LitePalDB;
import org.litepal.crud.async.SaveExecutor;
import org.litepal.crud.async.UpdateOrDeleteExecutor;

import java.util.concurrent.Callable;

public class LitePalSupport {

    /** Row id; 0 until the object is saved or read from the table. */
    protected long baseObjId;

    /** Set by LitePalDB when a row is read. */
    public final void assignId(long id) {
        this.baseObjId = id;
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    /** Inserts the object (or rewrites its row once saved); true when a row was written. */
    public boolean save() {
        String table = LitePalDB.table(getClass());
        if (isSaved()) {
            int rows = LitePalDB.db().update(table, LitePalDB.toValues(this), "id = ?",
                    new String[]{String.valueOf(baseObjId)});
            if (rows > 0) {
                return true;
            }
        }
        long id = LitePalDB.db().insert(table, null, LitePalDB.toValues(this));
        if (id == -1) {
            return false;
        }
        baseObjId = id;
        return true;
    }

    public SaveExecutor saveAsync() {
        return new SaveExecutor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return save();
            }
        });
    }

    /** Deletes the object's row; returns rows deleted (0 when never saved). */
    public int delete() {
        if (!isSaved()) {
            return 0;
        }
        int rows = LitePalDB.db().delete(LitePalDB.table(getClass()), "id = ?",
                new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return rows;
    }

    public UpdateOrDeleteExecutor deleteAsync() {
        return new UpdateOrDeleteExecutor(new Callable<Integer>() {
            @Override
            public Integer call() {
                return delete();
            }
        });
    }
}
