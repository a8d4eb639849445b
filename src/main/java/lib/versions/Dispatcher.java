package lib.versions;

import B0.j_2;

import C1.H_2;
import C1.J_2;
import C1.d0_2;
import C1.i0_2;
import C1.p0_2;

import G.g_2;

import G1.e_2;
import G1.f;

import K2.C_2;
import K2.D_2;
import K2.E_2;
import K2.r_2;

import L2.d_2;

import android.content.ClipData;
import android.content.ClipDescription;
import android.media.browse.MediaBrowser;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.service.media.MediaBrowserService;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.b1_2;
import androidx.appcompat.widget.n_2;

import com.welnerel.eve.base.AppUtils;
import com.welnerel.eve.base.ResponseListener;
import com.welnerel.eve.base.ValueHolder;
import com.welnerel.eve.main.CashbackActivity;
import com.welnerel.eve.main.CashbackAgreeActivity;
import com.welnerel.eve.main.MainActivity;
import com.welnerel.eve.main.NoticeActivity;
import com.welnerel.eve.main.PointHistoryActivity;
import com.welnerel.eve.main.VideoCallDialog;

import e.y_2;

import i.l_2;

import pages.Page;
import pages.ResultFragment;

import screens.FragmentResponseTask;
import screens.ItemListFragment;
import app.network.response.OnValueSelectedListener;
import app.network.response.ProfileBlockListener;
import screens.ResponseTask;
import app.network.response.ServerResponseTask;
import app.network.response.TalkDialog;
import app.network.response.UserCardClickListener;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * type fixes which class target holds, and each method casts target to the class its caller
 * expects. Calling a method on an instance of the wrong type fails with ClassCastException.
 */
public final class Dispatcher implements j_2, g_2, f, e_2, G1.c_2, n2.a_2, i.j_2, OnValueSelectedListener, ResponseListener, b0.j_2 {
	public static volatile Dispatcher instance;
	public final int type;
	public final Object target;

	public Dispatcher(int type, Object target) {
		this.type = type;
		this.target = target;
	}

	@Override
	public G.j_2 a() {
		return new G.j_2(new ValueHolder(((ContentInfo.Builder)this.target).build()));
	}

	@Override
	public void onValueSelected(String key, String name) {
		CashbackActivity activity = (CashbackActivity)this.target;
		activity.selectedName = name;
		activity.selectedNameView.setText(name);
	}

	@Override
	public void c(l_2 menu) {
		i.j_2 callback;
		if(((ActionMenuView)this.target).w == null) {
			return;
		}

		callback = ((ActionMenuView)this.target).w;
		callback.c(menu);
	}

	/**
	 * The result, exception and done callbacks all count the latch down, so any outcome releases a
	 * waiter. A latch built with count 1 opens on the first call, and later calls have no effect.
	 */
	@Override
	public void d() {
		((CountDownLatch)this.target).countDown();
	}

	@Override
	public void e(Exception exception) {
		((CountDownLatch)this.target).countDown();
	}

	@Override
	public void f(Bundle extras) {
		G.f.j((ContentInfo.Builder)this.target, extras);
	}

	@Override
	public void g(Uri uri) {
		G.f.i((ContentInfo.Builder)this.target, uri);
	}

	@Override
	public Object get() {
		return this.target;
	}

	@Override
	public void h(Object result) {
		((CountDownLatch)this.target).countDown();
	}

	@Override
	public void i(int flags) {
		G.f.h((ContentInfo.Builder)this.target, flags);
	}

	/**
	 * This locks on this Dispatcher, not on the set.
	 */
	public synchronized void remove(E_2 route) {
		((LinkedHashSet)this.target).remove(route);
	}

