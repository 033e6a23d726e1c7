/*
 * Checks how RxHelper.singleMainResult turns a ServiceResult into a value or an error: an error
 * code becomes an error carrying the server's message, code 2103 becomes BalanceNotEnoughExeption,
 * and null data is an error unless it is allowed. The io and main-thread schedulers are swapped
 * for trampoline, so each Single runs on the test thread inside test() and can be asserted right
 * away.
 */
package com.evdeza.xchat_core.utils.net;

import com.evdeza.xchat_core.bean.response.ServiceResult;

import io.reactivex.Single;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RxHelperTest {

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // Restores the schedulers so later tests do not inherit the trampoline.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    private static <T> ServiceResult<T> result(int code, String message, T data) {
        ServiceResult<T> r = new ServiceResult<>();
        r.setCode(code);
        r.setMessage(message);
        r.setData(data);
        return r;
    }

    @Test
    public void successGivesTheData() {
        Single.just(result(200, "success", "room")).compose(RxHelper.<String>singleMainResult())
                .test().assertValue("room");
    }

    @Test
    public void failingCodeBecomesAnErrorWithTheServersMessage() {
        Single.just(result(1001, "密码错误", (String) null)).compose(RxHelper.<String>singleMainResult())
                .test().assertErrorMessage("密码错误");
        Single.just(result(2103, "余额不足", (String) null)).compose(RxHelper.<String>singleMainResult())
                .test().assertError(BalanceNotEnoughExeption.class);
    }

    @Test
    public void emptyDataIsAnErrorUnlessAllowed() {
        Single.just(result(200, "ok", (String) null)).compose(RxHelper.<String>singleMainResult())
                .test().assertError(Exception.class);
        // With empty data allowed, the server's message is emitted in place of the data: here the
        // value is "ok".
        Single.just(result(200, "ok", (String) null)).compose(RxHelper.<String>singleMainResult(true))
                .test().assertValue("ok");
    }
}
