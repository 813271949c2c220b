/*
 * Single shared instance, made on the first getInstance call, that keeps one token string; the
 * token is null until setToken runs.
 */
package com.obnolio.xiaoxuntong.bj.forum;

public class ForumSession {
    private String token;
    private static ForumSession instance;

    private ForumSession() {
    }

    public static ForumSession getInstance() {
        if (instance == null) {
            instance = new ForumSession();
        }
        return instance;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
