/*
 * Drives each backend client of the app against the test server from TestBaseApplication.server()
 * and checks what reaches the callbacks. Each test sends one request and then waits in await until
 * a callback has set a slot in the shared result array or a local holder. await idles the main
 * looper between short sleeps so that callbacks posted to the main thread get to run. Slot 0 of
 * result takes a success payload and slot 1 a failure message. JUnit builds a fresh instance for
 * each test, so both slots start as null. Tests that need credentials or a session call
 * launcher.startApp or launcher.login before the request.
 */
package com.ixvavik.aiczmj.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.ixvavik.aiczmj.Launcher;
import com.ixvavik.aiczmj.TestBaseApplication;
import com.ixvavik.aiczmj.aidraw.AiDrawManager;
import com.ixvavik.aiczmj.callback.EventListener;
import com.ixvavik.aiczmj.callback.RequestCallback;
import com.ixvavik.aiczmj.network.bean.ParamsInfos;
import com.ixvavik.aiczmj.upload.OssConfig;
import com.ixvavik.aiczmj.upload.OssUploader;
import com.ixvavik.aiczmj.upload.UploadCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import okhttp3.sse.EventSource;

/** One command through each backend client as the app sends it, and the error paths of bad requests. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {
    /**
     * One launcher per test instance; only the tests that need a started app or a logged-in user
     * call it.
     */
    private final Launcher launcher = new Launcher();
    /**
     * Success goes to slot 0 and failure to slot 1, so await can wait on whichever side the test
     * expects.
     */
    private final String[] result = new String[2];

    /**
     * Polls at most 200 times with 50 ms sleeps, about ten seconds in all, and idles the main
     * looper each round so posted callbacks run; the test fails if the condition is still false
     * afterwards.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("no answer from the stand-in", done.getAsBoolean());
    }

    private Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Only records into result, so each test picks which slot to await.
     */
    private RequestCallback keep() {
        return new RequestCallback() {
            @Override
            public void onSuccess(String data) {
                result[0] = data;
            }

            @Override
            public void onFailed(String msg) {
                result[1] = msg;
            }
        };
    }

    @Test
    public void feedbackGoesThroughApiClient2() throws Exception {
        // Passes only once the completion lambda runs; the reply itself is not inspected.
        AiDrawManager.getInstance(app()).sendOpinion(app(), "导出太慢", "13900007101", () -> result[0] = "ok");
        await(() -> result[0] != null);
    }

    @Test
    public void unknownCommandEndsInOnFailed() throws Exception {
        // An unmapped command code must still end in onFailed, with the code quoted in the
        // message.
        ApiClient2.requestMap(app(), "19999", new HashMap<>(), keep());
        await(() -> result[1] != null);
        assertEquals("未知命令 19999", result[1]);
    }

    @Test
    public void smsCodeOrTheRefusalComesThroughRequestHelper() throws Exception {
        // An empty number is refused with the missing-parameter message instead of being sent.
        new SmsCodeSender(app()).sendAuthCode(keep(), "");
        await(() -> result[1] != null);
        assertEquals("缺少参数 telephone", result[1]);
        Thread.sleep(800); // the sender drops a second tap within 800 ms
        new SmsCodeSender(app()).sendAuthCode(keep(), "13900007102");
        await(() -> result[0] != null);
        // The delivered value must equal the code the test server issued for this number.
        assertEquals(TestBaseApplication.server().smsCode("13900007102"), result[0]);
    }

    @Test
    public void uploadUsesTheCredentialsFetchedAtStart() throws Exception {
        // Clears credentials left by an earlier test, so the await below can pass only after
        // startApp has fetched new ones.
        OssConfig.getInstance().configure(null, null, null, null, null);
        launcher.startApp();
        await(() -> OssConfig.getInstance().isConfigured());
        // Writes a small file to app storage so the upload has known bytes to send.
        File file = new File(app().getFilesDir(), "cover.png");
        Files.write(file.toPath(), "cover bytes".getBytes(StandardCharsets.UTF_8));
        OssUploader.getInstance().uploadFile(file.getPath(), "AIDraw", "cover", "png", null, new UploadCallback() {
            @Override
            public void onUploadResult(boolean success, String message, String url) {
                // Stores the URL on success or the message on failure, so the await ends either
                // way.
                result[success ? 0 : 1] = success ? url : message;
            }

            @Override
            public void onUploadProgress(float percent) {
            }
        });
        await(() -> result[0] != null || result[1] != null);
        // Reading the URL back proves the exact bytes were stored; after a failed upload result[0]
        // is null and the URL constructor throws.
        assertEquals("cover bytes", new String(new URL(result[0]).openStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    @Test
    public void magicChatStreamsTheScript() throws Exception {
        // The chat stream needs a logged-in session, and the returned activity serves as its
        // context.
        Activity activity = launcher.login("13900007103");
        StringBuilder text = new StringBuilder();
        boolean[] finished = new boolean[1];
        ParamsInfos params = new ParamsInfos();
        params.promptId = "333335";
        HashMap<String, String> conditions = new HashMap<>();
        // The theme set here is expected to reappear in the streamed text.
        conditions.put("theme", "雨夜重逢");
        conditions.put("plot", "林夏在车站等陈默。");
        params.conditionsMap = conditions;
        ChatService2.getInstance().sendMagicChat(activity, params, new EventListener() {
            @Override
            public void onDetail(EventSource handler, String action, String data, String desc) {
                // Each event's desc is appended, so the assertion sees the chunks joined in
                // arrival order.
                text.append(desc);
            }

            @Override
            public void onFinish() {
                finished[0] = true;
            }
        });
        // Waits for the end of the stream, not the first chunk.
        await(() -> finished[0]);
        assertTrue(text.toString(), text.toString().contains("雨夜重逢"));
    }

    @Test
    public void toolsClientListsTasks() throws Exception {
        launcher.login("13900007104");
        ApiClient.getInstance().getPageList(new HashMap<>(), new ApiClient.Callback() {
            @Override
            public void onSuccess(String response) {
                result[0] = response;
            }

            @Override
            public void onFailure2() {
                result[1] = "failed";
            }
        });
        await(() -> result[0] != null || result[1] != null);
        // Only checks that the response carries a records field; on failure result[0] is null and
        // the assertion fails.
        assertTrue(result[0], result[0].contains("\"records\""));
    }

    @Test
    public void coinConsumerPassesTheBalanceOrTheRefusal() throws Exception {
        launcher.login("13900007105");
        CoinConsumer.ResultCallback callback = new CoinConsumer.ResultCallback() {
            @Override
            public void onSuccess(String coins) {
                result[0] = coins;
            }

            @Override
            public void onFailed(String msg) {
                result[1] = msg;
            }
        };
        // Spending 0 coins succeeds and reports the balance, asserted to be 0, so the 1-coin spend
        // that follows is refused.
        new CoinConsumer(app()).consumeCoins(callback, "0", "使用次数", "1");
        await(() -> result[0] != null);
        assertEquals("0", result[0]);
        // The first call never set result[1], so this await waits only for the refusal.
        new CoinConsumer(app()).consumeCoins(callback, "1", "使用次数", "1");
        await(() -> result[1] != null);
        assertEquals("财币不足", result[1]);
    }
}