	public void handleResponse(C_2 response) {
		D_2 body = response.o;
		T2.g_2 source = body.o();
		String text;
		// source is released in finally even if reading the body throws.
		try {
			r_2 mediaType = body.i();
			// If there is no media type, or its charset is missing or unknown, d_2.i is used.
			// IllegalArgumentException covers both illegal and unsupported charset names.
			Charset charset;
			if(mediaType != null) {
				charset = d_2.i;
				try {
					String charsetName = mediaType.c;
					if(charsetName != null) {
						charset = Charset.forName(charsetName);
					}
				}
				catch(IllegalArgumentException ignored) {
				}
			}
			else {
				charset = d_2.i;
			}

			text = source.z(d_2.b(source, charset));
		}
		finally {
			d_2.d(source);
		}

		// Bodies that look like Base64 are decoded before they are passed on
		if(text.length() % 4 == 0 && text.matches("^[A-Za-z0-9+/]+[=]{0,2}$")) {
			// The test checks shape only. Any non-empty text of length 4n using that alphabet,
			// plain words included, is decoded. Both branches report success as true.
			ResponseListener listener = (ResponseListener)this.target;
			listener.onResponseResult(true, AppUtils.decode(text));
		}
		else {
			ResponseListener listener = (ResponseListener)this.target;
			listener.onResponseResult(true, text);
		}
	}

	@Override
	public boolean m(l_2 menu, MenuItem item) {
		Toolbar toolbar;
		Iterator providers;
		b1_2 itemClickListener;
		n_2 listener = ((ActionMenuView)this.target).B;
		// With no listener attached the item is reported as unhandled.
		if(listener == null) {
			return false;
		}

		toolbar = (Toolbar)((ValueHolder)listener).value;
		providers = toolbar.H.b.iterator();
		if(!providers.hasNext()) {
			itemClickListener = toolbar.J;
			// When the list is empty, only the toolbar listener J can handle the item.
			if(itemClickListener != null && ((y_2)itemClickListener).a.b.onMenuItemSelected(0, item)) {
				return true;
			}

			return false;
		}

		H2.n_2.p(providers.next());
		throw new NullPointerException();
	}

	@Override
	public void n() {
		((Page)this.target).reload();
	}

	/**
	 * opcode selects the sink. For opcodes 2 and 5, outbound takes precedence over flag, and
	 * unknown opcodes use slots.m.
	 */
	public void dispatchArgs(int opcode, String msg, List args, boolean outbound, boolean flag) {
		H_2 onTimeoutSink;
		p0_2 router = (d0_2)this.target;
		switch(opcode) {
			case 1: {
				J_2 slots = ((i0_2)router.b).j;
				i0_2.k(slots);
				onTimeoutSink = slots.n;
				break;
			}
			case 2: {
				J_2 slots = ((i0_2)router.b).j;
				i0_2.k(slots);
				if(outbound) {
					onTimeoutSink = slots.h;
				}
				else if(!flag) {
					onTimeoutSink = slots.i;
				}
				else {
					onTimeoutSink = slots.g;
				}
				break;
			}
			case 4: {
				J_2 slots = ((i0_2)router.b).j;
				i0_2.k(slots);
				onTimeoutSink = slots.o;
				break;
			}
			case 5: {
				J_2 slots = ((i0_2)router.b).j;
				i0_2.k(slots);
				if(outbound) {
					onTimeoutSink = slots.k;
				}
				else if(!flag) {
					onTimeoutSink = slots.l;
				}
				else {
					onTimeoutSink = slots.j;
				}
				break;
			}
			default: {
				J_2 slots = ((i0_2)router.b).j;
				i0_2.k(slots);
				onTimeoutSink = slots.m;
				break;
			}
		}

		// One, two or three args pick c, d or e. Any other count, including zero, passes only msg.
		// d takes the args before msg.
		int argCount = args.size();
		if(argCount != 1) {
			if(argCount != 2) {
				if(argCount != 3) {
					onTimeoutSink.b(msg);
					return;
				}

				onTimeoutSink.e(msg, args.get(0), args.get(1), args.get(2));
				return;
			}

			onTimeoutSink.d(args.get(0), args.get(1), msg);
			return;
		}

		onTimeoutSink.c(msg, args.get(0));
	}

