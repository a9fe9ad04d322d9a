/*
 * Downloads an app update in a background thread and shows its progress in a notification.
 * onStartCommand resets the counters, posts the notification and starts down(url). The thread
 * streams the response into a timestamp-named .apk in the APK folder and posts progress or failure
 * messages to handler on the main thread. It accepts the file only if its package name and signing
 * certificates match the installed app, and then posts install(). The volatile isRunning flag,
 * cleared in onUnbind, stops the thread between reads. The global Constant.isUpdating flag is set
 * when a download starts and cleared on failure, when too little space is left, on cancel
 * mid-read, and before the install is launched.
 */
package com.sina.show.ktv.activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.sina.show.ktv.R;
import com.sina.show.util.Constant;
import com.sina.show.utils.IOManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 后台下载
 */
public class UpdateService extends Service {
    private static final String TAG = UpdateService.class.getSimpleName();

    private Notification notification;// 通知
    private NotificationManager nm;
    private int Notification_ID_BASE = 111;// 不用 NotifiService 的 110
    private PendingIntent contentIntent;
    private RemoteViews views;
    /**
     * Bytes read since the last progress step, not the running total; it is reset to 0 each time a
     * step of at least 5 percent is reported.
     */
    private long downByte;
    private long maxLength;
    private String downFileName;
    private String fileDir;

    /**
     * Written on the main thread in onUnbind and read by the download thread, so volatile keeps
     * the stop visible between reads.
     */
    private volatile boolean isRunning;

    private final static int MSG_BAR_UPDARE = 0x0003;
    private final static int MSG_UPDATE_NOTENOUGH = 0x0004;
    private final static int MSG_CHECKUPDATE_DOWN_FAIL = 0x0007;

    /**
     * Scale for the percentage computed from downByte and maxLength.
     */
    private int barMax = 100;
    private int currentProgress;
    private String url;

    private ServiceBinder binder = new ServiceBinder();

    /**
     * Binding clients call getService to reach this instance directly.
     */
    public class ServiceBinder extends Binder {
        public UpdateService getService() {
            return UpdateService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Every download uses the fixed Constant.updateURL, not a URL from the start intent.
        url = Constant.updateURL;
        fileDir = IOManager.getApkFolder();
        isRunning = true;

    }

    @Override
    public IBinder onBind(Intent arg0) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 每次下载从 0% 起
        currentProgress = 0;
        downByte = 0;
        // Set before the download begins; the failure messages, a mid-read stop and install()
        // clear it again.
        Constant.isUpdating = true;

        nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // 通知要有渠道，PendingIntent 要声明可否修改
        nm.createNotificationChannel(new NotificationChannel(TAG, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        // The tap target is NotifiServiceCallActivity, and FLAG_IMMUTABLE is passed as newer
        // platform versions require.
        contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, NotifiServiceCallActivity.class), PendingIntent.FLAG_IMMUTABLE);
        notification = new Notification.Builder(this, TAG).setSmallIcon(android.R.drawable.stat_sys_download)// 设置状态栏小图标
                .setTicker(this.getString(R.string.app_name) + "更新")// 设置notification提示信息
                .setContentTitle(this.getString(R.string.update_msg)).setContentIntent(contentIntent)// 设置点击notification进入新的界面参数
                .build();
        // FLAG_NO_CLEAR keeps the user from swiping the progress notification away; it is removed
        // through nm.cancel.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        views = new RemoteViews(this.getPackageName(), R.layout.update_progressbar);
        notification.contentView = views;

        Intent innerIntent = new Intent();
        innerIntent.setAction(Intent.ACTION_VIEW);
        innerIntent.setDataAndType(Uri.fromFile(new File(IOManager.getApkFolder() + downFileName)),
                "application/vnd.android.package-archive");

        nm.notify(Notification_ID_BASE, notification);// 让notification在通知栏显示

        // down only starts a thread, so onStartCommand returns right away on the main thread.
        down(url);
        return super.onStartCommand(intent, flags, startId);

    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Stops the download loop at its next read and removes the notification when the last
        // client unbinds.
        isRunning = false;
        nm.cancel(Notification_ID_BASE);
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        nm.cancel(Notification_ID_BASE);
    }

