/*
 * Edits the nickname of a User handed in through handleError, whose argument is cast to User and
 * kept in user. The field is prefilled from user.nickName. The done menu item validates the text,
 * writes it into user and starts UpdateNickNameTask with the previous name. The soft keyboard is
 * hidden after successful validation and on back.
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
import com.bririrex.app.ui.widget.emojicon.EmojiLengthFilter;
import com.bririrex.app.ui.widget.emojicon.EmojiconEditText;

public class UserNickNameFragment extends AbsFragment {
    User user;
    private EmojiconEditText nickEdit;

    @Override
    public void handleError(Object args) {
        // Must run before onCreateView, which reads user.nickName; an argument that is not a User
        // fails the cast.
        user = (User) args;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInsatnceState) {
        super.onCreateView(inflater, container, savedInsatnceState);
        View view = inflater.inflate(R.layout.fragment_user_nickname, null);

        nickEdit = (EmojiconEditText) view.findViewById(R.id.nick_edit);
        // Keeps the nickname on one line, so Enter adds no line breaks.
        nickEdit.setSingleLine();
        nickEdit.setString(user.nickName);
        nickEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        nickEdit.setFilters(new InputFilter[]{new EmojiLengthFilter(activity, 25)});

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.user_yes_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case R.id.action_done:                                    /// 确认
                //  返回更新结果给页面
                if (validateNickName()) {
                    saveNickName();
                }
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public boolean isBackHandled() {
        // Hides the keyboard before the parent decides whether the back press is consumed.
        inputMethodManager.hideSoftInputFromWindow(nickEdit.getWindowToken(), 0);


        return super.isBackHandled();
    }

    private boolean validateNickName() {
        boolean updateResult = false;
        Editable nName = nickEdit.getText();
        // A name made only of whitespace counts as empty and puts an error on the field instead of
        // saving.
        if (nName == null || StringUtils.isEmpty(nName.toString().trim())) {
            nickEdit.setError(getStringRes(R.string.nick_empty));
        } else {
            updateResult = true;
            inputMethodManager.hideSoftInputFromWindow(nickEdit.getWindowToken(), 0);
        }

        return updateResult;
    }

    private void saveNickName() {
        // user is changed before the task runs; the old name goes to the task together with the
        // fragment.
        final String oldName = user.nickName;
        user.nickName = nickEdit.getString();

        TaskExecutor.execute(new UpdateNickNameTask(this, oldName));
    }

    @Override
    protected boolean needsLiveData() {
        return false;
    }

    @Override
    public String getTitle() {
        return getStringRes(R.string.account_nick);
    }
}
