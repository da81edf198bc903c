/*
 * Runs the login screen, which offers three ways in, picked by moving focus across
 * wechatVerificationLayout, phoneVerificationLayout and phonePasswordLayout: scanning a QR code
 * fetched from the server, typing a phone number and then a verification code on an on-screen
 * keypad, or typing a phone number and password. Each focus handler picks which one of
 * wechatLayout, verificationLayout and passwordLayout is visible. Every request is a
 * PostStringRequest queued on App.VRequestQueue. A successful password or code login stores the
 * user id and ticket in AppConfig and in files, then posts CounterHolder(1), which this same
 * activity receives in onEventMainThread before it finishes. The keypad state lives in inputCode,
 * codeSent, getPhone, canResend and hasError, shared by onClick, the response handlers, the
 * countdown timer and uiHandler, which blinks a cursor sign over the code boxes.
 */
package net.braletor.ott.sk.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;

import app.ui.base.BaseActivity;
import app.event.CounterHolder;
import app.net.PostStringRequest;
import app.util.DeviceUtils;
import app.util.PasswordUtils;
import app.util.QrBitmapUtils;
import app.util.DialogUtils;
import app.util.StringUtils;
import app.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.event.LoginMessageEvent;
import net.braletor.ott.sk.constant.App;
import net.braletor.ott.sk.constant.AppConfig;
import net.braletor.ott.sk.model.LoginDataInfo;
import net.braletor.ott.sk.model.QrInfo;
import net.braletor.ott.sk.model.ResultModel;
import net.braletor.ott.sk.receiver.ALiReceiver;

