/*
 * Pages through full-screen images and shows a "current/total" counter. initData takes a Res list
 * and a start position from the intent. Without a list, it builds the distributor's folder path
 * and fetches that folder's file list with queryUploadImage, and setRes then gives each item a
 * download path and appends it to resList. setImagePagerAdapter creates PicturePagerAdapter over
 * resList only once, so later additions reach the pager through notifyDataSetChanged. It also
 * registers the page listener that keeps the counter current.
 */
package com.tallavan.travel.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.adapter.PicturePagerAdapter;
import com.tallavan.travel.base.TitleActivity;
import com.tallavan.travel.bean.Res;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.http.GsonObjectRequest;
import com.tallavan.travel.widget.zoom.ViewPagerFixed;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 图片浏览
 */
public class PhotoActivity extends TitleActivity {

    /**
     * 图片显示区域
     */
    private ViewPagerFixed viewPagerFixed;
    /**
     * Created once over resList, so appending to resList and notifying is how new images appear.
     */
    private PicturePagerAdapter imagePagerAdapter;
    private TextView tvCurrent, tvTotal;
    private List<Res> resList;
    /**
     * Zero-based index of the page to open first, taken from the "position" extra and defaulting
     * to 0.
     */
    private int position = 0;

    private Map<String, String> para = new HashMap<>();
    private Type DEFAULT_TYPE;

    private GsonObjectRequest objectRequest;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_photo);
        initView();
        initData();
    }

    private void initView() {
        setTitle("图片浏览");
        setNavigationIcon(0);
        viewPagerFixed = (ViewPagerFixed) findViewById(R.id.vp_gallery);
        // ViewPager keeps two pages on each side of the visible one loaded.
        viewPagerFixed.setOffscreenPageLimit(2);
        tvCurrent = (TextView) findViewById(R.id.tv_current_position);
        tvTotal = (TextView) findViewById(R.id.tv_total);
    }

    private void initData() {
        // This is null when the extra is missing, which is the case that triggers the fetch from
        // the server.
        resList = getIntent().getParcelableArrayListExtra("res");
        position = getIntent().getIntExtra("position", 0);

        if (resList == null) {
            // The path is the distributor's folder. For example, distributor id "8" gives
            // "etour/wx/word/8/". resList starts empty so that setRes can append to it.
            String imagePath = "etour/wx/word/" + AppApplication.getDistributor().getDistributorId() + "/";
            resList = new ArrayList<>();
            queryUploadImage(imagePath);
        } else {
            if (resList.size() > 0) {
                // The counter is one-based. For example, position 0 with five items shows "1" and
                // "/5". With an empty list neither the counter nor the adapter is set up.
                tvCurrent.setText("" + (position + 1));
                tvTotal.setText("/" + resList.size());

                setImagePagerAdapter();
            }
        }

        viewPagerFixed.setCurrentItem(position);

    }


    private void queryUploadImage(final String imagePath) {
        para.clear();
        para.put("cmd", "list");
        para.put("path", imagePath);
        objectRequest = new GsonObjectRequest(Config.UPLOAD_URL + "files.page", new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                // Expects prefix=JSON text. Everything after the first '=' is parsed.
                if (o.toString().contains("=")) {
                    String json = o.toString().split("=", 2)[1];
                    try {
                        JSONObject result = new JSONObject(json);
                        DEFAULT_TYPE = new TypeToken<List<Res>>() {
                        }.getType();
                        List<Res> resList = new Gson().fromJson(result.getJSONArray("res") + "", DEFAULT_TYPE);
                        setRes(resList, imagePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
            }
        });
        objectRequest.addRequestMap(para);
        AppApplication.addRequest(objectRequest, this);
    }

    private void setRes(List<Res> res, String imagePath) {
        if (res != null) {
            if (res.size() > 0) {
                for (Res res1 : res) {
                    // Every item gets the same folder URL, Config.URL + "fileserver/f?f=/" +
                    // imagePath, and the file name is not appended here.
                    res1.path = Config.URL + "fileserver/f?f=/" + imagePath;
                }
                // The items are appended to the same list the adapter holds, so notifying it is
                // enough to show them.
                resList.addAll(res);
                if (resList.size() > 0) {
                    tvCurrent.setText("" + (position + 1));
                    tvTotal.setText("/" + resList.size());
                }
            }
        }

        // This runs even for a null or empty result, which leaves the pager with an empty adapter.
        setImagePagerAdapter();

    }


    private void setImagePagerAdapter() {
        if (imagePagerAdapter == null) {
            imagePagerAdapter = new PicturePagerAdapter(this, resList);
            viewPagerFixed.setAdapter(imagePagerAdapter);
        }
        imagePagerAdapter.notifyDataSetChanged();
        // A new listener replaces the old one on every call, and it shows the selected index plus
        // one as the current number.
        viewPagerFixed.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tvCurrent.setText("" + (position + 1));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

}
