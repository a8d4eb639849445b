package app.chat2;

import android.content.Context;
import android.content.res.AssetManager;

import androidx.fragment.app.r_2;

import com.welnerel.eve.base.DialogClickListener;
import com.welnerel.eve.base.ResponseListener;

import app.network.response.DelegateHandler;
import app.network.response.MultiActionDialogListener;
import app.network.response.ServerResponseTask2;

import events.EventCallback;
import executors.TaskRunner;
import factory.Creator;
import fetchers.AssetFetcher;
import fetchers.Fetcher;
import holders.FragmentHolder;
import holders.HolderCallback;
import jobs.JobListener;
import jobs.LoadJob;
import loaders.AssetLoader;
import loaders.FetcherFactory;
import loaders.Loader;
import loaders.LoaderFactory;
import loaders.VideoCallData;
import pool.PooledEntry;
import refresh.RefreshCallback;
import streams.StreamLoader;
import tracking.ReferenceTracker;
import tuples.SixTuple;
import util.TextUtil;

import java.util.ArrayDeque;
import java.util.HashMap;

/** Shared callback whose behaviour depends on {@code kind}; {@code delegate} holds the object it works on. */
public final class TaggedWrapper implements ResponseListener, RefreshCallback, EventCallback, Creator, LoaderFactory, FetcherFactory {
	public final Object delegate;
	public final int kind;
	public TaggedWrapper(int kind, Object delegate) {
		this.kind = kind;
		this.delegate = delegate;
	}
	@Override
	public String toString() {
		// Only kind 6 overrides toString, and its delegate must be a String, so "abc" prints as
		// "<abc>".
		switch (kind){
			case 6:
				return "<" + (String) delegate + ">";
			default:
				return super.toString();
		}
	}
	@Override
	public void onRefresh(){
		// kind 2 reloads the FeedFragment from page 0. Every other kind needs a RankingFragment
		// delegate.
		switch (kind){
			case 2:
				((FeedFragment)delegate).loadPage(0, true);
				break;
			default:
				((RankingFragment)delegate).loadRanking();
		}
	}
	/**
	 * create ignores kind. delegate must be a SixTuple with TaskRunners in first to fourth, a
	 * JobListener in fifth and a ReferenceTracker in sixth.
	 */
	@Override
	public final Object create() {
		final SixTuple leaves_p = (SixTuple)delegate;
		return new LoadJob(
				(TaskRunner) leaves_p.first,
				(TaskRunner) leaves_p.second,
				(TaskRunner) leaves_p.third,
				(TaskRunner) leaves_p.fourth,
				(JobListener) leaves_p.fifth,
				(ReferenceTracker) leaves_p.sixth
		);
	}
	@Override
	public final void notifyDone() {
		((HolderCallback)delegate).notifyDone();
	}
	@Override
	public final Loader build(VideoCallData v_call_data) {
		switch (kind){
			// kind 11 needs an AssetManager delegate and passes this wrapper on. Every other kind
			// needs a DelegateHandler delegate.
			case 11:
				final AssetManager assets = (AssetManager) delegate;
				return new AssetLoader(
						assets,
						0,
						this
				);
			default:
				return new StreamLoader((DelegateHandler)delegate);
		}
	}
	@Override
	public final Fetcher buildFetcher(final AssetManager assets, final String glRenderer) {
		// buildFetcher ignores both kind and delegate.
		return new AssetFetcher(assets, glRenderer, 1);
	}
	@Override
	public void notifyCode(int id){
		((HolderCallback)delegate).notifyCode(id);
	}
	/**
	 * Key and value are nulled before the entry goes back in the pool, so pooled entries hold no
	 * old objects. It is synchronized because ArrayDeque is not thread-safe.
	 */
	public synchronized void recycle(final PooledEntry factory) {
		factory.key = null;
		factory.value = null;
		((ArrayDeque)delegate).offer(factory);
	}

	@Override
	public void onResponseResult(boolean result, String msg) {
		// Each branch posts to the UI thread only when g() is non-null. Otherwise the result is
		// dropped. The task code differs per kind: 6, 7, 12, or 14 for the default.
		switch (kind){
			case 0:
				DialogClickListener dcls = (DialogClickListener)delegate;
				if (((ChatRoomClickListener)dcls.target).fragment.g() != null){
					((ChatRoomClickListener)dcls.target).fragment.g().runOnUiThread(new ServerResponseTask2(
							this,
							result,
							msg,
							6
					));
				}
				break;
			case 1:
				MultiActionDialogListener mdls = (MultiActionDialogListener)delegate;
				if (((ChatRoomLongClickListener)mdls.holder).fragment.g() != null){
					((ChatRoomLongClickListener)mdls.holder).fragment.g().runOnUiThread(new ServerResponseTask2(
							this,
							result,
							msg,
							7
					));
				}
				break;
			case 4:
				final r_2 cb_fragment = (CommunityBoardFragment)delegate;
				if (cb_fragment.g() != null) {
					cb_fragment.g().runOnUiThread(new ServerResponseTask2(
							this,
							result,
							msg,
							12
					));
				}
				break;
			default:
				final r_2 v_call_fragment = (VideoRequestFragment)delegate;
				if (v_call_fragment.g() != null) {
					v_call_fragment.g().runOnUiThread(new ServerResponseTask2(
							this,
							result,
							msg,
							14
					));
				}
		}
	}

	/**
	 * This constructor always uses kind 10.
	 */
	public TaggedWrapper(Context app_context) {
		this.kind = 10;
		this.delegate = new FragmentHolder(app_context);
	}
	/**
	 * kind 13 gets a DelegateHandler and kind 14 an empty ArrayDeque for recycle(). Every other
	 * kind gets a HashMap.
	 */
	public TaggedWrapper(int kind){
		this.kind = kind;
		switch (kind){
			case 13:
				delegate = new DelegateHandler(18);
				break;
			case 14:
				char[] chars = TextUtil.CHAR_TABLE;
				delegate = new ArrayDeque(0);
				break;
			default:
				delegate = new HashMap();
		}
	}
}
