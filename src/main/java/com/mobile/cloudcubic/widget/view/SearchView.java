/*
 * A search bar with two states: a collapsed area (serach_img_rela) and an expanded input area
 * (seac_rela) that holds the EditText. Tapping the collapsed area or calling initInput expands the
 * bar, focuses the field and toggles the soft keyboard; the cancel button and setClear collapse it
 * again. Searches reach the onSearch listener as "&keyword=" followed by the text. They can come
 * from the keyboard's search action, the magnifier view, setIntoSearch or the cancel button. A
 * TextWatcher shows the delete icon only while the field holds text.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.utils.Utils;

/**
 * 搜索栏
 */
public class SearchView extends LinearLayout implements View.OnClickListener {
	private Context mContext;
	private Button esc_btn;
	private EditText search_ed; // 关键字
	private TextView tipsTx;
	private RelativeLayout serach_img_rela, seac_rela, serchbackRela;
	/**
	 * Optional; every call site checks it for null before calling startSearch.
	 */
	private onSearch onSearchClick;
	/**
	 * The delete icon, which textWatcher shows only while the field is non-empty.
	 */
	private ImageView seleteText;

	public SearchView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public SearchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	private void init() {
		inflate(mContext, R.layout.all_search_view, this);
		seleteText = (ImageView) findViewById(R.id.deleteText);
		search_ed = (EditText) findViewById(R.id.search_ed);
		tipsTx = (TextView) findViewById(R.id.tips_tx);
		serach_img_rela = (RelativeLayout) findViewById(R.id.serach_img_rela);
		seac_rela = (RelativeLayout) findViewById(R.id.seac_rela);
		serchbackRela = (RelativeLayout) findViewById(R.id.serchback_rela);
		esc_btn = (Button) findViewById(R.id.esc_btn); // 取消按钮
		esc_btn.setOnClickListener(this);
		findViewById(R.id.search_magnifier_view).setOnClickListener(this);
		serach_img_rela.setOnClickListener(this);
		seac_rela.setOnClickListener(this);
		seleteText.setOnClickListener(this);
		// textWatcher is set by a field initializer, which Java runs before the constructor body,
		// so it is already assigned when init() registers it here.
		search_ed.addTextChangedListener(textWatcher);
		// Installs the editor action listener that handles the keyboard's search key.
		select();
	}

	public void setHint(String hint) {
		SpannableString ss = new SpannableString(hint);
		// With dip set to true, the size 14 is in density-independent pixels, and the span covers
		// the whole hint from 0 to its length; tipsTx gets the plain hint with no size span.
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);
		ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);// 字体大小
		search_ed.setHint(new SpannedString(ss));
		tipsTx.setHint(hint);
	}

	public void setHintImage(int drawble) {
	}

	/**
	 * 获取输入框
	 */
	public EditText getEditText() {
		return search_ed;
	}

	/**
	 * 样式清空
	 */
	public void clear() {
		// A background resource of 0 removes the background.
		if (serach_img_rela != null)
			serach_img_rela.setBackgroundResource(0);

	}

	/**
	 * 编辑框清空
	 */
	public void setClear() {
		// Emptying the field also hides the delete icon through textWatcher; the bar then
		// collapses without calling the listener.
		search_ed.setText("");
		seac_rela.setVisibility(View.GONE);
		serach_img_rela.setVisibility(View.VISIBLE);
		closeInputMethod(); // 关闭键盘
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.serach_img_rela:
			seac_rela.setVisibility(View.VISIBLE);
			serach_img_rela.setVisibility(View.GONE);
			search_ed.setFocusable(true);
			search_ed.setFocusableInTouchMode(true);
			search_ed.requestFocus();
			// toggleSoftInput shows the keyboard when it is hidden; initInput repeats these same
			// steps.
			InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.esc_btn:
			// The text is cleared before the callback, so startSearch gets "&keyword=" with an
			// empty keyword in this case.
			search_ed.setText("");
			seac_rela.setVisibility(View.GONE);
			serach_img_rela.setVisibility(View.VISIBLE);
			closeInputMethod(); // 关闭键盘
			if (onSearchClick != null)
				onSearchClick.startSearch("&keyword=" + search_ed.getText().toString());
			break;
		case R.id.search_magnifier_view:
			// Passes the current text; setIntoSearch does nothing when it is empty.
			setIntoSearch(search_ed.getText().toString());
			break;
		case R.id.deleteText:
			// Refocuses the field after clearing it but does not toggle the keyboard.
			search_ed.setText("");
			search_ed.setFocusable(true);
			search_ed.setFocusableInTouchMode(true);
			search_ed.requestFocus();
			break;
		}

	}
	
	/**
	 * Expands the bar and opens the keyboard from code, the same as a tap on the collapsed area.
	 */
	public void initInput(){
		seac_rela.setVisibility(View.VISIBLE);
		serach_img_rela.setVisibility(View.GONE);
		search_ed.setFocusable(true);
		search_ed.setFocusableInTouchMode(true);
		search_ed.requestFocus();
		InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 直接搜索
	 * 
	 * @param searchStr
	 */
	public void setIntoSearch(String searchStr) {
		// Null or empty text does nothing, not even a callback. For input "pipe", the field gets
		// "pipe", the cursor moves to its end, the bar expands, the keyboard closes and the
		// listener gets "&keyword=pipe"; the text is appended as it is.
		if (!TextUtils.isEmpty(searchStr)) {
			search_ed.setText(searchStr);
			Utils.setEditCursorLast(search_ed);
			seac_rela.setVisibility(View.VISIBLE);
			serach_img_rela.setVisibility(View.GONE);
			closeInputMethod(); // 关闭键盘
			if (onSearchClick != null)
				onSearchClick.startSearch("&keyword=" + searchStr);
		}
	}

	/**
	 * 搜索
	 */
	public void select() {
		search_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the IME search action starts a search; other editor actions are ignored.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (search_ed.getText().toString() != null) {
						// Focusability is off while the keyboard closes and the listener runs,
						// then turned back on so the field can be tapped again.
						search_ed.setFocusable(false);
						search_ed.setFocusableInTouchMode(false);
						closeInputMethod(); // 关闭键盘
						if (onSearchClick != null)
							onSearchClick.startSearch("&keyword=" + search_ed.getText().toString());
						search_ed.setFocusable(true);
						search_ed.setFocusableInTouchMode(true);
					}
				}
				// Returning false lets the editor also run its default handling of the action.
				return false;
			}
		});
	}

	/**
	 * 关闭键盘
	 */
	public void closeInputMethod() {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// isActive() with no argument reports whether the input method is active for any view;
		// hiding uses the field's window token.
		boolean isOpen = imm.isActive();

		if (isOpen) {
			imm.hideSoftInputFromWindow(search_ed.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void setOnSearchClick(onSearch search) {
		onSearchClick = search;
	}

	/**
	 * 搜索回调
	 */
	public interface onSearch {
		void startSearch(String data);
	}

	// 观察文本变化.
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Empty text hides the delete icon; any text shows it.
			if (s.length() == 0) {
				seleteText.setVisibility(View.GONE);
			} else {
				seleteText.setVisibility(View.VISIBLE);
			}
		}
	};

}
