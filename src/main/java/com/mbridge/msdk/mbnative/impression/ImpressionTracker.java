/*
 * Decides when tracked views become visible enough to count as an impression. The constructor and
 * each pre-draw pass of the root view's tree call scheduleCheck, which posts one check 100 ms
 * later on the given handler. The checkScheduled flag folds all calls within that window into that
 * single check. The check sorts the views into visible and invisible lists and reports both to the
 * listener. Once any view is visible it calls stopTracking, which detaches the pre-draw listener
 * and drops the listener and the views.
 */
package com.mbridge.msdk.mbnative.impression;

import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;

import com.mbridge.msdk.foundation.tools.SdkLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 跟踪一个或多个视图是否可见。
 */
public final class ImpressionTracker {
    private ImpressionListener listener;
    /**
     * When a list is given, that list object itself is kept, so trackView appends to the caller's
     * list and stopTracking clears it.
     */
    private List<View> views;
    private Handler handler;
    private WeakReference<ViewTreeObserver> observerRef;
    /**
     * True while a posted check is pending; scheduleCheck returns early while it is set.
     */
    private boolean checkScheduled;
    private OnPreDrawListener preDrawListener = null;

    public ImpressionTracker(List<View> views, ImpressionListener listener, Handler handler) {
        this.views = new ArrayList<View>();
        this.listener = listener;
        this.handler = handler;
        if (views != null) {
            this.views = views;
        } else {
            this.views.clear();
        }

        try {
            // The first check is posted here, before the pre-draw listener exists, so it runs
            // about 100 ms after construction even if trackView is never called.
            scheduleCheck();
        } catch (Throwable e) {
            SdkLog.logThrowable("ImpressionTracker", e.getMessage(), e);
        }

        try {
            preDrawListener = new OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    scheduleCheck();
                    return true;
                }
            };
        } catch (Throwable e) {
            SdkLog.logThrowable("ImpressionTracker", e.getMessage(), e);
        }
    }

    /**
     * checkScheduled将在100毫秒后更改为false。
     * 可见面积超过视图面积40%的视图算作可见。
     */
    private void scheduleCheck() {
        if (checkScheduled) {
            return;
        }

        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkScheduled = false;
                    if (views == null || views.size() <= 0) {
                        return;
                    }
                    ArrayList<View> visibleViews = new ArrayList<View>();
                    ArrayList<View> invisibleViews = new ArrayList<View>();
                    try {
                        for (int i = 0; i < views.size(); i++) {
                            View view = views.get(i);
                            boolean isVisible = false;
                            if (view != null && view.getVisibility() == View.VISIBLE) {
                                Rect visibleViewRect = new Rect();
                                if (view.getGlobalVisibleRect(visibleViewRect)) {
                                    // Example: a 200x100 view has area 20000; a visible rect of
                                    // 200x50 gives 10000, above the 8000 threshold, so it counts,
                                    // while 200x30 gives 6000 and does not.
                                    long rectArea = visibleViewRect.height() * visibleViewRect.width();
                                    long viewArea = view.getHeight() * view.getWidth();
                                    // A view that has not been laid out has zero size and is
                                    // always counted invisible.
                                    if (viewArea > 0 && rectArea > viewArea * 0.4) {
                                        isVisible = true;
                                    }
                                }

                            }
                            if (isVisible) {
                                visibleViews.add(view);
                            } else {
                                invisibleViews.add(view);
                            }

                        }
                        if (listener != null) {
                            listener.onImpression(visibleViews, invisibleViews);
                        }
                        if (visibleViews.size() > 0) {
                            // Tracking ends on the first check that finds a visible view, and the
                            // listener is set to null, so no later check reaches it.
                            stopTracking();
                        }
                        // The lists are cleared after the callback returns, so a listener that
                        // keeps them must copy them first.
                        visibleViews.clear();
                        invisibleViews.clear();
                    } catch (Exception e) {
                    }
                }
            }, 100);
        }
        checkScheduled = true;
    }

    public void trackView(View view) {
        View rootView = null;
        if (view != null) {
            rootView = RootViewHelper.findRootView(view.getContext(), view);
            views.add(view);
        } else {
            // With a null view, the root comes from the first tracked view whose root can be
            // found.
            if (views != null && views.size() > 0) {
                for (int i = 0; i < views.size(); i++) {
                    View viewNew = views.get(i);
                    if (viewNew != null) {
                        rootView = RootViewHelper.findRootView(viewNew.getContext(), viewNew);
                        if (rootView != null) {
                            break;
                        }
                    }

                }
            }

        }
        if (rootView == null)
            return;
        ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();
        // An observer that is no longer alive is left alone, and nothing is attached.
        if (viewTreeObserver != null && !viewTreeObserver.isAlive()) {
            return;
        }
        // Only the last observer is remembered, so stopTracking detaches from that one alone. The
        // listener is first taken off the observer before, so it is never attached twice.
        if (observerRef != null && observerRef.get() != null && observerRef.get().isAlive()) {
            observerRef.get().removeOnPreDrawListener(preDrawListener);
        }
        observerRef = new WeakReference<ViewTreeObserver>(viewTreeObserver);
        // After stopTracking the pre-draw listener is null, so nothing is attached.
        if (null != preDrawListener)
            viewTreeObserver.addOnPreDrawListener(preDrawListener);
    }

    public void stopTracking() {
        try {
            checkScheduled = false;
            if (observerRef != null && observerRef.get() != null) {
                ViewTreeObserver viewTreeObserver = observerRef.get();
                if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
                    viewTreeObserver.removeOnPreDrawListener(preDrawListener);
                }
                // The reference is cleared even when the observer was dead, so a later
                // stopTracking skips this block.
                observerRef.clear();
            }
            listener = null;
            preDrawListener = null;
            if (views != null) {
                views.clear();
            }
            views = null;
        } catch (Throwable e) {
        }
    }

    public interface ImpressionListener {
        /**
         * Each tracked view, including a null entry, lands in exactly one of the two lists; the
         * call runs on the handler's thread.
         */
        void onImpression(ArrayList<View> visibleViews, ArrayList<View> invisibleViews);
    }
}
