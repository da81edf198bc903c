/*
 * Builds the main page as a vertical list of rows, each CellListModel drawn with one of seven
 * layouts chosen by its template id. getItemViewType picks the layout and also stamps every
 * CellModel in the row with the template id, its 1-based slot and a line number.
 * onCreateViewHolder records the view type in a field that the MyViewHolder constructor then reads
 * to gather that layout's MainPageItemCellView slots, so the field must be set before the holder
 * is made. onBindViewHolder fills the slots in order from the row's cell list and shows or hides
 * the row icon.
 */
package net.braletor.ott.sk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.model.CellListModel;
import net.braletor.ott.sk.model.CellModel;
import net.braletor.ott.sk.view.MainPageItemCellView;

public class MainListAdapter extends RecyclerView.Adapter<MainListAdapter.MyViewHolder> {
    private String TAG = "MainListAdapter";
    private static final int ITEM_TYPE_1 = 1;
    private static final int ITEM_TYPE_2 = 2;
    private static final int ITEM_TYPE_3 = 3;
    private static final int ITEM_TYPE_4 = 4;
    private static final int ITEM_TYPE_5 = 5;
    private static final int ITEM_TYPE_6 = 6;
    private static final int ITEM_TYPE_7 = 7;

    private int viewType;
    private Context mContext;
    private ArrayList<CellListModel> mDataList;

    /**
     * The list is used as given and may be null, in which case the adapter reports no items.
     */
    public MainListAdapter(Context context, ArrayList<CellListModel> list) {
        mContext = context;
        mDataList = list;
    }

