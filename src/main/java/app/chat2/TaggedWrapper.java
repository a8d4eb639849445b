package app.chat2;

import androidx.fragment.app.Fragment;

import com.welnerel.eve.base.DialogClickListener;
import com.welnerel.eve.base.ResponseListener;

import app.network.response.MultiActionDialogListener;
import app.network.response.ServerResponseTask2;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** Shared callback whose behaviour depends on {@code kind}; {@code delegate} holds the object it works on. */
public final class TaggedWrapper implements ResponseListener, SwipeRefreshLayout.OnRefreshListener {
	public final Object delegate;
	public final int kind;
	public TaggedWrapper(int kind, Object delegate) {
		this.kind = kind;
		this.delegate = delegate;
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

	@Override
	public void onResponseResult(boolean result, String msg) {
		// Each branch posts to the UI thread only when getActivity() is non-null. Otherwise the result is
		// dropped. The task code differs per kind: 6, 7, 12, or 14 for the default.
		switch (kind){
			case 0:
				DialogClickListener dcls = (DialogClickListener)delegate;
				if (((ChatRoomClickListener)dcls.target).fragment.getActivity() != null){
					((ChatRoomClickListener)dcls.target).fragment.getActivity().runOnUiThread(new ServerResponseTask2(
							this,
							result,
							msg,
							6
					));
				}
				break;
			case 1:
				MultiActionDialogListener mdls = (MultiActionDialogListener)delegate;
				if (((ChatRoomLongClickListener)mdls.holder).fragment.getActivity() != null){
					((ChatRoomLongClickListener)mdls.holder).fragment.getActivity().runOnUiThread(new ServerResponseTask2(
							this,
							result,
							msg,
							7
					));
				}
				break;
			case 4:
				final Fragment cb_fragment = (CommunityBoardFragment)delegate;
				if (cb_fragment.getActivity() != null) {
					cb_fragment.getActivity().runOnUiThread(new ServerResponseTask2(
							this,
							result,
							msg,
							12
					));
				}
				break;
			default:
				final Fragment v_call_fragment = (VideoRequestFragment)delegate;
				if (v_call_fragment.getActivity() != null) {
					v_call_fragment.getActivity().runOnUiThread(new ServerResponseTask2(
							this,
							result,
							msg,
							14
					));
				}
		}
	}
}
