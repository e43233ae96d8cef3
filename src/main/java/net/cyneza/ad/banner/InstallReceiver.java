/*
 * Watches package broadcasts for one package name. When that package is added and has a pending
 * entry in InstallTracker, it reports the install timing to the server, saves the returned install
 * id, launches the app and cancels its notification. onReceive stores the context first, because
 * every helper uses it. After handling an add or a replace of the watched package, the receiver
 * unregisters itself.
 */
package net.cyneza.ad.banner;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.Date;

import net.cyneza.ad.banner.request.ApiResult;
import net.cyneza.ad.banner.request.InstallLogRequest;
import net.cyneza.ad.banner.install.InstallRecord;
import net.cyneza.ad.banner.install.InstallVo;
import net.cyneza.ad.banner.util.AdConfig;
import net.cyneza.ad.banner.util.InstallTracker;
import net.cyneza.ad.banner.util.Logger;

public class InstallReceiver extends BroadcastReceiver {
    private static final String TAG = "----->";
    /**
     * 安装完成后自动打开
     */
    public String filterPackageName;
    /**
     * Taken from the latest onReceive call and null before the first one.
     */
    private Context context;

    // 安装监控相关的方法
    private void cancelNotification(InstallRecord record) {
        try {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The notification id is the record id's hashCode; a failure here is only logged.
            manager.cancel(record.id.hashCode());
        } catch (Exception ex) {
            Logger.e(TAG, "[InstallReceiver]postNotification() failed:id=" + record.id);
        }
    }

    /**
     * Sends the record ids and the start and end times as epoch milliseconds. A null result or a
     * non-zero code counts as a failure and is only logged here.
     */
    private ApiResult commitInstallLog(InstallVo vo) {
        Bundle input = new Bundle();
        input.putString("downAppId", vo.record.id);
        input.putLong("startInstall", vo.startDate.getTime());
        input.putLong("endInstall", vo.endDate.getTime());
        input.putString("downAppidEncode", vo.record.encodedId);
        ApiResult result = new InstallLogRequest(this.context, input).execute();
        if (result == null || result.code != 0) {
            Logger.e(TAG, "[InstallReceiver] commitInstallLog() failed! apkid=" + vo.record.id);
        } else {
            Logger.d(TAG, "[InstallReceiver] commitInstallLog() success! apkid=" + vo.record.id);
        }
        return result;
    }

    public boolean commitInstallRecord(InstallVo vo) {
        // Missing dates default to the current time, so a record with neither date reports a start
        // and an end taken moments apart.
        if (vo.startDate == null) vo.startDate = new Date();
        if (vo.endDate == null) vo.endDate = new Date();

        Logger.d(TAG, String.format("[commit install log ] StartTime time long:%d", vo.startDate.getTime()));

        ApiResult apiR = commitInstallLog(vo);

        if (apiR != null && apiR.code == 0) {
            Logger.d(TAG, String.format("[commit install log ] success, formId=%s", vo.record.id));
            try {
                // If data is null or not an Integer, the cast throws and no id is saved, but the
                // commit still returns true.
                int id = (Integer) apiR.data;
                AdConfig.saveInstallId(this.context, id);
            } catch (Exception e) {
            }
            return true;
        }
        Logger.d(TAG, String.format("[commit install log ] failed, formId=%s", vo.record.id));
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // The broadcast data is a package: URI, so its scheme-specific part is the bare package
        // name.
        String packageName = intent.getData().getSchemeSpecificPart();
        Logger.d(TAG, "[InstallReceiver]onReceive() packageName=" + packageName);

        // 比较add/removed的packageName与监控的packageName是否一致
        //若一致则判断为新安装或替换安装

        //filterPackageName为空时直接返回
        if (null == filterPackageName) {
            return;
        }
        // The package names are compared ignoring case.
        if (packageName.compareToIgnoreCase(filterPackageName) == 0) {
            Logger.d(TAG, "[InstallReceiver]onReceive() action=" + intent.getAction() + ";filterPackageName="
                    + filterPackageName);
            // Install and removal broadcasts take no action.
            if (Intent.ACTION_PACKAGE_INSTALL.equals(intent.getAction())) {
            } else if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                // Only installs registered in InstallTracker are reported; other add broadcasts
                // for the same name are ignored.
                if (InstallTracker.getInstance().pendingInstalls.containsKey(packageName)) {
                    try {
                        Logger.d(TAG, "[InstallReceiver] onReceive() ACTION_PACKAGE_ADDED packageName=" + packageName);
                        InstallVo installVo = InstallTracker.getInstance().pendingInstalls.get(packageName);
                        if (installVo == null) {
                            Logger.d(TAG, "[InstallReceiver] onReceive() ACTION_PACKAGE_ADDED installVo is null !");
                        } else {
                            // The entry is removed before committing, so a repeated add broadcast
                            // cannot report the same install twice.
                            InstallTracker.getInstance().pendingInstalls.remove(packageName);
                            installVo.endDate = new Date();
                            commitInstallRecord(installVo);

                            //直接打开安装后的应用
                            try {
                                PackageManager packageManager = this.context.getPackageManager();
                                Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
                                // Any failure to launch is caught here, so the notification is
                                // still cancelled and the receiver is still unregistered.
                                this.context.startActivity(launchIntent);
                                Logger.d(TAG, "[InstallReceiver]commitInstallLogTask() start app :" + packageName);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Logger.e(TAG, "[InstallReceiver]commitInstallLogTask() failed! start app :" + packageName);
                            }

                            cancelNotification(installVo.record);
                            //自动安装打开完成后要撤销接收器
                            this.context.unregisterReceiver(this);
                        }
                    } catch (Exception ex) {
                        // An exception anywhere above, including from the commit, is only logged,
                        // and the receiver then stays registered.
                        ex.printStackTrace();
                        Logger.e(TAG, "[InstallReceiver] Intent.ACTION_PACKAGE_ADDED failed! packageName :" + packageName + " !e:" + ex);
                    }
                }
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            } else if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
                // A replace only drops the pending entry; it does not report, launch or cancel the
                // notification.
                if (InstallTracker.getInstance().pendingInstalls.containsKey(packageName)) {
                    InstallTracker.getInstance().pendingInstalls.remove(packageName);
                    //自动安装打开完成后要撤销接收器
                    this.context.unregisterReceiver(this);
                }
            }
        }
    }
}
