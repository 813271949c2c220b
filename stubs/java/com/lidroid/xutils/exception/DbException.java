// Stand-in for xUtils 2 (not served by Maven Central): a failed database operation of DbUtils.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
