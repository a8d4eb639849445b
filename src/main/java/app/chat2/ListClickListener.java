/*
 * Handles clicks for a RankingFragment, with one instance per view role chosen by actionType.
 * Types 0 to 2 select the day, week or month period, and types 3 and 4 select the female or male
 * filter. Each of these stores the tapped tab's text in the owner's _period or _sex, repaints the
 * tabs, turns on the refresh spinner and calls loadRanking(). Nothing happens when the stored text
 * already matches. Any other type treats the view as a row control whose tag holds an adapter
 * position, and it acts on the UserItem at that position.
 */
package app.chat2;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import model.UserItem;

import com.welnerel.eve.MyApplication;
import com.welnerel.eve.R;
import com.welnerel.eve.main.MainActivity;
import com.welnerel.eve.main.ProfileActivity;

public final class ListClickListener implements View.OnClickListener {
    /**
     * Values 0 to 4 are the tab roles. Every other value goes to the row handling in the default
     * branch.
     */
    public final int actionType;
    public final RankingFragment owner;

    public ListClickListener(RankingFragment rankingFragment, int i) {
        this.actionType = i;
        this.owner = rankingFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.actionType) {
            case 0:
                // The stored filter value is the tab's displayed text. Comparing against it makes
                // a repeat tap on the selected tab a no-op, with no spinner and no reload.
                if (!this.owner._period.equals(this.owner.dayTab.getText().toString())) {
                    this.owner._period = this.owner.dayTab.getText().toString();
                    this.owner.updatePeriodTabs();
                    this.owner.swipeRefresh.setRefreshing(true);
                    this.owner.loadRanking();
                    return;
                }
                return;
            case 1:
                if (!this.owner._period.equals(this.owner.weekTab.getText().toString())) {
                    this.owner._period = this.owner.weekTab.getText().toString();
                    this.owner.updatePeriodTabs();
                    this.owner.swipeRefresh.setRefreshing(true);
                    this.owner.loadRanking();
                    return;
                }
                return;
            case 2:
                if (!this.owner._period.equals(this.owner.monthTab.getText().toString())) {
                    this.owner._period = this.owner.monthTab.getText().toString();
                    this.owner.updatePeriodTabs();
                    this.owner.swipeRefresh.setRefreshing(true);
                    this.owner.loadRanking();
                    return;
                }
                return;
            case 3:
                if (!this.owner._sex.equals(this.owner.femaleTab.getText().toString())) {
                    this.owner._sex = this.owner.femaleTab.getText().toString();
                    this.owner.updateSexTabs();
                    this.owner.swipeRefresh.setRefreshing(true);
                    this.owner.loadRanking();
                    return;
                }
                return;
            case 4:
                if (!this.owner._sex.equals(this.owner.maleTab.getText().toString())) {
                    this.owner._sex = this.owner.maleTab.getText().toString();
                    this.owner.updateSexTabs();
                    this.owner.swipeRefresh.setRefreshing(true);
                    this.owner.loadRanking();
                    return;
                }
                return;
            default:
                // The view's tag must be an Integer adapter position; a null or non-Integer tag
                // makes this line throw.
                int intValue = ((Integer) view.getTag()).intValue();
                UserItem userItem = (UserItem) this.owner.adapter.getItem(intValue);
                switch (view.getId()) {
                    case R.id.button_chat /*2131296496*/:
                    case R.id.ranking_item_thumb /*2131296641*/:
                        // Opening a profile is refused with a toast when the row has the user's
                        // own sex, except on the user's own row. Example: an "m" user tapping
                        // another "m" row sees the toast, but tapping a row whose peerId equals
                        // their own app id opens the profile.
                        if (MyApplication.getSex().equals(userItem.sex) && !MyApplication.getAppIdForContext(this.owner.getActivity()).equals(userItem.peerId)) {
                            Toast.makeText(this.owner.getActivity(), R.string.wrong_ranking, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The profile screen gets the row's fields as extras, with confirm set to
                        // an empty string and distance set to null.
                        Intent intent = new Intent(this.owner.getActivity(), ProfileActivity.class);
                        intent.putExtra("peer_id", userItem.peerId);
                        intent.putExtra("index", userItem.index);
                        intent.putExtra("profile_img_url", userItem.profileImageUrl);
                        intent.putExtra("nickname", userItem.nickname);
                        intent.putExtra("sex", userItem.sex);
                        intent.putExtra("age", userItem.age);
                        intent.putExtra("index", userItem.index);
                        intent.putExtra("ulike", userItem.ulike);
                        intent.putExtra("confirm", "");
                        intent.putExtra("distance", (String) null);
                        intent.putExtra("content", userItem.content);
                        intent.putExtra("location", userItem.location);
                        this.owner.startActivity(intent);
                        return;
                    case R.id.ranking_button_msg /*2131296662*/:
                        // Same-sex rows get the not_use_server toast instead of a message. Other
                        // rows go to MainActivity, so the owner must be hosted by MainActivity for
                        // the cast to hold.
                        if (MyApplication.getSex().equals(userItem.sex)) {
                            Toast.makeText(this.owner.getActivity(), this.owner.getResources().getString(R.string.not_use_server), Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            ((MainActivity) this.owner.getActivity()).requestMessageOpen(this.owner.getActivity(), userItem.peerId, userItem.nickname, userItem.sex, userItem.age, userItem.profileImageUrl, "", "");
                            return;
                        }
                    case R.id.ranking_button_panel_call /*2131296681*/:
                        // A row whose available field is "1" ignores the call button. Any other
                        // value starts a call through MainActivity, passing the row's fields.
                        if (userItem.available.equals("1")) {
                            return;
                        }
                        ((MainActivity) this.owner.getActivity()).requestCall(true, this.owner.getActivity(), userItem.peerId, userItem.profileImageUrl, userItem.nickname, userItem.age, userItem.sex, userItem.ulike, userItem.extra);
                        return;
                    default:
                        return;
                }
        }
    }
}
