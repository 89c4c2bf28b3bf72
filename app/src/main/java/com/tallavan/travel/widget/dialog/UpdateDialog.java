package com.tallavan.travel.widget.dialog;

import com.tallavan.travel.bean.Version;
import com.tallavan.travel.util.Utils;

/**
 * Offers a newer version. The right button reports whether the package is already downloaded;
 * "忽略此版本" stores "version,true" under VersionJSON, which stops the offer for that version.
 */
public class UpdateDialog extends ShowDialog {
    public static final String TAG = UpdateDialog.class.getName();

    public interface OnUpdateClickListener {
        void onUpdateClick(boolean isDown);
    }

    private OnUpdateClickListener onUpdateClickListener;

    public static UpdateDialog newInstance(Version bean, boolean isDown) {
        UpdateDialog dialog = with(new UpdateDialog(), "发现新版本", "最新版本：" + bean.androidVersion
                + (isDown ? "\n安装包已下载完成，可直接安装。" : ""), "忽略此版本", isDown ? "立即安装" : "立即更新");
        dialog.getArguments().putString("version", bean.androidVersion);
        dialog.getArguments().putBoolean("isDown", isDown);
        return dialog;
    }

    public void setOnUpdateClickListener(OnUpdateClickListener onUpdateClickListener) {
        this.onUpdateClickListener = onUpdateClickListener;
    }

    @Override
    protected void onButton(int position) {
        if (position == 0)
            Utils.saveJson(getActivity(), getArguments().getString("version") + ",true", "VersionJSON");
        dismiss();
        if (position == 1 && onUpdateClickListener != null)
            onUpdateClickListener.onUpdateClick(getArguments().getBoolean("isDown"));
    }
}