	/**
	 * Results that are neither a List nor a Parcel, including null, are sent as null.
	 */
	public void sendResult(Object result) {
		if((result instanceof List)) {
			List parcels = (List)result;
			if(parcels != null) {
				ArrayList mediaItems = new ArrayList();
				Iterator iterator = parcels.iterator();
				while(iterator.hasNext()) {
					// Each parcel is rewound to position 0 before being read and recycled only
					// after its item is created.
					result = iterator.next();
					((Parcel)result).setDataPosition(0);
					mediaItems.add(MediaBrowser.MediaItem.CREATOR.createFromParcel(((Parcel)result)));
					((Parcel)result).recycle();
				}

				result = mediaItems;
			}
			else {
				result = null;
			}

			((MediaBrowserService.Result)this.target).sendResult(result);
			return;
		}

		if((result instanceof Parcel)) {
			((Parcel)result).setDataPosition(0);
			((MediaBrowserService.Result)this.target).sendResult(MediaBrowser.MediaItem.CREATOR.createFromParcel(((Parcel)result)));
			((Parcel)result).recycle();
			return;
		}

		((MediaBrowserService.Result)this.target).sendResult(null);
	}

	@Override
	public void onResponseResult(boolean success, String response) {
		// Most types post the response to the UI thread. When the host g() is null, the response
		// is dropped silently.
		switch(this.type) {
			case 19: {
				ServerResponseTask task = new ServerResponseTask(this, success, response, 2);
				((CashbackAgreeActivity)this.target).runOnUiThread(task);
				return;
			}
			case 20: {
				((MainActivity)((ProfileBlockListener)this.target).activity).runOnUiThread(new ResponseTask(this, success, response, 6));
				return;
			}
			case 21: {
				ResponseTask task = new ResponseTask(this, success, response, 8);
				((NoticeActivity)this.target).runOnUiThread(task);
				return;
			}
			case 22: {
				ResponseTask task = new ResponseTask(this, success, response, 17);
				((PointHistoryActivity)this.target).runOnUiThread(task);
				return;
			}
			case 23: {
				if(((UserCardClickListener)this.target).host.g() == null) {
					return;
				}

				((UserCardClickListener)this.target).host.g().runOnUiThread(new ResponseTask(this, success, response, 19));
				return;
			}
			case 24: {
				if(((ItemListFragment)this.target).g() == null) {
					return;
				}

				((ItemListFragment)this.target).g().runOnUiThread(new ResponseTask(this, success, response, 26));
				return;
			}
			case 25: {
				// The loading view is closed and the call ended on every response, success or not.
				// finished is cleared before endCall runs.
				VideoCallDialog dialog = (VideoCallDialog)this.target;
				dialog.closeLoading();
				if(success) {
					try {
						"success".equals(new JSONObject(response).getString("result"));
					}
					catch(JSONException ignored) {
					}
				}

				dialog.finished = false;
				dialog.endCall();
				return;
			}
			case 26: {
				if(((TalkDialog)this.target).g() == null) {
					return;
				}

				((TalkDialog)this.target).g().runOnUiThread(new FragmentResponseTask(this, success, response, 1));
				return;
			}
			default: {
				if(((ResultFragment)this.target).g() == null) {
					return;
				}

				((ResultFragment)this.target).g().runOnUiThread(new FragmentResponseTask(this, success, response, 4));
				return;
			}
		}
	}

	@Override
	public String toString() {
		switch(this.type) {
			case 1: {
				return super.toString() + "{fragment=" + ((B0.l_2)this.target) + "}";
			}
		}

		return super.toString();
	}

	public Dispatcher(int extra) {
		super();
		this.type = extra;

		// Type 4 needs a single-count latch and type 7 needs insertion order. Every other type
		// gets a plain HashSet, which toDisplayString relies on.
		switch (extra) {
			case 4:
				target = new CountDownLatch(1);
				break;
			case 6:
				target = K2.b_2.d;
				break;
			case 7:
				target = new LinkedHashSet<>();
				break;
			default:
				target = new HashSet<>();
				break;
		}
	}

	public Dispatcher(TextView textView) {
		super();
		this.type = 8;
		t1.f.g("textView cannot be null", textView);
		this.target = new P.g_2(textView);
	}

	public Dispatcher(Uri contentUri, ClipDescription description, Uri linkUri) {
		super();
		this.type = 5;
		// API level 25 and above use I.g_2; older levels use A0.c_2 with the same three arguments.
		if(Build.VERSION.SDK_INT >= 25) {
			this.target = new I.g_2(contentUri, description, linkUri);
		}
		else {
			this.target = new A0.c_2(contentUri, description, linkUri, 2);
		}
	}

	public Dispatcher(ClipData clip, int source) {
		super();
		this.type = 3;
		this.target = G.f.d(clip, source);
	}
}
