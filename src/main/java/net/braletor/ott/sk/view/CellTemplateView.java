/*
 * Poster cell for the main page. The constructor inflates main_template_cell into this FrameLayout
 * and fills the title, poster and corner badge from the CellModel through GlideUtils. Row, column
 * and template id are not derived here; they stay 0 until callers assign them through the setters.
 */
package net.braletor.ott.sk.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.model.CellModel;
import net.braletor.ott.sk.utils.GlideUtils;

public class CellTemplateView extends FrameLayout{
	private Context mContext;
	private CellModel data;
	private int templateId;//模板Id
	private TextView tv_score;
	private TextView textView;
	public ImageView imageView;
	private ImageView shadowImg;
	private ImageView connerImg;
	private int row;//行
	private int index;//列
	public CellTemplateView(Context context, CellModel data) {
		super(context);
		this.data = data;
		this.mContext = context;
		LayoutInflater.from(context).inflate(R.layout.main_template_cell, this);
		tv_score = (TextView) findViewById(R.id.tv_score);
		textView = (TextView) findViewById(R.id.main_temp_cell_tv);
		imageView = (ImageView) findViewById(R.id.main_temp_cell_iv);
		connerImg = (ImageView) findViewById(R.id.recommend_conner);
		shadowImg = (ImageView) findViewById(R.id.recommend_shadow);
		// Only content type 1 with a non-empty score shows the label, as "评分8.5" for score "8.5";
		// otherwise tv_score keeps its layout visibility.
		if(data.getContentType()==1&&!TextUtils.isEmpty(data.getScore())){
			tv_score.setVisibility(VISIBLE);
			tv_score.setText("评分" + data.getScore());
		}
		textView.setText(data.getShowName());
		GlideUtils.setImage(mContext, data.getCornerUrl(), connerImg);
		GlideUtils.setImage(mContext, data.getPosterUrl(), imageView);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// Corner badge and shadow are toggled together, keyed only on whether the corner URL is
		// empty; INVISIBLE keeps their space in the layout.
		if(TextUtils.isEmpty(data.getCornerUrl())){
			connerImg.setVisibility(INVISIBLE);
			shadowImg.setVisibility(INVISIBLE);
		}else{
			connerImg.setVisibility(VISIBLE);
			shadowImg.setVisibility(VISIBLE);
		}
				
	}
	public TextView getTextView() {
		return textView;
	}
	public ImageView getImageView() {
		return imageView;
	}
	public ImageView getImageShadow() {
		return shadowImg;
	}
	public ImageView getImageConner() {
		return connerImg;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public int getRow() {
		return row;
	}
	public void setRow(int row) {
		this.row = row;
	}
	public int getTemplateId() {
		return templateId;
	}
	public void setTemplateId(int templateId) {
		this.templateId = templateId;
	}
	public CellModel getData() {
		return data;
	}
	/**
	 * Only the stored model changes; the views keep showing the data set in the constructor.
	 */
	public void setData(CellModel data) {
		this.data = data;
	}
	
}
