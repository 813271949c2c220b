/*
 * Base service that watches the SMS provider for a verification code while a countdown runs.
 * onCreate registers a content observer on the SMS URI with observerHandler, then starts polling:
 * a PollStarter posted one second later schedules a PollTask every 3000 ms, and when the count
 * reaches zero StopHandler tears everything down and stops the service. A found code is stored in
 * verificationCode and passed to the subclass through onCodeReceived. The fields are
 * package-visible because these helper classes read and write them directly.
 */
package com.obnolio.xiaoxuntong.bj.service;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.provider.BaseColumns;

import com.obnolio.xiaoxuntong.bj.login.SelfChangeObserver;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 监听短信服务.
 */
public abstract class SmsCodeService extends Service {
   SelfChangeObserver smsObserver;
   private final String smsUri = "content://sms/";
   String verificationCode;
   /**
    * Ticks left before stopping. Each PollTask run removes one, at 3000 ms apart, so 20 lasts
    * about 60 s after the first run.
    */
   long remainingSeconds = 20;
   private Handler observerHandler;
   Handler callbackHandler;
   Timer pollTimer;
   TimerTask pollTask;
   
   public SmsCodeService(){
      super();
      
      // Built in the constructor, so the no-arg Handler binds to the Looper of the thread that
      // creates the service.
      observerHandler = new SmsCodeHandler(this);
   }

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils2.logWarning("dcc", "sms service start");
		Uri uri = Uri.parse(smsUri);
		smsObserver = new SelfChangeObserver(observerHandler);
		getContentResolver().registerContentObserver(uri, true,
				smsObserver);
		startPolling();
	}

	private void startPolling() {
		// Reset on every start. pollTimer and callbackHandler must exist before PollStarter runs,
		// since it schedules on the timer and PollTask sends to the handler.
		remainingSeconds = 20;
		pollTimer = new Timer();
		callbackHandler = new StopHandler(this);

		observerHandler.postDelayed(new PollStarter(this), 1000L);
	}

	protected abstract void onCodeReceived(String code, int type);

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (smsObserver != null) {
			getContentResolver().unregisterContentObserver(smsObserver);
		}
		if (pollTask != null) {
			pollTask.cancel();
		}
		if (pollTimer != null) {
			pollTimer.cancel();
		}
		// Drops a PollStarter still waiting out its one-second delay, along with any pending
		// observer messages.
		observerHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * 读取收件箱短信内容.
	 */
	public static String readSmsBody(Context context, String number) {
		// Only the first row is read: the query sorts by date descending, so that is the newest
		// inbox message from the number, and the cursor is closed before returning. No match or a
		// null cursor gives an empty string, not null.
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(Uri.parse("content://sms/inbox"),
				new String[] { BaseColumns._ID, "address", "body", "read" },
				"address=? ", new String[] { number }, "date desc");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String address = cursor.getString(cursor
						.getColumnIndex("body"));
				cursor.close();
				return address;
			}
			cursor.close();
		}
		return "";

	}

}
