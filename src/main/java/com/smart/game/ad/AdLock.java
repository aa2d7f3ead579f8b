/*
 * An empty final class; its private constructor means no code outside it can create an instance.
 */
package com.smart.game.ad;

/**
 * The lock that the game's singletons synchronize on while they are first built.
 */
public final class AdLock {
  private AdLock() {
  }
}
