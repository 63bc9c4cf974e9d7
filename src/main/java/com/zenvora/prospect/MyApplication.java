/*
 * Application for the app. It starts the utility and push libraries at launch and, once
 * startLocation is called, runs a periodic location client. Each fix is kept in a static field,
 * posted on the EventBus and handed to one background thread that stores it in the local database.
 * Once ten or more rows are stored they are sent together, and a successful reply leads to
 * deleteByTime. reLoginByException overrides the base hook for a rejected session or a logout.
 */
package com.zenvora.prospect;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.blankj.utilcode.util.Utils;
import com.chen.library.api.ApiUtils;
import com.chen.library.api.Result;
import com.chen.library.application.BaseApplication;
import com.zenvora.prospect.api.ApiClient;
import com.zenvora.prospect.bean.LocationInfo;
import com.zenvora.prospect.dao.UserDao;
import com.zenvora.prospect.database.AppDatabase;
import com.zenvora.prospect.manager.AppCommon;
import com.zenvora.prospect.manager.IntentManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.jpush.android.api.JPushInterface;

public class MyApplication extends BaseApplication {

    /** Rows kept before they are sent to the server together. */
    private static final int UPLOAD_COUNT = 10;

    /** The last location fix, null until the first one. */
    public static BDLocation bdLocation;

    /** Stores and uploads the fixes one after another, off the main thread. */
    private ExecutorService locationExecutor;
    /**
     * Non-null once startLocation has run, which is what makes a second call return early.
     */
    private LocationClient locationClient;

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        JPushInterface.init(this);
    }

    /**
     * Starts the periodic location once; each fix is kept in bdLocation, posted on the EventBus and
     * stored for upload.
     */
    public void startLocation() {
        if (locationClient != null) {
            return;
        }
        // A single thread keeps inserts and uploads in order, so two fixes never upload the same
        // rows at once; it is a daemon so it does not keep the process alive.
        locationExecutor = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "location-store");
            thread.setDaemon(true);
            return thread;
        });
        locationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setScanSpan(10000);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // A null callback carries nothing to keep or store.
                if (location == null) {
                    return;
                }
                bdLocation = location;
                // Posted as the BDLocation object itself, so subscribers take that type.
                getEventBus().post(location);
                saveLocation(location);
            }
        });
        locationClient.start();
    }

    private void saveLocation(BDLocation location) {
        final LocationInfo info = new LocationInfo();
        info.setLat(location.getLatitude());
        info.setLng(location.getLongitude());
        info.setAddr(location.getAddrStr());
        info.setLocType(location.getLocType());
        // The time is taken when the fix arrives, not when the row is written; a new formatter is
        // built for each fix, so no formatter is shared between threads.
        info.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        locationExecutor.execute(() -> {
            try {
                UserDao dao = AppDatabase.getInstance().userDao();
                dao.insertAll(info);
                List<LocationInfo> all = dao.getAll();
                // Example: with nine rows stored nothing is sent; the insert that makes ten sends
                // all ten.
                if (all.size() < UPLOAD_COUNT) {
                    return;
                }
                // Blocking waits for the reply; this runs on the executor thread, never on the
                // main one.
                Result<Object> result = ApiClient.getApi().apiSurveyAddLocation(all).toBlocking().first();
                if (result.erroCode == ApiUtils.SUCCESS) {
                    // Finds the latest timestamp by string comparison, which follows time order
                    // for the fixed yyyy-MM-dd HH:mm:ss format, and then passes it to
                    // deleteByTime.
                    String last = all.get(0).getTime();
                    for (LocationInfo row : all) {
                        last = row.getTime().compareTo(last) > 0 ? row.getTime() : last;
                    }
                    dao.deleteByTime(last);
                }
            } catch (Exception e) {
                // Any failure, network or database, is reported, and rows already stored stay for
                // the next fix's attempt.
                AppCommon.reportError(e);
            }
        });
    }

    /**
     * Logs out and opens the login screen: after a rejected session (true) or the user's own
     * logout (false).
     */
    @Override
    public void reLoginByException(boolean byException) {
        if (byException) {
            // Refused calls may end on a worker thread; a toast needs the main one.
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(this, "登录已失效,请重新登录", Toast.LENGTH_SHORT).show());
        }
        // Runs for both causes, after the toast has been queued.
        IntentManager.startLoginActivity(this);
    }
}
