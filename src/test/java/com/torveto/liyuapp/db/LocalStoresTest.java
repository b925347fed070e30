/*
 * Exercises the two local database stores on the Robolectric application context: SQLJbOpeartImpl
 * for drafts and SQLMsgOpeartImpl for messages. Each store goes through insert, list, update, find
 * and delete. Both lists are expected newest first, which is why index 0 holds the last insert.
 */
package com.torveto.liyuapp.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.torveto.liyuapp.AppContext;
import com.torveto.liyuapp.bean.LocalJuBenEntity;
import com.torveto.liyuapp.bean.MsgBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalStoresTest {

    /**
     * Sets only the fields the assertions read, plus an empty JSON array for rose.
     */
    private static LocalJuBenEntity draft(String name) {
        LocalJuBenEntity bean = new LocalJuBenEntity();
        bean.playname = name;
        bean.ClassId = "2";
        bean.rose = "[]";
        return bean;
    }

    @Test
    public void draftsSaveListUpdateAndDelete() {
        SQLJbOpeartImpl store = new SQLJbOpeartImpl(AppContext.appContext);
        store.insert(draft("first"));
        store.insert(draft("second"));
        List<LocalJuBenEntity> all = store.getAllMsg();
        assertEquals(2, all.size());
        // The second draft was inserted last, so it sits at index 0 and the first draft at index
        // 1.
        assertEquals("second", all.get(0).playname);
        assertEquals("2", all.get(0).ClassId);

        LocalJuBenEntity first = all.get(1);
        first.playname = "renamed";
        store.update(first);
        // findById reads the row back from the store, so the rename was written and not just kept
        // on the bean.
        assertEquals("renamed", store.findById(first.id).playname);

        store.delete(first.id);
        assertNull(store.findById(first.id));
        assertEquals(1, store.getAllMsg().size());
    }

    @Test
    public void messagesSaveListMarkAndDelete() {
        SQLMsgOpeartImpl store = new SQLMsgOpeartImpl(AppContext.appContext);
        MsgBean msg = new MsgBean();
        msg.title = "通知";
        msg.content = "hello";
        msg.status = "0";
        store.insert(msg);
        // The same bean is inserted twice with different content, and two rows come back. Insert
        // therefore adds a row each time rather than replacing one.
        msg.content = "again";
        store.insert(msg);
        List<MsgBean> all = store.getAllMsg();
        assertEquals(2, store.getCount());
        assertEquals("again", all.get(0).content);

        MsgBean older = all.get(1);
        older.status = "1";
        // update writes the status only. The "ignored" content is not stored, and the row keeps
        // "hello".
        older.content = "ignored";
        store.update(older);
        assertEquals("1", store.findById(older.id).status);
        assertEquals("hello", store.findById(older.id).content);

        store.delete(older.id);
        assertEquals(1, store.getCount());
    }
}
