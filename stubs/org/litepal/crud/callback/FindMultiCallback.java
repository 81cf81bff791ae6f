/*
 * Stand-in for LitePal 3.x (org.litepal.guolindev:core, not served on Maven Central):
 * the callback of an asynchronous find, called on the main thread with the rows found.
 */
package org.litepal.crud.callback;

import java.util.List;

public interface FindMultiCallback<T> {
    void onFinish(List<T> list);
}
