/*
 * Drives the operator and plan screens under Robolectric by building each activity from the intent
 * the previous one recorded as started. operators() waits for the first offline load to finish.
 * plans() goes from the first operator row into a plan group and expands its first entry. button()
 * then reads that expanded row, so it needs plans() to have run first. The tests check list
 * contents, the dial and web intents, the contact-pick dialog that fills a plan's code, and the
 * refusal paths when the update fails, the network is off or the dialog fields are empty.
 */
package com.evlelor.mesharj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.evlelor.mesharj.AppTestSupport;
import com.evlelor.mesharj.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class OpsJobsTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUp();
    }

    /**
     * Fetches the TextView with this id under v; a missing id throws NullPointerException, and a
     * view of another type throws ClassCastException.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Consumes the intent that from last started and runs c through setup with it. The main looper
     * is then idled so posted work, such as filling lists, is done before the caller inspects
     * views. A second call with no new start in between passes a null intent.
     */
    private static <T extends Activity> T next(Activity from, Class<T> c) {
        T a = Robolectric.buildActivity(c, shadowOf(from).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static OperatorsActivity operators() throws Exception {
        OperatorsActivity a = Robolectric.buildActivity(OperatorsActivity.class).setup().get();
        // The initial load is treated as done once firstTimeOfflineUpdate reads false; the default
        // of true keeps an absent key waiting.
        AppTestSupport.waitFor(() -> !a.preferences.getBoolean("firstTimeOfflineUpdate", true));
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** Irancell (first row), then the plan group at row g. */
    private static listOfEntryPlanActivity plans(int g) throws Exception {
        OperatorsActivity a = operators();
        ListView ops = a.findViewById(R.id.listViewope);
        ops.performItemClick(ops.getChildAt(0), 0, 0);
        ListOfPlanActivity groups = next(a, ListOfPlanActivity.class);
        assertEquals("ایرانسل دائمی", text(groups.getWindow().getDecorView(), R.id.tvtop2));
        ListView list = groups.findViewById(R.id.lvopeplan);
        // The Irancell group must show exactly two plan groups, and the first row must use the
        // Irancell background drawable.
        assertEquals(2, list.getChildCount());
        assertEquals(R.drawable.bg_numberplanlist_irancell, shadowOf(list.getChildAt(0).getBackground()).getCreatedFromResId());
        list.performItemClick(list.getChildAt(g), g, 0);
        listOfEntryPlanActivity p = next(groups, listOfEntryPlanActivity.class);
        ((ExpandableListView) p.findViewById(R.id.explist)).expandGroup(0);
        // Idling after expandGroup lays out the child rows that button() reads.
        shadowOf(Looper.getMainLooper()).idle();
        return p;
    }

    private static View button(listOfEntryPlanActivity p, int i) {
        // Child 1 of the expandable list is taken as the expanded entry under the group header at
        // child 0, and i indexes that entry's children; the tests use 4 as the action button and 5
        // as the link button.
        return ((ViewGroup) ((ExpandableListView) p.findViewById(R.id.explist)).getChildAt(1)).getChildAt(i);
    }

    @Test
    public void operatorListLoadsFromAssetsThenRefreshes() throws Exception {
        OperatorsActivity a = operators();
        ListView list = a.findViewById(R.id.listViewope);
        // The assets give six operator rows; row 0 counts 3 plans and row 3 counts 2.
        assertEquals(6, list.getChildCount());
        assertEquals("3", text(list.getChildAt(0), R.id.numplantext));
        assertEquals("2", text(list.getChildAt(3), R.id.numplantext));
        // With the plans cleared, only a successful refresh can bring the irancelldahemi count
        // back to 3. idText turning GONE marks the end of the update.
        a.planDatabase.clearPlans();
        a.findViewById(R.id.btadd).performClick();
        AppTestSupport.waitFor(() -> a.idText.getVisibility() == View.GONE);
        assertEquals("update finished", text(a.getWindow().getDecorView(), android.R.id.message));
        assertEquals("3", a.planDatabase.countPlansByOperator().get("irancelldahemi"));
    }

    @Test
    public void planGroupsOpenPlansThatDialAndLink() throws Exception {
        listOfEntryPlanActivity p = plans(0);
        assertEquals("*555*4*1#", text(p.findViewById(R.id.explist), R.id.plan_code));
        button(p, 4).performClick();
        // The trailing # of the code is percent-encoded as %23 in the tel URI.
        assertEquals("tel:*555*4*1%23", shadowOf(p).getNextStartedActivity().getData().toString());
        button(p, 5).performClick();
        assertEquals("http://irancell.ir", shadowOf(p).getNextStartedActivity().getData().toString());

        // Group 1 plans need input, so their action button opens a dialog instead of dialing.
        p = plans(1);
        button(p, 4).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("شماره موبایل", text(d.getWindow().getDecorView(), R.id.textViewplan1));
        assertEquals(View.GONE, d.findViewById(R.id.btnplan2).getVisibility());
        // Contacts must be registered before the pick result arrives, because the dialog queries
        // the contacts authority to read the number.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Contacts());
        d.findViewById(R.id.btnplan1).performClick();
        Intent pick = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Contact 7 comes back as "+98 912-345 6789", and the dialog shows it as 09123456789.
        shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")));
        assertEquals("09123456789", text(d.getWindow().getDecorView(), R.id.editTextplan1));
        ((TextView) d.findViewById(R.id.editTextplan2)).setText("1000");
        d.findViewById(R.id.dialogbtnactive).performClick();
        // The mobile number and the amount are placed into the code in that order, mobile first.
        assertEquals("tel:*733*09123456789*1000%23", shadowOf(p).getNextStartedActivity().getData().toString());
        assertFalse(d.isShowing());
    }

    @Test
    public void failedRefreshAndEmptyPlanFieldsAreRefused() throws Exception {
        listOfEntryPlanActivity p = plans(1);
        button(p, 4).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Activating with both fields empty only shows a toast; no intent is started and the
        // dialog stays open until dismissed.
        d.findViewById(R.id.dialogbtnactive).performClick();
        assertEquals("لطفا فیلد ها را پر کنید", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(p).getNextStartedActivity());
        d.findViewById(R.id.dialogbtndismic).performClick();
        assertFalse(d.isShowing());

        OperatorsActivity a = operators();
        // Starting and stopping leaves the server down for this refresh. It is restarted right
        // after so the later parts of the test can reach it. The shown message is still the
        // no-connection text.
        StandInServer.start().stop();
        a.findViewById(R.id.btadd).performClick();
        AppTestSupport.waitFor(() -> a.idText.getVisibility() == View.GONE);
        StandInServer.start();
        assertEquals("no internet connection", text(a.getWindow().getDecorView(), android.R.id.message));

        OperatorsActivity m = operators();
        // Running the task against a URL the server lacks shows the same message and keeps the
        // count at 3, so a failed download leaves the stored plans in place.
        m.updateTask = new OperatorsUpdateTask(m);
        m.updateTask.execute("http://api.example/app/missing.xml");
        AppTestSupport.waitFor(() -> m.updateTask.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals("no internet connection", text(m.getWindow().getDecorView(), android.R.id.message));
        assertEquals("3", m.planDatabase.countPlansByOperator().get("irancelldahemi"));

        OperatorsActivity b = operators();
        // Marking both the mobile and the active network as disconnected makes the button show the
        // message without creating updateTask.
        NetworkInfo off = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
        ConnectivityManager cm = b.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, off);
        shadowOf(cm).setActiveNetworkInfo(off);
        b.findViewById(R.id.btadd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no internet connection", text(b.getWindow().getDecorView(), android.R.id.message));
        assertEquals(null, b.updateTask);
    }

    /** One contact with one phone, answering both queries of the contact pick. */
    static class Contacts extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // The same single row answers every query whatever the uri or selection, so one
            // provider serves both the contact lookup and the phone lookup.
            MatrixCursor c = new MatrixCursor(new String[] {"_id", "has_phone_number", "data1"});
            c.addRow(new Object[] {"7", "1", "+98 912-345 6789"});
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }
}
