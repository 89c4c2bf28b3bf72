/*
 * Shows one page of products for a place and type in a vertical RecyclerView. newInstance packs
 * the place ids and type id into the arguments, onCreate reads them back, and onCreateView builds
 * the list once and calls lazyLoad. The query goes through the shared RequestNetworkUtil instance.
 * Its reply arrives in onRequestResponse, which fills the adapter only when the code is "2000" and
 * the cmd equals the product path, so replies to other requests on that shared instance are
 * ignored.
 */
package com.tallavan.travel.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.adapter.ProductAdapter;
import com.tallavan.travel.base.BaseFragment;
import com.tallavan.travel.base.ProgressActivity;
import com.tallavan.travel.bean.CollectEntity;
import com.tallavan.travel.bean.Product;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.interfaces.OnRequestResultListener;
import com.tallavan.travel.util.RequestNetworkUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductFragment extends BaseFragment implements OnRequestResultListener {
    private View view;
    private ProgressActivity activity;
    private boolean isPrepared;
    private boolean mHasLoadedOnce;
    private RecyclerView recyclerView;
    private ProductAdapter adapter;
    private ProductAdapter productAdapter;
    private List<Product> products;
    private String mkPlaceId;
    private String pMkPlaceId;
    private String mkTypeId;

    private Map<String, String> para = new HashMap<>();
    private Type DEFAULT_TYPE;
    /**
     * Only page 1 with 10 items per page is requested; nothing in this fragment changes page.
     */
    private int page = 1;
    private int pageSize = 10;

    public static ProductFragment newInstance(String mkPlaceId, String pMkPlaceId, String mkTypeId) {
        ProductFragment lineFragment = new ProductFragment();
        Bundle bundle=new Bundle();
        bundle.putString("mkPlaceId", mkPlaceId);
        bundle.putString("pMkPlaceId", pMkPlaceId);
        bundle.putString("mkTypeId", mkTypeId);
        lineFragment.setArguments(bundle);
        return lineFragment;
    }
    /**
     * Same as the three-argument factory but also stores a name, which onCreate only prints.
     */
    public static ProductFragment newInstance(String name, String mkPlaceId, String pMkPlaceId, String mkTypeId) {
        ProductFragment lineFragment = new ProductFragment();
        Bundle bundle=new Bundle();
        bundle.putString("mkPlaceId", mkPlaceId);
        bundle.putString("pMkPlaceId", pMkPlaceId);
        bundle.putString("mkTypeId", mkTypeId);
        bundle.putString("name", name);
        lineFragment.setArguments(bundle);
        return lineFragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (ProgressActivity) getActivity();
         Bundle bundle=getArguments();
        // Without arguments, all three ids stay null and go into the query map as null values.
        if(bundle!=null){
            mkPlaceId = bundle.getString("mkPlaceId");
            pMkPlaceId= bundle.getString("pMkPlaceId");
            mkTypeId=bundle.getString("mkTypeId");
            String name=bundle.getString("name");
            System.out.println("name:::::"+name);
            System.out.println("mkPlaceId:::::"+mkPlaceId);
            System.out.println("pMkPlaceId:::::"+pMkPlaceId);
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view != null) {
            if (view.getParent() != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.fragment_product, container, false);
            recyclerView = (RecyclerView) view.findViewById(R.id.rv_refresh);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            // The adapter gets the application context, not the activity.
            adapter = new ProductAdapter(AppApplication.mContext);
            recyclerView.setAdapter(adapter);
            isPrepared = true;
            lazyLoad();
            // Registers this fragment as the result listener on the shared RequestNetworkUtil; it
            // runs after lazyLoad has already issued the request.
            initEvent();
        }
        return view;
    }


    private void initEvent() {
        RequestNetworkUtil.getIntance().setOnRequestResultListener(this);

    }

    @Override
    protected void lazyLoad() {
        // mHasLoadedOnce is set only once a list arrives, so a failed reply or a reply with a
        // different code lets the next lazyLoad query again.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        queryProduct();

    }

    private void queryProduct() {
        // The reply data is parsed as a list of CollectEntity, the type that setProducts hands to
        // the adapter.
        DEFAULT_TYPE = new TypeToken<RequestResult<List<CollectEntity>>>() {
        }.getType();
        para.clear();
        para.put("mkTypeId", mkTypeId);
        para.put("mkPlaceId", mkPlaceId);
        para.put("pMkPlaceId", pMkPlaceId);
        para.put("pageNo", "" + page);
        para.put("pageSize", "" + pageSize);
        // Requires AppApplication.getDistributor() to be non-null when the query runs.
        para.put("distributorId", AppApplication.getDistributor().getDistributorId());
        RequestNetworkUtil.getIntance().requestNetWork("rest/MkProduct/get", para, DEFAULT_TYPE);

    }

    @Override
    public void onRequestResponse(RequestResult response) {
        // Both the code and the cmd must match; a null list is skipped and leaves mHasLoadedOnce
        // false, so the query can run again.
        if (response.code.equals("2000") && response.cmd.equals("rest/MkProduct/get")) {
            List<CollectEntity> list = (List<CollectEntity>) response.data;
            if (list != null) {
                setProducts(list);
            }
        }
    }

    @Override
    public void onRequestErrorListener(String cmd) {

    }

    private void setProducts(List<CollectEntity> data) {
        // Raising the flag here, and not when the request is sent, means only a delivered list
        // stops further queries.
        mHasLoadedOnce = true;
        adapter.setList(data);
    }
}
