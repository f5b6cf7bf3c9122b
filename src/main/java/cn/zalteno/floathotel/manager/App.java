/*
 * Application subclass that prepares shared services when the process starts. attachBaseContext
 * installs MultiDex first. onCreate then stores the application context in a static field,
 * registers the crash handler and configures the global Universal Image Loader instance. Last, it
 * creates the preference manager that other code reaches through getPreferencesManager. The image
 * downloader sends every image URI through HttpManager.serverUrl before fetching it, so images
 * resolve against the same server setting as requests.
 */
package cn.zalteno.floathotel.manager;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

public class App extends Application {

	private static final String TAG = App.class.getName();

	private PreferenceManager preferencesManager;

	public final static String UPDATE_STATUS_ACTION = "cn.com.lorrara.action.UPDATE_STATUS";

	// 应用程序入口
	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so that the setup below can already use getContext().
		context = getApplicationContext();

		CrashHandler handler = CrashHandler.getInstance();
		// 注册crashHandler
		handler.init(getApplicationContext());
		initImageLoader();
		preferencesManager = new PreferenceManager(this);

	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex.install runs here, before onCreate, so classes held in secondary dex files can
		// load before anything uses them.
		MultiDex.install(this);
	}
	/**
	 * 初始化Universal Image Loader
	 */
	private void initImageLoader() {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(getApplicationContext());
		config.threadPriority(Thread.NORM_PRIORITY - 1); // 线程优先级
		// Only one decoded size of each image is kept in the memory cache.
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());//将保存的时候的URI名称用MD5 加密
		config.diskCacheSize(100 * 1024 * 1024); // 100 Mb sd卡(本地)缓存的最大值
		// With LIFO, the image requested most recently is loaded first, which favours what is
		// currently on screen.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		// Images go to the same server as the requests (HttpManager's server setting).
		config.imageDownloader(new BaseImageDownloader(getApplicationContext()) {
			@Override
			protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
				// Only the URI is rewritten; the stock network download then runs on the result.
				return super.getStreamFromNetwork(HttpManager.serverUrl(imageUri), extra);
			}
		});

		ImageLoader.getInstance().init(config.build());
	}

	public PreferenceManager getPreferencesManager() {
		return preferencesManager;
	}

	// Notification 状态设置
	private int Notify_State = 0;

	/**
	 * Null until onCreate assigns the application context, so getContext returns null if called
	 * before then.
	 */
	public static Context context;

	public static Context getContext() {
		return context;
	}

}
