/*
 * Binds a list of insured-person beans to editable rows (name, English name, ID number, birth
 * date, sex, card type) and writes edits back into those beans. Each row's position is stored as
 * the tag of its ID field and used as the index into the bean list and the parallel cardTypes and
 * sexs lists. Text watchers and the two choice dialogs read every field of the row and funnel into
 * addInsuranMan, which updates the bean and, when the row counts as complete, hands the whole list
 * to OnAddInsuranManInterface. onBindViewHolder detaches the previous watchers and sets a binding
 * flag so that refilling the fields does not echo back as edits.
 */
package com.tallavan.travel.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavan.travel.R;
import com.tallavan.travel.bean.AddInsuranManBean;
import com.tallavan.travel.interfaces.OnAddInsuranManInterface;
import com.tallavan.travel.util.Cn2Spell;
import com.tallavan.travel.util.Utils;
import com.tallavan.travel.widget.swipelayout.IOnItemRightClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * RecyclerView adapter whose rows edit the beans in additem in place, so callers see changes
 * through the same list object.
 */
public class AddInsuranManAdapter extends RecyclerView.Adapter<AddInsuranManAdapter.ViewHolder> {
	/**
	 * Row data; its size is the item count, and it must stay index-aligned with cardTypes and
	 * sexs.
	 */
	private List<AddInsuranManBean> additem = new ArrayList<AddInsuranManBean>();
	private IOnItemRightClickListener.OnItemRightClickListener mListener = null;
	private OnKeyBoardListener onKeyBoardListener;
	/**
	 * Receives the full additem list whenever a row passes the completeness check in addInsuranMan
	 * or at the end of a bind.
	 */
	private OnAddInsuranManInterface onAddInsuranManInterface = null;// 获取被保险人信息
	Activity context;
	/**
	 * Chooses which sections are hidden in onBindViewHolder: "1" to "4" hide sex, and "5" also
	 * hides the English-name section.
	 */
	private String insuranceId = "1";// 保险类型

	public AddInsuranManAdapter(Activity context, String insuranceId, View rootView) {
		this.context = context;
		this.insuranceId = insuranceId;
	}

	/**
	 * 键盘监听
	 * 
	 * @param onKeyBoardListener
	 */
	public void setOnKeyBoardListener(OnKeyBoardListener onKeyBoardListener) {
		this.onKeyBoardListener = onKeyBoardListener;
	}

	/**
	 * 设置添加数据
	 * 
	 * @param additem
	 */
	public void setAdditem(List<AddInsuranManBean> additem) {
		// The list is replaced by reference, but only one default entry ("身份证" and "男") is
		// appended to each parallel list; addInsuranMan reads those lists by row index, so each
		// edited row needs an entry there.
		this.additem = additem;
		cardTypes.add("身份证");
		sexs.add("男");
		notifyDataSetChanged();
	}

	/**
	 * 设置添加数据
	 * 
	 * @param additem
	 */
	public void setInsuranceInfo(List<AddInsuranManBean> additem) {
		// Appends one card type and one sex per bean, keeping cardTypes and sexs the same length
		// as the list just given.
		this.additem = additem;
		for (AddInsuranManBean item : additem) {
			cardTypes.add(item.getCardType());
			sexs.add(item.getSex());
		}
		notifyDataSetChanged();

	}

	/**
	 * 设置条目右侧点击监听
	 * 
	 * @param mListener
	 */
	public void setmListener(IOnItemRightClickListener.OnItemRightClickListener mListener) {
		this.mListener = mListener;
	}

