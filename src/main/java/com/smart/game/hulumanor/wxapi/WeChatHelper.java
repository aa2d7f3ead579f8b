/*
 * Wraps the WeChat open SDK for login, sharing and subscribe messages, and turns its asynchronous
 * replies into callbacks. Each request method stores its callback, checks preconditions and sends
 * a request; the reply comes back through WXEntryActivity, whose intent handleIntent passes to the
 * SDK, which then calls onResp here. onResp picks a handler by reply type, and the notify methods
 * call the stored callback and clear it. Only one callback of each kind is held, so a new request
 * of the same kind replaces a pending one. The shared instance keeps the first Context it is
 * given.
 */
package com.smart.game.hulumanor.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;

import com.smart.game.ad.AdLock;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.net.URISyntaxException;

public class WeChatHelper implements IWXAPIEventHandler {

  public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

  private static WeChatHelper instance;

  private IWXAPI api;

  private Context context;
  /**
   * Pending listeners, one per request kind; set by the request methods and cleared after their
   * first result, so a second reply for the same request finds nothing to call.
   */
  ShareCallback shareCallback;
  SubscribeCallback subscribeCallback;
  AuthCallback authCallback;

  public WeChatHelper(Context context) {
    this.context = context;
    // On a new object api is always null, so the SDK is set up on every construction.
    if (api == null) {
      initApi(context);
    }
  }

  /**
   * Builds the id that tags a request; "img" gives "img" followed by the current millisecond
   * count, and null gives the count alone.
   */
  private String makeTransaction(String methodName) {
    if (methodName == null) {
      return String.valueOf(System.currentTimeMillis());
    }

    return methodName + System.currentTimeMillis();
  }


  public static WeChatHelper getInstance(Context context) {
    if (instance == null) {
      // Checked again inside the lock so two threads racing past the first check still build one
      // instance; the lock is the AdLock class object, shared with any other code that locks it.
      synchronized (AdLock.class) {
        if (instance == null) {
          instance = new WeChatHelper(context);
        }
      }
    }
    return instance;
  }

  private void handleAuthResp(BaseResp resp) {
    // Denied, cancelled and any other non-OK code all give the same failure text; only ERR_OK
    // reads the code field.
    switch (resp.errCode) {
      case BaseResp.ErrCode.ERR_AUTH_DENIED:
      case BaseResp.ErrCode.ERR_USER_CANCEL:
        notifyAuthFailed("微信授权失败，请重新授权或者使用游客登陆");
        break;
      case BaseResp.ErrCode.ERR_OK:
        // The cast relies on onResp sending only COMMAND_SENDAUTH replies here.
        SendAuth.Resp authResp = (SendAuth.Resp) resp;
        notifyAuthSuccess(authResp.code);
        break;
      default:
        notifyAuthFailed("微信授权失败，请重新授权或者使用游客登陆");
        break;
    }
  }

