/*
 * Renders four row kinds for list screens, picking the layout and binding steps in getView by the
 * viewType fixed at construction. The caller builds the adapter, then fills inflater, items,
 * activity and clickListener before the list first asks for rows. getCount, getItem and getItemId
 * use only items and position. getView casts each element of items, and the shared clickListener
 * field, to the type its branch expects. Three branches reuse a recycled view when one is passed
 * in, so they mostly set visibility, images and colors in both cases of a condition, letting state
 * from an earlier row be overwritten.
 */
package app.chat;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welnerel.eve.MyApplication;
import com.welnerel.eve.base.AppUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import model.ChatItem;
import model.NearbyUserItem;
import model.PointHistoryItem;
import model.UserItem;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Single adapter for four row kinds, chosen by viewType: 0 binds ChatItem rows, 1 binds UserItem
 * ranking rows, 2 binds NearbyUserItem rows, and any other value binds PointHistoryItem rows.
 * inflater, items, activity and clickListener are public and must be set before the list asks for
 * rows.
 */
public final class MixedListAdapter extends BaseAdapter {
	/**
	 * Set once in the constructor and final, so one adapter instance renders one row kind for its
	 * whole life; getView switches on it for every row.
	 */
	public final int viewType;

	/**
	 * Used by getView to inflate each row layout with a null root; it must be set before the first
	 * getView call.
	 */
	public LayoutInflater inflater;
	/**
	 * Raw list whose elements getView casts to ChatItem, UserItem, NearbyUserItem or
	 * PointHistoryItem by viewType. An element of another class throws ClassCastException while
	 * its row binds, so the list must hold only the class that matches viewType.
	 */
	public ArrayList items;
	/**
	 * Supplies resources for strings and colors, the Glide request context, the context for
	 * distance calculation and the current user's id for the own-row checks.
	 */
	public Activity activity;
	// click listener, or the point format for the notification rows
	public Object clickListener;

	/**
	 * Only stores the row kind; the public fields stay null until the caller assigns them.
	 */
	public MixedListAdapter(int viewType) {
		super();
		this.viewType = viewType;
	}

	@Override
	public final int getCount() {
		// Each viewType returns items.size(), so the row count follows the list directly; items
		// must be non-null by the time the list first asks for a count.
		switch (viewType) {
			case 0:
				return items.size();
			case 1:
				return items.size();
			case 2:
				return items.size();
			default:
				return items.size();
		}
	}

	@Override
	public final Object getItem(int position) {
		// Returns the element at position uncast, for any viewType; callers cast it themselves.
		switch (viewType) {
			case 0:
				return items.get(position);
			case 1:
				return items.get(position);
			case 2:
				return items.get(position);
			default:
				return items.get(position);
		}
	}

