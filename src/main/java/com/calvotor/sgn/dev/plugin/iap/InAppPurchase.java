/*
 * Wraps an IabHelper billing session behind one shared instance. The constructor or IabSetup
 * starts the helper when a public key is configured, and getItemDetails queries the inventory. The
 * inventory listener then records owned purchases and sends product details to the callback as
 * URL-encoded JSON. StartPurchase launches a purchase whose result the host passes back through
 * handleActivityResult. Purchases are kept in mPurchase, keyed by payload; the getters read this
 * map and the consume methods empty it through their listener.
 */
package com.calvotor.sgn.dev.plugin.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calvotor.sgn.dev.plugin.debug.DebugLog;
import com.calvotor.sgn.dev.plugin.iap.billing.util.Base64;
import com.calvotor.sgn.dev.plugin.iap.billing.util.IabHelper;
import com.calvotor.sgn.dev.plugin.iap.billing.util.IabResult;
import com.calvotor.sgn.dev.plugin.iap.billing.util.Inventory;
import com.calvotor.sgn.dev.plugin.iap.billing.util.Purchase;
import com.calvotor.sgn.dev.plugin.iap.billing.util.SkuDetails;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class InAppPurchase
{
	// デバッグ用タグ
	private static String TAG = "IAPPlugin";
	private static InAppPurchase m_instance = null;

	private void IabHelperSetup(String Publickey) {
		// Each call replaces the helper and also starts a new, empty purchase map, which drops any
		// recorded purchases.
		mHelper = new IabHelper(mContext, Publickey);

		// enable debug logging (for a production application, you should set this to false).
		mHelper.enableDebugLogging(true);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			// A failed setup is only logged as a warning: the callback is not told and canPayment
			// is left as it was.
			public void onIabSetupFinished(IabResult result)
			{
				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					complain("Problem setting up in-app billing: " + result);
				}
			}
		});

		// 購入履歴リストの作成
		mPurchase = new LinkedHashMap<String, Purchase>();
	}

    private void dispose() {
        DebugLog.d(TAG, "Destroying helper.");
        if (mHelper != null) {
            mHelper.dispose();
        }
        mHelper = null;
    }

    public IAPCallbackInterface getCallback() {return mCallback;};

    public String getObserver() {return mObserver;}

    /**
     * Returns false when the helper throws, including when no helper exists because no key was
     * configured.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        boolean ret = false;
        try {
        	ret = mHelper.handleActivityResult(requestCode, resultCode, data);
        } catch (Exception e) { };
        return ret;
    }

	/**
	 * The request code passed to launchPurchaseFlow in StartPurchase.
	 */
	static final int RC_REQUEST = 10001;
	private String mObserver;
	private String mPayloadContents;
	private String mSku;
	
	private boolean canPayment;

	/**
	 * Insertion-ordered, so getPurchaseID indexes stay stable while no entries are added or
	 * removed.
	 */
	private Map<String, Purchase> mPurchase;
	
	private IabHelper mHelper;
	private List<String> mPid_list = new ArrayList<String>();
	
	// ここはproductIdsのListで狙いのアイテムがあるかを確認します
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener =
		new IabHelper.QueryInventoryFinishedListener() {
		// Owned purchases are keyed by developer payload, so of two purchases with the same
		// payload only the later one is kept.
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			DebugLog.d(TAG,"Query inventory finished.");
			if (result.isFailure()) {
				complain("Failed to query inventory: " + result);
				return;
			} else {
				DebugLog.d(TAG,"Query inventory was successful.");
				List<Purchase> purchase_list = inventory.getAllPurchases();
				if (purchase_list != null) {
					for (Purchase p : purchase_list) {
						DebugLog.d(TAG,p.getSku() + " owned. tid:" +  p.getDeveloperPayload());
						mPurchase.put(p.getDeveloperPayload(), p);
					}
				}

				// Builds {"detail":[{"product_id","name","price"},...]} in mPid_list order and
				// skips SKUs that have no details. For ids "a,b" where only a has details, the
				// array has one entry.
				JSONObject json_root = new JSONObject();
				JSONArray jarray = new JSONArray();
				try {
					json_root.put("detail", jarray);

					for (String sku : mPid_list) {
						SkuDetails detail = inventory.getSkuDetails(sku);
						if (detail != null) {
							DebugLog.d(TAG,detail.getSku() + ":" + detail.getTitle() + ":" + detail.getPrice());
						   	JSONObject jo = new JSONObject();
						   	jo.put("product_id", detail.getSku());
						   	jo.put("name", detail.getTitle());
						   	jo.put("price", detail.getPrice());
						   	jarray.put(jo);
						}
						else {
							DebugLog.d(TAG,sku + " not found.");
						}
					}

					String json_enc_str = null;

					json_enc_str = URLEncoder.encode(json_root.toString(), "UTF-8");
					DebugLog.d(TAG, "itemlist: " + json_enc_str);
					mCallback.onUpdatedProductList(json_enc_str);
					// canPayment turns true only after the product list reaches the callback; any
					// exception above is swallowed and leaves it unchanged.
					canPayment = true;

				} catch (Exception e) {
				}
			}
		}
	};

	/**
	 * Stays false until an inventory query has delivered its product list; no code here sets it
	 * back to false.
	 */
	public boolean canMakePayments() {
		return canPayment;
	}

	// This is the callback we use on the helper to be notified of
	// the end of purchase(s) flow
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
			= new IabHelper.OnIabPurchaseFinishedListener() {
		// Both outcomes report mPayloadContents, the payload from the most recent StartPurchase,
		// not a value taken from the result.
		public void onIabPurchaseFinished(IabResult result,
										  Purchase purchase) {
			DebugLog.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
			if (result.isFailure()) {
				mCallback.onPurchaseFailure(mPayloadContents);
				return;
			} else {
				DebugLog.d(TAG, "Purchase successful.");
				DebugLog.d(TAG, "Json: " + purchase.getOriginalJson());

				// Unity側に制御を戻します
				try {
					mCallback.onPurchaseSuccess(mPayloadContents);
					// The purchase is recorded only after the callback returns; if the callback
					// throws, it is not stored.
					mPurchase.put(mPayloadContents, purchase);
				} catch (Exception e) {
				}
			}
		}
	};

	public void setRecieverClass(String observer_class) {
		// Consume用のコミュニケーション Activity設定
		mObserver = observer_class;
		DebugLog.d(TAG, "Observer name = " + mObserver);
	}
	
	// productIdsのListで登録したアイテムの情報を取り出します。
	public void getItemDetails(String pid_lists) {
		DebugLog.d(TAG, "pid_lists: " + pid_lists);
		// The previous id list is discarded, so the reported product list covers only these ids.
		mPid_list.clear();
		// Ids are split on commas without trimming. split drops trailing empty ids, but "a,,b"
		// yields an empty id in the middle.
		String [] pid_array =  pid_lists.split(",");
		for(String pid:pid_array){
			mPid_list.add(pid);
		}
		try {
			mHelper.queryInventoryAsync(true, mPid_list, mGotInventoryListener);
		} catch (Exception e) { }

	}
	
	// アイテムの購入
	public boolean StartPurchase(String sku, String payloadContents) {
		mSku = sku;
		mPayloadContents = payloadContents;
		DebugLog.d(TAG, "StartPurchase: " + sku + " " + payloadContents);
		try {
			mHelper.launchPurchaseFlow(mActivity, sku, RC_REQUEST, mPurchaseFinishedListener, payloadContents);
			// True means only that the launch call did not throw; the outcome is delivered to
			// mPurchaseFinishedListener.
			return true;
		}
		catch (Exception e) {
		}
		return false;
	}
	
	// 購入済みアイテムの個数を取得
	public int getPurchaseNum() {
		return mPurchase.size();
	}

	// 購入済みアイテムのtransaction idを取得
	public String getPurchaseID(int index) {	
		// Keys are copied in insertion order on each call. An index outside 0 to
		// getPurchaseNum()-1 returns an empty string.
		List<String> purchaseKeys = new ArrayList<String>(mPurchase.keySet());
		if (index >= 0 && index < purchaseKeys.size()) {
			return purchaseKeys.get(index);
		}
		return "";
	}

	// アイテムの確認用 transaction idからJsonデータを取得
	public String getTransactionString(String tid) {
		Purchase purchase = mPurchase.get(tid);
		if (purchase != null) {
			String res_str = null;
			JSONObject json_root = new JSONObject();
			try {
				// getBytes uses the platform default charset before Base64. The resulting JSON
				// {"data","signature","product_id"} is URL-encoded as UTF-8, and any exception
				// returns null.
				String enc_data = Base64.encode(purchase.getOriginalJson().getBytes());
				String enc_sign = Base64.encode(purchase.getSignature().getBytes());

				json_root.put("data", enc_data);
				json_root.put("signature", enc_sign);
				json_root.put("product_id", purchase.getSku());
				res_str = URLEncoder.encode(json_root.toString(), "UTF-8");
			} catch (Exception e) {
				return null;
			}
			return res_str;
		}

		return null;
	}

	// 消費を行う
	public boolean consumePurchase(String tid) {
		Purchase purchase = mPurchase.get(tid);
		if (purchase != null) {

			// 消費は必ずMainスレッドで行わないとだめなので振り替えます。
			final Purchase purchaseCopy = purchase;
			mActivity.runOnUiThread(new Runnable() {
				// 非同期処理
				public void run() {
					boolean asyncRegistered = false;
					// Retries once per second, sleeping on the UI thread, until consumeAsync stops
					// throwing IllegalStateException.
					do {
						try {
							mHelper.consumeAsync(purchaseCopy, mOnConsumeFinishedListener);
							asyncRegistered = true;
						} catch (IllegalStateException e) {
							DebugLog.d(TAG,e.getMessage());
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e1) {
							}
						}
					} while (!asyncRegistered);
				}
			});
			// True means a consume was posted for a recorded purchase; the entry is removed only
			// when mOnConsumeFinishedListener runs.
			return true;
		}
		return false;
	}
	
	// 消費を行う(全て)
	public void consumePurchaseAll() {
		// Posts one consume task per recorded purchase, each retrying as in consumePurchase;
		// entries leave the map only later, in the finish listener.
		for (Map.Entry<String, Purchase> entry : mPurchase.entrySet()) {
			Purchase purchase = entry.getValue();

			// 消費は必ずMainスレッドで行わないとだめなので振り替えます。
			final Purchase purchaseCopy = purchase;
			mActivity.runOnUiThread(new Runnable() {
				// 非同期処理
				public void run() {
					boolean asyncRegistered = false;
					do {
						try {
							mHelper.consumeAsync(purchaseCopy, mOnConsumeFinishedListener);
							asyncRegistered = true;
						} catch (IllegalStateException e) {
							DebugLog.d(TAG,e.getMessage());
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e1) {
							}
						}
					} while (!asyncRegistered);
				}
			});
		}
	}

	IabHelper.OnConsumeFinishedListener mOnConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			String payload = purchase.getDeveloperPayload();
			// Removes the entry by developer payload whatever the result, using the same key the
			// inventory listener stored it under.
			mPurchase.remove(payload);
		}
	};

 	public static void getUserData() {
	}
	
	public static com.calvotor.sgn.dev.plugin.iap.InAppPurchase
			Create(Activity act,
				   IAPDefinitionInterface definition, IAPCallbackInterface callback) {
		// Later calls return the existing instance and ignore their arguments.
		if (m_instance == null) {
			m_instance = new com.calvotor.sgn.dev.plugin.iap.InAppPurchase(act,
					definition, callback);
		}
		return m_instance;
	}
	
	private Activity mActivity;
	private Context mContext;
	
	private com.calvotor.sgn.dev.plugin.iap.IAPDefinitionInterface mDefinition;
	private com.calvotor.sgn.dev.plugin.iap.IAPCallbackInterface mCallback;

	/**
	 * Disposes the helper before dropping the instance, so the next Create starts a new session.
	 */
	public static void Destroy() {
		if (m_instance != null) {
			m_instance.dispose();
		}
		m_instance = null;
	}

	public static com.calvotor.sgn.dev.plugin.iap.InAppPurchase Instance() {
		return m_instance;
	}


	private InAppPurchase(Activity act,
						  IAPDefinitionInterface definition,
						  IAPCallbackInterface callback) {
		mActivity = act;
		mContext = mActivity.getApplicationContext();
		mDefinition = definition;
		mCallback = callback;

		canPayment = false;

		// BASE 64 Encode
		String publicKey = mDefinition.getBase64EncodedPublicKey();

		// With an empty key, neither a helper nor a purchase map is created; IabSetup can build
		// them later.
		if (publicKey.length() > 0) {
			//  BASE 64 Encodeがあったらセットアップ
			IabHelperSetup(publicKey);

			DebugLog.d(TAG, "key:" + publicKey);
		}
	}

	public void IabSetup() {
		// Does nothing when a helper already exists or the key is still empty.
		if(mHelper == null)
		{
			String pubkey = mDefinition.getBase64EncodedPublicKey();
			if (pubkey.length() > 0) {
				//  BASE 64 Encodeがあったらセットアップ
				IabHelperSetup(pubkey);
			}
		}
	}

	private void alert(String message) {
		DebugLog.w(TAG, message);
	}

	// エラーが発生したときによびだされるメソッドです。
	private void complain(String message) {
		// Errors reach only the warning log, which DebugLog prints only while debug display is on.
		alert("Error: " + message);
	}
}
