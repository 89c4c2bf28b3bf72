package com.tallavan.travel.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.adapter.CollectMoneyAdapter;
import com.tallavan.travel.base.TitleActivity;
import com.tallavan.travel.bean.CollectModule;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.interfaces.OnRequestResultListener;
import com.tallavan.travel.util.RequestNetworkUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 抢客特权
 */

public class CollectMoneyActivity extends TitleActivity implements OnRequestResultListener {

    private Map<String,String> para=new HashMap<>();
    private RequestNetworkUtil util;
    private RecyclerView rv_collect;
    private CollectMoneyAdapter adapter;
    private Type DEFAULT_TYPE;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collectmoney);

        initView();
        setCollectListData();
    }

    private void initView(){
        setTitle("抢客特权");
        setNavigationIcon(0);
        util=new RequestNetworkUtil();
        util.setOnRequestResultListener(this);

        rv_collect=(RecyclerView)findViewById(R.id.rv_collect);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_collect.setLayoutManager(layoutManager);
        adapter = new CollectMoneyAdapter(this);
        rv_collect.setAdapter(adapter);

    }

    private void setCollectListData(){

        showProgress();
        // The TypeToken keeps the generic type, so the data is parsed as a list of CollectModule;
        // the cast in onRequestResponse relies on it.
        DEFAULT_TYPE = new TypeToken<RequestResult<List<CollectModule>>>(){}.getType();
        // para is shared by every request, so it is cleared to keep keys from an earlier call out
        // of this one.
        para.clear();
        para.put("distributorId",AppApplication.getDistributor().getDistributorId());
        util.requestNetWork("/rest/KwModule/UserModule/get",para,DEFAULT_TYPE);

    }

    @Override
    public void onRequestResponse(RequestResult response) {
        // Only code "2000" counts as success, and the cmd must equal the path sent above because
        // one listener serves every request made through util.
        if (response.code.equals("2000")) {

            if (response.cmd.equals("/rest/KwModule/UserModule/get")){
                List<CollectModule> list = (List)response.data;
                System.out.println("list:::::"+(list==null?0:list.size()));
                if(list!=null && list.size()>0){

                    // An empty list leaves whatever the adapter already shows.
                    adapter.setList(list);
                }
            }

        }
        // Runs for every response code, so the progress view closes on failures too.
        dissProgress();
    }

    @Override
    public void onRequestErrorListener(String cmd) {
        dissProgress();
    }
}