    /**
     * 在后台线程中下载apk
     * 
     * @param url
     */
    private void down(final String url) {
        new Thread() {
            @Override
            public void run() {
                // 服务已停止则不再下载
                if (!isRunning) {
                    return;
                }

                HttpClient client = new DefaultHttpClient();

                HttpGet get = new HttpGet(url);

                HttpResponse response;
                HttpEntity entity = null;

                try {
                    response = client.execute(get);
                    entity = response.getEntity();

                    // HttpEntity reports -1 when the length is unknown; the space check then
                    // passes, and the pro calculation stays at 0, so no progress updates are
                    // posted.
                    maxLength = entity.getContentLength();

                    // 判断存储空间
                    if (maxLength > IOManager.getAvailableSize()) {
                        handler.sendEmptyMessage(MSG_UPDATE_NOTENOUGH);
                    } else {

                        InputStream in = entity.getContent();
                        FileOutputStream fout = null;

                        if (in != null) {
                            // Naming the file by the current epoch milliseconds gives each
                            // download its own file in fileDir.
                            downFileName = new Date().getTime() + ".apk";
                            File file = new File(fileDir, downFileName);
                            fout = new FileOutputStream(file);
                            try {
                            byte[] buf = new byte[1024];
                            int ch = -1;

                            while ((ch = in.read(buf)) != -1) {
                                // A stop during the download returns without verifying or
                                // installing and clears isUpdating directly, since no failure
                                // message is sent.
                                if (!isRunning) {
                                    Constant.isUpdating = false;
                                    return;
                                }

                                // A lost network aborts the loop; the failure message clears
                                // isUpdating and stops the service.
                                if (!Constant.isNetConnect) {
                                    handler.sendEmptyMessage(MSG_CHECKUPDATE_DOWN_FAIL);
                                    return;
                                }

                                fout.write(buf, 0, ch);
                                downByte += ch;

                                // Example: with maxLength 1,000,000, pro reaches 5 once about
                                // 50,000 bytes have been read since the last step, and
                                // currentProgress then grows by 5.
                                int pro = maxLength > 0 ? (int) (((double) downByte / maxLength) * barMax) : 0;
                                // 每累计5%刷新一次进度
                                if (pro >= 5) {
                                    // Resetting downByte makes each step measure only new bytes,
                                    // so currentProgress adds up the steps instead of recomputing
                                    // a total.
                                    downByte = 0;
                                    currentProgress += pro;

                                    Message msg = new Message();
                                    msg.what = MSG_BAR_UPDARE;
                                    handler.sendMessage(msg);
                                }
                            }
                            } finally {
                                fout.close();
                            }
                        }

                        fout.flush();

                        File apk = new File(fileDir, downFileName);
                        // A file whose package name or certificate set differs from the installed
                        // app is deleted and reported as a failed download.
                        if (!hasSameSignature(apk)) {
                            apk.delete();
                            handler.sendEmptyMessage(MSG_CHECKUPDATE_DOWN_FAIL);
                            return;
                        }

                        // Posts install() to the main thread through handler.
                        update();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MSG_CHECKUPDATE_DOWN_FAIL);
                }
            }
        }.start();
    }

    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_BAR_UPDARE: // 更新下载进度条
                views.setTextViewText(R.id.update_progressbar_tv, currentProgress + "%");
                views.setProgressBar(R.id.update_progressbar_pb, 100, currentProgress, false);
                notification.contentView = views;
                // A late progress message after onUnbind would otherwise post the notification
                // again once it has been cancelled.
                if (isRunning) {
                    nm.notify(Notification_ID_BASE, notification);
                }
                break;
            case MSG_UPDATE_NOTENOUGH:
                Toast.makeText(UpdateService.this, R.string.tab_str_update_full, Toast.LENGTH_SHORT).show();
                // 下载没有完成，可以再次更新
                Constant.isUpdating = false;
                // Stopping the service ends it; onDestroy then cancels the notification.
                stopSelf();
                break;
            case MSG_CHECKUPDATE_DOWN_FAIL:
                Toast.makeText(UpdateService.this, R.string.tab_str_update_downfail, Toast.LENGTH_SHORT).show();
                Constant.isUpdating = false;
                stopSelf();
                break;
            default:
                break;
            }
        };
    };

    private void install() {
        currentProgress = 0;
        nm.cancel(Notification_ID_BASE);
        Constant.isUpdating = false;

        // 配置隐式意图安装apk
        Intent intent = new Intent();
        // Starting an activity from a Service context needs FLAG_ACTIVITY_NEW_TASK, since there is
        // no calling task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(IOManager.getApkFolder() + downFileName)),
                "application/vnd.android.package-archive");

        startActivity(intent);
    }

    /**
     * 校验下载的apk与当前应用包名和签名一致
     */
    private boolean hasSameSignature(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            // Rejects an archive that cannot be parsed, has no signatures, or declares a different
            // package name.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Certificates are compared as sets, so order does not matter, and the file passes
            // only if both sides hold exactly the same certificates; any exception counts as a
            // mismatch.
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 在主线程中执行安装
     */
    private void update() {
        // Runs install() on the thread that owns handler, which is the main thread where it was
        // created.
        handler.post(new Runnable() {
            public void run() {
                install();
            }
        });
    }

}
