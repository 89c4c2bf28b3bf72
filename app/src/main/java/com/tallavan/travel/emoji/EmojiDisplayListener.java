/*
 * Callback receiving a Spannable, the emoji text, its start offset, the font height and the text
 * size.
 */
package com.tallavan.travel.emoji;

import android.content.Context;
import android.text.Spannable;

public interface EmojiDisplayListener {
    void onEmojiDisplay(Context context, Spannable span, String emojiText, int start, int fontHeight, int textsize);
}
