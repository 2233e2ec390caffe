package com.cydero.pro;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;

import org.acra.ACRA;
import org.acra.annotation.AcraCore;
import org.acra.annotation.AcraMailSender;
import org.acra.annotation.AcraNotification;

import app.common.BuildConfig;
import app.common.LedApplication;
import app.common.LedUtils;

@AcraCore(buildConfigClass = BuildConfig.class)
@AcraMailSender(mailTo = "crash-reports@app.example", reportFileName = "ErrorCydeRoPro.txt", resSubject = R.string.crash_report_mail_subject)
@AcraNotification(resChannelName = R.string.crash_notification_channel, resTitle = R.string.crash_title, resText = R.string.crash_text, resIcon = R.drawable.ic_launcher)
public class CydeRo extends Application implements LedApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * ACRA starts here, before onCreate, so crashes later in startup are reported too. The backup
     * directory is created only after ACRA is ready.
     */
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ACRA.init(this);
        LedUtils.createBackupDirectory();
    }

    /**
     * The view is GONE, so it takes no space wherever the caller places it.
     */
    @Override
    public View createView(Activity activity) {
        View layout = new View(activity);
        layout.setVisibility(View.GONE);
        return layout;
    }

    /**
     * The remaining LedApplication hooks do nothing in this application.
     */
    @Override
    public void resume(Activity activity) {

    }

    @Override
    public void pause(Activity activity) {

    }

    @Override
    public void attachTo(Activity activity) {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void bindView(Activity activity, View layout) {

    }

    @Override
    public void initialize() {
    }

    @Override
    public void release() {

    }

    @Override
    public int getToolbarLayout(Application app) {
        return R.layout.toolbar_layout;
    }
}
