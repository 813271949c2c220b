/*
 * Process-wide holder for a start and end ID pair, created by the first getInstance call and
 * reused after that. Both IDs begin at 0 and change only through their setters.
 */
package com.obnolio.xiaoxuntong.bj.forum;

public class ForumPageState {
    private long startId;
    private long endId;
    private static ForumPageState instance;

    private ForumPageState() {
        startId = 0;
        endId = 0;
    }

    public long getEndId() {
        return endId;
    }

    public void setEndId(long endId) {
        this.endId = endId;
    }

    public static ForumPageState getInstance() {
        if (instance == null) {
            instance = new ForumPageState();
        }
        return instance;
    }

    public void setStartId(long startId) {
        this.startId = startId;
    }

    public long getStartId() {
        return startId;
    }
}
