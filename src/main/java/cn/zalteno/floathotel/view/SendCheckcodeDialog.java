/*
 * Centered confirm and cancel prompt built on the send-check-code layout. The constructor stores
 * the message and calls init, which fills the text, wires both buttons and sets the window 180 px
 * narrower than the screen. Either button dismisses the dialog and then reports its view id,
 * R.id.confirm_tv or R.id.quit_tv, to the DialogClickListener.
 */
package cn.zalteno.floathotel.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.utils.ScreenUtils;

public class SendCheckcodeDialog extends Dialog implements View.OnClickListener {
    private TextView content_tv, confirm_tv,quit_tv;
    String content;
    private DialogClickListener mDialogClickListener;
    /**
     * Must be set before a button is tapped, because onClick calls it without a null check.
     */
    public void setCallBack(DialogClickListener dialogClickListener) {
        this.mDialogClickListener = dialogClickListener;
    }

    public SendCheckcodeDialog(Context context, String content) {
        super(context, R.style.update_dialog);
        this.content = content;
        init();
    }
    private void init() {
        View view = getLayoutInflater().inflate(R.layout.dialog_send_check_code, null);
        content_tv = view.findViewById(R.id.content_tv);
        confirm_tv = view.findViewById(R.id.confirm_tv);
        quit_tv = view.findViewById(R.id.quit_tv);
        confirm_tv.setOnClickListener(this);
        quit_tv.setOnClickListener(this);
        content_tv.setText(content);
        setContentView(view);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // 180 px narrower than the screen.
        lp.width = ScreenUtils.getScreenWidth(getContext()) - 180;
        // For example, on a 720 px screen the window is 540 px wide.
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_tv:
                dismiss();
                mDialogClickListener.onClick(R.id.confirm_tv);
                break;
            case R.id.quit_tv:
                dismiss();
                mDialogClickListener.onClick(R.id.quit_tv);
                break;
        }
    }
    public interface DialogClickListener{
        void onClick(int id);
    }
}
