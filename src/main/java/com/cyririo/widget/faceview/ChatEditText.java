/*
 * An EditText whose paste menu action runs the clipboard text through FaceConversionUtil's
 * getExpressionString and inserts the result at the cursor; other menu actions go to the default
 * handling.
 */
package com.cyririo.widget.faceview;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;

public class ChatEditText extends EditText {

	
	public ChatEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public ChatEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	

	public ChatEditText(Context context) {
		super(context);
	}
	
	@Override
	public boolean onTextContextMenuItem(int id) {
		if (id == android.R.id.paste) {
			ClipboardManager clipboard = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
			CharSequence text = clipboard.getText();
			String copyString = text.toString();
			// The converted text is inserted at the selection start without replacing any selected
			// text, and returning true stops the default paste from also running.
			int index = getSelectionStart();
			copyString = FaceConversionUtil.getInstace().getExpressionString(getContext(), copyString);
			Editable editable = getEditableText();
			editable.insert(index, copyString);
			return true;
		}
		return super.onTextContextMenuItem(id);
	}
	
}
