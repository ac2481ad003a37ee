/*
 * Fetches a JSON array from the configured server path, copies fields of its first object into
 * static fields, passes the advertised version to Config.checkUpdate, and returns ten values in
 * fixed slots. getSwitch stores the server, file name and package name in static fields before
 * calling getServer, so each call overwrites the previous call's settings.
 */
package bradatix.updateapksamples;

import android.app.Activity;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

public class GagaConfig {
	private static String UPDATE_SERVER = "http://10.20.147.117/bradatix12/";
	private static String SWITCH_JSON = "ver.json";
	private static String packageName = "";//应用包名

	private static WeakReference<Activity> mActivity; // 弱引用，不让已结束的Activity滞留

	/**
	 * Each call replaces the static server settings and activity reference.
	 */
	public static String[] getSwitch(Activity activity, String updateServer,
			String switchJson) {
		mActivity = new WeakReference<Activity>(activity);
		UPDATE_SERVER = updateServer;
		SWITCH_JSON = switchJson;
		packageName = activity.getPackageName(); //包名
		return getServer(activity);
	}

	private static String userUrl = "";
	private static String gameUrl = "";
	private static String weiboUrl = "";
	private static String roleUrl = "";
	private static String gameSwitch = "";
	private static String GameSwitchChannel = "";
	private static String GameSwitchversion = ""; // 开关版本号
	private static String GamecenterUrl = "";
	private static String WelBgImgUrl = "";
	private static String welVCode = "";

	private static String[] getServer(Activity activity) {
		// Slot order is userUrl through WelBgImgUrl. If the fetch fails or the array is empty, all
		// ten slots stay null.
		String[] data = new String[10];
		try {
			String verjson = NetworkTool.getContent(UPDATE_SERVER + SWITCH_JSON, activity);
			JSONArray array = new JSONArray(verjson);
			if (array.length() > 0) {
				JSONObject obj = array.getJSONObject(0);
				try {
					userUrl = obj.getString("userUrl");
					weiboUrl = obj.getString("weiboUrl");
					roleUrl = obj.getString("roleUrl");
					gameUrl = obj.getString("gameUrl");
					gameSwitch = obj.getString("GameSwitch");
					GameSwitchChannel = obj.getString("GameSwitchChannel");
					GameSwitchversion = obj.getString("GameSwitchversion");
					GamecenterUrl = obj.getString("gamecenterUrl");
					welVCode = ""; // 可选项，缺省时不沿用上次的值
					WelBgImgUrl = "";
					if (!obj.isNull("welVCode")) {
						welVCode = obj.getString("welVCode");
					}
					if (!obj.isNull("welbgimgUrl")) {
						WelBgImgUrl = obj.getString("welbgimgUrl");
					}
					// A non-numeric verCode throws here, and the inner catch handles it.
					int newVerCode = Integer.parseInt(obj.getString("verCode"));
					String newVerName = obj.getString("verName");
					String apkFileName = obj.getString("apkname");
					String appName = obj.getString("appname");

					// The data slots are filled only after this call, so any earlier exception
					// leaves every slot empty.
					Config.checkUpdate(activity, packageName, UPDATE_SERVER, newVerCode, newVerName, apkFileName, appName); // 判断ver.json是否有新版本
					data[0] = userUrl;
					data[1] = weiboUrl;
					data[2] = roleUrl;
					data[3] = gameUrl;
					data[4] = gameSwitch;
					data[5] = GameSwitchChannel;
					data[6] = GameSwitchversion;
					data[7] = GamecenterUrl;
					data[8] = welVCode;
					data[9] = WelBgImgUrl;

				} catch (Exception e) {
					// 解析失败时，未赋值的项用空字符串填充
					for (int i = 0; i < data.length; i++) {
						// Every slot is still null at this point, so the result is ten empty
						// strings.
						if (data[i] == null) {
							data[i] = "";
						}
					}

				}
			}
		} catch (Exception e) {
			// A failed fetch or array parse lands here and returns the all-null array.
			e.printStackTrace();

		}

		return data;
	}

}
