/*
 * Hosts a blank page that hands share content to an outside app through an ACTION_SEND intent and
 * relays the outcome to a PlatformActionListener. The caller fills the fields through setParam and
 * setListener before the page is shown. onCreate then calls clientShare, which on a worker thread
 * downloads imageUrl to a local file when one is given and then calls deepLinkToShare.
 * deepLinkToShare builds the intent from the stored fields and launches it with
 * LI_SDK_CROSSLINK_REQUEST_CODE. onActivityResult maps the reply to onComplete or onError and
 * closes the page.
 */
package cn.sharesdk.linkedin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.utils.SSDKLog;

import com.mob.MobSDK;
import com.mob.tools.FakeActivity;
import com.mob.tools.utils.BitmapHelper;
import com.mob.tools.utils.Hashon;

import java.io.File;

public class ShareActivity extends FakeActivity {
	private PlatformActionListener listener;
	private Platform platform;
	private static final String LINKEDIN_PACKAGENAME = "com.linkedin.android";
	private String text, sLine, titleUrl, imageUrl, imagePath;
	private int shareType;
	/**
	 * Request code that onActivityResult matches to recognise the reply to the intent launched
	 * here.
	 */
	public static final int LI_SDK_CROSSLINK_REQUEST_CODE = 13287;

	public void onCreate() {
		super.onCreate();
		// A failure to set the layout is only logged, so the share still starts.
		try {
			LinearLayout layout = new LinearLayout(activity);
			layout.setOrientation(LinearLayout.VERTICAL);
			activity.setContentView(layout);
		} catch (Exception e) {
			SSDKLog.getInstance().logError(e);
		}

		clientShare();
	}

	public void setParam(String text, String sLine, String titleUrl,
			String imageUrl, int shareType, String imagePath) {
		this.text = text;
		this.sLine = sLine;
		this.titleUrl = titleUrl;
		this.imageUrl = imageUrl;
		this.shareType = shareType;
		this.imagePath = imagePath;
	}

	public void setListener(PlatformActionListener listener, Platform platform) {
		this.listener = listener;
		this.platform = platform;
	}

	private void clientShare() {
		new Thread(
				new Runnable() {
				@Override
				public void run() {
					// Only a non-empty imageUrl is downloaded; otherwise the imagePath given to
					// setParam is kept. A download failure is swallowed and leaves imagePath
					// unchanged, while a downloaded path whose file does not exist sets imagePath
					// to null.
					if (!TextUtils.isEmpty(imageUrl)) {
						try {
							// 分享SDK下载图片到本地
							String path = BitmapHelper
								.downloadBitmap(MobSDK.getContext(), imageUrl);
							String newPath = null;
							File file = new File(path);
							if (file.exists()) {
								newPath = file.getAbsolutePath();
							}
							imagePath = newPath;
						} catch (Throwable t) {
						}
					}
					deepLinkToShare();
				}
				}).start();
	}

	private void deepLinkToShare() {
		Intent intent = new Intent(Intent.ACTION_SEND);

		// Share types other than image, webpage or text leave the intent with no MIME type.
		if (shareType == Platform.SHARE_IMAGE) {
			intent.setType("image/*");
		} else if (shareType == Platform.SHARE_WEBPAGE
				|| shareType == Platform.SHARE_TEXT) {
			intent.setType("text/plain");
		}
		Uri imageUri = null;
		// The image file is first inserted into the media store to get a content URI. If that
		// throws, the raw imagePath string is parsed as the URI instead, and with an empty path
		// imageUri stays null.
		try {
			imageUri = Uri.parse(MediaStore.Images.Media.insertImage(
					activity.getContentResolver(), imagePath, null, null));
		} catch (Throwable e) {
			if (!TextUtils.isEmpty(imagePath)) {
				imageUri = Uri.parse(imagePath);
			}
		}
		intent.putExtra(Intent.EXTRA_TITLE, text);
		intent.putExtra(Intent.EXTRA_TEXT, sLine);

		// A URI from the previous step wins; the imageUrl string itself is put as the stream extra
		// only when no URI exists.
		if (imageUri != null) {
			imageUri = (imageUri == null ? Uri.parse(imageUrl) : imageUri);

			intent.putExtra(Intent.EXTRA_STREAM, imageUri);

		} else if (!TextUtils.isEmpty(imageUrl)) {
			intent.putExtra(Intent.EXTRA_STREAM, imageUrl);
		}
		if (!TextUtils.isEmpty(titleUrl)) {
			intent.putExtra(Intent.EXTRA_SUBJECT, titleUrl);
		}
		if (!TextUtils.isEmpty(text)) {
			intent.putExtra(Intent.EXTRA_TITLE, text);
		}
		// Limiting the intent to this package means the launch throws when the app is missing; the
		// catch below logs this, reports onError and closes the page.
		intent.setPackage(LINKEDIN_PACKAGENAME);

		try {
			startActivityForResult(intent, LI_SDK_CROSSLINK_REQUEST_CODE);

		} catch (Throwable t) {
			SSDKLog.getInstance().logError(t);
			listener.onError(platform, Platform.ACTION_SHARE, t);
			finish();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only replies carrying this request code are reported, and only when a listener is set,
		// but the page is closed in every case. RESULT_OK parses the reply's data string as JSON
		// into the result map (empty when the reply has no data intent), RESULT_CANCELED is
		// reported as completion with null data, and any other code wraps the error-description
		// extra, if any, in a Throwable.
		if (LI_SDK_CROSSLINK_REQUEST_CODE == requestCode && listener != null) {
			if (resultCode == Activity.RESULT_OK) {
				listener.onComplete(platform, Platform.ACTION_SHARE, new Hashon()
						.fromJson(data == null ? null : data.getDataString()));
			} else if (resultCode == Activity.RESULT_CANCELED) {
				listener.onComplete(platform, Platform.ACTION_SHARE, null);
			} else {
				String description = data == null ? null : data
						.getStringExtra("com.linkedin.thirdparty.authorize.RESULT_ACTION_ERROR_DESCRIPTION");
				listener.onError(platform, Platform.ACTION_SHARE, new Throwable(description));
			}
		}
		finish();
	}
}
