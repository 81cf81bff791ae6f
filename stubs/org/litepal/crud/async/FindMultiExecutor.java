/*
 * Stand-in for LitePal 3.x (org.litepal.guolindev:core, not served on Maven Central):
 * the executor of an asynchronous find of many rows.
 */
package org.litepal.crud.async;

import org.litepal.crud.callback.FindMultiCallback;

import java.util.List;
import java.util.concurrent.Callable;

public class FindMultiExecutor<T> extends AsyncExecutor<List<T>> {

    public FindMultiExecutor(Callable<List<T>> work) {
        super(work);
    }

    public void listen(FindMultiCallback<T> callback) {
        setListener(callback);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void deliver(Object target, List<T> value) {
        ((FindMultiCallback<T>) target).onFinish(value);
    }
}
