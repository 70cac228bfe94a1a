/*
 * Forwards Android location fixes to a Unity game object as "latitude,longitude" text through
 * UnitySendMessage. Start stores the target object and method name, then posts work to the UI
 * thread that registers this listener with each provider enabled at that moment and replays each
 * provider's last known fix. Stop posts removal of this listener from the LocationManager, also on
 * the UI thread. The started_ flag makes a repeated Start or Stop do nothing until the opposite
 * call has run, and the status and provider callbacks only log.
 */
package jp.co.calvotor.sgn.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.List;

/**
 * GPS測位サポートクラス
 */
public class LocationCheck implements LocationListener {

  /************************************************************************/
  /*  定数                                                                 */
  /************************************************************************/

  
  /** ログタグ */
  final static private String TAG = "LocationCheck";

  
  /************************************************************************/
  /*  メンバ変数                                                                 */
  /************************************************************************/
  
 
  /** 起動中か否か */
  private boolean started_ = false;
  
  /** callbackを送るGameObject */
  private String gameObjectName_;
  
  /** callbackメソッド名 */
  private String cbFuncName_;
  
  
  /************************************************************************/
  /*  publicメソッド                                                        */
  /************************************************************************/
  
  /**
   * 測位開始
   * @param gameObjectName callbackを受け取るgameObject名 
   * @param cbFuncName callbackメソッド名
   */
  public boolean Start(String gameObjectName, String cbFuncName) {    
    
    // A second Start while running returns false and keeps the earlier callback target, so no
    // duplicate registration happens.
    if (started_) {
      return false;
    }
    // The flag is set before the registration is posted, so Start returns true before any listener
    // is actually registered.
    started_ = true;
    
    gameObjectName_ = gameObjectName;
    cbFuncName_ = cbFuncName;
    
    // Registration runs on the UI thread, and requestLocationUpdates without a Looper argument
    // delivers callbacks on the calling thread's Looper, so updates arrive on the main thread.
    class SubThread implements Runnable {

      LocationListener listener_;

      public SubThread(LocationListener listener) {
        listener_ = listener;
      }

      @Override
      public void run() {
        // 位置情報サービスを取得.
        final LocationManager lm = (LocationManager) UnityPlayer.currentActivity
            .getSystemService(Context.LOCATION_SERVICE);
        // 位置情報サービス一覧 get providers.
        final List<String> list = lm.getProviders(true);
        // Providers that are disabled now are skipped and are never picked up later, and an empty
        // list means Unity receives nothing.
        for (final String s : list) {
          Log.d(TAG, "Add provider: " + s);
          // Minimum interval 1000 ms and minimum distance 0 m, so every fix a provider reports at
          // that rate is forwarded.
          lm.requestLocationUpdates(s, 1000, 0, listener_);

          // 最後に取得した位置情報(取得出来る場合)
          final Location last = lm.getLastKnownLocation(s);
          if (last != null) {
            // Gives Unity a position at once, possibly an old one, with one message for each
            // provider that has a cached fix.
            listener_.onLocationChanged(last);
          }
        }
      }
    }

    UnityPlayer.currentActivity.runOnUiThread(new SubThread(this));

  
    return true;
  }
  
  /**
   * 測位停止
   */
  public void Stop() {
    
    if (!started_) {
      return;
    }
    // Clearing the flag here lets a new Start run even before the posted removal has executed.
    started_ = false;
    
    class SubThread implements Runnable {

      LocationListener listener_;

      public SubThread(LocationListener listener) {
        listener_ = listener;
      }

      @Override
      public void run() {
        final LocationManager lm = (LocationManager) UnityPlayer.currentActivity
            .getSystemService(Context.LOCATION_SERVICE);
        // A single removeUpdates call detaches this listener from all providers it was registered
        // with.
        lm.removeUpdates(listener_);
        Log.d(TAG, "Remove providers");
      }
    }

    UnityPlayer.currentActivity.runOnUiThread(new SubThread(this));
  }

  /**
   * 緯度・経度が変化した場合
   * @param location
   */
  @Override
  public void onLocationChanged(Location location) {
    Log.d(TAG, "Location Changed");

    // 緯度,経度 を送信.
    StringBuilder sb = new StringBuilder();
    sb.append(location.getLatitude());
    sb.append(",");
    sb.append(location.getLongitude());
    // For latitude 35.5 and longitude 139.25 the message is "35.5,139.25", sent to the names
    // stored by the latest Start.
    UnityPlayer.UnitySendMessage(gameObjectName_, cbFuncName_, sb.toString());
    
  }

  /**
   * プロバイダーのステータス変化した場合
   * @param provider プロバイダーID
   * @param status ステータス
   * @param extras その他情報(未使用ですが)
   */
  @Override
  public void onStatusChanged(String provider, int status, Bundle extras) {
    // Status changes only produce log output and never reach Unity.
    switch (status) {
    case LocationProvider.AVAILABLE:
      Log.d(TAG, "Provider Status [AVAILABLE]: " + provider);
      break;
    case LocationProvider.OUT_OF_SERVICE:
      Log.d(TAG, "Provider Status [OUT_OF_SERVICE]: " + provider);
      break;
    case LocationProvider.TEMPORARILY_UNAVAILABLE:
      Log.d(TAG, "Provider Status [TEMPORARILY_UNAVAILABLE]: " + provider);
      break;
    default:
      break;
    }
  }

  /**
   * プロバイダーが利用可能になった場合
   * 
   * @param provider プロバイダーID
   */
  @Override
  public void onProviderEnabled(String provider) {
    Log.d(TAG, "Provider Enabled: " + provider);
  }

  /**
   * プロバイダーが利用不可能になった場合
   * 
   * @param provider プロバイダーID
   */
  @Override
  public void onProviderDisabled(String provider) {
    Log.d(TAG, "Provider Disabled: " + provider);
  }

}
