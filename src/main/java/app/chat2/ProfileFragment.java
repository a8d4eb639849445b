/*
 * Shows the user's own profile card and a menu of account actions. onCreateView() chooses which
 * sections appear from MyApplication.isOk(), the user's sex and the level. It routes every menu
 * button to this fragment's onClick() and fills the card through initUserInfo(). onClick()
 * dispatches by view id to other activities, a help dialog, a confirmation dialog or an attendance
 * post. Editing the profile starts a login screen for a result, and onActivityResult() then
 * refreshes the card from the stored values.
 */
package app.chat2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.network.response.DelegateHandler;
import app.network.response.DialogButtonListener;
import app.network.response.HelpDeskDialog;
import app.util.MessageFormatter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import app.network.ApiClient;
import com.welnerel.eve.MyApplication;
import com.welnerel.eve.R;
import com.welnerel.eve.base.CompositeCallback;
import com.welnerel.eve.base.AppUtils;
import com.welnerel.eve.base.DialogClickListener;
import com.welnerel.eve.main.CashbackAgreeActivity;
import com.welnerel.eve.main.FriendListActivity;
import com.welnerel.eve.main.LoginActivity;
import com.welnerel.eve.main.MainActivity;
import com.welnerel.eve.main.PointHistoryActivity;
import com.welnerel.eve.main.PrivacyActivity;
import com.welnerel.eve.main.SettingActivity;
import com.welnerel.eve.main.UsageGuideActivity;
import com.welnerel.eve.main.WarningActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Locale;

public class ProfileFragment extends Fragment implements View.OnClickListener {
    /**
     * Card views found in onCreateView(). initUserInfo() reads all four, so it can only run after
     * they are assigned.
     */
    public TextView tvNickname;
    public TextView tvAge;
    public ImageView imgGender;
    public CircleImageView imgProfile;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        // isOk() chooses between the full layout (card, gonsik box and menu) and the reduced
        // layout_box_menu_non menu. Exactly one of the two menus is visible.
        if ( MyApplication.isOk() ){
            view.findViewById(R.id.layout_card).setVisibility(View.VISIBLE);
            view.findViewById(R.id.layout_box_gonsik).setVisibility(View.VISIBLE);
            view.findViewById(R.id.layout_box_menu).setVisibility(View.VISIBLE);
            view.findViewById(R.id.layout_box_menu_non).setVisibility(View.GONE);
        }else{
            view.findViewById(R.id.layout_card).setVisibility(View.GONE);
            view.findViewById(R.id.layout_box_gonsik).setVisibility(View.GONE);
            view.findViewById(R.id.layout_box_menu).setVisibility(View.GONE);
            view.findViewById(R.id.layout_box_menu_non).setVisibility(View.VISIBLE);
        }

        // Every view registered here is routed to onClick() below, which switches on the view id.
        view.findViewById(R.id.btn_cs).setOnClickListener(this); //고객센터
        view.findViewById(R.id.btn_point_history).setOnClickListener(this); //포인트내역
        view.findViewById(R.id.btn_event).setOnClickListener(this); //이벤트
        view.findViewById(R.id.btn_setting).setOnClickListener(this); //설정
        view.findViewById(R.id.btn_friends_list).setOnClickListener(this);
        view.findViewById(R.id.btn_block_list).setOnClickListener(this);
        view.findViewById(R.id.btn_point_discharge).setOnClickListener(this); //충전
        view.findViewById(R.id.btn_faq).setOnClickListener(this); //자주묻는질문
        view.findViewById(R.id.btn_usage_guide).setOnClickListener(this); //사용가이드.
        view.findViewById(R.id.btn_notice).setOnClickListener(this);
        view.findViewById(R.id.btn_cash_discharge).setOnClickListener(this);
        view.findViewById(R.id.btn_warning).setOnClickListener(this); //경고.
        view.findViewById(R.id.btn_exchange_cash).setOnClickListener(this); //현금교환.
        view.findViewById(R.id.btn_cashback).setOnClickListener(this);
        view.findViewById(R.id.btn_modify_profile).setOnClickListener(this);
        view.findViewById(R.id.btn_all_terms).setOnClickListener(this); //약관 및 정책
        view.findViewById(R.id.btn_terms_of_use).setOnClickListener(this);

