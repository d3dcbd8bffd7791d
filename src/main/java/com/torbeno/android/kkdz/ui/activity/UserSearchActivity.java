/*
 * Runs a paged nickname search and shows the matching users in a pull-to-refresh list. Pressing
 * Enter with non-blank text resets paging to the first page, turns on pulling from the end and
 * calls searchUser. Pulling up calls searchUser again with the stored nickname. searchUser cancels
 * any earlier request, and its listener fills or extends UserAdapter, advances mPage and turns
 * paging off once a short page arrives. Tapping a row opens that user's page by id.
 */
package com.torbeno.android.kkdz.ui.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.data.bean.table.User;
import com.torbeno.android.kkdz.data.page.IPaging;
import com.torbeno.android.kkdz.future.base.OuerException;
import com.torbeno.android.kkdz.future.base.OuerFutureListener;
import com.torbeno.android.kkdz.system.global.OuerApplication;
import com.torbeno.android.kkdz.system.global.OuerDispatcher;
import com.torbeno.android.kkdz.ui.adapter.UserAdapter;
import com.torbeno.android.kkdz.ui.base.BaseTopActivity;
import com.torbeno.android.kkdz.ui.dialog.WaitingDialog;
import com.torbeno.android.kkdz.utils.OuerUtil;

import java.util.List;

public class UserSearchActivity extends BaseTopActivity
{
	private EditText mSearchEt;
	private PullToRefreshListView mPtrListView;
	private UserAdapter mAdapter;

	/**
	 * Nickname of the current search, reused by pull-up loads so later pages follow the same query
	 * even if the field has since been edited.
	 */
	private String mSearchNick;
	/**
	 * Zero-based index of the next page to request; only a successful load increments it, so a
	 * failed pull-up retries the same page.
	 */
	private int mPage = 0;
	private int mSize = IPaging.DEFAULT_PAGE_SIZE;
	private WaitingDialog mDialog;
	private AgnettyFuture mSearchFuture;

	@Override
	protected void initTop()
	{
		showLeft(R.drawable.common_left_arrow_ic);
		showTitle(R.string.search_user_title);
	}

	@Override
	protected void initLayout()
	{
		setContentView(R.layout.activity_user_search);
	}

	@Override
	protected void initViews()
	{
		mSearchEt = (EditText)findViewById(R.id.search_title_et);
		mPtrListView = (PullToRefreshListView)findViewById(R.id.listview_ptr);

		// Pulling stays off until a first search is made, since there is no query to page through
		// yet.
		mPtrListView.setMode(PullToRefreshBase.Mode.DISABLED);

		mAdapter = new UserAdapter(this);

		mPtrListView.setAdapter(mAdapter);

		initListener();
	}

	private void initListener()
	{

		mSearchEt.setOnKeyListener(new View.OnKeyListener()
		{

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				// Acting only on ACTION_DOWN keeps a single Enter press from also starting a
				// search through its key-up event.
				if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN)
				{
					final String searchText = mSearchEt.getText().toString();

					if (StringUtil.isNotBlank(mSearchEt.getText().toString()))
					{
						mPage = 0;
						mPtrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
						searchUser(searchText);
						OuerUtil.hideInputManager(UserSearchActivity.this);
						// Returning true consumes Enter; blank text falls through to false so the
						// key is handled normally.
						return true;
					}
				}
				return false;
			}
		});

		mPtrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				searchUser(mSearchNick);
			}
		});

		mPtrListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
			{
				// list positions include header views, adapter positions don't
				User entity = mAdapter.getItem(position - mPtrListView.getRefreshableView().getHeaderViewsCount());
				OuerDispatcher.goNormalUserActivity(UserSearchActivity.this, entity.getId());
			}
		});
	}

	private void searchUser(String nick)
	{
		mSearchNick = nick;
		if (mDialog == null)
		{
			mDialog = new WaitingDialog(this, R.string.common_dialog_loading);
		}
		// A page of the last search that is still loading is dropped.
		if (mSearchFuture != null)
		{
			mSearchFuture.cancel();
		}
		AgnettyFuture future = OuerApplication.mOuerFuture
		        .searchUser(nick, mPage, mSize, new OuerFutureListener(this)
				{
					@Override
					public void onStart(AgnettyResult result)
					{
						super.onStart(result);
						// Only first-page loads show the blocking dialog; later pages rely on the
						// list's own pull indicator.
						if (mPage == 0)
						{
							mDialog.show();
						}
					}

					@SuppressWarnings("unchecked")
					@Override
					public void onComplete(AgnettyResult result)
					{
						super.onComplete(result);
						List<User> list = (List<User>)result.getAttach();
						if (mPage == 0)
						{
							// A page-0 result replaces the list so a new query drops the old rows;
							// later pages are appended.
							mAdapter.setList(list);
						}
						else
						{
							mAdapter.addList(list);
						}
						mPtrListView.onRefreshComplete();
						// A page shorter than mSize means there are no more results: with mSize
						// 20, a reply of 7 users turns pulling off, while exactly 20 keeps it on
						// for another request.
						if (ListUtil.isEmpty(list) || list.size() < mSize)
						{
							mPtrListView.setMode(PullToRefreshBase.Mode.DISABLED);
						}
						mDialog.dismiss();
						// Incremented only after the page is shown: once page 0 loads, mPage
						// becomes 1 and the next pull-up asks for page 1.
						mPage++;
					}

					@Override
					public void onException(AgnettyResult result)
					{
						super.onException(result);
						Exception e = result.getException();
						if (e instanceof OuerException)
						{
							OuerUtil.toast(UserSearchActivity.this, e.getMessage());
						}
						else
						{
							OuerUtil.toast(UserSearchActivity.this, R.string.common_get_failure);
						}
						// Failures leave mPage and the mode unchanged, so pulling up again
						// requests the same page.
						mPtrListView.onRefreshComplete();
						mDialog.dismiss();
					}

					@Override
					public void onNetUnavaiable(AgnettyResult result)
					{
						super.onNetUnavaiable(result);
						mPtrListView.onRefreshComplete();
						mDialog.dismiss();
					}
				});
		mSearchFuture = future;
		// Registers the request with the base activity, in addition to keeping it in mSearchFuture
		// for cancelling.
		attachDestroyFutures(future);
	}
}
