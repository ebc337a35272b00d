/*
 * Schedules local notifications for a Unity game through AlarmManager and posts them when the
 * alarm fires. The static scheduling methods take the current Unity activity from
 * UnityPlayer.currentActivity and put the text, sound, vibrate and lights flags, icon names and
 * the target activity class name into Intent extras. They wrap that Intent in a broadcast
 * PendingIntent whose request code is the notification id and register it as a one-shot or
 * repeating RTC_WAKEUP alarm. When the alarm fires, the system creates this class as a receiver,
 * and onReceive reads the same extras back, builds a Notification and posts it under that id. The
 * cancel methods rebuild a PendingIntent from the id alone, because extras do not take part in
 * intent matching and only the component and request code have to agree.
 */
package com.zenrivo.notification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Calendar;

public class LocalNotificationManager extends BroadcastReceiver 
{
	private static ArrayList<NotificationInfo> m_eventList = new ArrayList<NotificationInfo>();
	/**
	 * One day in milliseconds: 24*60*60*1000 = 86,400,000.
	 */
	private static int DayTime = 24*60*60*1000;

	/**
	 * The public no-argument constructor is required because the system creates the receiver by
	 * reflection when an alarm broadcast arrives.
	 */
	public LocalNotificationManager()
	{
	}

	/**
	 * Builds a PendingIntent with the same component and request code that the scheduling methods
	 * use, then cancels it and any alarm registered under it.
	 */
	public static void CancelAlarm(int id)
	{
		Activity activity=UnityPlayer.currentActivity;
		AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		Intent localIntent = new Intent(activity, LocalNotificationManager.class);
		PendingIntent operation = PendingIntent.getBroadcast(activity, id, localIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		if(operation != null)
		{
			operation.cancel();
			alarmManager.cancel(operation);
		}
	}

	/**
	 * Performs the same steps as CancelAlarm for the given id, then removes its shown notification.
	 */
	public static void CancelNotification(int id)
	{
			Activity activity=UnityPlayer.currentActivity;
			AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
			Intent localIntent = new Intent(activity, LocalNotificationManager.class);
			PendingIntent operation = PendingIntent.getBroadcast(activity, id, localIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			if(operation != null)
			{
				operation.cancel();
				alarmManager.cancel(operation);
			}
			((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
	}
	
	/**
	 * Formats a Calendar for log output only. Calendar.MONTH is zero-based and Calendar.HOUR uses
	 * a 12-hour clock, so a time of 14:05:09 in March logs month 2 and hour 2.
	 */
	public static String GetCalendarStr(Calendar c)
	{
		// 获取年份
		int year = c.get(Calendar.YEAR);
		// 获取月份
		int month = c.get(Calendar.MONTH);
		// 获取日
		int day = c.get(Calendar.DATE);
		//h
		int h = c.get(Calendar.HOUR);
		//m
		int m = c.get(Calendar.MINUTE);
		//s
		int s = c.get(Calendar.SECOND);
		String curStr = (year+"年")+month+"月"+day+"日"+h+"时"+m+"分"+s+"秒";
        return curStr;
	}
	/**
	 * Schedules a one-shot notification addSeconds from now with fixed presentation settings.
	 * Sound, vibrate and lights are all on, and both icon names are empty, so onReceive skips both
	 * icon lookups. Passing 3600 fires the alarm one hour after the call.
	 */
	public static void SetAlarm(int id,int addSeconds,String title,String content,String ticket)
	{
    	Calendar c = Calendar.getInstance();
    	
    	String curStr = GetCalendarStr(c);
    	ShowLog("本地定时器:id="+id+",curStr="+curStr+",addSeconds="+addSeconds);
    	c.add(Calendar.SECOND, addSeconds);
    	String nextStr = GetCalendarStr(c);
    	ShowLog("本地定时器:id="+id+",nextStr:"+nextStr);
    	
    	Activity activity=UnityPlayer.currentActivity;
        Intent alarmIntent = new Intent(activity, LocalNotificationManager.class);
        alarmIntent.putExtra("id",id);
        alarmIntent.putExtra("title",title);
        alarmIntent.putExtra("content",content);
        alarmIntent.putExtra("ticker",ticket);
        alarmIntent.putExtra("color",65792);
        alarmIntent.putExtra("sound",true);
        alarmIntent.putExtra("vibrate",true);
        alarmIntent.putExtra("lights",true);
        alarmIntent.putExtra("l_icon","");
        alarmIntent.putExtra("s_icon","");
        alarmIntent.putExtra("activity", "com.zenrivo.unity.MainActivity");
        // FLAG_UPDATE_CURRENT gives an existing PendingIntent with the same id these new extras.
        PendingIntent pIntent = PendingIntent.getBroadcast(activity, id,
        		alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        AlarmManager alarmManager = (AlarmManager) activity
                .getSystemService(Context.ALARM_SERVICE);
        
        // From API 19, plain set() may deliver late, so setExact is used there to fire at the
        // requested second.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
        	alarmManager.setExact(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pIntent);
        }
        else
        {
        	alarmManager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pIntent);
        }
    }

	/**
	 * Sets a repeating alarm with the same fixed extras as SetAlarm. The first alarm fires
	 * addSeconds from now and later ones fire every interval seconds.
	 */
	public static void SetAlarmCycle(int id, int addSeconds, int interval, String title, String content, String ticket)
    {
    	Calendar c = Calendar.getInstance();
    	
    	String curStr = GetCalendarStr(c);
    	ShowLog("本地定时器:id="+id+",curStr="+curStr+",addSeconds="+addSeconds);
    	c.add(Calendar.SECOND, addSeconds);
    	String nextStr = GetCalendarStr(c);
    	ShowLog("本地定时器:id="+id+",nextStr:"+nextStr+",interval="+interval);
    	
    	Activity activity=UnityPlayer.currentActivity;
        Intent alarmIntent = new Intent(activity, LocalNotificationManager.class);
        alarmIntent.putExtra("id",id);
        alarmIntent.putExtra("title",title);
        alarmIntent.putExtra("content",content);
        alarmIntent.putExtra("ticker",ticket);
        alarmIntent.putExtra("color",65792);
        alarmIntent.putExtra("sound",true);
        alarmIntent.putExtra("vibrate",true);
        alarmIntent.putExtra("lights",true);
        alarmIntent.putExtra("l_icon","");
        alarmIntent.putExtra("s_icon","");
        alarmIntent.putExtra("activity", "com.zenrivo.unity.MainActivity");
        PendingIntent pIntent = PendingIntent.getBroadcast(activity, id,
        		alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        AlarmManager alarmManager = (AlarmManager) activity
                .getSystemService(Context.ALARM_SERVICE);
        
        // interval*1000 is computed in int, so intervals above 2,147,483 seconds wrap before being
        // widened to long. From API 19, repeating alarms may be delivered inexactly.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), interval*1000, pIntent);
    }
	
	/**
	 * Unlike SetAlarm, the caller supplies every setting. delay is in milliseconds from now, and
	 * each is* flag becomes true only when it is exactly 1, so 2 counts as off. unityClass must be
	 * a fully qualified activity class name for onReceive to resolve.
	 */
	public static void SetNotification(int id,String unityClass,long delay,String title,String content,String ticket ,int isSound,int isVibrate,int isLights,String large_iconname,String small_iconname,int color)
	{
		Activity activity=UnityPlayer.currentActivity;
		AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		Intent localIntent = new Intent(activity, LocalNotificationManager.class);
		localIntent.putExtra("ticker",ticket);
		localIntent.putExtra("title",title);
		localIntent.putExtra("content",content);
		localIntent.putExtra("id",id);
		localIntent.putExtra("color",color);
		localIntent.putExtra("sound",isSound == 1);
		localIntent.putExtra("vibrate",isVibrate == 1);
		localIntent.putExtra("lights",isLights == 1);
		localIntent.putExtra("l_icon", large_iconname);
		localIntent.putExtra("s_icon", small_iconname);
		localIntent.putExtra("activity", unityClass);
		PendingIntent pend = PendingIntent.getBroadcast(activity, id, localIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, pend);
		} else {
			alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, pend);
		}
	}

	/**
	 * Works the same way as SetNotification, but timeSpan is passed to setRepeating as the repeat
	 * interval in milliseconds.
	 */
	public static void SetRepeatingNotification(int id,String unityClass,long delay,String title,String content,String ticket ,long timeSpan,int isSound,int isVibrate,int isLights,String large_iconname,String small_iconname,int color)
	{
		Activity activity=UnityPlayer.currentActivity;
		AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		Intent localIntent = new Intent(activity, LocalNotificationManager.class);
		localIntent.putExtra("ticker",ticket);
		localIntent.putExtra("title",title);
		localIntent.putExtra("content",content);
		localIntent.putExtra("id",id);
		localIntent.putExtra("color",color);
		localIntent.putExtra("sound",isSound == 1);
		localIntent.putExtra("vibrate",isVibrate == 1);
		localIntent.putExtra("lights",isLights == 1);
		localIntent.putExtra("l_icon", large_iconname);
		localIntent.putExtra("s_icon", small_iconname);
		localIntent.putExtra("activity", unityClass);
		PendingIntent pend = PendingIntent.getBroadcast(activity, id, localIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, timeSpan, pend);
	}
	
	/**
	 * Writes to logcat at info level under the tag "Unity".
	 */
	private static void ShowLog(String logstr)
    {
    	Log.i("Unity", logstr);
    }
	
	@Override
	public void onReceive(Context context, Intent intent)
    {
		String ticker = intent.getStringExtra("ticker");
		String s_icon = intent.getStringExtra("s_icon");
		String l_icon = intent.getStringExtra("l_icon");
		int color = intent.getIntExtra("color",0);
		Boolean isSound = intent.getBooleanExtra("sound", false);
		Boolean isVibrate = intent.getBooleanExtra("vibrate", false);
		Boolean isLights = intent.getBooleanExtra("lights", false);
		
		String unityActivity = intent.getStringExtra("activity");
		String title =  intent.getStringExtra("title");
		String content =  intent.getStringExtra("content");
		int id = intent.getIntExtra("id", 0);

    	
    	Resources r = context.getResources();

		/* Create the PendingIntent */
		if(unityActivity != null && unityActivity.length() > 0 && id !=0)
		{
			Class unityClass = null;
			try
			{
				// If the class cannot be found, the exception is printed and nothing is posted.
				unityClass = Class.forName(unityActivity);
			}
			catch(ClassNotFoundException e)
			{
				e.printStackTrace();
				return;
			}
			NotificationManager mNM = null;
			Notification notice = null;
			mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Every notification's tap intent uses request code 0, so all of them share a single
			// PendingIntent that opens the named activity in a new task.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
					new Intent(context, unityClass).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0);
			
			// From API 26, a notification must belong to a channel. Sound, vibration and lights
			// then follow the channel's settings, so the isSound, isVibrate and isLights extras
			// only take effect in the older branch below.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				
				String CHANNEL_ID = "default";
				String CHANNEL_NAME = "Default Channel";
				int importance = NotificationManager.IMPORTANCE_DEFAULT;
				NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
				// Creating a channel with an existing id does not replace it, so this call can
				// safely repeat on every alarm.
				mNM.createNotificationChannel(channel);
				
				Notification.Builder ncom = new Notification.Builder(context, CHANNEL_ID);
				
				ncom.setContentTitle(title);
				ncom.setContentText(content);
				ncom.setNumber(1);
				ncom.setAutoCancel(true);
				ncom.setWhen(System.currentTimeMillis());
				ncom.setContentIntent(contentIntent);
				// The app's icon, unless s_icon names another: a notification needs a small icon.
				ncom.setSmallIcon(context.getApplicationInfo().icon);
				
				if(ticker != null && ticker.length() >0)
				{
					ncom.setTicker(ticker);
				}
				if(s_icon != null && s_icon.length() >0)
				{
					// getIdentifier returns 0 when no drawable has this name.
					int iconId = r.getIdentifier(s_icon, "drawable", context.getPackageName());
					ncom.setSmallIcon(iconId);
				}
				if(l_icon != null && l_icon.length() >0)
				{
					int largeiconId = r.getIdentifier(l_icon, "drawable", context.getPackageName());
					Bitmap bitmap = BitmapFactory.decodeResource(r, largeiconId);
					ncom.setLargeIcon(bitmap);
				}
				
				notice = ncom.build();
			} else {
				
				NotificationCompat.Builder ncom = new NotificationCompat.Builder(context);
				
				ncom.setContentTitle(title);
				ncom.setContentText(content);
				ncom.setNumber(1);
				ncom.setAutoCancel(true);
				// The setSound, setVibrate and setLights calls below are made after this line, so
				// they run after these defaults are applied.
				ncom.setDefaults(Notification.DEFAULT_ALL);
				ncom.setWhen(System.currentTimeMillis());
				ncom.setContentIntent(contentIntent);
				ncom.setSmallIcon(context.getApplicationInfo().icon);
				
				if(ticker != null && ticker.length() >0)
				{
					ncom.setTicker(ticker);
				}
				if(s_icon != null && s_icon.length() >0)
				{
					int iconId = r.getIdentifier(s_icon, "drawable", context.getPackageName());
					ncom.setSmallIcon(iconId);
				}
				if(l_icon != null && l_icon.length() >0)
				{
					int largeiconId = r.getIdentifier(l_icon, "drawable", context.getPackageName());
					Bitmap bitmap = BitmapFactory.decodeResource(r, largeiconId);
					ncom.setLargeIcon(bitmap);
				}
				
				if(isSound){
					ncom.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
				}
				if(isVibrate == true){
					// The first value is the delay before vibrating and the second is the
					// vibration length, both 1000 ms.
					long[] pattern = {1000, 1000};
					ncom.setVibrate(pattern);
				}
				if(isLights == true){
					// The light blinks green, 3000 ms on and 3000 ms off.
					ncom.setLights(Color.GREEN, 3000, 3000);
				}
				notice = ncom.build();
			}
			try
			{
				// Posting with an id that is already showing replaces that notification. A failure
				// while posting is printed instead of ending the receiver with an exception.
				mNM.notify(id, notice);
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		else
		{
			ShowLog("unityClass = null or id = 0");
		}
    }
}
