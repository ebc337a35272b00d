/*
 * Static helpers that Unity calls for device details, reflection listings, media scans, an app
 * restart and vibration. Most use a passed Context to reach system services. Shake uses
 * UnityPlayer's current activity and keeps the Vibrator in a static field.
 */
package com.zenrivo.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class Util {
    public static	Vibrator _vibrator;
    /**
     * Maps each declared method whose modifier string is exactly "public" to "1" for a return
     * value or "0" for void. "public static" or "public final" methods are left out. Overloads
     * share one key, and the last one seen wins.
     */
    public static HashMap<String, String> GetClassMethodInfos(Class clazz) {
        HashMap<String, String> retMap = new HashMap<String, String>();
        try {
            Method[] methods = clazz.getDeclaredMethods();
            for(Method md:methods) {
                String methodName = md.getName();
                if(Modifier.toString(md.getModifiers()).equals("public")) {
                    if(md.getGenericReturnType().toString().equals("void")){
                        retMap.put(methodName, "0");
                    } else {
                        retMap.put(methodName, "1");
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return retMap;
    }

    /**
     * Uses the same exact-"public" filter, but a list keeps overloaded names once per overload.
     */
    public static List<String> GetClassMethodNames(Class clazz) {
        List<String> retList = new ArrayList<String>();
        try {
            Method[] methods = clazz.getDeclaredMethods();
            for(Method md:methods) {
                String methodName = md.getName();
                if(Modifier.toString(md.getModifiers()).equals("public")) {
                    retList.add(methodName);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return retList;
    }


	public static String	GetDeviceId(Context context) {
        return "another method";
	}
	
	public static String GetMacAddress(Context context){
		 WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);  
		 WifiInfo info = wifi.getConnectionInfo();  
		 return info.getMacAddress();  
	}
	
	/**
	 * Reads the first line of /proc/meminfo, e.g. "MemTotal: 2048000 kB" splits into ["MemTotal:",
	 * "2048000", "kB"]. The 2048000 is multiplied by 1024 to give bytes, then formatted. An
	 * IOException leaves 0, which is formatted instead.
	 */
	public static String GetMemory(Context context){
        long initial_memory = 0L;
        try{
          FileReader fileReader = new FileReader("/proc/meminfo");
          BufferedReader reader = new BufferedReader (fileReader, 8192);
          String firstLine = reader.readLine();

          String[] fields = firstLine.split("\\s+");
          initial_memory = Integer.valueOf(fields[1]).intValue() * 1024L;
          reader.close();
        }
        catch (IOException e){}
        return Formatter.formatFileSize(context, initial_memory);
	}
	
	/**
	 * Returns the active network's type name, or "" when there is no active network.
	 */
	public static String GetNetWorkType(Context context){
        NetworkInfo networkInfo = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (networkInfo != null) {
          return networkInfo.getTypeName();
        }
        return "";
      }

      public static String GetOSVersion(){
         if (Build.VERSION.RELEASE == null){
              return "";
         }
        return Build.VERSION.RELEASE;
      }

      /**
       * Uses the SIM operator name first. Only when that is null or empty does it match fixed
       * prefixes of the subscriber ID to fixed names. Any exception, such as a denied permission,
       * is printed, and the value found so far is returned.
       */
      public static String GetOperator(Context context){
        String str = "";
        try{
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        str = telephonyManager.getSimOperatorName();
        if ((str == null) || ("".equals(str)))
        {
            String subscriberId = telephonyManager.getSubscriberId();
            if (subscriberId == null){
              str = "";
            }else if (subscriberId.startsWith("46000")) {
              str = "中国移动";
            } else if (subscriberId.startsWith("46002")) {
              str = "中国移动";
            } else if (subscriberId.startsWith("46001")) {
              str = "中国联通";
            } else if (subscriberId.startsWith("46003")) {
              str = "中国电信";
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        return str;
      }

      public static String GetPhoneBrand(){
         if (Build.BRAND == null){
          return "";
         }
        return Build.BRAND;
      }

      public static String GetPhoneType(){
         if (Build.MODEL == null){
          return "";
         }
        return Build.MODEL;
      }

      /**
       * Gives the default display as "width*height", e.g. "1080*1920".
       */
      public static String GetResolution(Context context){
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        int width = windowManager.getDefaultDisplay().getWidth();
        int height = windowManager.getDefaultDisplay().getHeight();
        return width + "*" + height;
      }
    /**
     * Asks the media scanner to index one file path.
     */
    public static void RefreshMediaDir(Context context, String path)
    {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(intent);
    }

	/**
	 * Schedules a one-shot PendingIntent for the app's launch activity on an RTC alarm, then ends
	 * the process with System.exit so the alarm starts the app again. If scheduling throws, the
	 * exception is printed and the process keeps running.
	 */
	public static void	Reboot(Context context, int delayMs){
		try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            PendingIntent restartIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
            AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + delayMs, restartIntent);
            System.exit(0);
		}catch(Exception e){
			e.printStackTrace();
		}
		  
	}
    //手机震动（秒）
	public static void	Shake(int sec){
        // The Vibrator is fetched once and reused. For example, sec = 2 vibrates for 2000 ms.
        if(_vibrator==null){
            _vibrator =(Vibrator)UnityPlayer.currentActivity.getSystemService(Context.VIBRATOR_SERVICE);
        }
        _vibrator.vibrate(sec * 1000);
    }
}
