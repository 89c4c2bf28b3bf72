/*
 * Shows the phone's address book as a list and lets the user search it and send friend requests
 * from it. Device contacts come from a CursorLoader; when there are none and a SIM card is
 * present, SIM rows are rebuilt off the main thread into a MatrixCursor. Either cursor is turned
 * into ContactInfo objects by ContactManager. Typed text makes searchData swap in a search adapter
 * with a count header and run a synchronous query on a local contact table, which is fed back
 * through onLoadFinished as loader id 2. Loader ids 1 to 4 mean device list, local search, SIM
 * list and SIM search, and query_id records which one is active. A phone-data ContentObserver and
 * a SIM broadcast restart loaders, while the flags mIsShowed, mIsShowing and mIsHiding keep the
 * header hide and show animations from overlapping.
 */
package com.tallavan.travel.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.adapter.ContactCursorAdapter;
import com.tallavan.travel.adapter.SearchContactCursorAdapter;
import com.tallavan.travel.bean.AddFriendEvent;
import com.tallavan.travel.bean.CharacterParser;
import com.tallavan.travel.bean.FriendMatch;
import com.tallavan.travel.bean.SendMsgHelper;
import com.tallavan.travel.bean.SimContactInfo;
import com.tallavan.travel.contact.ContactInfo;
import com.tallavan.travel.dbhelper.ComonDBUtil;
import com.tallavan.travel.dbhelper.ComonHelper;
import com.tallavan.travel.dualSim.SimManager;
import com.tallavan.travel.interfaces.IHideHeader;
import com.tallavan.travel.interfaces.OnItemObjClickListener;
import com.tallavan.travel.interfaces.OnLoadFinishListener;
import com.tallavan.travel.interfaces.db.ContactsQuery;
import com.tallavan.travel.interfaces.db.SearchContactsQuery;
import com.tallavan.travel.manager.ContactManager;
import com.tallavan.travel.manager.EventBusManager;
import com.tallavan.travel.tasks.AsyncMockTask;
import com.tallavan.travel.ui.ContactActivity;
import com.tallavan.travel.util.CursorUtils;
import com.tallavan.travel.util.EGAnimUtils;
import com.tallavan.travel.util.EGLogger;
import com.tallavan.travel.util.EmptyUtils;
import com.tallavan.travel.util.SharedPreferenceUtil;
import com.nineoldandroids.animation.Animator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 手机联系人列表
 */
