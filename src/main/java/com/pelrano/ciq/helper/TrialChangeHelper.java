/*
 * Lets the user switch the app between a business and a trial environment and keeps that choice.
 * The dialog's callbacks call changeEnvironment. It sets the static Configuration.TRIAL_MODE flag
 * and stores it in the "TRIAL" preferences on an IO thread, then tells the listener and shows a
 * toast on the main thread. The static methods read that stored flag back into Configuration at
 * startup and report it to a listener.
 */
package com.pelrano.ciq.helper;

import android.app.Activity;
import android.content.Context;

import com.pelrano.ciq.R;
import com.pelrano.ciq.common.Configuration;
import com.pelrano.ciq.dialog.MyConfirmDialog;
import com.pelrano.ciq.common.sharedperference.ConfigUtil;
import com.pelrano.ciq.utils.PageUtil;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class TrialChangeHelper {
    /**
     * Name of the preferences store that getTrialConfigUtil opens; the flag under TRIAL_MODE lives
     * only there.
     */
    private static final String TRIAL_CONFIG_NAME = "TRIAL";

    private static final String TRIAL_MODE = "TRIAL_MODE";
    private ConfigUtil configUtil;
    private MyConfirmDialog dialog;
    private String switchEnvironmentTitleString;
    private String businessString;
    private String trialString;
    private String changeSuccessString;
    private String promptString;

    private TrialChangeListener trialChangeListener;
    private Activity activity;

    /**
     * Fetches all the strings once here, so the dialog and the toast need no Activity lookups
     * later.
     */
    public TrialChangeHelper(Activity activity, TrialChangeListener trialChangeListener) {
        this.activity = activity;
        configUtil = getTrialConfigUtil(activity);
        this.trialChangeListener = trialChangeListener;

        changeSuccessString = activity.getString(R.string.switch_success);
        promptString = activity.getString(R.string.prompt);
        switchEnvironmentTitleString = activity.getString(R.string.please_choose_environment);
        businessString = activity.getString(R.string.business_environment);
        trialString = activity.getString(R.string.trial_environment);
    }

    /**
     * Returns at once if the activity is finishing, since showing a dialog on it would fail.
     */
    public void showChangeEnvironmentDialog() {
        if (activity.isFinishing()) {
            return;
        }

        // The dialog is built on the first call and reused after that. The confirm callback
        // selects business (trial false) and the cancel callback selects trial (trial true).
        if (dialog == null)
            dialog = new MyConfirmDialog(activity, activity.getString(R.string.prompt), switchEnvironmentTitleString, businessString, trialString, new MyConfirmDialog.ConfirmDialogCallBack() {
                @Override
                public void confirm() {
                    changeEnvironment(false);
                }

                @Override
                public void cancel() {
                    changeEnvironment(true);
                }
            });

        // Guards against showing the same cached dialog twice when the method is called again.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * The static flag and the stored value are written together on an IO thread, so the in-memory
     * mode matches what getTrialModeFromConfig will read on the next start.
     */
    private void changeEnvironment(final boolean trial) {
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                Configuration.TRIAL_MODE = trial;
                configUtil.putBoolean(TRIAL_MODE, trial);
                subscriber.onNext(trial);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean trial) {
                        // The listener is optional; the toast is shown whether or not a listener
                        // is set.
                        if (trialChangeListener != null)
                            trialChangeListener.onTrialChanged(trial);
                        PageUtil.DisplayToast(changeSuccessString);
                    }
                });
    }

    public static ConfigUtil getTrialConfigUtil(Context context) {
        return new ConfigUtil(context, TRIAL_CONFIG_NAME);
    }

    /**
     * Defaults to false (business) when nothing has been stored yet, and overwrites
     * Configuration.TRIAL_MODE as a side effect.
     */
    public static boolean getTrialModeFromConfig(Context context) {
        Configuration.TRIAL_MODE = getTrialConfigUtil(context).getBoolean(TRIAL_MODE, false);
        return Configuration.TRIAL_MODE;
    }

    public static void resetTrialMode(Activity activity, final TrialChangeListener trialChangeListener) {
        // Observable.just takes a value that is already computed, so the preferences read runs on
        // the calling thread. Only delivery to the listener moves to the main thread.
        Observable.just(getTrialModeFromConfig(activity))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean trial) {
                        if (trialChangeListener != null)
                            trialChangeListener.onTrialChanged(trial);
                    }
                });

    }

    public interface TrialChangeListener {
        void onTrialChanged(boolean trial);
    }
}
