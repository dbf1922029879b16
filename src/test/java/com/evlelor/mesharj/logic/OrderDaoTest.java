package com.evlelor.mesharj.logic;

import static org.junit.Assert.assertEquals;

import com.evlelor.mesharj.model.BillLogItem;
import com.evlelor.mesharj.model.HistoryEntry;
import com.evlelor.mesharj.model.PurchaseRecord;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrderDaoTest {

    private OrderDao dao;

    @Before
    public void open() {
        dao = new OrderDao(RuntimeEnvironment.getApplication());
        dao.open();
    }

    @After
    public void close() {
        dao.close();
    }

    @Test
    public void orderIsUpdatedByTid() {
        long id = dao.insertOrder("a@b.c", "09121234567", 20000, "1", 2, 1, 1, 1);
        dao.updateOrder(id, "12", "uuid-12");
        dao.updateState(12, 1);
        List<PurchaseRecord> orders = dao.getTransactions();
        assertEquals(1, orders.size());
        PurchaseRecord order = orders.get(0);
        assertEquals(12, order.getTid());
        assertEquals("uuid-12", order.getUuid());
        assertEquals(1, order.getState());
        assertEquals("09121234567", dao.getPhoneByTid(12));
        assertEquals(20000, dao.getPriceByTid(12));
        assertEquals(1, dao.getChtypeByTid(12));
    }

    @Test
    public void billsAreListedUnpaidOnlyAndNotTwice() {
        long first = dao.insertOrderIfAbsent("", "0912", 955000, "300", 1, 4, 2, "9403272004129", "95570163");
        assertEquals(first, dao.insertOrderIfAbsent("", "0912", 955000, "300", 1, 4, 2, "9403272004129", "95570163"));
        long paid = dao.insertOrderIfAbsent("", "0912", 975000, "300", 1, 4, 2, "1064348103115", "97570237");
        dao.updateOrder(paid, "7", "u");
        dao.updateState(7, 1);
        List<BillLogItem> unpaid = dao.getOrders(true);
        assertEquals(1, unpaid.size());
        assertEquals("9403272004129", unpaid.get(0).getBillId());
        assertEquals("95570163", unpaid.get(0).getBillPayId());
        assertEquals(2, dao.getOrders(false).size());
    }

    @Test
    public void cardsAreKeptAndDeleted() {
        dao.insertCard(3, "card", "1234567890123456");
        List<HistoryEntry> cards = dao.getCards();
        assertEquals(1, cards.size());
        dao.deleteCard(cards.get(0).getTimestamp());
        assertEquals(0, dao.getCards().size());
    }
}
