/*
 * Runs the settings screen: it shows the cache size and app version name, shows the logout row
 * only when stored user info exists, and routes each row tap to a handler. Logout and cache
 * clearing each go through a confirm dialog first; logout posts to the server and, on success,
 * wipes the stored session before opening the login screen. Cache clearing runs on a worker thread
 * and reports back through a Handler. Version checking posts the current version name, shows an
 * update popup, downloads the package, and installs it only if its signatures match this app's.
 * The popup's buttons and text view are stored in fields that the download callbacks use later.
 */
package cn.zalteno.floathotel.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.entity.UpdateVersionResponse;
import cn.zalteno.floathotel.entity.UserInfoResponse;
import cn.zalteno.floathotel.entity.response.Response;
import cn.zalteno.floathotel.manager.HttpManager;
import cn.zalteno.floathotel.manager.PreferenceManager;
import cn.zalteno.floathotel.utils.DataCleanManager;
import cn.zalteno.floathotel.utils.JsonUtil;
import cn.zalteno.floathotel.utils.StringUtil;
import cn.zalteno.floathotel.view.DialogUtil;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import okhttp3.Call;

/**
 * @className：OtherSettingActivity
 * @classDescription：设置主页类
 */
public class OtherSettingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Message code that the cache-clearing thread sends to mHandler once cleanup has run.
	 */
	private static final int CHCHE_CLEAR_SUCCESS = 1;
	private TextView common_title_tv;
	private RelativeLayout back_rl;// 返回按钮
	private RelativeLayout login_exit_rl;// 退出登录按钮
	private RelativeLayout clear_cache_rl;// 清除缓存按钮
	private RelativeLayout suggestion_rl; // 建议栏布局
	private RelativeLayout version_update_rl; // 版本更新布局
	private PopupWindow updatePop;
	private String apkurl;// 更新的apk链接
    private TextView tv_update_pro;
    private TextView cache_tv, version_name_tv;// 缓存文字
	private Button bt_yes, bt_no;
	UserInfoResponse userInfoResponse;
	private String mess;
	UpdateVersionResponse updateVersionResponse;
	PreferenceManager preferenceManager;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_setting);
		
		initView();
	}

	/**
	 * Must run after setContentView, because every findViewById here reads the
	 * activity_other_setting layout.
	 */
	private void initView() {
		preferenceManager = new PreferenceManager(OtherSettingActivity.this);
		common_title_tv = (TextView) findViewById(R.id.common_title_tv);
		common_title_tv.setText("设置");
		back_rl = (RelativeLayout) findViewById(R.id.back_rl);
		back_rl.setOnClickListener(this);
		login_exit_rl = (RelativeLayout) findViewById(R.id.login_exit_rl);
		login_exit_rl.setOnClickListener(this);
		clear_cache_rl = (RelativeLayout) findViewById(R.id.clear_cache_rl);
		clear_cache_rl.setOnClickListener(this);
		version_update_rl = (RelativeLayout) findViewById(R.id.version_update_rl);
		version_update_rl.setOnClickListener(this);
		suggestion_rl = (RelativeLayout) findViewById(R.id.suggestion_rl);
		suggestion_rl.setOnClickListener(this);
		cache_tv = (TextView) findViewById(R.id.cache_tv);
		version_name_tv = (TextView) findViewById(R.id.version_name_tv);
		// If the cache size cannot be computed, the exception is caught so the rest of the screen
		// still gets set up, and the label keeps its layout text.
		try {
			cache_tv.setText(DataCleanManager.getTotalCacheSize(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		version_name_tv.setText(getVersionName());
		// An empty or missing stored "user_info" value counts as logged out, so the logout row is
		// hidden.
		if(StringUtil.isNullOrEmpty(preferenceManager.getUserInfo("user_info"))){
			login_exit_rl.setVisibility(View.GONE);
		}else{
			login_exit_rl.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_rl:
			finish();
			break;
		case R.id.clear_cache_rl:
			clearCacheDialog();
			break;
		case R.id.version_update_rl:
			checkVersion();
			break;
		case R.id.suggestion_rl:// 建议单栏按钮事件
			// The suggestion screen needs a login; without stored user info the tap opens the
			// login screen instead.
			if(!StringUtil.isNullOrEmpty(preferenceManager.getUserInfo("user_info"))){
				Intent intent = new Intent(OtherSettingActivity.this, SuggestionActivity.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent(OtherSettingActivity.this, LoginActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.login_exit_rl:
			if(!StringUtil.isNullOrEmpty(preferenceManager.getUserInfo("user_info"))){
				showExitLoginDialog();
			}else{
				Intent intent = new Intent(OtherSettingActivity.this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
	private void showExitLoginDialog() {
		dialogUtil = new DialogUtil(OtherSettingActivity.this, "是否退出登录?");
        dialogUtil.setCallBack(clickListener);
        dialogUtil.show();
	}
	
	/**
	 * Reads the dialogUtil field, which showExitLoginDialog assigns before showing the dialog, so
	 * it always dismisses the dialog that was clicked.
	 */
	DialogUtil.DialogClickListener clickListener = new DialogUtil.DialogClickListener() {
		@Override
		public void onClick(int id) {
			switch (id) {
			case R.id.confirm_tv:
				dialogUtil.dismiss();
				exitLogin();
				break;
			case R.id.quit_tv:
				dialogUtil.dismiss();
				break;
			}
		}
	};
	private DialogUtil dialogUtil;
	
	/**
	 * Posts the logout request. The local session is cleared only when the server reports success;
	 * a failure or network error leaves the user logged in.
	 */
	private void exitLogin(){
		Map<String, String> params = new HashMap<>();
		params.put("dataType", "jsonMessage");
		params.put("dataFrom", "mobile");
		HttpManager.postAsync(
				"http://app.example/index.php?d=api&c=system_member&m=logout",
				params, new HttpManager.ResultCallback<Response>() {

			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
				showLoading();
				showLoadingDialog();
			}


			@Override
			public void onError(Request request, Exception e) {
				showToast("退出失败");
			}

			@Override
			public void onResponse(Response response) {
				// The stored info is cleared before the login screen opens, so that screen and any
				// later onResume see a logged-out state.
				if (response.isSuccess()) {
					showToast(response.getMessage());
					clearUserInfo();
					finish();
					Intent intent = new Intent(OtherSettingActivity.this, LoginActivity.class);
					startActivity(intent);
				} else {
					showToast(response.getMessage());
				}
			}

			@Override
			public void onAfter() {
				super.onAfter();
				hideLoading();
				dismissLoadingDialog();
			}
		});
	}
	
	/**
	 * Writes empty strings rather than removing keys; the isNullOrEmpty checks elsewhere treat
	 * these as logged out.
	 */
	private void clearUserInfo(){
		preferenceManager.saveUserInfo("user_info", "");//清空本地用户信息
		preferenceManager.saveUserEnity("user_entity", "");
		preferenceManager.savePreference("ci_session", "");
	}

	private boolean isUpdate;

	private void clearCacheDialog() {
		isUpdate = false;
		showClearCacheDialog("确定要删除所有缓存吗？问答草稿离线内容及图片均会被清除");
	}
	
	public void showClearCacheDialog(String content) {
		dialogUtil1 = new DialogUtil(OtherSettingActivity.this, "是否删除缓存?");
        dialogUtil1.setCallBack(mDialogClickListener1);
        dialogUtil1.show();
    }

	private DialogUtil dialogUtil1;

	private DialogUtil.DialogClickListener mDialogClickListener1 = new DialogUtil.DialogClickListener() {
		@Override
		public void onClick(int id) {
			switch (id) {
			case R.id.confirm_tv:
				dialogUtil1.dismiss();
				clearCache();
				break;
			case R.id.quit_tv:
				dialogUtil1.dismiss();
				break;
			}
		}
	};

	/**
	 * The row is made unclickable so a second tap cannot start another cleanup thread; mHandler
	 * makes it clickable again.
	 */
	private void clearCache() {
		clear_cache_rl.setClickable(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (this) {
					// Runs off the main thread, so the result goes through mHandler rather than
					// touching views here. The message is queued 2500 ms after cleanup returns.
					DataCleanManager.cleanApplicationData(OtherSettingActivity.this);
					// 清理结束后延时在主线程提示清理完成
					mHandler.sendEmptyMessageDelayed(CHCHE_CLEAR_SUCCESS, 2500);
				}
			}
		}).start();
		// Shown at once on the main thread while the worker thread is still running.
		showToast("正在为您清除缓存," + "请稍候");
	}

	/**
	 * Created as a field initializer, so it binds to the looper of the thread that builds the
	 * activity, which is the main thread. That lets handleMessage update views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CHCHE_CLEAR_SUCCESS:
				showToast("缓存清理成功");
				clear_cache_rl.setClickable(true);
				// Sets the label directly instead of measuring the cache again.
				cache_tv.setText("0M");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Sends the app's version name, from getVersionName, as the "versioncode" parameter.
	 */
	private void checkVersion() {
		Map<String, String> params = new HashMap<>();
		params.put("dataType", "jsonMessage");
		params.put("dataFrom", "mobile");
		params.put("appcode", "float");
		params.put("versionos", "android");
		params.put("versioncode", getVersionName());
		HttpManager.postAsync(
				"http://app.example/index.php?d=api&c=common_base&m=check_version",
				params, new HttpManager.ResultCallback<UpdateVersionResponse>() {

					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
						showLoadingDialog();
					}

					@Override
					public void onError(Request request, Exception e) {
						showToast("网络错误");
					}

					@Override
					public void onResponse(UpdateVersionResponse response) {
						// A successful response means a newer version exists. The response is kept
						// because downloadApp later reads its download URL.
						if (response.isSuccess()) {
							updateVersionResponse=response;
							mess=updateVersionResponse.getData().getVersioninfo();
							showSucPop();
						} else { 
							showToast("已是最新版本");
						}
						isUpdate=true;
					}

					@Override
					public void onAfter() {
						super.onAfter();
						dismissLoadingDialog();
					}
				});
	}
	
	/**
	 * Builds the update popup and stores bt_yes, tv_update_pro and updatePop in fields, which
	 * PopClick and downloadApp depend on; neither can run before this method.
	 */
	private void showSucPop() {
		View view = LayoutInflater.from(this).inflate(R.layout.update_warning_dialog, null);
		TextView tv_desc;
		WindowManager windowManager =(WindowManager) getSystemService(Context.WINDOW_SERVICE);
		bt_yes=(Button) view.findViewById(R.id.bt_yes);
		bt_no=(Button) view.findViewById(R.id.bt_no);
		tv_update_pro=(TextView) view.findViewById(R.id.tv_update_pro);
		tv_desc=(TextView) view.findViewById(R.id.tv_desc);
		if(!StringUtil.isNullOrEmpty(mess)){
			tv_desc.setText(mess);
		}

		bt_yes.setOnClickListener(new PopClick());
		bt_no.setOnClickListener(new PopClick());
		isUpdate=true;
		System.out.println("isUpdate1:"+isUpdate);
		// Fills the screen and is not focusable or dismissed by outside touches, so only bt_no or
		// a finished download closes it.
		updatePop=new PopupWindow(view,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT, false);
		updatePop.setBackgroundDrawable(new BitmapDrawable());
		updatePop.setOutsideTouchable(false);
		updatePop.setFocusable(false);
		updatePop.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
	}
	
	private class PopClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// bt_yes is disabled so repeated taps cannot start parallel downloads. It is enabled
			// again only when external storage is unavailable.
			case R.id.bt_yes:
				System.out.println("apkur2::"+apkurl);
				tv_update_pro.setVisibility(View.VISIBLE);
				bt_yes.setEnabled(false);
				System.out.println("isUpdate1:"+isUpdate);
				downloadApp();
				break;
			case R.id.bt_no:
				if (updatePop.isShowing()) {
					updatePop.dismiss();
				}
				break;
			default:
				break;
			}

		}
	}
	
	/**
	 * Downloads from the URL in the last successful checkVersion response. The request is tagged
	 * with this activity, and external storage must be mounted.
	 */
	private void downloadApp() {
		String sdCardPathState = Environment.getExternalStorageState();
        if (sdCardPathState.equals(android.os.Environment.MEDIA_MOUNTED)) {			
			 OkGo.get(updateVersionResponse.getData().getDownloadurl()).tag(this)
	                    .execute(new FileCallback() {
	                        @Override
	                        public void onSuccess(File file, Call call, okhttp3.Response response) {
	                            // The downloaded file goes to the installer only if the signature
	                            // check passes; otherwise it is just reported with a toast.
	                            if (isSignedLikeThisApp(file)) {
	                                installAPK(file);
	                            } else {
	                                showToast("安装包校验失败");
	                            }
								isUpdate = false;
								// The popup is dismissed after either outcome of the check.
								updatePop.dismiss();
							}

	                        @Override
	                        public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
	                            tv_update_pro.setVisibility(View.VISIBLE);
	                            Formatter.formatFileSize(getApplicationContext(), currentSize);
	                            Formatter.formatFileSize(getApplicationContext(), totalSize);
	                            // Turns the 0–1 fraction into a percentage with two decimals, for
	                            // example 0.12345 × 10000 = 1234.5, rounded to 1235, then 1235.0 /
	                            // 100 gives "12.35%".
	                            tv_update_pro.setText("下载进度：" + Math.round(progress * 10000) * 1f / 100 + "%");
	                        }
	                        
	                    });
	        } else {
				showToast("SD卡不可用");
				bt_yes.setEnabled(true);
			}
	}
	
	/**
	 * Returns true only when the archive parses, declares this app's package name, and its set of
	 * signatures equals the installed app's set, ignoring order. An unreadable archive, missing
	 * signatures or a lookup failure all return false.
	 */
	private boolean isSignedLikeThisApp(File apk) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || installed.signatures == null
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			return new HashSet<>(Arrays.asList(archive.signatures))
					.equals(new HashSet<>(Arrays.asList(installed.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * Hands the package to the system installer through a VIEW intent with the package-archive
	 * MIME type and a file Uri.
	 */
	private void installAPK(File apkFile) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}
	
	/**
	 * Re-checks login state each time the screen returns, for example after the login screen
	 * closes.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(!StringUtil.isNullOrEmpty(preferenceManager.getUserInfo("user_info"))){
			String userInfoJson = preferenceManager.getUserInfo("user_info");
			userInfoResponse = JsonUtil.read2Object(userInfoJson,
					UserInfoResponse.class);
			// The row is shown only when the stored JSON parses into a response with data; if
			// parsing fails, the row keeps whatever visibility it had before.
			if(userInfoResponse!=null && userInfoResponse.getData()!=null){
				login_exit_rl.setVisibility(View.VISIBLE);
			}
		}else{
			login_exit_rl.setVisibility(View.GONE);
		}
	}
}
