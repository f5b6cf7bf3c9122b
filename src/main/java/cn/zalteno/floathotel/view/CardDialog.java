/*
 * Bottom sheet dialog offering two choices, online and outline, plus a close icon. init runs from
 * the constructor: it wires all three views to onClick and pins a full-width, slightly translucent
 * window to the bottom with a popup animation. Picking either option dismisses the dialog, then
 * passes that option's view id to the DialogClickListener. The close icon only dismisses.
 */
package cn.zalteno.floathotel.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.utils.ScreenUtils;

public class CardDialog extends Dialog implements View.OnClickListener{
    ImageView close_iv;
    LinearLayout online_ll,outline_ll;
    Context context;
    private DialogClickListener mDialogClickListener;
    /**
     * Must be set before either option is tapped, because onClick calls it without a null check.
     */
    public void setCallBack(DialogClickListener dialogClickListener) {
        this.mDialogClickListener = dialogClickListener;
    }
    public interface OnItemClickLitener

    {
        void onItemClick(View view, int position);
    }
    public CardDialog(Context context) {
        super(context, R.style.update_dialog);
        this.context = context;
        init();
    }
    private void init() {
        View view = getLayoutInflater().inflate(R.layout.dialog_card, null);
        close_iv=view.findViewById(R.id.close_iv);
        close_iv.setOnClickListener(this);
        online_ll=view.findViewById(R.id.online_ll);
        online_ll.setOnClickListener(this);
        outline_ll=view.findViewById(R.id.outline_ll);
        outline_ll.setOnClickListener(this);
        setContentView(view);
        Window dialogWindow = getWindow();
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.PopupBottomAnimation);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Full screen width, so the card spans edge to edge.
        lp.width = ScreenUtils.getScreenWidth(context);
        lp.alpha=0.96f;

        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // The view ids double as the result codes: the listener receives R.id.online_ll or
        // R.id.outline_ll.
        switch (v.getId()) {
            case R.id.online_ll:
                dismiss();
                // Dismissal comes first, so the listener runs with the dialog already closing.
                mDialogClickListener.onClick(R.id.online_ll);
                break;
            case R.id.close_iv:
                dismiss();
                break;
            case R.id.outline_ll:
                dismiss();
                mDialogClickListener.onClick(R.id.outline_ll);
                break;
        }
    }
    public interface DialogClickListener {
        void onClick(int id);
    }
}
