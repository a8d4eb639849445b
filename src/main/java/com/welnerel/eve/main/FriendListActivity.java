/*
 * Shows a paged list of users, either the contact list or a hidden list depending on the "type"
 * intent extra, and fetches each page from the server. onCreate binds a ListView to a
 * UserListAdapter whose filter is listType, gives an EndlessScrollListener this activity, and
 * issues the first loadList. The loading flag lets only one request run at a time. The static
 * updateLayoutVisibility takes the activity and shows or hides the layout that matches its list
 * type.
 */
package com.welnerel.eve.main;

import app.util.MessageFormatter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.EndlessScrollListener;
import androidx.fragment.app.Fragment;

import app.network.ApiClient;
import com.welnerel.eve.MyApplication;
import com.welnerel.eve.R;
import com.welnerel.eve.base.BaseActivity;

import app.chat.UserListAdapter;

import app.common.FragmentHolder;

import app.network.response.FriendListClickListener;

import java.util.ArrayList;
import java.util.Locale;

public class FriendListActivity extends BaseActivity {
    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no instance is alive;
     * callers must check it before use.
     */
    public static FriendListActivity instance;
    public String listType;
    public LinearLayout friendLayout, otherLayout;

    /**
     * Returns at once while a request is pending; otherwise it sets loading and posts one page
     * request. The flag is only set here, so it must be cleared elsewhere before another page can
     * load. A first load resets the page field and scrolls to the top, but the page sent is the
     * page argument.
     */
    public final void loadList(String condition, int page, Boolean firstload) {
        if(this.loading) return;
        this.loading = true;

        if(firstload) {
            this.page = 0;
            this.listView.setSelection(0);
        }

        showLoading();
        ApiClient request = new ApiClient(this, 24);
        String id = MyApplication.getAppIdForContext(this);
        String pageText = Integer.toString(page);
        String type = listType;
        FragmentHolder handler = new FragmentHolder(this, 1, firstload);

        // request parameters for the friend list page
        ApiClient params = new ApiClient(7);
        MessageFormatter.putAuthParams(params, "appid", "auth_key", "id", id);
        params.add("type", "get_list");
        params.add("condition", condition);
        params.add("page", pageText);
        params.add("stype", type);
        // Sends the device locale in Locale.toString form, such as "ko_KR" or "en_US".
        params.add("lang", Locale.getDefault().toString());
        Context context = (Context) request.context;
        request.postForm("friendProc.php", MessageFormatter.addDeviceParams(context, params, "app_version", context, "uuid"), handler);
    }

    public ListView listView;
    public UserListAdapter adapter;

    public final String initialCondition = "ireg";
    public int page = 0;
    public int startPage = 1;
    public Boolean loading = false;

    @Override
    public final void onBackPressed() {
        // Back closes an open message dialog first, then a profile popup, one per press; only when
        // neither is shown does the activity itself go back.
        if(getSupportFragmentManager().findFragmentByTag("WriteMsgDialog") != null) {
            Fragment dialog = getSupportFragmentManager().findFragmentByTag("WriteMsgDialog");
            getSupportFragmentManager().beginTransaction().remove(dialog).commit();
            return;
        }
        else if(getSupportFragmentManager().findFragmentByTag("PopupProfileDialog") != null) {
            Fragment dialog = getSupportFragmentManager().findFragmentByTag("PopupProfileDialog");
            getSupportFragmentManager().beginTransaction().remove(dialog).commit();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_list);
        instance = this;
        // listType is dereferenced below without a null check, so the intent must carry a "type"
        // extra.
        listType = getIntent().getStringExtra("type");

        TextView tv_name = findViewById(R.id.tv_name);
        friendLayout = findViewById(R.id.friendLayout);
        otherLayout = findViewById(R.id.otherLayout);

        listView = findViewById(R.id.chatRecyclerView);
        listView.setDividerHeight(3);

        FriendListClickListener itemListener = new FriendListClickListener(this, 0);
        adapter = new UserListAdapter();
        adapter.items = new ArrayList<>();
        adapter.activity = this;
        adapter.clickListener = itemListener;
        adapter.inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        adapter.filter = listType;
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new EndlessScrollListener(2, this));

        findViewById(R.id.ibtn_back).setOnClickListener(new FriendListClickListener(this, 1));

        // Any type other than "friend" gets the hidden-list title.
        if(!listType.equals("friend")) {
            tv_name.setText(getResources().getString(R.string.hideList));
            adapter.notifyDataSetChanged();
            adapter.notifyDataSetChanged();
        }
        else {
            tv_name.setText(getResources().getString(R.string.contact));
        }
        // page is still 0 here, so the first request asks for page 0.
        loadList(initialCondition, page, true);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Drops the static reference so the destroyed activity is no longer reachable through
        // instance.
        instance = null;
    }

    /**
     * data 0 shows the layout for the current type and any other value hides it with INVISIBLE,
     * which keeps its space; the other layout is left alone. For example, type "friend" with data
     * 0 makes friendLayout visible, and data 3 hides it while otherLayout stays as is.
     */
    public static void updateLayoutVisibility(FriendListActivity fm, int data) {
        if(data == 0) {
            if(fm.listType.equals("friend")) {
                fm.friendLayout.setVisibility(View.VISIBLE);
            }
            else {
                fm.otherLayout.setVisibility(View.VISIBLE);
            }
        }
        else {
            if(fm.listType.equals("friend")) {
                fm.friendLayout.setVisibility(View.INVISIBLE);
            }
            else {
                fm.otherLayout.setVisibility(View.INVISIBLE);
            }
        }
    }
}
