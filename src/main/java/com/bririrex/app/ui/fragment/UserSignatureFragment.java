/*
 * Lets the user edit their signature. The User arrives through handleError and must be set before
 * the view is built, because onCreateView fills the field from user.des. Tapping the complete
 * action validates the text, writes it into user.des, and passes the fragment and the previous
 * value to UserSignatureTask on the task executor.
 */
package com.bririrex.app.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.widget.emojicon.EmojiconEditText;

/**
 * 设置签名
 * 
 */
public class UserSignatureFragment extends AbsFragment {

    private EmojiconEditText inputText;
    User user;

    @Override
    public void handleError(Object param) {
        // Stores the param as the User being edited. A param that is not a User fails this cast
        // with a ClassCastException.
        this.user = (User) param;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.user_signature_layout, null);
        inputText = (EmojiconEditText) view.findViewById(R.id.et_input_sign);
        // Prefills the field with the current signature, which relies on user having been set
        // already.
        inputText.setString(user.des);
        // Caps input at 40 characters. setFilters replaces the whole filter array, so any filters
        // the view had before are dropped.
        InputFilter.LengthFilter filter = new InputFilter.LengthFilter(40);
        inputText.setFilters(new InputFilter[] { filter });
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.complete_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The complete action always reports handled, even when validation fails and nothing is
        // saved. Other ids fall back to the base class.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.action_complete:
                if (checkInput()) {
                    saveSignature();
                }
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }
    
    @Override
    public boolean isBackHandled() {
        // Hides the keyboard before the base back handling runs, so it does not stay open after
        // leaving.
        inputMethodManager.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
        return super.isBackHandled();
    }

    /**
     * 检查输入内容
     */
    private boolean checkInput() {
        Editable editable = inputText.getText();
        // Whitespace-only text counts as empty. For example, "   " trims to "", so the is_empty
        // error is shown on the field and nothing is saved.
        if (editable == null || StringUtils.isEmpty(editable.toString().trim())) {
            inputText.setError(getStringRes(R.string.is_empty));
            return false;
        }
        // The keyboard is hidden only when the input passes.
        inputMethodManager.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
        return true;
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

    /**
     * 保存签名
     */
    private void saveSignature() {
        // user.des is changed before the task runs, and oldDes goes to the task so it has the
        // value from before the edit.
        String oldDes = user.des;
        user.des = inputText.getString();
        TaskExecutor.execute(new UserSignatureTask(this,oldDes));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.bririrex.app.ui.fragment.AbsFragment#getTitle()
     */
    @Override
    public String getTitle() {
        String str = getStringRes(R.string.sign_name);
        return str;
    }

}
