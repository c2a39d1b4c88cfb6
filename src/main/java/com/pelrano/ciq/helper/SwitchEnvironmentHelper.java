/*
 * Lets the user switch the server environment from a dialog, or toggle certificate checking, and
 * restarts the app into the login screen after a switch. Choosing an environment saves the domain
 * and the matching http or https protocol, both in the global flag and in saved config, before the
 * restart happens. The tag helper maps the current domain to a short marker, which is empty for
 * production.
 */
package com.pelrano.ciq.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.Domain;
import com.pelrano.ciq.common.DomainHelper;
import com.pelrano.ciq.common.HttpsConfiguration;
import com.pelrano.ciq.common.sharedperference.ConfigUtil;
import com.pelrano.ciq.ui.login.PhoneLoginStep1Activity;
import com.pelrano.ciq.utils.MyActivityManager;

import java.util.ArrayList;

public class SwitchEnvironmentHelper {
    public static void showSwitchEnvironmentDialog(Activity targetActivity){
        final ArrayList<String> records = new DomainHelper().getEnvironmentStr(targetActivity);// 填充一个字符串数组（数据源）
        final ConfigUtil baseConfigUtil = new ConfigUtil(targetActivity);
        // The toggle entry is appended after the environment names, and its label describes the
        // action that tapping it will take.
        if(baseConfigUtil.getCloseCheckCertificate()){
            records.add("打开证书验证");
        }else{
            records.add("关闭证书验证");
        }
        String curDomainName = DomainHelper.getCurrentDomainName(targetActivity);
        String [] recordsArray = records.toArray(new String[0]);
        // Skips the dialog when the activity is already finishing.
        if (!targetActivity.isFinishing()) {
            new AlertDialog.Builder(targetActivity)
                    .setTitle("切换服务(当前环境：" + curDomainName + ")")
                    .setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .setCancelable(false)
                    .setItems(recordsArray, new DialogInterface.OnClickListener() {    // 设置一个下拉的列表选择项
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Index 3 is treated as the certificate toggle, which lines up with
                            // the appended entry only when the environment list holds exactly
                            // three names.
                            if(which==3){
                                if(baseConfigUtil.getCloseCheckCertificate()) {
                                    baseConfigUtil.setCloseCheckCertificate(false);
                                }else {
                                    baseConfigUtil.setCloseCheckCertificate(true);
                                }
                                // Passes the newly saved value on to ReplyHelper.
                                ReplyHelper.setCloseCheckCertificate(baseConfigUtil.getCloseCheckCertificate());
                            }else {
                                // Index 0 maps to DEV and 1 to PRE_PUBLISH; any other index falls
                                // through to PRODUCT.
                                Domain domain = Domain.PRODUCT;
                                switch (which){
                                    case 0:
                                        domain = Domain.DEV;
                                        break;
                                    case 1:
                                        domain = Domain.PRE_PUBLISH;
                                        break;
                                }
                                // Domain and protocol are saved before the restart so that the app
                                // comes back up on the new environment.
                                switchEnvironment(targetActivity, domain);
                                dialog.dismiss();
                                restartApp(targetActivity);
                            }
                        }
                    }).show();
        }
    }

    /**
     * Starts the login screen first, then calls AppExit on the activity manager.
     */
    public static void restartApp(Activity targetActivity) {
        Intent intent = new Intent();
        intent.setClass(targetActivity, PhoneLoginStep1Activity.class);
        targetActivity.startActivity(intent);
        MyActivityManager.getInstance().AppExit(targetActivity);
    }

    public static void switchEnvironment(Activity targetActivity,Domain domain) {
        DomainHelper.setCurrentDomain(targetActivity,domain);
        setHttps(targetActivity, Domain.isSupportHttps(domain));
    }

    /**
     * Sets the in-memory flag and saves the matching scheme string, so current code and later
     * launches see the same protocol.
     */
    public static void setHttps(Activity targetActivity,boolean isHttps){
        String proto;
        if(!isHttps) {
            proto ="http://";
            HttpsConfiguration.HTTPS_PROTOCOL = false;
        }else {
            proto ="https://";
            HttpsConfiguration.HTTPS_PROTOCOL = true;
        }
        new ConfigUtil(targetActivity).setProtocol(proto);
    }

    /**
     * Returns "_dev_" or "_prepublish_" for those two domains and an empty string for any other.
     */
    public static String getCurrentEnvironmentTag(){
        String tag = "";
        switch (DomainHelper.getCurrentDomain()){
            case DEV:
                tag="_dev_";
                break;
            case PRE_PUBLISH:
                tag="_prepublish_";
                break;
            default:
                break;
        }
        return tag;
    }
}