	public void setOnAddInsuranManInterface(
			OnAddInsuranManInterface onAddInsuranManInterface) {
		this.onAddInsuranManInterface = onAddInsuranManInterface;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.adapter_addinsuranman, parent, false);
		ViewHolder holder = new ViewHolder(view);
		return holder;
	}

	/**
	 * Holds one row's views plus the watchers attached during the last bind, so the next bind can
	 * remove them before adding new ones.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		EditText et_name;
		EditText et_idcard;
		EditText et_EngName;
		EditText et_age;
		EditText et_birthDay;
		EditText et_birthMonth;
		EditText et_birthYear;
		LinearLayout ll_name;
		LinearLayout ll_EnglishInfo;
		LinearLayout ll_sex;
		LinearLayout ll_click;
		LinearLayout ll_idcard;
		LinearLayout ll_birthDay;
		LinearLayout ll_ID;
		LinearLayout ll_info;
		TextView tv_idType;
		TextView tv_idName;
		TextView tv_sex;
		TextView tv_name;
		/**
		 * watchedViews.get(i) is the EditText that watchers.get(i) was added to; addWatcher keeps
		 * the two lists in step.
		 */
		List<EditText> watchedViews = new ArrayList<EditText>();
		List<TextWatcher> watchers = new ArrayList<TextWatcher>();
		/**
		 * True while onBindViewHolder fills the fields; each watcher returns at once when it sees
		 * this, so programmatic setText calls are not treated as user edits.
		 */
		boolean binding;

		public ViewHolder(View itemView) {
			super(itemView);
			tv_idName = (TextView) itemView.findViewById(R.id.tv_idName);
			tv_idType = (TextView) itemView.findViewById(R.id.tv_idType);
			tv_name = (TextView) itemView.findViewById(R.id.tv_name);
			tv_sex = (TextView) itemView.findViewById(R.id.tv_sex);
			et_name = (EditText) itemView.findViewById(R.id.et_name);
			et_idcard = (EditText) itemView.findViewById(R.id.et_idcard);
			et_age = (EditText) itemView.findViewById(R.id.et_age);
			et_EngName = (EditText) itemView.findViewById(R.id.et_EngName);
			et_birthYear = (EditText) itemView.findViewById(R.id.et_birthYear);
			et_birthMonth = (EditText) itemView
					.findViewById(R.id.et_birthMonth);
			et_birthDay = (EditText) itemView.findViewById(R.id.et_birthDay);
			ll_info = (LinearLayout) itemView.findViewById(R.id.ll_info);
			ll_idcard = (LinearLayout) itemView.findViewById(R.id.ll_idcard);
			ll_EnglishInfo = (LinearLayout) itemView
					.findViewById(R.id.ll_EnglishInfo);
			ll_sex = (LinearLayout) itemView.findViewById(R.id.ll_sex);
			ll_name = (LinearLayout) itemView.findViewById(R.id.ll_name);
			ll_birthDay = (LinearLayout) itemView
					.findViewById(R.id.ll_birthDay);
			ll_ID = (LinearLayout) itemView.findViewById(R.id.ll_ID);
			ll_click = (LinearLayout) itemView.findViewById(R.id.ll_click);
		}
	}

	/**
	 * Shared by all rows and written by whichever row's birth watchers fired last; the watchers
	 * work on local copies of the same names.
	 */
	String year = "";
	String month = "";
	String day = "";
	/**
	 * Parallel to additem: index i holds the card type for row i, changed by the type dialog and
	 * read by addInsuranMan.
	 */
	List<String> cardTypes = new ArrayList<String>();// 证件类型集合
	List<String> sexs = new ArrayList<String>();// 性别集合

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		// The position tag on et_idcard is the row index that every listener and addInsuranMan use
		// to find this row's bean.
		holder.et_name.setTag(position);
		holder.et_idcard.setTag(position);
		final ViewHolder mHolder = holder;
		// Old watchers must be detached first; otherwise a recycled holder would keep watchers
		// from an earlier position and write one row's text into another row's bean.
		holder.binding = true;
		for (int i = 0; i < holder.watchers.size(); i++) {
			holder.watchedViews.get(i).removeTextChangedListener(holder.watchers.get(i));
		}
		holder.watchedViews.clear();
		holder.watchers.clear();
		// The ll_sex visibility set in these branches is set again further down from the card
		// type, which always has a value by then.
		System.out.println("insuranceId:::::::" + insuranceId);
		// 判断是哪一种保险
		if ("1".equals(insuranceId)) {// 去掉性别

			holder.ll_sex.setVisibility(View.GONE);
			holder.tv_idName.setText("证件号码");

		} else if ("2".equals(insuranceId) || "3".equals(insuranceId)
				|| "4".equals(insuranceId)) {// 去掉性别
			holder.ll_sex.setVisibility(View.GONE);
			holder.tv_idName.setText("证件号码");

		} else if ("5".equals(insuranceId)) {// 去掉英文名及性别
			holder.ll_sex.setVisibility(View.GONE);
			holder.ll_EnglishInfo.setVisibility(View.GONE);
			holder.tv_idName.setText("证件号码");

		}

		// touch_flag counts MotionEvents, so the keyboard callback fires on every second event; a
		// tap delivering only down and up fires it once.
		holder.et_name.setOnTouchListener(new View.OnTouchListener() {
			int touch_flag = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				touch_flag++;
				if (touch_flag == 2) {
					touch_flag = 0;
					if (onKeyBoardListener != null) {
						onKeyBoardListener.onKeyBoard(
								mHolder.et_name,
								(Integer) mHolder.et_idcard.getTag());
					}
				}
				return false;
			}
		});

		holder.et_EngName.setOnTouchListener(new View.OnTouchListener() {
			int touch_flag = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				touch_flag++;
				if (touch_flag == 2) {
					touch_flag = 0;
					if (onKeyBoardListener != null) {
						onKeyBoardListener.onKeyBoard(
								mHolder.et_EngName,
								(Integer) mHolder.et_idcard.getTag());
					}
				}
				return false;
			}
		});

		holder.et_idcard.setOnTouchListener(new View.OnTouchListener() {
			int touch_flag = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				touch_flag++;
				if (touch_flag == 2) {
					touch_flag = 0;
					if (onKeyBoardListener != null) {
						onKeyBoardListener.onKeyBoard(
								mHolder.et_idcard,
								(Integer) mHolder.et_idcard.getTag());
					}
				}
				return false;
			}
		});

		// Tapping the row area passes the matching field to Utils.openEditText and reports it with
		// the row index to onKeyBoardListener.
		holder.ll_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.openEditText(mHolder.et_name);
				if (onKeyBoardListener != null) {
					onKeyBoardListener.onKeyBoard(
							mHolder.et_name,
							(Integer) mHolder.et_idcard.getTag());
				}
			}
		});

		holder.ll_EnglishInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.openEditText(mHolder.et_EngName);
				if (onKeyBoardListener != null) {
					onKeyBoardListener.onKeyBoard(
							mHolder.et_EngName,
							(Integer) mHolder.et_idcard.getTag());
				}
			}
		});

		holder.ll_ID.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.openEditText(mHolder.et_idcard);
				if (onKeyBoardListener != null) {
					onKeyBoardListener.onKeyBoard(
							mHolder.et_idcard,
							(Integer) mHolder.et_idcard.getTag());
				}
			}
		});

		// Only the year field is opened here; the year and month watchers pass focus on to month
		// and day.
		holder.ll_birthDay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.openEditText(mHolder.et_birthYear);
				
			}
		});
		
		holder.ll_sex.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSexChooseDialog(position, mHolder);
			}
		});
		
		
		holder.ll_idcard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showTypeChooseDialog(position, mHolder);
			}
		});

		// 监听证件号码输入
		addWatcher(holder, holder.et_idcard, new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// During bind this returns early; afterwards an ID edit reports with isFlag true,
				// so it can trigger the completeness callback.
				if (mHolder.binding) return;
				String idCard = s.toString().trim();// 去除空格
				String name = mHolder.et_name.getText().toString().trim();
				String engName = mHolder.et_EngName.getText().toString().trim();
				String year = mHolder.et_birthYear.getText().toString().trim();
				String month = mHolder.et_birthMonth.getText().toString()
						.trim();
				String day = mHolder.et_birthDay.getText().toString().trim();
				String birth = getBirth(year, month, day);
				addInsuranMan(idCard, name, engName, birth, mHolder, true);
			}
		});
		// 监听中文名输入
		addWatcher(holder, holder.et_name, new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (mHolder.binding) return;
				String idCard = mHolder.et_idcard.getText().toString().trim();
				String name = s.toString().trim();// 去除空格
				// Each Chinese-name change overwrites the English name with Cn2Spell's pinyin,
				// replacing "u:" with "v"; setting it fires the English-name watcher, which calls
				// addInsuranMan as well.
				String engname = Cn2Spell.getPinYin(name).replaceAll("u:", "v");
				mHolder.et_EngName.setText(engname);
				String engName = mHolder.et_EngName.getText().toString().trim();
				String year = mHolder.et_birthYear.getText().toString().trim();
				String month = mHolder.et_birthMonth.getText().toString()
						.trim();
				String day = mHolder.et_birthDay.getText().toString().trim();
				String birth = getBirth(year, month, day);
				addInsuranMan(idCard, name, engName, birth, mHolder, false);
			}
		});

		// 监听英文名输入
		addWatcher(holder, holder.et_EngName, new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (mHolder.binding) return;
				String engName = s.toString();
				String idCard = mHolder.et_idcard.getText().toString().trim();
				String name = mHolder.et_name.getText().toString().trim();
				String year = mHolder.et_birthYear.getText().toString().trim();
				String month = mHolder.et_birthMonth.getText().toString()
						.trim();
				String day = mHolder.et_birthDay.getText().toString().trim();
				String birth = getBirth(year, month, day);
				addInsuranMan(idCard, name, engName, birth, mHolder, false);
			}
		});

		// 监听出生年份
		addWatcher(holder, holder.et_birthYear, new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (mHolder.binding) return;
				String year = mHolder.et_birthYear.getText().toString().trim();
				// Acts only once four characters are present, so partial years are neither saved
				// nor moved past.
				if (year.length() == 4) {
					// Years above 2017 become "2017", e.g. "2030" → "2017"; the setText call
					// re-enters this watcher with the capped value.
					if (Float.valueOf(year) > 2017) {
						year = "2017";
						mHolder.et_birthYear.setText(year);
					}
					AddInsuranManAdapter.this.year = year;
					Utils.openEditText(mHolder.et_birthMonth);
					String idCard = mHolder.et_idcard.getText().toString()
							.trim();
					String name = mHolder.et_name.getText().toString().trim();
					String engName = mHolder.et_EngName.getText().toString()
							.trim();
					String month = mHolder.et_birthMonth.getText().toString()
							.trim();
					String day = mHolder.et_birthDay.getText().toString()
							.trim();
					String birth = getBirth(year, month, day);
					addInsuranMan(idCard, name, engName, birth, mHolder, false);
				}
			}
		});
		// 监听出生月份
		addWatcher(holder, holder.et_birthMonth, new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (mHolder.binding) return;
				String month = s.toString();
				// One digit above 1 cannot start a two-digit month, so it is padded: "3" → "03",
				// and the setText re-enters with length 2 and moves on to the day field. A "0" or
				// "1" waits for a second digit.
				if (month.length() == 1) {
					if (Integer.valueOf(month) > 1) {
						month = "0" + month;
						mHolder.et_birthMonth.setText(month);
						Utils.openEditText(mHolder.et_birthDay);
					}

				} else if (month.length() == 2) {
					// Two-digit values above 12 are capped, e.g. "15" → "12".
					if (Float.valueOf(month) > 12) {
						month = "12";
						mHolder.et_birthMonth.setText(month);
					}
					Utils.openEditText(mHolder.et_birthDay);
				}else if(month.length()==0){
					// An emptied month passes the year field to Utils.deleteEditText.
					Utils.deleteEditText(mHolder.et_birthYear);
				}
				AddInsuranManAdapter.this.month = month;
				String idCard = mHolder.et_idcard.getText().toString().trim();
				String name = mHolder.et_name.getText().toString().trim();
				String engName = mHolder.et_EngName.getText().toString().trim();
				String year = mHolder.et_birthYear.getText().toString().trim();
				String day = mHolder.et_birthDay.getText().toString().trim();
				String birth = getBirth(year, month, day);
				addInsuranMan(idCard, name, engName, birth, mHolder, false);
			}
		});
		// 监听出生日期
		addWatcher(holder, holder.et_birthDay, new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (mHolder.binding) return;
				String day = s.toString();
				String year = mHolder.et_birthYear.getText().toString().trim();
				String month = mHolder.et_birthMonth.getText().toString().trim();
				
				// An emptied day passes the month field to Utils.deleteEditText and nothing is
				// reported, because the check at the end needs a non-empty day.
				if (day.length() == 0) {
					
					Utils.deleteEditText(mHolder.et_birthMonth);
					
				}else if (day.length() == 1) {
					// A digit above 3 cannot start a two-digit day, so "5" is stored as "05" and
					// focus jumps to the ID field; "1" to "3" wait for a second digit.
					if (Float.valueOf(day) > 3) {
						day = "0" + day;
						AddInsuranManAdapter.this.day = day;
						Utils.openEditText(mHolder.et_idcard);
					} else {
						AddInsuranManAdapter.this.day = day;
					}
					System.out.println("day::::1:" + day);
				} else if (day.length() == 2) {
					
					// year and month here are read from this row's own fields. If either is still
					// empty, focus goes to that field and nothing is saved.
					if(TextUtils.isEmpty(year)){
						Utils.openEditText(mHolder.et_birthYear);
						return;
					}
					
					if(TextUtils.isEmpty(month)){
						Utils.openEditText(mHolder.et_birthMonth);
						return;
					}
					
					// Calendar months are 0-based, so setting the 1-based month gives the 1st of
					// the following month, and stepping back one day gives the last day of the
					// entered month. For 2016 and "02", set(2016, 2, 1) is 1 March, minus a day is
					// 29 February, so a typed "31" becomes "29". Month "12" rolls over to 1
					// January of the next year and yields 31.
					Calendar c=Calendar.getInstance();
					c.set(Integer.valueOf(year),
							 Integer.valueOf(month), 1);
					int d=1;
					c.add(Calendar.DATE,-d);
					// 得到所填月份的最后一天
					d=c.get(Calendar.DATE);
					if (Integer.valueOf(day) > d) {
						day = "" + d;
						mHolder.et_birthDay.setText(day);
					}
					AddInsuranManAdapter.this.day = day;
					Utils.openEditText(mHolder.et_idcard);
					System.out.println("day::::2:" + day);
				}
				String idCard = mHolder.et_idcard.getText().toString().trim();
				String name = mHolder.et_name.getText().toString().trim();
				String engName = mHolder.et_EngName.getText().toString().trim();
				// Pads single digits here because this watcher builds the date string itself
				// rather than through getBirth, e.g. 1990, "5", "7" → "1990-05-07".
				if (day.length() == 1) {
					day = "0" + day;
				}
				if(month.length()==1){
					month="0"+month;
				}
				String birth = year + "-" + month + "-"+day;
					// Reports with isFlag true only when a day is present, so a finished date can
					// satisfy the non-ID-card completeness rule in addInsuranMan.
					if(day.length()>0){
                        addInsuranMan(idCard, name, engName, birth, mHolder,
                                true);
                    }
			}
		});
		// Fields are refilled from the bean after the watchers are attached; binding is still
		// true, so these setText calls are ignored by them.
		AddInsuranManBean bean = additem.get((Integer) mHolder.et_idcard
				.getTag());
		// Row label is the 1-based index, e.g. position 0 shows "1.姓名".
		holder.tv_name
				.setText((Integer) mHolder.et_idcard.getTag() + 1 + ".姓名");
		System.out.println("bean:::::::" + bean);
		String name = bean.getName();
		String idCard = bean.getIDCard();
		String birth = bean.getBirthday();
		String cardType = bean.getCardType();
		String sex = bean.getSex();
		String engName = bean.getEngName();
		if (!TextUtils.isEmpty(name)) {
			mHolder.et_name.setText(name);
		} else {
			mHolder.et_name.setText("");
		}
		if (!TextUtils.isEmpty(idCard)) {
			mHolder.et_idcard.setText(idCard);
		} else {
			mHolder.et_idcard.setText("");
		}

		if (!TextUtils.isEmpty(engName)) {
			mHolder.et_EngName.setText(engName);
		} else {
			mHolder.et_EngName.setText("");
		}
		if (!TextUtils.isEmpty(birth)) {
			System.out.println("bean:::::3::" + birth);
			// Only a value with exactly three parts fills the date fields; any other stored value
			// leaves them with the text of the previous binding.
			String[] birthArr = birth.split(
					"-");
			if(birthArr.length==3){
				System.out.println("bean:::::3.1::" + birth);
				mHolder.et_birthYear.setText(birthArr[0]);
				mHolder.et_birthMonth.setText(birthArr[1]);
				mHolder.et_birthDay.setText(birthArr[2]);
				System.out.println("bean:::::4::" + birthArr[0] + "-"
						+ birthArr[1] + "-" + birthArr[2]);
			}
		} else {
			mHolder.et_birthYear.setText("");
			mHolder.et_birthMonth.setText("");
			mHolder.et_birthDay.setText("");
		}
		
		// An empty card type is shown and handled as "身份证", so the check below always runs and the
		// birth and sex sections follow the card type.
		if(TextUtils.isEmpty(cardType)){
			cardType="身份证";
		}

		mHolder.tv_idType.setText(cardType);
		System.out.println("bean:::::3::" + cardType);
		if (!TextUtils.isEmpty(cardType)) {
			// 当不是身份证就显示生日和性别
			if (!"身份证".equals(cardType)) {
				mHolder.ll_sex.setVisibility(View.VISIBLE);
				mHolder.ll_birthDay.setVisibility(View.VISIBLE);
			} else {
				mHolder.ll_sex.setVisibility(View.GONE);
				mHolder.ll_birthDay.setVisibility(View.GONE);
			}
		}
		
		System.out.println("bean:::::5::" + sex);
		if (!TextUtils.isEmpty(sex)) {
			holder.tv_sex.setText(sex);
		} else {
			holder.tv_sex.setText("");
		}
		// Cleared only after all fields are filled, so later typing goes through the watchers
		// again.
		holder.binding = false;
		// Reports a complete row as the ID watcher did during bind, so the caller's quote list
		// follows the adapter list after a row is removed.
		if (onAddInsuranManInterface != null && !TextUtils.isEmpty(idCard) && !TextUtils.isEmpty(name)
				&& ("身份证".equals(cardType) ? idCard.length() == 18 : !TextUtils.isEmpty(birth))) {
			onAddInsuranManInterface.addInsuranMan(additem);
		}
	}

	@Override
	public int getItemCount() {
		return additem.size();
	}

	/**
	 * Attaches the watcher and records the field–watcher pair at matching indexes for removal on
	 * the next bind.
	 */
	private void addWatcher(ViewHolder holder, EditText et, TextWatcher watcher) {
		et.addTextChangedListener(watcher);
		holder.watchedViews.add(et);
		holder.watchers.add(watcher);
	}
	
	// 性别选项
	private String[] sexArry = new String[] { "男", "女" };

	/**
	 * 显示选择性别的对话框
	 * 
	 * @param position
	 * @param holder
	 */
	private void showSexChooseDialog(final int position,
			final ViewHolder holder) {
		// Preselects the current sex: index 1 when the label reads "女", otherwise index 0.
		int type = 0;
		String str = holder.tv_sex.getText().toString().trim();
		if ("女".equals(str)) {
			type = 1;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("请选择性别");
		builder.setSingleChoiceItems(sexArry, type,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						holder.tv_sex.setText(sexArry[which]);
						// Stores the choice in sexs at the row index, which addInsuranMan copies
						// into the bean; it calls with isFlag false, so a sex change alone never
						// triggers the callback.
						sexs.set(position, sexArry[which]);
						String idCard = holder.et_idcard.getText().toString()
								.trim();
						String name = holder.et_name.getText().toString()
								.trim();
						String engName = holder.et_EngName.getText().toString()
								.trim();
						String month = holder.et_birthMonth.getText()
								.toString().trim();
						String year = holder.et_birthYear.getText().toString()
								.trim();
						String day = holder.et_birthDay.getText().toString()
								.trim();
						String birth = getBirth(year, month, day);
						addInsuranMan(idCard, name, engName, birth, holder,
								false);
						dialog.dismiss();
					}
				});
		builder.show();
	}

	// 证件类型选项
	private String[] typeArry = new String[] { "身份证", "护照", "其他" };

	/**
	 * 显示选择证件类型的对话框
	 * 
	 * @param position
	 * @param holder
	 */
	private void showTypeChooseDialog(final int position,
			final ViewHolder holder) {
		// Maps the current label to its index in typeArry; an unknown label selects "身份证".
		int type = 0;
		String str = holder.tv_idType.getText().toString().trim();
		if ("护照".equals(str)) {
			type = 1;
		} else if ("其他".equals(str)) {
			type = 2;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("请选择证件类型");
		builder.setSingleChoiceItems(typeArry, type,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						holder.tv_idType.setText(typeArry[which]);
						// 当不是身份证就显示生日和性别
						if (!"身份证".equals(typeArry[which])) {
							holder.ll_birthDay.setVisibility(View.VISIBLE);
							holder.ll_sex.setVisibility(View.VISIBLE);
						} else {
							holder.ll_birthDay.setVisibility(View.GONE);
							holder.ll_sex.setVisibility(View.GONE);
						}
						String cardType = typeArry[which];
						// Changing the type also toggles the birth and sex sections and saves the
						// type into cardTypes, but it reports with isFlag false.
						cardTypes.set(position, cardType);
						String idCard = holder.et_idcard.getText().toString()
								.trim();
						String name = holder.et_name.getText().toString()
								.trim();
						String engName = holder.et_EngName.getText().toString()
								.trim();
						String month = holder.et_birthMonth.getText()
								.toString().trim();
						String year = holder.et_birthYear.getText().toString()
								.trim();
						String day = holder.et_birthDay.getText().toString()
								.trim();
						String birth = getBirth(year, month, day);
						addInsuranMan(idCard, name, engName, birth, holder,
								false);
						dialog.dismiss();
					}
				});
		builder.show();
	}

	private void addInsuranMan(String idCard, String name, String engName,
			String birth, ViewHolder mHolder, boolean isFlag) {
		// The ID number is stored upper-cased, so a trailing "x" in an ID number is saved as "X".
		String s = idCard.toUpperCase();
		String type = cardTypes.get((Integer) mHolder.et_idcard
				.getTag());
		String sex = sexs.get((Integer) mHolder.et_idcard
				.getTag());
		// The bean is updated only when both the ID number and the name are non-empty; otherwise
		// every field typed so far stays only in the views.
		if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(name)) {
			AddInsuranManBean item = additem.get((Integer) mHolder.et_idcard
					.getTag());
			item.setName(name);
			item.setIDCard(s);
			item.setEngName(engName);
			item.setSex(sex);
			item.setBirthday(birth);
			item.setCardType(type);
			// Only the ID and day watchers pass isFlag true. An ID-card row is reported when its
			// number has exactly 18 characters; any other type needs a non-empty birth string.
			if(isFlag){
				if("身份证".equals(type)){
					if(s.length()==18){
						if (onAddInsuranManInterface != null) {
							onAddInsuranManInterface.addInsuranMan(additem);
						}
					}
				}else if(!TextUtils.isEmpty(birth)){
					if (onAddInsuranManInterface != null) {
						onAddInsuranManInterface.addInsuranMan(additem);
					}
				}
			}
		}
	}

	/**
	 * 删除保险人
	 * 
	 * @param position
	 */
	public void deleteInsuranceMan(int position) {
		// All three lists are trimmed at the same index to keep cardTypes and sexs aligned with
		// additem.
		cardTypes.remove(position);
		sexs.remove(position);
		additem.remove(position);
	}

	/**
	 * 获取被保险人列表
	 */
	public List<AddInsuranManBean> getAdditem() {
		// Returns the live list that the rows edit, not a copy.
		return additem;

	}

	/**
	 * 获取出生日期
	 * 
	 * @param year
	 * @param month
	 * @param day
	 */
	private String getBirth(String year, String month, String day) {
		// Joins the non-empty parts with "-" and pads one-digit month or day with "0". Missing
		// parts are simply skipped, e.g. "1990", "5", "" → "1990-05-", and all empty → "".
		String birth = "";
		if (!TextUtils.isEmpty(year)) {
			birth += year + "-";
		}

		if (!TextUtils.isEmpty(month)) {
			if (month.length() == 1) {
				birth += "0" + month + "-";
			} else {
				birth += month + "-";
			}

		}

		if (!TextUtils.isEmpty(day)) {
			if (day.length() == 1) {
				birth += "0" + day;
			} else {
				birth += day;
			}
		}
		return birth;
	}

	/**
	 * Called with the EditText being opened and the row index read from the ID field's tag.
	 */
	public interface OnKeyBoardListener {
		public void onKeyBoard(EditText et, int id);
	}

}
