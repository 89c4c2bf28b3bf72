package com.tallavan.travel.chat;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallavan.travel.R;
import com.tallavan.travel.bean.ChatMessage;
import com.tallavan.travel.bean.ChatSession;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.dbhelper.ChatMsgDBHelper;
import com.tallavan.travel.ui.ChatActivity;
import com.tallavan.travel.ui.DistributorDetailActivity;
import com.tallavan.travel.widget.SimpleAppsGridView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import Demo.Message;
import sj.keyboard.XhsEmoticonsKeyBoard;
import sj.keyboard.widget.recorder.AudioRecorderButton;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job J10, sending: ChatActivity sends through the chat server to the other user's client. */
public class ChatSendTest extends ChatJobTest {

    static final String SESSION = PEER + "_" + ME;

    private ChatActivity chat() {
        ChatSession session = new ChatSession();
        session.setSessionId(SESSION);
        session.setToUserId(PEER);
        session.setName("旅行社D" + PEER);
        return open(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("chatSession", session));
    }

    private static void send(ChatActivity chat, String text) {
        XhsEmoticonsKeyBoard bar = chat.findViewById(R.id.ek_bar);
        bar.getEtChat().append(text);
        bar.getBtnSend().performClick();
    }

    private static JsonObject context(Message message) {
        return new JsonParser().parse(message.context).getAsJsonObject();
    }

    @Test
    public void textReachesTheOtherClientAndShowsAsSent() {
        main();
        connect();
        Peer peer = peer(PEER);
        ChatActivity chat = chat();
        send(chat, "明天的团还有位吗");
        waitFor("the peer to get it", () -> peer.got.size() == 1);
        Message got = peer.got.get(0);
        assertEquals(Arrays.asList("明天的团还有位吗", ME, PEER), Arrays.asList(got.msg, got.srcUserId, got.toUserId));
        assertEquals("旅行社D" + ME, context(got).get("name").getAsString());
        assertEquals(SESSION, context(got).get("sessionId").getAsString());
        RecyclerView list = chat.findViewById(R.id.rv_chat);
        waitFor("the sent mark", () -> list.getChildCount() == 1
                && list.getChildAt(0).findViewById(R.id.pb_msg_sending).getVisibility() == View.GONE);
        assertEquals(1, ChatMsgDBHelper.getInstance().getChatMessageListData(SESSION).get(0).getStatus());
    }

    @Test
    public void sendResultMarksItsOwnMessageAfterTheListChanged() {
        main();
        connect();
        Peer peer = peer(PEER);
        ChatActivity chat = chat();
        peer.send(ME, "在吗", "2018-05-01 10:00:00");
        RecyclerView list = chat.findViewById(R.id.rv_chat);
        waitFor("their message", () -> list.getChildCount() == 1);
        send(chat, "在的");
        waitFor("the peer to get it", () -> peer.got.size() == 1);
        waitFor("the sent mark", () -> rowWith(list, "在的") != null
                && rowWith(list, "在的").findViewById(R.id.pb_msg_sending).getVisibility() == View.GONE);
        // A failed result that names position 0, where their message stands now, as after a pull
        // to refresh put an older one first.
        for (ChatMessage sent : ChatMsgDBHelper.getInstance().getChatMessageListData(SESSION)) {
            if ("在的".equals(sent.getMsgContent())) {
                chat.onResult(sent.getMessageId(), 0, false);
            }
        }
        waitFor("the failed mark on mine", () -> rowWith(list, "在的").findViewById(R.id.iv_msg_status).isShown());
    }

    private static View rowWith(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (!texts(list.getChildAt(i), text).isEmpty()) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void sendingWhileUnlinkedFailsAndATapResends() {
        main();
        ChatActivity chat = chat();
        send(chat, "在吗");
        RecyclerView list = chat.findViewById(R.id.rv_chat);
        waitFor("the failed mark", () -> list.getChildCount() == 1
                && list.getChildAt(0).findViewById(R.id.iv_msg_status).isShown());
        assertEquals("未链接到聊天服务器", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ChatMsgDBHelper.getInstance().getChatMessageListData(SESSION).get(0).getStatus());
        connect();
        Peer peer = peer(PEER);
        list.getChildAt(0).findViewById(R.id.iv_msg_status).performClick();
        waitFor("the resend question", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        waitFor("the peer to get it", () -> peer.got.size() == 1);
        assertEquals("在吗", peer.got.get(0).msg);
        waitFor("the sent state", () -> ChatMsgDBHelper.getInstance().getChatMessageListData(SESSION).get(0).getStatus() == 1);
    }

    @Test
    public void emoticonPhotoAndVoiceGoThroughTheFileServer() throws Exception {
        main();
        connect();
        Peer peer = peer(PEER);
        ChatActivity chat = chat();
        XhsEmoticonsKeyBoard bar = chat.findViewById(R.id.ek_bar);
        GridView emoticons = find(bar, GridView.class);
        emoticons.getAdapter().getView(0, null, emoticons).performClick();
        bar.getBtnSend().performClick();
        waitFor("the emoticon", () -> peer.got.size() == 1);
        assertEquals("😀", peer.got.get(0).msg);

        byte[] photo = "jpeg bytes".getBytes();
        File file = new File(chat.getCacheDir(), "photo.jpg");
        Files.write(file.toPath(), photo);
        SimpleAppsGridView apps = find(bar, SimpleAppsGridView.class);
        apps.performItemClick(null, 0, 0);
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, ChatActivity.TAKE_PHOTO,
                new Intent().putExtra("bitmap", file.getAbsolutePath()));
        waitFor("the photo", () -> peer.got.size() == 2);
        JsonObject image = context(peer.got.get(1));
        assertEquals("1", image.get("isImage").getAsString());
        assertEquals(Config.URL + "fileserver/f?f=/etour/weChat/" + ME + "/" + image.get("messageId").getAsString() + ".jpg",
                image.get("imagePath").getAsString());
        assertArrayEquals(photo, fetch(image.get("imagePath").getAsString()));

        byte[] voice = "mp3 bytes".getBytes();
        texts(bar, "语音").get(0).performClick();
        AudioRecorderButton talk = bar.getBtnVoice();
        waitFor("the talk button", () -> talk.getWidth() > 1 && talk.getHeight() > 1);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Field recording = AudioRecorderButton.class.getDeclaredField("file");
        recording.setAccessible(true);
        Files.write(((File) recording.get(talk)).toPath(), voice);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        waitFor("the voice", () -> peer.got.size() == 3);
        JsonObject sound = context(peer.got.get(2));
        assertEquals("2", sound.get("voiceTime").getAsString());
        assertArrayEquals(voice, fetch(sound.get("voicePath").getAsString()));
    }

    @Test
    public void addingAFriendGreetsThemOverChat() {
        signIn(PEER, "D" + PEER);
        main();
        connect();
        Peer peer = peer(PEER);
        DistributorDetailActivity profile = open(DistributorDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DistributorDetailActivity.class).putExtra("toUserId", PEER));
        waitFor("the add-friend item", () -> profile.toolbar.getMenu().findItem(R.id.action_add_friend) != null);
        profile.toolbar.getMenu().performIdentifierAction(R.id.action_add_friend, 0);
        waitFor("the greeting", () -> peer.got.size() == 1);
        Message got = peer.got.get(0);
        assertEquals(Arrays.asList(ME, PEER), Arrays.asList(got.srcUserId, got.toUserId));
        assertEquals("旅行社D" + ME, context(got).get("name").getAsString());
    }

    /** The first view of the type under root, in layout order (the emoticons come before the apps). */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