/**
 * Acts as the click listener for the twelve keypad buttons through onClick; every other view gets
 * a method-reference listener in bindListeners.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Anchor view for the agreement popup shown by showAgreementPopup.
     */
    public LinearLayout rootLayout;
    public ImageView qrImage;
    public EditText phoneEdit;
    public EditText passwordEdit;
    public TextView passwordHintText;
    public Button loginButton;
    public TextView serviceText;
    public TextView privacyText;
    /**
     * Keypad for the verification panel; emptyButton clears the input in phone mode and is
     * relabelled to go back to phone entry once a code has been sent.
     */
    public Button number0Button, number1Button, number2Button, number3Button, number4Button, number5Button, number6Button, number7Button, number8Button, number9Button, emptyButton, deleteButton;
    /**
     * Shared by both keypad modes: it holds up to 11 phone digits before a code is sent, and the
     * typed code digits after; each mode resets it to empty on entry.
     */
    public String inputCode = "";
    /**
     * Switches onClick from phone entry to code entry; set by handleCheckCodeResponse on success
     * and cleared by the empty button.
     */
    public boolean codeSent = false;
    /**
     * Cleared on every countdown tick and set again in onFinish or when the empty button resets
     * the flow.
     */
    public boolean canResend = true; // 可重新发送

    public LinearLayout wechatVerificationLayout, phoneVerificationLayout, phonePasswordLayout,wechatLayout, passwordLayout, verificationLayout;
    public ImageView triangle1, triangle2, triangle3,sign4, sign5, sign6;
    public TextView wechatDescText, phonePasswordDescText, phoneDescText;
    public Button verificationButton;
    /**
     * The single running 60-second countdown, or null; cancelled and nulled on reset and in
     * onDestroy so its onFinish cannot run later.
     */
    public CountDownTimer timer;
    public EditText verificationPhoneEdit;
    public TextView digitalHintText;
    public FrameLayout verificationFrame;
    /**
     * One box per code digit; the box at index n shows the n-th typed digit and is hidden again on
     * delete or reset.
     */
    public TextView codeText1, codeText2, codeText3, codeText4, codeText5, codeText6;
    /**
     * Cursor marks under the code boxes, toggled by uiHandler; sign4 to sign6 are declared with
     * the triangles above.
     */
    public ImageView sign1, sign2, sign3;
    /**
     * Each underline switches between the underline and underline_output drawables to show whether
     * its box is filled.
     */
    public ImageView underline1, underline2, underline3, underline4, underline5,underline6;
    /**
     * Shared by every focusable keypad button and the verification button; both keep their end
     * state so a focused key stays enlarged until it loses focus.
     */
    public Animation growAnimation, shrinkAnimation;
    /**
     * Image that startArrowAnimation slides over the QR panel; it is hidden when the slide ends or
     * when the phone panel takes focus.
     */
    public ImageView surfaceImage;
    /**
     * qrToken is the part of the QR content after its first "=", sent with password logins;
     * phoneNumber is the number captured on the first verification click and reused for resends
     * and for the final code check.
     */
    public String qrToken, phoneNumber;
    /**
     * Shown at start and dismissed only in handleQrResponse after a successful QR response.
     */
    public Dialog loadingDialog;
    /**
     * getPhone says whether the next verification click rereads the phone edit; drop, when true,
     * makes uiHandler message 0 hide the cursor signs instead of moving them forward; hasError
     * marks a hint that the next keypad press should clear.
     */
    public boolean getPhone = true, drop = false,hasError=false;


    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * Looks up every view, wires the keypad, prepares the focus animations, then binds the
     * remaining listeners and starts the QR request.
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        // Registered before any request is sent so the CounterHolder posted on a successful login
        // reaches onEventMainThread; paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        rootLayout = (LinearLayout) findViewById(R.id.root);
        // The dialog stays up until handleQrResponse dismisses it once a QR code arrives.
        loadingDialog = DialogUtils.createLoadingDialog(this);
        loadingDialog.show();
        qrImage = (ImageView) findViewById(R.id.img_qc);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        passwordHintText = (TextView) findViewById(R.id.tv_password_hint);
        loginButton = (Button) findViewById(R.id.bt_login);
        serviceText = (TextView) findViewById(R.id.tv_service);
        privacyText = (TextView) findViewById(R.id.tv_privacy);

        number0Button = (Button) findViewById(R.id.bt_number0);
        number1Button = (Button) findViewById(R.id.bt_number1);
        number2Button = (Button) findViewById(R.id.bt_number2);
        number3Button = (Button) findViewById(R.id.bt_number3);
        number4Button = (Button) findViewById(R.id.bt_number4);
        number5Button = (Button) findViewById(R.id.bt_number5);
        number6Button = (Button) findViewById(R.id.bt_number6);
        number7Button = (Button) findViewById(R.id.bt_number7);
        number8Button = (Button) findViewById(R.id.bt_number8);
        number9Button = (Button) findViewById(R.id.bt_number9);
        emptyButton = (Button) findViewById(R.id.bt_empty);
        deleteButton = (Button) findViewById(R.id.bt_delete);

        wechatVerificationLayout = (LinearLayout) findViewById(R.id.ll_wechat_verification);
        phoneVerificationLayout = (LinearLayout) findViewById(R.id.ll_phone_verification);
        phonePasswordLayout = (LinearLayout) findViewById(R.id.ll_phone_password);
        wechatLayout = (LinearLayout) findViewById(R.id.ll_wechat);
        passwordLayout = (LinearLayout) findViewById(R.id.ll_password);
        triangle1 = (ImageView) findViewById(R.id.iv_triangle1);
        triangle2 = (ImageView) findViewById(R.id.iv_triangle2);
        triangle3 = (ImageView) findViewById(R.id.iv_triangle3);
        wechatDescText = (TextView) findViewById(R.id.tv_wechat_desc);
        phonePasswordDescText = (TextView) findViewById(R.id.tv_phone_pwd_desc);
        phoneDescText = (TextView) findViewById(R.id.tv_phone_desc);

        verificationLayout = (LinearLayout) findViewById(R.id.ll_verification);
        verificationPhoneEdit = (EditText) findViewById(R.id.et_phone_verification);
        digitalHintText = (TextView) findViewById(R.id.tv_digital_hint);
        verificationFrame = (FrameLayout) findViewById(R.id.fl_verifcation);
        codeText1 = (TextView) findViewById(R.id.tv_number1);
        codeText2 = (TextView) findViewById(R.id.tv_number2);
        codeText3 = (TextView) findViewById(R.id.tv_number3);

        codeText4 = (TextView) findViewById(R.id.tv_number4);
        codeText5 = (TextView) findViewById(R.id.tv_number5);
        codeText6 = (TextView) findViewById(R.id.tv_number6);
        sign1 = (ImageView) findViewById(R.id.iv_sign1);
        sign2 = (ImageView) findViewById(R.id.iv_sign2);
        sign3 = (ImageView) findViewById(R.id.iv_sign3);
        sign4 = (ImageView) findViewById(R.id.iv_sign4);
        sign5 = (ImageView) findViewById(R.id.iv_sign5);
        sign6 = (ImageView) findViewById(R.id.iv_sign6);
        underline1 = (ImageView) findViewById(R.id.iv_underline1);
        underline2 = (ImageView) findViewById(R.id.iv_underline2);
        underline3 = (ImageView) findViewById(R.id.iv_underline3);
        underline4 = (ImageView) findViewById(R.id.iv_underline4);
        underline5 = (ImageView) findViewById(R.id.iv_underline5);
        underline6= (ImageView) findViewById(R.id.iv_underline6);

        surfaceImage = (ImageView) findViewById(R.id.iv_surface);
        verificationButton = (Button) findViewById(R.id.bt_digita_verification);

        // All keypad clicks land in onClick, which dispatches on the view id.
        number0Button.setOnClickListener(this);
        number1Button.setOnClickListener(this);
        number2Button.setOnClickListener(this);
        number3Button.setOnClickListener(this);
        number4Button.setOnClickListener(this);
        number5Button.setOnClickListener(this);
        number6Button.setOnClickListener(this);
        number7Button.setOnClickListener(this);
        number8Button.setOnClickListener(this);
        number9Button.setOnClickListener(this);
        emptyButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        growAnimation = AnimationUtils.loadAnimation(activity, R.anim.login_enlarge_circle);
        growAnimation.setFillAfter(true);
        shrinkAnimation = AnimationUtils.loadAnimation(activity, R.anim.login_cancel_circle);
        shrinkAnimation.setFillAfter(true);

        // bindListeners runs before the QR request so the wechat panel already has focus, and its
        // panel is visible, when the QR image is set.
        bindListeners();
        requestLoginQr();

    }

    /**
     * Binds click and focus handlers by method reference; the focus listener on
     * wechatVerificationLayout is set just before it requests focus, so that first focus change
     * runs onWechatFocusChange and starts the arrow animation.
     */
    public final void bindListeners() {
        loginButton.setOnClickListener(this::onLoginClick);
        phoneEdit.setOnFocusChangeListener(this::onPhoneFocusChange);
        verificationButton.setOnFocusChangeListener(this::onVerificationButtonFocusChange);
        verificationButton.setOnClickListener(this::onVerificationButtonClick);
        serviceText.setOnClickListener(this::onServiceClick);
        serviceText.setOnFocusChangeListener(this::onServiceFocusChange);
        privacyText.setOnClickListener(this::onPrivacyClick);
        wechatVerificationLayout.setOnFocusChangeListener(this::onWechatFocusChange);
        wechatVerificationLayout.requestFocus();//微信登录默认获取焦点
        wechatVerificationLayout.setOnClickListener(this::onWechatClick);
        phoneVerificationLayout.setOnFocusChangeListener(this::onPhoneVerificationFocusChange);
        phoneVerificationLayout.setOnClickListener(this::onPhoneVerificationClick);
        phonePasswordLayout.setOnFocusChangeListener(this::onPhonePasswordFocusChange);
        phonePasswordLayout.setOnClickListener(this::onPhonePasswordClick);
        number0Button.setOnFocusChangeListener(this::onNumber0FocusChange);
        number1Button.setOnFocusChangeListener(this::onNumber1FocusChange);
        number2Button.setOnFocusChangeListener(this::onNumber2FocusChange);
        number3Button.setOnFocusChangeListener(this::onNumber3FocusChange);
        number4Button.setOnFocusChangeListener(this::onNumber4FocusChange);
        number5Button.setOnFocusChangeListener(this::onNumber5FocusChange);
        number6Button.setOnFocusChangeListener(this::onNumber6FocusChange);
        number7Button.setOnFocusChangeListener(this::onNumber7FocusChange);
        number8Button.setOnFocusChangeListener(this::onNumber8FocusChange);
        number9Button.setOnFocusChangeListener(this::onNumber9FocusChange);
        emptyButton.setOnFocusChangeListener(this::onEmptyFocusChange);
        deleteButton.setOnFocusChangeListener(this::onDeleteFocusChange);
    }

    /**
     * Validates in a fixed order and stops at the first failure, writing its hint to
     * passwordHintText: empty phone, phone format, empty password, then password format. For
     * example a valid phone with the password "abc12" fails only the last check, since five
     * characters are below the minimum of six. Only when all four pass is the password passed
     * through PasswordUtils.encrypt and sent.
     */
    private void onLoginClick(View v) {
        String trim = phoneEdit.getText().toString();
        String pass = passwordEdit.getText().toString();
        // The whole password must be 6 to 12 letters or digits.
        String s = "[0-9A-Za-z]{6,12}";
        Pattern pattern = Pattern.compile(s);
        boolean matcherPass = pattern.matcher(pass).matches();
        boolean matcherPhone = DeviceUtils.isPhoneNumber(trim);
        if (TextUtils.isEmpty(trim)) {
            passwordHintText.setText("请输入手机号码！");
        } else if (!matcherPhone) {
            passwordHintText.setText("手机号码格式错误，请重新输入!");
        } else if (TextUtils.isEmpty(pass)) {
            passwordHintText.setText("请输入密码！");
        } else if (!matcherPass) {
            passwordHintText.setText("密码格式错误，如忘记密码，请扫码找回！");
        } else {
            requestLogin(trim, PasswordUtils.encrypt(pass));
        }
    }

    /**
     * Expects pass already encrypted by the caller and encrypts the phone itself with
     * StringUtils.encrypt. When no QR token has been received yet, an empty string is sent for
     * "qr", so password login does not wait for the QR request.
     */
    public void requestLogin(String phone, String pass) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", StringUtils.encrypt(phone));
        map.put("pwd", pass);
        map.put("qr",TextUtils.isEmpty(qrToken)?"":qrToken);
        map.put("type", "DEFAULT");
        map.put("loginType", "TCL");
        PostStringRequest request = new PostStringRequest("https://pay.tvservice.example/uap/user/login", map, (String data) -> {
            handleLoginResponse(data);
        });
        App.VRequestQueue.add(request);
    }

    /**
     * A result code of 0 means success: the user id and ticket go into AppConfig and into the
     * files named GUID and TICKET, then CounterHolder(1) triggers the finish in onEventMainThread.
     * Any other code picks one of two hints, the unregistered one only when the message text is
     * exactly "未注册".
     */
    private void handleLoginResponse(String data) {
        ResultModel resultModel = new ResultModel(data);
        if (resultModel.getCode() == 0) {
            LoginDataInfo loginDataInfo = new LoginDataInfo(resultModel.getData());
            AppConfig.USER_ID = loginDataInfo.getUserId();
            AppConfig.TICKET = loginDataInfo.getTicket();
            // The user id is written under the GUID file name, the same pairing
            // handleVerifyCodeResponse uses.
            DeviceUtils.writeFile(activity, "GUID", loginDataInfo.getUserId());
            DeviceUtils.writeFile(activity, "TICKET", loginDataInfo.getTicket());
            EventBus.getDefault().post(new CounterHolder(1));
        } else {
            if(resultModel.getMsg().equals("未注册")){
                passwordHintText.setText(R.string.unregistered);
            }else{
                passwordHintText.setText(R.string.cipher_reenter);
            }
        }
    }

    /**
     * Only shows triangle3; it is hidden again solely when phonePasswordLayout loses focus.
     */
    private void onPhoneFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            triangle3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On focus, shows the password panel and hides the other two; on loss, hides only this tab's
     * triangle and description.
     */
    private void onPhonePasswordFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // The cursor blink loop in uiHandler reposts itself, so its pending messages must be
            // removed here or the signs keep toggling behind the password panel.
            uiHandler.removeCallbacksAndMessages(null);
            wechatLayout.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.VISIBLE);
            verificationLayout.setVisibility(View.GONE);
            triangle3.setVisibility(View.VISIBLE);
            phonePasswordDescText.setVisibility(View.VISIBLE);
        } else {
            triangle3.setVisibility(View.INVISIBLE);
            phonePasswordDescText.setVisibility(View.GONE);
        }
    }

    private void onVerificationButtonFocusChange(View v, boolean hasFocus) {
        startFocusAnimation(verificationButton, hasFocus);
    }

    /**
     * Validates the phone number and either resets the keypad to phone entry with an error hint or
     * asks the server to send a code.
     */
    private void onVerificationButtonClick(View v) {
        // the phone number is taken from the input only once per entry
        if (getPhone) {
            // Read only once because in code mode the keypad keeps writing code digits into this
            // same edit, so rereading it on a resend would pick up the code instead of the number.
            phoneNumber = verificationPhoneEdit.getText().toString();
            getPhone = false;
        }
        // On an invalid number the input is cleared, getPhone is re-armed so the next attempt
        // rereads the edit, and the button is disabled; hasError lets the next key press clear the
        // hint.
        if (!DeviceUtils.isPhoneNumber(phoneNumber)) {
            verificationPhoneEdit.setText("");
            inputCode = "";
            getPhone = true;
            hasError = true;
            verificationButton.setEnabled(false);
            verificationButton.setFocusable(false);
            // Pointing the bottom keys' down-focus at themselves keeps D-pad focus off the
            // disabled verification button.
            emptyButton.setNextFocusDownId(R.id.bt_empty);
            number0Button.setNextFocusDownId(R.id.bt_number0);
            deleteButton.setNextFocusDownId(R.id.bt_delete);
            number5Button.requestFocus();
            digitalHintText.setText("手机号码格式错误，请重新输入!");
        } else {
            requestCheckCode(phoneNumber);
        }
    }

    private void onNumber9FocusChange(View v, boolean hasFocus) {
        startFocusAnimation(number9Button, hasFocus);
    }

    private void onNumber8FocusChange(View v, boolean hasFocus) {
        startFocusAnimation(number8Button, hasFocus);
    }

    private void onNumber7FocusChange(View v, boolean hasFocus) {
        startFocusAnimation(number7Button, hasFocus);
    }

    private void onNumber6FocusChange(View v, boolean hasFocus) {
        startFocusAnimation(number6Button, hasFocus);
    }

    /**
     * number5Button is the key that receives focus whenever the keypad flow starts or resets, so
     * its focus also shows the phone tab's triangle2.
     */
    private void onNumber5FocusChange(View v, boolean hasFocus) {
        startFocusAnimation(number5Button, hasFocus);
        if (hasFocus) {
            triangle2.setVisibility(View.VISIBLE);
        }
    }

    private void onNumber4FocusChange(View v, boolean hasFocus) {
        startFocusAnimation(number4Button, hasFocus);
    }

    private void onNumber3FocusChange(View v, boolean hasFocus) {
        startFocusAnimation(number3Button, hasFocus);
    }

    private void onNumber2FocusChange(View v, boolean hasFocus) {
        startFocusAnimation(number2Button, hasFocus);
    }

    private void onNumber1FocusChange(View v, boolean hasFocus) {
        startFocusAnimation(number1Button, hasFocus);
    }

    private void onNumber0FocusChange(View v, boolean hasFocus) {
        startFocusAnimation(number0Button, hasFocus);
    }

    private void onDeleteFocusChange(View v, boolean hasFocus) {
        startFocusAnimation(deleteButton, hasFocus);
    }

    private void onEmptyFocusChange(View v, boolean hasFocus) {
        startFocusAnimation(emptyButton, hasFocus);
    }

    /**
     * Swaps to the grow animation on focus and the shrink animation on loss; both run from their
     * last filled state, so each button visibly toggles size.
     */
    public final void startFocusAnimation(View view, boolean hasFocus) {
        view.startAnimation(hasFocus ? growAnimation : shrinkAnimation);
    }

    /**
     * Clicking only moves focus; the panel switch itself happens in the focus handler.
     */
    private void onPhonePasswordClick(View v) {
        phonePasswordLayout.requestFocus();
    }

    /**
     * On focus, stops and hides the arrow image, shows the verification panel and starts the
     * cursor blink loop; on loss, hides only this tab's triangle and description.
     */
    private void onPhoneVerificationFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            surfaceImage.clearAnimation();
            surfaceImage.setVisibility(View.GONE);
            wechatLayout.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.GONE);
            verificationLayout.setVisibility(View.VISIBLE);
            triangle2.setVisibility(View.VISIBLE);
            phoneDescText.setVisibility(View.VISIBLE);
            // Message 1 hides the signs for the current length and schedules message 0 after 500
            // ms, which schedules 1 again, so this single message starts a loop that runs until
            // the handler's messages are removed.
            uiHandler.sendEmptyMessage(1);
        } else {
            triangle2.setVisibility(View.INVISIBLE);
            phoneDescText.setVisibility(View.GONE);
        }
    }

    /**
     * Like the other tab clicks, only requests focus so the focus handler does the work.
     */
    private void onPhoneVerificationClick(View v) {
        phoneVerificationLayout.requestFocus();
    }

    private void onWechatClick(View v) {
        wechatVerificationLayout.requestFocus();
    }

    /**
     * On focus, stops the cursor blink loop, shows the QR panel and replays the arrow slide; on
     * loss, hides only this tab's triangle and description.
     */
    private void onWechatFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            uiHandler.removeCallbacksAndMessages(null);
            wechatLayout.setVisibility(View.VISIBLE);
            passwordLayout.setVisibility(View.GONE);
            verificationLayout.setVisibility(View.GONE);
            triangle1.setVisibility(View.VISIBLE);
            wechatDescText.setVisibility(View.VISIBLE);
            startArrowAnimation();
        } else {
            triangle1.setVisibility(View.INVISIBLE);
            wechatDescText.setVisibility(View.GONE);
        }
    }

    /**
     * Slides surfaceImage straight down, from its place to 75% of its parent's height, in 1500 ms
     * at constant speed, once. For a parent 600 px tall the image travels 450 px. Because the
     * repeat count is 0 the restart mode never comes into play, and the end listener hides the
     * image and removes the animation.
     */
    public final void startArrowAnimation() {
        TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0F,
                Animation.ABSOLUTE, 0F,
                Animation.RELATIVE_TO_PARENT, 0F,
                Animation.RELATIVE_TO_PARENT, 0.75F
        );
        animation.setDuration(1500);
        animation.setRepeatCount(0);
        animation.setRepeatMode(Animation.RESTART);
        animation.setInterpolator(new LinearInterpolator());
        // setAnimation rather than startAnimation lets the slide begin on the view's next draw
        // instead of immediately.
        surfaceImage.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                surfaceImage.setVisibility(View.GONE);
                surfaceImage.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
    }

    /**
     * Also shows triangle3 while the service link has focus; it is not hidden here when focus
     * leaves.
     */
    private void onServiceFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            triangle3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * true selects the service page and false the privacy page in showAgreementPopup.
     */
    private void onServiceClick(View v) {
        showAgreementPopup(true);
    }

    /**
     * Asks the server to send a code to the phone, with "type" fixed to "3", and starts the
     * 60-second resend countdown before the request is queued, whatever its outcome.
     */
    public final void requestCheckCode(String phone) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", StringUtils.encrypt(phone));
        map.put("type", "3");
        map.put("loginType", "TCL");
        PostStringRequest request = new PostStringRequest("https://pay.tvservice.example/uap/user/checkcode", map, (String data) -> {
            handleCheckCodeResponse(phone, data);
        });
        // canResend is false while a countdown is ticking, so a second timer is not started on top
        // of a running one.
        if (canResend) {
            startCountdown();
        }
        App.VRequestQueue.add(request);
    }

    /**
     * On success, switches the keypad into code mode: the button stays disabled until the
     * countdown finishes, inputCode is cleared for the code digits, the empty button becomes a
     * back button, the phone edit is swapped for the six empty code boxes, and message 2 clears
     * any cursor sign 400 ms later. On failure only the hint changes and the keypad stays in phone
     * mode.
     */
    private void handleCheckCodeResponse(String phone, String data) {
        ResultModel resultModel = new ResultModel(data);
        if (resultModel.getCode() == 0) {
            codeSent = true;
            canResend = true;
            verificationButton.setEnabled(false);
            verificationButton.setFocusable(false);
            // Keeps down-focus on the bottom row while the verification button is disabled;
            // onFinish of the countdown points it back at the button.
            emptyButton.setNextFocusDownId(R.id.bt_empty);
            number0Button.setNextFocusDownId(R.id.bt_number0);
            deleteButton.setNextFocusDownId(R.id.bt_delete);
            inputCode = "";
            emptyButton.setText("返回");
            digitalHintText.setText("验证码已发至：" + phone);
            verificationPhoneEdit.setVisibility(View.GONE);
            verificationFrame.setVisibility(View.VISIBLE);
            codeText1.setText(inputCode);
            codeText2.setText(inputCode);
            codeText3.setText(inputCode);
            codeText4.setText(inputCode);
            codeText5.setText(inputCode);
            codeText6.setText(inputCode);
            underline1.setImageResource(R.drawable.underline);
            underline2.setImageResource(R.drawable.underline);
            underline3.setImageResource(R.drawable.underline);
            underline4.setImageResource(R.drawable.underline);
            underline5.setImageResource(R.drawable.underline);
            underline6.setImageResource(R.drawable.underline);
            uiHandler.sendEmptyMessageDelayed(2,400);
        } else {
            digitalHintText.setText("验证码校验失败，请重新输入");
        }
    }

    /**
     * Requests the login QR code for this device's GUID and SPID; this is the only request here
     * with an error callback, which shows a toast.
     */
    public final void requestLoginQr() {
        Map<String, String> map = new HashMap<>();
        map.put("guid", AppConfig.GUID);
        map.put("spid", AppConfig.SPID);
        map.put("callback", "SUCCESS");
        map.put("type", "APP");
        PostStringRequest request = new PostStringRequest("https://pay.tvservice.example/uap/url/save", map, (String data) -> {
            handleQrResponse(data);
        }, (VolleyError error) -> {
            onRequestError(error);
        });
        App.VRequestQueue.add(request);
    }

    /**
     * Reads the result code through ResultModel and, on 0, parses the same JSON again with
     * fastjson into QrInfo to get the QR content. The token is everything after the first "=": for
     * "x?k=abc" it is "abc", and with no "=" indexOf gives -1, so substring(0) keeps the whole
     * string.
     */
    private void handleQrResponse(String data) {
        ResultModel resultModel = new ResultModel(data);
        if (resultModel.getCode() == 0) {
            String qr = JSON.parseObject(data, QrInfo.class).getData().getQr();
            // The bitmap is drawn on a background thread and posted back, so qrToken is set and
            // the dialog dismissed before the image appears.
            loadQrImageAsync(qr, qrImage);
            qrToken = qr.substring(qr.indexOf("=") + 1);
            loadingDialog.dismiss();
        }
    }

    /**
     * Starts a new plain thread on each call, with nothing to stop it if the activity finishes
     * first.
     */
    public final void loadQrImageAsync(String qr, ImageView qrImage) {
        new Thread(() -> {
            showQrBitmap(qr, qrImage);
        }).start();
    }

    /**
     * Renders a 460 by 460 pixel QR bitmap off the main thread, then hands it to runOnUiThread
     * because views may only be changed on the main thread.
     */
    private void showQrBitmap(String qr, ImageView qrImage) {
        int qrWidth = 460;
        int qrHeight = 460;
        Bitmap qrBM = QrBitmapUtils.createQrCode(qr, qrWidth, qrHeight, null);
        runOnUiThread(() -> {
            qrImage.setImageBitmap(qrBM);
        });
    }


    private void onRequestError(VolleyError error) {
        ToastUtils.show(getString(R.string.ask_fail));
    }

    private void onPrivacyClick(View v) {
        showAgreementPopup(false);
    }

    /**
     * Builds a new full-screen popup on each call with a WebView showing either the service or the
     * privacy page. It is focusable so it takes key input from the activity while shown.
     */
    public final void showAgreementPopup(boolean show) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View popview = layoutInflater.inflate(R.layout.pop_agreement, null);
        PopupWindow popupWindow = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        WebView webView = (WebView) popview.findViewById(R.id.pop_agree);
        // Color 0 is fully transparent, so the activity shows through any unpainted part of the
        // page.
        webView.setBackgroundColor(0);
        String url = show ? "https://img.tvservice.example/static/h5/service.html" : "https://img.tvservice.example/static/h5/privacy.html";
        webView.loadUrl(url);
        // Returning false leaves every touch to the popup's normal handling.
        popupWindow.setTouchInterceptor((view, motionEvent) -> {
            return false;
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
    }

    /**
     * Counts down 60 seconds with 1-second ticks, showing the whole seconds left on the
     * verification button; at 42300 ms left the label reads "重新获取(42)". When it ends, the button
     * becomes focusable and clickable again and the bottom keys send down-focus to it.
     */
    public final void startCountdown() {
        // Moves focus onto the keypad so it is not left on the verification button while that
        // button is counting down.
        number5Button.requestFocus();
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                canResend = false;
                verificationButton.setText("重新获取(" + (millisUntilFinished / 1000) + ")");
            }

            @Override
            public void onFinish() {
                canResend = true;
                verificationButton.setEnabled(true);
                verificationButton.setFocusable(true);
                verificationButton.setClickable(true);
                emptyButton.setNextFocusDownId(R.id.bt_digita_verification);
                number0Button.setNextFocusDownId(R.id.bt_digita_verification);
                deleteButton.setNextFocusDownId(R.id.bt_digita_verification);
                verificationButton.setText("获取验证码");
            }
        };
        timer.start();
    }

    /**
     * Handles one keypad press in stages: the switch updates inputCode, then a pending error hint
     * is cleared, then in code mode the affected code box is redrawn and the blink restarted, and
     * finally a full input triggers the next step. Branches that return early skip all the later
     * stages.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // In code mode this first returns to phone entry: state reset, timer cancelled, button
            // hidden from focus and the code boxes swapped back for the phone edit. Then, if
            // digits remain, they are cleared and the method returns; after a reset inputCode is
            // already empty, so execution falls through to the later stages.
            case R.id.bt_empty:
                if (codeSent) {
                    emptyButton.setText("清空");
                    inputCode = "";
                    codeSent = false;
                    getPhone = true;
                    digitalHintText.setText("");
                    verificationPhoneEdit.setVisibility(View.VISIBLE);
                    verificationPhoneEdit.setText(inputCode);
                    canResend = true;
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    // The verification button stays out of D-pad reach until 11 digits have been
                    // typed again.
                    verificationButton.setFocusable(false);
                    verificationButton.setClickable(false);
                    emptyButton.setNextFocusDownId(R.id.bt_empty);
                    number0Button.setNextFocusDownId(R.id.bt_number0);
                    deleteButton.setNextFocusDownId(R.id.bt_delete);
                    number5Button.requestFocus();
                    verificationButton.setText(R.string.identifying_code);
                    verificationButton.setVisibility(View.VISIBLE);
                    verificationPhoneEdit.setVisibility(View.VISIBLE);
                    verificationFrame.setVisibility(View.GONE);
                }
                if (!inputCode.isEmpty()) {
                    inputCode = "";
                    verificationPhoneEdit.setText("");
                    digitalHintText.setText(inputCode);
                    return;
                }
                break;
            // 11 digits is the cap for each key; in code mode the submit at 6 digits comes first.
            case R.id.bt_number1:
                if (inputCode.length() >= 11) {
                    return;
                }
                // In code mode the digit is also written into the hidden phone edit, which is why
                // the phone number is captured once in onVerificationButtonClick.
                inputCode += "1";
                verificationPhoneEdit.setText(inputCode);
                break;
            case R.id.bt_number2:
                if (inputCode.length() >= 11) {
                    return;
                }
                inputCode += "2";
                verificationPhoneEdit.setText(inputCode);
                break;

            case R.id.bt_number3:
                if (inputCode.length() >= 11) {
                    return;
                }
                inputCode += "3";
                verificationPhoneEdit.setText(inputCode);
                break;
            case R.id.bt_number4:
                if (inputCode.length() >= 11) {
                    return;
                }
                inputCode += "4";
                verificationPhoneEdit.setText(inputCode);
                break;
            case R.id.bt_number5:
                if (inputCode.length() >= 11) {
                    return;
                }
                inputCode += "5";
                verificationPhoneEdit.setText(inputCode);
                number5Button.requestFocus();
                break;
            case R.id.bt_number6:
                if (inputCode.length() >= 11) {
                    return;
                }
                inputCode += "6";
                verificationPhoneEdit.setText(inputCode);
                break;
            case R.id.bt_number7:
                if (inputCode.length() >= 11) {
                    return;
                }
                inputCode += "7";
                verificationPhoneEdit.setText(inputCode);
                break;
            case R.id.bt_number8:
                if (inputCode.length() >= 11) {
                    return;
                }
                inputCode += "8";
                verificationPhoneEdit.setText(inputCode);
                break;
            case R.id.bt_number9:
                if (inputCode.length() >= 11) {
                    return;
                }
                inputCode += "9";
                verificationPhoneEdit.setText(inputCode);
                break;
            case R.id.bt_number0:
                if (inputCode.length() >= 11) {
                    return;
                }
                inputCode += "0";
                verificationPhoneEdit.setText(inputCode);
                break;
            // In phone mode, drops the last digit and returns early; in code mode, hides the box,
            // sign and filled underline for the digit being removed, then shortens inputCode.
            case R.id.bt_delete:
                //输出手机号删除
                if (verificationPhoneEdit.getText().length() > 0 && !codeSent) {
                    inputCode = inputCode.substring(0, inputCode.length() - 1);
                    verificationPhoneEdit.setText(inputCode);
                    digitalHintText.setText("");
                    return;
                }
                //验证码校验
                else if (codeSent) {
                    digitalHintText.setText("");
                    // The length before deletion selects the box to clear; with 3 digits,
                    // codeText3 is hidden and inputCode drops to 2 characters.
                    switch (inputCode.length()) {
                        case 0:
                            break;
                        case 1:
                            uiHandler.removeCallbacksAndMessages(null);
                            uiHandler.sendEmptyMessageDelayed(2, 100);
                            inputCode = inputCode.substring(0, inputCode.length() - 1);
                            codeText1.setVisibility(View.GONE);
                            underline1.setImageResource(R.drawable.underline);
                            sign1.setVisibility(View.GONE);
                            break;
                        case 2:
                            uiHandler.removeCallbacksAndMessages(null);
                            uiHandler.sendEmptyMessageDelayed(2, 100);
                            inputCode = inputCode.substring(0, inputCode.length() - 1);
                            codeText2.setVisibility(View.GONE);
                            underline2.setImageResource(R.drawable.underline);
                            sign2.setVisibility(View.GONE);
                            break;
                        case 3:
                            uiHandler.removeCallbacksAndMessages(null);
                            uiHandler.sendEmptyMessageDelayed(2, 100);
                            inputCode = inputCode.substring(0, inputCode.length() - 1);
                            codeText3.setVisibility(View.GONE);
                            underline3.setImageResource(R.drawable.underline);
                            sign3.setVisibility(View.GONE);
                            break;
                        case 4:
                            uiHandler.removeCallbacksAndMessages(null);
                            uiHandler.sendEmptyMessageDelayed(2, 100);
                            inputCode = inputCode.substring(0, inputCode.length() - 1);
                            codeText4.setVisibility(View.GONE);
                            underline4.setImageResource(R.drawable.underline);
                            sign4.setVisibility(View.GONE);
                            break;
                        case 5:
                            uiHandler.removeCallbacksAndMessages(null);
                            uiHandler.sendEmptyMessageDelayed(2, 100);
                            inputCode = inputCode.substring(0, inputCode.length() - 1);
                            codeText5.setVisibility(View.GONE);
                            underline5.setImageResource(R.drawable.underline);
                            sign5.setVisibility(View.GONE);
                            break;
                        case 6:
                            uiHandler.removeCallbacksAndMessages(null);
                            uiHandler.sendEmptyMessageDelayed(2, 100);
                            inputCode = inputCode.substring(0, inputCode.length() - 1);
                            codeText6.setVisibility(View.GONE);
                            underline6.setImageResource(R.drawable.underline);
                            sign6.setVisibility(View.GONE);
                            break;
                    }
                    // The codeSent block below removes these pending messages again and queues the
                    // same clear-then-blink pair.
                    uiHandler.sendEmptyMessageDelayed(1,100);
                }
                break;
        }
        // Any key press after an error clears the error hint once.
        if (hasError) {
            digitalHintText.setText("");
            hasError = false;
        }
        // Only the box for the last typed digit is redrawn, since each press changes the length by
        // one. For inputCode "483", case 3 puts substring(2, 3), which is "3", into codeText3;
        // after a delete the same case rewrites the remaining last box unchanged.
        if (codeSent) {
            // Removing every message stops the running blink loop; message 2 clears all signs and
            // message 1 restarts the blink 100 ms later at the new position.
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler.sendEmptyMessageDelayed(2, 100);
            switch (inputCode.length()) {
                case 0:
                    break;
                case 1:
                    codeText1.setVisibility(View.VISIBLE);
                    codeText1.setText(inputCode);
                    underline1.setImageResource(R.drawable.underline_output);
                    break;
                case 2:
                    String verificationStr2 = inputCode.substring(1, 2);
                    codeText2.setVisibility(View.VISIBLE);
                    codeText2.setText(verificationStr2);
                    underline2.setImageResource(R.drawable.underline_output);
                    break;
                case 3:
                    String verificationStr3 = inputCode.substring(2, 3);
                    codeText3.setText(verificationStr3);
                    underline3.setImageResource(R.drawable.underline_output);
                    codeText3.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    String verificationStr4 = inputCode.substring(3, 4);
                    codeText4.setVisibility(View.VISIBLE);
                    codeText4.setText(verificationStr4);
                    underline4.setImageResource(R.drawable.underline_output);
                    break;
                case 5:
                    String verificationStr5 = inputCode.substring(4, 5);
                    codeText5.setVisibility(View.VISIBLE);
                    codeText5.setText(verificationStr5);
                    underline5.setImageResource(R.drawable.underline_output);
                    break;
                case 6:
                    String verificationStr6 = inputCode.substring(5, 6);
                    codeText6.setVisibility(View.VISIBLE);
                    codeText6.setText(verificationStr6);
                    underline6.setImageResource(R.drawable.underline_output);
                    break;
            }
            uiHandler.sendEmptyMessageDelayed(1,100);
        }
        // Eleven phone digits make the verification button reachable and move focus onto it; six
        // code digits submit the code.
        if (inputCode.length() >= 11 && !codeSent) {
            verificationButton.setFocusable(true);
            verificationButton.setClickable(true);
            verificationButton.setEnabled(true);
            verificationButton.setAnimation(growAnimation);
            verificationButton.requestFocus();
            emptyButton.setNextFocusDownId(R.id.bt_digita_verification);
            number0Button.setNextFocusDownId(R.id.bt_digita_verification);
            deleteButton.setNextFocusDownId(R.id.bt_digita_verification);
        } else if (inputCode.length() >= 6 && codeSent) {
            // Message 2 hides every cursor sign shortly after the code is submitted.
            uiHandler.sendEmptyMessageDelayed(2, 500);
            requestVerifyCode(inputCode);
        }
    }

    /**
     * Sends the typed code with the phoneNumber captured earlier, plus a random six-digit value
     * under "code": Math.random() is in [0, 1), so the product is in [0, 900000), the cast floors
     * it, and adding 100000 gives 100000 to 999999.
     */
    public final void requestVerifyCode(String code) {
        int random = (int) (Math.random() * 900000) + 100000;
        Map<String, String> params = new HashMap<>();
        params.put("phone", StringUtils.encrypt(phoneNumber));
        params.put("checkcode", code);
        params.put("code", random + "");
        params.put("guid", AppConfig.GUID);
        params.put("spId", AppConfig.SPID);
        params.put("loginType", "TCL");
        PostStringRequest request = new PostStringRequest("https://pay.tvservice.example/uap/verCodeSuper/login", params, (String data) -> {
            handleVerifyCodeResponse(data);
        });
        App.VRequestQueue.add(request);
    }

    /**
     * Success is handled as in handleLoginResponse, with the two files written in the other order.
     * On failure the code and its boxes are cleared for a new attempt and hasError is set so the
     * next key press clears the hint.
     */
    private void handleVerifyCodeResponse(String data) {
        ResultModel resultModel = new ResultModel(data);
        if (resultModel.getCode() == 0) {
            LoginDataInfo loginDataInfo = new LoginDataInfo(resultModel.getData());
            AppConfig.USER_ID = loginDataInfo.getUserId();
            AppConfig.TICKET = loginDataInfo.getTicket();
            DeviceUtils.writeFile(activity, "TICKET", AppConfig.TICKET);
            DeviceUtils.writeFile(activity, "GUID", AppConfig.USER_ID);
            EventBus.getDefault().post(new CounterHolder(1));
            hasError = false;
        } else {
            digitalHintText.setText(R.string.exceed_reenter);
            inputCode = "";
            resetCodeViews();
            hasError = true;
        }
    }

    /**
     * Hides the six code boxes and restores plain underlines; it writes inputCode into each box,
     * which is empty when called from handleVerifyCodeResponse.
     */
    public final void resetCodeViews() {
        codeText1.setVisibility(View.GONE);
        codeText1.setText(inputCode);
        codeText2.setVisibility(View.GONE);
        codeText2.setText(inputCode);
        codeText3.setVisibility(View.GONE);
        codeText3.setText(inputCode);
        codeText4.setVisibility(View.GONE);
        codeText4.setText(inputCode);
        codeText5.setVisibility(View.GONE);
        codeText5.setText(inputCode);
        codeText6.setVisibility(View.GONE);
        codeText6.setText(inputCode);
        underline1.setImageResource(R.drawable.underline);
        underline2.setImageResource(R.drawable.underline);
        underline3.setImageResource(R.drawable.underline);
        underline4.setImageResource(R.drawable.underline);
        underline5.setImageResource(R.drawable.underline);
        underline6.setImageResource(R.drawable.underline);
    }

    // 0 shows the cursor sign, 1 hides it, 2 hides all signs; 0 and 1 alternate to blink
    public final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 for a length of n hides sign n and shows sign n+1, placing the cursor on
            // the next empty box; with "12" it hides sign2 and shows sign3, and at 6 all boxes are
            // full so none is shown. Message 1 hides both, and each reposts the other after 500
            // ms, so the cursor blinks with a one-second period. Message 2 reposts nothing.
            switch (msg.what) {
                case 0:
                    switch (inputCode.length()) {
                        case 0:
                            sign1.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            if (drop) {
                                sign1.setVisibility(View.GONE);
                                sign2.setVisibility(View.GONE);
                            } else {
                                sign1.setVisibility(View.GONE);
                                sign2.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 2:
                            if (drop) {
                                sign2.setVisibility(View.GONE);
                                sign3.setVisibility(View.GONE);

                            } else {
                                sign2.setVisibility(View.GONE);
                                sign3.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 3:
                            if (drop) {
                                sign3.setVisibility(View.GONE);
                                sign4.setVisibility(View.GONE);
                            } else {
                                sign3.setVisibility(View.GONE);
                                sign4.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 4:
                            if (drop) {
                                sign4.setVisibility(View.GONE);
                                sign5.setVisibility(View.GONE);
                            } else {
                                sign4.setVisibility(View.GONE);
                                sign5.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 5:
                            if (drop) {
                                sign5.setVisibility(View.GONE);
                                sign6.setVisibility(View.GONE);
                            } else {
                                sign5.setVisibility(View.GONE);
                                sign6.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 6:
                            sign5.setVisibility(View.GONE);
                            sign6.setVisibility(View.GONE);
                            break;
                    }
                    uiHandler.sendEmptyMessageDelayed(1, 500);
                    break;
                case 1:
                    switch (inputCode.length()) {
                        case 0:
                            sign1.setVisibility(View.GONE);
                            break;
                        case 1:
                            sign1.setVisibility(View.GONE);
                            sign2.setVisibility(View.GONE);
                            break;
                        case 2:
                            sign2.setVisibility(View.GONE);
                            sign3.setVisibility(View.GONE);
                            break;
                        case 3:
                            sign3.setVisibility(View.GONE);
                            sign4.setVisibility(View.GONE);
                            break;
                        case 4:
                            sign4.setVisibility(View.GONE);
                            sign5.setVisibility(View.GONE);
                            break;
                        case 5:
                            sign5.setVisibility(View.GONE);
                            sign6.setVisibility(View.GONE);
                            break;
                    }
                    uiHandler.sendEmptyMessageDelayed(0, 500);
                    break;
                case 2:
                    sign1.setVisibility(View.GONE);
                    sign2.setVisibility(View.GONE);
                    sign3.setVisibility(View.GONE);
                    sign4.setVisibility(View.GONE);
                    sign5.setVisibility(View.GONE);
                    sign6.setVisibility(View.GONE);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onDestroy() {
        // Unregistering and removing the blink messages stop callbacks from reaching this
        // activity's views after it is destroyed; the timer is cancelled so its onFinish does not
        // run either.
        EventBus.getDefault().unregister(this);
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Value 1 is what both login success paths post; any other value is ignored.
     */
    @Subscribe
    public void onEventMainThread(CounterHolder event) {
        if (event == null) {
            return;
        }
        switch (event.getValue()) {
            case 1:
                // The older screens that sent the user here hear of the login on the old bus.
                de.greenrobot.event.EventBus.getDefault().post(new LoginMessageEvent(LoginMessageEvent.LOGIN));
                // Finishing after the re-post closes the login screen once the other screens have
                // been told.
                this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Runs each time the screen returns to the foreground, so the receiver is enabled again if it
     * was disabled meanwhile.
     */
    @Override
    public void onResume() {
        super.onResume();
        enableAliReceiver();
    }

    /**
     * Switches ALiReceiver to enabled only when it is explicitly disabled or still in its default
     * state; DONT_KILL_APP keeps the app's process running through the change.
     */
    public final void enableAliReceiver() {
        PackageManager pm = getPackageManager();
        ComponentName cn = new ComponentName(this, ALiReceiver.class);
        int state = pm.getComponentEnabledSetting(cn);
        if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED || state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
            pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
    }
}
