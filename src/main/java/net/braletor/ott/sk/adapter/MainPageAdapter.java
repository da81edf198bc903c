/*
 * Builds the home page as a RecyclerView of rows, each laid out by one of four templates chosen by
 * the row's templateId, which also serves as the view type. Binding clears the row's frame slots
 * and fills them in order with one CellTemplateView per CellModel in the row's list. The adapter
 * itself listens to every cell: clicks pass the cell to the OnCellClickListener, and focus changes
 * scale the cell and show or hide its name and shadow.
 */
package net.braletor.ott.sk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.interfaces.OnCellClickListener;
import net.braletor.ott.sk.model.CellModel;
import net.braletor.ott.sk.model.CellListModel;
import net.braletor.ott.sk.tools.AnimUtils;
import net.braletor.ott.sk.view.CellTemplateView;

public class MainPageAdapter extends RecyclerView.Adapter<MainPageAdapter.MyViewHolder>
		implements View.OnClickListener ,View.OnFocusChangeListener{

	private static final String TAG = "MainPageAdapter";
	private final Context mContext;
	private final ArrayList<CellListModel> mDataList;
	private final OnCellClickListener mCellClickListener;

	/**
	 * Template ids returned by CellListModel.getTemplateId; pattern 11 has one frame slot, 21 has
	 * two, and 31 and 32 have three.
	 */
	public static final int PARTTERN_11 = 11;
	public static final int PARTTERN_21 = 21;
	public static final int PARTTERN_31 = 31;
	public static final int PARTTERN_32 = 32;

	public MainPageAdapter(Context context,ArrayList<CellListModel> dataList, OnCellClickListener cellClickListener){
		this.mContext = context;
		this.mDataList = dataList;
		this.mCellClickListener = cellClickListener;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		MyViewHolder holder = null;

		// Only the four pattern ids have a layout here; for any other view type the holder stays
		// null.
		switch (viewType) {
			case PARTTERN_11:
				holder = new MyViewHolder(layoutInflater.inflate(R.layout.main_template_11, parent, false), viewType);
				break;
			case PARTTERN_21:
				holder = new MyViewHolder(layoutInflater.inflate(R.layout.main_template_21, parent, false), viewType);
				break;
			case PARTTERN_31:
				holder = new MyViewHolder(layoutInflater.inflate(R.layout.main_template_31, parent, false), viewType);
				break;
			case PARTTERN_32:
				holder = new MyViewHolder(layoutInflater.inflate(R.layout.main_template_32, parent, false), viewType);
				break;
		}
		return holder;
	}

	@Override
	public int getItemViewType(int position) {
		// Using the template id as the view type means RecyclerView reuses holders only between
		// rows of the same template, so the slot count matches the row.
		return mDataList.get(position).getTemplateId();
	}


	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		CellListModel itemData = mDataList.get(position);
		// templateId is copied again on each bind and later stamped onto every cell of the row.
		holder.templateId = itemData.getTemplateId();
		setData(holder, position, itemData);
	}

	@Override
	public int getItemCount() {
		return mDataList.size();
	}


	/**
	 * shownLayouts lists the template's slots in order; cell i of a row goes into slot i.
	 */
	class MyViewHolder extends RecyclerView.ViewHolder {
		private int templateId;

		private FrameLayout frameLayout1;
		private FrameLayout frameLayout2;
		private FrameLayout frameLayout3;
		public ArrayList<FrameLayout> shownLayouts;

		public MyViewHolder(View view, int parrtern) {
			super(view);
			templateId = parrtern;
			shownLayouts = new ArrayList<>();
			frameLayout1 = (FrameLayout) view.findViewById(R.id.main_temp1);
			shownLayouts.add(frameLayout1);
			if (templateId == PARTTERN_21) {
				frameLayout2 = (FrameLayout) view.findViewById(R.id.main_temp2);
				shownLayouts.add(frameLayout2);
			}
			if (templateId == PARTTERN_31) {
				frameLayout2 = (FrameLayout) view.findViewById(R.id.main_temp2);
				shownLayouts.add(frameLayout2);
				frameLayout3 = (FrameLayout) view.findViewById(R.id.main_temp3);
				shownLayouts.add(frameLayout3);
			}
			if (templateId == PARTTERN_32) {
				frameLayout2 = (FrameLayout) view.findViewById(R.id.main_temp2);
				shownLayouts.add(frameLayout2);
				frameLayout3 = (FrameLayout) view.findViewById(R.id.main_temp3);
				shownLayouts.add(frameLayout3);
			}
		}

	}



	private void setData(MyViewHolder holder, int position, CellListModel item) {
		// Recycled holders still contain the cells of their previous row, so the slots are emptied
		// before new cells are added.
		for (FrameLayout layout : holder.shownLayouts) {
			layout.removeAllViews();
		}
		// A row's list must not be longer than its template's slots: a pattern 21 row takes at
		// most two cells, and a third would throw IndexOutOfBoundsException.
		for(int i = 0; i < item.getDateList().size(); i++) {
			CellTemplateView cView = new CellTemplateView(mContext, (CellModel) item.getDateList().get(i));
			cView.setFocusable(true);
			// Blocking descendant focus makes the cell itself the focus target, so this adapter's
			// focus listener fires for it.
			cView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			cView.setRow(position);
			cView.setIndex(i);
			cView.setTemplateId(holder.templateId);
			cView.setOnClickListener(this);
			cView.setOnFocusChangeListener(this);
			cView.setBackgroundResource(R.drawable.common_selector);
			holder.shownLayouts.get(i).addView(cView);
		}
	}

	@Override
	public void onClick(View v) {
		// Only CellTemplateViews register this listener, so the cast holds; the receiver can read
		// row, index and template from the cell.
		mCellClickListener.onCellClick((CellTemplateView) v);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(v instanceof CellTemplateView) {
			CellTemplateView view = (CellTemplateView) v;
			if(hasFocus) {
				// Brings the cell above its siblings so the enlarged cell is not drawn under them.
				v.bringToFront();

				AnimUtils.startEnlargeScaleAnimation(view);

				TextView tv_showName = ((CellTemplateView) v).getTextView();
				tv_showName.setVisibility(View.VISIBLE);
				tv_showName.setSelected(true);

				// The shadow is hidden only when the name is empty and the corner image is not
				// visible; otherwise it is shown.
				if (TextUtils.isEmpty(tv_showName.getText())
						&& view.getImageConner().getVisibility() != View.VISIBLE) {
					view.getImageShadow().setVisibility(View.INVISIBLE);
				} else
					view.getImageShadow().setVisibility(View.VISIBLE);

			} else {

				// On losing focus the cell shrinks and hides its name; the shadow stays only if
				// the corner image is visible.
				AnimUtils.startNarrowScaleAnimation(view);
				view.getTextView().setVisibility(View.INVISIBLE);
				view.getImageShadow().setVisibility(View.INVISIBLE);
				if (view.getImageConner().getVisibility() == View.VISIBLE) {
					view.getImageShadow().setVisibility(View.VISIBLE);
				}

			}
		}
	}

}
