package com.tallavan.travel.widget.dialog;

/**
 * Long-press menu of a chat message with its one item, "复制". The listener closes the menu itself.
 */
public class MenuDialog extends ShowDialog {
    public static final String TAG = MenuDialog.class.getName();

    public interface OnMenuItemClickListener {
        void itemClick();
    }

    private OnMenuItemClickListener onMenuItemClickListener;

    public static MenuDialog newInstance() {
        return with(new MenuDialog(), null, null, null, "复制");
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    protected void onButton(int position) {
        if (onMenuItemClickListener != null)
            onMenuItemClickListener.itemClick();
        else
            dismiss();
    }
}
