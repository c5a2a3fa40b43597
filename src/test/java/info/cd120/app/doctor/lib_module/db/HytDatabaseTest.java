/*
 * Checks HytDatabase's message and search-history DAOs against a database opened by
 * HytDatabase.Companion.init before each test. The message helper fixes receiver, type, direction,
 * read and send state, and varies only id, chat id and timestamp. The message test traces paging,
 * duplicate ids, unread counts and latest times for messages m1 to m3 at 1000, 2000 and 3000 ms in
 * chat adm1, plus one at 5000 ms in adm2. The history test checks newest-first ordering, the limit
 * of ten, re-saving an existing term, and clearing by doctor id.
 */
package info.cd120.app.doctor.lib_module.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import info.cd120.app.doctor.lib_module.db.dao.HistoryDao;
import info.cd120.app.doctor.lib_module.db.dao.HytMessageDao;
import info.cd120.app.doctor.lib_module.db.entity.HytData;
import info.cd120.app.doctor.lib_module.db.entity.HytMessage;
import info.cd120.app.doctor.lib_module.db.entity.SearchHistory;

import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HytDatabaseTest {
    private HytMessageDao messages;

    @Before
    public void openDatabase() {
        // init must run before the DAO getters, which read from the opened database.
        HytDatabase.Companion.init(RuntimeEnvironment.getApplication());
        messages = HytDatabase.Companion.getMessageDao();
    }

    private HytMessage message(String id, String subId, long time) {
        HytMessage message = new HytMessage(id);
        message.setReceiver("doc1");
        message.setSubId(subId);
        message.setMessageType(HytMessageType.TEXT);
        message.setDirection(HytDirectionType.Receive);
        // ReadStatus None is what getUnreadAmount counts, as the count of 3 below shows.
        message.setReadStatus(HytReadStatusType.None);
        message.setSendStatus(HytSendStatusType.Success);
        message.setDate(new Date(time));
        HytData data = new HytData();
        data.setContent("text " + id);
        message.setData(data);
        return message;
    }

    @Test
    public void savedMessagesAreReadBackByTheChatsQueries() {
        for (int i = 1; i <= 3; i++) {
            messages.insert(message("m" + i, "adm1", 1000L * i));
        }
        messages.insert(message("other", "adm2", 5000));
        // Inserting id m1 again returns -1, and the unread count of 3 below shows that no second
        // row was added.
        assertEquals(-1, messages.insert(message("m1", "adm1", 1000)));

        List<String> chat = Collections.singletonList("adm1");
        // With limit 2, the newest two messages of the chat come back oldest first: m2 (2000),
        // then m3 (3000).
        List<HytMessage> lastPage = messages.getPreviousMessages(chat, 2);
        assertEquals("m2", lastPage.get(0).getId());
        assertEquals("m3", lastPage.get(1).getId());
        assertEquals("text m3", lastPage.get(1).getData().getContent());
        // The bound 2000 is exclusive: m2 at exactly 2000 is left out, so only m1 remains.
        List<HytMessage> olderPage = messages.getPreviousMessages(chat, 2, 2000);
        assertEquals(1, olderPage.size());
        assertEquals("m1", olderPage.get(0).getId());

        assertEquals(3, messages.getUnreadAmount("adm1"));
        assertEquals(new Date(3000), messages.getLatestTime("adm1"));
        // A chat with no messages has no latest time, so the result is null rather than an epoch
        // date.
        assertNull(messages.getLatestTime("none"));

        // setRead touches only adm1; adm2's single message stays unread.
        HytMessageDao.Companion.setRead("adm1");
        assertEquals(0, messages.getUnreadAmount("adm1"));
        assertEquals(1, messages.getUnreadAmount("adm2"));
    }

    @Test
    public void searchHistoryKeepsTheTenNewestAndClears() {
        HistoryDao history = HytDatabase.Companion.getHistoryDao();
        // Saves term0 to term11 with timestamps 0 to 11 for the same doctor and category.
        for (int i = 0; i < 12; i++) {
            SearchHistory entry = new SearchHistory("doc1", "mdt", "term" + i);
            entry.setTimeStamp(i);
            history.save(entry);
        }
        SearchHistory again = new SearchHistory("doc1", "mdt", "term0");
        again.setTimeStamp(100);
        // Re-saving term0 with timestamp 100 moves it to the top rather than adding a duplicate.
        // Newest first, the list is term0, term11, term10 … term3: ten entries, with term2 and
        // term1 cut by the limit.
        history.save(again);

        List<SearchHistory> listed = history.query("doc1", "mdt", 10);
        assertEquals(10, listed.size());
        assertEquals("term0", listed.get(0).getContent());
        assertEquals("term11", listed.get(1).getContent());
        assertEquals("term3", listed.get(9).getContent());

        // clear takes only the doctor id and empties that doctor's history; the category is not
        // passed.
        history.clear("doc1");
        assertEquals(0, history.query("doc1", "mdt", 10).size());
    }
}
