/*
 * Draws a lottery wheel and spins it to a chosen sector. init reads styled attributes into the
 * sector count and spin timing, then into either per-sector colors, texts and pre-rotated icons
 * (type 1) or one whole image (type 2). onMeasure fixes a square size, centre and radius that
 * onDraw and drawTextOnArc share. startRotate animates the view's own rotation property, and
 * updateAngle keeps currentAngle folded into 0 to 360 so the next spin starts from there; the
 * listener hears the index at the end. ImageLoadThread fetches the main image off the UI thread
 * and passes it to the view through handler.
 */
package net.braletor.ott.sk.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.ids.DrawableIds;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class LotterySpanView extends View {
    public Paint fillPaint;
    public List<Bitmap> icons;
    public Integer[] colors;
    /**
     * Last animated rotation, folded into [0, 360) by updateAngle; startRotate uses it as the
     * start value of the next spin.
     */
    public float currentAngle;
    /**
     * Degrees per sector, 360 / typeNum, set only in init; for example, 6 sectors give 60.
     */
    public float sweepAngle;
    /**
     * Set by onMeasure together with center: center is half the measured side and radius is 50 px
     * less, so 800 gives 400 and 350.
     */
    public int radius;
    public int center;
    public ObjectAnimator animator;
    /**
     * Side of the square view in pixels, set by onMeasure; the whole-image and top-layer bitmaps
     * are stretched to it.
     */
    public int size;
    public RotateListener rotateListener;
    /**
     * Full turns added to every spin before the offset of the target sector.
     */
    public int minTimes;
    /**
     * 1 draws sectors in code; in onDraw any other value draws mainBitmap as the whole wheel.
     */
    public int type;
    public Bitmap mainBitmap;
    public String mainImgUrl;
    public Integer mainImgRes;

    /**
     *  圆形转盘或代码生成转盘的图片素材的文字描述信息
     */
    public String[] descs;

    /**
     *  圆形转盘时,各板块图标的mipmap资源id
     */
    public Integer[] iconResIds;

    /**
     *  圆形转盘时,绘制在转盘上层的图片
     */
    public Bitmap centerBitmap;

    /**
     *  圆形转盘时,文本字体大小
     */
    public float textSize;

    /**
     *  圆形转盘时,文本字体颜色
     */
    public int textColor;

    /**
     *  圆形转盘时,转盘分几个板块(有些项目是6个,有些是4个,或其他数量)
     */
    public int typeNum = 6;

    /**
     *   圆形转盘时,每转过一个板块所需要的时间
     */
    public int varTime = 2000;

    public Paint textPaint;

    /**
     * 默认布局参数
     *
     * @param context , attrs
     */
    public LotterySpanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    /**
     * 获取手机分辨率比例
     *
     * @return float
     */
    private float getScale() {
        // TextView.setTextSize takes sp and getTextSize reports pixels, so setting 1 yields the
        // pixels per sp on this device; init multiplies it by 14 for the default text size.
        TextView textView = new TextView(this.context);
        textView.setTextSize(1);
        float textSizeScale = textView.getTextSize();
        return textSizeScale;
    }

    /**
     * 在圆弧上绘制字
     *
     * @param startAngle, arcText, radius1, mPaint, canvas
     */
    public final void drawTextOnArc(float startAngle, String arcText, int radius1,
                               Paint mPaint, Canvas canvas) {
        Path mPath = new Path();
        // The path runs clockwise along the sector's outer arc, from startAngle over one
        // sweepAngle, on a circle of radius1 around (center, center).
        mPath.addArc(new RectF(center - radius1, center - radius1, center + radius1, center + radius1), startAngle, sweepAngle);
        float movDis = mPaint.measureText(arcText);
        // The horizontal offset puts the text's middle about halfway along the arc: radius1 times
        // sin of half the sweep approximates half the arc length, minus half the text width. With
        // radius 350 and 60 degrees this is 175, against a true half-arc of about 183. The
        // vertical offset moves the text radius1/4 off the path.
        canvas.drawTextOnPath(arcText, mPath, (float) (radius1 * Math.sin(sweepAngle / 2 / 180 * Math.PI)) - movDis / 2, radius1/4, mPaint);
    }

    public Context context;

    /**
     * 自定义样式布局绑定方法
     *
     * @param context , attrs
     */
    public final void init(Context context,AttributeSet attrs) {
        // Stored before the TypedArray work because getScale builds its TextView from this field.
        this.context = context;
        setBackgroundColor(Color.TRANSPARENT);
        if (null != attrs) {
            // 读取自定义的xml属性
            TypedArray ta = getContext().obtainStyledAttributes(attrs,
                    DrawableIds.largeIcons);
            // Each early return below still runs the finally that recycles ta, but it skips the
            // fillPaint setup after the try block, so fillPaint stays unset in those cases.
            try {
                // 转盘类型,1 为代码绘制的圆形转盘,2 为整张图片,默认为1
                type = ta.getInteger(9, 1);

                // 圆形转盘时,每转过一个板块所需要的时间
                varTime = ta.getInteger(11, 0);

                // 圆形转盘时,至少转几圈才能将圆转到指定数字上,默认为3
                minTimes = ta.getInteger(5, 3);

                // 圆形转盘时,转盘分几个板块(有些项目是6个,有些是4个,或其他数量)
                typeNum = ta.getInteger(10, 0);
                // The attribute default for typeNum is 0, which replaces the field's initial 6
                // whenever attrs exist; with 0 the method returns right after varTime gets its 75
                // ms fallback, before sweepAngle is computed.
                if (typeNum != -1) {
                    // 未配置时默认 75ms
                    if(varTime==0){
                        varTime= 75;
                    }
                    if(typeNum==0){
                        return;
                    }
                    // 圆形转盘时,每个板块应占的角度
                    sweepAngle = (float) (360.0 / typeNum);

                    if (type == 1) {
                        // 圆形转盘时,文本字体大小
                        textSize = ta.getDimension(8, getScale() * 14);

                        // 圆形转盘时,文本字体颜色
                        textColor = ta.getColor(7, Color.parseColor("#ff00ff"));

                        // 圆形转盘时,转盘内的文字描述描述信息
                        int descResId = ta.getResourceId(1, -1);
                        // A missing texts, icons or colors array ends setup at that point, leaving
                        // every later field for the sector data unset.
                        if(descResId == -1){
                            return;
                        }
                        descs = context.getResources().getStringArray(descResId);

                        // 圆形转盘时,各板块图标的mipmap名称数组(注意与文字顺序对应)
                        int iconResId = ta.getResourceId(3, -1);
                        if(iconResId == -1){
                            return;
                        }
                        String[] iconNames = context.getResources().getStringArray(iconResId);
                        List<Integer> itemlist = new ArrayList<Integer>();
                        // Each name is looked up as a mipmap in this package; the ids keep the
                        // order of the names, which must match descs.
                        for (int i = 0; i < iconNames.length; i++) {
                            itemlist.add(context.getResources().getIdentifier(iconNames[i], "mipmap", context.getPackageName()));
                        }
                        iconResIds = itemlist.toArray(new Integer[itemlist.size()]);

                        // 圆形转盘时,数字板块颜色文件组(可以自定义数字板块颜色)
                        int colorResId = ta.getResourceId(0, -1);
                        if(colorResId == -1){
                            return;
                        }
                        String[] itemcolors = context.getResources().getStringArray(colorResId);

                        // All three arrays must hold exactly typeNum entries; any mismatch returns
                        // before colors and icons are built.
                        if (descs != null && iconResIds != null && itemcolors != null&&descs.length==typeNum && iconResIds.length==typeNum
                                && itemcolors.length==typeNum) {
                            colors = new Integer[typeNum];
                            for (int i = 0; i < itemcolors.length; i++) {
                                try {
                                    // An entry that Color.parseColor rejects is logged, and its
                                    // slot in colors stays null.
                                    colors[i] = Color.parseColor(itemcolors[i]);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            return;
                        }

                        // 根据数组生成数字板块图片
                        icons = new ArrayList<>();
                        for (int i = 0; i < typeNum; i++) {
                            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                                    iconResIds[i]);
                            // 按所在板块的角度旋转图标
                            int w = bitmap.getWidth();
                            int h = bitmap.getHeight();
                            Matrix matrix = new Matrix();
                            matrix.postScale(1F, 1F);
                            // Icon i is turned by i sectors, for example 120 degrees for i = 2
                            // with 60-degree sectors, so each icon follows its sector's direction
                            // around the wheel; createBitmap returns a larger bitmap holding the
                            // rotated image.
                            matrix.postRotate(sweepAngle*i);
                            Bitmap  bitmapTwo = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
                            icons.add(bitmapTwo);
                        }

                        textPaint = new Paint();
                        textPaint.setStyle(Paint.Style.STROKE);
                        textPaint.setAntiAlias(true);
                        textPaint.setDither(true);
                        textPaint.setColor(textColor);
                        textPaint.setTextSize(textSize);

                    } else if (type == 2) {
                        // 图片类型时,主图片资源id
                        mainImgRes = ta.getResourceId(4, 0);
                        // A missing resource id reads as 0 and leaves mainBitmap null, so onDraw
                        // draws nothing for type 2.
                        if(mainImgRes == 0){
                            return;
                        }
                        mainBitmap = BitmapFactory.decodeResource(context.getResources(), mainImgRes);
                    }
                }
            } finally {
                // 用完后务必释放资源
                ta.recycle();
            }
        }
        // Reached only when init did not return early above; onDraw fills sectors and draws
        // bitmaps with this paint.
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
    }

    /**
     * 接收网络加载的图片并刷新
     */
    public Handler handler = new Handler() {
        // Created without a Looper argument, so it handles messages on the thread that built the
        // view, which lets ImageLoadThread hand a bitmap back before invalidate.
        @Override
        public void handleMessage(Message msg) {
            // 100 is the what value ImageLoadThread sends with the decoded bitmap, which may be
            // null if decoding failed.
            if (msg.what == 100) {
                mainBitmap = (Bitmap)msg.obj;
                invalidate();
            }
        }
    };

    /**
     * 转盘动画
     *
     * @param rewardIndex
     */
    public void startRotate(final int rewardIndex) {
        // The rotation ends at minTimes full turns minus the target's offset, which brings the
        // centre of sector rewardIndex to the top, where sector 0 starts. With minTimes 3,
        // 60-degree sectors and index 2 this gives 1080 - 120 = 960.
        float endAngle = minTimes * 360 - rewardIndex * sweepAngle;
        endAngle = (int) endAngle;
        animator = ObjectAnimator.ofFloat(this, "rotation", currentAngle, endAngle);
        // Duration is the whole sectors to travel times varTime: from 0 to 960 with 60-degree
        // sectors is 16 sectors, which at 75 ms each gives 1200 ms.
        animator.setDuration((int) ((endAngle - currentAngle) / sweepAngle) * this.varTime);

        animator.addUpdateListener(animation -> updateAngle(animation));

        final float[] percent = {0};
        animator.setInterpolator(input -> {
            // Ease in and out: cos((t+1)π)/2 + 0.5 gives 0 at t = 0, 0.5 at t = 0.5 and 1 at t =
            // 1, moving slowest at both ends.
            percent[0] = (float) (Math.cos((input + 1) * Math.PI) / 2.0f) + 0.5f;
            return percent[0];
        });

        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // Animator also calls onAnimationEnd after a cancel, so the listener hears
                // rewardIndex then too.
                super.onAnimationEnd(animation);
                if (null != rotateListener) {
                    rotateListener.onRotateEnd(rewardIndex);
                }
            }
        });
        animator.start();
    }

    private void updateAngle(ValueAnimator va) {
        currentAngle = (float) va.getAnimatedValue();
        // Adding 360 before the modulo folds values from -360 upward into [0, 360): 960 becomes
        // 240, and -120 also becomes 240.
        currentAngle = (360 + currentAngle) % 360;
        // Schedules the redraw for the next animation frame.
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * 绘制转盘
     *
     * @param canvas
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A typeNum of -1, set through setTypeNum or the attribute, turns drawing off entirely.
        if (typeNum == -1) {
            return;
        } else {

            // colors, descs and icons are indexed for every i below typeNum, so each needs at
            // least typeNum entries.
            if (type == 1) {
                // Canvas angles grow clockwise from the 3 o'clock position, so starting at
                // -sweepAngle/2 - 90 centres sector 0 on the top; with 60 degrees it spans -120 to
                // -60.
                float left = -sweepAngle / 2 - 90;
                int paddingLeft = getPaddingLeft();
                int paddingRight = getPaddingRight();
                int paddingTop = getPaddingTop();
                int paddingBottom = getPaddingBottom();
                int width = getWidth() - paddingLeft - paddingRight;
                int height = getHeight() - paddingTop - paddingBottom;
                for (int i = 0; i < typeNum; i++) {

                    fillPaint.setColor(colors[i]);
                    canvas.drawArc(
                            new RectF(center - radius, center - radius,
                                    center + radius, center + radius), left,
                            sweepAngle, true, fillPaint);

                    textPaint.setColor(textColor);
                    drawTextOnArc(left, descs[i], radius, textPaint, canvas);

                    // bmpw and bmph are the bounding box of a square of side radius/3 turned by
                    // sweepAngle * i, matching the size of the pre-rotated icon. |cos| + |sin| is
                    // the same for both, so the box stays square. With radius 350 the side is 116,
                    // and i = 1 at 60 degrees gives 58 + 100.4, so 158.
                    int iconSide = radius / 3;
                    double cosX = Math.abs(Math.cos(Math.toRadians(Math.abs(180 - sweepAngle * i)))) * iconSide;
                    double sinY = Math.abs(Math.sin(Math.toRadians(Math.abs(180 - sweepAngle * i)))) * iconSide;
                    double sinX = Math.abs(Math.sin(Math.toRadians(Math.abs(180 - sweepAngle * i)))) * iconSide;
                    double cosY = Math.abs(Math.cos(Math.toRadians(Math.abs(180 - sweepAngle * i)))) * iconSide;
                    int bmpw = (int) (cosX + sinY);
                    int bmph = (int) (sinX + cosY);

                    // The icon centre sits on the sector's middle angle at radius/2 + radius/5
                    // from the centre of the padded area; radius 350 gives 245, so sector 0's icon
                    // sits 245 px above that centre.
                    float a = (float) Math.toRadians(sweepAngle / 2 + left);
                    float x = (float) (width / 2 + Math.cos(a) * (radius / 2 + radius / 5));
                    float y = (float) (height / 2 + Math.sin(a) * (radius / 2 + radius / 5));

                    RectF iconRect = new RectF(x - bmpw / 2, y - bmph / 2, x + bmpw / 2, y + bmph / 2);
                    // Turns on anti-aliasing and bitmap filtering for the scaled icon.
                    canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                    canvas.drawBitmap(icons.get(i), null, iconRect, null);

                    left += sweepAngle;
                }
                Rect rect = new Rect(0, 0, size, size);
                // The top-layer image, when one is set, is stretched over the whole size x size
                // square, above the sectors.
                if (centerBitmap != null) {
                    canvas.drawBitmap(centerBitmap,null,rect,fillPaint);
                }
            } else {
                // Whole-image mode stretches mainBitmap over the size x size square; until a
                // resource or the URL load supplies it, nothing is drawn.
                Rect rect = new Rect(0, 0, size, size);
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                if(this.mainBitmap==null){
                    return;
                }
                canvas.drawBitmap(mainBitmap,null,rect,fillPaint);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width spec decides the size; the height spec is ignored and the view is always
        // square.
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int size;
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // EXACTLY takes the given width, AT_MOST caps it at 800 px, and UNSPECIFIED takes 800.
        if (wMode != MeasureSpec.EXACTLY) {
            if (wMode == MeasureSpec.AT_MOST) {
                int max = Math.min(800, width);
                size = max;
            } else {
                size = 800;
            }
        } else {
            size = width;
        }
        this.size = size;
        center = size / 2;
        // Leaves a 50 px ring between the wheel and the view's edge; 800 gives centre 400 and
        // radius 350.
        radius = size / 2 - 50;
        setMeasuredDimension(size, size);
    }
    public void setIcons(List<Bitmap> icons) {
        // Replaces the icons that onDraw draws as they are; unlike init, this does not rotate them
        // per sector.
        this.icons = icons;
    }

    public void setColors(Integer[] colors) {
        this.colors = colors;
    }

    public void setDesc(String[] descs) {
        this.descs = descs;
    }

    public void setMinTimes(int minTimes) {
        this.minTimes = minTimes;
    }

    public void setRingImgRes(Integer ringImgRes) { }

    public void setMainImgRes(Integer mainImgRes) {
        // A null id is only stored; otherwise the bitmap is decoded at once and a redraw
        // requested.
        this.mainImgRes = mainImgRes;
        if (mainImgRes != null) {
            mainBitmap = BitmapFactory.decodeResource(getResources(), mainImgRes);
            invalidate();
        }
    }

    public void setOnRotateListener(RotateListener rotateListener) {
        this.rotateListener = rotateListener;
    }

    public void setMainImgUrl(String mainImgUrl) {
        this.mainImgUrl = mainImgUrl;
        // 启动网络请求线程
        ImageLoadThread  imageThread = new ImageLoadThread();
        imageThread.start();
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypeNum(int typeNum) {
        // Only the field changes; sweepAngle keeps the value init computed.
        this.typeNum = typeNum;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setVarTime(int varTime) {
        // Milliseconds per sector passed, used in the duration set by startRotate.
        this.varTime = varTime;
    }

    /**
     * onRotateEnd receives the rewardIndex that was given to startRotate.
     */
    public interface RotateListener {
        void onRotateEnd(int position);
    }

    /**
     * 图片网络链接线程
     */
    public class ImageLoadThread extends Thread{
        @Override
        public void run() {
            // On any IOException the trace is printed and no message is sent, so mainBitmap keeps
            // its previous value.
            try {
                URL url = new URL(mainImgUrl);
                HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                conn.setDoInput(true);
                conn.setUseCaches(false);
                conn.setRequestMethod("GET");
                InputStream is = conn.getInputStream();
                Message msg = Message.obtain();
                msg.what = 100;
                // decodeStream runs on this background thread; only the resulting bitmap crosses
                // to the handler's thread.
                msg.obj = BitmapFactory.decodeStream(is);
                is.close();
                handler.sendMessage(msg);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
