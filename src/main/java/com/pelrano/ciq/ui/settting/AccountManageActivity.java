/*
 * Screen listing the accounts linked to the current user. getData first reads cached accounts from
 * the local database on an IO thread and shows them if there are any. It then always asks the
 * server for the list. Both the cached and the server results go through resetData, which rebuilds
 * the whole displayed list. Adapter callbacks send bind, unbind and switch actions to
 * AccountManageHelper. Its bind and unbind success callbacks call getData again, so the list
 * reloads after each change.
 */
package com.pelrano.ciq.ui.settting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.AccountManageAdapter;
import com.pelrano.ciq.db.daohelper.user.AccountDaoHelper;
import com.pelrano.ciq.db.entities.user.AccountEntity;
import com.pelrano.ciq.dialog.MyAlertDialog;
import com.pelrano.ciq.helper.AccountManageHelper;
import com.pelrano.ciq.helper.CountryAreaHelper;
import com.pelrano.ciq.helper.LanguageHelper;
import com.pelrano.ciq.helper.ModuleHelper;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.BindAccountApi;
import com.pelrano.ciq.webapi.url.MBApiInterface;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AccountManageActivity extends BaseActivity implements View.OnClickListener,
        AccountManageAdapter.AccountAdapterCallback,
        AccountManageHelper.OnManageAccountListener{

    /**
     * Holds this activity and is used as the context for the unbind error dialog.
     */
    public Context context;
    public RecyclerView recyclerView;
    public AccountManageAdapter accountManageAdapter;

    //管理账户辅助类
    public AccountManageHelper manageAccountHelper;
    //账户数据
    public AccountDaoHelper accountDaoHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_manage);
        context = this;
        accountDaoHelper = new AccountDaoHelper(this);
        manageAccountHelper = new AccountManageHelper(this);
        manageAccountHelper.setOnManageAccountListener(this);
        initView();
        getData();        //先从数据库中获取缓存数据，然后再请求服务器
    }

    private void initView() {

        TextView titleTv = findViewById(R.id.title_top_bar);
        titleTv.setText(R.string.my_account);

        //顶部topbar
        TextView topBarRightText = (TextView) findViewById(R.id.right_btn_top_bar);
        topBarRightText.setText(R.string.introductions);
        // The help button appears only when the current language code is "zh"; in any other
        // language it is GONE.
        if (LanguageHelper.getCurrentLanguageCode().equals("zh")) {
            topBarRightText.setVisibility(View.VISIBLE);
        } else {
            topBarRightText.setVisibility(View.GONE);
        }
        topBarRightText.setOnClickListener(this);
        //左侧图标
        ImageView topBarLeftIcon = (ImageView) findViewById(R.id.back_btn_top_bar);
        topBarLeftIcon.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        accountManageAdapter = new AccountManageAdapter(this, this);
        recyclerView.setAdapter(accountManageAdapter);
        // The cancellation text opens the account cancellation web page through onClick.
        findViewById(R.id.txt_cancellation).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn_top_bar:
                finish();
                break;
            case R.id.right_btn_top_bar:
                String helpUrl = MBApiInterface.WebUrl.getAccountHelpUrl();
                ModuleHelper.goToWebActivity(this, helpUrl, getResources().getString(R.string.help));
                break;
            case R.id.txt_cancellation:
                String accountCancellationUrl = MBApiInterface.WebUrl.getAccountCancellationUrl();
                ModuleHelper.goToWebActivity(this,accountCancellationUrl, getResources().getString(R.string.btn_cancellation));
                break;
            default:
                break;
        }
    }

    private void getData() {
        // The database read runs on an IO scheduler and the list is delivered on the main thread,
        // where resetData may touch the adapter.
        Observable.create(new Observable.OnSubscribe<ArrayList<AccountEntity>>() {
            @Override
            public void call(Subscriber<? super ArrayList<AccountEntity>> subscriber) {
                ArrayList<AccountEntity> list = (ArrayList<AccountEntity>) accountDaoHelper.getAllData();
                subscriber.onNext(list);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<AccountEntity>>() {
                    @Override
                    public void call(ArrayList<AccountEntity> accountEntityList) {
                        // Both branches request server data. The cache only decides whether an
                        // interim list is shown first. With an empty cache, the list stays as it
                        // was until the server answers.
                        if(accountEntityList == null || accountEntityList.size() == 0) {
                            getNetData();
                        } else{
                            resetData(accountEntityList);
                            getNetData();
                        }
                    }
                });
    }


    public final void getNetData() {
        BindAccountApi.getAccountList(this, new HttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public Object onPreSuccess(HttpResult httpResult) {
                // This parses the HTTP result into the account list. Whatever it returns reaches
                // onSuccess as entity.
                return BindAccountApi.handleAccountListData(AccountManageActivity.this, httpResult);
            }

            @Override
            public void onSuccess(final Object entity) {
                // The adapter update is posted to IHttpRequestCallback.mainHandler so it runs on
                // that handler's thread rather than on the callback's.
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        final ArrayList<AccountEntity> loadedData = (ArrayList<AccountEntity>)entity;
                        resetData(loadedData);
                    }
                });
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Rebuilds the list from scratch on each call. A phone placeholder always comes first, and QQ
     * and WeChat placeholders are added only when the country check allows them. Server types 1, 2
     * and 3 overwrite the matching placeholder. Type 0 (employee) and type 4 accounts are added as
     * rows, and any other type is dropped. Example with three placeholders and loaded [employee A
     * inactive, employee B of the current uid]: A is appended, giving [phone, qq, wx, A]. B is
     * marked activated and inserted at index 3, giving [phone, qq, wx, B, A].
     */
    public final void resetData(ArrayList<AccountEntity> loadedData) {
        ArrayList<AccountEntity> data = new ArrayList<AccountEntity>();
        //设置账户中的默认账户
        AccountEntity phoneAccount = addPhoneAccount(data);
        // The QQ and WeChat placeholders are created even when hidden. Loaded QQ or WeChat data is
        // then copied into objects that are not in the list, so it does not appear.
        AccountEntity qqAccount = addQQAccount(data, CountryAreaHelper.isShowQQorWechatOthersLogin(this));
        AccountEntity wxAccount = addWxAccount(data, CountryAreaHelper.isShowQQorWechatOthersLogin(this));
        // This is 1 or 3 depending on the placeholders added. Activated employee accounts are
        // inserted at this index, just after the placeholders.
        int fixedCount = data.size();
        for(AccountEntity accountEntity : loadedData) {
            if(accountEntity.getType() == 0) {  //员工账户
                if(accountEntity.getUserId() == UserHelper.getCurrentUid(this)) {
                    accountEntity.setActivated(true);
                }
                if(accountEntity.getActivated()) {
                    // Each activated employee goes to the same index, so several activated ones
                    // end up in reverse order of arrival, all ahead of inactive ones.
                    data.add(fixedCount, accountEntity);
                } else {
                    data.add(accountEntity);
                }
            } else if(accountEntity.getType() == 1) { //手机号
                resetAccountEntity(phoneAccount, accountEntity);
                phoneAccount.setNickName(accountEntity.getNickName());
            } else if(accountEntity.getType() == 2) {  //qq
                resetAccountEntity(qqAccount, accountEntity);
            } else if(accountEntity.getType() == 3) { //微信
                resetAccountEntity(wxAccount, accountEntity);
            } else if(accountEntity.getType() == 4) {
                if(accountEntity.getUserId() == UserHelper.getCurrentUid(this)) {
                    accountEntity.setActivated(true);
                }
                // Type 4 accounts are always appended at the end, even when activated.
                data.add(accountEntity);
            }
        }

        accountManageAdapter.setAccountEntityList(data);
    }

    public final AccountEntity addWxAccount(ArrayList<AccountEntity> data, boolean isShow) {
        AccountEntity wxAccount = new AccountEntity();
        wxAccount.setType(3);
        wxAccount.setNickName(getString(R.string.wx));
        // The placeholder is returned even when it is not added, so resetData always has an object
        // to copy server data into.
        if(isShow) {
            data.add(wxAccount);
        }
        return wxAccount;
    }

    public final AccountEntity addQQAccount(ArrayList<AccountEntity> data, boolean isShow) {
        AccountEntity qqAccount = new AccountEntity();
        qqAccount.setType(2);
        qqAccount.setNickName(getString(R.string.qq));
        if(isShow) {
            data.add(qqAccount);
        }
        return qqAccount;
    }

    public final AccountEntity addPhoneAccount(ArrayList<AccountEntity> data) {
        AccountEntity phoneAccount = new AccountEntity();
        phoneAccount.setType(1);
        phoneAccount.setNickName(getString(R.string.phone));
        // The phone row is added unconditionally and is always the first element.
        data.add(phoneAccount);
        return phoneAccount;
    }

    /**
     * This copies six fields, including type and activated state. The placeholder's label nickname
     * is replaced by the server's value.
     */
    public final void resetAccountEntity(AccountEntity defaultAccount, AccountEntity loadedAccount) {
        defaultAccount.setNickName(loadedAccount.getNickName());
        defaultAccount.setBindTime(loadedAccount.getBindTime());
        defaultAccount.setKey(loadedAccount.getKey());
        defaultAccount.setAvatar(loadedAccount.getAvatar());
        defaultAccount.setType(loadedAccount.getType());
        defaultAccount.setActivated(loadedAccount.getActivated());
    }

    @Override
    public void bindThirdPartyAccount(AccountEntity accountEntity) {
        // Only types 1, 2 and 3 start a bind here; other types are ignored. Employee binding goes
        // through bindIdAccount instead.
        switch (accountEntity.getType()) {
            case 1:
                manageAccountHelper.bindPhone();
                break;
            case 2:
                manageAccountHelper.bindQQ();
                break;
            case 3:
                manageAccountHelper.bindWx();
                break;
        }
    }

    @Override
    public void showUnbindDialog(final AccountEntity accountEntity) {
        // No dialog is built while the activity is finishing. Type 4 accounts never get an unbind
        // option.
        if(isFinishing()) {
            return;
        }
        if(accountEntity.getType() == 4) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CommonAlertDialog);
        builder.setMessage(R.string.unlink_my_account);

        // 解绑按钮
        builder.setPositiveButton(R.string.unbind, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Unbinding starts only from the positive button; the negative button just closes
                // the dialog.
                unbindAccount(accountEntity);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    public final void unbindAccount(AccountEntity accountEntity) {
        // Phone and employee unbinds pass the account key, while QQ and WeChat unbinds take no
        // argument. Type 4 and unknown types do nothing.
        switch (accountEntity.getType()) {
            case 1:
                manageAccountHelper.unbindPhone(accountEntity.getKey());
                break;
            case 2:
                manageAccountHelper.unbindQQ();
                break;
            case 3:
                manageAccountHelper.unbindWx();
                break;
            case 0:
                manageAccountHelper.unbindEmployee(accountEntity.getKey());
                break;
        }
    }

    @Override
    public void bindIdAccount() {
        manageAccountHelper.bindEmployee();
    }

    @Override
    public void showChangeActiveAccount(final AccountEntity accountEntity) {
        // This dialog is shown without a finishing check. That check happens later in
        // changeActiveAccount, before any work is done.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CommonAlertDialog);
        builder.setTitle(R.string.switcher_account);
        builder.setPositiveButton(R.string.switcher, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                changeActiveAccount(accountEntity);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog accountAlertDialog = builder.create();
        accountAlertDialog.show();
    }

    public final void changeActiveAccount(final AccountEntity activeAccountEntity) {
        if (isFinishing()) {
            return;
        }
        // The switching progress dialog is shown first. Then the user is logged out, and the
        // chosen account's key is passed to UserHelper.logOut.
        showCommonProgressDialog(getResources().getString(R.string.switchering), false);
        //重新退出登陆
        UserHelper.logOut(this, activeAccountEntity.getKey());
    }

    @Override
    public void onBindSuccess() {
        // Success reloads the list from cache and then from the server. Only the failure and
        // cancel callbacks dismiss the progress dialog.
        getData();
    }

    @Override
    public void onBindFailed() {
        dismissCommonProgressDialog();
    }

    @Override
    public void onBindCancel() {
        dismissCommonProgressDialog();
    }

    @Override
    public void onUnbindSuccess() {
        getData();
    }

    @Override
    public void onUnbindFailed(String info) {
        dismissCommonProgressDialog();
        // The error message from the helper is shown only if the activity is not finishing, so no
        // dialog is attached to a closing window.
        if(!isFinishing()) {
            new MyAlertDialog(context,info,null).show();
        }
    }

    @Override
    public void onUnbindCancel() {
        dismissCommonProgressDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (manageAccountHelper != null) {
            // Every result goes to the helper before the base class sees it. The null check covers
            // results that arrive before onCreate has set the helper.
            manageAccountHelper.onActivityResultData(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WeChat unsubscribe runs after the base onDestroy. It relies on manageAccountHelper
        // having been set in onCreate.
        manageAccountHelper.onWxUnSubscribe();
    }
}
