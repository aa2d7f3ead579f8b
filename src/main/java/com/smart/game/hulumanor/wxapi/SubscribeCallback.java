/*
 * Listener for a subscribe-message result, given openId and scene on success.
 */
package com.smart.game.hulumanor.wxapi;

public interface SubscribeCallback {
  void onFailure(String message);

  void onSuccess(String openId, int scene);
}
