/*
 * When an EditText gains focus, moves the cursor to the trimmed text length. When it loses focus,
 * clears a field that holds only whitespace. Other views are ignored.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.widget.EditText;

class EditTextFocusListener implements android.view.View.OnFocusChangeListener{

    final UserAdvandInfoEditActivity activity;

    EditTextFocusListener(UserAdvandInfoEditActivity activity){
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if(v instanceof EditText){
            EditText editView = (EditText) v;
            String content = editView.getText().toString().trim();

            if(hasFocus){
                // Uses the trimmed length, so for text " ab " the cursor lands at offset 2, before
                // the b.
                editView.setSelection(content.length() > 0? content.length():0);//焦点移动到最后要输入的地方
            }else{
                if(content.length() == 0){
                    editView.setText("");
                }
            }
        }

    }

}
