/*
 * Walks InboxActivity from its empty state to a list of two messages, then through selecting,
 * deleting and reading, checking the screen's texts and Leanplum's inbox side by side. Messages
 * enter through sync, and layout forces a 1080x1920 pass after each change so the recycler view
 * has children to click.
 */
package com.renrovan.systems.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.leanplum.Leanplum;
import com.leanplum.LeanplumInbox;
import com.leanplum.LeanplumInboxMessage;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.PresenterFactory;
import com.renrovan.systems.ui.activities.common.InboxActivity;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Leanplum's inbox has no server here. Offline the served core holds no messages (the empty state shows); the
 * messages a newsfeed sync would bring are put into the core's inbox as the core's sync does (its package-private update).
 */
public class InboxTest extends HomeTestBase {

    /**
     * Builds one message per title with ids made from the index plus "##1", "1##1" for the first.
     * Each timestamp is 86,400,000 ms, one day, later than the one before, so the last title is
     * the newest.
     */
    static void sync(String... titles) throws Exception {
        Method construct = LeanplumInboxMessage.class.getDeclaredMethod("constructMessage", String.class, Long.class, Long.class, boolean.class, Map.class);
        construct.setAccessible(true);
        Map<String, LeanplumInboxMessage> messages = new HashMap<>();
        for (int i = 0; i < titles.length; i++) {
            Map<String, Object> args = new HashMap<>();
            // The "Title" argument is what getTitle returns later, as titles() shows.
            args.put("__name__", "");
            args.put("Title", titles[i]);
            String id = (i + 1) + "##1";
            // constructMessage is static, hence the null target; the null and false fill its
            // second Long and its boolean.
            messages.put(id, (LeanplumInboxMessage) construct.invoke(null, id, 1_700_000_000_000L + i * 86_400_000L, null, false, args));
        }
        Method update = LeanplumInbox.class.getDeclaredMethod("update", Map.class, int.class, boolean.class);
        update.setAccessible(true);
        // titles.length goes in as update's int argument, and the map replaces what the shared
        // inbox shows.
        update.invoke(Leanplum.getInbox(), messages, titles.length, false);
    }

    @Test
    public void inboxSelectsDeletesAndReadsMessages() throws Exception {
        // Opened before any sync, the screen shows message_container, its empty state.
        InboxActivity empty = CommonScreensTest.presented(PresenterFactory::presentInbox);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.message_container).getVisibility());

        sync("Spring sale", "Your trip");
        // Launched fresh after sync, so the screen reads the two messages when it is created.
        InboxActivity inbox = launch(new android.content.Intent(app, InboxActivity.class));
        layout(inbox);
        List<String> texts = texts(inbox);
        assertTrue(texts.toString(), texts.containsAll(List.of("Spring sale", "Your trip")));

        // action_select turns on selection mode; clicks then select rows instead of opening them.
        inbox.onOptionsItemSelected(new RoboMenuItem(R.id.action_select));
        layout(inbox);
        inbox.recyclerView.getChildAt(0).performClick();  // newest first: "Your trip"
        // A selected row makes toolbarImage visible, and clicking it deletes the selection.
        assertEquals(View.VISIBLE, inbox.toolbarImage.getVisibility());
        inbox.toolbarImage.performClick();
        layout(inbox);
        // The deletion reaches Leanplum's inbox as well as the list.
        assertEquals(List.of("Spring sale"), titles());
        assertFalse(texts(inbox).contains("Your trip"));

        // Outside selection mode, tapping the remaining row marks it read, which brings the unread
        // count to 0.
        inbox.recyclerView.getChildAt(0).performClick();
        assertTrue(Leanplum.getInbox().allMessages().get(0).isRead());
        assertEquals(0, Leanplum.getInbox().unreadCount());
    }

    static List<String> titles() {
        return Leanplum.getInbox().allMessages().stream().map(LeanplumInboxMessage::getTitle).collect(java.util.stream.Collectors.toList());
    }

    static void layout(android.app.Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }
}
