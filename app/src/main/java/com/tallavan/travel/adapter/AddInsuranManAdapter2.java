/*
 * Backs a RecyclerView of insured-person rows, each a swipeable form with name, English name, id
 * number, id type, sex and a three-part birth date. onBindViewHolder shows or hides fields by
 * insuranceId and wires every listener. It then fills the row from its AddInsuranManBean while
 * isBinding is set, so the name and id watchers ignore those setText calls. Later edits to the
 * name or id run addInsuranMan, which writes the row's bean, keeps IDCards as the list of people
 * whose id number passes the format check, and hands that list to OnAddInsuranManInterface.
 * Swiping reveals a delete view that drops the row's entry from IDCards and passes the list to the
 * right-click listener, while the swipe-interface methods all delegate to mItemManger.
 */
package com.tallavan.travel.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavan.travel.R;
import com.tallavan.travel.bean.AddInsuranManBean;
import com.tallavan.travel.interfaces.OnAddInsuranManInterface;
import com.tallavan.travel.util.Utils;
import com.tallavan.travel.widget.swipelayout.IOnItemRightClickListener;
import com.tallavan.travel.widget.swipelayout.SimpleSwipeListener;
import com.tallavan.travel.widget.swipelayout.SwipeAdapterInterface;
import com.tallavan.travel.widget.swipelayout.SwipeItemMangerImpl;
import com.tallavan.travel.widget.swipelayout.SwipeItemMangerInterface;
import com.tallavan.travel.widget.swipelayout.SwipeLayout;
import com.tallavan.travel.widget.swipelayout.Techniques;
import com.tallavan.travel.widget.swipelayout.YoYo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddInsuranManAdapter2 extends RecyclerView.Adapter<AddInsuranManAdapter2.ViewHolder> implements SwipeItemMangerInterface, SwipeAdapterInterface {

    Context context;
    /**
     * Chooses which fields a row shows: "1", "2" to "4" and "5" each get their own layout in
     * onBindViewHolder, and any other value leaves the inflated layout as it is. It is set only in
     * the constructor, so every row takes the same branch on every bind.
     */
    private String insuranceId = "1";//险种类型id

    public AddInsuranManAdapter2(Context context, String insuranceId) {

        this.context = context;
        this.insuranceId = insuranceId;
    }

    /**
     * One bean per row, indexed by adapter position; getItemCount is its size, and each row's
     * position tag selects its bean.
     */
    List<AddInsuranManBean> additem = new ArrayList<AddInsuranManBean>();

    public void setAdditem(List<AddInsuranManBean> additem) {
        // Keeps the caller's list itself rather than a copy, so changes the caller later makes to
        // it show up at the next bind.
        this.additem = additem;
        notifyDataSetChanged();
        notifyItemChanged(additem.size()-1);
        notifyItemRangeChanged(additem.size()-1,additem.size()-1);
    }

    /**
     * Tracks which rows' swipe layouts are open; every bind registers the row with it, and the
     * swipe-interface methods below all forward to it.
     */
    public SwipeItemMangerImpl mItemManger = new SwipeItemMangerImpl(this);
    private IOnItemRightClickListener.OnItemRightClickListener mListener = null;

    public void setmListener(IOnItemRightClickListener.OnItemRightClickListener mListener) {
        this.mListener = mListener;
    }

    private OnAddInsuranManInterface onAddInsuranManInterface = null;

    public void setOnAddInsuranManInterface(OnAddInsuranManInterface onAddInsuranManInterface) {
        this.onAddInsuranManInterface = onAddInsuranManInterface;
    }

    /**
     * Holds at most one entry per id number, because addInsuranMan removes any entry with the same
     * number before adding one; this same list object is what both callbacks receive.
     */
    List<AddInsuranManBean> IDCards = new ArrayList<AddInsuranManBean>(); //被保险人id信息集合

    /**
     * Birth date parts as last typed in any row. addInsuranMan builds the birthday string from
     * the row's own fields instead.
     */
    String year = "";
    String month = "";
    String day = "";
    int count = 0;
    boolean isLongClick = false;
    /**
     * True only while onBindViewHolder fills a row; addInsuranMan returns at once while it is set,
     * so refilling a recycled row does not rewrite its bean or IDCards.
     */
    boolean isBinding = false;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_addinsuranman, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        //监听侧滑
        holder.swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
                // When a row is swiped open, its right-hand label plays a Tada animation for 500
                // ms after a 100 ms delay; the listener is attached once per holder here rather
                // than on every bind.
                YoYo.with(Techniques.Tada)
                        .duration(500)
                        .delay(100)
                        .playOn(layout.findViewById(R.id.tv_right));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // addInsuranMan and the bean lookup at the end of this method read the position from this
        // tag; it is reset on every bind because a recycled holder may now show a different
        // position.
        holder.et_name.setTag(position);
        holder.et_idcard.setTag(position);

        if ("1".equals(insuranceId)) {//不显示证件类型、性别和英文信息
            holder.ll_idcard.setVisibility(View.GONE);
            holder.ll_sex.setVisibility(View.GONE);
            holder.ll_EnglishInfo.setVisibility(View.GONE);
        } else if ("2".equals(insuranceId) || "3".equals(insuranceId) || "4".equals(insuranceId)) {
            //填写护照号码，并显示出生日期
            holder.ll_idcard.setVisibility(View.GONE);
            holder.tv_idName.setText("护照号码");
            holder.ll_birthDay.setVisibility(View.VISIBLE);
        } else if ("5".equals(insuranceId)) {
            //只填证件号码
            holder.ll_sex.setVisibility(View.GONE);
            holder.ll_EnglishInfo.setVisibility(View.GONE);
            holder.tv_idName.setText("证件号码");
        }

        mItemManger.initialize(holder.itemView, position);
        //删除
        holder.itemRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The swipe is closed first; the rest runs only when a listener is set and IDCards
                // is non-empty. This row's id entry is then removed, and the list goes to
                // mListener with the row's current layout position, not the bound one. This
                // adapter does not remove the row from additem itself.
                holder.swipeLayout.close();
                if (mListener != null && IDCards.size() > 0) {//删除ids集合里面的姓名和身份证
                    isContain(IDCards, additem.get(holder.getLayoutPosition()).getIDCard(), null);
                    System.out.println("list:::::-:" + IDCards.size());
                    mListener.onRightClick(view, holder.getLayoutPosition(), IDCards);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row body refreshes the manager's record for the row at its current
                // position and closes its swipe layout.
                mItemManger.updateConvertView(holder.itemView, holder.getLayoutPosition());
                holder.swipeLayout.close();
            }
        });
        //点击后出现光标弹出键盘
        holder.ll_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openEditText(holder.et_name);
            }
        });
        holder.ll_EnglishInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openEditText(holder.et_EngName);
            }
        });
        holder.ll_ID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openEditText(holder.et_idcard);
            }
        });
        holder.ll_birthDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openEditText(holder.et_birthYear);
            }
        });
        holder.ll_sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen sex is only written to the label; tv_sex has no watcher, so the bean
                // gets it at the next name or id edit.
                showSexChooseDialog(holder.tv_sex);
            }
        });
        holder.ll_idcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing a type changes the label and shows or hides the birth-date and sex
                // rows; like sex, the new type reaches the bean only at the next name or id edit.
                showTypeChooseDialog(holder.tv_idType, holder.ll_birthDay, holder.ll_sex);
            }
        });

        holder.et_idcard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The edited field's text is passed untrimmed, while the other fields are trimmed;
                // the name watcher below does the same with the name.
                String idCard = s.toString();
                String name = holder.et_name.getText().toString().trim();
                String engName = holder.et_EngName.getText().toString().trim();
                String sex = holder.tv_sex.getText().toString().trim();
                String cardType = holder.tv_idType.getText().toString().trim();

                addInsuranMan(idCard, name, engName, sex, cardType, holder);
            }
        });

        holder.et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String idCard = holder.et_idcard.getText().toString().trim();
                String name = s.toString();
                String engName = holder.et_EngName.getText().toString().trim();
                String sex = holder.tv_sex.getText().toString().trim();
                String cardType = holder.tv_idType.getText().toString().trim();

                addInsuranMan(idCard, name, engName, sex, cardType, holder);

            }
        });

        //出生年、月、日
        holder.et_birthYear.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String year = holder.et_birthYear.getText().toString().trim();

                // Only a full four-digit year is stored and moves focus to the month. A year over
                // the cap is rewritten, and that setText fires this watcher again with the capped
                // value, which then passes the check.
                if (year.length() == 4) {//输入4个数字后，自动光标转移到输入月份
                    if (Float.valueOf(year) > 2017) {//年份不能大于2017
                        year = "2017";
                        holder.et_birthYear.setText("2017");
                    }
                    AddInsuranManAdapter2.this.year = year;
                    Utils.openEditText(holder.et_birthMonth);
                }
            }
        });
        holder.et_birthMonth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String month = s.toString();

                // Example: typing "3" becomes "03" and jumps to the day field, because no month
                // starts with 3; "1" waits for a second digit, since 10 to 12 are possible, and a
                // lone "0" also waits. The setText fires this watcher again with "03", which takes
                // the two-digit branch.
                if (month.length() == 1) {
                    //当输入是一位数时，判断月份是否大于1
                    if (Integer.valueOf(month) > 1) {
                        month = "0" + month;
                        holder.et_birthMonth.setText(month);
                        AddInsuranManAdapter2.this.month = month;
                        Utils.openEditText(holder.et_birthDay);
                    }
                } else if (month.length() == 2) {
                    //当输入是两位数时，判断月份是否大于12
                    if (Float.valueOf(month) > 12) {
                        month = "12";
                        holder.et_birthMonth.setText(month);
                    }
                    AddInsuranManAdapter2.this.month = month;
                    Utils.openEditText(holder.et_birthDay);
                } else if (month.length() == 0) {
                    // Emptying the month calls Utils.deleteEditText on the year field, the same
                    // handling the day field gives the month when it is emptied.
                    Utils.deleteEditText(holder.et_birthYear);
                }


            }
        });
        holder.et_birthDay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String day = s.toString();
                String year = holder.et_birthYear.getText().toString().trim();
                String month = holder.et_birthMonth.getText().toString().trim();
                if (day.length() == 0) {//当删除最后一个数内容，跳回到月份输入表单，并删除月份
                    Utils.deleteEditText(holder.et_birthMonth);
                } else if (day.length() == 1) {
                    // A single digit is kept as typed; addInsuranMan pads it when it builds the
                    // birthday, so "7" becomes "07".
                    AddInsuranManAdapter2.this.day = day;
                } else if (day.length() == 2) {//判断当前年月输入表是否为空，为空则跳去输入，不为空则判断是否大于月份的天数。
                    if (TextUtils.isEmpty(year)) {
                        Utils.openEditText(holder.et_birthYear);
                    } else if (TextUtils.isEmpty(month)) {
                        Utils.openEditText(holder.et_birthMonth);
                    } else {
                        // year and month here are this row's own fields. Calendar months
                        // are zero-based, so setting the typed one-based month with day 1 lands on
                        // the first of the following month, and stepping back a day gives the last
                        // day of the typed month. Example: year 2016 and month "02" give March 1,
                        // then February 29. So d is 29, and a typed "31" becomes "29".
                        Calendar c = Calendar.getInstance();
                        c.set(Integer.valueOf(year), Integer.valueOf(month), 1);
                        c.add(Calendar.DATE, -1);
                        int d = c.get(Calendar.DATE);
                        if (Integer.valueOf(day) > d) {
                            day = d + "";
                            // This setText fires the watcher again with the clamped value, which
                            // is then within range and stored.
                            holder.et_birthDay.setText(day);
                        }

                        AddInsuranManAdapter2.this.day = day;
                    }
                }
            }
        });
        //获取此刻添加的item，addinsuranman,给此item对象赋值
        AddInsuranManBean bean = additem.get((Integer) (holder.et_idcard.getTag()));
        String name = bean.getName();
        String idCard = bean.getIDCard();
        String birth = bean.getBirthday();
        String cardType = bean.getCardType();
        String sex = bean.getSex();
        String engName = bean.getEngName();

        // Every setText below fires the watchers added above. addInsuranMan returns early while
        // isBinding is true, but the birth-date watchers do not check it, so they still store
        // parts, clamp values and move focus.
        isBinding = true;
        if (!TextUtils.isEmpty(name)) {
            holder.et_name.setText(name);
        } else {
            holder.et_name.setText("");
        }
        if (!TextUtils.isEmpty(idCard)) {
            holder.et_idcard.setText(idCard);
        } else {
            holder.et_idcard.setText("");
        }
        holder.et_EngName.setText(engName);

        if (!TextUtils.isEmpty(birth)) {
            // The stored birthday is year, month and day joined by "-", as addInsuranMan builds
            // it. A partial date such as "1990-05-" splits into just two parts, since String.split
            // drops trailing empty strings.
            String[] birthArr = bean.getBirthday().split("-");
            holder.et_birthYear.setText(birthArr[0]);
            if (birthArr.length > 1) {
                holder.et_birthMonth.setText(birthArr[1]);
            }
            if (birthArr.length > 2) {
                holder.et_birthDay.setText(birthArr[2]);
            }
        }
        // Codes "1" and "2" map to the ID card and passport labels; any other value leaves
        // tv_idType as it was.
        if ("1".equals(cardType)) {
            holder.tv_idType.setText("身份证");
        } else if ("2".equals(bean.getCardType())) {
            holder.tv_idType.setText("护照");
        }
        // Only "0" shows female; null or any other value shows male.
        if ("0".equals(sex)) {
            holder.tv_sex.setText("女");
        } else {
            holder.tv_sex.setText("男");
        }
        isBinding = false;

    }


    @Override
    public int getItemCount() {
        return additem.size();
    }


    @Override
    public void openItem(int position) {
        mItemManger.openItem(position);
    }

    @Override
    public void closeItem(int position) {
        mItemManger.closeItem(position);
    }

    @Override
    public void closeAllExcept(SwipeLayout layout) {
        mItemManger.closeAllExcept(layout);
    }

    @Override
    public List<Integer> getOpenItems() {
        return mItemManger.getOpenItems();
    }

    @Override
    public List<SwipeLayout> getOpenLayouts() {
        return mItemManger.getOpenLayouts();
    }

    @Override
    public void removeShownLayouts(SwipeLayout layout) {
        mItemManger.removeShownLayouts(layout);
    }

    @Override
    public boolean isOpen(int position) {
        return mItemManger.isOpen(position);
    }

    @Override
    public SwipeItemMangerImpl.Mode getMode() {
        return mItemManger.getMode();
    }

    @Override
    public void setMode(SwipeItemMangerImpl.Mode mode) {
        mItemManger.setMode(mode);
    }


    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row's swipe layout has the same view id, the one ViewHolder looks up as
        // swipeLayout.
        return R.id.swipe;
    }

    /**
     * 判断是否为身份证
     */
    public boolean isIDCard(String str) {
        //17位数字加一位数字或X
        final String regex = "(^\\d{17}([0-9]|X)$)";
        // Pattern.matches needs the whole string to match. Example: seventeen digits followed by
        // "X" match, while a lowercase "x" or a 15-digit number does not.
        return Pattern.matches(regex, str);
    }

    /**
     * Drops entries whose id number equals the given one. This way an edit replaces
     * the person's entry in IDCards instead of adding a second one.
     */
    private void isContain(List<AddInsuranManBean> additem, String idcard, String name) {
        // Walks from the end so that removing an element does not shift the ones still to be
        // checked. TextUtils.equals treats two nulls as equal, so a null id removes entries whose
        // id is null.
        for (int i = additem.size() - 1; i >= 0; i--) {
            String id = additem.get(i).getIDCard();
            if (TextUtils.equals(idcard, id)) {
                additem.remove(i);
            }
        }
    }

    private String[] sexArry = new String[]{"男", "女"};// 性别选择
    private String[] typeArry = new String[]{"身份证", "护照"};// 证件类型选择

    /**
     * @param sexView 选择结果
     */
    private void showSexChooseDialog(final TextView sexView) {
        // The pre-checked choice is index 1 only when the label already reads female; anything
        // else, including an empty label, pre-checks male at index 0.
        int type = 0;
        String str = sexView.getText().toString().trim();
        if ("女".equals(str)) {
            type = 1;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("请选择性别");
        builder.setSingleChoiceItems(sexArry, type,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        sexView.setText(sexArry[which]);
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * @param typeView 选择结果
     */
    private void showTypeChooseDialog(final TextView typeView, final LinearLayout lltype, final LinearLayout llSex) {
        // The pre-checked choice is index 1 only when the label already reads passport, matching
        // typeArry's order.
        int type = 0;
        String str = typeView.getText().toString().trim();
        if ("护照".equals(str)) {
            type = 1;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("请选择证件类型");
        builder.setSingleChoiceItems(typeArry, type,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        typeView.setText(typeArry[which]);
                        // Any choice other than ID card shows the birth-date and sex rows;
                        // choosing ID card hides both.
                        if (!"身份证".equals(typeArry[which])) {
                            lltype.setVisibility(View.VISIBLE);
                            llSex.setVisibility(View.VISIBLE);
                        } else {
                            lltype.setVisibility(View.GONE);
                            llSex.setVisibility(View.GONE);
                        }
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Builds the birthday from the row's year, month and day fields, checks the id number, then
     * updates both IDCards and the row's bean. Only the name and id watchers call this, so a date
     * change on its own is saved at the next name or id edit.
     */
    private void addInsuranMan(String idCard, String name, String engName, String sex, String cardType, ViewHolder holder) {
        if (isBinding) {
            return;
        }
        String year = holder.et_birthYear.getText().toString().trim();
        String month = holder.et_birthMonth.getText().toString().trim();
        String day = holder.et_birthDay.getText().toString().trim();
        String birth = "";
        // Each part is added only when present, and month and day are padded to two digits.
        // Example: year "1990", month "5" and day "7" give "1990-05-07", a year alone gives
        // "1990-", and with no year, month "5" and day "7" give "05-07".
        if (!TextUtils.isEmpty(year)) {
            birth = birth + year + "-";
        }
        if (!TextUtils.isEmpty(month)) {
            if (month.length() == 1) {
                birth = birth + "0" + month + "-";
            } else {
                birth = birth + month + "-";
            }
        }
        System.out.println("birth::::1:" + day);
        if (!TextUtils.isEmpty(day)) {
            System.out.println("birth::::2:" + day);
            if (day.length() == 1) {
                birth = birth + "0" + day;
            } else {
                birth = birth + day;
            }
        }

        System.out.println("birth:::::" + birth);
        System.out.println("json:::-1:" + idCard + ",name::" + name);
        //根据下标获取键盘输入信息并保存到实体类
        int posi = (Integer) holder.et_idcard.getTag();
        AddInsuranManBean item = additem.get(posi);
        // Taken before the row's previous entry is removed, so the final else branch can tell
        // whether that removal changed IDCards.
        int oldSize = IDCards.size();
        // Uses the id number the bean held before this edit, read before setIDCard overwrites it,
        // so changing an id replaces the row's entry instead of leaving the old one behind.
        isContain(IDCards, item.getIDCard(), name);
        item.setName(name);
        item.setIDCard(idCard);
        item.setEngName(engName);
        item.setSex(sex);

        item.setBirthday(birth);
        item.setCardType(cardType);

        // 判断是否合法的身份信息
        if ((!TextUtils.isEmpty(idCard)) &
                ((isIDCard(idCard) || judgeContainsStr(idCard) && idCard.length() >= 5))) {

            // Reached when the id number is non-empty and either matches the 18-character ID card
            // pattern, or contains a Latin letter and is at least 5 characters long, as a passport
            // number would. Otherwise only the row's bean is updated, and the callback runs if
            // the row's earlier entry was dropped.
            isContain(IDCards, idCard, name);

            // 重新构建被保险人信息
            AddInsuranManBean bean = new AddInsuranManBean();
            // A fresh bean is stored rather than the row's own item, so later changes to the row
            // do not touch what IDCards holds until this method runs again.
            bean.setIDCard(idCard);
            bean.setName(name);
            bean.setEngName(engName);
            bean.setSex(sex);
            bean.setBirthday(birth);
            bean.setCardType(cardType);
            IDCards.add(bean);

            if (onAddInsuranManInterface != null) {

                System.out.println("name:::::5:" + IDCards.size());
                // 回调
                onAddInsuranManInterface.addInsuranMan(IDCards);
            }

        } else if (onAddInsuranManInterface != null && IDCards.size() != oldSize) {
            onAddInsuranManInterface.addInsuranMan(IDCards);
        }
    }


    /**
     * Caches the row's views, found once when the holder is created and reused each time the
     * holder is rebound.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        SwipeLayout swipeLayout;
        View itemRight;
        TextView tv_right;
        EditText et_name, et_idcard, et_age, et_EngName, et_birthYear, et_birthMonth, et_birthDay;
        LinearLayout ll_info, ll_idcard, ll_EnglishInfo, ll_sex, ll_click, ll_name, ll_birthDay, ll_ID;
        TextView tv_idName, tv_sex, tv_idType;


        public ViewHolder(View itemView) {
            super(itemView);
            itemRight = itemView.findViewById(R.id.view_item_right);

            tv_right = (TextView) itemView.findViewById(R.id.tv_right);
            tv_sex = (TextView) itemView.findViewById(R.id.tv_sex);
            tv_idType = (TextView) itemView.findViewById(R.id.tv_idType);
            tv_idName = (TextView) itemView.findViewById(R.id.tv_idName);

            et_name = (EditText) itemView.findViewById(R.id.et_name);
            et_idcard = (EditText) itemView.findViewById(R.id.et_idcard);
            et_age = (EditText) itemView.findViewById(R.id.et_age);
            et_EngName = (EditText) itemView.findViewById(R.id.et_EngName);
            et_birthYear = (EditText) itemView.findViewById(R.id.et_birthYear);
            et_birthMonth = (EditText) itemView.findViewById(R.id.et_birthMonth);
            et_birthDay = (EditText) itemView.findViewById(R.id.et_birthDay);

            ll_info = (LinearLayout) itemView.findViewById(R.id.ll_info);
            ll_idcard = (LinearLayout) itemView.findViewById(R.id.ll_idcard);
            ll_EnglishInfo = (LinearLayout) itemView.findViewById(R.id.ll_EnglishInfo);
            ll_sex = (LinearLayout) itemView.findViewById(R.id.ll_sex);
            ll_name = (LinearLayout) itemView.findViewById(R.id.ll_name);
            ll_birthDay = (LinearLayout) itemView.findViewById(R.id.ll_birthDay);
            ll_ID = (LinearLayout) itemView.findViewById(R.id.ll_ID);
            ll_click = (LinearLayout) itemView.findViewById(R.id.ll_click);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
        }

    }

    /**
     * 判断是否含有英文
     */
    public boolean judgeContainsStr(String cardNum) {
        // matches() needs the whole string to match, so the surrounding .* lets a Latin letter
        // anywhere count; for example "E1234" matches and "12345" does not.
        String regex = ".*[a-zA-Z]+.*";
        Matcher m = Pattern.compile(regex).matcher(cardNum);
        return m.matches();
    }
}
