/*
 * Listener for one share result, called at most once per request.
 */
package com.smart.game.hulumanor.wxapi;

public interface ShareCallback {
  void onSuccess();
  void onFailure(String message);
}