        TextView title_point = (TextView) view.findViewById(R.id.title_point);
        ImageView img_point = (ImageView) view.findViewById(R.id.img_point);
        // Only "m" gets the point icon, the "포인트충전" title and no cashback button. Any other sex
        // value gets the letter icon, "기프티콘" and a visible cashback button.
        if (MyApplication.getSex().equals("m")){
            img_point.setImageResource(R.mipmap.icon_point);
            view.findViewById(R.id.btn_cashback).setVisibility(View.GONE);
            title_point.setText("포인트충전");
        }else {
            img_point.setImageResource(R.mipmap.icon_letter);
            view.findViewById(R.id.btn_cashback).setVisibility(View.VISIBLE);
            title_point.setText("기프티콘");
        }

        tvNickname = (TextView) view.findViewById(R.id.tv_nickname);
        tvAge = (TextView) view.findViewById(R.id.tv_age);
        imgGender = (ImageView) view.findViewById(R.id.img_gender);
        imgProfile = (CircleImageView) view.findViewById(R.id.img_profile);

        imgProfile.setOnClickListener(this);

        ImageView imgVipLevel = view.findViewById(R.id.img_vip_level);
        // Level "5" shows the VIP badge and "10" the VVIP badge. Other levels hide it with
        // INVISIBLE, which keeps its space in the layout.
        if(MyApplication.getLevel().equals("5")){
            imgVipLevel.setVisibility(View.VISIBLE);
            imgVipLevel.setImageResource(R.mipmap.img_vip);
        }else if(MyApplication.getLevel().equals("10")){
            imgVipLevel.setVisibility(View.VISIBLE);
            imgVipLevel.setImageResource(R.mipmap.img_vvip);
        }else{
            imgVipLevel.setVisibility(View.INVISIBLE);
        }
        // Runs last, after the four card fields above are assigned.
        initUserInfo();

