package com.tallavan.travel.emoji;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import sj.keyboard.data.EmoticonEntity;
import sj.keyboard.interfaces.EmoticonClickListener;
import sj.keyboard.widget.EmoticonsEditText;

/**
 * The chat's emoticons: Unicode emoji, put into messages as they are and drawn a little larger
 * than the text around them.
 */
public class SimpleCommonUtils {
    private static final String[] EMOTICONS = ("😀 😁 😂 😃 😄 😅 😆 😉 😊 😋 😎 😍 😘 😜 😝 😏 😒 😞 "
            + "😢 😭 😱 😡 😴 😷 👍 👎 👏 🙏 💪 👌 🌹 🎉 ❤ ☕").split(" ");
    private static final float EMOTICON_SCALE = 1.3f;

    /**
     * Deletes the character before the cursor, as the keyboard's delete key does.
     */
    public static void delClick(EmoticonsEditText editText) {
        editText.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

    /**
     * Grid cells of the emoticons and, last, a delete key; a tap reports an EmoticonEntity (or the
     * delete key) to the listener.
     */
    public static ListAdapter getCommonAdapter(final Context context, final EmoticonClickListener listener) {
        return new BaseAdapter() {
            @Override
            public int getCount() {
                return EMOTICONS.length + 1;
            }

            @Override
            public Object getItem(int position) {
                return position < EMOTICONS.length ? new EmoticonEntity(null, EMOTICONS[position]) : null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                TextView tv = convertView != null ? (TextView) convertView : new TextView(context);
                final boolean isDel = position == EMOTICONS.length;
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(24);
                tv.setPadding(0, 16, 0, 16);
                tv.setText(isDel ? "⌫" : EMOTICONS[position]);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onEmoticonClick(getItem(position), Constants.EMOTICON_CLICK_TEXT, isDel);
                    }
                });
                return tv;
            }
        };
    }

    /**
     * Keeps the emoticons in the message box drawn larger as the text changes.
     */
    public static void initEmoticonsEditText(EmoticonsEditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                spanEmoticons(s);
            }
        });
    }

    public static void spannableEmoticonFilter(TextView textView, String content) {
        textView.setText(spanEmoticons(new SpannableStringBuilder(content == null ? "" : content)));
    }

    private static Spannable spanEmoticons(Spannable text) {
        String plain = text.toString();
        for (String emoticon : EMOTICONS) {
            for (int i = plain.indexOf(emoticon); i >= 0; i = plain.indexOf(emoticon, i + emoticon.length())) {
                int end = i + emoticon.length();
                if (text.getSpans(i, end, RelativeSizeSpan.class).length == 0)
                    text.setSpan(new RelativeSizeSpan(EMOTICON_SCALE), i, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return text;
    }
}
