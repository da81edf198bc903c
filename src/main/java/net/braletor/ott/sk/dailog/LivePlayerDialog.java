/*
 * Shows a dialog from the dailog_live layout with a text and one button; pressing the button
 * dismisses the dialog and finishes the host activity.
 */
package net.braletor.ott.sk.dailog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.braletor.ott.sk.R;

public class LivePlayerDialog extends Dialog {

    private Context mContext;
    private LayoutInflater mInflater;

    private Button bt_live;
    private TextView tv_content;

    public LivePlayerDialog(Context context) {
        super(context);
    }

    /**
     * Only this constructor sets the layout and binds the views, so setContent needs a dialog
     * built this way. The context must be an Activity because the click handler casts it.
     */
    public LivePlayerDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        setContentView(R.layout.dailog_live);
        initView();
    }

    private void initView() {
        bt_live = (Button) findViewById(R.id.bt_live);
        tv_content = (TextView) findViewById(R.id.tv);
        bt_live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                ((Activity) mContext).finish();
            }
        });

    }

    public void setContent(String content) {
        tv_content.setText(content);
    }
}
