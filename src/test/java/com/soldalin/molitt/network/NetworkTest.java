/*
 * Checks the network layer against the local backend. A request made with no active network fails
 * with a client-side code and message, and a request with an unknown token comes back refused with
 * the server's code and text. The basic-params interceptor must add the shared fields and the
 * current token only to form posts. Failures are caught through a CSubscriber while the main
 * looper is pumped until the error arrives, because the requests run on other threads.
 */
package com.soldalin.molitt.network;

import android.content.Context;
import android.net.ConnectivityManager;

import com.soldalin.molitt.R;
import com.soldalin.molitt.app.App;
import com.soldalin.molitt.manager.DataManager;
import com.soldalin.molitt.manager.UserManager;
import com.soldalin.molitt.model.Response;
import com.soldalin.molitt.model.UserInfo;
import com.soldalin.molitt.network.exception.ErrorThrowable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test so the server property is set and the DAO singletons are reset;
        // later calls reuse the same server. Clearing the cached user keeps a token left by an
        // earlier test off these requests.
        LocalBackend.start();
        UserManager.getInstance().setUserInfoLocal(null);
    }

    @Test
    public void offlineRequestAnswersNoNetwork() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the expected code is the client's own and not one the
        // backend sends.
        shadowOf(cm).setActiveNetworkInfo(null);
        ErrorThrowable error = failure(DataManager.login("player", "secret01", true));
        assertEquals(-90001, error.code);
        assertEquals(App.getInstance().getString(R.string.error_no_network), error.msg);
    }

    @Test
    public void staleTokenIsRefusedWithServerMessage() throws Exception {
        // The backend never issued this token, so the expected 1001 and its message come from the
        // server's reply.
        UserInfo user = new UserInfo();
        user.token = "stale";
        UserManager.getInstance().setUserInfoLocal(user);
        ErrorThrowable error = failure(DataManager.uploadUserInfo("nick", null));
        assertEquals(1001, error.code);
        assertEquals("登录已失效，请重新登录", error.msg);
    }

    @Test
    public void paramsGoOnFormPostsOnlyWithTheCurrentToken() throws Exception {
        List<Request> sent = new ArrayList<>();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(RetrofitDao.getBuilder().getBasicParamsBuilder().build())
                .addInterceptor(chain -> {
                    sent.add(chain.request());
                    return new okhttp3.Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                            .code(200).message("OK").body(ResponseBody.create(null, "")).build();
                }).build();
        Request post = new Request.Builder().url("http://127.0.0.1/client/user/logout")
                .post(new FormBody.Builder().add("test", "0").build()).build();

        UserInfo user = new UserInfo();
        user.token = "tok1";
        UserManager.getInstance().setUserInfoLocal(user);
        client.newCall(post).execute();
        // The same post goes out again after the user is cleared. This shows the token is read
        // from the current user at send time, not when the client was built.
        UserManager.getInstance().setUserInfoLocal(null);
        client.newCall(post).execute();
        // A GET with no body; its URL must reach the recorder with no query string added.
        client.newCall(new Request.Builder().url("http://127.0.0.1/files/a.png").build()).execute();

        // sent holds the requests in call order: 0 with the user, 1 without, 2 the GET.
        Map<String, String> withUser = form(sent.get(0));
        assertEquals("0", withUser.get("test"));
        assertEquals("tok1", withUser.get("token"));
        assertEquals("gnandroid", withUser.get("platform"));
        assertEquals("android", withUser.get("sys"));
        assertEquals("8", withUser.get("apiversion"));
        assertEquals(App.CHANNEL, withUser.get("apk_channel"));
        assertFalse(form(sent.get(1)).containsKey("token"));
        assertNull(sent.get(2).url().query());
    }

    /**
     * Flattens a form body into a map. A body that is not a FormBody fails the cast, and a
     * repeated name keeps its last value.
     */
    private static Map<String, String> form(Request request) {
        FormBody body = (FormBody) request.body();
        Map<String, String> form = new HashMap<>();
        for (int i = 0; i < body.size(); i++) {
            form.put(body.name(i), body.value(i));
        }
        return form;
    }

    private static ErrorThrowable failure(Flowable<? extends Response<?>> request) throws Exception {
        // A one-slot array lets the anonymous subscriber hand the error out of its callback.
        ErrorThrowable[] error = new ErrorThrowable[1];
        request.subscribe(new CSubscriber<Response<?>>() {
            @Override
            public void onSuccess(Response<?> response) {
            }

            @Override
            public void onError(ErrorThrowable e) {
                error[0] = e;
            }
        });
        // onSuccess records nothing, so a request that succeeds leaves the slot null and the await
        // assertion fails after its 500 rounds of about 20 ms.
        LocalBackend.await(() -> error[0] != null);
        return error[0];
    }
}
