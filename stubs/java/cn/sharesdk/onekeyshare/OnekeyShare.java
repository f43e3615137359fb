// Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare.OnekeyShare): it keeps what the
// caller sets, and show() shares nothing anywhere; it logs the content and shows a toast.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class OnekeyShare {
	private String text;
	private String title;
	private String url;
	private String platform;
	private boolean silent;

	public void setText(String text) {
		this.text = text;
	}

	public void setNotification(int icon, String title) {
		// The real SDK shows a status bar notification while sharing; nothing is posted here.
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setDialogMode() {
	}

	public void show(Context context) {
		Log.i("OnekeyShare", "share (platform=" + platform + ", silent=" + silent + "): "
				+ title + " | " + text + " | " + url);
		Toast.makeText(context, "分享功能暂不可用", Toast.LENGTH_SHORT).show();
	}
}