  private void handleShareResp(SendMessageToWX.Resp resp) {
    if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
      notifyShareFailed("微信分享失败，请重试");
    } else {
      notifyShareSuccess();
    }
  }

  private void handleSubscribeResp(SubscribeMessage.Resp resp) {
    // Success needs both errCode OK and action "confirm"; an OK reply with any other action is
    // reported as a cancel.
    if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
      notifySubscribeFailed("微信订阅失败，请重试");
    } else if (resp.action.equals("confirm")) {
      notifySubscribeSuccess(resp.openId, resp.scene);
    } else {
      notifySubscribeFailed("微信取消授权，请重试");
    }
  }

  /**
   * Each notify method calls its callback and then clears it, so a callback fires once and later
   * replies are ignored.
   */
  private void notifyAuthFailed(String message) {
    if (authCallback != null) {
      authCallback.onFailure(message);
      authCallback = null;
    }
  }

  private void notifyAuthSuccess(String authCode) {
    if (authCallback != null) {
      authCallback.onSuccess(authCode);
      authCallback = null;
    }
  }

  private void notifyShareFailed(String message) {
    if (shareCallback != null) {
      shareCallback.onFailure(message);
      shareCallback = null;
    }
  }

  private void notifyShareSuccess() {
    if (shareCallback != null) {
      shareCallback.onSuccess();
      shareCallback = null;
    }
  }

  private void notifySubscribeFailed(String message) {
    if (subscribeCallback != null) {
      subscribeCallback.onFailure(message);
      subscribeCallback = null;
    }
  }

  private void notifySubscribeSuccess(String openId, int scene) {
    if (subscribeCallback != null) {
      subscribeCallback.onSuccess(openId, scene);
      subscribeCallback = null;
    }
  }

  public void release() {

  }

  public void reset() {

  }

  private void noteRequestTime() {
    System.currentTimeMillis();
  }

  /**
   * Returns lossless PNG bytes, so the quality value of 100 is ignored; with isRecycle true the
   * bitmap is recycled after compressing and the caller must not use it again.
   */
  public byte[] bitmapToPngBytes(Bitmap bitmap, boolean isRecycle) {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);

    if (isRecycle) {
      bitmap.recycle();
    }

    byte[] result = bytes.toByteArray();
    try {
      // The bytes were already copied out above, and closing a ByteArrayOutputStream has no
      // effect.
      bytes.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  public void handleIntent(Intent intent) {
    // The SDK parses the intent and calls onReq or onResp on this object.
    api.handleIntent(intent, this);
  }

  @Override
  public void onReq(BaseReq baseReq) {
    // Only show-message requests from WeChat are acted on; other request types are ignored.
    if (baseReq.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
      if (baseReq instanceof ShowMessageFromWX.Req) {
        ShowMessageFromWX.Req messageReq = (ShowMessageFromWX.Req)baseReq;
        String extraMsg = messageReq.message.messageExt;
        // The message's extra text becomes the query of a friend link; a null extra becomes the
        // literal text "null".
        String url = "smartgame://hulumanor/friend?" + extraMsg;
        try {
          // URI_INTENT_SCHEME lets the string carry intent fields; a parse error is printed and
          // nothing is launched.
          Intent wxIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
          // The message text comes from outside; don't let it pick an explicit target
          wxIntent.setComponent(null);
          wxIntent.setSelector(null);

          // Required when starting from a non-Activity context, such as the application context
          // WXEntryActivity passes.
          wxIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          context.startActivity(wxIntent);
        } catch (URISyntaxException e) {
          e.printStackTrace();
        }
      }
    }
  }

  @Override
  public void onResp(BaseResp baseResp) {
    // Each reply type is cast to its own response class; unknown types are dropped and leave any
    // pending callback in place.
    switch (baseResp.getType()) {
      case ConstantsAPI.COMMAND_SENDAUTH:
        handleAuthResp(baseResp);
        break;
      case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
        handleShareResp((SendMessageToWX.Resp)baseResp);
        break;
      case ConstantsAPI.COMMAND_SUBSCRIBE_MESSAGE:
        handleSubscribeResp((SubscribeMessage.Resp)baseResp);
        break;
      default:
        break;
    }
  }

  public void initApi(Context context) {
    // The true flag asks the SDK to check the app signature.
    api = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);

    api.registerApp(WX_APP_ID);
    // When WeChat sends ACTION_REFRESH_WXAPP, the app id is registered again; the receiver is tied
    // to the context given here.
    context.registerReceiver(new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        api.registerApp(WX_APP_ID);
      }
    }, new IntentFilter(ConstantsAPI.ACTION_REFRESH_WXAPP));
  }

  public boolean authLogin(AuthCallback callback) {
    // Stored before the checks so early failures reach the callback as well as the return value;
    // the share and subscribe methods follow the same order.
    this.authCallback = callback;
    if (!api.isWXAppInstalled()) {
      notifyAuthFailed("您的设备未安装微信客户端");
      return false;
    }

    SendAuth.Req req = new SendAuth.Req();
    req.scope = "snsapi_userinfo";
    req.state = "wechat_sdk_demo_test";
    // true only means the request was handed to WeChat; the login code arrives later through
    // onResp and handleAuthResp.
    boolean ret = api.sendReq(req);
    noteRequestTime();

    if (!ret) {
      notifyAuthFailed("微信客户端异常，请重试");
    }

    return ret;
  }

  public boolean shareImage(Bitmap bitmap, ShareCallback callback) {
    this.shareCallback = callback;
    if (bitmap == null) {
      notifyShareFailed("分享的bitmap为空");
      return false;
    }
    if (!api.isWXAppInstalled()) {
      notifyShareFailed("您的设备未安装微信客户端");
      return false;
    }

    // The image object and the thumbnail are both made before the source bitmap is recycled, since
    // a recycled bitmap cannot be read.
    WXImageObject imgObj = new WXImageObject(bitmap);


    WXMediaMessage msg = new WXMediaMessage();
    msg.mediaObject = imgObj;

    // A fixed 150 by 150 filtered copy, ignoring aspect ratio; it is turned into PNG bytes and
    // recycled in turn.
    Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
    bitmap.recycle();
    msg.thumbData = bitmapToPngBytes(thumb, true);

    // No scene is set here, unlike shareMiniProgram, which picks WXSceneSession.
    SendMessageToWX.Req req = new SendMessageToWX.Req();
    req.transaction = makeTransaction("img");
    req.message = msg;
    boolean ret = api.sendReq(req);
    noteRequestTime();

    if (!ret) {
      notifyShareFailed("微信客户端异常，请重试");
    }
    return ret;
  }

  public boolean shareMiniProgram(String title, String description, String webpageUrl,
      Bitmap bitmap, String userName, String path,
      ShareCallback callback) {
    this.shareCallback = callback;

    if (bitmap == null) {
      notifyShareFailed("分享的bitmap为空");
      return false;
    }
    if (!api.isWXAppInstalled()) {
      notifyShareFailed("您的设备未安装微信客户端");
      return false;
    }

    WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
    miniProgramObject.webpageUrl = webpageUrl;
    // Release type, so the card refers to the published mini program.
    miniProgramObject.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
    miniProgramObject.userName = userName;
    miniProgramObject.path = path;
    WXMediaMessage msg = new WXMediaMessage(miniProgramObject);
    msg.title = title;
    msg.description = description;
    // The passed bitmap itself becomes the thumbnail, unscaled, and is recycled.
    msg.thumbData = bitmapToPngBytes(bitmap, true);

    SendMessageToWX.Req req = new SendMessageToWX.Req();
    req.transaction = makeTransaction("miniProgram");
    req.message = msg;
    req.scene = SendMessageToWX.Req.WXSceneSession;

    boolean ret = api.sendReq(req);
    noteRequestTime();

    if (!ret) {
      notifyShareFailed("微信客户端异常，请重试");
    }
    return ret;
  }

  public boolean shareText(String text, ShareCallback callback) {
    this.shareCallback = callback;
    // There is no bitmap here, so only the install check applies before sending.
    if (!api.isWXAppInstalled()) {
      notifyShareFailed("您的设备未安装微信客户端");
      return false;
    }

    WXTextObject textObject = new WXTextObject();
    textObject.text = text;

    WXMediaMessage message = new WXMediaMessage();
    message.mediaObject = textObject;
    // The same text also fills the description.
    message.description = text;

    SendMessageToWX.Req req = new SendMessageToWX.Req();
    req.transaction = makeTransaction("text");
    req.message = message;
    boolean ret = api.sendReq(req);
    noteRequestTime();
    if (!ret) {
      notifyShareFailed("微信客户端异常，请重试");
    }
    return ret;
  }

  public boolean shareWebpage(String title, String description, String url, Bitmap imageBmp,
      ShareCallback callback) {
    this.shareCallback = callback;
    if (imageBmp == null) {
      notifyShareFailed("分享的bitmap为空");
      return false;
    }

    if (!api.isWXAppInstalled()) {
      notifyShareFailed("您的设备未安装微信客户端");
      return false;
    }

    WXWebpageObject webpage = new WXWebpageObject();
    webpage.webpageUrl = url;
    WXMediaMessage msg = new WXMediaMessage(webpage);
    msg.title = title;
    msg.description = description;
    // The full bitmap is used as the thumbnail without scaling and is recycled afterwards.
    msg.thumbData = bitmapToPngBytes(imageBmp, true);

    SendMessageToWX.Req req = new SendMessageToWX.Req();
    req.transaction = makeTransaction("webpage");
    req.message = msg;

    boolean result = api.sendReq(req);
    noteRequestTime();
    if (!result) {
      notifyShareFailed("微信客户端异常，请重试");
    }
    return result;
  }

  public boolean subscribeMessage(int scene, SubscribeCallback callback) {
    this.subscribeCallback = callback;
    if (!api.isWXAppInstalled()) {
      notifySubscribeFailed("您的设备未安装微信客户端");
      return false;
    }
    // The installed app's supported API level is compared with the SDK's minimum for subscribe
    // messages.
    if (api.getWXAppSupportAPI() < Build.SUBSCRIBE_MESSAGE_SUPPORTED_SDK_INT) {
      notifySubscribeFailed("您的微信版本不支持该功能，请升级微信app");
      return false;
    }

    SubscribeMessage.Req req = new SubscribeMessage.Req();
    req.scene = scene;
    req.templateID = "YOUR_SUBSCRIBE_TEMPLATE_ID";
    // On success the result arrives later in handleSubscribeResp with openId and scene.
    boolean result = api.sendReq(req);
    if (!result) {
      notifySubscribeFailed("微信客户端异常，请重试");
    }
    noteRequestTime();
    return result;
  }
}
