/*
 * Activity base for screens that choose photos and upload them. The photos live in the static list
 * Bimp.tempSelectBitmap, shown through a TravelerPictureAdapter in the grid given to setGridView.
 * The picker or preview returns in onActivityResult, which edits that list. uploadImage sends
 * every local path through the UploadUtil singleton, whose callbacks are relayed as messages 0 and
 * 2 to mHandler. Once every upload has reported, the handler closes the progress dialog, posts a
 * sticky RefreshMomentsEvent and finishes. setMax and uploadPath must be set before setGridView
 * and uploadImage respectively.
 */
package com.tallavan.travel.base;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.tallavan.travel.adapter.TravelerPictureAdapter;
import com.tallavan.travel.bean.RefreshMomentsEvent;
import com.tallavan.travel.choosephoto.util.Bimp;
import com.tallavan.travel.choosephoto.util.ImageItem;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.manager.EventBusManager;
import com.tallavan.travel.photopicker.PhotoPicker;
import com.tallavan.travel.photopicker.PhotoPreview;
import com.tallavan.travel.util.UploadUtil;

import java.util.ArrayList;
import java.util.List;

public class UploadActivity extends RequestActivity implements UploadUtil.OnUploadProcessListener {
    private GridView gridView;
    private TravelerPictureAdapter travelerPictureAdapter;
    private UploadUtil uploadUtil;
    /**
     * Number of local files in the current batch, excluding paths that are already remote.
     */
    private int uploadSize = 0;
    /**
     * Count of completion callbacks received so far in the batch; reset to 0 when the batch
     * completes.
     */
    private int uploadPosition = 0;
    /**
     * Makes sure the progress dialog is shown just once per batch, even though initUpload fires
     * once per file.
     */
    private boolean isFirst = true;
    protected String uploadPath = "";
    private int max = -1;

    private List<String> selectedPhotos;

