/*
 * Checks DataManager's cached server lists by wrapping the app's OkHttpClient in an interceptor
 * that counts requests whose URL contains c=1197. A list that loads is asked for once and then
 * answered from memory with the same object. A refused request is not cached, so asking again
 * sends another request. The original client is put back after each test.
 */
package com.ixvavik.aiczmj.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.ixvavik.aiczmj.Launcher;
import com.ixvavik.aiczmj.aidraw.DataManager;
import com.ixvavik.aiczmj.callback.ResultCallback;
import com.ixvavik.aiczmj.network.bean.PaintingStyleBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import httpclient.HttpPlugins;
import okhttp3.OkHttpClient;

/** DataManager's cached server lists: one request, then answers from memory; failures are not kept. */
@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {
    /**
     * JUnit makes a new instance per test, so each test's count starts at 0.
     */
    private final AtomicInteger configRequests = new AtomicInteger();
    private OkHttpClient appClient;

    @Before
    public void countConfigRequests() throws Exception {
        new Launcher().startApp();
        appClient = HttpPlugins.getOkHttpClient();
        // The interceptor only counts and passes each request on unchanged. HttpPlugins.init makes
        // the wrapped client the one the app uses.
        HttpPlugins.init(appClient.newBuilder().addInterceptor(chain -> {
            if (chain.request().url().toString().contains("c=1197")) configRequests.incrementAndGet();
            return chain.proceed(chain.request());
        }).build());
    }

    @After
    public void restoreClient() {
        // Restoring the client keeps the counting interceptor out of later tests.
        HttpPlugins.init(appClient);
    }

    /**
     * Success and error both go into one list, so a test can wait for its size. A result is added
     * as is, and an error as its message string.
     */
    private static <T> ResultCallback<T> into(List<Object> out) {
        return new ResultCallback<T>() {
            @Override
            public void onSuccess(T result) {
                out.add(result);
            }

            @Override
            public void onError(String msg) {
                out.add(msg);
            }
        };
    }

    @Test
    public void paintingStylesAreAskedOnceThenServedFromTheCache() throws Exception {
        List<Object> answers = new ArrayList<>();
        DataManager.getInstance().requestTuiWenPaintingStyles(into(answers));
        AnchorManagerTest.await(() -> answers.size() == 1);
        // The first answer is a list of two styles.
        assertEquals(2, ((List<?>) answers.get(0)).size());

        DataManager.getInstance().requestTuiWenPaintingStyles(into(answers));
        // The second answer is already in the list without any waiting, so the cache answers
        // synchronously, with the same list object.
        assertEquals(2, answers.size());
        assertSame(answers.get(0), answers.get(1));
        assertEquals(1, configRequests.get());
    }

    @Test
    public void aRefusedListIsNotCached() throws Exception {
        List<Object> answers = new ArrayList<>();
        ResultCallback<List<PaintingStyleBean>> callback = into(answers);
        DataManager.getInstance().requestPaintingStyles("noSuchConfig", callback);
        AnchorManagerTest.await(() -> answers.size() == 1);
        // The refused request answers with an error message, not a list.
        assertFalse(answers.get(0) instanceof List);

        DataManager.getInstance().requestPaintingStyles("noSuchConfig", callback);
        // The second call has to wait again because it goes back to the server, which makes two
        // counted requests.
        AnchorManagerTest.await(() -> answers.size() == 2);
        assertEquals(2, configRequests.get());
    }
}
