/*
 * Drives WeChatHelper's login, share and subscribe calls end to end without a real WeChat app.
 * installWeChat registers a package the SDK accepts, requestInWeChat pops the intent the helper
 * started, and answer builds WXEntryActivity from an intent sent through the SDK's own
 * MMessageActV2. Every callback outcome goes through the shared Recorder into results, so each
 * test asserts the full ordered list. tearDown drops the helper singleton, because it would
 * otherwise keep this test's Application and pending callback.
 */
package com.smart.game.hulumanor.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.smart.TestReset;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The test plays WeChat: it installs the WeChat package, reads the requests that WeChatHelper
 * starts in it, and answers by starting WXEntryActivity as WeChat does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeChatTest {
    /**
     * The failure message expected when a call is made before any WeChat package is installed.
     */
    private static final String NO_WECHAT = "您的设备未安装微信客户端";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the outcomes from all callback kinds in the order they arrive, for one assertEquals
     * per test.
     */
    private final List<String> results = new ArrayList<>();
    private final Recorder recorder = new Recorder();

    @After
    public void tearDown() throws Exception {
        TestReset.resetStatics();
    }

    /**
     * One object serves all three callback interfaces; the two onSuccess overloads are told apart
     * by their parameters, a code for login and an openId with a scene for subscribe.
     */
    private class Recorder implements AuthCallback, ShareCallback, SubscribeCallback {
        @Override
        public void onSuccess(String code) {
            results.add("login " + code);
        }

        @Override
        public void onSuccess() {
            results.add("shared");
        }

        @Override
        public void onSuccess(String openId, int scene) {
            results.add("subscribed " + openId + " " + scene);
        }

        @Override
        public void onFailure(String message) {
            results.add("failed " + message);
        }
    }

    private WeChatHelper helper() {
        return WeChatHelper.getInstance(app);
    }

    private void installWeChat(int openSdkVersion) throws Exception {
        // Reads the signature string the SDK holds so that the fake package carries a signature
        // matching it; without the match the SDK does not treat the package as WeChat.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new Signature[] {new Signature((String) signature.get(null))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.tencent.mm";
        info.applicationInfo.metaData = new Bundle();
        // The SDK reads the installed app's supported level from this metadata entry. The
        // subscribe test installs two values to get one refusal and one success.
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", openSdkVersion);
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The request that the last call started in WeChat. */
    private Bundle requestInWeChat() {
        // getNextStartedActivity removes the intent from Robolectric's queue, so each call returns
        // the next request in the order the helper started them.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
        return intent.getExtras();
    }

    /** The intent with which WeChat starts the game's WXEntryActivity to deliver an answer. */
    private Intent fromWeChat(Bundle answer) {
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = answer;
        // send starts the entry activity through the app, and Robolectric only records that start;
        // the next line takes the recorded intent.
        assertTrue(MMessageActV2.send(app, args));
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The token extra is put on the captured intent, which is the one the activity is then
        // built from.
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        return intent;
    }

    private ActivityController<WXEntryActivity> answer(Bundle answer) {
        // create() runs onCreate, where the entry activity handles the answer; the activity is not
        // resumed.
        return Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(answer)).create();
    }

    /**
     * Serialises a response the way the SDK puts it into the intent bundle, so the activity parses
     * it back with the SDK's own code.
     */
    private static Bundle bundle(BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        return bundle;
    }

    private static Bundle authAnswer(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        return bundle(resp);
    }

    private static Bundle shareAnswer(int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        return bundle(resp);
    }

    private static Bundle messageFromWeChat(String messageExt) {
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage();
        req.message.messageExt = messageExt;
        Bundle bundle = new Bundle();
        req.toBundle(bundle);
        return bundle;
    }

    private static Bitmap bitmap() {
        return Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void loginGivesTheCodeThatWeChatReturnsThroughWXEntryActivity() throws Exception {
        // With no WeChat package the call returns false and reports NO_WECHAT at once, which is
        // the first entry of results.
        assertFalse(helper().authLogin(recorder));

        installWeChat(0);
        assertTrue(helper().authLogin(recorder));
        // Rebuilding SendAuth.Req from the captured extras shows the helper asks for the
        // snsapi_userinfo scope.
        assertEquals("snsapi_userinfo", new SendAuth.Req(requestInWeChat()).scope);
        ActivityController<WXEntryActivity> entry = answer(authAnswer("CODE42"));

        // The entry activity finishes itself after it hands the code on.
        assertTrue(entry.get().isFinishing());
        assertEquals(List.of("failed " + NO_WECHAT, "login CODE42"), results);
    }

    @Test
    public void sharesCarryTheirMessageToWeChatAndTheAnswerReachesTheCallback() throws Exception {
        installWeChat(0);

        assertTrue(helper().shareText("hello", recorder));
        WXMediaMessage text = new SendMessageToWX.Req(requestInWeChat()).message;
        assertEquals("hello", ((WXTextObject) text.mediaObject).text);
        answer(shareAnswer(0));

        assertTrue(helper().shareImage(bitmap(), recorder));
        assertTrue(new SendMessageToWX.Req(requestInWeChat()).message.mediaObject instanceof WXImageObject);
        // A nonzero errCode turns into onFailure with the share-failed message, which is the
        // second entry of results.
        answer(shareAnswer(-2));

        assertTrue(helper().shareWebpage("title", "desc", "https://game.example/page", bitmap(), recorder));
        WXMediaMessage page = new SendMessageToWX.Req(requestInWeChat()).message;
        assertEquals("https://game.example/page", ((WXWebpageObject) page.mediaObject).webpageUrl);
        answer(shareAnswer(0));

        assertTrue(helper().shareMiniProgram("t", "d", "https://game.example", bitmap(), "gh_1", "pages/index", recorder));
        SendMessageToWX.Req mini = new SendMessageToWX.Req(requestInWeChat());
        // Mini programs are sent to the chat-session scene; the webpageUrl kept in the object is
        // the one given.
        assertEquals(SendMessageToWX.Req.WXSceneSession, mini.scene);
        assertEquals("https://game.example", ((WXMiniProgramObject) mini.message.mediaObject).webpageUrl);
        answer(shareAnswer(0));

        // With a null bitmap the call returns false and reports the empty-bitmap message; no
        // request is started, so no answer follows.
        assertFalse(helper().shareWebpage("title", "desc", "https://game.example", null, recorder));
        assertEquals(List.of("shared", "failed 微信分享失败，请重试", "shared", "shared", "failed 分享的bitmap为空"), results);
    }

    @Test
    public void subscribeConfirmGivesOpenIdAndSceneAndAnOldWeChatFails() throws Exception {
        // The first version is too old for subscribe: the call returns false and fails with the
        // upgrade message.
        installWeChat(620756997);
        assertFalse(helper().subscribeMessage(1000, recorder));

        installWeChat(638058496);
        // Installing again replaces the package, now with a level high enough for subscribe.
        assertTrue(helper().subscribeMessage(1000, recorder));
        // WeChat answers a subscribe with a message whose extInfo carries the response.
        answer(messageFromWeChat("weixin://subscribe?wx_internal_resptype=subscribemessage&ret=0"
                + "&openid=OPEN_ID&scene=1000&action=confirm&template_id=T1"));

        // The openid and scene come from the query of messageExt; the scene, 1000, is the value
        // passed to subscribeMessage.
        assertEquals(List.of("failed 您的微信版本不支持该功能，请升级微信app", "subscribed OPEN_ID 1000"), results);
    }

    @Test
    public void messageFromWeChatOpensTheFriendPageWithoutAnExplicitTarget() {
        // Only the helper instance is made first; no login, share or subscribe is pending when the
        // message arrives.
        helper();
        answer(messageFromWeChat("uid=7"));

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("smartgame://hulumanor/friend?uid=7", opened.getDataString());
        assertNull(opened.getComponent());
    }

    @Test
    public void newIntentToTheRunningEntryActivityHandsOnTheNewAnswer() throws Exception {
        // The first answer arrives before any login is pending, so "OLD" never reaches the
        // recorder.
        ActivityController<WXEntryActivity> entry = answer(authAnswer("OLD"));
        installWeChat(0);
        helper().authLogin(recorder);

        // newIntent gives the running activity the second answer; results holds only "login NEW",
        // so the activity handles each new intent rather than only the one it was created with.
        entry.newIntent(fromWeChat(authAnswer("NEW")));

        assertEquals(List.of("login NEW"), results);
    }
}
