package com.norrovex.adbase.strategy;

import android.os.Handler;

import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.model.ADStratifiedEntry;
import com.norrovex.adbase.model.ADVendorEntry;
import com.norrovex.adbase.util.ADLog;
import com.norrovex.adbase.util.PosIdUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;

/**
 * 基础策略
 */
public class BaseStrategy implements IADStrategy {
    /**
     * originIds and originJumps are parallel lists, and index i of each describes the same id.
     * currentIndex walks them in a cycle.
     */
    private List<String> originIds;
    private List<Number> originJumps;
    private int currentIndex = 0;
    private int totalErrorCount = 0;
    private boolean isInitial;
    protected Random mRandom;
    private final ExecutorService mExecutorPool;
    private final Handler mHandler;

    /**
     * A null entry leaves both lists null. Every switch then yields null and idsSize returns 0.
     */
    public BaseStrategy(ADStratifiedEntry adIdsEntry) {
        initIds(adIdsEntry); // 初始化
        mRandom = new Random();
        mExecutorPool = InitializeManager.getInstance().getExecutor();
        mHandler = InitializeManager.getInstance().getHandler();
    }

    @Override
    public ADVendorEntry switchNext(boolean isTry) {
        return switchIds(false, isTry, null);
    }

    @Override
    public void switchNextAsync(boolean isTry, ISwitchListener listener) {
        mExecutorPool.execute(() -> switchIds(true, isTry, listener));
    }

    private ADVendorEntry switchIds(boolean isAsync, boolean isTry, ISwitchListener listener) {
        if (!isADIdsAvailable()) {
            if (isAsync) {
                // In async mode the listener must be non-null. With no ids it still gets
                // onSwitched(null) on the handler.
                mHandler.post(() -> listener.onSwitched(null));
            }
            return null;
        }
        // Wraps back to the first id once every id has been offered.
        if (currentIndex >= originIds.size()) {
            currentIndex = 0;
        }
        String currentId = originIds.get(currentIndex);
        int currentJump = originJumps.get(currentIndex).intValue();
        // The roll is between 1 and 100, and an id is skipped when its jump is above 0 and below
        // the roll. A jump of 30 is kept about 30% of the time. A jump of 0, or of 100 or more, is
        // never skipped.
        int randomNumber = getRandomJump();
        boolean isNeedJump = currentJump > 0 && currentJump < randomNumber;
        ADLog.v("switch id = " + currentId + ", random = " + randomNumber + ", jump = " + currentJump +
                ", need jump : " + isNeedJump + ", originIds: " + originIds.size());
        // With a single id nothing is skipped. Each skip adds one more nested call, and it ends
        // only when a roll keeps an id.
        if (originIds.size() > 1 && isNeedJump) { // 进行跳量跳过
            currentIndex++;
            // process next id request switch
            if (isAsync){
                switchNextAsync(isTry, listener);
                return null;
            }
            return switchNext(isTry);// 多次调用注意上限
        } else {// 不进行跳量操作 返回当前id
            // In async mode, advancing the index and delivering the result happen together on the
            // handler thread.
            if (isAsync){
                mHandler.post(()->{
                    currentIndex++;
                    listener.onSwitched(PosIdUtils.fetchEntry(currentId));
                });
                return null;
            }
            currentIndex++;
            return PosIdUtils.fetchEntry(currentId);
        }

    }

    /**
     * adIds is available or not
     */
    @Override
    public boolean isADIdsAvailable() {
        return originIds != null && !originIds.isEmpty();
    }

    @Override
    public void initIds(ADStratifiedEntry adIdsEntry) {
        if (adIdsEntry == null) {
            return;
        }
        originIds = new LinkedList<>();
        originJumps = new LinkedList<>();
        // The ids and jumps are copied, so later changes to the entry's lists do not reach this
        // strategy.
        originIds.addAll(0, adIdsEntry.getIds());
        originJumps.addAll(0, adIdsEntry.getJumps());
        isInitial = true;
    }

    @Override
    public int idsSize() {
        return originIds == null ? 0 : originIds.size();
    }

    @Override
    public void resetIndex() {
        // Has no effect until initIds has received a non-null entry.
        if (!isInitial) {
            return;
        }
        currentIndex = 0;
        totalErrorCount = 0;
    }

    @Override
    public boolean isTryIdsAvailable() {
        // Each call records one failure. With 3 ids it returns true for the first two calls and
        // false from the third.
        totalErrorCount += 1;
        ADLog.w("switch id error count = " + totalErrorCount + ", total ids count = " + idsSize());
        return totalErrorCount < originIds.size();
    }

    /**
     * get a random jump
     */
    protected int getRandomJump() {
        return mRandom.nextInt(100) + 1;
    }
}