public class ContactFragment extends CursorBaseFragment<ContactCursorAdapter>
		implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener, View.OnClickListener {
	private static final String TAG = "HomeTabContactFragment";

	/**
	 * Holds the header view placed above search results; only the right-hand text is updated, with
	 * the match count.
	 */
	private class SearchContactHeadHolder {
		public TextView mLeftView, mRightView;
		public View mRootView;

		public SearchContactHeadHolder(Context c) {
			// Inflated without a parent so it stays detached until searchData adds it as a list
			// header.
			mRootView = View.inflate(c, R.layout.search_contact_header, null);
			mLeftView = (TextView) mRootView.findViewById(R.id.searchContactHeaderLeftText);
			mRightView = (TextView) mRootView.findViewById(R.id.searchContactHeaderRightText);
		}

		public View getRootView() {
			return mRootView;
		}

		public void setRightText(String text) {
			mRightView.setText(text);
		}
	}

	private SearchContactHeadHolder mSearchContactHeadHolder;
	private SearchContactCursorAdapter mSearchContactCursorAdapter;
	private View mContactRootView;
	private Cursor mSearchContactCursor;
	/**
	 * The header starts out visible; mIsShowing and mIsHiding stay true only while a fade
	 * animation runs, so overlapping show and hide calls are dropped.
	 */
	private boolean mIsShowed = true;
	private boolean mIsShowing = false;
	private boolean mIsHiding = false;
	private LinearLayout searchEmptyLinear;
	private TextView searchText;
	private CharacterParser mCharacterParser;
	/**
	 * Makes sure the observer is registered and the first loader started only once, although both
	 * initView and initData reach initContentResolver.
	 */
	private boolean mIsInitRegister = false;

	/**
	 * Remembers the empty-state choice so that a view rebuilt by initView shows the same state
	 * again.
	 */
	private boolean mIsDataNot = false;
	/**
	 * Set when the empty-state text is tapped; onResume then retries the load if the list is still
	 * empty.
	 */
	private boolean mIsGotoPermissonSetting = false;
	private ContentObserver mCallLogContentObserver;

	private View searchLayout;
	private ContactActivity mActivity;
	private long mMainGroupStart = 0;
	private View mContactNotDataText;
	private OnLoadFinishListener onLoadFinishListener;
	private IHideHeader mIHideHeader;
	private ImageButton backButton;
	private View rootView;

	/**
	 * Backing list shared with ContactCursorAdapter; it is cleared and refilled in place so the
	 * adapter keeps the same reference.
	 */
	public List<ContactInfo> mContactInfoList;
	/**
	 * Only one SIM conversion task is kept; starting a new one cancels the one still running.
	 */
	private AsyncMockTask<Cursor, Integer, Cursor> mMockTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EGLogger.getLogger().d("onCreate");
		// Throws ClassCastException if the host activity is not a ContactActivity.
		mActivity = (ContactActivity) getActivity();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.talker_sim_contact_change");
		// Registered here and unregistered in onDestroy, so the pair spans the whole fragment
		// lifetime.
		getActivity().registerReceiver(simContactBroadCast, intentFilter);
		mContactInfoList = new ArrayList<>();
	}

	/**
	 * Builds the views if they are missing, then registers observers. On the very first run
	 * (preference false), registration is delayed 200 ms and the preference is set. initView
	 * already calls initContentResolver, so mIsInitRegister is normally true by the time the else
	 * branch runs, and that branch then does nothing.
	 */
	private void initData() {
		if (adapter == null && mContactRootView != null) {
			initView(mContactRootView);
		}
		if (!SharedPreferenceUtil.getRecordBoolean("CONTACT_REGISTER_STATE")) {
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					SharedPreferenceUtil.setRecordBoolean("CONTACT_REGISTER_STATE", true);
					initContentResolver();
					ContactManager.getInstance().registerObserver();
				}
			}, 200);
		} else {
			if (!mIsInitRegister) {
				initContentResolver();
				ContactManager.getInstance().registerObserver();
			}
		}
	}

	private void initContentResolver() {
		EGLogger.getLogger().d("mIsInitRegister:" + mIsInitRegister);
		if (mIsInitRegister)
			return;
		mIsInitRegister = true;
		// The Handler is created on the calling thread, so onChange is delivered there. A change
		// re-runs an active search and then restarts the device or SIM loader. isAdded guards
		// against touching the LoaderManager after the fragment has been detached.
		mCallLogContentObserver = new ContentObserver(new Handler()) {
			@Override
			public void onChange(boolean selfChange) {
				EGLogger.getLogger().d("onChange selfChange:" + selfChange);
				try {
					if (isAdded()) {
						if (!EmptyUtils.isEmpty(mSearchTerm)) {
							queryContact();
						}
						if (ContactManager.getInstance().hasContact()) {
							getLoaderManager().restartLoader(1, null, ContactFragment.this);
						} else if (SimManager.getInstance().hasSimCard()) {
							getLoaderManager().restartLoader(3, null, ContactFragment.this);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		ContentResolver cr = getActivity().getContentResolver();
		// Passing true also reports changes to descendant URIs of the phone data table.
		cr.registerContentObserver(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, true, mCallLogContentObserver);

		// Device contacts take priority (loader 1), then the SIM (loader 3); with neither, the
		// empty state is shown right away.
		if (ContactManager.getInstance().hasContact()) {
			getLoaderManager().initLoader(1, null, this);
		} else if (SimManager.getInstance().hasSimCard()) {
			getLoaderManager().initLoader(3, null, this);
		} else {
			showDataNotLayout(true);
		}
	}

	/**
	 * Runs the observer callback directly, so a forced refresh follows the same path as a real
	 * provider change.
	 */
	public void notifyContactChange() {
		if (mCallLogContentObserver != null)
			mCallLogContentObserver.onChange(true);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host must implement both IHideHeader and OnLoadFinishListener; otherwise the
			// cast error is rethrown with a short message.
			mIHideHeader = (IHideHeader) activity;
			onLoadFinishListener = (OnLoadFinishListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " not found scrollview");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_contact, null);
		mContactRootView = view;
		initView(view);
		initData();
		return view;
	}

	private View dataNotLayout;

	private void initView(View view) {
		// The search box belongs to the activity layout, not to this fragment's view.
		editText = (EditText) getActivity().findViewById(R.id.searchEditText);

		init(view);

		dataNotLayout = view.findViewById(R.id.dataNotLayout);
		mContactNotDataText = view.findViewById(R.id.mContactNotDataText);
		mContactNotDataText.setOnClickListener(this);

		mSearchContactHeadHolder = new SearchContactHeadHolder(getActivity());
		// The adapter is rebuilt on each initView call, but it always wraps the same
		// mContactInfoList.
		adapter = new ContactCursorAdapter(getActivity(), R.layout.adapter_contact_content, mContactInfoList);
		adapter.setOnItemObjClickListener(new OnItemObjClickListener<ContactInfo>() {
			@Override
			public void onItemClick(View view, int position, final ContactInfo obj) {
				// The tapped contact is kept so the asynchronous result can mark it as a contact.
				checkPos = position;
				// The progress dialog is dismissed in the loadFinish callback below, whether the
				// request succeeds or fails.
				mActivity.showProgress();
				SendMsgHelper bean = new SendMsgHelper(AppApplication.getDistributor().getBelongCompany(),
						AppApplication.getDistributor().getDistributorName(), "", null,
						AppApplication.getDistributor().getTelePhone(), obj.userId,
						AppApplication.getLoginUser().etour.getUserId(), obj.nameTag, obj.isV, "");
				// Posted as a sticky event, so a subscriber that registers later still receives
				// it; the callback reports the outcome.
				EventBusManager.getInstace().getEventBus().postSticky(new AddFriendEvent(bean, new OnLoadFinishListener() {
					@Override
					public void loadFinish(boolean isSuccess) {
						mActivity.dissProgress();
						if (isSuccess) {
							// Marks the tapped ContactInfo in place and refreshes the list, with
							// no reload.
							obj.isContact = true;
							adapter.notifyDataSetChanged();
						}
					}
				}));
			}
		});
		listView.setAdapter(adapter);

		mCharacterParser = new CharacterParser();
		// Starts with no cursor; one arrives from the id 2 branch of onLoadFinished or from the
		// SIM search task.
		mSearchContactCursorAdapter = new SearchContactCursorAdapter(this, null);

		searchEmptyLinear = (LinearLayout) view.findViewById(R.id.activity_country_search_empty_linear);

		listView.setOnItemClickListener(this);

		rootView = view.findViewById(R.id.activity_search_rootLayout);
		// Touches on the root layout or on the dim overlay bring the header back (see
		// mTouchListener).
		rootView.setOnTouchListener(mTouchListener);
		searchEmptyLinear.setOnTouchListener(mTouchListener);

		backButton = (ImageButton) getActivity().findViewById(R.id.activity_country_backbtn);
		// The back button may be absent from the activity layout, so it is wired only when found.
		if (backButton != null) {
			backButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showHeader();
				}
			});
		}

		searchLayout = view.findViewById(R.id.activity_search_layout);
		searchText = (TextView) view.findViewById(R.id.activity_country_filter_text);
		// Touching the search area hides the header. Returning false leaves the touch unconsumed,
		// so the view underneath still gets it.
		searchLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideHeader();
				return false;
			}
		});
		// Restores the empty state saved in mIsDataNot when the view is rebuilt.
		showDataNotLayout(mIsDataNot);
		// Runs after all views exist, because observer and loader callbacks write to them.
		initContentResolver();
	}

	public void hideSliderSelect() {
		if (mSlideBar != null) {
			mSlideBar.HideSelect();
		}
	}

	public List<ContactInfo> contactInfos;

	/**
	 * The count label shows every contact from the cursor, while the list shows only the subset
	 * from getNormalContactList. contactInfos is kept so addFriends can rebuild the list later. A
	 * null cursor leaves the list unchanged and the listener uncalled.
	 */
	private void updateContactAdapter(Cursor cursor) {
		if (cursor != null) {
			mContactInfoList.clear();
			contactInfos = ContactManager.getInstance().getContactInfos(cursor);
			searchText.setText(mActivity.getString(R.string.search_contact_number_format, "" + (contactInfos.size())));
			List<ContactInfo> normalInfos = ContactManager.getInstance().getNormalContactList(contactInfos);
			mContactInfoList.addAll(normalInfos);
			adapter.notifyDataSetChanged();
			if (onLoadFinishListener != null)
				onLoadFinishListener.loadFinish(true);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		EGLogger.getLogger().d("onActivityCreated");
	}

	/**
	 * Runs only from the fully shown state with no animation in progress. It hides the slide bar
	 * and fades the overlay from transparent to 0x30000000 over 200 ms. mIsShowed becomes false
	 * only when the fade ends, which is what lets searchData start working.
	 */
	public void hideHeader() {
		EGLogger.getLogger().d("hideHeader mIsHiding:" + mIsHiding + "  mIsShowing:" + mIsShowing + "  mIsShowed:"
				+ mIsShowed + "  mSlideBar:" + mSlideBar);
		if (mIsHiding)
			return;
		if (mIsShowing)
			return;
		if (!mIsShowed)
			return;
		if (mSlideBar == null)
			return;
		mIsHiding = true;
		EGLogger.getLogger().d("hideHeader");

		mSlideBar.setVisibility(View.GONE);
		searchEmptyLinear.setVisibility(View.VISIBLE);
		EGAnimUtils.fadeBackground(searchEmptyLinear, 200, 0, 0x30000000, new EGAnimUtils.OnEGAnimListener() {
			@Override
			public void onAnimEnd(Animator animation) {
				mIsHiding = false;
				mIsShowed = false;
			}
		});
		mIHideHeader.hideOrShowHeader(false, true, null);
	}

	/**
	 * Reverses hideHeader. mIsShowed is set at once, so a searchData call made from here on
	 * returns immediately. With no search term the overlay fades out; during a search it
	 * disappears at once. Afterwards the search is cleared, the plain adapter is put back, and the
	 * empty state is recomputed from the adapter count.
	 */
	public void showHeader() {
		if (mIsShowing)
			return;
		if (mIsHiding)
			return;
		if (mIsShowed)
			return;
		mIsShowing = true;
		mIsShowed = true;
		if (EmptyUtils.isEmpty(mSearchTerm)) {
			EGAnimUtils.fadeBackground(searchEmptyLinear, 200, 0x30000000, 0, new EGAnimUtils.OnEGAnimListener() {
				@Override
				public void onAnimEnd(Animator animation) {
					searchEmptyLinear.setVisibility(View.GONE);
					mSlideBar.setVisibility(View.VISIBLE);
					mIsShowing = false;
				}
			});
		} else {
			searchEmptyLinear.setVisibility(View.GONE);
			mSlideBar.setVisibility(View.VISIBLE);
			mIsShowing = false;
		}
		editText.setText("");
		mSearchTerm = null;
		// Only when loader 1 has returned rows does the mode go back to the device list; otherwise
		// query_id keeps its previous value.
		if (contactNotEmpty) {
			query_id = 1;
		}
		listView.removeHeaderView(mSearchContactHeadHolder.getRootView());
		listView.setAdapter(adapter);
		showDataNotLayout(adapter.getCount() <= 0);
		mIHideHeader.hideOrShowHeader(true, true, null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row taps only matter in search modes 2 and 4, where they close the search; taps on
		// contacts in modes 1 and 3 are handled by the adapter's own listener.
		switch (query_id) {
		case 1:
			break;
		case 2:
		case 4:
			showHeader();
			break;
		case 3:
			break;
		default:
			break;
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		EGLogger.getLogger().d("onCreateLoader id:" + id);
		CursorLoader cursor = null;
		// During a search, a background restart of loader 1 or 3 does not overwrite query_id; SIM
		// search (4) always sets it.
		if (id == 4 || EmptyUtils.isEmpty(mSearchTerm)) {
			query_id = id;
		}
		if (id == 1) {
			Uri baseUri = ContactsQuery.CONTENT_URI;
			String[] Project = ContactsQuery.PROJECTION;
			// Keeps rows that have a phone number or a non-null display name.
			String Selection = "has_phone_number=1 or display_name is not null";
			cursor = new CursorLoader(getActivity(), baseUri, Project, Selection, null, ContactsQuery.SORT_ORDER);
		} else if (id == 2) {

		} else if (id == 3 || id == 4) {
			// Loaders 3 and 4 use the same SIM loader; only onLoadFinished treats their results
			// differently.
			cursor = SimManager.getInstance().getSimCursorLoader();
		}
		EGLogger.getLogger().d("onCreateLoader end id:" + id);
		return cursor;
	}

	/**
	 * Saves the state for view rebuilds. When the empty state is shown, it also reports the load
	 * as finished so the host stops waiting.
	 */
	private void showDataNotLayout(boolean isShow) {
		mIsDataNot = isShow;
		if (dataNotLayout != null) {
			dataNotLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
			EGLogger.getLogger().d("showDataNotLayout: isShow:" + isShow);
		}
		if(isShow){
			onLoadFinishListener.loadFinish(true);
		}
	}

	/**
	 * True once loader 1 has returned at least one row; showHeader reads it to decide whether to
	 * go back to mode 1.
	 */
	private boolean contactNotEmpty;

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		Log.w("yang", (cursor == null) + "  sssssshhhhhh   " + loader);
		int loader_id = loader.getId();
		EGLogger.getLogger().d("onLoadFinished loader_id:" + loader_id);
		// An empty device list with a SIM present switches to loader 3 and returns early; the SIM
		// task fills the adapter later.
		if (loader_id == 1) {
			if (!EmptyUtils.isEmpty(cursor)) {
				showDataNotLayout(false);
				contactNotEmpty = true;
			} else {
				if (SimManager.getInstance().hasSimCard()) {
					getLoaderManager().initLoader(3, null, this);
					return;
				}
				showDataNotLayout(true);
			}
			updateContactAdapter(cursor);
		} else if (loader_id == 2) {
			if (!EmptyUtils.isEmpty(cursor)) {
				mSearchContactHeadHolder.setRightText(getString(R.string.search_contact_header_number, "" + cursor.getCount()));
				mSearchContactCursorAdapter.swapCursor(cursor);
			} else {
				// With no device contacts and a SIM present, the search falls through to filtering
				// SIM rows (loader 4).
				if (!ContactManager.getInstance().hasContact() && SimManager.getInstance().hasSimCard()) {
					getLoaderManager().restartLoader(4, null, this);
				} else {
					showDataNotLayout(true);
					mSearchContactCursorAdapter.swapCursor(cursor);
				}
			}
		} else if (loader_id == 3) {
			if (EmptyUtils.isEmpty(cursor)) {
				showDataNotLayout(true);
			} else {
				accessSimContact(cursor);
			}
		} else if (loader_id == 4) {
			if (EmptyUtils.isEmpty(cursor)) {
				showDataNotLayout(true);
			} else {
				accessSimSearchContact(cursor);
			}
		} else {
			Log.w("yang", "  else ");
		}
	}

	/**
	 * Filters SIM rows to those whose name or number contains mSearchTerm as a case-sensitive
	 * substring. The matches are sorted and written into a cursor with the search projection,
	 * which then becomes the search adapter's cursor.
	 */
	private void accessSimSearchContact(Cursor cursor) {
		if (mMockTask != null && !mMockTask.isCancelled()) {
			mMockTask.cancel(true);
		}
		mMockTask = new AsyncMockTask<Cursor, Integer, Cursor>() {
			@Override
			protected Cursor doInBackground(Cursor... params) {
				MatrixCursor mMatrixCursor = new MatrixCursor(SearchContactsQuery.PROJECTION);
				ArrayList<SimContactInfo> arrayList = new ArrayList<SimContactInfo>();
				Cursor cursor = params[0];
				if (cursor != null && cursor.moveToFirst()) {
					int columnNameIndex = cursor.getColumnIndex("name"); // 联系人名字
					int columnNumberIndex = cursor.getColumnIndex("number"); // 联系人号码
					int columnContactIdIndex = cursor.getColumnIndex("_id"); // 联系人id
					do {
						String name = cursor.getString(columnNameIndex);
						String number = cursor.getString(columnNumberIndex);
						int contact_id = cursor.getInt(columnContactIdIndex);
						// The sort key is the upper-cased first character from
						// CharacterParser.getSelling; a blank name gets a space.
						char key = TextUtils.isEmpty(name) ? ' ' : mCharacterParser.getSelling(name).toUpperCase().charAt(0);
						if ((!EmptyUtils.isEmpty(name) && name.indexOf(mSearchTerm) != -1)
								|| (!EmptyUtils.isEmpty(number) && number.indexOf(mSearchTerm) != -1)) {
							arrayList.add(new SimContactInfo(name, number, contact_id, key));
						}
					} while (cursor.moveToNext());

					// Sorted by SimContactInfo's natural ordering before the rows are written.
					Collections.sort(arrayList);
					String number_position = "0";
					String head_number_position = "0";
					String mimetype = "mimetype";
					for (SimContactInfo mSimContactInfo : arrayList) {
						// Values are positional, so they must follow the column order of
						// SearchContactsQuery.PROJECTION; the id appears twice and the other extra
						// columns get fixed placeholders.
						mMatrixCursor.addRow(new Object[] { mSimContactInfo.contact_id, number_position, mSimContactInfo.name,
								mSimContactInfo.number, head_number_position, mSimContactInfo.sort_key, mSimContactInfo.contact_id, mimetype });
					}
				}
				return mMatrixCursor;
			}

			@Override
			protected void onPostExecute(Cursor c) {
				if (!EmptyUtils.isEmpty(c)) {
					showDataNotLayout(false);
					EGLogger.getLogger().d("update sim contact:" + c.getCount());
					mSearchContactHeadHolder.setRightText(getString(R.string.search_contact_header_number, "" + c.getCount()));
					mSearchContactCursorAdapter.swapCursor(c);
				} else {
					showDataNotLayout(true);
					mSearchContactCursorAdapter.swapCursor(c);
				}
			}
		}.execute(cursor);
	}

	/**
	 * Converts every SIM row, with no filtering, into the ContactsQuery column layout so that
	 * updateContactAdapter can treat it like a device cursor.
	 */
	private void accessSimContact(Cursor cursor) {
		if (mMockTask != null && !mMockTask.isCancelled()) {
			mMockTask.cancel(true);
		}
		mMockTask = new AsyncMockTask<Cursor, Integer, Cursor>() {
			@Override
			protected Cursor doInBackground(Cursor... params) {
				MatrixCursor mMatrixCursor = new MatrixCursor(ContactsQuery.PROJECTION);
				ArrayList<SimContactInfo> arrayList = new ArrayList<SimContactInfo>();
				Cursor cursor = params[0];
				if (cursor != null && cursor.moveToFirst()) {
					int columnNameIndex = cursor.getColumnIndex("name"); // 联系人名字
					int columnNumberIndex = cursor.getColumnIndex("number"); // 联系人号码
					int columnContactIdIndex = cursor.getColumnIndex("_id"); // 联系人id
					do {
						String name = cursor.getString(columnNameIndex);
						String number = cursor.getString(columnNumberIndex);
						int contact_id = cursor.getInt(columnContactIdIndex);
						char key = TextUtils.isEmpty(name) ? ' ' : mCharacterParser.getSelling(name).toUpperCase().charAt(0);

						arrayList.add(new SimContactInfo(name, number, contact_id, key));
					} while (cursor.moveToNext());

					Collections.sort(arrayList);
					String nameTag = "0";
					int isFriend = 0;
					for (SimContactInfo mSimContactInfo : arrayList) {
						// The fifth value is a has-number flag: a SIM entry with an empty number
						// gets 0, any other gets 1. isFriend is always 0.
						mMatrixCursor.addRow(new Object[] { mSimContactInfo.contact_id, mSimContactInfo.number, mSimContactInfo.name, nameTag, EmptyUtils.isEmpty(mSimContactInfo.number)?0:1, isFriend, mSimContactInfo.sort_key });
					}
				}
				return mMatrixCursor;
			}

			@Override
			protected void onPostExecute(Cursor c) {
				// The cursor built above is never null, so even when it is empty,
				// updateContactAdapter still clears the list and sets the count to 0.
				if (EmptyUtils.isEmpty(c)) {
					showDataNotLayout(true);
				}
				updateContactAdapter(c);
			}
		}.execute(cursor);
	}

	@Override
	protected boolean searchData(String filterStr) {

		if (mIsShowing)
			return true;
		if (mIsShowed)
			return true;
		Log.w("yang", filterStr + "   filterStr");
		// Turns an empty string into null, so "" and null count as the same term in the checks
		// below.
		String newFilter = !TextUtils.isEmpty(filterStr) ? filterStr : null;

		if (newFilter == null && mSearchTerm == null) {
			Log.w("yang", "   搜索内容为空");
			if (listView.getAdapter() != adapter) {
				listView.removeHeaderView(mSearchContactHeadHolder.getRootView());
				listView.setAdapter(adapter);
			}
			showDataNotLayout(false);
			searchEmptyLinear.setVisibility(View.VISIBLE);
			return true;
		}
		if (mSearchTerm != null && mSearchTerm.equals(newFilter)) {
			Log.w("yang", "   如果现在搜索的和上次一样");
			return true;
		}
		if (TextUtils.isEmpty(filterStr)) {
			if (listView.getAdapter() instanceof HeaderViewListAdapter) {
				listView.removeHeaderView(mSearchContactHeadHolder.getRootView());
				listView.setAdapter(adapter);
			}
			Log.w("yang", "   isEmpty  filterStr");
			showDataNotLayout(false);
			searchEmptyLinear.setVisibility(View.VISIBLE);
			mSearchTerm = null;
		} else {
			mSearchTerm = newFilter;
			if (mSearchContactCursorAdapter != null) {
				List<String> searchArrayList = new ArrayList<String>();
				searchArrayList.add(mSearchTerm);
				mSearchContactCursorAdapter.setSearchTerm(searchArrayList);
			}
			if (!(listView.getAdapter() instanceof HeaderViewListAdapter)) {
				// The header is added while no adapter is set, and then the search adapter is
				// attached. The ListView therefore wraps it in a HeaderViewListAdapter, which the
				// instanceof checks use to spot search mode.
				listView.setAdapter(null);
				listView.addHeaderView(mSearchContactHeadHolder.getRootView(), null, false);
				listView.setAdapter(mSearchContactCursorAdapter);
			}

			searchEmptyLinear.setVisibility(View.GONE);
			queryContact();

		}
		return true;
	}

	/**
	 * Queries the local contact table synchronously on the calling thread, using the default
	 * search columns plus head_number. For the term li, the selection is: name like '%li%' or
	 * phone like '%li%' or head_number like '%li%' or head_pingyin like '%li%', followed by a
	 * group by on name, which is appended to the selection so that each name appears only once.
	 */
	private void queryContact() {
		EGLogger.getLogger().d("queryContact start. mSearchTerm:" + mSearchTerm);
		Log.w("yang", "queryContact");
		int oldSize = SearchContactsQuery.PROJECTION_DEFAULT.length;
		String[] projection = new String[oldSize + 1];
		for (int i = 0; i < oldSize; i++) {
			projection[i] = SearchContactsQuery.PROJECTION_DEFAULT[i];
		}
		projection[oldSize] = "head_number";
		// Quotes are doubled so the search term stays inside the LIKE literals
		String term = mSearchTerm == null ? null : mSearchTerm.replace("'", "''");
		StringBuilder sb = new StringBuilder();
		sb.append(ComonHelper.CONTACT_NAME).append(" like '%").append(term).append("%' or ").append(ComonHelper.CONTACT_PHONE)
				.append(" like '%").append(term).append("%' or ").append("head_number").append(" like '%").append(term)
				.append("%' or ").append("head_pingyin").append(" like '%").append(term).append("%'").append(" group by ")
				.append(ComonHelper.CONTACT_NAME);
		try {
			// The previous search cursor is closed before it is replaced, because the adapter may
			// still hold the old one.
			CursorUtils.close(mSearchContactCursor);
			mSearchContactCursor = ComonDBUtil.get().queryData2AutoCursor(null, "contact_tb", sb.toString(), null, projection,
					SearchContactsQuery.SORT_ORDER);
			query_id = 2;
			Loader<Cursor> loader = new Loader<Cursor>(getActivity());
			// registerListener gives the bare Loader id 2, so onLoadFinished handles the cursor in
			// its search branch.
			loader.registerListener(2, null);
			onLoadFinished(loader, mSearchContactCursor);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back with the header hidden restores it and consumes the key; otherwise the key is
		// passed on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mIHideHeader != null && !mIHideHeader.isShow()) {
				showHeader();
				return true;
			}
		}
		return false;
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		EGLogger.getLogger().d("onLoaderReset loader:" + loader);
	}

	@Override
	public void onDestroy() {
		// Undoes the registrations from onCreate and initContentResolver.
		getActivity().unregisterReceiver(simContactBroadCast);
		CursorUtils.close(mSearchContactCursor);
		if (mCallLogContentObserver != null) {
			ContentResolver cr = getActivity().getContentResolver();
			cr.unregisterContentObserver(mCallLogContentObserver);
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// After the user tapped the empty-state text and came back, a still-empty list triggers a
		// reload. This happens only if the observers have already been registered (preference
		// set).
		if (mIsGotoPermissonSetting && adapter != null && adapter.getCount() <= 0) {
			mIsGotoPermissonSetting = false;
			if (SharedPreferenceUtil.getRecordBoolean("CONTACT_REGISTER_STATE")) {
				ContactManager.getInstance().notifyContactChange();
				mActivity.getContactFragment().notifyContactChange();
			}
		}
	}

	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean isProcess = false;
			// Only the root layout and the overlay consume the touch; any other view lets it pass
			// through.
			if (v == rootView || v == searchEmptyLinear) {
				showHeader();
				isProcess = true;
			}
			return isProcess;
		}
	};

	private BroadcastReceiver simContactBroadCast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A SIM contact change reloads only when the SIM list (mode 3) is on screen.
			if (query_id == 3) {
				getLoaderManager().restartLoader(3, null, ContactFragment.this);
			}
		}
	};

	private int checkPos = -1;

	@Override
	public void onClick(View v) {
		if (v == mContactNotDataText) {
			mIsGotoPermissonSetting = true;
		}
	}

	/**
	 * If any friend matches are given, the list becomes a friends section and then an address-book
	 * section built from the last loaded contactInfos; an empty match list leaves the list as it
	 * was. isRelation equal to "1" sets the relation flag.
	 */
	public void addFriends(List<FriendMatch> data) {
		List<ContactInfo> headList = new ArrayList<>();
		for (FriendMatch friendMatch : data) {
			headList.add(new ContactInfo(friendMatch.getDistributorName(), friendMatch.getBelongCompany(), friendMatch.getTelePhone(), friendMatch.getUserId(),
					false, true, friendMatch.getIsRelation().equals("1"), friendMatch.getAliance(), friendMatch.getIsV()));
		}
		List<ContactInfo> normalInfos = ContactManager.getInstance().getNormalContactList(contactInfos);
		if (headList.size() > 0) {
			mContactInfoList.clear();
			// Section title rows are built with the two-argument ContactInfo constructor and flag
			// true; the adapter tells them apart from contact rows.
			mContactInfoList.add(new ContactInfo("好友联系人", true));
			mContactInfoList.addAll(headList);
			mContactInfoList.add(new ContactInfo("通讯录联系人", true));
			mContactInfoList.addAll(normalInfos);
		}
		adapter.notifyDataSetChanged();
	}
}
