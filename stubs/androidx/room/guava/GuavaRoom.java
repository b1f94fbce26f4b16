// Stand-in for room-guava's GuavaRoom (not served): runs a DAO call on Room's executors as a ListenableFuture.
package androidx.room.guava;

import android.os.CancellationSignal;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class GuavaRoom {
    public static <T> ListenableFuture<T> createListenableFuture(RoomDatabase roomDatabase, boolean inTransaction,
                                                                 Callable<T> callable) {
        return createListenableFuture(roomDatabase, inTransaction, callable, null, false, null);
    }

    /** The query is released when the future completes; cancelling the future cancels the signal. */
    public static <T> ListenableFuture<T> createListenableFuture(RoomDatabase roomDatabase, boolean inTransaction,
                                                                 Callable<T> callable, RoomSQLiteQuery query,
                                                                 boolean releaseQuery,
                                                                 CancellationSignal cancellationSignal) {
        Executor executor = inTransaction ? roomDatabase.getTransactionExecutor() : roomDatabase.getQueryExecutor();
        ListenableFutureTask<T> task = ListenableFutureTask.create(callable);
        task.addListener(() -> {
            if (task.isCancelled() && cancellationSignal != null) {
                cancellationSignal.cancel();
            }
            if (releaseQuery && query != null) {
                query.release();
            }
        }, MoreExecutors.directExecutor());
        executor.execute(task);
        return task;
    }
}
