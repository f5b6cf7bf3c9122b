/*
 * Loading dialog with a progress bar and a text line. Unlike the other dialogs here, it builds its
 * views in onCreate, which runs on the first show, so the views exist only from then on. onStart
 * makes the progress bar visible and onStop hides it.
 */
package cn.zalteno.floathotel.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zalteno.floathotel.R;

/**
 * Loading dialog: a progress bar and a line of text.
 */
public class LoadingUtil extends Dialog {
    private TextView loading_content_tv;
    private ProgressBar myLoadingIndicatorView;
    String content;

    /**
     * Stores the text for init to apply when the dialog is first created.
     */
    public LoadingUtil(Context context, String content) {
        super(context, R.style.update_dialog);
        this.content = content;
    }

    /**
     * Leaves content null, so the text view receives null when the views are created.
     */
    public LoadingUtil(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Valid only after the dialog has been shown once; before onCreate the text view field is
     * still null.
     */
    public void setContent(String content){
        loading_content_tv.setText(content);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_util);
        init();


    }

    private void init() {
        loading_content_tv = findViewById(R.id.loading_content_tv);
        myLoadingIndicatorView = findViewById(R.id.loading_pb);
        loading_content_tv.setText(content);
    }

    @Override
    protected void onStart() {
        // onStart runs after onCreate, so the progress bar found in init is available here.
        myLoadingIndicatorView.setVisibility(View.VISIBLE);
        super.onStart();
    }

    @Override
    protected void onStop() {
        myLoadingIndicatorView.setVisibility(View.GONE);

        super.onStop();
    }
}
