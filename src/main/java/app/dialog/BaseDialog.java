/*
 * Dialog base that sets its window's saturation from the global gray flag when created: 0 for gray
 * mode and 1 for full colour. Subclasses that call super.onCreate inherit this.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import app.util.SaturationFilter;

import net.braletor.ott.sk.constant.AppConfig;

/**
 * 包含了基本饱和度设置的弹窗
 */
public class BaseDialog extends Dialog {
    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(AppConfig.isGray == true){
            SaturationFilter.getInstance().applySaturation(getWindow().getDecorView(), 0f);
        }else{
            SaturationFilter.getInstance().applySaturation(getWindow().getDecorView(), 1f);
        }
    }
}
