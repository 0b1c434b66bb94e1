/*
 * Lists the third-party account types the user can bind, with bound types first. handleError
 * supplies the User and sets up the account service and bindHelper. onCreateView binds
 * ThirdBindAdapter to allTypes, and onResume and addBoundType rebuild the order and notify the
 * adapter. checkAppState starts bindHelper when it is available, and authorizeWeibo runs Weibo
 * SSO, whose activity result comes back through onActivityResult.
 */
package com.bririrex.app.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.bririrex.app.R;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.bz.usermgr.service.AccountService;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.helper.WechatLoginManager;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 第三方绑定fragment
 */
public class UserThirdBindFragment extends AbsFragment {

    private ListView listView;
    private AuthInfo authInfo; 
    private WechatLoginManager bindHelper;
    
    Context context;
    String logTag = "UserThirdBindFragment";
    AccountService thirdSupport;
    /**
     * All supported types reordered so bound ones come first. This single list object goes to the
     * adapter and is refilled in place.
     */
    private List<Integer> allTypes = new ArrayList<>();
    /**
     * Copy of user.thirdAuthInfos, rebuilt by refreshTypes.
     */
    List<Integer> boundTypes = new ArrayList<>();
    ThirdBindAdapter adapter;
    /**
     * Created on the first authorizeWeibo call and reused after that. While it is null,
     * onActivityResult skips forwarding.
     */
    private SsoHandler ssoHandler = null;
    
    LoadingDialog loadingDialog;
    User user;

    @Override
    public void handleError(Object param) {
        // Must run before onResume, since refreshTypes reads both user and thirdSupport.
        this.user = (User) param;
        thirdSupport = SdkManager.getInstance().userManager;
        bindHelper = new WechatLoginManager();
    }

    /**
     * 刷新绑定类型列表，已绑定的排在前面
     */
    final void refreshTypes() {
        // Example: supported [1, 2, 3] with [3] bound gives boundTypes [3] and allTypes [3, 1, 2].
        // removeAll drops every copy of a bound type, and the rest keep their original order
        // behind the bound ones inserted at index 0.
        boundTypes.clear();
        allTypes.clear();
        boundTypes.addAll(user.thirdAuthInfos);
        allTypes.addAll(thirdSupport.thirdTypes);
        allTypes.removeAll(boundTypes);
        allTypes.addAll(0, boundTypes);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context is saved here for authorizeWeibo, so Weibo authorization needs the view to have
        // been created.
        context = getContext();
        View view = inflater.inflate(R.layout.user_third_bind, null);
        listView = (ListView) view.findViewById(R.id.third_bind_list);
        // On first creation this logs 0, because allTypes is only filled by refreshTypes, which
        // runs in onResume after onCreateView.
        Logger.log(logTag, "thirdSupTypes:" + allTypes.size());
        adapter = new ThirdBindAdapter(this, allTypes);
        listView.setAdapter(adapter);
        return view;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.bririrex.app.ui.fragment.AbsFragment#needsLiveData()
     */
    @Override
    protected boolean needsLiveData() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on every resume picks up any change to user.thirdAuthInfos made while the
        // fragment was paused.
        refreshTypes();
        adapter.notifyDataSetChanged();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.bririrex.app.ui.fragment.AbsFragment#getTitle()
     */
    @Override
    public String getTitle() {
        String str = getStringRes(R.string.account_security);
        return str;
    }
    
    /**
     * 检测app状态
     */
    final void checkAppState() {
        // When bindHelper is not available, only the install_error toast is shown and no binding
        // starts.
        if (bindHelper.isAvailable()) {
            bindHelper.start();
        }else {
            ToastUtils.show(R.string.install_error);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the SSO handler process the result of the authorization it started.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
    
    /**
     * 微博授权
     */
    final void authorizeWeibo() {
        // A new AuthInfo is built on every call, but ssoHandler keeps the one it was created with.
        authInfo = new AuthInfo(context, "YOUR_WEIBO_APP_KEY", "http://www.dashcam.example", "email");
        if (authInfo != null && ssoHandler == null) {
            // The handler is bound to the application's current activity, taken from VApplication.
            ssoHandler = new SsoHandler(VApplication.getInstance().currentActivity, authInfo);
        }
        if (ssoHandler != null) {
            ssoHandler.authorize(new WeiboAuthCallback(this));
        }
    }
    
    /**
     * 增加绑定类型
     */
    void addBoundType(int type) {
        // Records the new binding on the user, then reorders the list and redraws it.
        user.thirdAuthInfos.add(type);
        refreshTypes();
        adapter.notifyDataSetChanged();
    }
}
