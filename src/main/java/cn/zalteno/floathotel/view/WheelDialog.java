/*
 * Bottom sheet picker with a title, confirm and cancel buttons, and a LoopView wheel over a list
 * of strings. Both constructors store their arguments and call init. init fills the wheel starting
 * at index 0 and sends each wheel selection to the OnScrollLoopListener. It also styles the
 * buttons and pins a full-width, slightly translucent window to the bottom with a popup animation.
 * The two listeners are separate: the scroll listener reports the current index while scrolling,
 * and the click listener reports only which button closed the dialog, so callers need to keep the
 * last index themselves.
 */
package cn.zalteno.floathotel.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class WheelDialog extends Dialog implements View.OnClickListener {
    private List<String> stringList = new ArrayList<>();
    Button btn_confirm, btn_cancel;
    Context context;
    String title;
    private TextView title_tv;
    private DialogClickListener mDialogClickListener;

    public void setCallBack(DialogClickListener dialogClickListener) {
        this.mDialogClickListener = dialogClickListener;
    }

    private OnScrollLoopListener onScrollLoopListener;

    /**
     * Must be set before the wheel reports a selection, because the forwarding handler calls it
     * without a null check.
     */
    public void setOnScrollLoopListener(OnScrollLoopListener onScrollLoopListener) {
        this.onScrollLoopListener = onScrollLoopListener;
    }

    /**
     * Leaves title null, so the title view receives null text.
     */
    public WheelDialog(Context context, List<String> list) {
        super(context, R.style.update_dialog);
        this.context = context;
        stringList = list;
        init();
    }

    public WheelDialog(Context context, List<String> list, String title) {
        super(context, R.style.update_dialog);
        this.context = context;
        stringList = list;
        this.title = title;
        init();
    }


    private void init() {
        // Inflates through the stored context rather than the dialog's own inflater; the colors
        // below are read from this same context.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_wheel, null);
        LoopView wheelView = (LoopView) view.findViewById(R.id.wheelview);
        btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
        btn_confirm.setTextColor(context.getResources().getColor(R.color.main));
        btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        title_tv=view.findViewById(R.id.title_tv);
        title_tv.setText(title);
        btn_cancel.setTextColor(context.getResources().getColor(R.color.text_black));
        // This cast requires the caller's list to be an ArrayList; any other List type throws
        // ClassCastException here.
        wheelView.setDataList((ArrayList<String>) stringList);
        // The wheel starts on the first item, index 0.
        wheelView.setInitPosition(0);
        wheelView.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int item) {
                // Forwards the selected index unchanged to the dialog's listener.
                onScrollLoopListener.setOnScrollLoopListener(item);
            }
        });
        btn_confirm.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        setContentView(view);
        Window dialogWindow = getWindow();
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.PopupBottomAnimation);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Full screen width, so the picker spans edge to edge.
        lp.width = ScreenUtils.getScreenWidth(context);
        lp.alpha = 0.96f;

        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // Both buttons dismiss first and then pass their view id, R.id.btn_cancel or
        // R.id.btn_confirm, to the click listener, which must already be set.
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                mDialogClickListener.onClick(R.id.btn_cancel);
                break;
            case R.id.btn_confirm:
                dismiss();
                mDialogClickListener.onClick(R.id.btn_confirm);
                break;
        }
    }

    public interface DialogClickListener {
        void onClick(int id);
    }

}
