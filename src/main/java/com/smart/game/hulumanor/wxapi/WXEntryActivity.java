/*
 * Screen WeChat opens to deliver replies; it hands each intent to the shared WeChatHelper for
 * dispatch and finishes at once after creation, while later intents arrive through onNewIntent.
 */
package com.smart.game.hulumanor.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.smart.game.debug.DebugLogUtil;

public class WXEntryActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    WeChatHelper.getInstance(getApplicationContext())
        .handleIntent(getIntent());

    finish();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    WeChatHelper.getInstance(getApplicationContext())
        .handleIntent(intent);
    DebugLogUtil.debug("WXEntryActivity", "onNewIntent");

  }
}