    /**
     * Registers this activity as the listener of the shared UploadUtil, replacing whatever
     * listener it had before.
     */
    public void setGridView(GridView gridView) {
        this.gridView = gridView;
        setTravelerPictureAdapter();
        uploadUtil = UploadUtil.getInstance();
        uploadUtil.setOnUploadProcessListener(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the add cell opens the picker, which allows up to 9 photos in 3 columns;
                // any other cell opens the preview.
                if (position == Bimp.tempSelectBitmap.size()) {
                    PhotoPicker.builder()
                            .setPhotoCount(9)
                            .setGridColumnCount(3)
                            .start(UploadActivity.this);
                } else {
                    // The preview receives every current path in list order, opened at the tapped
                    // photo.
                    if (selectedPhotos == null) {
                        selectedPhotos = new ArrayList<>();
                    }
                    selectedPhotos.clear();
                    for (ImageItem imageItem : Bimp.tempSelectBitmap
                            ) {
                        selectedPhotos.add(imageItem.getImagePath());
                    }
                    PhotoPreview.builder()
                            .setPhotos((ArrayList<String>) selectedPhotos)
                            .setCurrentItem(position)
                            .start(UploadActivity.this);
                }
            }
        });
    }


    /**
     * Paths containing "http" are treated as already uploaded and are subtracted from uploadSize.
     * Example: 3 photos with 1 remote gives uploadSize 2, and the batch ends after 2 completion
     * callbacks. If every photo is remote, or the list is empty, the activity finishes at once.
     */
    public void uploadImage() {
        isFirst = true;
        uploadSize = Bimp.tempSelectBitmap.size();
        if (uploadSize > 0) {
            for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                String path = Bimp.tempSelectBitmap.get(i).getImagePath();
                // Names are the current milliseconds followed by the 1-based index, for example
                // "<millis>1.jpg".
                String name = "" + System.currentTimeMillis() + (i + 1) + ".jpg";
                String servicePath = uploadPath;
                if (path.indexOf("http") == -1) {
                    uploadImage(path, name, servicePath);
                } else {
                    uploadSize--;
                }
            }
            if (uploadSize == 0) {
                finishThis();
            }
        } else {
            finishThis();
        }
    }

    /**
     * Sends the file under the form field "image" to Config.UPLOAD_URL + "u.jsp", with servicePath
     * as the target path on the server.
     */
    private void uploadImage(String path, String name, String servicePath) {
        Log.w("yang", "uploadImage....");
        uploadUtil.uploadFile(path,
                name,
                "image", Config.UPLOAD_URL + "u.jsp", servicePath);
    }


    /**
     * The adapter is built only once, so a max set after the first call never reaches it.
     */
    private void setTravelerPictureAdapter() {
        if (travelerPictureAdapter == null) {
            travelerPictureAdapter = new TravelerPictureAdapter(this);
            if (max > 0) {
                travelerPictureAdapter.setMax(max);
            }
            gridView.setAdapter(travelerPictureAdapter);
            travelerPictureAdapter.update();
        }
        travelerPictureAdapter.notifyDataSetChanged();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 233: 选择照片返回，666: 大图预览返回
        if (resultCode == RESULT_OK
                && (requestCode == PhotoPicker.REQUEST_CODE || requestCode == PhotoPreview.REQUEST_CODE)) {
            List<String> photos = null;
            if (data != null) {
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            }
            // A preview result replaces the whole list, while a picker result appends to it.
            if(requestCode==PhotoPreview.REQUEST_CODE){//预览返回时先删除原来所有的，再加进去
                Bimp.tempSelectBitmap.clear();
            }
            if (photos != null && photos.size() > 0) {
                for (String path : photos) {
                    ImageItem takePhoto = new ImageItem();
                    takePhoto.setImagePath(path);
                    Bimp.tempSelectBitmap.add(takePhoto);
                }
            }
            // Needs setGridView to have run first, since that is where the adapter is created.
            travelerPictureAdapter.update();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 每张图片上传完成后回调
     *
     * @param responseCode
     * @param message
     */
    @Override
    public void onUploadDone(int responseCode, String message) {
        // Relayed through mHandler so the counting and any UI work run on the handler's thread.
        Message msg = new Message();
        msg.what = 2;//每张上传完成
        msg.arg1 = responseCode;
        mHandler.sendMessage(msg);
    }

    /**
     * 正在上传
     * @param uploadSize
     */
    @Override
    public void onUploadProcess(int uploadSize) {

    }

    /**
     * 初始化上传
     * @param fileSize
     */
    @Override
    public void initUpload(int fileSize) {
        // Fires once per file; the handler turns only the first into a progress dialog.
        Message msg = new Message();
        msg.what = 0;//初始化
        mHandler.sendMessage(msg);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://开始上传
                    if (isFirst) {
                        isFirst = false;
                        showProgress();
                    }
                    break;
                case 2:
                    uploadPosition++;
                    // A response code of 3 shows a failure toast, but the upload still counts
                    // toward finishing the batch.
                    if (msg.arg1 == 3) {
                        showToast("上传第" + uploadPosition + "张图片失败");
                    }
                    if (uploadSize > 0) {//防止没图片的时候出错
                        // Example: with uploadSize 2, the second completion makes uploadPosition
                        // 2, which resets the counter and ends the batch.
                        if (uploadPosition == uploadSize) {
                            uploadPosition = 0;
                            uploadSuccess();
                        }
                    } else {
                        uploadSuccess();
                    }
                    break;
            }
        }
    };
    /**
     * 上传成功
     */
    private void uploadSuccess() {
            dissProgress();
            finishThis();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dialog=null;
        // The photo list and Bimp.max are static, so they are cleared here to keep the next screen
        // from starting with these photos.
        Bimp.tempSelectBitmap.clear();
        Bimp.max=0;
        EventBusManager.getInstace().getEventBus().unregister(this);
    }
    private void finishThis(){
        // Posted as sticky so a subscriber that registers later still receives the refresh.
        EventBusManager.getInstace().getEventBus().postSticky(new RefreshMomentsEvent());//通知刷新动态
        finish();
    }
    /**
     * 设置最大数
     *
     * @param max
     */
    public void setMax(int max) {
        this.max = max;

    }

}
