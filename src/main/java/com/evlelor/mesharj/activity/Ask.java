/*
 * Loads questions and answers from the asks.xml asset into an expandable list. Each ask element
 * becomes a group titled by its group attribute, and each item inside it becomes a child holding
 * its soal and javab texts. groups and childItems are filled in step, so child list n belongs to
 * group n, and AskPlanAdapter binds the keys to text views. An intent with a "group" extra, and an
 * optional "child", opens that group and selects that child. The menu, sign-out visibility, back
 * key and Flurry session work as on the other screens.
 */
package com.evlelor.mesharj.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.evlelor.mesharj.R;
import com.evlelor.mesharj.network.PersianText;
import com.evlelor.mesharj.network.PrefsHelper;
import com.flurry.android.FlurryAgent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Shows the questions and answers loaded from asks.xml
 */
public class Ask extends Activity {
    /**
     * One map per group, each holding only the key "group".
     */
    private List<HashMap<String, String>> groups;
    /**
     * Parallel to groups: entry n is the list of question maps for group n.
     */
    private List<List<HashMap<String, String>>> childItems;
    private ExpandableListAdapter adapter;
    private ExpandableListView listView;
    BillMenu menu;
    PrefsHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ask);
        helper = new PrefsHelper(this);
        menu = new BillMenu(this, helper.getUsername());
        findViewById(R.id.wrapmenu).setOnClickListener(new AskMenuClickListener(this));
        updateSignOutVisibility(helper.getUsername());

        try {
            // The stream is closed right after parsing, so it is open only for the parse.
            InputStream asksStream = getResources().getAssets().open("asks.xml");
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = builder.parse(asksStream);
            asksStream.close();
            // normalize merges adjacent text nodes so getTextContent reads each text whole.
            doc.getDocumentElement().normalize();
            groups = new ArrayList<HashMap<String, String>>();
            childItems = new ArrayList<List<HashMap<String, String>>>();
            NodeList nlAsk = doc.getElementsByTagName("ask");
            for (int i = 0; i < nlAsk.getLength(); i++) {
                Element el = (Element) nlAsk.item(i);
                String s = el.getAttribute("group");
                HashMap<String, String> curGroupMap = new HashMap<String, String>();
                // The map is added before it is filled; the list holds the same map, so the put
                // below still shows in groups.
                groups.add(curGroupMap);
                curGroupMap.put("group", PersianText.reshape(s));

                List<HashMap<String, String>> children = new ArrayList<HashMap<String, String>>();
                // getElementsByTagName searches all descendants of this ask element, not only its
                // direct children.
                NodeList items = el.getElementsByTagName("item");
                for (int j = 0; j < items.getLength(); j++) {
                    Node child = items.item(j);
                    if (child.getNodeType() == Node.ELEMENT_NODE) {
                        Element elChild = (Element) child;
                        HashMap<String, String> childItem = new HashMap<String, String>();
                        // Each item needs soal and javab elements; only the first of each is read.
                        childItem.put("soal", PersianText.reshape(elChild.getElementsByTagName("soal").item(0).getTextContent()));
                        childItem.put("javab", PersianText.reshape(elChild.getElementsByTagName("javab").item(0).getTextContent()));
                        children.add(childItem);

                    }
                }

                // Added even when empty, so group and child indexes stay aligned.
                childItems.add(children);

            }

            // groupFrom[i] fills the view groupTo[i], and likewise for children: soal goes to
            // tvchild1 and javab to tvchild2.
            int groupLayout = R.layout.askgroup_heading, childLayout = R.layout.askchail_layout;
            String groupFrom[] = {"group"};
            String[] childFrom = new String[]{"soal", "javab"};
            int groupTo[] = new int[]{R.id.tvgroup1};
            int childTo[] = new int[]{R.id.tvchild1, R.id.tvchild2};
            listView = (ExpandableListView) findViewById(R.id.explistask);
            adapter = new AskPlanAdapter(
                    this,
                    this,
                    groups,
                    groupLayout,
                    groupFrom,
                    groupTo,
                    childItems,
                    childLayout,
                    childFrom,
                    childTo);
        } catch (Exception ex) {
        }
        listView.setAdapter(adapter);
        Intent intent = getIntent();
        // "child" defaults to 0, the first question of the group.
        if (intent != null && intent.hasExtra("group")) {
            int g = intent.getIntExtra("group", 0);
            int c = intent.getIntExtra("child", 0);
            listView.expandGroup(g);
            // For example group 1 and child 2 selects the third question of the second group.
            listView.setSelectedChild(g, c, true);
        }
        helper.applyFont(findViewById(android.R.id.content));
    }

    @Override
    protected void onResume() {
        updateSignOutVisibility(helper.getUsername());
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        FlurryAgent.onPageView();
        FlurryAgent.logEvent(this.getClass().getSimpleName(), true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
        FlurryAgent.endTimedEvent(this.getClass().getSimpleName());
    }

    public void goBack(View view) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back is always consumed here and passed to BillMenu instead of closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            result = true;
            menu.handleBackPress();
        } else
            result = super.onKeyDown(keyCode, event);
        return result;
    }

    /**
     * Toggles the menu
     *
     * @param view The clicked view
     */
    public void showMenu(View view) {
        menu.toggleMenu(view);
    }

    /**
     * Shows the sign out button only for user ids of 201 and above
     *
     * @param username The user id
     */
    private void updateSignOutVisibility(String username) {
        // The username must parse as an int: below 201 hides sign-out, 201 or more shows it.
        int i = Integer.parseInt(username);
        if (i < 201)
            findViewById(R.id.signout).setVisibility(View.GONE);
        else
            findViewById(R.id.signout).setVisibility(View.VISIBLE);
    }
}
