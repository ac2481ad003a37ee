/*
 * Compares an installed package's version code with a newer one and, if the user agrees in a
 * dialog, downloads the APK on a background thread and passes it to the system installer.
 * checkUpdate shows the dialog, and its positive button calls downFile; all UI work is posted to
 * the activity's UI thread.
 */
package bradatix.updateapksamples;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

public class Config {
	// 比较已安装的版本号，ver.json 中的版本更新时在 UI 线程弹窗提示更新
	public static void checkUpdate(Activity activity, String packageName, String updateServer,
			int newVerCode, String newVerName, String apkFileName, String appName) {
		int verCode;
		try {
			verCode = activity.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// A package that is not installed gets no prompt.
			return;
		}
		// Equal codes do not prompt; only a strictly higher newVerCode does.
		if (newVerCode <= verCode) {
			return; // 已是最新版本
		}
		activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
				.setTitle("软件更新")
				.setMessage(appName + " 有新版本 " + newVerName + "，是否更新？")
				.setPositiveButton("更新", (dialog, which) -> downFile(activity, updateServer, apkFileName))
				.setNegativeButton("以后再说", null)
				.show());
	}

	// 在后台线程下载 apk 到外部存储，完成后交给系统安装程序
	private static void downFile(Activity activity, String updateServer, String apkFileName) {
		new Thread(() -> {
			File file = new File(Environment.getExternalStorageDirectory(), apkFileName);
			try {
				// The URL is updateServer with the file name appended directly, so updateServer
				// needs its trailing slash.
				NetworkTool.copy(new URL(updateServer + apkFileName).openStream(), new FileOutputStream(file));
			} catch (IOException e) {
				activity.runOnUiThread(() -> Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show());
				// Returning here keeps the installer from being started after a failed download.
				return;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			activity.runOnUiThread(() -> activity.startActivity(intent));
		}).start();
	}
}
