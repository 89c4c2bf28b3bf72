// Stand-in for the XhsEmoticonsKeyboard chat input bar, built in code from framework views: a row
// with the voice/keyboard switch, the message box (or the hold-to-talk button), the emoticon
// switch and the "+" button (the send button while there is text), over a FuncLayout holding the
// emoticon grid (setAdapter) and the app's extra panel (addFuncView).
package sj.keyboard;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import sj.keyboard.utils.EmoticonsKeyboardUtils;
import sj.keyboard.widget.EmoticonsEditText;
import sj.keyboard.widget.FuncLayout;
import sj.keyboard.widget.recorder.AudioRecorderButton;

public class XhsEmoticonsKeyBoard extends LinearLayout {
    private static final int FUNC_EMOTICON = 1;
    private static final int FUNC_APPS = 2;

    private final EmoticonsEditText etChat;
    private final AudioRecorderButton btnVoice;
    private final Button btnVoiceOrText;
    private final Button btnFace;
    private final Button btnMultimedia;
    private final Button btnSend;
    private final GridView emoticons;
    private final FuncLayout funcLayout;
    private OnDialClickListener onDialClickListener;

    public XhsEmoticonsKeyBoard(Context context) {
        this(context, null);
    }

    public XhsEmoticonsKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        btnVoiceOrText = button(row, "语音");
        etChat = new EmoticonsEditText(context);
        row.addView(etChat, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        btnVoice = new AudioRecorderButton(context);
        btnVoice.setVisibility(GONE);
        row.addView(btnVoice, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        btnFace = button(row, "表情");
        btnMultimedia = button(row, "+");
        btnSend = button(row, "发送");
        btnSend.setVisibility(GONE);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        int height = (int) (220 * getResources().getDisplayMetrics().density);
        funcLayout = new FuncLayout(context, height);
        emoticons = new GridView(context);
        emoticons.setNumColumns(7);
        funcLayout.addFuncView(FUNC_EMOTICON, emoticons);
        addView(funcLayout, new LayoutParams(LayoutParams.MATCH_PARENT, height));

        btnVoiceOrText.setOnClickListener(v -> {
            if (btnVoice.getVisibility() == VISIBLE) {
                showText();
            } else if (onDialClickListener != null) {
                onDialClickListener.onClick(v);
            } else {
                showVoice();
            }
        });
        btnFace.setOnClickListener(v -> toggleFuncView(FUNC_EMOTICON));
        btnMultimedia.setOnClickListener(v -> toggleFuncView(FUNC_APPS));
        etChat.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                funcLayout.hideAllFuncView();
            }
            return false;
        });
        etChat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                btnSend.setVisibility(s.length() > 0 ? VISIBLE : GONE);
                btnMultimedia.setVisibility(s.length() > 0 ? GONE : VISIBLE);
            }
        });
    }

    private Button button(LinearLayout row, String text) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setAllCaps(false);
        row.addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return button;
    }

    private void toggleFuncView(int key) {
        showText();
        EmoticonsKeyboardUtils.closeSoftKeyboard(etChat);
        funcLayout.toggleFuncView(key);
    }

    /** The emoticon grid's adapter; its item views report taps to the app's EmoticonClickListener. */
    public void setAdapter(ListAdapter adapter) {
        emoticons.setAdapter(adapter);
    }

    /** The panel the "+" button opens. */
    public void addFuncView(View view) {
        funcLayout.addFuncView(FUNC_APPS, view);
    }

    public void addOnFuncKeyBoardListener(FuncLayout.OnFuncKeyBoardListener listener) {
        funcLayout.addOnKeyBoardListener(listener);
    }

    public void setOnDialClickListener(OnDialClickListener listener) {
        onDialClickListener = listener;
    }

    public EmoticonsEditText getEtChat() {
        return etChat;
    }

    public Button getBtnSend() {
        return btnSend;
    }

    public AudioRecorderButton getBtnVoice() {
        return btnVoice;
    }

    /** Swaps the message box for the hold-to-talk button. */
    public void showVoice() {
        reset();
        etChat.setVisibility(GONE);
        btnFace.setVisibility(GONE);
        btnVoice.setVisibility(VISIBLE);
        btnVoiceOrText.setText("键盘");
    }

    private void showText() {
        btnVoice.setVisibility(GONE);
        etChat.setVisibility(VISIBLE);
        btnFace.setVisibility(VISIBLE);
        btnVoiceOrText.setText("语音");
    }

    /** Hides the soft keyboard and the function panel. */
    public void reset() {
        EmoticonsKeyboardUtils.closeSoftKeyboard(this);
        funcLayout.hideAllFuncView();
    }

    /** Closes everything; true when the function panel was open. */
    public boolean onBackKeyClick() {
        boolean open = funcLayout.isOpen();
        reset();
        return open;
    }

    /** In full screen the back key closes an open function panel; true when it did. */
    public boolean dispatchKeyEventInFullScreen(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && funcLayout.isOpen()) {
            reset();
            return true;
        }
        return false;
    }

    public interface OnDialClickListener {
        void onClick(View v);
    }
}
