/*
 * Sets the app up at process start with the application context: WeChat registration first, then
 * the midnight alarm.
 */
package com.smart.game.hulumanor;

import android.app.Application;

import com.smart.game.hulumanor.wxapi.WeChatHelper;
import com.smart.system.jjcommon.common.alarm.AlarmScheduler;

/**
 * The game's start: registers the app with WeChat and arms the midnight reset of the ad counts.
 */
public class GameApplication extends Application {

  @Override
  public void onCreate() {
    super.onCreate();
    WeChatHelper.getInstance(this);
    AlarmScheduler.getInstance(this).initAlarm(this);
  }
}
