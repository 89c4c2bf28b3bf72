/*
 * Works out at construction which dual-SIM telephony API the device offers, then answers per-slot
 * questions (SIM state, phone type, network type, operator) by calling that API through
 * reflection; it also reads SIM contacts and inserts new ones. The constructor runs checkClass
 * before initObject, because initObject chooses its handle objects from the marker that checkClass
 * stores. Every per-slot getter then branches on that same marker through the is* predicates.
 * getAllSims builds one SimCard per slot from those getters, getAllValidSims keeps only ready
 * cards in a cache, and getSimIndexBySimId uses that cache to map a ROM-specific sim id back to a
 * slot number.
 */
package com.tallavan.travel.dualSim;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.support.v4.content.CursorLoader;
import android.telephony.TelephonyManager;

import com.tallavan.travel.AppApplication;
import com.tallavan.travel.bean.SimContactInfo;
import com.tallavan.travel.util.EGLogger;
import com.tallavan.travel.util.EmptyUtils;
import com.tallavan.travel.util.ReflectUtils;
import com.tallavan.travel.util.RomUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SimManager {
    protected final String TAG = getClass().getSimpleName();

    /**
     * Single shared instance, created on the first call to getInstance.
     */
    private static SimManager mInstance;

    /**
     * Content URI of the SIM phonebook that both CursorLoader factories query.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://icc/adn");

    /**
     * Special sim id that getSimIndexBySimId maps to index 0 before looking at any card.
     */
    public static final int HHS_SIM_ID = -10;

    /**
     * These names are the candidate values of mValidClass; GEMINI_CLASS and DEFAULT_CLASS are
     * plain markers rather than class names that get loaded.
     */
    private static final String TM_CLASS = "com.mediatek.telephony.TelephonyManager";
    private static final String TMEX_CLASS = "com.mediatek.telephony.TelephonyManagerEx";
    private static final String MSIM_CLASS = "android.telephony.MSimTelephonyManager";
    private static final String MULTI_SIM_CLASS = "android.telephony.MultiSimTelephonyManager";
    private static final String CP_TELEPHONY_CLASS = "com.yulong.android.telephony.CPTelephonyManager";
    private static final String GEMINI_CLASS = "Gemini";
    private static final String DEFAULT_CLASS = "Default";

    public static final String[] dualSimTypes = { "subscription", "Subscription", "SUBSCRIPTION", "Sub_ID",
            "SubscriberId", "subscriberId", "subscriber_id", "com.android.phone.extra.slot",
            "extra_asus_dial_use_dualsim",

            "simId", "simid", "sim_id", "simnum", "simNum", "sim_num", "simSlot", "simslot", "sim_slot", "sim", "Sim",

            "slot", "slot_id", "slotId", "slotid", "SlotId",

            "phone_type", "phonetype", "phone",

            "phoneId", "phone_id", "phoneID",

            "SPECIFIED_SUB", "linkID" };

    /** 相应厂商对双卡的支持方式 */
    private String mValidClass = "";

    /**
     * Default telephony service; initObject also uses it as the handle in the Gemini, TM and
     * Default branches.
     */
    private TelephonyManager mTelephonyManager;
    /**
     * Handle for slot 1 in the MultiSim branch and the only handle in every other branch; it stays
     * null if the reflective lookup in initObject throws.
     */
    private Object mObject;
    /**
     * Second handle, set only in the MultiSim branch and used for every slot other than 1.
     */
    private Object mObject2;

    private Context mContext;

    /**
     * Lazy copy of getAllSims, filled once by getCacheAllSims and not reassigned anywhere else in
     * this class.
     */
    private List<SimCard> mCacheCardList;
    /**
     * Cache of ready cards; getAllValidSims reuses it only while it is non-empty, so an empty
     * result is recomputed on the next call.
     */
    private List<SimCard> mCacheVaidCardList;

    /**
     * Account type and name written on the raw contact in insertSimContacts.
     */
    public static final String ACCOUNT_TYPE = "com.android.contacts.sim";
    public static final String ACCOUNT_NAME = "SIM";

    /**
     * Order matters: checkClass must set mValidClass before initObject reads it through the is*
     * predicates.
     */
    private SimManager() {
        mContext = AppApplication.getInstance();
        mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        checkClass();
        initObject();
    }

    public static SimManager getInstance() {
        // The first call builds the instance; later calls reuse it, so the API detection in the
        // constructor runs once.
        if (mInstance == null) {
            mInstance = new SimManager();
        }
        return mInstance;
    }

    /**
     * 判断是否有可用的SIM卡
     */
    public boolean hasSimCard() {
        EGLogger.getLogger().d("simState:" + mTelephonyManager.getSimState());
        // Checks only the default SIM state, not each slot, so true means the default slot reports
        // SIM_STATE_READY.
        return mTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * 获取有效卡的个数
     */
    public int getValidCardCount() {
        // Counts ready cards through the same cache that getValidSimCount uses.
        List<SimCard> cardList = getAllValidSims();
        return cardList.size();
    }

    public CursorLoader getSimCursorLoader() {
        // Loads every SIM phonebook row with all columns, with no filter and no sort order.
        return new CursorLoader(mContext, CONTENT_URI, null, null, null, null);
    }

    public CursorLoader getSimSearchCursorLoader(String search) {
        // The same term fills both placeholders, so a row matches when its name or its number
        // equals the term exactly; results are sorted by name.
        String[] searchs = new String[] { search, search };
        return new CursorLoader(mContext, CONTENT_URI, null, "name=? or number=?", searchs, "name");
    }

    /**
     * 向SIM卡中插入一个联系人
     * 
     * @param info 联系人姓名和号码
     */
    public void insertSimContacts(SimContactInfo info) {

        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

        // Position of the raw-contact insert in the batch (0 here); both data rows point back to
        // it with withValueBackReference, so they receive the new raw contact id when the batch
        // runs.
        int rawContactInsertIndex = operations.size();

        // 添加联系人的RawContacts信息
        operations.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI).withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, ACCOUNT_TYPE)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, ACCOUNT_NAME).build());

        // 添加联系人的名字信息
        operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, info.name).build());

        // 添加通讯录的号码
        operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, info.number)
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE).build());

        // All three operations go in a single applyBatch call; if it fails, the exception is only
        // printed and the caller gets no signal.
        try {
            mContext.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }

    }

    private void initObject() {
        try {
            // Chooses handles for the marker set by checkClass: the MultiSim API needs one
            // instance per slot (0 and 1), CP and TMEx use their static getDefault, MSim is built
            // with the context, and every other marker reuses the plain TelephonyManager.
            if (isMultiSim()) {
                mObject = ReflectUtils.invokePublicStaticMethod(MULTI_SIM_CLASS, "getDefault", new Class[] { int.class }, new Object[] { 0 });

                mObject2 = ReflectUtils.invokePublicStaticMethod(MULTI_SIM_CLASS, "getDefault", new Class[] { int.class }, new Object[] { 1 });
            } else if (isCPTelephony()) {
                mObject = ReflectUtils.invokePublicStaticMethod(CP_TELEPHONY_CLASS, "getDefault", null, null);
            } else if (isTMEx()) {
                mObject = ReflectUtils.invokePublicStaticMethod(TMEX_CLASS, "getDefault", null, null);
            } else if (isMSim()) {
                mObject = ReflectUtils.newInstance(MSIM_CLASS, new Class[] { Context.class }, new Object[] { mContext });
            } else if (isGemini()) {
                mObject = mTelephonyManager;
            } else {
                mObject = mTelephonyManager;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkClass() {
        // Priority order: the MSim class wins first when RomUtils.isSamsung() holds; then the
        // MultiSim, CP, TMEx and MSim classes are tried by class loading; only after that are the
        // Gemini method and the indexed getSimState method probed on the TelephonyManager.
        if (RomUtils.isSamsung() && isClassExist(MSIM_CLASS)) {
            mValidClass = MSIM_CLASS;
        } else if (isClassExist(MULTI_SIM_CLASS)) {
            mValidClass = MULTI_SIM_CLASS;
        } else if (isClassExist(CP_TELEPHONY_CLASS)) {
            mValidClass = CP_TELEPHONY_CLASS;
        } else if (isClassExist(TMEX_CLASS)) {
            mValidClass = TMEX_CLASS;
        } else if (isClassExist(MSIM_CLASS)) {
            mValidClass = MSIM_CLASS;
        } else if (isMethodExist(mTelephonyManager, "getSimStateGemini", new Class[] { int.class }, new Object[] { 1 })) {
            mValidClass = GEMINI_CLASS;
        } else if (isMethodExist(mTelephonyManager, "getSimState", new Class[] { int.class }, new Object[] { 1 })) {
            mValidClass = TM_CLASS;
        } else {
            // No is* predicate matches this marker, so every getter falls through to its final
            // branch.
            mValidClass = DEFAULT_CLASS;
        }
        EGLogger.getLogger().d("mValidClass:" + mValidClass);
    }

    private boolean isClassExist(String className) {
        boolean exist = false;
        try {
            // Only ClassNotFoundException is caught; any other error from loading the class
            // reaches the constructor.
            Class.forName(className);
            exist = true;
        } catch (ClassNotFoundException e) {

        }
        return exist;
    }

    private boolean isMethodExist(Object obj, String methodName, Class<?>[] parametersClass, Object[] parameters) {
        boolean exit = false;
        try {
            // Existence is tested by calling the method, so any exception, including one thrown by
            // the method itself, counts as the method not existing.
            ReflectUtils.invokePrivateMethod(obj, methodName, parametersClass, parameters);
            exit = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exit;
    }

    /**
     * Each predicate compares mValidClass with one marker; because mValidClass holds a single
     * value, at most one predicate is true.
     */
    public boolean isMSim() {
        return mValidClass.equals(MSIM_CLASS);
    }

    public boolean isCPTelephony() {
        return mValidClass.equals(CP_TELEPHONY_CLASS);
    }

    public boolean isGemini() {
        return mValidClass.equals(GEMINI_CLASS);
    }

    public boolean isMultiSim() {
        return mValidClass.equals(MULTI_SIM_CLASS);
    }

    public boolean isTMEx() {
        return mValidClass.equals(TMEX_CLASS);
    }

    public boolean isTM() {
        return mValidClass.equals(TM_CLASS);
    }

    /**
     * 获取2张sim卡信息
     */
    public List<SimCard> getAllSims() {
        List<SimCard> cardList = new ArrayList<SimCard>();
        try {

            // card.id numbers the slots from 1 to getSimCount(); each getter then converts that
            // number into the numbering its own API expects.
            for (int i = 0; i < getSimCount(); i++) {
                SimCard card = new SimCard();
                card.id = i + 1;
                // simId is a ROM-specific id derived from the slot; getSimIndexBySimId matches
                // against it later to find the slot again.
                card.simId = getSimIdBySlotId(card.id);
                card.state = getSimState(card.id);
                card.phoneType = getPhoneType(card.id);
                card.networkType = getNetworkType(card.id);
                card.operator = getSimOperator(card.id);
                // An empty operator code is replaced inside getSimOperatorNameByCode with the
                // default TelephonyManager's operator.
                card.operatorName = getSimOperatorNameByCode(card.operator);
                cardList.add(card);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        EGLogger.getLogger().d("" + cardList);
        return cardList;
    }

    /**
     * 获取缓存中的2张SIM卡信息
     */
    public List<SimCard> getCacheAllSims() {
        // Built on the first call and then returned unchanged, so SIM changes made after that are
        // not seen through this method.
        if (mCacheCardList == null) {
            mCacheCardList = getAllSims();
        }
        return mCacheCardList;
    }

    /**
     * 获取状态正常的卡信息
     */
    public List<SimCard> getAllValidSims() {
        // The cache is returned only when it holds at least one card; otherwise a fresh list
        // replaces it and getAllSims runs again.
        if (!EmptyUtils.isEmpty(mCacheVaidCardList)) {
            return mCacheVaidCardList;
        } else {
            mCacheVaidCardList = new ArrayList<SimCard>();

            List<SimCard> cardList = getAllSims();
            if (!EmptyUtils.isEmpty(cardList)) {
                Iterator<SimCard> iterator = cardList.iterator();
                while (iterator.hasNext()) {
                    SimCard simCard = iterator.next();
                    // Only cards reporting SIM_STATE_READY count as valid; a getter that threw
                    // leaves state at 0, which does not match.
                    if (simCard.state == TelephonyManager.SIM_STATE_READY) {
                        mCacheVaidCardList.add(simCard);
                    }
                }
            }
        }
        return mCacheVaidCardList;
    }

    /**
     * 获取当前有效的sim卡数量
     */
    public int getValidSimCount() {
        final List<SimCard> simCardList = getAllValidSims();
        // Returns 0 when no card is ready.
        return EmptyUtils.isEmpty(simCardList) ? 0 : simCardList.size();
    }

    /**
     * 获取sim卡个数
     */
    public int getSimCount() {
        // Fixed at two slots; getAllSims queries exactly this many.
        return 2;
    }

    /**
     * 获得sim卡移动网络类型
     * 
     * @param simId
     */
    public int getPhoneType(int simId) {
        // Stays 0 if the reflective call throws.
        int type = 0;
        try {
            // Slot numbering differs by API: MultiSim picks the per-slot object (1 goes to
            // mObject, any other value to mObject2), CP and Gemini take the 1-based slot, and
            // TMEx, MSim and TM take the slot minus 1. For slot 2, CP receives 2 while TMEx
            // receives 1.
            if (isMultiSim()) {
                type = (Integer) ReflectUtils.invokePrivateMethod(simId == 1 ? mObject : mObject2, "getPhoneTypeFromProperty", null, null);
            } else if (isCPTelephony()) {
                type = (Integer) ReflectUtils.invokePrivateMethod(mObject, "getDualPhoneType", new Class[] { int.class }, new Object[] { simId });
            } else if (isTMEx()) {
                type = (Integer) ReflectUtils.invokePrivateMethod(mObject, "getPhoneType", new Class[] { int.class }, new Object[] { simId - 1 });
            } else if (isMSim()) {
                type = (Integer) ReflectUtils.invokePrivateMethod(mObject, "getPhoneType", new Class[] { int.class }, new Object[] { simId - 1 });
            } else if (isGemini()) {
                type = (Integer) ReflectUtils.invokePrivateMethod(mObject, "getPhoneTypeGemini", new Class[] { int.class }, new Object[] { simId });
            } else if (isTM()) {
                type = (Integer) ReflectUtils.invokePrivateMethod(mObject, "getPhoneType", new Class[] { int.class }, new Object[] { simId - 1 });
            } else {
                mTelephonyManager.getPhoneType();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        EGLogger.getLogger().d("type:" + type);
        return type;
    }

    /**
     * 获得卡当前的网络类型
     * 
     * @param simId
     */
    public int getNetworkType(int simId) {
        int type = 0;
        try {
            // Uses the same numbering as getPhoneType, but there is no MultiSim branch here, so
            // that marker reaches the final else.
            if (isCPTelephony()) {
                type = (Integer) ReflectUtils.invokePrivateMethod(mObject, "getDualNetworkType", new Class[] { int.class }, new Object[] { simId });
            } else if (isTMEx()) {
                type = (Integer) ReflectUtils.invokePrivateMethod(mObject, "getNetworkType", new Class[] { int.class }, new Object[] { simId - 1 });
            } else if (isMSim()) {
                type = (Integer) ReflectUtils.invokePrivateMethod(mObject, "getNetworkType", new Class[] { int.class }, new Object[] { simId - 1 });
            } else if (isGemini()) {
                type = (Integer) ReflectUtils.invokePrivateMethod(mObject, "getNetworkTypeGemini", new Class[] { int.class }, new Object[] { simId });
            } else if (isTM()) {
                type = (Integer) ReflectUtils.invokePrivateMethod(mObject, "getNetworkType", new Class[] { int.class }, new Object[] { simId - 1 });
            } else {
                mTelephonyManager.getNetworkType();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        EGLogger.getLogger().d("type:" + type);
        return type;
    }

    /**
     * 获得sim卡状态
     * 
     * @param simId
     */
    public int getSimState(int simId) {
        // A state of 0 is left when the call throws, and getAllValidSims then treats the card as
        // not ready.
        int state = 0;
        try {
            // Same object choice and slot numbering as in getPhoneType.
            if (isMultiSim()) {
                state = (Integer) ReflectUtils.invokePrivateMethod(simId == 1 ? mObject : mObject2, "getSimState", null, null);
            } else if (isCPTelephony()) {
                state = (Integer) ReflectUtils.invokePrivateMethod(mObject, "getDualSimState", new Class[] { int.class }, new Object[] { simId });
            } else if (isTMEx()) {
                state = (Integer) ReflectUtils.invokePrivateMethod(mObject, "getSimState", new Class[] { int.class }, new Object[] { simId - 1 });
            } else if (isMSim()) {
                state = (Integer) ReflectUtils.invokePrivateMethod(mObject, "getSimState", new Class[] { int.class }, new Object[] { simId - 1 });
            } else if (isGemini()) {
                state = (Integer) ReflectUtils.invokePrivateMethod(mObject, "getSimStateGemini", new Class[] { int.class }, new Object[] { simId });
            } else if (isTM()) {
                state = (Integer) ReflectUtils.invokePrivateMethod(mObject, "getSimState", new Class[] { int.class }, new Object[] { simId - 1 });
            } else {
                mTelephonyManager.getSimState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        EGLogger.getLogger().d("state" + state);
        return state;
    }

    public String getSimOperator(int simId) {
        // Starts empty, so a failed lookup gives an empty code, which getSimOperatorNameByCode
        // then replaces with the default operator.
        String operator = "";
        try {
            if (isMultiSim()) {
                operator = (String) ReflectUtils.invokePrivateMethod(simId == 1 ? mObject : mObject2, "getSimOperator", null, null);
            } else if (isCPTelephony()) {
                operator = (String) ReflectUtils.invokePrivateMethod(mObject, "getDualSimOperator", new Class[] { int.class },
                        new Object[] { simId });
            } else if (isTMEx()) {
                operator = (String) ReflectUtils.invokePrivateMethod(mObject, "getSimOperator", new Class[] { int.class }, new Object[] { simId - 1 });
            } else if (isMSim()) {
                operator = (String) ReflectUtils.invokePrivateMethod(mObject, "getSimOperator", new Class[] { int.class }, new Object[] { simId - 1 });
            } else if (isGemini()) {
                operator = (String) ReflectUtils.invokePrivateMethod(mObject, "getSimOperatorGemini", new Class[] { int.class }, new Object[] { simId });
            } else if (isTM()) {
                operator = (String) ReflectUtils.invokePrivateMethod(mObject, "getSimOperator", new Class[] { int.class }, new Object[] { simId - 1 });
            } else {
                mTelephonyManager.getSimOperator();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // After any failure the TM API is tried once more with a long-typed slot parameter;
            // every other API keeps the empty string.
            try {
                if (isTM()) {
                    operator = (String) ReflectUtils.invokePrivateMethod(mObject, "getSimOperator", new Class[] { long.class }, new Object[] { simId - 1 });
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }
        EGLogger.getLogger().d("operator:" + operator);
        return operator;
    }

    /**
     * 通过运营商编码查询运营商名称
     */
    public String getSimOperatorNameByCode(String operatorId) {
        // An empty code is replaced with the default slot's operator before matching.
        if (EmptyUtils.isEmpty(operatorId)) {
            operatorId = mTelephonyManager.getSimOperator();
        }
        final String cmccCode = "46000";
        String simOperatorName = mTelephonyManager.getSimOperatorName();
        // Matches by prefix: 46000, 46002 or 46007 give the first name string, 46001 the second,
        // and 46011 or 46003 the third. Any other code, or an empty one, falls back to the SIM
        // operator name text (cmcc or cucc, ignoring case), and anything else gives the third
        // string. For example, 4600123 gives the second string, and 99999 with operator name CMCC
        // gives the first.
        return EmptyUtils.isEmpty(operatorId) ? (simOperatorName != null && simOperatorName.toLowerCase().equals("cmcc") ? "中国移动"
                : (simOperatorName != null && simOperatorName.equalsIgnoreCase("cucc") ? "中国联通" : "中国电信"))
                : operatorId.startsWith(cmccCode) || operatorId.startsWith("46002") ? "中国移动"
                        : operatorId.startsWith("46007") ? "中国移动"
                                : operatorId.startsWith("46001") ? "中国联通"
                                        : operatorId.startsWith("46011") || operatorId.startsWith("46003") ? "中国电信"
                                                : (simOperatorName != null && simOperatorName.equalsIgnoreCase("cmcc")) ? "中国移动"
                                                        : (simOperatorName != null && simOperatorName.equalsIgnoreCase("cucc")) ? "中国联通" : "中国电信";
    }

    /**
     * 通过simId 获取序号，排除无效卡
     * 
     * @param simId
     */
    public int getSimIndexBySimId(int simId) {
        // The special id maps to 0; every lookup miss below maps to 1.
        if (simId == HHS_SIM_ID)
            return 0;
        else if (mCacheVaidCardList != null && mCacheVaidCardList.size() == 0) {
            // A cache that exists but is empty returns 1 without recomputing the card list.
            return 1;
        }
        List<SimCard> cardList = getAllValidSims();
        if (EmptyUtils.isEmpty(cardList)) {
            return 1;
        }
        // With a single ready card the index among valid cards can only be 1.
        if (cardList.size() == 1) {
            return 1;
        } else {
            // 判断当前simId 是 哪张卡
            for (int i = 0; i < cardList.size(); i++) {
                // Returns the slot number (1 or 2) of the ready card whose ROM-specific simId
                // matches.
                if (cardList.get(i).simId == simId) {
                    return cardList.get(i).id;
                }
            }
            return 1;
        }
    }

    public int getSimIdBySlotId(int id) {
        // Defaults to the slot number itself, which is also kept when a ROM call throws or no ROM
        // check matches.
        int simId = id;
        try {
            // Each ROM check derives the id differently. For slot 2: isMiuiV6 asks
            // miui.telephony.SimInfoManager with the 0-based slot 1 and narrows the returned Long
            // to int; isZTE, isViVo or isSamsung gives 1; isOPPO gives -2; isCoolpad and unmatched
            // ROMs keep 2; isMiuiHM2014011 gives 6.
            if (RomUtils.isMiuiV6()) {
                simId = (int) (long) (Long) ReflectUtils.invokePublicStaticMethod("miui.telephony.SimInfoManager", "getSimIdBySlotId",
                        new Class[] { Context.class, int.class }, new Object[] { mContext, id - 1 });
            } else if (RomUtils.isCoolpad()) {
                simId = id;
            } else if (RomUtils.isZTE() || RomUtils.isViVo() || RomUtils.isSamsung()) {
                simId = id - 1;
            } else if (RomUtils.isOPPO()) {
                simId = -id;
            } else if (RomUtils.isMiuiHM2014011()) {
                simId = id + 4;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        EGLogger.getLogger().d("simId：" + simId);
        return simId;
    }
}