	@Override
	public final long getItemId(int position) {
		// Ids are the row positions, so an item's id changes whenever items is reordered or an
		// earlier element is removed.
		switch (viewType) {
			case 0:
				return position;
			case 1:
				return position;
			case 2:
				return position;
			default:
				return position;
		}
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent)
    {
        // The default branch appears first but runs only for viewType values other than 0, 1 and
        // 2; each branch ends in break, so none falls through into the next.
        switch (viewType) {
          // Notification rows: clickListener must hold a DecimalFormat here, and
          // historyItem.point must parse as a long.
          default:
          {
            if(view == null)
            {
                // A new row layout is inflated only when the list passes no recycled view;
                // otherwise the recycled row is rebound in place.
                view = inflater.inflate(2131492948, null);
            }
            TextView dateView = (TextView)view.findViewById(2131296785);
            TextView notificationView = (TextView)view.findViewById(2131296846);
            TextView pointView = (TextView)view.findViewById(2131296814);
            // The notification branch binds from PointHistoryItem; type and direction must be
            // non-null because equals is called on them.
            PointHistoryItem historyItem = (PointHistoryItem)items.get(position);
            dateView.setText(historyItem.date);
            String type = historyItem.type;
            String direction = historyItem.direction;
            String detail = historyItem.detail;
            // The type string chooses the notification text. Some types keep the part of detail
            // before its first comma and append a direction-dependent resource string; others
            // replace detail entirely. For example, type "gift", direction "in" and detail
            // "nick,42" shows "nick" followed by the incoming-gift string.
            if(type.equals("msg"))
            {
                if(direction.equals("in"))
                {
                    // split(",")[0] keeps the whole detail when it contains no comma, so a plain
                    // nickname is shown unchanged before the suffix.
                    detail = detail.split(",")[0] + activity.getResources().getString(2131755272);
                } else
                {
                    detail = detail.split(",")[0] + activity.getResources().getString(2131755102);
                }
            } else
            if(type.equals("msg_new"))
            {
                if(direction.equals("in"))
                {
                    detail = activity.getResources().getString(2131755247);
                } else
                {
                    detail = activity.getResources().getString(2131755303);
                }
            } else
            if(type.equals("chatphoto"))
            {
                if(direction.equals("in"))
                {
                    detail = detail.split(",")[0] + activity.getResources().getString(2131755274);
                } else
                {
                    detail = detail.split(",")[0] + activity.getResources().getString(2131755101);
                }
            } else
            if(type.equals("first_write_community"))
            {
                // These single-direction types ignore both detail and direction and show a fixed
                // resource string.
                detail = activity.getResources().getString(2131755267);
            } else
            if(type.equals("attendance"))
            {
                detail = activity.getResources().getString(2131755269);
            } else
            if(type.equals("refund"))
            {
                detail = activity.getResources().getString(2131755065);
            } else
            if(type.equals("freepoint"))
            {
                detail = activity.getResources().getString(2131755271);
            } else
            if(type.equals("group_message"))
            {
                detail = activity.getResources().getString(2131755268);
            } else
            if(type.equals("video"))
            {
                if(direction.equals("in"))
                {
                    detail = detail.split(",")[0] + activity.getResources().getString(2131755276);
                } else
                {
                    detail = detail.split(",")[0] + activity.getResources().getString(2131755105);
                }
            } else
            if(type.equals("audio"))
            {
                if(direction.equals("in"))
                {
                    detail = detail.split(",")[0] + activity.getResources().getString(2131755275);
                } else
                {
                    detail = detail.split(",")[0] + activity.getResources().getString(2131755104);
                }
            } else
            if(type.equals("gift"))
            {
                if(direction.equals("in"))
                {
                    detail = detail.split(",")[0] + activity.getResources().getString(2131755248);
                } else
                {
                    detail = detail.split(",")[0] + activity.getResources().getString(2131755293);
                }
            } else
            if(type.equals("balloon"))
            {
                if(direction.equals("in"))
                {
                    detail = detail.split(",")[0] + activity.getResources().getString(2131755249);
                } else
                {
                    detail = detail.split(",")[0] + activity.getResources().getString(2131755297);
                }
            } else
            if(type.equals("signup"))
            {
                // Only whether detail is empty matters here: null or "" picks one string, any
                // other value picks the other, and the detail text itself is never shown.
                if(TextUtils.isEmpty(detail))
                {
                    detail = activity.getResources().getString(2131755169);
                } else
                {
                    detail = activity.getResources().getString(2131755239);
                }
            } else
            if(type.equals("reward_nas"))
            {
                // Resource text, a hyphen and the full detail: detail "300" shows the string
                // followed by "-300".
                detail = activity.getResources().getString(2131755140) + "-" + detail;
            } else
            if(type.equals("purchase"))
            {
                detail = activity.getResources().getString(2131755207);
            } else
            if(type.equals("chat"))
            {
                if(direction.equals("in"))
                {
                    detail = detail.split(",")[0] + activity.getResources().getString(2131755270);
                } else
                {
                    detail = detail.split(",")[0] + activity.getResources().getString(2131755100);
                }
            } else
            if(type.equals("photo"))
            {
                // Photo rows differ from chatphoto rows: they show only a direction-dependent
                // string, with no nickname prefix from detail.
                if(direction.equals("in"))
                {
                    detail = activity.getResources().getString(2131755273);
                } else
                {
                    detail = activity.getResources().getString(2131755103);
                }
            } else
            if(!type.equals("ranking") && !type.equals("deposite") && !type.equals("MMS"))
            {
                detail = "";
            }
            notificationView.setText(detail);
            // Direction decides both the color and the sign of the point text.
            boolean incoming = direction.equals("in");
            // For this row kind the shared clickListener field holds a DecimalFormat. The cast
            // throws if an OnClickListener is stored there instead.
            NumberFormat pointFormat = (DecimalFormat)clickListener;
            if(incoming)
            {
                pointView.setTextColor(activity.getResources().getColor(2131099707));
                // point is parsed as a long, so it must be a plain integer string. Incoming rows
                // show the formatted number as is; with a grouping pattern such as "#,###", "1500"
                // shows as "1,500".
                pointView.setText(pointFormat.format(Long.parseLong(historyItem.point)));
            } else
            {
                pointView.setTextColor(activity.getResources().getColor(2131099715));
                // Outgoing rows get a leading "-" and the other color, so "1500" with the same
                // pattern shows "-1,500".
                pointView.setText("-" + pointFormat.format(Long.parseLong(historyItem.point)));
            }
            break;
          }
          case 0:
          {
            if(view == null)
            {
                // Chat rows reuse a recycled view when one is given; every child is looked up
                // again on each call because no holder is cached.
                view = inflater.inflate(2131492942, null);
            }
            ImageView photoImage = (ImageView)view.findViewById(2131296473);
            TextView nicknameView = (TextView)view.findViewById(2131296808);
            TextView stateView = (TextView)view.findViewById(2131296803);
            ImageView verifiedIcon = (ImageView)view.findViewById(2131296455);
            ImageView smimages = (ImageView)view.findViewById(2131296456);
            ImageView ivss = (ImageView)view.findViewById(2131296463);
            TextView unreadView = (TextView)view.findViewById(2131296853);
            TextView profileInfoView = (TextView)view.findViewById(2131296752);
            TextView messageView = (TextView)view.findViewById(2131296765);
            TextView distanceView = (TextView)view.findViewById(2131296782);
            ImageView rowMark = (ImageView)view.findViewById(2131296461);
            // The row area carries its position as a tag, so the one shared listener can find the
            // tapped ChatItem in items.
            View rsl = view.findViewById(2131296670);
            rsl.setTag(position);
            rsl.setOnClickListener((View.OnClickListener)clickListener);
            // clickListener must be an OnClickListener for this row kind; the same field holds a
            // DecimalFormat only for notification rows.
            ChatItem chatItem = (ChatItem)items.get(position);
            nicknameView.setText(chatItem.nickname);
            stateView.setText(chatItem.dateText);
            profileInfoView.setText(chatItem.profileInfo);
            messageView.setText(chatItem.lastMessage);
            String distance = null;
            int placeholder;
            // Distance is computed only when both coordinates are non-null, non-empty and not the
            // literal text "null". Double.valueOf throws on any other non-numeric text.
            if(chatItem.latitude != null && chatItem.longitude != null && !chatItem.latitude.equals("null") && !chatItem.longitude.equals("null") && chatItem.latitude.length() >= 1 && chatItem.longitude.length() >= 1)
            {
                distance = AppUtils.getDistance(activity, Double.valueOf(chatItem.latitude), Double.valueOf(chatItem.longitude));
            }
            // The fallback string covers two cases: coordinates that were skipped, and a null or
            // empty result from getDistance.
            if(distance == null || distance.length() < 1)
            {
                distanceView.setText(activity.getResources().getString(2131755343));
            } else
            {
                distanceView.setText(distance);
            }
            // Gender "f" picks one icon, profile color and placeholder; any other value, including
            // null, picks the other set. The placeholder chosen here is used by the photo steps
            // below.
            if("f".equals(chatItem.gender))
            {
                smimages.setImageResource(2131624077);
                profileInfoView.setTextColor(activity.getResources().getColor(2131099715));
                placeholder = 2131230855;
            } else
            {
                smimages.setImageResource(2131624076);
                profileInfoView.setTextColor(activity.getResources().getColor(2131099707));
                placeholder = 2131230853;
            }
            String userId = chatItem.userId;
            // userId must be non-null because equals is called on it. The two admin ids get a
            // fixed image and nickname and never start a Glide load.
            if(userId.equals("admin"))
            {
                photoImage.setImageResource(2131623990);
                nicknameView.setText("=알림=");
            } else
            if(userId.equals("adminchat"))
            {
                photoImage.setImageResource(2131623990);
                nicknameView.setText("관리자(1:1)");
            } else
            {
                String photoUrl = chatItem.photoUrl;
                // An empty photoUrl shows the gender placeholder. A non-empty one is loaded
                // through Glide only when photoVisible is exactly "1"; any other value shows a
                // fixed drawable instead.
                if(!"".equals(photoUrl))
                {
                    if(chatItem.photoVisible.equals("1"))
                    {
                        Glide.with(activity).load(Uri.parse(photoUrl)).placeholder(placeholder).into(photoImage);
                    } else
                    {
                        photoImage.setImageResource(2131230854);
                    }
                } else
                {
                    photoImage.setImageResource(placeholder);
                }
            }
            // Only "1" shows the verified icon; GONE removes its space for every other value.
            if(chatItem.verified.equals("1"))
            {
                verifiedIcon.setVisibility(View.VISIBLE);
            } else
            {
                verifiedIcon.setVisibility(View.GONE);
            }
            // Admin rows hide the gender icon, profile info, row mark and distance and get one
            // ivss image. All other rows show those views and get the default ivss image.
            if(!userId.equals("admin") && !userId.equals("adminchat"))
            {
                smimages.setVisibility(View.VISIBLE);
                profileInfoView.setVisibility(View.VISIBLE);
                ivss.setImageResource(2131623973);
                rowMark.setVisibility(View.VISIBLE);
                distanceView.setVisibility(View.VISIBLE);
            } else
            {
                smimages.setVisibility(View.GONE);
                profileInfoView.setVisibility(View.GONE);
                ivss.setImageResource(2131623969);
                rowMark.setVisibility(View.GONE);
                distanceView.setVisibility(View.GONE);
            }
            // This runs after the admin check so the message-type icon can overwrite the ivss
            // image set there. Video kinds, audio kinds, gift or balloon sends and photos each get
            // their own icon; any other type keeps the image from the admin check.
            String messageType = chatItem.messageType;
            if(!messageType.equals("video") && !messageType.equals("ask_video"))
            {
                if(!messageType.equals("audio") && !messageType.equals("ask_audio"))
                {
                    if(messageType.equals("gift_send") || messageType.equals("balloon_send"))
                    {
                        ivss.setImageResource(2131623971);
                    } else
                    if(messageType.equals("photo"))
                    {
                        ivss.setImageResource(2131623972);
                    }
                } else
                {
                    ivss.setImageResource(2131623974);
                }
            } else
            {
                ivss.setImageResource(2131623970);
            }
            // The "admin" row reads adminUnreadCount and every other row reads unreadCount. The
            // badge is hidden only when the string is exactly "0". INVISIBLE keeps its space so
            // the row layout does not shift.
            if(userId.equals("admin"))
            {
                if(!"0".equals(chatItem.adminUnreadCount))
                {
                    unreadView.setVisibility(View.VISIBLE);
                    unreadView.setText(chatItem.adminUnreadCount);
                } else
                {
                    unreadView.setVisibility(View.INVISIBLE);
                }
            } else
            if(!"0".equals(chatItem.unreadCount))
            {
                unreadView.setVisibility(View.VISIBLE);
                unreadView.setText(chatItem.unreadCount);
            } else
            {
                unreadView.setVisibility(View.INVISIBLE);
            }
            break;
          }
          case 1:
          {
            // rows are always inflated anew here
            view = inflater.inflate(2131492950, null);
            // Because the row is new on every call, listeners attached below never carry over from
            // another position.
            CircleImageView photoView = (CircleImageView)view.findViewById(2131296459);
            ImageView busyGif = (ImageView)view.findViewById(2131296457);
            TextView nicknameView = (TextView)view.findViewById(2131296808);
            TextView rankChangeView = (TextView)view.findViewById(2131296768);
            ImageView rankBackground = (ImageView)view.findViewById(2131296476);
            ImageView rankArrow = (ImageView)view.findViewById(2131296442);
            ImageView rankMark = (ImageView)view.findViewById(2131296462);
            TextView levelView = (TextView)view.findViewById(2131296838);
            TextView rankNumberView = (TextView)view.findViewById(2131296829);
            RelativeLayout msgButton = (RelativeLayout)view.findViewById(2131296662);
            RelativeLayout callButton = (RelativeLayout)view.findViewById(2131296681);
            LinearLayout chatButton = (LinearLayout)view.findViewById(2131296496);
            // Three areas share clickListener and carry the position as a tag; the listener tells
            // them apart by view, not by tag.
            chatButton.setTag(position);
            chatButton.setOnClickListener((View.OnClickListener)clickListener);
            View thumbArea = view.findViewById(2131296641);
            thumbArea.setTag(position);
            thumbArea.setOnClickListener((View.OnClickListener)clickListener);
            UserItem userItem = (UserItem)items.get(position);
            // Positions 0 to 2, the top three ranks, get a distinct background and mark; later
            // rows share the other pair.
            if(position < 3)
            {
                rankBackground.setImageResource(2131624039);
                rankMark.setImageResource(2131624044);
            } else
            {
                rankBackground.setImageResource(2131624040);
                rankMark.setImageResource(2131624045);
            }
            String gender = userItem.gender;
            String nickName = userItem.nickname;
            // The gender placeholder is reused for both the empty-URL case and Glide's placeholder
            // below.
            int icon = "f".equals(gender) ? 2131230855 : 2131230853;
            nicknameView.setText(nickName);
            // Position is 0-based and the shown rank is 1-based, so position 0 shows "1".
            rankNumberView.setText("" + (position + 1));
            levelView.setText(userItem.level);
            // && binds tighter than ||, so VIP status alone shows the level. Otherwise the viewer
            // and the row user must share a gender ("f" or "m") and the viewer's level, parsed as
            // an int, must be at least 5. In every other case INVISIBLE keeps the level's space.
            if(MyApplication.getSex().equals("f") && gender.equals("f") && Integer.parseInt(MyApplication.getLevel()) >= 5 || AppUtils.isVip(activity))
            {
                levelView.setVisibility(View.VISIBLE);
            } else
            if(MyApplication.getSex().equals("m") && gender.equals("m") && Integer.parseInt(MyApplication.getLevel()) >= 5)
            {
                levelView.setVisibility(View.VISIBLE);
            } else
            {
                levelView.setVisibility(View.INVISIBLE);
            }
            photoView.setVisibility(View.VISIBLE);

            String photoUrl = userItem.photoUrl;
            // An empty or null URL shows the gender icon. Otherwise photoVisible "0" shows a fixed
            // drawable, and any other value loads the URL center-cropped with the gender icon as
            // placeholder.
            if(TextUtils.isEmpty(photoUrl))
            {
                photoView.setImageResource(icon);
            } else
            {
                if(userItem.photoVisible.equals("0"))
                {
                    photoView.setImageResource(2131230854);
                } else
                {
                    Glide.with(activity).load(Uri.parse(photoUrl)).centerCrop().placeholder(icon).into(photoView);
                }
            }
            msgButton.setTag(position);
            msgButton.setOnClickListener((View.OnClickListener)clickListener);

            // previousRank "0" marks an entry with no earlier rank: the arrow is hidden and "NEW"
            // is shown.
            String imgRankingResult = userItem.previousRank;
            if(imgRankingResult.equals("0"))
            {
                rankArrow.setVisibility(View.GONE);
                rankChangeView.setText("NEW");
                rankChangeView.setTextColor(activity.getResources().getColor(2131099708));
            } else
            {
                rankArrow.setVisibility(View.VISIBLE);
                int preRanking;
                // previousRank is 1-based and position 0-based. Previous rank 5 at position 2
                // gives 5-2-1 = 2 with the first arrow and color. Previous rank 2 at position 4
                // gives 4+1-2 = 3 with the second pair. An unchanged rank, such as 3 at position
                // 2, takes the first branch and shows 0.
                if(Integer.parseInt(imgRankingResult) > position)
                {
                    preRanking = Integer.parseInt(imgRankingResult) - position - 1;
                    rankArrow.setImageResource(2131624046);
                    rankChangeView.setTextColor(activity.getResources().getColor(2131099715));
                } else
                {
                    preRanking = position + 1 - Integer.parseInt(imgRankingResult);
                    rankArrow.setImageResource(2131624043);
                    rankChangeView.setTextColor(activity.getResources().getColor(2131099712));
                }
                rankChangeView.setText("" + preRanking);
            }
            // On the current user's own row the message and call buttons are hidden, so that user
            // cannot contact themselves.
            if(MyApplication.getAppIdForContext(activity).equals(userItem.userId))
            {
                msgButton.setVisibility(View.GONE);
                callButton.setVisibility(View.GONE);
            } else
            {
                msgButton.setVisibility(View.VISIBLE);
                callButton.setVisibility(View.VISIBLE);
            }

            String gifStatusText = userItem.gifStatus;
            // With gifStatus "1", callButton gets no listener; only other rows make it
            // clickable.
            if(gifStatusText.equals("1"))
            {
                busyGif.setVisibility(View.VISIBLE);
                // animated GIF request for the bundled asset
                Glide.with(activity).asGif().load(Uri.parse("file:///android_asset/gif01.gif")).into(busyGif);
            } else
            {
                // Rows with any other gifStatus hide and clear the GIF view and make the call area
                // clickable with the row position as tag.
                busyGif.setVisibility(View.INVISIBLE);
                busyGif.setImageDrawable(null);
                callButton.setTag(position);
                callButton.setOnClickListener((View.OnClickListener)clickListener);
            }
            break;
          }
          case 2:
          {
            if(view == null)
            {
                // Nearby rows reuse a recycled view when one is given, as the chat branch does.
                view = inflater.inflate(2131492954, null);
            }
            TextView userName = (TextView)view.findViewById(2131296808);
            TextView profileText = (TextView)view.findViewById(2131296752);
            TextView messageText = (TextView)view.findViewById(2131296765);
            TextView distanceText = (TextView)view.findViewById(2131296782);
            ImageView photoView = (ImageView)view.findViewById(2131296458);
            ImageView genderIcon = (ImageView)view.findViewById(2131296456);
            TextView commentText = (TextView)view.findViewById(2131296846);
            LinearLayout itemLayout = (LinearLayout)view.findViewById(2131296496);
            // The item area carries its position so the shared listener can find the
            // NearbyUserItem.
            itemLayout.setTag(position);
            itemLayout.setOnClickListener((View.OnClickListener)clickListener);
            NearbyUserItem nearbyUserItem = (NearbyUserItem)items.get(position);
            int icon;
            // Gender "f" picks the name and profile colors, the gender icon and the placeholder;
            // anything else, including null, picks the other set.
            if("f".equals(nearbyUserItem.gender))
            {
                userName.setTextColor(activity.getResources().getColor(2131099715));
                profileText.setTextColor(activity.getResources().getColor(2131099715));
                genderIcon.setImageResource(2131624077);
                icon = 2131230855;
            } else
            {
                userName.setTextColor(activity.getResources().getColor(2131099707));
                profileText.setTextColor(activity.getResources().getColor(2131099707));
                genderIcon.setImageResource(2131624076);
                icon = 2131230853;
            }
            userName.setText(nearbyUserItem.nickname);
            commentText.setText(nearbyUserItem.comment);
            profileText.setText(nearbyUserItem.profileInfo);
            messageText.setText(nearbyUserItem.message);
            // Unlike the chat rows, the coordinates are not checked first, so latitude and
            // longitude must be numeric strings or Double.valueOf throws.
            String distance = AppUtils.getDistance(activity, Double.valueOf(nearbyUserItem.latitude), Double.valueOf(nearbyUserItem.longitude));
            if(distance != null && distance.length() >= 1)
            {
                distanceText.setText(distance);
            } else
            {
                // Same fallback text as the chat rows, passed here as a resource id to setText.
                distanceText.setText(2131755343);
            }
            String photoUrl = nearbyUserItem.profileImageUrl;
            // Same photo rules as the ranking rows: empty or null URL shows the gender icon,
            // photoVisible "0" a fixed drawable, and anything else a center-cropped Glide load.
            if(TextUtils.isEmpty(photoUrl))
            {
                photoView.setImageResource(icon);
            } else
            if(nearbyUserItem.photoVisible.equals("0"))
            {
                photoView.setImageResource(2131230854);
            } else
            {
                Glide.with(activity).load(Uri.parse(photoUrl)).centerCrop().placeholder(icon).into(photoView);
            }
            RelativeLayout chatLayout = (RelativeLayout)view.findViewById(2131296682);
            RelativeLayout detailLayout = (RelativeLayout)view.findViewById(2131296662);
            ImageView selfMark = (ImageView)view.findViewById(2131296453);
            // On the current user's own row the detail area is hidden but keeps its space, and a
            // marker is shown in its place.
            if(MyApplication.getAppIdForContext(activity).equals(nearbyUserItem.userId))
            {
                detailLayout.setVisibility(View.INVISIBLE);
                selfMark.setVisibility(View.VISIBLE);
            } else
            {
                detailLayout.setVisibility(View.VISIBLE);
                selfMark.setVisibility(View.INVISIBLE);
            }
            // The chat area keeps its listener on every row, including the user's own.
            chatLayout.setTag(position);
            chatLayout.setOnClickListener((View.OnClickListener)clickListener);
            break;
          }
        }
		// Each branch assigns view before break, so the list always receives a bound row.
		return view;
    }
}
