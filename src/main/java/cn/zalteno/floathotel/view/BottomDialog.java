/*
 * Bottom sheet dialog that shows a list of strings and reports which row was tapped. The
 * constructor builds everything through init: it inflates the layout, binds a TypeAdapter over the
 * given list and sets up the window. Tapping a row calls the item listener with the row view and
 * position, then dismisses. The quit text only dismisses. The window is pinned to the bottom, set
 * to screen width with a bottom popup animation, and made slightly translucent.
 */
package cn.zalteno.floathotel.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.adapter.TypeAdapter;
import cn.zalteno.floathotel.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-width list sheet anchored to the bottom.
 */
public class BottomDialog extends Dialog implements View.OnClickListener {
    TypeAdapter typeAdapter;
    /**
     * Replaced by the constructor's list, which the adapter then uses directly.
     */
    private List<String>list=new ArrayList<>();
    private OnItemClickLitener mOnItemClickLitener;
    private ListView listView;
    private TextView quit_tv;
    Context context;
    /**
     * Must be called before any row is tapped, because the row handler calls this listener without
     * a null check.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
    private DialogClickListener mDialogClickListener;
    public void setCallBack(DialogClickListener dialogClickListener) {

        this.mDialogClickListener = dialogClickListener;
    }
    public BottomDialog(Context context, List<String> list) {
        super(context, R.style.update_dialog);
        this.context = context;
        this.list = list;
        init();
    }

    public interface OnItemClickLitener

    {
        void onItemClick(View view, int position);
    }


    /**
     * Runs from the constructor, so the content view and window attributes are in place before
     * show is called.
     */
    private void init() {
        View view = getLayoutInflater().inflate(R.layout.dialog_bottom, null);
        listView=view.findViewById(R.id.listview);
        quit_tv=view.findViewById(R.id.quit_tv);
        typeAdapter = new TypeAdapter(context,list);
        listView.setAdapter(typeAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // report the tapped row, then close
                mOnItemClickLitener.onItemClick(view,position);
                // The dialog closes after the listener runs, so the listener still sees the dialog
                // open.
                dismiss();
            }
        });
        quit_tv.setOnClickListener(this);
        setContentView(view);
        Window dialogWindow = getWindow();
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.PopupBottomAnimation);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Full screen width, so the sheet spans edge to edge at the bottom.
        lp.width = ScreenUtils.getScreenWidth(context);
        // Makes the whole window 96 percent opaque, including its content.
        lp.alpha=0.96f;

        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // Only the quit text is registered with this handler; list rows go through the item
        // listener above.
        switch (v.getId()) {
            case R.id.quit_tv:
                dismiss();
                break;
        }
    }

    public interface DialogClickListener {
        void onClick(int id);
    }
}