        return view;
    }

    /**
     * Fills the card from MyApplication's nickname, age and sex, then loads the stored profile
     * photo with Glide. It needs an attached activity, because both the colors and Glide go
     * through getActivity().
     */
    public final void initUserInfo(){
        tvNickname.setText(MyApplication.getNickname());
        tvAge.setText(MyApplication.getAge());

        int placeRes;
        // Only "f" counts as female here. Any other value gets the male icon, the male age color
        // and the img_user_a placeholder.
        if(MyApplication.getSex().equals("f")){
            imgGender.setImageResource(R.mipmap.icon_female);
            tvAge.setTextColor(getActivity().getResources().getColor(R.color.txt_female_sex));
            placeRes = R.drawable.img_user_b;
        } else{
            imgGender.setImageResource(R.mipmap.icon_male);
            tvAge.setTextColor(getActivity().getResources().getColor(R.color.txt_male_sex));
            placeRes = R.drawable.img_user_a;
        }

        RequestManager requestManager = Glide.with(getActivity());
        CompositeCallback prefs = MyApplication.prefs;
        String profileImageUrl = "";
        // The preferences file named by prefs.value is read directly. If reading fails, the
        // URL stays empty.
        SharedPreferences sharedPreferences = CompositeCallback.appContext.getSharedPreferences((String) prefs.value, 4);
        try {
            profileImageUrl = sharedPreferences.getString("PREF_PROFILEEIMGURL", "");
        } catch (Exception ignored) {
        }
        // The stored URL is trimmed, parsed and center-cropped into the round image, with the
        // per-sex placeholder shown while it loads.
        requestManager
                .load(Uri.parse(AppUtils.trimValue(profileImageUrl))).centerCrop()
                .placeholder( placeRes) // 로딩중 이미지를 지정한다
                .into(imgProfile);
    }
    @Override
    public final void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.btn_cs:
                // The help desk dialog is added on top of R.id.fragment_main under the tag
                // ServiceCenterDialog, not swapped in for what is there.
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(R.id.fragment_main, new HelpDeskDialog(), "ServiceCenterDialog");
                ft.commit();
                break;
            case R.id.btn_point_history:
                intent = new Intent(getActivity(), PointHistoryActivity.class);
                startActivity(intent);
                break;

            case R.id.btn_event:
                // Checks for a detached fragment before the activity is cast, the loading state is
                // shown and the post is made.
                if (getActivity() == null){
                    return;
                }
                ((MainActivity) getActivity()).showLoading();
                ApiClient apiRequest = new ApiClient(getActivity(), 24);
                String strPeerId = MyApplication.getAppIdForContext(getActivity());
                // The attendance reply is handled by a DelegateHandler built with this fragment.
                DelegateHandler delegateHandler = new DelegateHandler(9, this);
                ApiClient request = new ApiClient(7);
                request.add("appid", MyApplication.getAppId());
                request.add("auth_key", MyApplication.getAuthKey());
                request.add("id", strPeerId);
                request.add( "lang", Locale.getDefault().toString());

                // The Context comes from apiRequest. addDeviceParams receives it together with the
                // key names app_version and uuid, and what it returns is the form that is posted.
                Context context = (Context) apiRequest.context;
                apiRequest.postForm("attendanceProc.php",
                        MessageFormatter.addDeviceParams(context, request, "app_version", context, "uuid"),
                        delegateHandler);

                break;
            case R.id.btn_notice:
                // The notice, all-terms and terms-of-use buttons open PrivacyActivity with idx 1,
                // 2 and 3. The FAQ button passes idx 5 directly.
                OpenPrivacy(1);
                break;
            case R.id.btn_all_terms:
                OpenPrivacy(2);
                break;
            case R.id.btn_terms_of_use:
                OpenPrivacy(3);
                break;
            case R.id.btn_faq:
                intent = new Intent(getActivity(), PrivacyActivity.class);
                intent.putExtra("idx", 5);
                startActivity(intent);
                break;
            case R.id.btn_setting:
                intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_friends_list:
                intent = new Intent(getActivity(), FriendListActivity.class);
                intent.putExtra("type", "friend");
                startActivity(intent);
                break;
            case R.id.btn_block_list:
                intent = new Intent(getActivity(), FriendListActivity.class);
                intent.putExtra("type", "block");
                startActivity(intent);
                break;
            case R.id.btn_point_discharge:
                // Only "f" gets the customer-center toast. Any other value starts payment through
                // MainActivity, so the host activity must be MainActivity.
                if (MyApplication.getSex().equals("f")){
                    Toast.makeText(getActivity(), "고객센터로 문의해주세요.", Toast.LENGTH_LONG).show();
                }else{
                    ((MainActivity) getActivity()).startPayment(getActivity());
                }
                break;
            case R.id.btn_warning:
                intent = new Intent(getActivity(), WarningActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_exchange_cash:

                // The message format receives the cash label and the number 500. OK goes to a
                // DialogClickListener holding this fragment, and cancel goes to a
                // DialogButtonListener.
                new AlertDialog.Builder(getActivity())
                        .setTitle(getResources().getString(R.string.str_bank_info))
                        .setMessage(String.format(getResources().getString(R.string.exchange_point_cash_desc), getResources().getString(R.string.cash), 500))
                        .setPositiveButton(getResources().getString(R.string.ok), new DialogClickListener(8, this))
                        .setNegativeButton(getResources().getString(R.string.cancel), new DialogButtonListener(7))
                        .create()
                        .show();

                break;
            case R.id.btn_cashback:
                // Only "f" opens the cashback agreement. The button is hidden for "m" in onCreateView(), so
                // the toast shows only for other sex values.
                if (MyApplication.getSex().equals("f")){
                    startActivity(new Intent(getActivity(), CashbackAgreeActivity.class));
                }else{
                    Toast.makeText(getActivity(), R.string.cashback_female_only, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_modify_profile:
            case R.id.img_profile:
                // Opens the login screen in edit mode. Request code 3000 is what onActivityResult() uses to
                // refresh the profile.
                intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra("PARAM_IS_EDIT", true);
                startActivityForResult(intent, 3000, null);
                break;
            case R.id.btn_usage_guide:
                intent = new Intent(getActivity(), UsageGuideActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_cash_discharge:
                // This button only shows the "준 비 중..." toast and opens nothing.
                Toast.makeText(getActivity(), "준 비 중...", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Opens PrivacyActivity with the given idx extra. onClick() calls it with 1, 2 and 3.
     */
    public final void OpenPrivacy(int idx) {
        Intent intent = new Intent(getActivity(), PrivacyActivity.class);
        intent.putExtra("idx", idx);
        startActivity(intent);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request 3000 reloads the card whatever the result code, so a cancelled edit also rereads
        // the stored values.
        switch (requestCode) {
            case 3000:
                initUserInfo();
                break;
        }
    }

}
