/*
 * A login caller implements this to receive the outcome of one attempt.
 */
package com.smart.game.hulumanor.wxapi;

/**
 * Login outcome. onSuccess gets the auth code that WeChat returned.
 */
public interface AuthCallback {
  void onSuccess(String code);

  void onFailure(String message);
}
