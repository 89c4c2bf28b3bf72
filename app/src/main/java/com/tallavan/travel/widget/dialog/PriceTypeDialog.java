/*
 * Fetches price types from the server (action "PriceChatType", cmd "list") and lists them in a
 * vertical RecyclerView inside a MultiStateView. A tapped item is handed to the registered
 * listener and the dialog closes. onCreateView inflates the layout and starts the query only the
 * first time; later calls reuse the same view. A successful reply flows through setPriceTypes into
 * setPriceTypeAdapter, and onStart sizes the window each time it starts.
 */
package com.tallavan.travel.widget.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.adapter.PriceTypeAdapter;
import com.tallavan.travel.base.BaseRecylerAdapter;
import com.tallavan.travel.bean.PriceType;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.http.GsonRequest;
import com.tallavan.travel.interfaces.OnItemObjClickListener;
import com.tallavan.travel.widget.MultiStateView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PriceTypeDialog extends DialogFragment {
    public static final String TAG = PriceTypeDialog.class.getName();
    private Type DEFAULT_TYPE;
    private Map<String, String> para = new HashMap<>();
    private MultiStateView multiStateView;
    private PriceTypeAdapter priceTypeAdapter;
    private GsonRequest request;
    private List<PriceType> priceTypes;
    private RecyclerView recyclerView;
    private View view;
    private OnItemObjClickListener<PriceType> onItemClickListener;

    public static PriceTypeDialog newInstance() {
        PriceTypeDialog informationDialog = new PriceTypeDialog();
        return informationDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The layout is built and the list requested once per fragment instance. Later calls
        // return the kept view, so reopening the same instance does not fetch again.
        if (recyclerView == null || view == null) {
            view = inflater.inflate(R.layout.dialog_price_type, container);
            multiStateView = (MultiStateView) view.findViewById(R.id.multiStateView);
            recyclerView = (RecyclerView) view.findViewById(R.id.rv_price_type);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            queryPriceType();
        } else {
            // A view can have only one parent, so it is detached from the old container before
            // being returned again.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        return view;
    }

    private void queryPriceType() {
        Log.w("dev", "queryPriceType");
        // The generic TypeToken makes Gson parse data as a List of PriceType, which onResponse
        // then casts.
        DEFAULT_TYPE = new TypeToken<RequestResult<List<PriceType>>>() {
        }.getType();
        para.clear();
        requestNetwork("PriceChatType", "list", para, DEFAULT_TYPE);
    }

    private void requestNetwork(String action, final String cmd, Map<String, String> para, Type type) {
        request = new GsonRequest<>(Config.BASE_URL,
                new Response.Listener<RequestResult>() {
                    @Override
                    public void onResponse(RequestResult res) {
                        // Only a successful "list" reply changes the list. Errors are just
                        // printed, so the MultiStateView keeps whatever state it had.
                        if (res.code.equals("1") && cmd.equals("list")) {
                            setPriceTypes((List<PriceType>) res.data);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                }, type);
        request.addRequestMap(action, cmd, para);
        AppApplication.addRequest(request, this);
    }

    /**
     * Keeps one list instance for good, because the adapter holds a reference to it; the contents
     * are replaced rather than the list. The RecyclerView height is the item count times
     * circle_image_height. For example, 4 items at 120 px give 480 px, and an empty reply gives
     * height 0 and the EMPTY state.
     */
    private void setPriceTypes(List<PriceType> data) {
        if (priceTypes == null) {
            priceTypes = new ArrayList<>();
        }
        priceTypes.clear();
        priceTypes.addAll(data);
        setPriceTypeAdapter();
        multiStateView.setViewState(priceTypes.size() > 0 ?
                MultiStateView.ViewState.CONTENT : MultiStateView.ViewState.EMPTY);
        recyclerView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, priceTypes.size() *
                view.getResources().getDimensionPixelSize(R.dimen.circle_image_height)));
    }

    /**
     * Creates and attaches the adapter only once; later calls just refresh it. It must first be
     * called after priceTypes has been filled, because notifyDataSetChanged needs an adapter.
     */
    public void setPriceTypeAdapter() {
        if (priceTypeAdapter == null && priceTypes != null) {
            // The view's context, as a reply may come after the dialog was closed.
            priceTypeAdapter = new PriceTypeAdapter(view.getContext(), priceTypes);
            priceTypeAdapter.setOnItemClickLitener(new BaseRecylerAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The listener gets the clicked view, its position and the matching item. The
                    // dialog closes whether or not a listener is set.
                    if (onItemClickListener != null)
                        onItemClickListener.onItemClick(view, position, priceTypes.get(position));
                    PriceTypeDialog.this.dismiss();
                }
            });
            recyclerView.setAdapter(priceTypeAdapter);
        }
        priceTypeAdapter.notifyDataSetChanged();
    }

    /**
     * Runs on each start, once the dialog window exists. It sets the width to three quarters of
     * the screen: for example, 1080 px wide gives 810 px. The height follows the content.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {

            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.75), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * May be null; a tap then only closes the dialog.
     */
    public void setOnItemClickListener(OnItemObjClickListener<PriceType> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
