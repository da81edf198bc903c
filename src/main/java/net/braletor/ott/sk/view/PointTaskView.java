/*
 * A points-task row that shows a task's name, icon, reward and progress, filled in by setData from
 * one growth-rule entry according to its integraltype. initViews inflates the row, caches its
 * views and two strings, and lifts imageLayout while rootLayout has focus. Clicking rootLayout
 * passes the rule's integraltype to the listener set through setOnClick, so that setter has to run
 * before the first click.
 */
package net.braletor.ott.sk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.ViewAnimator;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.constant.AppConfig;
import net.braletor.ott.sk.model.PointTaskModel;

public class PointTaskView extends FrameLayout {

    /*  Resources  */
    public Context context;

    /*  Layouts */
    public FrameLayout rootLayout;
    public RelativeLayout imageLayout;
    public LinearLayout goLayout;

    /* Views  */
    public ImageView iconImage;
    public ImageView finishImage;
    public ImageView finishIcon;
    public TextView taskText;
    public TextView addPointText;
    public TextView finishText;
    public TextView goText;

    /* Texts */
    public String hangingText;
    /**
     * Both read once in initViews; hangingText goes with the unfinished image, and integralUnit
     * follows each reward number.
     */
    public String integralUnit;

    /**
     * Receives the integraltype of the clicked task.
     */
    public interface OnTaskClickListener{
        void onTaskClick(int type);
    }
    public OnTaskClickListener listener;

    public PointTaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public final void initViews(){
        LayoutInflater.from(context).inflate(R.layout.layout_point_task_item,this,true);

        rootLayout = findViewById(R.id.item_point_root_rl);
        iconImage = findViewById(R.id.item_point_icon_img);
        taskText = findViewById(R.id.item_point_task_tv);
        addPointText = findViewById(R.id.item_point_add_tv);
        finishImage = findViewById(R.id.item_point_finish_img);
        finishText = findViewById(R.id.item_point_finish_tv);
        goLayout = findViewById(R.id.item_point_go_ll);
        imageLayout = findViewById(R.id.item_point_img_rl);
        goText = findViewById(R.id.item_point_go_tv);
        finishIcon = findViewById(R.id.item_point_fin_icon_img);

        hangingText = getResources().getString(R.string.hangin_the_air);
        integralUnit = getResources().getString(R.string.integral_);

        // Focus is watched on rootLayout, not on this view, and only imageLayout moves; 15 is
        // passed to both calls so they stay paired.
        rootLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    ViewAnimator.moveUp(imageLayout,15);
                }else{
                    ViewAnimator.resetTranslationY(imageLayout,15);
                }
            }
        });

    }


    /**
     * Types 25, 30, 35 and 45 each set an icon, reward text and progress; any other type gets only
     * the task name and the click handler. Views a case does not set keep their earlier state.
     */
    public void setData(final PointTaskModel.IntegralGrowthRuleListBean rule){
        taskText.setText(rule.getTaskname());
        rootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener must already be set when the row is clicked; the type is read at click
                // time from the captured rule.
                listener.onTaskClick(rule.getIntegraltype());
            }
        });
        switch (rule.getIntegraltype()){
            case 25:
                iconImage.setImageResource(R.drawable.point_sign);
                // The prefix is the today string when AppConfig.USER_ID is empty and the tomorrow
                // string otherwise, followed by the base reward and the unit.
                addPointText.setText((AppConfig.USER_ID.isEmpty() ? getResources().getString(R.string.today)
                        : getResources().getString(R.string.tomorrow))+rule.getBasicintegral()+integralUnit);
                goLayout.setVisibility(VISIBLE);
                goText.setText(R.string.view_details);
                // display_login must not be null. "0" marks the task unfinished; any other value
                // is shown as the streak, e.g. "3" between the check-in and day strings.
                if (!rule.getDisplay_login().equals("0")) {
                    finishText.setText(getResources().getString(R.string.continuous_check_in)+
                            rule.getDisplay_login() + getResources().getString(R.string.day));
                    finishImage.setImageResource(R.drawable.point_task_finished);
                    finishIcon.setVisibility(VISIBLE);
                }else{
                    finishText.setText(hangingText);
                    finishImage.setImageResource(R.drawable.point_task_unfinished);
                    finishIcon.setVisibility(GONE);
                }
                break;
            // Cases 30 and 45 leave goLayout and finishIcon visibility as they were and always
            // show the unfinished state.
            case 30:
                iconImage.setImageResource(R.drawable.point_register);
                addPointText.setText("+"+rule.getBasicintegral()+integralUnit);
                finishText.setText(hangingText);
                finishImage.setImageResource(R.drawable.point_task_unfinished);
                break;
            case 35:
                iconImage.setImageResource(R.drawable.point_watch);
                // This task rewards getStartupintegral rather than getBasicintegral.
                addPointText.setText("+"+rule.getStartupintegral()+integralUnit);
                goLayout.setVisibility(VISIBLE);
                goText.setText(getResources().getString(R.string.go_watch));
                finishText.setText(getResources().getString(R.string.completed)+rule.getDisplay_watch());
                // display_watch must contain a slash: "3/3" has equal parts and shows finished,
                // "1/3" shows unfinished. The parts are compared as strings, so "03/3" also counts
                // as unfinished.
                String[] split = rule.getDisplay_watch().split("/");
                if (split[0].equals(split[1])) {
                    finishImage.setImageResource(R.drawable.point_task_finished);
                    finishIcon.setVisibility(VISIBLE);
                }else{
                    finishImage.setImageResource(R.drawable.point_task_unfinished);
                    finishIcon.setVisibility(GONE);
                }
                break;
            case 45:
                iconImage.setImageResource(R.drawable.point_bind);
                addPointText.setText("+"+rule.getBasicintegral()+integralUnit);
                finishText.setText(hangingText);
                finishImage.setImageResource(R.drawable.point_task_unfinished);
                break;
        }
    }



    /**
     * Sets the listener that rootLayout clicks call.
     */
    public void setOnClick(OnTaskClickListener listener){
      this.listener=listener;
    }
}