    public void setDataList(ArrayList<CellListModel> list) {
        mDataList = list;
        // Replaces the whole list and redraws every row.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        mDataList.get(position).getDateList();
        for (int coordinate = 0; coordinate < mDataList.get(position).getDateList().size(); coordinate++) {
            ((CellModel) mDataList.get(position).getDateList().get(coordinate)).setModel(mDataList.get(position).getTemplateId());
            ((CellModel) mDataList.get(position).getDateList().get(coordinate)).setPosition(coordinate + 1);
            ((CellModel) mDataList.get(position).getDateList().get(coordinate)).setLine(mDataList.size() - position);
        }
        // The template id doubles as the view type, so it must be one of 1 to 7 for
        // onCreateViewHolder to build a holder.
        return mDataList.get(position).getTemplateId();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stored before the holder is built because MyViewHolder's constructor reads this field,
        // not a parameter, to decide which cell ids to collect.
        this.viewType = viewType;
        switch (viewType) {
            case ITEM_TYPE_1:
                return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.main_page_type_1, parent, false));
            case ITEM_TYPE_2:
                return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.main_page_type_2, parent, false));
            case ITEM_TYPE_3:
                return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.main_page_type_3, parent, false));
            case ITEM_TYPE_4:
                return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.main_page_type_4, parent, false));
            case ITEM_TYPE_5:
                return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.main_page_type_5, parent, false));
            case ITEM_TYPE_6:
                return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.main_page_type_6, parent, false));
            case ITEM_TYPE_7:
                return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.main_page_type_7, parent, false));
        }
        // Any template id outside 1 to 7 reaches here and no holder is built.
        return null;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        CellListModel model = mDataList.get(position);

        // Walks the holder's slots rather than the data, so the row's cell list must hold at least
        // as many entries as the layout has slots: 9 for template 7, 6 for templates 4 to 6, 3 for
        // templates 2 and 3, and 1 for template 1.
        for (int coordinate = 0; coordinate < holder.cells.size(); coordinate++) {
            CellModel cellModel = (CellModel) model.getDateList().get(coordinate);
            if (cellModel != null) {
                holder.cells.get(coordinate).setData(cellModel);
            } else {
                // A null entry leaves that slot showing whatever it was last bound with, since the
                // view is not cleared.
                Log.e(TAG, "onBindViewHolder: data error");
            }
        }
        // The icon string must not be null. An empty one removes the icon with GONE so it takes no
        // space, and any other value is loaded with Glide.
        if (model.getIcon().isEmpty()) {
            holder.icon.setVisibility(View.GONE);
        } else {
            holder.icon.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(model.getIcon()).into(holder.icon);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the adapter position itself as the item id.
        return position;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        /**
         * Filled once in the constructor in the same order as the row's cell list, so slot n shows
         * cell n.
         */
        ArrayList<MainPageItemCellView> cells = new ArrayList<>();

        MyViewHolder(final View view) {
            super(view);

            icon = view.findViewById(R.id.cell_icon);

            // viewType here is the adapter field set just before in onCreateViewHolder.
            switch (viewType) {
                case ITEM_TYPE_1:
                    cells.add((MainPageItemCellView) view.findViewById(R.id.type_1_cell_1));
                    break;
                case ITEM_TYPE_2:
                    cells.add((MainPageItemCellView) view.findViewById(R.id.type_2_cell_1));
                    cells.add((MainPageItemCellView) view.findViewById(R.id.type_2_cell_2));
                    cells.add((MainPageItemCellView) view.findViewById(R.id.type_2_cell_3));
                    break;
                case ITEM_TYPE_3:
                    cells.add((MainPageItemCellView) view.findViewById(R.id.type_3_cell_1));
                    cells.add((MainPageItemCellView) view.findViewById(R.id.type_3_cell_2));
                    cells.add((MainPageItemCellView) view.findViewById(R.id.type_3_cell_3));
                    break;
                case ITEM_TYPE_4:
                    cells.add((MainPageItemCellView) view.findViewById(R.id.type_4_cell_1_1));
                    cells.add((MainPageItemCellView) view.findViewById(R.id.type_4_cell_1_2));
                    cells.add((MainPageItemCellView) view.findViewById(R.id.type_4_cell_1_3));
                    cells.add((MainPageItemCellView) view.findViewById(R.id.type_4_cell_1_4));
                    cells.add((MainPageItemCellView) view.findViewById(R.id.type_4_cell_2));
                    cells.add((MainPageItemCellView) view.findViewById(R.id.type_4_cell_3));
                    break;
                case ITEM_TYPE_5:
                    cells.add((MainPageItemCellView) view.findViewById(R.id.type_5_cell_1));
                    cells.add((MainPageItemCellView) view.findViewById(R.id.type_5_cell_2));
                    cells.add((MainPageItemCellView) view.findViewById(R.id.type_5_cell_3));
                    cells.add((MainPageItemCellView) view.findViewById(R.id.type_5_cell_4));
                    cells.add((MainPageItemCellView) view.findViewById(R.id.type_5_cell_5));
                    cells.add((MainPageItemCellView) view.findViewById(R.id.type_5_cell_6));
                    break;
                case ITEM_TYPE_6:
                    cells.add((MainPageItemCellView) view.findViewById(R.id.type_6_cell_1));
                    cells.add((MainPageItemCellView) view.findViewById(R.id.type_6_cell_2));
                    cells.add((MainPageItemCellView) view.findViewById(R.id.type_6_cell_3));
                    cells.add((MainPageItemCellView) view.findViewById(R.id.type_6_cell_4));
                    cells.add((MainPageItemCellView) view.findViewById(R.id.type_6_cell_5));
                    cells.add((MainPageItemCellView) view.findViewById(R.id.type_6_cell_6));
                    break;
                case ITEM_TYPE_7:
                    cells.add((MainPageItemCellView) view.findViewById(R.id.type_7_cell_1));
                    cells.add((MainPageItemCellView) view.findViewById(R.id.type_7_cell_2));
                    cells.add((MainPageItemCellView) view.findViewById(R.id.type_7_cell_3));
                    cells.add((MainPageItemCellView) view.findViewById(R.id.type_7_cell_4));
                    cells.add((MainPageItemCellView) view.findViewById(R.id.type_7_cell_5));
                    cells.add((MainPageItemCellView) view.findViewById(R.id.type_7_cell_6));
                    cells.add((MainPageItemCellView) view.findViewById(R.id.type_7_cell_7));
                    cells.add((MainPageItemCellView) view.findViewById(R.id.type_7_cell_8));
                    cells.add((MainPageItemCellView) view.findViewById(R.id.type_7_cell_9));
                    break;
            }
        }
    }
}
