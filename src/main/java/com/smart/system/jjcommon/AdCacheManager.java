/*
 * Keeps loaded ads in one static list, each waiting on a timer posted to the main looper.
 * addToCache appends a task and starts its timer. takeFromCache and removeFromCache pull tasks out
 * and cancel their timers. If a timer fires first, its task removes itself and runs onTimeout. All
 * list access is synchronized on the list, so a task can be added or taken on any thread while its
 * timer runs on the main thread.
 */
package com.smart.system.jjcommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.smart.system.jjcommon.config.AdConfigData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Ads loaded ahead of their show, kept by placement until a show takes them. An ad not taken
 * within CACHE_TIMEOUT_MS is dropped and its task's onTimeout called.
 */
public class AdCacheManager {
    /**
     * 30 * 60 * 1000 = 1,800,000 ms, which is thirty minutes.
     */
    private static final long CACHE_TIMEOUT_MS = 30 * 60 * 1000L;
    private static final AdCacheManager instance = new AdCacheManager();
    /**
     * The list is static and kept in add order, so every caller shares one cache and the first
     * match found is the oldest.
     */
    private static final List<CacheTask> tasks = new ArrayList<>();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static AdCacheManager getInstance(Context context) {
        return instance;
    }

    public static void addToCache(CacheTask task, AdConfigData config) {
        synchronized (tasks) {
            tasks.add(task);
        }
        // The timer is posted outside the lock. If a take runs before the post, removeCallbacks
        // finds nothing to cancel, but run() later finds the task gone and does nothing.
        handler.postDelayed(task, CACHE_TIMEOUT_MS);
    }

    /**
     * Takes the oldest ad cached for this placement by the provider with this tag, or null.
     */
    public static CacheTask takeFromCache(String placementId, String cacheTag) {
        synchronized (tasks) {
            for (Iterator<CacheTask> it = tasks.iterator(); it.hasNext(); ) {
                CacheTask task = it.next();
                // placementId is compared null-safely, but equals is called on cacheTag, so every
                // task must carry a non-null tag.
                if (Objects.equals(task.placementId, placementId) && task.cacheTag.equals(cacheTag)) {
                    it.remove();
                    // Cancelling the timer means onTimeout never runs for an ad that has already
                    // been handed out.
                    handler.removeCallbacks(task);
                    return task;
                }
            }
        }
        return null;
    }

    /**
     * Drops every ad that the provider with this tag cached.
     */
    public static void removeFromCache(String cacheTag) {
        synchronized (tasks) {
            for (Iterator<CacheTask> it = tasks.iterator(); it.hasNext(); ) {
                CacheTask task = it.next();
                if (task.cacheTag.equals(cacheTag)) {
                    it.remove();
                    handler.removeCallbacks(task);
                }
            }
        }
    }

    public void clear() {
        synchronized (tasks) {
            for (CacheTask task : tasks) {
                handler.removeCallbacks(task);
            }
            // Timers are cancelled before the list is emptied, and onTimeout is not called for any
            // of these tasks.
            tasks.clear();
        }
    }

    /**
     * One cached ad. Runs as the timeout: if the ad is still cached, it is dropped and onTimeout
     * called.
     */
    public abstract static class CacheTask<T> implements Runnable {
        private final T ad;
        private final String placementId;
        private final String cacheTag;

        public CacheTask(T ad, String placementId, String cacheTag) {
            this.ad = ad;
            this.placementId = placementId;
            this.cacheTag = cacheTag;
        }

        public T getAd() {
            return ad;
        }

        public abstract void onTimeout();

        @Override
        public void run() {
            boolean removed;
            synchronized (tasks) {
                // remove reports whether the task was still listed; false means a take or removal
                // got there first.
                removed = tasks.remove(this);
            }
            if (removed) {
                // onTimeout runs outside the lock, so it can call back into the cache without
                // holding it.
                onTimeout();
            }
        }
    }
}
